/*
 * Preview screen that pages through images, with a checkbox to add or remove the current image
 * from the selection and buttons to confirm or cancel. The arguments supply the image list, the
 * starting index, the already selected paths and a mode. In mode 3 the selection tools are hidden,
 * and a position counter and a delete button are shown instead. Each selection change is mirrored
 * into MediaSelectionManager: its selected-id list drives the finish button label, and its
 * per-path index drives the checkbox number. Every exit builds an "extra_images" list and passes
 * it to the host ImagePreviewActivity.
 */
package com.bytedance.mediachooser.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.common.event.EventCenter;
import com.bytedance.common.event.EventListener;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.mediachooser.MediaSelectionManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.ViewExtensionsKt;
import com.ss.android.uilib.toast.ToastUtils;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONObject;

public class ImagePreviewFragment extends Fragment {

    /**
     * Posted by ImagePagerAdapter whenever the visible page changes; this fragment listens only
     * while its view exists.
     */
    public static final EventCenter.Event CHANGE_BACKGROUND_EVENT = new EventCenter.Event(
            "change_image_preview_background");

    private ViewPager viewPager;
    private TextView backButton;
    TextView finishButton;
    private TextView imageCheckbox;
    private TextView checkboxAnimImage, checkboxAnimBg;
    private ImageView cancelImage;
    ViewGroup topToolsLayout, bottomToolsLayout;
    TextView selectCountText;
    private ImageView deleteImage;

    ImagePagerAdapter adapter;
    /**
     * Set when the pager starts on a non-zero page, so the onPageSelected from the initial
     * setCurrentItem skips its update; it is cleared after every page selection.
     */
    boolean skipPageSelect = false;
    /**
     * Index of the shown page in imageList; readArguments sets it to -1 when there are no images.
     */
    int currentIndex = 0;
    private int maxImageCount = 9;
    // value of the "preview_from" argument; 1 and 3 change which tools are shown
    int previewFrom = 0;
    /**
     * Handed to the adapter by reference, so removing an item here changes the pager's page count.
     */
    final ArrayList<String> imageList = new ArrayList<>();
    /**
     * onDeleteClick removes the same index from this list and from imageList, treating them as
     * parallel lists in mode 3.
     */
    final ArrayList<String> selectedList = new ArrayList<>();
    private boolean multiSelect = true;

    private String eventName;
    private JSONObject eventParams = new JSONObject();

    private EventListener backgroundEventListener = new EventListener() {
        @Override
        public Object onEvent(Object... objects) {
            return null;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.new_media_image_preview_fragment, container, false);
        viewPager = views.findViewById(R.id.image_vp);
        backButton = views.findViewById(R.id.back_btn);
        finishButton = views.findViewById(R.id.finish_btn);
        imageCheckbox = views.findViewById(R.id.image_checkbox);
        checkboxAnimImage = views.findViewById(R.id.checkbox_anim_img);
        checkboxAnimBg = views.findViewById(R.id.checkbox_anim_bg);
        cancelImage = views.findViewById(R.id.cancel_img);
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.vector_close, null);
        if (vectorDrawableCompat != null) {
            // mutate gives this drawable its own state, so tinting it white does not change other
            // users of the same vector resource.
            vectorDrawableCompat.mutate();
            vectorDrawableCompat.setTint(getResources().getColor(R.color.white));
        }
        cancelImage.setImageDrawable(vectorDrawableCompat);
        topToolsLayout = views.findViewById(R.id.top_tools_layout);
        bottomToolsLayout = views.findViewById(R.id.bottom_tools_layout);
        selectCountText = views.findViewById(R.id.select_image_count);
        deleteImage = views.findViewById(R.id.delete_image);
        deleteImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_ic_delete_release_ic_ma));
        // Unregistered in onDestroyView, so the listener lives exactly as long as the view.
        EventCenter.register(CHANGE_BACKGROUND_EVENT, backgroundEventListener);
        bindClickListeners();
        // The fragment itself is the lifecycle owner, so updates stop when it is destroyed.
        observeSelectionChanges();
        return views;
    }

    @Override
    public void onDestroyView() {
        EventCenter.unregister(CHANGE_BACKGROUND_EVENT, backgroundEventListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must be read first, because the adapter takes imageList and its setup depends
        // on the mode.
        readArguments();
        if (imageList == null || imageList.isEmpty()) {
            getActivity().finish();
            return;
        }
        adapter = new ImagePagerAdapter(imageList);
        adapter.setItemPositionChangeEnabled(true);
        // Mode 3 allows deleting pages, so the pager is told to rebuild every page after a
        // removal.
        if (previewFrom == 3) {
            adapter.setItemPositionChangeEnabled(false);
        }
        // A tap on an image hides the tool bars if they are visible, and shows them otherwise; in
        // mode 3 the bottom bar is never shown.
        adapter.setOnImageClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isShow = isToolsVisible();
                UIUtils.setViewVisibility(topToolsLayout, isShow ? View.GONE : View.VISIBLE);
                if (previewFrom != 3) {
                    UIUtils.setViewVisibility(bottomToolsLayout, isShow ? View.GONE : View.VISIBLE);
                }

            }
        });
        viewPager.setAdapter(adapter);
        if (currentIndex > 0) {
            skipPageSelect = true;
        }
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex >= 0 && currentIndex < imageList.size()) {
            String path = imageList.get(currentIndex);

            if (TextUtils.isEmpty(path)) {
                // do not check invalid images
            } else {
                if (selectedList.contains(path)) {

                }
            }
        }
        // Shows the starting page's selection badge; in mode 1 it is cleared right after by
        // passing an empty path.
        updateCheckbox(false, imageList.get(currentIndex));

        if (previewFrom == 1) {
            UIUtils.setViewVisibility(imageCheckbox, View.GONE);
            //not add to currentImage
            updateCheckbox(false, "");
        }
        updateFinishButton();
        if (previewFrom == 3) {
            UIUtils.setViewVisibility(bottomToolsLayout, View.GONE);
            UIUtils.setViewVisibility(imageCheckbox, View.GONE);
            UIUtils.setViewVisibility(checkboxAnimImage, View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBg, View.GONE);
            UIUtils.setViewVisibility(finishButton, View.GONE);
            // The counter shows position over selection size; index 2 with 5 selected shows 3/5.
            selectCountText.setText((currentIndex + 1) + "/" + selectedList.size());

        } else {
            UIUtils.setViewVisibility(selectCountText, View.GONE);
            UIUtils.setViewVisibility(deleteImage, View.GONE);
        }

    }

    /**
     * A missing or negative extra_index becomes 0, and an index past the end is reset to 0; for
     * example, 4 images with extra_index 7 start at 0. The images come from images_list, or from
     * ImagesDelegate when images_in_delegate is true. When that list is empty, selected_images is
     * used instead.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        previewFrom = args.getInt("preview_from");
        currentIndex = args.getInt("extra_index", 0);
        currentIndex = currentIndex < 0 ? 0 : currentIndex;

        maxImageCount = args.getInt("max_image_count", 9);
        eventName = args.getString("event_name");
        multiSelect = args.getBoolean("media_multi_select", true);

        ArrayList<String> selectedImages = args.getStringArrayList("selected_images");
        // A missing or empty selected_images leaves selectedList unchanged.
        if (!CollectionUtils.isEmpty(selectedImages)) {
            selectedList.clear();
            selectedList.addAll(selectedImages);
        }

        ArrayList<String> imagesList = args.getStringArrayList("images_list");
        boolean useDelegate = args.getBoolean("images_in_delegate",false);
        // When "images_in_delegate" is set, a copy of the ImagesDelegate list replaces
        // "images_list".
        if (useDelegate){
            imagesList = new ArrayList<>(ImagesDelegate.getInstance().getImageList());
        }
        imageList.clear();
        if (CollectionUtils.isEmpty(imagesList)) {
            if (selectedImages != null) {
                imageList.addAll(selectedImages);
            }
        } else {
            imageList.addAll(imagesList);
        }

        if (imageList.isEmpty()) {
            currentIndex = -1;
        } else if (imageList.size() <= currentIndex) {
            currentIndex = 0;
        }


    }

    private void bindClickListeners() {
        // All buttons use debounced listeners, so rapid repeat taps are not handled twice.
        ViewExtensionsKt.setDebounceOnClickListener(cancelImage, this::onCancelClick);
        ViewExtensionsKt.setDebounceOnClickListener(deleteImage, this::onDeleteClick);
        ViewExtensionsKt.setDebounceOnClickListener(imageCheckbox, this::onCheckboxClick);
        ViewExtensionsKt.setDebounceOnClickListener(finishButton, this::onFinishButtonClick);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Updates the index, the counter and, outside mode 3, the checkbox for the new
                // page.
                if (!skipPageSelect) {
                    currentIndex = index;
                    UIUtils.setText(selectCountText,(currentIndex + 1) + "/" + selectedList.size());
                    if (previewFrom != 3) {

                        if (selectedList.contains(imageList.get(currentIndex))) {

                        } else {

                        }
                        updateCheckbox(false, imageList.get(currentIndex));
                    }
                }
                // Runs for every selection, including a skipped one.
                adapter.clearHolders();
                skipPageSelect = false;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Unit onCancelClick(View view){
        if (previewFrom == 3) {
            finishWithSelection(cancelImage.getId());
        } else {
            finishPreview();
        }
        return Unit.INSTANCE;
    }

    /**
     * Deleting the only image finishes with an empty selection. Deleting the last page removes it
     * and moves back one page. Deleting an earlier page removes it and stays at the same index,
     * which now shows the following image. For example, with 3 items at index 2, item 2 is removed
     * and index 1 is shown.
     */
    private Unit onDeleteClick(View view){
        // refreshing the adapter may select another page, so keep the index from before the removal
        int index = currentIndex;

        if (currentIndex == 0 && selectedList.size() == 1) {
            //only one that is deleted
            selectedList.clear();
            finishWithSelection(deleteImage.getId());
            return Unit.INSTANCE;
        } else if (currentIndex == selectedList.size() - 1) {
            selectedList.remove(currentIndex);
            imageList.remove(currentIndex);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(index - 1);

        } else if (currentIndex >= 0 && currentIndex < selectedList.size() - 1) {
            selectedList.remove(currentIndex);
            imageList.remove(currentIndex);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(index);
        }
        // The denominator is the size after removal, so 3 items become x/2.
        selectCountText.setText((currentIndex + 1) + "/" + selectedList.size());

        return Unit.INSTANCE;
    }

    /**
     * A selected path is removed here and from MediaSelectionManager. An unselected path is added,
     * unless multi-select already holds maxImageCount paths, in which case a toast shows the
     * limit. In single-select mode every earlier selection is dropped first, so at most one path
     * stays selected. The manager is updated before updateCheckbox, so the number it reads
     * includes the new path.
     */
    private Unit onCheckboxClick(View view) {
        String select_path = imageList.get(currentIndex);
        boolean isSelected = selectedList.contains(select_path);

        if (isSelected) {
            selectedList.remove(select_path);
            MediaSelectionManager.INSTANCE.deselectByPath(select_path);
            updateCheckbox(false, "");

        } else {
            if (multiSelect && selectedList.size() == maxImageCount) {

                ToastUtils.showToast(String.format(getString(R.string.most_select), maxImageCount), Toast.LENGTH_SHORT);
                imageCheckbox.setSelected(false);
                updateCheckbox(false, "");
            } else {
                if (!multiSelect) {
                    for (String previous : selectedList) {
                        MediaSelectionManager.INSTANCE.deselectByPath(previous);
                    }
                    selectedList.clear();
                }
                MediaSelectionManager.INSTANCE.selectByPath(select_path);
                updateCheckbox(true, select_path);
                selectedList.add(select_path);
            }
        }
        updateFinishButton();

        return Unit.INSTANCE;
    }

    private Unit onFinishButtonClick(View view) {
        finishWithSelection(finishButton.getId());
        return Unit.INSTANCE;
    }

    /**
     * Cancel or back exit that returns the current selection, or an empty list in mode 1. The
     * result code is RESULT_OK only in mode 3 and RESULT_CANCELED otherwise.
     */
    public void finishPreview() {
        ArrayList<String> lastList = new ArrayList<>();
        if (previewFrom != 1) {
            lastList.addAll(selectedList);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_images", lastList);
        if (getActivity() instanceof ImagePreviewActivity) {
            if (previewFrom == 3) {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK, intent);
            } else {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_CANCELED, intent);
            }

        }
    }

    /**
     * Confirm exit with RESULT_OK; it reads imageList at currentIndex first, so the list must not
     * be empty. Pressing finish with nothing selected selects the current image. In mode 1 the
     * result is the selection followed by all images, so a path can appear twice. In mode 0 an
     * empty result falls back to the current image. Under any other host activity, it just
     * finishes with no result.
     */
    public void finishWithSelection(int viewId) {
        String path = imageList.get(currentIndex);
        if (selectedList.size() == 0 && viewId == finishButton.getId()) {
            selectedList.add(path);
        }
        if (selectedList != null) {
            ArrayList<String> resultList = new ArrayList<>();
            if (previewFrom == 1) {
                resultList.addAll(selectedList);
                resultList.addAll(imageList);
            } else {
                resultList.addAll(selectedList);
                if (previewFrom == 0 && resultList.size() <= 0) {
                    //nothing selected: return the current image
                    resultList.add(imageList.get(currentIndex));
                }
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra("extra_images", resultList);

            if (getActivity() instanceof ImagePreviewActivity) {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK, intent);
                return;
            }
        }
        getActivity().finish();
    }

    public boolean isToolsVisible() {
        // In mode 3 only the top bar counts, because the bottom bar stays hidden.
        if (previewFrom == 3) {
            return topToolsLayout != null
                    && topToolsLayout.getVisibility() == View.VISIBLE;
        }
        return topToolsLayout != null && bottomToolsLayout != null
                && topToolsLayout.getVisibility() == View.VISIBLE
                && bottomToolsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A positive number from MediaSelectionManager means the path is selected, and that number is
     * shown as the badge text; zero or less hides the badge. With animate, the badge background
     * grows over 160 ms. The number scales up and rotates from 260 to 360 degrees over 94 ms after
     * a 66 ms delay, so both finish together at 160 ms. imageCheckbox is left unselected in both
     * branches; the badge views alone show the state.
     */
    void updateCheckbox(boolean animate, String path) {
        int number = MediaSelectionManager.INSTANCE.getSelectedIndexByPath(path);
        boolean isChecked = number > 0;
        if (animate && isChecked) {
            UIUtils.clearAnimation(checkboxAnimBg);
            UIUtils.clearAnimation(checkboxAnimImage);
            UIUtils.setViewVisibility(checkboxAnimBg, View.VISIBLE);
            UIUtils.setViewVisibility(checkboxAnimImage, View.VISIBLE);

            ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(160);
            scaleAnimation1.setFillAfter(true);
            scaleAnimation1.setInterpolator(new DecelerateInterpolator());
            checkboxAnimBg.startAnimation(scaleAnimation1);

            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            RotateAnimation rotateAnimation = new RotateAnimation(260, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnimation2);
            animationSet.addAnimation(rotateAnimation);

            animationSet.setFillAfter(true);
            animationSet.setDuration(94);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setStartOffset(66);
            checkboxAnimImage.startAnimation(animationSet);

            imageCheckbox.setSelected(false);
            checkboxAnimImage.setText(String.valueOf(number));


        } else {
            UIUtils.clearAnimation(checkboxAnimImage);
            UIUtils.clearAnimation(checkboxAnimBg);
            imageCheckbox.setSelected(false);
            UIUtils.setViewVisibility(checkboxAnimImage, isChecked ? View.VISIBLE : View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBg, isChecked ? View.VISIBLE : View.GONE);
            // At 0 the previous text is kept, but the badge is hidden anyway.
            if (number != 0) {
                checkboxAnimImage.setText(String.valueOf(number));
            }
        }
    }

    private void updateFinishButton() {
        // Finish stays enabled even with no selection; finishWithSelection handles that case.
        finishButton.setEnabled(true);
    }

    private void observeSelectionChanges() {
        MediaSelectionManager.INSTANCE.getSelectedIdList().
                observe(this, new Observer<ArrayList<Integer>>() {
                    @Override
                    public void onChanged(ArrayList<Integer> ids) {
                        if (ids.size() > 0) {
                            // The label becomes the success text followed by the count, such as
                            // "(3)" for three ids. An empty list leaves the previous label
                            // unchanged.
                            finishButton.setText(getString(R.string.process_success) + "(" + ids.size() + ")");
                        }
                    }
                });
    }
}
