/*
 * Binds one article to a full-width video card in a RecyclerView: cover, author, title, view
 * count, digg and bury state, comment badge and download icon. The constructor looks every view up
 * once and points the clickable ones at a single listener. That listener forwards the view and
 * adapter position to the activity's ItemClickListener, which decides what to do by view id. An
 * ArticleHelper drives digg and bury for the bound article and uses the action sheet from
 * ActionSheetFactory as its action listener. bind sets the article that refreshDigg,
 * updateCommentCount, computeCoverHeight and onViewDetached read. When the holder detaches, the
 * player is released if it holds this article.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LiveVideoViewHolder extends RecyclerView.ViewHolder implements RecyclerItemLifecycle {
  public ViewGroup videoContainer;
  public ImageView downloadIcon;
  public TextView diggCount;
  public View diggIcon;
  public View buryIcon;
  public View loadingView;
  public Article article;
  public View downloadProgress;
  /**
   * Receives every click forwarded from clickListener, together with this holder's adapter
   * position.
   */
  DoubleListVideoActivity.ItemClickListener listener;
  ViewGroup rootView;
  Context context;
  private SSImageView videoCover;
  private SSImageView authorAvatar;
  private TextView authorName;
  private View titleBar;
  private TextView title;
  private TextView viewsCount;
  private SSImageView repostButton;
  private View backButton;
  private View moreButton;
  private View diggLayout;
  private TextView commentBadge;
  private View bottomPanel;
  private CircularProgressView progressBar;
  private View errorLayout;
  /**
   * Read once in the constructor; the cover and video container are sized to this width on every
   * bind.
   */
  private int screenWidth;
  private AppData appSettings;
  private DetailActionListener service;
  private ArticleHelper diggHelper;

  public LiveVideoViewHolder(final Context context, View itemView, DoubleListVideoActivity.ItemClickListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    appSettings = AppData.getInstance();
    screenWidth = ViewUtils.getScreenWidth(context);
    rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
    videoContainer = (ViewGroup) rootView.findViewById(R.id.video_container);
    videoCover = (SSImageView) itemView.findViewById(R.id.video_cover);
    downloadIcon = itemView.findViewById(R.id.download_icon);
    // clickListener is a field initializer, so it already holds its value here: Java runs instance
    // initializers after super() and before the rest of the constructor body.
    downloadIcon.setOnClickListener(clickListener);
    downloadProgress = itemView.findViewById(R.id.download_progress);
    authorAvatar = (SSImageView) rootView.findViewById(R.id.author_avatar);
    authorName = (TextView) rootView.findViewById(R.id.author_name);
    titleBar = rootView.findViewById(R.id.title_bar);
    title = (TextView) rootView.findViewById(R.id.title);
    viewsCount = (TextView) rootView.findViewById(R.id.views_count_txt);
    diggCount = (TextView) rootView.findViewById(R.id.dig_count);
    repostButton = (SSImageView) rootView.findViewById(R.id.action_repost);
    backButton = rootView.findViewById(R.id.back);
    backButton.setOnClickListener(clickListener);
    moreButton = rootView.findViewById(R.id.more);
    moreButton.setOnClickListener(clickListener);
    diggLayout = rootView.findViewById(R.id.digg_layout);
    diggLayout.setOnClickListener(clickListener);
    diggIcon = rootView.findViewById(R.id.digg_img);
    buryIcon = rootView.findViewById(R.id.bury_img);
    buryIcon.setOnClickListener(clickListener);
    commentBadge = (TextView) rootView.findViewById(R.id.action_view_badge);
    repostButton.setOnClickListener(clickListener);
    repostButton.setImageDrawable(ImageTintHelper.getTintedDrawable(context, R.drawable.detail_toolbar_repost,
        ContextCompat.getColor(context, R.color.c0)));

    rootView.findViewById(R.id.write_comment_layout).setOnClickListener(clickListener);
    rootView.findViewById(R.id.action_view_container).setOnClickListener(clickListener);
    bottomPanel = rootView.findViewById(R.id.bottom_panel);
    progressBar = (CircularProgressView) rootView.findViewById(R.id.progress_bar);
    errorLayout = rootView.findViewById(R.id.error_layout);
    loadingView = rootView.findViewById(R.id.ss_loading);
    // The action sheet created here becomes the digg helper's action listener a few lines below.
    service = ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(context);
    diggHelper = new ArticleHelper(context);
    diggHelper.bindDiggView(diggIcon, buryIcon, rootView);
    diggHelper.setActionListener(service);
  }

  public void bind(FeedItem data, boolean isDownloadEnabled) {
    // Null data or a null article returns early, leaving the previously bound article and views in
    // place.
    if (data == null || data.article == null) {
      return;
    }
    // The article must be assigned before computeCoverHeight, which reads its video size.
    article = data.article;
    ViewUtils.setSize(videoCover, screenWidth, computeCoverHeight());
    // The container gets the same size as the cover, so the video area lines up with the cover
    // image.
    ViewUtils.setSize(videoContainer, screenWidth, computeCoverHeight());
    videoCover.loadImage(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false));
    authorName.setText(article.mAuthorName);
    authorAvatar.request().placeholder(Integer.valueOf(R.drawable.ic_user_avatar_default)).load(ImageInfo.getUrlFromImageInfo(
        article.mAuthorAvatar, false));
    if (!StringUtils.isEmpty(article.mTitle)) {
      ViewUtils.setVisibility(title, View.VISIBLE);
      title.setText(article.mTitle);
    } else {
      ViewUtils.setVisibility(title, View.GONE);
    }

    String watchTemplate = context.getString(R.string.view_count);
    String watchCount = CountFormatter.format(context, article.mViewCount);
    // The formatted count is inserted into the view_count string resource with String.format.
    viewsCount.setText(String.format(watchTemplate, watchCount));
    diggIcon.setSelected(article.mUserDigg);
    diggCount.setSelected(article.mUserDigg);
    diggCount.setText(CountFormatter.format(context, article.mDiggCount));
    // A count of zero or below is hidden with INVISIBLE, so its space in the layout is kept.
    ViewUtils.setVisibility(diggCount, article.mDiggCount <= 0 ? View.INVISIBLE : View.VISIBLE);
    buryIcon.setSelected(article.mUserBury);
    updateCommentCount();
    if (article.mLiveVideoAvatarClickable) {
      authorAvatar.setOnClickListener(clickListener);
      authorName.setOnClickListener(clickListener);
    } else {
      authorAvatar.setOnClickListener(null);
      authorName.setOnClickListener(null);
      authorAvatar.setClickable(false);
      authorName.setClickable(false);
    }
    diggHelper.setArticle(article);
    // With download disabled, the bury icon shows and the download views are hidden. With it
    // enabled, the download icon takes the bury icon's place.
    if (!isDownloadEnabled) {
      ViewUtils.setVisibility(buryIcon, View.VISIBLE);
      ViewUtils.setVisibility(downloadIcon, View.GONE);
      ViewUtils.setVisibility(downloadProgress, View.GONE);
    } else {
      ViewUtils.setVisibility(buryIcon, View.GONE);
      ViewUtils.setVisibility(downloadProgress, View.GONE);
      // A download state equal to 2 selects the vector_download_venus drawable; any other state
      // selects vector_video_download.
      boolean downloaded =
          ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().getDownloadState(data.article.getVideoUrl())
              == 2;
      ViewUtils.setVisibility(downloadIcon, View.VISIBLE);
      downloadIcon.setImageDrawable(
          downloaded ? VectorDrawableCompat.create(downloadIcon.getResources(), R.drawable.vector_download_venus, null)
              : VectorDrawableCompat.create(downloadIcon.getResources(), R.drawable.vector_video_download, null));
    }
    // This runs for every bound article with a null callback, whether or not download is enabled.
    ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().downloadWithCallback(context, article, null);
  }

  /**
   * Delegates to handleDigg and returns its result, then syncs the count text, selection and
   * visibility from the article. The zero check matches bind, so the count stays hidden at 0.
   */
  public boolean refreshDigg(boolean shouldAnim) {
    if (diggHelper == null) {
      return false;
    }
    boolean doDigg = diggHelper.handleDigg(true, shouldAnim);
    if (article != null) {
      diggCount.setSelected(article.mUserDigg);
      diggCount.setText(CountFormatter.format(context, article.mDiggCount));
    }
    ViewUtils.setVisibility(diggCount,
        (article == null || article.mDiggCount <= 0) ? View.INVISIBLE : View.VISIBLE);
    return doDigg;
  }

  public boolean checkReady() {
    // Returns the helper's handleBury(false) result, or false when there is no helper.
    return diggHelper != null && diggHelper.handleBury(false);
  }

  /**
   * Height follows the video's aspect ratio at full width. For example, a 720x1280 video on a
   * 1080-pixel screen gives 1080*1280/720 = 1920. A missing or zero size falls back to 16:9, which
   * gives 1080*9/16 = 607 after integer truncation. Multiplying before dividing keeps the
   * precision that truncation would otherwise lose.
   */
  private int computeCoverHeight() {
    return (article != null && article.mVideo.width != 0 && article.mVideo.height != 0) ?
        (screenWidth * article.mVideo.height / article.mVideo.width) : (screenWidth * 9 / 16);
  }

  /**
   * The badge shows only for a positive comment count. The method is public so the count can be
   * refreshed after bind.
   */
  public void updateCommentCount() {
    if (article != null && article.mCommentCount > 0) {
      ViewUtils.setVisibility(commentBadge, View.VISIBLE);
      commentBadge.setText(CountFormatter.format(context, article.mCommentCount));
    } else {
      ViewUtils.setVisibility(commentBadge, View.GONE);
    }
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not currently
        // bound to an adapter position.
        listener.onItemAction(v, getAdapterPosition());
      }
    }
  };

  @Override
  public void onMovedToRecycle() {

  }

  @Override
  public void onViewDetached() {
    // Release the player when it is playing this holder's article
    if (article != null && ServiceManager.getServiceOrNull(PlayerProvider.class)
        .createPlayer().getArticle() != null && article.mItemId == ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().getArticle().mItemId) {
      ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().release(true);
    }
  }
}
