package com.ss.android.uilib.base.page.permission

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred

/**
 * 权限观察者：页面暂停后再恢复时，以当前的授权状态完成请求。
 */
class PermissionRequestObserver(
    private val flag: AtomicBoolean,
    private val deferred: CompletableDeferred<BooleanArray>,
    private val activity: Activity,
    private val permissions: Array<String>
) : DefaultLifecycleObserver {

    /**
     * flag is shared; anything holding it can arm completion.
     */
    override fun onPause(owner: LifecycleOwner) {
        flag.set(true)
    }

    /**
     * onResume completes only after flag was set. An onResume with no earlier onPause leaves the
     * deferred pending.
     */
    override fun onResume(owner: LifecycleOwner) {
        // 只有之前暂停过才完成
        if (flag.get()) {
            owner.lifecycle.removeObserver(this)
            deferred.complete(activity.arePermissionsGranted(permissions))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes the observer without completing, so the deferred may never complete.
        owner.lifecycle.removeObserver(this)
    }
}
