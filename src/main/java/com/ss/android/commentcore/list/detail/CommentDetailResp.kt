/*
 * Holds one comment-detail page (a host comment, its hot replies, its ordinary replies, the
 * article, like users and cursors) and turns it into the ordered list items the detail screen
 * shows. Edits such as adding, removing or updating replies and likes change the instance in
 * place, or swap the host for a copy with a new reply count. merge joins the next page onto this
 * one and returns a new instance. The shared EMPTY instance is checked by identity, and every
 * mutator returns early on it. The host-level ids stored through updateIds are passed to every
 * reply.
 */
package com.ss.android.commentcore.list.detail

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.CommentListItem2
import com.ss.android.commentcore.list.model.EmptyItem
import com.ss.android.commentcore.list.model.FooterErrorItem
import com.ss.android.commentcore.list.item.HotRepliesTitleItem
import com.ss.android.commentcore.list.model.LoadingItem
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.commentcore.list.item.NoCommentTipItem
import com.ss.android.commentcore.list.item.WriteCommentTipItem

/**
 * Gson fills the annotated parameters by their JSON names; thisCursor and exception have no JSON
 * name, so they are only set from code. The three lists are held by reference and changed in place
 * by the add, remove and merge paths.
 */
class CommentDetailResp constructor(
  @SerializedName("comment")
  private var hostComment: Comment? = null,

  @SerializedName("article")
  private val article: Article? = null,

  var thisCursor: Int = 0,

  @SerializedName("reply_cursor")
  private var mNextCursor: Int = 0,

  @SerializedName("digg_count")
  private var diggCount: Int = 0,

  @SerializedName("diggs")
  private val diggUsers: MutableList<DiggUser> = ArrayList(),

  @SerializedName("hot_reply")
  private val hotReplies: MutableList<Comment> = mutableListOf(),

  @SerializedName("reply")
  private val replies: MutableList<Comment> = mutableListOf(),

  @SerializedName("reply_has_more")
  private val hasMore: Boolean = true,

  @SerializedName("can_delete_comments")
  private val canDeleteComments: Int = 0,

  private val exception: Exception? = null
) : CommentBaseResp {

  companion object {
    /**
     * isEmpty compares against this exact object, so a response built separately with the same
     * default values is not treated as empty.
     */
    private val EMPTY = CommentDetailResp()
    val empty get() = EMPTY
    private val EMPTY_DIGG_USER = DiggUser(0L, "", "", "")
  }

  /**
   * Holds the count from the last removeReply only; each later call overwrites it.
   */
  var removedCount: Int = 0
    private set

  private var groupId: Long = 0L
  private var itemId: Long = 0L
  private var aggrType: Int = 0
  private var position: Int = -1

  /**
   * The primary constructor runs this block, so each instance, including every copy and every
   * merge result, takes its ids from the article when there is one. It also syncs the current user
   * into the like list.
   */
  init {
    if (article != null) {
      updateIds(article.groupId, article.itemId, article.aggrType)
    }
    updateDiggUsers()
  }

  // Copies resp, replacing the given fields
  constructor(
    resp: CommentDetailResp,
    comment: Comment? = resp.hostComment,
    article: Article? = resp.article,
    thisCursor: Int = resp.thisCursor,
    nextCursor: Int = resp.nextCursor,
    diggCount: Int = resp.diggCount,
    diggUsers: MutableList<DiggUser> = resp.diggUsers,
    hotReplies: MutableList<Comment> = resp.hotReplies,
    replies: MutableList<Comment> = resp.replies,
    hasMore: Boolean = resp.hasMore,
    groupId: Long = resp.groupId,
    itemId: Long = resp.itemId,
    aggrType: Int = resp.aggrType,
    canDeleteComments: Int = resp.canDeleteComments,
    exception: Exception? = resp.exception
  ) : this(
    comment,
    article,
    thisCursor,
    nextCursor,
    diggCount,
    diggUsers,
    hotReplies,
    replies,
    hasMore,
    canDeleteComments,
    exception
  ) {
    // This runs after init, so these ids override the ones init took from the article. The copy
    // shares the three lists with resp, so later in-place edits show up in both instances.
    updateIds(groupId, itemId, aggrType)
  }

  override val respType: CommentBaseResp.CommentRespType
    get() = CommentBaseResp.CommentRespType.DETAIL

  override fun getItems(type: DataFilterType?): List<CommentListItem2> {
    val items = buildItems(type)
    // buildItems returns nothing when this is EMPTY. It also returns nothing when there is no host
    // comment, no exception, hasMore is false, both reply lists are empty and type is
    // NO_FOOTER_WRITE_COMMENT_TIP. Only in those cases does the host-item fallback apply.
    if (AppConstants.alwaysShowCommentDetail && items.isEmpty()) {
      // 详情页 没有加载出任何数据时，兜底仍然显示 主评论item
      items.addAll(buildHostItems())
    }
    return items
  }

  fun updateIds(groupId: Long, itemId: Long, aggrType: Int) {
    if (isEmpty) {
      return
    }

    // The stored ids start at 0, so calling updateIds(0, 0, 0) on a fresh instance does nothing,
    // not even to its comments.
    if (this.groupId == groupId && this.itemId == itemId && this.aggrType == aggrType) {
      return
    }

    this.groupId = groupId
    this.itemId = itemId
    this.aggrType = aggrType

    // Each reply also gets the host's mCommentId as its fourth setupIds argument. Nothing runs
    // when there is no host comment, although the ids above are still stored.
    hostComment?.apply {
      this.setupIds(groupId, itemId, aggrType)
      hotReplies.forEach { it.setupIds(groupId, itemId, aggrType, mCommentId) }
      this@CommentDetailResp.replies.forEach { it.setupIds(groupId, itemId, aggrType, mCommentId) }
    }
  }

  fun isSuccess() = exception == null

  val nextCursor: Int
    get() = mNextCursor

  fun removeReply(reply: Comment) {
    if (isEmpty) {
      return
    }

    hostComment?.apply {
      // Removing the host removes the whole thread. For example, 3 replies and 2 hot replies give
      // removedCount = 1 + 3 + 2 = 6.
      if (reply.mCommentId == mCommentId) {
        removedCount = 1 + this@CommentDetailResp.replies.size + hotReplies.size
        hostComment = null
        this@CommentDetailResp.replies.clear()
        hotReplies.clear()
        return
      }

      // The ordinary replies are searched first. The hot replies are tried only when nothing was
      // removed there.
      removedCount = CommentContentBuilder.removeComment(this@CommentDetailResp.replies, reply)
      if (removedCount <= 0) {
        removedCount = CommentContentBuilder.removeComment(hotReplies, reply)
      }
      if (removedCount > 0) {
        // The host is replaced by a copy rather than changed, so the equals check in updateComment
        // and list diffing see a different object. For example, a reply count of 10 with 2 removed
        // becomes 8.
        hostComment = Comment(this).also { it.mReplyCount = mReplyCount - removedCount }
      }
    }
  }

  fun removeRepliesByUser(userId: Long) {
    if (isEmpty) {
      return
    }

    // filter takes a snapshot first, so removeReply can change the lists while this loop runs.
    replies.filter { it.mUserId == userId }.forEach { removeReply(it) }
    hotReplies.filter { it.mUserId == userId }.forEach { removeReply(it) }
  }

  fun addReply(reply: Comment) {
    if (isEmpty) {
      return
    }

    hostComment?.apply {
      // A reply whose mCommentId is already in either list is ignored. This keeps repeated events
      // from raising the count twice.
      if (this@CommentDetailResp.replies.find { it.mCommentId == reply.mCommentId } != null
        || hotReplies.find { it.mCommentId == reply.mCommentId } != null) {
        return
      }

      var changed = false
      // A direct reply to the host goes to the top of the ordinary replies.
      if (reply.mReplyTo == mCommentId) {
        this@CommentDetailResp.replies.add(0, reply)
        changed = true
      } else {
        // Boolean or is not short-circuit, so insertReply runs on both lists even when the first
        // call succeeds.
        changed = changed or CommentContentBuilder.insertReply(hotReplies, reply)
        changed = changed or CommentContentBuilder.insertReply(this@CommentDetailResp.replies, reply)
      }

      if (changed) {
        // Only one inserted reply raises the count. For example, 10 becomes 11.
        hostComment = Comment(this).also { it.mReplyCount = mReplyCount + 1 }
      }
    }
  }

  fun updateComment(comment: Comment): Boolean {
    if (isEmpty) {
      return false
    }

    hostComment?.apply {
      if (comment.mCommentId == mCommentId) {
        // The change is decided by Comment.equals. If the new comment is equal to the current one,
        // nothing is replaced and the like list is not resynced.
        val updated = hostComment != comment
        if (updated) {
          hostComment = comment
          updateDiggUsers()
        }
        return updated
      }

      // .or evaluates both calls, so a reply that sits in both lists is replaced in each.
      return CommentContentBuilder.replaceComment(this@CommentDetailResp.replies, comment)
        .or(CommentContentBuilder.replaceComment(hotReplies, comment))
    }

    return false
  }

  private fun updateDiggUsers() {
    if (isEmpty) {
      return
    }

    hostComment?.also {
      // Without a logged-in user there is no id to match, so the like list stays as the server
      // sent it.
      if (!SpipeData.instance().isLogin) {
        return
      }

      // If the host is liked and the user is missing from the list, the user is put first and the
      // count goes up, for example from 5 to 6. If the host is not liked, the count goes down only
      // once, however many matching entries removeAll drops.
      if (it.isDigged) {
        if (null == diggUsers.find { item -> item.id == SpipeData.instance().userId }) {
          diggUsers.add(
            0, DiggUser(
              SpipeData.instance().userId,
              SpipeData.instance().userName,
              SpipeData.instance().avatarUrl,
              SpipeData.instance().authInfo
            )
          )
          ++diggCount
        }
      } else if (diggUsers.removeAll { item -> item.id == SpipeData.instance().userId }) {
        --diggCount
      }
    }
  }

  /**
   * Pages chain by cursor, and the increment's thisCursor must equal this page's nextCursor. For
   * example, this page has thisCursor 0 and nextCursor 20, and the increment has 20 and 40. The
   * merged page has thisCursor 0 and nextCursor 40.
   */
  fun merge(increment: CommentDetailResp): CommentDetailResp {
    if (isEmpty) {
      return this
    }

    // On a mismatch, the increment is dropped. hasMore becomes false, so buildItems shows the
    // error footer instead of loading more.
    if (nextCursor != increment.thisCursor) {
      return CommentDetailResp(
        this,
        hasMore = false,
        exception = IllegalArgumentException(
          "cursor not match: next cursor is $nextCursor but the cursor of increment is ${increment.thisCursor}"
        )
      ).apply { updateIds(this@CommentDetailResp.groupId, this@CommentDetailResp.itemId, this@CommentDetailResp.aggrType) }
    }

    // A failed increment keeps this page's data and hasMore, but takes on the increment's error.
    if (!increment.isSuccess()) {
      return CommentDetailResp(this, exception = increment.exception)
    }

    // This changes the increment itself, so its comments carry this page's ids before they are
    // copied into the merged lists.
    increment.updateIds(this.groupId, this.itemId, this.aggrType)

    val hotReplies = mutableListOf<Comment>().apply {
      addAll(this@CommentDetailResp.hotReplies)
      // Increment items whose mCommentId is already in the existing list are dropped. Existing
      // items keep their order and come first.
      addAll(increment.hotReplies.filter { i -> hotReplies.none { it.mCommentId == i.mCommentId } })
    }
    val replies = mutableListOf<Comment>().apply {
      addAll(this@CommentDetailResp.replies)
      addAll(increment.replies.filter { i -> replies.none { it.mCommentId == i.mCommentId } })
    }
    // The increment wins for the host, article, like count, flags and error. The like users are
    // taken from the increment only when it has some. The new instance's init then re-derives ids
    // and like users before apply restores this page's ids.
    return CommentDetailResp(
      hostComment = increment.hostComment ?: this.hostComment,
      article = increment.article ?: this.article,
      thisCursor = this.thisCursor,
      mNextCursor = increment.nextCursor,
      diggCount = increment.diggCount,
      diggUsers = if (increment.diggUsers.isNotEmpty()) increment.diggUsers else this.diggUsers,
      hotReplies = hotReplies,
      replies = replies,
      hasMore = increment.hasMore,
      canDeleteComments = increment.canDeleteComments,
      exception = increment.exception
    ).apply { updateIds(this@CommentDetailResp.groupId, this@CommentDetailResp.itemId, this@CommentDetailResp.aggrType) }
  }

  /**
   * A blank Comment stands in when there is no host, so the fallback always has exactly one item.
   */
  private fun buildHostItems() = listOf(
    MainCommentItem(
      comment = hostComment ?: Comment()
    )
  )

  val isEmpty: Boolean
    get() = this === EMPTY

  /**
   * The order is: main comment, then an optional hot-replies title with hot replies, then a
   * separator and ordinary replies, then exactly one footer. The footer is added even when there
   * is no host comment.
   */
  fun buildItems(type: DataFilterType?): MutableList<CommentListItem2> {
    if (isEmpty) {
      return mutableListOf()
    }

    val items = mutableListOf<CommentListItem2>()
    hostComment?.also {
      // canDelete is written onto the comment objects themselves, so any other holder of the same
      // comments sees the new value.
      items.add(MainCommentItem(comment = it.apply { canDelete = this@CommentDetailResp.canDeleteComments }, likeUsers = diggUsers, link = article))
      if (hotReplies.size > 0) {
        items.add(HotRepliesTitleItem())
        hotReplies.forEach { item -> items.add(CommentItem2(item.apply { canDelete = this@CommentDetailResp.canDeleteComments })) }
      }
      // With this flag the separator is added even when there are no ordinary replies. Otherwise
      // it appears only before a non-empty list.
      if (AppConstants.alwaysShowCommentDetail) {
        items.add(EmptyItem())
        if (replies.size > 0) {
          replies.forEach { items.add(CommentItem2(it.apply { canDelete = this@CommentDetailResp.canDeleteComments })) }
        }
      } else {
        if (replies.size > 0) {
          items.add(EmptyItem())
          replies.forEach { items.add(CommentItem2(it.apply { canDelete = this@CommentDetailResp.canDeleteComments })) }
        }
      }
    }

    // An error footer takes priority over the loading and tip footers.
    if (exception != null) {
      items.add(FooterErrorItem(exception))
    } else {
      if (hasMore) {
        items.add(LoadingItem())
      } else {
        // With no replies at all, the no-comment tip is shown. When replies exist, the
        // write-comment tip is shown only if the current user has not replied yet. The
        // NO_FOOTER_WRITE_COMMENT_TIP filter turns off both tips.
        if (hotReplies.isEmpty() && replies.isEmpty()) {
          if (type != DataFilterType.NO_FOOTER_WRITE_COMMENT_TIP) {
            items.add(NoCommentTipItem())
          }
        } else {
          if (!hasUserReply() && type != DataFilterType.NO_FOOTER_WRITE_COMMENT_TIP) {
            items.add(WriteCommentTipItem())
          }
        }
      }
    }

    return items
  }

  /**
   * This returns false when nobody is logged in, so logged-out users get the write-comment tip
   * whenever replies exist.
   */
  private fun hasUserReply(): Boolean {
    val spipeData = SpipeData.instance()
    return if (!spipeData.isLogin) {
      false
    } else {
      val userId = spipeData.userId
      hotReplies.find { it.mUserId == userId } != null || replies.find { it.mUserId == userId } != null
    }
  }

  /**
   * This compares only the eleven constructor values. The stored ids and removedCount are left
   * out, so two responses that differ only in those are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommentDetailResp) return false

    if (hostComment != other.hostComment) return false
    if (article != other.article) return false
    if (thisCursor != other.thisCursor) return false
    if (mNextCursor != other.mNextCursor) return false
    if (diggCount != other.diggCount) return false
    if (diggUsers != other.diggUsers) return false
    if (hotReplies != other.hotReplies) return false
    if (replies != other.replies) return false
    if (hasMore != other.hasMore) return false
    if (canDeleteComments != other.canDeleteComments) return false
    if (exception != other.exception) return false

    return true
  }

  override fun hashCode(): Int {
    var result = hostComment?.hashCode() ?: 0
    result = 31 * result + (article?.hashCode() ?: 0)
    result = 31 * result + thisCursor
    result = 31 * result + mNextCursor
    result = 31 * result + diggCount
    result = 31 * result + diggUsers.hashCode()
    result = 31 * result + hotReplies.hashCode()
    result = 31 * result + replies.hashCode()
    result = 31 * result + if (hasMore) 1 else 0
    result = 31 * result + canDeleteComments
    result = 31 * result + (exception?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "CommentDetailResp(hostComment=$hostComment, article=$article, thisCursor=$thisCursor, mNextCursor=$mNextCursor, diggCount=$diggCount, diggUsers=$diggUsers, hotReplies=$hotReplies, replies=$replies, hasMore=$hasMore, canDeleteComments=$canDeleteComments, exception=$exception)"
  }

  /**
   * Equality covers all six fields, including the private link.
   */
  class Article {
    @SerializedName("group_id") var groupId: Long = 0L
    @SerializedName("item_id") var itemId: Long = 0L
    @SerializedName("aggr_type") var aggrType: Int = 0
    @SerializedName("thumbnail") var thumbnail: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("link") private var link: String? = null

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Article) return false

      if (groupId != other.groupId) return false
      if (itemId != other.itemId) return false
      if (aggrType != other.aggrType) return false
      if (thumbnail != other.thumbnail) return false
      if (title != other.title) return false
      if (link != other.link) return false

      return true
    }

    override fun hashCode(): Int {
      var result = groupId.hashCode()
      result = 31 * result + itemId.hashCode()
      result = 31 * result + aggrType
      result = 31 * result + (thumbnail?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (link?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Article(groupId=$groupId, itemId=$itemId, aggrType=$aggrType, thumbnail=$thumbnail, title=$title, link=$link)"
    }
  }

  /**
   * updateDiggUsers finds entries by id alone, while equality here compares all four fields.
   */
  class DiggUser(
    @SerializedName("user_id") val id: Long?,
    @SerializedName("user_name") private val name: String?,
    @SerializedName("user_profile_image_url") val avatar: String?,
    @SerializedName("user_auth_info") private val authInfo: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DiggUser) return false

      if (id != other.id) return false
      if (name != other.name) return false
      if (avatar != other.avatar) return false
      if (authInfo != other.authInfo) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id?.hashCode() ?: 0
      result = 31 * result + (name?.hashCode() ?: 0)
      result = 31 * result + (avatar?.hashCode() ?: 0)
      result = 31 * result + (authInfo?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "DiggUser(id=$id, name=$name, avatar=$avatar, authInfo=$authInfo)"
    }
  }
}
