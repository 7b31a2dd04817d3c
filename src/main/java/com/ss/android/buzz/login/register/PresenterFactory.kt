/*
 * Declares the two factory methods that turn a Context and a FragmentManager into an account-list
 * presenter and a login presenter.
 */
package com.ss.android.buzz.login.register

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.ss.android.buzz.account.AccountContracts

/**
 * Presenter implement interface
 */
interface PresenterFactory {
    fun createAccountListPresenter(context: Context, supportFragmentManager: FragmentManager): AccountContracts.AccountListPresenter

    fun createLoginPresenter(context: Context, supportFragmentManager: FragmentManager): LoginContract.LoginPresenter
}
