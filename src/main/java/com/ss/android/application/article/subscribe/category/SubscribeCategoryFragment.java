/*
 * Shows the subscribe-category page: the presenter loads a list of subscribe groups into an outer
 * RecyclerView. Each group becomes a header row, a category-name row, or a nested four-column grid
 * of sources with follow buttons. Follow changes from elsewhere arrive through onFollowIdChanged.
 * That method makes each source's hasSubscribed flag match SubscribeManager, then refreshes one
 * cell through the grid adapter stored for that group. The start-reading button appears through
 * onLoginChanged(true), and closePage chooses how to leave. Every statistic goes through
 * onReportEvent, which merges page and source params taken from the host activity when it
 * implements MainPageCallbacks.
 */
package com.ss.android.application.article.subscribe.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.article.subscribe.SubscribeGroup;
import com.ss.android.application.article.subscribe.SubscribeListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeSourceListActivity;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeCategoryFragment extends BaseFragment
    implements SubscribeCategoryPresenter.ViewCallback, SubscribeListener {

  /**
   * Gap in dp between neighbouring grid cells and between grid rows; converted to pixels in the
   * item decoration.
   */
  private static final int VERTICAL_SPACE = 2;
  /**
   * Padding in dp on the outer left and right edge of each grid row.
   */
  private static final int EDGE_PADDING = 5;

  /**
   * Outer adapter, created in onActivityCreated and also read by onFollowIdChanged and
   * refreshAdapter.
   */
  CategoryAdapter categoryAdapter;
  private RecyclerView categoryRecyclerView;
  /**
   * Replaced on every onActivityCreated after the previous one is unregistered, and unregistered
   * again in onDestroy.
   */
  SubscribeCategoryPresenter presenter;
  Context context;

  private TextView startReadingButton;
  private LinearLayoutManager layoutManager;
  private SubscribeCategoryPresenter.SubscribeLoadCallback callback;
  /**
   * Read from the "from_intent" argument; it decides whether a loaded list shows the start-reading
   * button and whether closing relaunches the main activity or returns a result.
   */
  boolean fromIntent;
  /**
   * Kept in a field so the same instance can be removed before re-adding and in onDestroy.
   */
  private AccountRefreshListener accountChangeListener;
  /**
   * Ids of sources whose title measured wider than its view. bindItem checks this list so a
   * rebound cell starts at 10sp without another layout pass. The same id can be added more than
   * once, because only contains is ever checked.
   */
  ArrayList<Long> shrunkSourceIds = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Every later login request, profile open and presenter call that receives paramHelper carries
    // follow_source=follow_page.
    paramHelper.put("follow_source", "follow_page");
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passing false for attach leaves attaching the view to the fragment manager.
    View root =
        inflater.inflate(R.layout.subscribe_category_list_fragment, container, false);
    categoryRecyclerView
        = (RecyclerView) root.findViewById(R.id.recycler_view_categories);
    startReadingButton = root.findViewById(R.id.subscribe_list_start_reading);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Everything below, including the adapters, the presenter and StatisticSender in
    // onReportEvent, uses this context, so it must be set first.
    context = getActivity();

    Bundle args = getArguments();
    if (args != null) {
      fromIntent = args.getBoolean("from_intent", false);
    }

    categoryAdapter = new CategoryAdapter(context);
    layoutManager = new LinearLayoutManager(context);
    categoryRecyclerView.setLayoutManager(layoutManager);
    categoryRecyclerView.setAdapter(categoryAdapter);
    // If onActivityCreated runs again, the earlier presenter is unregistered before it is
    // replaced.
    if (presenter != null) {
      presenter.unregister();
    }
    presenter = new SubscribeCategoryPresenter(context, paramHelper, this);

    callback = new SubscribeCategoryPresenter.SubscribeLoadCallback() {
      @Override
      public void onLoaded(List<SubscribeGroup> groups) {
        categoryAdapter.setCategories(groups);
        categoryAdapter.notifyDataSetChanged();

        // Here onLoginChanged(true) only reveals the start-reading button. That happens when at
        // least one source is subscribed and either legacy subscriptions exist or the page was
        // opened with from_intent.
        if (SubscribeManager.getInstance().getSubscribedCount() > 0) {
          if (SubscribeManager.getInstance().hasLegacySubscriptions() || fromIntent) {
            onLoginChanged(true);
          }
        }
      }

      @Override public void onError(Throwable e) {
        e.printStackTrace();

      }
    };

    // Loading starts only after the adapter and the callback exist, because onLoaded writes into
    // the adapter.
    presenter.loadSubscribeList(callback);

    startReadingButton.setOnClickListener(this::onCloseClick);

    // Removing the old listener first keeps a repeated onActivityCreated from registering two
    // listeners.
    if (accountChangeListener != null) {
      AccountDataManager.getInstance().removeListener(accountChangeListener);
    }
    accountChangeListener = this::refreshAdapter;

    AccountDataManager.getInstance().addListener(accountChangeListener);
  }

  private void onCloseClick(View view) {
    closePage();
  }


  /**
   * Ignores the account details and rebinds the whole outer list, so every grid adapter is
   * recreated.
   */
  private void refreshAdapter(boolean login, int type, AccountInfo info) {
    categoryAdapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {

    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Listener and presenter are released here so neither calls back into a destroyed fragment.
    AccountDataManager.getInstance().removeListener(accountChangeListener);

    if (presenter != null) {
      presenter.unregister();
    }
  }

  /**
   * Notify adatper about follow status change
   */
  @Override
  public void onFollowIdChanged(long id) {
    // Example: a source at index 2 of a grid group stores 0, and SubscribeManager now reports it
    // subscribed. Its flag becomes 1 and that group's grid adapter gets notifyItemChanged(2). The
    // flags are reset per group, so an id listed in several groups is updated in each.
    List<SubscribeGroup> items = categoryAdapter.getCategories();
    if (items == null) {
      return;
    }

    boolean shouldUpdate = false;
    int sourceIndex = -1;
    for (SubscribeGroup item : items) {
      // Type 3 groups are the ones that end up in SourceGridViewHolder, since any type other than
      // 1 or 2 gets a grid.
      if (item.type != 3) {
        continue;
      }
      List<SubscribeSource> sources = item.sources;
      shouldUpdate = false;
      sourceIndex = -1;

      if (sources != null && !sources.isEmpty()) {
        int length = sources.size();
        for (int i = 0; i < length; i++) {
          SubscribeSource source = sources.get(i);
          if (source.getSourceId() == id) {
            sourceIndex = i;
            boolean isSub = SubscribeManager.getInstance().isSubscribed(id);
            final int hasSubscribed = source.getHasSubscribed();
            // Changes the flag only when it disagrees with the manager; a flag value other than 0
            // or 1 is left as it is.
            if ((isSub && hasSubscribed == 0) ||
                (!isSub && hasSubscribed == 1)) {
              shouldUpdate = true;
              source.setHasSubscribed(isSub ? 1 : 0);
            }
            // Only the first matching source within a group is updated.
            break;
          }
        }
      }

      if (shouldUpdate && sourceIndex >= 0) {
        // A grid adapter exists only once the group's row has been bound. When it is null the
        // mutated source object still carries the new flag, and that flag is used at the next
        // bind.
        SourceGridAdapter adapter = categoryAdapter.getGridAdapter(item);
        if (adapter != null) {
          adapter.notifyItemChanged(sourceIndex);
        }
      }
    }
  }

  @Override
  public void onLoginChanged(boolean isLogin) {
    if (isLogin) {
      boolean isInHomePage = false;
      final Fragment parent = getParentFragment();

      if (parent != null) {
        // The bottom margin is 60dp when the parent fragment is visible and 10dp otherwise.
        isInHomePage = TopbuzzServiceProxy.INSTANCE.getFragmentVisibilityService().isFragmentVisible(parent);
      }

      ViewUtils.setMargins(startReadingButton,
          -3, -3, -3,
          (int) ViewUtils.dp2px(getContext(), isInHomePage? 60 : 10));

    }

    // false hides the button entirely (GONE), so it takes no space.
    ViewUtils.setVisibility(startReadingButton, (isLogin) ? View.VISIBLE : View.GONE);
  }

  /**
   * Three exits. When the parent fragment is visible, the visibility service is told it was shown
   * and the button is hidden, staying on the page. With fromIntent, the main activity is
   * relaunched on the Subscribe tab and this activity finishes. Otherwise the activity returns
   * RESULT_OK with has_subscribe_changed=true.
   */
  private void closePage() {
    if (TopbuzzServiceProxy.INSTANCE.getFragmentVisibilityService().isFragmentVisible(getParentFragment())) {
      TopbuzzServiceProxy.INSTANCE.getFragmentVisibilityService().onFragmentShown(getParentFragment());
      onLoginChanged(false);
    } else {
      if (fromIntent) {
        Intent intent = AppData.getInstance().getMainActivityIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("open_tab_name", "Subscribe");
        startActivity(intent);
        getActivity().finish();
      } else {
        Intent intent = new Intent();
        intent.putExtra("has_subscribe_changed", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    }
  }

  /**
   * Holds type 1 rows; the view-more link is shown only for expanded groups.
   */
  private static class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerNameView;
    public TextView viewMoreView;

    public HeaderViewHolder(Context context, View root) {
      super(root);
      headerNameView = root.findViewById(R.id.header_category_name);
      viewMoreView = root.findViewById(R.id.header_category_view_more);
    }
  }

  /**
   * Holds type 2 rows, where a tap on the whole row opens the group's source list.
   */
  private static class CategoryNameViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryNameView;

    public CategoryNameViewHolder(Context context, View root) {
      super(root);
      categoryNameView = root.findViewById(R.id.category_name);
    }
  }


  /**
   * Non-static because the decoration calls the fragment's getContext(). Each holder owns a nested
   * vertical grid with four columns, and its adapter is replaced on every bind.
   */
  private class SourceGridViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView sourceGridView;

    public SourceGridViewHolder(Context context, View root) {
      super(root);
      sourceGridView = root.findViewById(R.id.subscribe_source_grid);
      sourceGridView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
      sourceGridView.setHasFixedSize(true);
      sourceGridView.addItemDecoration(new RecyclerView.ItemDecoration() {

        // Pixel sizes are computed once, when the decoration is created.
        private int spacing = (int) ViewUtils.dp2px(getContext(), VERTICAL_SPACE);
        private int edgeSpacing = (int) ViewUtils.dp2px(getContext(), EDGE_PADDING);

        @Override public void getItemOffsets(final Rect outRect,
            final View view, final RecyclerView parent, final RecyclerView.State state) {
          // The cast holds because the constructor installs a GridLayoutManager on this
          // RecyclerView.
          GridLayoutManager layout = (GridLayoutManager) parent.getLayoutManager();
          layout.getSpanCount();
          // Cells at an index that is a multiple of layout.getSpanCount() get edgeSpacing on the left, cells
          // just before a multiple get it on the right, all others get spacing on the right; cells
          // from index layout.getSpanCount() onward get spacing on top.
          int index = parent.getChildAdapterPosition(view);
          // Example with span 4: index 4 gets left=edgeSpacing, right=spacing and top=spacing,
          // while index 7 gets left=0, right=edgeSpacing and top=spacing.
          if (layout.getOrientation() == GridLayoutManager.VERTICAL) {
            outRect.left = 0;
            if (index % layout.getSpanCount() == 0) {
              outRect.left = edgeSpacing;
            }
            outRect.right = spacing;
            if ((index + 1) % layout.getSpanCount() == 0) {
              outRect.right = edgeSpacing;
            }
            // top
            outRect.top = 0;
            if (index >= layout.getSpanCount()) {
              outRect.top = spacing;
            }
          }
        }
      });
    }
  }

  /**
   * Views of one grid cell: the clickable root, icon, follow toggle, title and badge.
   */
  private static class SourceItemViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public SSImageView icon;
    public ImageView followStatusView;
    public TextView titleView;
    public ShiningView shiningView;

    public SourceItemViewHolder(Context context, View root) {
      super(root);
      this.rootView = root.findViewById(R.id.source_list_item);
      icon = (SSImageView) root.findViewById(R.id.subscribe_source_icon);
      followStatusView = (ImageView) root.findViewById(R.id.subscribe_source_follow_status);
      titleView = (TextView) root.findViewById(R.id.subscribe_source_title);
      shiningView = root.findViewById(R.id.shining_view);
    }
  }

  /**
   * Inner class because binding reads the fragment's shrunkSourceIds, presenter and paramHelper.
   */
  public class SourceGridAdapter extends RecyclerView.Adapter<SourceItemViewHolder> {

    public List<SubscribeSource> sources = new ArrayList<>();

    public LayoutInflater inflater;
    private Context context;

    public SourceGridAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    @Override
    public void onBindViewHolder(SourceItemViewHolder vh, int position) {
      bindItem(vh, position);
    }

    @Override
    public SourceItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return createItemViewHolder(viewGroup, viewType);
    }

    /**
     * Copies the list references into its own list, while the SubscribeSource objects stay shared
     * with the group. The caller must notify afterwards.
     */
    public void setSources(List<SubscribeSource> sources) {
      this.sources.clear();
      this.sources.addAll(sources);
    }

    public SourceItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
      return new SourceItemViewHolder(context, inflater.inflate(
          R.layout.subscribe_source_list_grid_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
      return sources == null ? 0 : sources.size();
    }

    /**
     * Text size is reset to 12sp on every bind, so a recycled view doesn't keep another source's
     * 10sp. The id is stored as a string tag so observeTextTruncation can record it later.
     */
    public void bindItem(SourceItemViewHolder vh, int position) {
      final SubscribeSource source = sources.get(position);
      vh.titleView.setText(source.getSourceName());
      vh.titleView.setTextSize(12);
      vh.titleView.setTag(Long.toString(source.getSourceId()));

      if (shrunkSourceIds.contains(source.getSourceId())) {
        vh.titleView.setTextSize(10);
      }

      AuthorBadgeUtils.setBadgeByText(vh.shiningView, source.getAuthInfos());

      observeTextTruncation(vh.titleView);

      vh.icon
          .roundCorner(ViewUtils.dp2px(getContext(), 4))
          .placeholder(Integer.valueOf(R.drawable.ic_pgc_empty))
          .load(source.getIconUrl());
      // A source counts as subscribed only when its flag is exactly 1; the icon, its padding and
      // the background all follow from this.
      final boolean subscribed = source.getHasSubscribed() == 1;
      if (subscribed) {
        ImageTintHelper.instance.setImageWithPadding(vh.followStatusView, R.drawable.vector_done_write, 5);
      } else {
        ImageTintHelper.instance.setImageWithPadding(vh.followStatusView, R.drawable.vector_add_bule, 6);
      }
      vh.followStatusView.setBackgroundResource(subscribed ? R.drawable.subscribe_source_flag_following : R.drawable.subscribe_source_flag_unfollow);
      vh.followStatusView.setClickable(!subscribed);

      vh.followStatusView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

          // Reports the target state, so a tap on an unfollowed source reports true.
          presenter.reportFollowEvent(!subscribed, source);
          // Login runs first, tagged "follow" or "unfollow". The toggle happens only if login
          // succeeds, using the subscribed value captured at bind time.
          String requestFrom = subscribed ? "unfollow" : "follow";
          ServiceManager.getServiceOrNull(LoginGuard.class)
              .ensureLoggedIn(getContext(), requestFrom, paramHelper,
                  result -> onLoginResult(subscribed, vh, source, result));
        }

        private void onLoginResult(boolean isSubs, SourceItemViewHolder vh,
            SubscribeSource source, boolean isSuccess) {

          if (isSuccess) {
            onFollowToggled(isSubs, vh, source);
          }
        }
      });

      // A row tap, debounced to 300ms, opens the source's profile.
      vh.rootView.setOnClickListener(new DebouncedClickListener(300) {
        @Override
        public void onDebouncedClick(View view) {
          onSourceItemClicked(source);
        }
      });
    }

    /**
     * A source that was not subscribed is marked following in the cell right away, its flag is set
     * to 1, and the presenter is asked to follow it. A source already subscribed is not unfollowed
     * here. The row click is triggered instead, which opens the profile.
     */
    void onFollowToggled(boolean isSubs, SourceItemViewHolder vh, SubscribeSource source) {
      if (!isSubs) {
        ImageTintHelper.instance.setImageWithPadding(vh.followStatusView, R.drawable.vector_done_write, 5);
        vh.followStatusView.setBackgroundResource(R.drawable.subscribe_source_flag_following);
        vh.followStatusView.setClickable(false);

        source.setHasSubscribed(1);
        presenter.followItem(23, source);
      } else {
        vh.rootView.performClick();
      }
    }

    /**
     * Adds a one-shot layout listener that removes itself before measuring, so each bind measures
     * once. Example: a view 120px wide with text measuring 150px switches to 10sp and records the
     * id. Parsing relies on bindItem having set the tag.
     */
    private void observeTextTruncation(final TextView txtview) {
      txtview.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
              txtview.getViewTreeObserver().removeGlobalOnLayoutListener(this);

              final double allowedWidth = txtview.getWidth();
              final double textWidth = txtview.getPaint()
                  .measureText(txtview.getText().toString());

              if (textWidth > allowedWidth) {
                txtview.setTextSize(10);
                shrunkSourceIds.add(Long.parseLong((String)txtview.getTag()));
              }
            }
          });
    }
  }

  /**
   * The view type is the group's own type: 1 gives a header, 2 a name row, anything else a grid.
   * gridAdapters keeps the grid adapter most recently created for each group.
   */
  public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SubscribeGroup> categories = new ArrayList<>();
    private HashMap<SubscribeGroup, SourceGridAdapter> gridAdapters = new HashMap<>();

    public LayoutInflater inflater;
    private Context context;

    public CategoryAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    /**
     * Copies the given groups; the caller must call notifyDataSetChanged.
     */
    public void setCategories(List<SubscribeGroup> cat) {
      categories.clear();
      categories.addAll(cat);
    }

    public List<SubscribeGroup> getCategories() {
      return categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int holderType) {
      if (holderType == 1) {
        return new HeaderViewHolder(context, inflater.inflate(
            R.layout.subscribe_category_list_header, parent, false));
      } else if (holderType == 2) {
        return new CategoryNameViewHolder(context, inflater.inflate(
            R.layout.subscribe_category_list_name, parent, false));
      } else {
        return new SourceGridViewHolder(context, inflater.inflate(
            R.layout.subscribe_source_list_grid, parent, false));
      }
    }

    @Override
    public int getItemViewType(int position) {
      return categories.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final SubscribeGroup item = categories.get(position);
      if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder hvh = (HeaderViewHolder) holder;

        hvh.headerNameView.setText(item.name);

        // Non-expanded headers use INVISIBLE rather than GONE, so the link still takes its space.
        if (item.expanded) {
          ViewUtils.setVisibility(hvh.viewMoreView, View.VISIBLE);

          hvh.viewMoreView.setOnClickListener(new DebouncedClickListener(300) {

            @Override public void onDebouncedClick(View view) {
              addLifecycleListener(item);
            }
          });
        } else {
          ViewUtils.setVisibility(hvh.viewMoreView, View.INVISIBLE);
        }
      } else if (holder instanceof CategoryNameViewHolder) {
        CategoryNameViewHolder vh = (CategoryNameViewHolder) holder;

        vh.categoryNameView.setText(item.name);
        vh.itemView.setOnClickListener(new DebouncedClickListener(300) {
          @Override public void onDebouncedClick(View view) {
            addLifecycleListener(item);
          }
        });
      } else if (holder instanceof SourceGridViewHolder) {
        // Each bind creates a fresh grid adapter and overwrites the map entry, so
        // onFollowIdChanged always reaches the adapter now attached.
        SourceGridViewHolder vh = (SourceGridViewHolder) holder;
        List<SubscribeSource> sources = item.sources;
        SourceGridAdapter adapter
            = new SourceGridAdapter(getContext());
        gridAdapters.put(item, adapter);
        vh.sourceGridView.setAdapter(adapter);
        adapter.setSources(sources);
        adapter.notifyDataSetChanged();
      }
    }

    @Override
    public int getItemCount() {
      return categories == null ? 0 : categories.size();
    }

    public SourceGridAdapter getGridAdapter(SubscribeGroup item) {
      return gridAdapters.get(item);
    }
  }

  /**
   * Opens SubscribeSourceListActivity with the group's name and its timestamp as category_id, then
   * reports an enter event carrying that timestamp.
   */
  void addLifecycleListener(SubscribeGroup group) {
    Intent intent = new Intent(getContext(), SubscribeSourceListActivity.class);
    intent.putExtra("category_name", group.name);
    intent.putExtra("category_id", group.timestamp);
    getContext().startActivity(intent);

    AppEvents.SubscribeCategoryEnterEvent event = new AppEvents.SubscribeCategoryEnterEvent();
    event.mSubscribeSourceCategory = group.timestamp;
    onReportEvent(event, null);
  }

  /**
   * Without a MainPageCallbacks host this returns an empty PageParamsEvent; paramsFirst is passed
   * through to the host.
   */
  StatisticParams buildPageEvent(boolean paramsFirst) {
    final FragmentActivity activity = getActivity();
    AppEvents.PageParamsEvent event =
        new AppEvents.PageParamsEvent();
    if (activity instanceof MainPageCallbacks) {
      event.combineEvent(((MainPageCallbacks) activity).getEventParams(paramsFirst));
    }

    return event;
  }


  StatisticParams buildSourceParamEvent() {
    final FragmentActivity activity = getActivity();
    AppEvents.PageParamsEvent event =
        new AppEvents.PageParamsEvent();
    if (activity instanceof MainPageCallbacks) {
      event.combineEvent(((MainPageCallbacks) activity).getSourceParam());
    }

    return event;
  }

  /**
   * Merges the host's source param with the page params (paramsFirst true) into a LogPbEvent. It
   * stays empty when the host is not MainPageCallbacks.
   */
  private StatisticParams buildCategoryEvent() {
    final FragmentActivity activity = getActivity();
    AppEvents.LogPbEvent logPbStatisticParams = new AppEvents.LogPbEvent();

    if (activity instanceof MainPageCallbacks) {
      logPbStatisticParams.combineEvent(
          ((MainPageCallbacks) activity).getSourceParam(), buildPageEvent(true));
    }

    return logPbStatisticParams;
  }

  @Override
  public void onReportEvent(StatisticEvent pack, Map<String, Object> map) {

    // Every reported event first receives the category params, then the caller's map, and is sent
    // with the context set in onActivityCreated.
    pack.combineEvent(buildCategoryEvent());

    pack.combineMap(map);

    StatisticSender.send(context, pack);
  }

  /**
   * The loading state has no UI on this page, so both ViewCallback hooks are empty.
   */
  @Override
  public void showLoading() {
  }

  @Override
  public void hideLoading() {
  }

  /**
   * The profile opens only once the page-params observable emits, on the main thread; errors and
   * completion are ignored. The click event below is reported right after subscribing, whether or
   * not anything is emitted.
   */
  void onSourceItemClicked(final SubscribeSource source) {



    buildPageEvent(false)
        .getObservable()
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<JSONObject>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(JSONObject jo) {
            // The impression key is stored in paramHelper before reportImpression and openProfile
            // receive it.
            paramHelper.put("log_extra_v1", MineServiceHolder
                .INSTANCE.getImpressionHelper().getImpressionKey(null, "0", 0L, 0L, null));

            MineServiceHolder.INSTANCE.getImpressionHelper().reportImpression(paramHelper, null, "0",
                0L, 0L, null);


            MineServiceHolder.INSTANCE.getProfileClickTracker()
                .openProfile(context, source.getSourceId(),
                    source.getIconUrl(),
                    source.getSourceName(),
                    "subscribe_tab_first_time",
                    "subscribe_page", paramHelper);

          }
        });

    AppEvents.SubscribeSourceClickEvent event = new AppEvents.SubscribeSourceClickEvent();
    event.mSubscribeSourceId = String.valueOf(source.getSourceId());
    onReportEvent(event, null);
  }

  /**
   * Runs when the activity's search icon is tapped. On emission it sends a search-bar click event
   * with source and page params, then opens the search activity.
   */
  @Override
  public void onChanged() {

    buildPageEvent(false)
        .getObservable()
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<JSONObject>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(JSONObject jo) {
            AppEvents.SearchBarClickEvent event
                = new AppEvents.SearchBarClickEvent();
            event.combineEvent(buildSourceParamEvent(), buildPageEvent(true));
            StatisticSender.send(getContext(), event);
            Intent intent = new Intent();
            // When no JSON is emitted, the search intent is sent without search_source.
            if (jo != null) {
              intent.putExtra("search_source", jo.toString());
            }
            intent.putExtra("search_tab_source", "Subscribe");
            intent.setClass(getContext(), SearchRouter.activityClass);
            startActivity(intent);
          }
        });

  }

}
