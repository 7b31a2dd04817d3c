/*
 * Shows a privacy settings screen that is started for result with a BuzzGroupPermission extra and
 * returns an edited BuzzGroupPermission when the user leaves. onCreate styles the status bar,
 * inflates the layout, creates the adapter and then fills it with a single comment-setting row
 * built from the incoming extra. The SettingItem objects held by SettingAdapter are the shared
 * state: SettingViewHolder writes switch changes into them, and setPermissionResult reads them
 * back through findItem. Both exit paths, the title bar back button and the system back key, set
 * the result before the activity finishes.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.framework.page.ArticleAbsActivity

class OpinionPrivacySettingActivity : ArticleAbsActivity() {

    private lateinit var backButton: View
    private lateinit var settingList: RecyclerView

    /**
     * The activity reads the switch state from this adapter when it builds its result, so it must
     * be created before any exit path runs.
     */
    private lateinit var settingListAdapter: SettingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        setContentView(R.layout.opinion_privacy_setting_activity)
        initViews()
        // Must run after initViews, which assigns the lateinit settingListAdapter; in the other
        // order, setItems would throw UninitializedPropertyAccessException.
        initSettingList()
    }

    private fun initViews() {
        backButton = findViewById(R.id.opinion_privacy_title_bar_back)
        settingList = findViewById(R.id.opinion_privacy_setting_list)

        settingListAdapter = SettingAdapter()
        settingList.adapter = settingListAdapter
        settingList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        backButton.setOnClickListener {
            // The result is set before finish so that the caller receives it.
            setPermissionResult()
            finish()
        }
    }

    private fun initSettingList() {
        // The extra may be absent, leaving permission null, and the switch then starts off.
        val permission = intent?.getParcelableExtra<BuzzGroupPermission>(PRIVACY_SETTING_PARCEL_KEY)
        val items = ArrayList<SettingItem>()

        // Only a commentPermission of exactly 3 starts the switch on; 1, any other value or no
        // extra at all starts it off.
        val commentPermissionValue = permission != null && permission.commentPermission == 3
        items.add(
            SettingItem(
                SETTING_TYPE_COMMENT,
                R.layout.opinion_privacy_setting_item_vh,
                commentPermissionValue,
                getString(R.string.opinion_privacy_comment_setting_title),
                getString(R.string.opinion_privacy_comment_setting_desc)
            )
        )

        settingListAdapter.setItems(items)
    }

    override fun onBackPressed() {
        // setResult must come before super.onBackPressed finishes the activity, or the caller
        // would not get the data.
        setPermissionResult()
        super.onBackPressed()
    }

    private fun setPermissionResult() {
        val intent = Intent()
        // A new object is built rather than editing the incoming one, so only commentPermission
        // comes from the screen and every other field keeps its no-arg constructor default.
        val permission = BuzzGroupPermission()
        val commentItem = settingListAdapter.findItem(SETTING_TYPE_COMMENT)
        // With no comment row, commentPermission keeps its default; the result is RESULT_OK in
        // every case, even if nothing changed.
        if (commentItem != null) {
            // Maps back to the values read in initSettingList: on gives 3, off gives 1.
            permission.commentPermission = if (commentItem.checked) 3 else 1
        }
        intent.putExtra(PRIVACY_SETTING_PARCEL_KEY, permission)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Applied only on API 23 and later, where the light status bar flag exists; any error is
     * swallowed so the screen still opens with the default bar.
     */
    private fun setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = ContextCompat.getColor(this@OpinionPrivacySettingActivity, R.color.white)
                    // Assigning replaces every other systemUiVisibility flag with this one.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * checked is a var because SettingViewHolder writes user toggles into it, and layoutId also
     * serves as the adapter's view type.
     */
    class SettingItem(
        val type: String,
        val layoutId: Int,
        var checked: Boolean,
        val title: String,
        val desc: String
    )

    companion object {
        /**
         * The same key carries both the incoming permission and the returned result.
         */
        private const val PRIVACY_SETTING_PARCEL_KEY = "privacy_setting_parcel_key"
        private const val SETTING_TYPE_COMMENT = "comment_setting"

        fun start(activity: Activity, requestCode: Int, permissions: BuzzGroupPermission) {
            activity.startActivityForResult(
                Intent(activity, OpinionPrivacySettingActivity::class.java)
                    .putExtra(PRIVACY_SETTING_PARCEL_KEY, permissions),
                requestCode
            )
        }
    }
}
