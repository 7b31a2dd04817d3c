/*
 * Keeps the list of account platforms, with per-platform state stored on the CoreModelItem
 * constants themselves: bound, login-selected, publish-selected, showed and expireTime. clear()
 * builds the arrays and must run first, because the other methods skip their work while the arrays
 * are null. load() and persist() move the flags to and from SharedPreferences as comma-separated
 * ids plus a JSON map of expire times, while updateAccount() and setLoginCallback() rebind
 * platforms from account data. storeAccount() picks one expired platform, records it in
 * pendingPlatform and shows a dialog whose two listeners finish and clear that choice.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.UserInfo
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.framework.AppContext
import com.ss.android.framework.page.PageUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONException
import org.json.JSONObject

object SpipePlatformManager : SpipeStorage {

    /**
     * Platforms whose binding is tracked; isCurrentUser, setLoginCallback, updateAccount and the
     * isBound reset at the end of load read only this array.
     */
    private var shareablePlatforms: Array<CoreModelItem>? = null
    /**
     * Used for lookup, persistence and the login type. After clear() it is the same array object
     * as defaultPlatforms, so its order sets the indexes that resolveLoginType encodes.
     */
    private var allPlatforms: Array<CoreModelItem>? = null
    private var defaultPlatforms: Array<CoreModelItem>? = null

    // 当前选择的平台
    private var selectedPlatform: CoreModelItem? = null

    private var quickPlatforms: Array<CoreModelItem>? = null

    // 过期提示对话框对应的平台
    internal var pendingPlatform: CoreModelItem? = null

    /**
     * ORed into every login type whose platform was found, so a match at index 0 still yields 128
     * rather than 0.
     */
    private var flagBase: Int = 128
    /**
     * Keeps the low four bits of the index, so indexes from 16 up share codes with lower ones; for
     * example, 17 gives 129, the same as 1.
     */
    private var flagMask: Int = 15

    /**
     * Picks the item set by which check passes first: isLineEnabled, then isKakaoEnabled, else the
     * default set. Flags already set on the items are not reset here.
     */
    override fun clear() {

        if (ServiceManager.getService(AccountContextProvider::class.java).isLineEnabled()) {
            shareablePlatforms = arrayOf(
                CoreModelItem.FACEBOOK,
                CoreModelItem.TWITTER,
                CoreModelItem.GOOGLE,
                CoreModelItem.LINE,
                CoreModelItem.PHONE,
                CoreModelItem.EMAIL
            )
            // In this branch defaultPlatforms is a separate array with the same items; in the
            // other branches it is a copy. Either way the items are shared, so flags set through
            // one array show in every array.
            defaultPlatforms = arrayOf(
                CoreModelItem.FACEBOOK,
                CoreModelItem.TWITTER,
                CoreModelItem.GOOGLE,
                CoreModelItem.LINE,
                CoreModelItem.PHONE,
                CoreModelItem.EMAIL
            )
        } else if (ServiceManager.getService(FeatureFlagService::class.java).isKakaoEnabled()) {
            shareablePlatforms = arrayOf(
                CoreModelItem.FACEBOOK,
                CoreModelItem.TWITTER,
                CoreModelItem.GOOGLE,
                CoreModelItem.PHONE,
                CoreModelItem.EMAIL,
                CoreModelItem.KAKAO
            )
            defaultPlatforms = shareablePlatforms?.copyOf()
        } else {
            shareablePlatforms = arrayOf(
                CoreModelItem.FACEBOOK,
                CoreModelItem.TWITTER,
                CoreModelItem.GOOGLE,
                CoreModelItem.PHONE,
                CoreModelItem.EMAIL,
                CoreModelItem.TIKTOK
            )
            defaultPlatforms = shareablePlatforms?.copyOf()
        }

        /**
         * All supported login platforms
         */
        allPlatforms = defaultPlatforms

        quickPlatforms = arrayOf(CoreModelItem.FACEBOOK, CoreModelItem.TWITTER)
    }

    /**
     * Needs a logged-in account, a non-empty id and a bound shareable platform with that id;
     * anything else returns false.
     */
    override fun isCurrentUser(platform: String): Boolean {
        val accountManager = AccountDataManager.getInstance()
        if (!accountManager.isLogin()) {
            return false
        }

        if (StringUtils.isEmpty(platform)) {
            return false
        }

        shareablePlatforms?.forEach {
            if (it.isBound && it.id == platform) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by id only, ignoring binding and selection flags, and returns false before clear()
     * has run.
     */
    override fun isAllowed(platform: String): Boolean {
        allPlatforms?.forEach {
            if (it.id == platform) {
                return true
            }
        }
        return false
    }

    override fun getUserArray(): Array<CoreModelItem>? {
        return allPlatforms
    }

    /**
     * expiredPlatform is a comma list of ids. Platforms are walked in allPlatforms order. The
     * first one that is listed and either has expireTime -1 or was stamped more than 15 days ago
     * becomes pendingPlatform and gets a dialog; after that the loop stops.
     */
    override fun storeAccount(expiredPlatform: String, context: Context?) {
        if (StringUtils.isEmpty(expiredPlatform) || context == null) {
            return
        }

        val allPlatforms = allPlatforms ?: return
        val expiredPlatforms = expiredPlatform.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var dlgPlatform = false

        for (coreModelItem in allPlatforms) {
            for (platform in expiredPlatforms) {
                if (coreModelItem.id == platform) {
                    // 15 * 24 * 3600 * 1000L is 1,296,000,000 ms, i.e. 15 days. The Int product
                    // reaches only 1,296,000 before the Long multiply, so it does not overflow.
                    // ExpiredDismissListener stamps the current time here, and updateAccount
                    // resets the value to -1 on binding.
                    if (coreModelItem.expireTime == -1L || System.currentTimeMillis() - coreModelItem.expireTime > 15 * 24 * 3600 * 1000L) {
                        pendingPlatform = coreModelItem
                        dlgPlatform = true
                    }
                }
                // Only the inner loop ends here; the outer loop decides below whether a dialog
                // follows.
                if (dlgPlatform) break
            }
            if (dlgPlatform) {
                // Without an application the dialog is skipped and dlgPlatform is reset below, so
                // a later platform may qualify and replace pendingPlatform.
                if (AppContext.application != null) {
                    if (!PageUtils.isContextAlive(context)) {
                        // Returns with pendingPlatform already set but no dialog shown.
                        return
                    }

                    val platformName = AppContext.application.getString(coreModelItem.nameRes)
                    val dialogBuilder = ViewUtils.createDialogBuilder(context)
                    // Both listeners read and clear pendingPlatform, not the expiredPlatform
                    // string they are given.
                    dialogBuilder.setPositiveButton(R.string.expire_platform_dlg_ok, ExpiredConfirmListener(expiredPlatform, context))
                    dialogBuilder.setNegativeButton(R.string.cancel, ExpiredDismissListener(expiredPlatform, context))
                    dialogBuilder.setMessage(String.format(context.getString(R.string.expire_platform_dlg_content), platformName))
                    dialogBuilder.show()
                    break
                }
            }
            // Reset so each platform is judged only on its own matches.
            dlgPlatform = false
        }
    }

    /**
     * 计算登录方式对应的类型值
     * @param hasLoggedIn 为false时返回0
     * @param platname 登录平台名称，为空时返回0
     * @return 登录方式的类型值
     */
    override fun resolveLoginType(hasLoggedIn: Boolean, platname: String): Int {
        // Example: a platname at allPlatforms index 3 gives 0 | 128 | 3 = 131; an unknown name, or
        // arrays not yet built, gives 0.
        var typeId = 0x00
        if (!hasLoggedIn) {
            return typeId
        }

        if (StringUtils.isEmpty(platname)) {
            return typeId
        }

        var index = -1
        // The index < 0 check keeps the first match if ids repeat.
        allPlatforms?.forEachIndexed { idx, it ->
            if (index < 0 && it.id == platname) {
                index = idx
            }
        }

        if (index >= 0) {
            typeId = typeId or flagBase or (index and flagMask)
        }

        return typeId
    }

    /**
     * Reads the state written by persist. Flags are only set to true here, never cleared. isBound
     * is reset for every shareable platform at the end, since binding is not stored and comes back
     * through updateAccount or setLoginCallback.
     */
    override fun load(sp: SharedPreferences) {
        //load selected platforms
        try {
            // Used as a set of ids; only the keys are checked.
            val map: HashMap<String, String> = HashMap()

            val platformString = sp.getString("platforms", null)
            val publishSelectString = sp.getString("publish_selected_platforms", null)
            // A JSON object mapping platform id to expire time in milliseconds, as written by
            // persist.
            val expireTimeString: String? = sp.getString("expire_platforms", null)

            val expiredPlatforms: JSONObject
            // Missing or empty text becomes an empty object, so no expire times are applied.
            expiredPlatforms = if (StringUtils.isEmpty(expireTimeString)) {
                JSONObject()
            } else {
                JSONObject(expireTimeString)
            }

            if (!StringUtils.isEmpty(platformString)) {
                // dropLastWhile removes only trailing empty pieces; an inner empty id matches no
                // platform.
                val array = platformString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (!array.isNullOrEmpty()) {
                    for (platform in array) {
                        map[platform] = platform
                    }

                    // Expire times are applied only here, so they are not restored when no login
                    // selection was saved.
                    applyExpiryState(map, expiredPlatforms)
                }
            }

            // Emptied so that publish ids are not mixed with login ids.
            map.clear()
            if (!StringUtils.isEmpty(publishSelectString)) {
                val selArray = publishSelectString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (!selArray.isNullOrEmpty()) {
                    for (platform in selArray) {
                        map[platform] = platform
                    }

                    markPublishSelected(map)
                }
            }
        } catch (e: Exception) {
            // Malformed JSON or any other failure stops this block partway, but the
            // showed-platform block below still runs.
            Logger.debug("SpipePlatform", "load selection exception: $e")
        }

        //load showed platform
        try {
            val map: HashMap<String, String?> = HashMap()

            val showedPlatformString = sp.getString("showed_platforms", null)
            if (!StringUtils.isEmpty(showedPlatformString)) {
                val array = showedPlatformString!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (!array.isNullOrEmpty()) {
                    for (platform in array) {
                        map[platform] = null
                    }

                    markShowed(map)
                }
            }
        } catch (e: Exception) {
            Logger.debug("SpipePlatform", "load showed platform exception: $e")
        }

        shareablePlatforms?.forEach {
            it.isBound = false
        }
    }

    private fun markPublishSelected(selectedMap: HashMap<String, String>) {
        allPlatforms?.forEach {
            if (selectedMap.containsKey(it.id)) {
                it.isPublishSelected = true
            }
        }
    }

    private fun markShowed(map: HashMap<String, String?>) {
        allPlatforms?.forEach {
            if (map.containsKey(it.id)) {
                it.isShowed = true
            }
        }
    }

    /**
     * isNull is also true for absent keys, so only ids present in the JSON change expireTime;
     * optLong falls back to -1 if the value is not a number.
     */
    private fun applyExpiryState(selectedMap: HashMap<String, String>, expiredPlatforms: JSONObject) {
        allPlatforms?.forEach {
            if (selectedMap.containsKey(it.id)) {
                it.isLoginSelected = true
            }

            if (!expiredPlatforms.isNull(it.id)) {
                it.expireTime = expiredPlatforms.optLong(it.id, -1)
            }
        }
    }

    /**
     * Login and publish selections are saved only for platforms bound right now, so the selections
     * of unbound platforms are lost on the next load.
     */
    override fun persist(editor: SharedPreferences.Editor) {
        // login selected platform
        val selPlatforms: String
        var sb = StringBuilder()
        var first = true
        allPlatforms?.forEach {
            if (it.isBound && it.isLoginSelected) {
                if (!first) {
                    sb.append(",")
                }
                sb.append(it.id)
                first = false
            }
        }

        selPlatforms = sb.toString()

        // Publish selected platform
        val selPublishPlatforms: String
        sb = StringBuilder()
        first = true
        allPlatforms?.forEach {
            if (it.isBound && it.isPublishSelected) {
                if (!first) {
                    sb.append(",")
                }
                sb.append(it.id)
                first = false
            }
        }

        selPublishPlatforms = sb.toString()

        // showed platforms
        sb = StringBuilder()
        first = true
        allPlatforms?.forEach {
            if (it.isShowed) {
                if (!first) {
                    sb.append(",")
                }
                sb.append(it.id)
                first = false
            }
        }

        val showedPlatforms = sb.toString()
        val expiredPlatforms = JSONObject()
        allPlatforms?.forEach {
            // Only positive times are written. A -1 from binding drops the entry, and load then
            // leaves that item's expireTime unchanged.
            if (it.expireTime > 0) {
                try {
                    expiredPlatforms.put(it.id, it.expireTime)
                } catch (e: JSONException) {
                }
            }
        }

        // Example: bound, login-selected items with ids a and c give "a,c"; no such items give an
        // empty string.
        editor.putString("platforms", selPlatforms)
        editor.putString("publish_selected_platforms", selPublishPlatforms)
        editor.putString("expire_platforms", expiredPlatforms.toString())
        editor.putString("showed_platforms", showedPlatforms)
    }

    /**
     * Adds bindings from the login response without clearing old ones. PHONE is bound from
     * resp.mobile or from a connect whose platform is "mobile".
     */
    override fun setLoginCallback(resp: UserInfo) {
        // 更新手机号
        if (!TextUtils.isEmpty(resp.mobile)) {
            Logger.debug("IBuzzAccount", "SpipeData: updatePlatformInfoForBuzz: " + resp.mobile)
            CoreModelItem.PHONE.isBound = true
            CoreModelItem.PHONE.mobile = resp.mobile
        }
        val connects = resp.connects
        if (connects != null) {
            for (connect in connects) {
                shareablePlatforms?.forEach {
                    if (TextUtils.equals(connect.platform, it.id)) {
                        // 对应到当前list中某个三方平台
                        Logger.debug("IBuzzAccount", "SpipeData: updatePlatformInfoForBuzz: " + connect.platform + " " + it.id + " " + it)
                        it.isBound = true
                        it.nickname = connect.name
                        it.profileUrl = connect.profileUrl
                    } else if (TextUtils.equals(connect.platform, "mobile")) {
                        CoreModelItem.PHONE.mobile = connect.name
                        CoreModelItem.PHONE.isBound = true
                    }
                }
            }
        }
    }

    /**
     * With merge false, selections are cleared and any platform present in info makes the result
     * true, since its selection was just cleared. With merge true, selections stay and changed
     * only passes through. A failed info returns before any state changes.
     */
    override fun updateAccount(changed: Boolean, info: AccountInfo, merge: Boolean): Boolean {
        var accountChanged = changed
        info.platformNames?.let { isAllowed(it) }
        if (info.failed) {
            return accountChanged
        }

        shareablePlatforms?.forEach {
            // 绑定与登录选择
            it.isBound = false
            if (!merge) {
                // 清除登录与发布选择
                if (it.isLoginSelected || it.isPublishSelected) {
                    accountChanged = true
                }

                it.isLoginSelected = false
                it.isPublishSelected = false
            }

            // 重新绑定
            val platformInfo = info.platforms[it.id]
            if (platformInfo != null) {
                it.isBound = true
                // The account's platforms carry its name there and its profile picture's URL.
                it.nickname = platformInfo.name
                it.profileUrl = platformInfo.profileUrl

                if (!merge && (!it.isLoginSelected || !it.isPublishSelected)) {
                    accountChanged = true
                }

                // A value of -1 makes storeAccount treat this platform as due for the expiry
                // dialog as soon as it is reported expired.
                it.expireTime = -1L // 绑定平台，清除失效
            }
        }

        // Overrides whatever the loop set for PHONE, so its binding follows info.mobile only.
        CoreModelItem.PHONE.isBound = !TextUtils.isEmpty(info.mobile)
        CoreModelItem.PHONE.mobile = info.mobile

        return accountChanged
    }

    /**
     * Unbinds every platform and asks AccountContextProvider to clear each one's auth. Login,
     * publish and showed flags and expire times are kept.
     */
    override fun refresh() {
        setSelectedPlatform(null)
        allPlatforms?.forEach {
            it.isBound = false
            ServiceManager.getService(AccountContextProvider::class.java).clearPlatformAuth(it.id)
        }
    }

    /**
     * Returns what setSelectedPlatform stored; refresh sets it back to null.
     */
    override fun getUser(): CoreModelItem? {
        return selectedPlatform
    }

    fun setSelectedPlatform(selected: CoreModelItem?) {
        selectedPlatform = selected
    }

    /**
     * Builds a new list on each call, in allPlatforms order; the list is empty when logged out or
     * before clear().
     */
    override fun getUserList(): List<CoreModelItem> {
        val bindedPlatforms: MutableList<CoreModelItem> = mutableListOf()
        if (AccountDataManager.getInstance().isLogin()) {
            allPlatforms?.forEach {
                if (it.isBound) {
                    bindedPlatforms.add(it)
                }
            }
        }
        return bindedPlatforms
    }
}
