/*
 * Binds a feed cell that shows up to three article images side by side, plus an optional gallery
 * info line and an optional hashtag label. bindViews looks up the child views once from the
 * inflated layout. bindExtraViews then fills the gallery line and chooses which images to show,
 * and refresh updates the title colour, the feed info and the hashtag. The chosen images load
 * later from a posted task, which reads the imageViews array that bindViews filled.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

class TripleImageVenusHolder(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context,
    listCtx: ArticleActionCallback, cellIndex: Int,
    itemContext: CellExtra? = null)
    : BaseVenusViewHolder(parent, listAdapter, context, listCtx, cellIndex) {

  private val listAdapter: ArticleListAdapter

  private var galleryInfoLayout: View? = null
  private var galleryInfoView: SSTextView? = null
  private var tripleImageLayout: View? = null
  /**
   * Has three slots filled in bindViews. Each slot index matches the placeholder drawable and
   * corner shape that loadTripleImages uses for it, and a slot stays null if the layout lacks that
   * id.
   */
  private var imageViews: Array<SSImageView?>? = null
  private var hashtagNameView: SSTextView? = null

  init {
    this.listAdapter = listAdapter
  }

  /**
   * Acts only on clicks on the hashtag label and passes the whole article to the list callback.
   * The listener is built with a 1000 ms value and is reused across rebinds.
   */
  private val clickListener = object : DebouncedClickListener(1000L) {
    override fun doClick(v: View) {
      if (v == hashtagNameView) {
        listCtx.onItemClicked(article)
      }
    }
  }

  init {
    this.itemContext = itemContext
  }

  override fun refresh() {
    ArticleViewBinder.bindTitleColor(this, layoutRefs?.contentView, article)
    feedInfoLayout?.bindFeedData(this)

    // In multi-select mode the hashtag view keeps whatever state the previous bind gave it.
    if (!actionHandler.isMultiSelectMode) {
      // Takes the name of the first non-null forum entry. A missing list, all-null entries, or a
      // null or empty name hide the label.
      val hashtagName = article?.article?.babeOfficialForumList?.firstOrNull { it != null }?.name
      ViewUtils.applyVisibility(hashtagNameView, if (hashtagName.isNullOrEmpty()) View.GONE else View.VISIBLE)
      ArticleViewBinder.bindHashtag(hashtagNameView, hashtagName)
      hashtagNameView?.setOnClickListener(clickListener)
    }
  }

  override fun bindExtraViews() {
    hasWidthChanged()
    bindTripleImageLayout()
  }

  override fun bindViews(itemView: View) {
    super.bindViews(itemView)
    // The container itself is registered as the cover view, so the cover reference points at the
    // whole layout rather than at one image.
    layoutRefs.coverImageView = layoutRefs.container

    tripleImageLayout = layoutRefs.container?.findViewById(R.id.triple_image_layout)
    imageViews = arrayOfNulls(3)
    imageViews?.set(0, tripleImageLayout?.findViewById(R.id.item_image_0))
    imageViews?.set(1, tripleImageLayout?.findViewById(R.id.item_image_1))
    imageViews?.set(2, tripleImageLayout?.findViewById(R.id.item_image_2))
    galleryInfoLayout = layoutRefs.container?.findViewById(R.id.gallery_info_layout)
    galleryInfoView = layoutRefs.container?.findViewById(R.id.gallery_info)
    feedInfoLayout = layoutRefs.container?.findViewById(R.id.triple_image_info_layout)
    hashtagNameView = layoutRefs.container?.findViewById(R.id.hashtag_name)
  }

  private fun hasWidthChanged() {
    // The line is shown only for gallery-detail articles with a non-empty thumbUrl, and that
    // thumbUrl string becomes its text. Otherwise it is hidden and its text cleared, so a reused
    // view drops stale text.
    if (currentArticle.isGalleryDetail && !StringUtils.isEmpty(article.thumbUrl)) {
      ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE)
      galleryInfoView?.setText(article.thumbUrl)
    } else {
      ViewUtils.setVisibility(galleryInfoLayout, View.GONE)
      galleryInfoView?.setText("")
    }
  }

  private fun bindTripleImageLayout() {
    // With no current article it returns without changing visibility. A null or empty image list
    // hides the whole strip.
    val hasValidImageInfo = currentArticle ?: return
    val imgList = hasValidImageInfo.mImageInfoList
    if (imgList == null || imgList.isEmpty()) {
      ViewUtils.setVisibility(tripleImageLayout, View.GONE)
      return
    } else {
      ViewUtils.setVisibility(tripleImageLayout, View.VISIBLE)
    }

    // A large image, when present, takes the first slot in place of list item 0, while slots two
    // and three always come from indices 1 and 2. Example: list [A, B] with large image L gives L,
    // B and null, so A is not shown and the third view is not loaded.
    val first = hasValidImageInfo.mLargeImage ?: imgList.getOrNull(0)
    val second = imgList.getOrNull(1)
    val third = imgList.getOrNull(2)

    tripleImageLayout?.let {
      // The loads are posted to the layout's message queue, so they run after this bind returns
      // rather than inline.
      it.post { loadTripleImages(first, second, third) }
    }
  }

  // The first image rounds its left corners, the second its top-right and the third its bottom-right corner.
  private fun loadTripleImages(first: ImageInfo?, second: ImageInfo?, third: ImageInfo?) {
    // Converts 6 dp to pixels for the current screen, e.g. 12 px at density 2.0 and 18 px at 3.0.
    val roundItemRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)

    // A null image skips its view entirely, so that view gets no new placeholder or load in this
    // call.
    if (null != first) {
      // The eight values are four x/y pairs, one pair per corner, so each rounded corner sets both
      // of its slots.
      val roundRadii = FloatArray(8)
      roundRadii[0] = roundItemRadius
      roundRadii[1] = roundItemRadius
      roundRadii[2] = 0f
      roundRadii[3] = 0f
      roundRadii[4] = 0f
      roundRadii[5] = 0f
      roundRadii[6] = roundItemRadius
      roundRadii[7] = roundItemRadius

      imageViews?.getOrNull(0).loadImage(R.drawable.venus_feed_triple_placeholder_0, roundRadii, first)
    }
    if (null != second) {
      val roundRadii = FloatArray(8)
      roundRadii[0] = 0f
      roundRadii[1] = 0f
      roundRadii[2] = roundItemRadius
      roundRadii[3] = roundItemRadius
      roundRadii[4] = 0f
      roundRadii[5] = 0f
      roundRadii[6] = 0f
      roundRadii[7] = 0f

      imageViews?.getOrNull(1).loadImage(R.drawable.venus_feed_triple_placeholder_1, roundRadii, second)
    }
    if (null != third) {
      val roundRadii = FloatArray(8)
      roundRadii[0] = 0f
      roundRadii[1] = 0f
      roundRadii[2] = 0f
      roundRadii[3] = 0f
      roundRadii[4] = roundItemRadius
      roundRadii[5] = roundItemRadius
      roundRadii[6] = 0f
      roundRadii[7] = 0f

      imageViews?.getOrNull(2).loadImage(R.drawable.venus_feed_triple_placeholder_2, roundRadii, third)
    }
  }

  private fun SSImageView?.loadImage(
    placeholderRes: Int,
    topRoundCorner: FloatArray,
    imageInfo: ImageInfo
  ) {
    // The placeholder and the corner request are applied before loadModel is called. On a null
    // view both steps are skipped.
    this?.placeholder(placeholderRes)?.setRequestBuilder(ImageRequestBuilder().setCornerRadii(topRoundCorner))

    this?.loadModel(imageInfo)
  }


  override fun getTransitionView(): View? {
    // Uses the first image view as the transition view. It is null until bindViews has run.
    return imageViews?.getOrNull(0)
  }

  override fun getLayoutId(): Int = R.layout.opt_feed_item_article_triple_image_venus

  /**
   * The video layout id is a separate right-image layout, not the triple-image one.
   */
  override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_right_image_new_venus
}
