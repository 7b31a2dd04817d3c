/*
 * Row kinds for the account list: one row per platform account, plus a single data-free "other
 * accounts" row.
 */
package com.ss.android.buzz.account.view.list

import com.ss.android.coremodel.CoreModelItem

sealed class AccountListItem {
  class PlatformAccountItem(val platformItem: CoreModelItem) : AccountListItem()
  object OtherAccountsItem : AccountListItem()
}
