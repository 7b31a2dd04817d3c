/*
 * Declares an AccountItem implementation that adds no members of its own.
 */
package com.ss.android.application.social

import com.ss.android.buzz.account.AccountItem

class EmptyAccountGate : AccountItem
