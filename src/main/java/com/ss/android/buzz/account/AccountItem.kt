/*
 * Declares an empty marker type for account entries.
 */
package com.ss.android.buzz.account

interface AccountItem
