/*
 * Supplies the Buzz presenters for PresenterFactory. The account-list presenter is given a login
 * presenter built by createLoginPresenter.
 */
package com.ss.android.buzz.login.register

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.ss.android.buzz.account.AccountContracts
import com.ss.android.buzz.account.BuzzAccountListPresenter

/**
 * Presenter implement for Buzz scenario
 */
class BuzzPresenterFactory : PresenterFactory {
    /**
     * Each call builds a new login presenter and passes it to the account list, together with the
     * same context and fragment manager.
     */
    override fun createAccountListPresenter(context: Context, supportFragmentManager: FragmentManager): AccountContracts.AccountListPresenter {
        return BuzzAccountListPresenter(
            context,
            createLoginPresenter(context, supportFragmentManager),
            supportFragmentManager
        )
    }

    override fun createLoginPresenter(context: Context, supportFragmentManager: FragmentManager): LoginContract.LoginPresenter {
        return BuzzLoginPresenter(context, supportFragmentManager)
    }
}
