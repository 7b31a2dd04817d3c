/*
 * Handles the pop icon on a large-image feed card, and bind must run first to attach the holder.
 * If either the holder or the caller marks the card as in my posts, a click opens the my-posts
 * action dialog for the holder's article. Otherwise it opens the holder's action sheet, with a
 * share target picked from the holder's position.
 */
package com.ss.android.application.article.feed

import android.app.Activity
import android.view.View
import com.ss.android.application.article.myposts.view.MyPostActionDialog
import com.ss.android.framework.statistic.model.EventUtils

class PopIconHelper {

    private var viewHolder:LargeImageFeedHolder? = null
    private var position = 0




    fun bind(viewHolder:LargeImageFeedHolder,pos:Int){
        this.viewHolder = viewHolder
        this.position = pos
    }

    fun onPopIconClick(popIcon: View, inMyPost: Boolean) {
        if (viewHolder?.inMyPosts == true || inMyPost) {
            // Climbs the view tree until a view's context is an Activity, since the dialog is
            // built from one; if none is found, nothing is shown.
            var v: View? = popIcon
            while (v != null) {
                if (v.context is Activity) {
                    MyPostActionDialog(v.context as Activity).showForArticle(viewHolder?.article)
                    return
                }
                v = v.parent as? View
            }
            return
        }
        val adapterPosition  = viewHolder?.position
        // Positions 8, 2 and 9 get their own ids. Any other position, or null before bind, falls
        // back to navigationBar.
        val shareTarget = when(adapterPosition){
            8->{
                EventUtils.ShareButtonIds.moreActionList8
            }
            2->{
                EventUtils.ShareButtonIds.moreActionList2
            }
            9->{
                EventUtils.ShareButtonIds.moreActionList9
            }
            else->{
                EventUtils.ShareButtonIds.navigationBar
            }
        }
        // Does nothing when bind has not run or the holder has no action handler.
        viewHolder?.let { it.actionHandler?.showActionSheet(it.article, popIcon, shareTarget) }
    }
}
