/*
 * Shows a list of followed sources and forums, or of a user's followers, in a RecyclerView backed
 * by a SourceListAdapter and filled by a SubscribePresenter. onActivityCreated builds the item
 * listener, adapter, layout manager and presenter callback, then runs the first refresh and adds a
 * paging scroll listener. A follow tap passes a login check and a community action gate, then
 * shows a spinner and asks the presenter to follow or unfollow. The result comes back through
 * onSourceDeleted or onSourceStateChanged, which patch a visible row, else the adapter data, else
 * reload the list. The presenter is unregistered in onDestroy.
 */
package com.ss.android.application.article.subscribe.adapter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.subscribe.AbsSubscribeSourceFragment
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.article.subscribe.viewholder.SourceViewHolder
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.application.subscribe.SubscribeEvent
import com.ss.android.application.subscribe.SubscribeSource
import com.ss.android.application.subscribe.model.SubscribeForum
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class SubscribeListFragment : AbsSubscribeSourceFragment() {

  /**
   * Every field below is null until onActivityCreated runs, so each use goes through a safe call.
   */
  private var adapter: SourceListAdapter? = null
  private var presenter: SubscribePresenter? = null
  /**
   * Passed to every presenter load, so all pages and reloads land in the same onSuccess.
   */
  private var presenterListener: SubscribePresenter.DataCallback? = null
  private var layoutManager: LinearLayoutManager? = null
  private var adapterListener: SourceListAdapter.ItemActionListener? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    adapterListener = object : SourceListAdapter.ItemActionListener {
      // Tapping a SubscribeSource row toggles its subscription, and tapping a SubscribeForum row
      // opens topic detail; any other item type is ignored.
      override fun onItemClick(item: Any?) {
        if (item is SubscribeSource) {
          toggleSubscribe(item)
        } else if (item is SubscribeForum) {
          openTopicDetail(item)
        }
      }

      override fun onFollowClick(item: Any?, holder: SourceViewHolder) {
        if (context == null) {
          return
        }
        if (item is SubscribeSource) {
          // True means this tap will follow. The value is read once here and captured by the
          // callbacks below, so the later action uses this direction even if the subscription
          // changes in between.
          val unsubscribed = !SubscribeManager.getInstance().isSubscribed(item.sourceId)
          // Reported before the login check, so the event is sent even when login fails or the
          // action is blocked.
          reportSubscribe(unsubscribed, item)
          val actionText = if (unsubscribed) "follow" else "unfollow"
          ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(
              context,
              actionText,
              paramHelper,
              object : ResultCallback {
                override fun onResult(success: Boolean) {
                  if (success) {
                    ServiceManager.getService(CommunityAction::class.java)
                        .performAction("follow", holder.followButton, context, paramHelper,
                            object : ActionCallback {
                              // When blocked, the button is left untouched and no request is sent.
                              override fun onActionBlocked(from: String) {
                              }

                              override fun onActionAllowed(v: View, from: String) {
                                // Returns without changes if the fragment has lost its context by
                                // the time the action is allowed.
                                val resources = context?.resources ?: return
                                // The button stays disabled until onSourceDeleted or
                                // onSourceStateChanged finds this row and re-enables it.
                                v.isEnabled = false
                                holder.loadingView.setColor(
                                    resources.getColor(
                                        if (unsubscribed)
                                          R.color.follow_btn_loading
                                        else
                                          R.color.c0
                                    )
                                )
                                // Binds the button to the target state ahead of the server result,
                                // with its text cleared so only the spinner shows. For example,
                                // unsubscribed = true draws it as followed.
                                bindFollowButton(holder.followButton, unsubscribed)
                                ViewUtils.setVisibility(holder.loadingView, View.VISIBLE)
                                holder.followButton.text = ""
                                presenter?.follow(unsubscribed, item)
                              }
                            })
                  }
                }
              })
        } else if (item is SubscribeForum) {
          // userSubscription 0 means not followed; any other value counts as followed.
          val unsubscribed = item.userSubscription == 0
          reportTopicFollow(unsubscribed, item)
          val actionText = if (unsubscribed) "follow" else "unfollow"
          ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(
              context,
              actionText,
              paramHelper,
              object : ResultCallback {
                override fun onResult(success: Boolean) {
                  if (success) {
                    ServiceManager.getService(CommunityAction::class.java)
                        .performAction("follow", holder.followButton, context, paramHelper,
                            object : ActionCallback {
                              override fun onActionBlocked(from: String) {
                              }

                              override fun onActionAllowed(v: View, from: String) {
                                val resources = context?.resources ?: return
                                v.isEnabled = false
                                holder.loadingView.setColor(
                                    resources.getColor(
                                        if (unsubscribed)
                                          R.color.follow_btn_loading
                                        else
                                          R.color.c0
                                    )
                                )
                                bindFollowButton(holder.followButton, unsubscribed)
                                ViewUtils.setVisibility(holder.loadingView, View.VISIBLE)
                                holder.followButton.text = ""
                                // Forums go through followBuzzSource rather than follow.
                                presenter?.followBuzzSource(unsubscribed, item)
                              }
                            })
                  }
                }
              })
        }
      }

      override fun onFooterClick() {
        // Reached only from the footer, which is shown only on the user's own homepage.
        openCategoryList(true)
      }
    }
    val sourceAdapter = SourceListAdapter(context)
    sourceAdapter.setHeaderLayout(listType)
    sourceAdapter.setListener(adapterListener)
    sourceAdapter.showFooter = isOwnHomepage
    adapter = sourceAdapter

    val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    layoutManager = linearLayoutManager
    recyclerView.run {
      this.layoutManager = linearLayoutManager
      adapter = sourceAdapter
    }

    presenter = SubscribePresenter(context, paramHelper, this)
    // Must be assigned before refresh(false, true) below, because refresh passes this field to the
    // presenter.
    presenterListener = object : SubscribePresenter.DataCallback {
      override fun onError(tr: Throwable) {
        tr.printStackTrace()
      }

      override fun onSuccess(data: MutableList<Any>) {
        // isInitialized makes the anonymous-followers hint be appended only once, at the end of
        // the first successful page. It is added to the presenter's own list as a plain
        // SubscribeSource that holds only a name.
        if (shouldShowAnonymousHint() && !isInitialized) {
          // add the anonymous followers hint item once
          isInitialized = true
          val hintItem = SubscribeSource()
          hintItem.sourceName =
              if (isMyself)
                resources.getQuantityString(R.plurals.subscribe_anonymous_users_follow_you,
                    anonymousFollowers,
                    anonymousFollowers)
              else
                resources.getQuantityString(R.plurals.subscribe_anonymous_users_follow,
                    anonymousFollowers,
                    anonymousFollowers,
                    userName)
          data.add(hintItem)
        }
        sourceAdapter.setItems(data)
        sourceAdapter.notifyDataSetChanged()
        // The cleared and changed hooks fire only for a followers list. An empty result reports
        // cleared and anything else reports changed.
        if (isFollowing) {
          if (data.size == 0) {
            onDataCleared()
          } else {
            onDataChanged()
          }
        }
      }
    }

    // The first load is not a manual refresh and shows the loading indicator.
    refresh(false, true)

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Loads the next page when the last visible position + 1 equals the item count (with 20 items, position 19
        // triggers it). There is no load while isLoading is true or when the list is not a
        // followers list.
        if (!isLoading
            && linearLayoutManager.findLastVisibleItemPosition() + 1 == sourceAdapter.itemCount
            && isFollowing) {
          // The next page is delivered through presenterListener, so it reaches the same
          // onSuccess.
          presenter?.loadSubscribers(userId, presenterListener)
        }
      }
    })
  }

  /**
   * On the own homepage this loads the following list through refreshList. On a followers list it
   * fetches subscribers. On any other page it does nothing.
   */
  protected fun refresh(isManuallyRefresh: Boolean, showLoading: Boolean) {
    if (isOwnHomepage) {
      refreshList()
    } else if (isFollowing) {
      presenter?.fetchSubscribers(userId, presenterListener, isManuallyRefresh, showLoading)
    }
  }

  /**
   * Tries three steps in order: patch the matching visible row in place, else update the matching
   * adapter item and notify it, else reload the list. For example, if the source sits at adapter
   * index 30 while rows 0–9 are on screen, the first loop misses it and the second sets
   * hasSubscribed and calls notifyItemChanged(30).
   */
  override fun onSourceDeleted(sourceId: Long) {
    val hasSubscribed = SubscribeManager.getInstance().isSubscribed(sourceId)
    changeListener?.onStateChanged(hasSubscribed)
    var updated = false
    // Only attached children are checked here, so the button and spinner are updated directly
    // without a rebind.
    for (index in 0 until recyclerView.childCount) {
      val child = recyclerView.getChildAt(index)
      val position: Int = recyclerView.getChildAdapterPosition(child)
      val item = adapter?.getItem(position)
      if (item is SubscribeSource
          && item.sourceId == sourceId) {
        val followBtn = child.findViewById<View>(R.id.follow_btn) as SSTextView
        val loadingView = child.findViewById<CircularProgressView>(R.id.loading_progress_view)
        // A matching row without a loading view is not counted as updated, so it falls through to
        // the adapter pass.
        if (loadingView != null) {
          followBtn.isEnabled = true
          ViewUtils.setVisibility(loadingView, View.GONE)
          bindFollowButton(followBtn, hasSubscribed)
          item.hasSubscribed = if (hasSubscribed) 1 else 0
          updated = true
          break
        }
      }
    }
    // Updates the model and notifies that position, so the row redraws when it is rebound.
    if (!updated) {
      for (index in 0 until (adapter?.itemCount ?: 0)) {
        val item = adapter?.getItem(index)
        if (item is SubscribeSource && sourceId == item.sourceId) {
          item.hasSubscribed = if (hasSubscribed) 1 else 0
          adapter?.notifyItemChanged(index)
          updated = true
          break
        }
      }
    }
    // If no item matched, the whole list is reloaded, which only happens on the own homepage.
    if (!updated) {
      refreshList()
    }
  }

  override fun onSourceStateChanged(sourceId: Long, sourceType: Int) {
    // Type 1 is handled as a forum keyed by id. Every other type goes to onSourceDeleted, which
    // only matches SubscribeSource items by sourceId.
    if (sourceType == 1) {// forum
      // Forum state is read by id and type, unlike sources, which use isSubscribed.
      val hasSubscribed = SubscribeManager.getInstance().isSubscribedByType(sourceId,
          sourceType)
      changeListener?.onStateChanged(hasSubscribed)
      var updated = false
      for (index in 0 until recyclerView.childCount) {
        val child = recyclerView.getChildAt(index)
        val position: Int = recyclerView.getChildAdapterPosition(child)
        val item = adapter?.getItem(position)
        if (item is SubscribeForum
            && item.id == sourceId) {
          val followBtn = child.findViewById<View>(R.id.follow_btn) as SSTextView
          val loadingView = child.findViewById<CircularProgressView>(R.id.loading_progress_view)
          if (loadingView != null) {
            followBtn.isEnabled = true
            ViewUtils.setVisibility(loadingView, View.GONE)
            bindFollowButton(followBtn, hasSubscribed)
            item.userSubscription = if (hasSubscribed) 1 else 0
            updated = true
            break
          }
        }
      }
      if (!updated) {
        for (index in 0 until (adapter?.itemCount ?: 0)) {
          val item = adapter?.getItem(index)
          if (item is SubscribeForum && sourceId == item.id) {
            item.userSubscription = if (hasSubscribed) 1 else 0
            adapter?.notifyItemChanged(index)
            updated = true
            break
          }
        }
      }
      if (!updated) {
        refreshList()
      }
    } else {
      onSourceDeleted(sourceId)
    }
  }

  /**
   * Returns the presenter's hasMore, or false before the presenter exists.
   */
  override fun isAnonymousPage(): Boolean {
    return presenter?.hasMore() ?: false
  }

  override fun onDestroy() {
    // Unregistered before super.onDestroy.
    presenter?.unregister()
    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onBlockUserResult(result: ProfileFlags?) {
    // Ignored when the result is null or the fragment is not attached.
    if (result == null || !isAdded) {
      return
    }
    if (result.muted) {
      // An item is removed only when both muted and liked are set, looked up by result.timestamp
      // as its id.
      if (result.liked) {
        adapter?.removeItemById(result.timestamp)
      }
    }
  }

  /**
   * Only the own homepage reloads here. On other pages this does nothing, so the reload fallbacks
   * above have no effect there.
   */
  override fun refreshList() {
    if (isOwnHomepage) {
      presenter?.loadFollowingList(presenterListener)
    }
  }

  override fun onSubscribeResult(event: SubscribeEvent?) {
    if (event == null) {
      return
    }
    // Only events of type 0 rebind every row, and only while the fragment is attached.
    if (event.type == 0 && isAdded) {
      adapter?.notifyDataSetChanged()
    }
  }
}
