/*
 * Hosts MeFragment inside a slide-back activity. onCreate puts the fragment into the
 * native_profile_layout container, passing on the launch intent's extras plus an is_from_me_tab
 * flag. initViews extends the base setup by wiring the back view to finish the activity. A result
 * code of 3290 from a launched activity also closes this screen.
 */
package com.ss.android.application.app.nativeprofile.proflietab.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.android.application.app.mainpage.MeFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class MeActivity: AbsSlideBackActivity() {
    companion object {
    }
    private var profileBackView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val meFragment = MeFragment()
        // Uses the intent's extras when present, else a new Bundle, so the flag below always has a
        // bundle to go into.
        val bundle = if (intent != null) intent.extras ?: Bundle() else Bundle()
        bundle.putBoolean("is_from_me_tab", true)
        meFragment.arguments = bundle
        // replace removes any fragment already in the container before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.native_profile_layout, meFragment).commit()
    }

    override fun initViews() {
        super.initViews()
        rootView =  findViewById<View>(R.id.root_view)
        profileBackView =  findViewById<View>(R.id.profile_back)
        profileBackView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This activity finishes for that result code whatever the request code is, and super
        // still receives the result afterwards.
        if (resultCode == 3290) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = R.layout.me_activity
}
