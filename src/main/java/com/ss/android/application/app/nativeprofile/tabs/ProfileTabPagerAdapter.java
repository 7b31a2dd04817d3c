package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed profile: one fragment per ProfileTabItem, made when the pager first asks
 * for it; the listener hears the position of each page that was made or restored.
 */
public class ProfileTabPagerAdapter extends FragmentPagerAdapter {

    /** Hears that the page at position has its fragment now. */
    public interface FragmentCreatedListener {
        void onFragmentCreated(int position);
    }

    private final Context context;
    private final List<ProfileTabItem> items = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentCreatedListener fragmentCreatedListener;
    private long itemIdOffset;

    public ProfileTabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public void setItems(List<ProfileTabItem> tabItems) {
        itemIdOffset += items.size();
        items.clear();
        if (tabItems != null) {
            items.addAll(tabItems);
        }
        notifyDataSetChanged();
    }

    public List<ProfileTabItem> getItems() {
        return items;
    }

    public void setFragmentCreatedListener(FragmentCreatedListener listener) {
        fragmentCreatedListener = listener;
    }

    /** The fragment of the page at position once the pager made it, else null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return items.get(position).createFragment(context);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        if (fragmentCreatedListener != null) {
            fragmentCreatedListener.onFragmentCreated(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIdOffset + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTab().name;
    }
}
