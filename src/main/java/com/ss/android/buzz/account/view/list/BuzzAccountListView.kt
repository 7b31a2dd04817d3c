/*
 * Account-management screen content: a title bar over a RecyclerView of AccountListItem rows
 * supplied by an AccountListPresenter. bindPresenter attaches this view to the presenter, sets up
 * the adapter, binders and dividers, sets the title, and finally asks the presenter to refresh.
 * The presenter answers through setAccounts, which replaces the whole list, so no rows appear
 * until bindPresenter has run.
 */
package com.ss.android.buzz.account.view.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.AccountContracts.AccountListPresenter
import com.ss.android.buzz.account.AccountContracts.AccountListView
import com.ss.android.buzz.i.SafeMultiTypeAdapter
import com.ss.android.buzz.view.TitleBarView
import com.ss.android.uilib.recyclerview.DividerDecoration

class BuzzAccountListView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0)
  : ConstraintLayout(context, attrs, defStyleAttr), AccountListView {

  lateinit var presenter: AccountListPresenter

  /**
   * One adapter for the life of the view; it holds both the binder registrations and the current
   * items.
   */
  val adapter = SafeMultiTypeAdapter()

  override fun getCtx(): Context = context

  val titleBar: TitleBarView

  init {
    View.inflate(context, R.layout.buzz_account_list_view, this)
    titleBar = findViewById(R.id.title_bar_layout)
  }

  fun bindPresenter(presenter: AccountListPresenter) {
    // Attached first, so the presenter already has a view to call setAccounts on when
    // refreshAccounts delivers results.
    presenter.attachView(this)
    findViewById<RecyclerView>(R.id.recycler_view)!!.run {
      adapter = this@BuzzAccountListView.adapter
      layoutManager = LinearLayoutManager(context)
      this@BuzzAccountListView.adapter.run {
        // Each item class maps to its own binder. Both binders are registered before the refresh,
        // so the first list can be shown.
        register(AccountListItem.PlatformAccountItem::class.java, PlatformAccountViewBinder(presenter))
        register(AccountListItem.OtherAccountsItem::class.java, OtherAccountsViewBinder())
      }
      addItemDecoration(DividerDecoration(context))
    }

    titleBar.setTitleText(context.getString(R.string.buzz_account_management_title))

    // Starts the load that ends in setAccounts.
    presenter.refreshAccounts()
  }

  override fun setAccounts(items: List<AccountListItem>) {
    adapter.apply {
      setItems(items)
      // Notifies a full change, so every visible row is rebound with no diffing.
      notifyDataSetChanged()
    }
  }
}
