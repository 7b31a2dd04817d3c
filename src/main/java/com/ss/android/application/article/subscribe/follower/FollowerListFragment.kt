/*
 * Shows a paged list of sources in a RecyclerView and lets the user follow or unfollow each one
 * from its row. onActivityCreated wires up an adapter, a linear layout manager and a presenter,
 * then asks the presenter for the first page. Every page comes back through one shared load
 * callback, which pushes the list into the adapter. Scrolling to the last row asks for the next
 * page using the same id rules as the first load. A follow tap passes a login check and a
 * community action check, then shows a spinner and hands the change to the presenter;
 * onSourceDeleted, when called for that source, hides the spinner and rebinds the row to the state
 * SubscribeManager reports.
 */
package com.ss.android.application.article.subscribe.follower

import android.content.res.Resources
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
import com.ss.android.application.article.subscribe.follower.forum.ForumFollowerPresenter
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.subscribe.SubscribeEvent
import com.ss.android.application.subscribe.SubscribeSource
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class FollowerListFragment : AbsSubscribeSourceFragment() {
    /**
     * Returns the presenter's hasMore result, or false before onActivityCreated has created a
     * presenter.
     */
    override fun isAnonymousPage(): Boolean = this.presenter?.hasMore() ?: false
    private lateinit var adapterListener: FollowerListAdapter.ItemClickListener
    private var adapter: FollowerListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var presenter: FollowerListPresenter? = null
    /**
     * The first load, the footer click and scroll paging all share this callback, so every page
     * lands in the same onLoaded. It is assigned before the first loadFollowers call; calling
     * loadFollowers earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var presenterCallback: FollowerListPresenter.FollowerLoadCallback

    override fun onActivityCreated(bundle: Bundle?) {
        // Kept so the anonymous listener and callback objects below can reach the fragment, since
        // this inside them means the object itself.
        val followerListFragment = this
        super.onActivityCreated(bundle)
        this.adapterListener = object : FollowerListAdapter.ItemClickListener {
            override fun onFollowClick(item: Any?, sourceViewHolder: SourceViewHolder) {
                // Taps are ignored once the fragment has no context, and items that are not a
                // SubscribeSource are skipped.
                if (followerListFragment.context != null) {
                    if (item is SubscribeSource) {
                        val source = item
                        // follow is true when the source is not yet subscribed (hasSubscribed == 0).
                        // The same flag drives the report, the spinner colour, the button binding
                        // and followUser.
                        val follow = source.hasSubscribed == 0
                        followerListFragment.reportSubscribe(follow, source)
                        val loginFrom = if (follow) "follow" else "unfollow"
                        // The login reason follows the same flag: hasSubscribed 0 gives "follow"
                        // and any other value gives "unfollow". Nothing more happens when the
                        // login check reports false.
                        ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(followerListFragment.context,
                                loginFrom,
                                followerListFragment.paramHelper,
                                object : ResultCallback {
                                    override fun onResult(loggedIn: Boolean) {
                                        if (loggedIn) {
                                            // The action name is "follow" in both directions; the
                                            // direction reaches the presenter only through the
                                            // follow flag.
                                            ServiceManager.getService(
                                                    CommunityAction::class.java).performAction(
                                                    "follow",
                                                    sourceViewHolder.followButton,
                                                    followerListFragment.context,
                                                    followerListFragment.paramHelper,
                                                    object : ActionCallback {
                                                        // A blocked action leaves the row untouched, so no
                                                        // spinner appears and the button keeps its text.
                                                        override fun onActionBlocked(action: String) {
                                                        }

                                                        override fun onActionAllowed(view: View, action: String) {
                                                            val context =
                                                                    followerListFragment.context
                                                            val resources: Resources? =
                                                                    context?.getResources()
                                                            // Without resources no spinner colour can be picked,
                                                            // so the row is left as it was and followUser is not
                                                            // called.
                                                            if (resources != null) {
                                                                // The button stays disabled, with its text cleared
                                                                // and the spinner visible, until onSourceDeleted
                                                                // matches this row and re-enables it, so further
                                                                // taps on it do nothing in the meantime.
                                                                view.setEnabled(false)
                                                                sourceViewHolder.loadingView.setColor(
                                                                        if (follow) resources.getColor(
                                                                                R.color.follow_btn_loading) else resources.getColor(
                                                                                R.color.c0))
                                                                bindFollowButton(
                                                                        sourceViewHolder.followButton,
                                                                        follow)
                                                                ViewUtils.setVisibility(
                                                                        sourceViewHolder.loadingView,
                                                                        View.VISIBLE)
                                                                sourceViewHolder.followButton.setText(
                                                                        "")
                                                                followerListFragment.presenter?.followUser(
                                                                        follow,
                                                                        item)
                                                            }
                                                        }
                                                    })
                                        }
                                    }
                                })
                    }
                }
            }

            override fun onItemClick(item: Any?) {
                if (item is SubscribeSource) {
                    // A tap elsewhere on the row goes straight to toggleSubscribe rather than
                    // through the login and action checks above.
                    followerListFragment.toggleSubscribe(item)
                }
            }

            override fun onFooterClick() {
                // The Boolean arguments do not change which request loadFollowers makes.
                followerListFragment.loadFollowers(true, false)
            }
        }
        this.adapter = FollowerListAdapter(this.context)
        this.adapter?.setHeaderLayout(this.listType)
        this.adapter?.setListener(this.adapterListener)
        // The footer is shown on the same condition that adds the anonymous-follower hint row in
        // onLoaded.
        this.adapter?.showFooter = shouldShowAnonymousHint()
        this.layoutManager = LinearLayoutManager(
                this.context,
                LinearLayoutManager.VERTICAL,
                false)
        this.recyclerView.setLayoutManager(
                this.layoutManager)
        this.recyclerView.setAdapter(
                this.adapter)
        // A positive forumId picks the forum presenter, and zero or a negative value picks the
        // plain one. The same forumId test chooses the id that is passed to loadFollowing.
        this.presenter = if (this.forumId > 0) ForumFollowerPresenter(this.context,
                this.paramHelper,
                this) else FollowerListPresenter(this.context, this.paramHelper, this)
        this.presenterCallback = object : FollowerListPresenter.FollowerLoadCallback {
            override fun onLoaded(sources: MutableList<SubscribeSource>) {
                // Append a single hint item for anonymous followers on the first load
                if (followerListFragment.shouldShowAnonymousHint() && !followerListFragment.isInitialized) {
                    // isInitialized is set the first time, so later pages never add a second hint
                    // row.
                    followerListFragment.isInitialized = true
                    val e = SubscribeSource()
                    if (followerListFragment.isMyself) {
                        // The count both picks the plural form and fills the text, so
                        // anonymousFollowers 3 selects the form for 3 and shows 3. The text for
                        // another user also passes userName as a second format argument.
                        e.sourceName = followerListFragment.getResources().getQuantityString(
                                R.plurals.subscribe_anonymous_users_follow_you,
                                followerListFragment.anonymousFollowers,
                                followerListFragment.anonymousFollowers)
                    } else {
                        e.sourceName = followerListFragment.getResources().getQuantityString(
                                R.plurals.subscribe_anonymous_users_follow,
                                followerListFragment.anonymousFollowers,
                                followerListFragment.anonymousFollowers,
                                followerListFragment.userName)
                    }
                    // The hint goes after the loaded sources, so a first page of 10 becomes 11
                    // items with the hint at index 10.
                    sources.add(e)
                }
                followerListFragment.adapter!!.setItems(sources)
                followerListFragment.adapter!!.notifyDataSetChanged()
                // Only following lists report emptiness. When the hint was appended, the size is
                // at least 1, so onDataChanged runs even if no sources loaded.
                if (followerListFragment.isFollowing) {
                    if (sources.size == 0) {
                        followerListFragment.onDataCleared()
                    } else {
                        followerListFragment.onDataChanged()
                    }
                }
            }

            override fun onError(th: Throwable) {
                // Failures are only printed, and the adapter keeps whatever it showed before.
                th.printStackTrace()
            }
        }
        // This first request must come after presenterCallback is assigned above.
        loadFollowers(false, true)
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the last item becomes visible
                if (!followerListFragment.isLoading) {
                    val followerAdapter = followerListFragment.adapter
                    // Paging starts when the last visible position is the final adapter index.
                    // With 20 items, a last visible position of 19 gives 19 + 1 == 20, so a load
                    // is sent. No request is made while isLoading is true.
                    if (followerAdapter != null && followerListFragment.layoutManager!!.findLastVisibleItemPosition() + 1 == followerAdapter.getItemCount()) {
                        // This is the same choice loadFollowers makes: a positive categoryId wins
                        // over isFollower, and when neither holds, scrolling loads nothing.
                        if (followerListFragment.categoryId > 0) {
                            followerListFragment.presenter?.loadFeed(
                                    followerListFragment.categoryId,
                                    followerListFragment.presenterCallback)
                        } else if (followerListFragment.isFollower) {
                            followerListFragment.presenter?.loadFollowing(
                                    if (followerListFragment.forumId > 0) followerListFragment.forumId else followerListFragment.userId,
                                    followerListFragment.presenterCallback)
                        }
                    }
                }
            }
        })
    }

    override fun refreshList() {}

    /**
     * The request is chosen from fragment state only, and z and z2 are not read. A positive
     * categoryId asks for a feed. Otherwise a follower list calls loadFollowing with forumId when
     * it is positive, else userId. Any other case sends no request.
     */
    protected fun loadFollowers(z: Boolean, z2: Boolean) {
        if (this.categoryId > 0) {
            this.presenter?.loadFeed(this.categoryId, this.presenterCallback)
        } else if (this.isFollower) {
            this.presenter?.loadFollowing(
                    if (this.forumId > 0) this.forumId else this.userId,
                    this.presenterCallback)
        }
    }

    /**
     * The visible row holding sourceId is updated in place first. If no visible row holds it, the
     * adapter data is updated. If neither holds it, refreshList is called.
     */
    override fun onSourceDeleted(sourceId: Long) {
        val isSubscribed = SubscribeManager.getInstance().isSubscribed(sourceId)
        // The listener gets the current subscription state of sourceId from SubscribeManager.
        if (this.changeListener != null) {
            this.changeListener!!.onStateChanged(isSubscribed)
        }
        var childIndex = 0
        var updated = false
        while (true) {
            if (childIndex >= this.recyclerView.getChildCount()) {
                break
            }
            val child = this.recyclerView.getChildAt(childIndex)
            // Only attached rows are scanned here, mapped from child view to adapter position so
            // the item under each row can be compared.
            val position = this.recyclerView.getChildAdapterPosition(child)
            val source = this.adapter?.getItem(
                    position)
            // sourceId is converted with toLong before it is compared with the Long argument.
            if (source != null && source.sourceId.toLong() == sourceId) {
                val followButton = child.findViewById<View>(R.id.follow_btn) as SSTextView
                val circularProgressView =
                        child.findViewById<View>(R.id.loading_progress_view) as CircularProgressView?
                if (circularProgressView != null) {
                    followButton.setEnabled(true)
                    // This hides the spinner shown by the follow click.
                    ViewUtils.setVisibility(circularProgressView, View.GONE)
                    bindFollowButton(followButton, isSubscribed)
                    // The item data is updated as well, so a later rebind of this row shows the
                    // same state as the button just drawn.
                    source.hasSubscribed = if (isSubscribed) 1 else 0
                    updated = true
                    break
                }
            }
            childIndex++
        }
        // No visible row held sourceId, so the item is looked up in the adapter data and only
        // that position is rebound.
        if (!updated) {
            // A null adapter counts as zero items, so this pass is skipped.
            val itemCount = this.adapter?.getItemCount() ?: 0
            var i = 0
            while (i < itemCount) {
                val source = this.adapter?.getItem(i)
                if (source == null || sourceId != source.sourceId.toLong()) {
                    i++
                } else {
                    source.hasSubscribed = if (isSubscribed) 1 else 0
                    // Only position i is rebound, from the updated item.
                    this.adapter?.notifyItemChanged(i)
                    updated = true
                    break
                }
            }
        }
        if (!updated) {
            refreshList()
        }
    }

    override fun onAccountRefresh(isLogin: Boolean,
            loginType: Int,
            accountInfo: AccountInfo?) {
        // Only a login rebinds the rows; a logout leaves them as they are.
        if (isLogin) {
            this.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // The presenter is unregistered before the base class's onDestroy runs.
        if (this.presenter != null) {
            this.presenter?.unregister()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBlockUserResult(profileFlags: ProfileFlags?) {
        // Nothing is removed unless the fragment is attached and the flags are both muted and
        // liked. The item is then removed by the flags' timestamp value.
        if (profileFlags != null && isAdded() && profileFlags.muted) {
            if (profileFlags.liked) {
                this.adapter?.removeItem(profileFlags.timestamp)
            }
        }
    }

    override fun onSubscribeResult(event: SubscribeEvent?) {
        // Only type 0 events received while the fragment is attached redraw the list; null events
        // and other types are ignored.
        if (event != null && event.type == 0 && isAdded()) {
            this.adapter?.notifyDataSetChanged()
        }
    }
}
