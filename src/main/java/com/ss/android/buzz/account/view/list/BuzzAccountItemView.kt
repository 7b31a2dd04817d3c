/*
 * Row view for one platform account, with a title naming the platform and a detail line. The
 * detail shows the linked nickname, the phone number, or a not-linked label.
 * PlatformAccountViewBinder creates one of these per view holder and calls bind again each time
 * the row shows a new item.
 */
package com.ss.android.buzz.account.view.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.uilib.utils.ViewUtils
import kotlin.math.roundToInt

class BuzzAccountItemView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0)
  : ConstraintLayout(context, attrs, defStyleAttr) {

  init {
    View.inflate(context, R.layout.buzz_account_item_view, this)

    // Example: 48dp at density 2.0 gives a 96px row.
    val height = ViewUtils.dpToPx(context, 48f).roundToInt()
    // Full width with a fixed height, set before the row has a parent.
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
  }

  fun bind(item: AccountListItem.PlatformAccountItem) {
    val name = findViewById<TextView>(R.id.title)!!
    // FACEBOOK, TWITTER, GOOGLE and TIKTOK show the nickname when bound, and PHONE shows the
    // number. Any other CoreModelItem leaves the title and detail unchanged, so a reused row keeps
    // the texts it showed before.
    when (item.platformItem) {
      CoreModelItem.FACEBOOK -> {
        name.text = context.getString(R.string.buzz_account_management_facebook_account)
        showLinkedDetail(item.platformItem)
      }
      CoreModelItem.TWITTER -> {
        name.text = context.getString(R.string.buzz_account_management_twitter_account)
        showLinkedDetail(item.platformItem)
      }
      CoreModelItem.GOOGLE -> {
        name.text = context.getString(R.string.buzz_account_management_google_account)
        showLinkedDetail(item.platformItem)
      }
      CoreModelItem.TIKTOK -> {
        name.text = context.getString(R.string.buzz_account_management_tiktok_account)
        showLinkedDetail(item.platformItem)
      }
      CoreModelItem.PHONE -> {
        name.text = context.getString(R.string.buzz_account_management_phone)
        showPhoneDetail(item.platformItem)
      }
      else -> {
        // Ignored
      }
    }
  }

  /**
   * For a bound phone the detail is item.mobile. Otherwise it is the same not-linked string used
   * by showLinkedDetail.
   */
  private fun showPhoneDetail(item: CoreModelItem) {
    val detail = findViewById<TextView>(R.id.detail)!!
    if (item.isBound) {
      detail.text = item.mobile
    } else {
      detail.text = context.getString(R.string.buzz_account_management_status_not_linked)
    }
  }

  /**
   * For a bound account the detail is item.nickname. Otherwise it is the not-linked string.
   */
  private fun showLinkedDetail(item: CoreModelItem) {
    val detail = findViewById<TextView>(R.id.detail)!!
    if (item.isBound) {
      detail.text = item.nickname
    } else {
      detail.text = context.getString(R.string.buzz_account_management_status_not_linked)
    }
  }
}
