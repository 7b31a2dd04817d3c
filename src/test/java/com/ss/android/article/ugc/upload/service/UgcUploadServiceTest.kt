/*
 * There are two ways in. The first test reaches the service through the app's upload API, and the
 * binding Robolectric answers with the service's own binder. The second test writes a version 6
 * tasks database with a plain SQLiteOpenHelper before it creates the service, so the service meets
 * the old file when it opens. Both tests call the service in-process, with no separate process.
 */
package com.ss.android.article.ugc.upload.service

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.init.UgcServiceConnection
import com.ss.android.article.ugc.upload.IUploadCallback
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.local.task.LocalTaskManager
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A post handed to the registered upload service API reaches the upload service through its binding: the
 * service keeps the task and tells the registered callback of it. The program's own Application starts first.
 */
@RunWith(RobolectricTestRunner::class)
class UgcUploadServiceTest {

    @Test
    fun aSubmittedPostReachesTheUploadServiceAndItsCallback() {
        val app = RuntimeEnvironment.getApplication()
        // create() runs the service's onCreate, so the binder handed out next comes from a created
        // service.
        val service = Robolectric.buildService(UgcUploadService::class.java).create().get()
        val binder = service.onBind(Intent(app, UgcUploadService::class.java))!!
        // After this, any bindService from the app to this component is answered with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UgcUploadService::class.java), binder)

        val seen = mutableListOf<UgcUploadTask>()
        // The callback is registered before the submit, so an update sent on submit is not missed.
        val api = UgcDependencies.get().getUploadService()
        api.registerCallback(object : IUploadCallback.Listener {
            override fun onTaskUpdated(task: UgcUploadTask) {
                seen.add(task)
            }
        })
        val task = UgcUploadTask(
            "trace_s", UgcImageUploadInfo(listOf(UgcImageUploadItem("/sdcard/none.jpg", 0, 0, "image/jpeg", JSONObject(), null))),
            UgcImagesPublishInfo(title = "hi", richSpans = emptyList<TitleRichContent>(), topicIds = longArrayOf(), normalParams = UgcPostNormalParams()),
            JSONObject()
        )
        api.submitTask(app, task)
        // Idling the main looper delivers the queued service connection and the work posted on it.
        // Only after this do the live data and the callback hold their values.
        shadowOf(Looper.getMainLooper()).idle()

        // A null value here would mean the binding never connected.
        val manager = UgcServiceConnection.uploadManagerLiveData.value!!
        // Exactly one task, the one submitted, is expected in the service's list.
        assertEquals(listOf(task.taskId), manager.allTasks.map { it.taskId })
        assertTrue(seen.any { it.taskId == task.taskId })
    }

    @Test
    fun aPostKeptByAnAppBeforeVersion7IsStillListedAfterTheUpgrade() {
        val app = RuntimeEnvironment.getApplication()
        // The tasks database as a version 6 app left it, holding one stopped image post.
        val old = object : SQLiteOpenHelper(app, LocalTaskManager.DB_NAME, null, 6) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE image_upload (_id INTEGER PRIMARY KEY, create_time LONG, title TEXT, title_rich_span TEXT, tag_info TEXT, permissions TEXT, event_extras TEXT, upload_status INTEGER DEFAULT 0, upload_progress INTEGER DEFAULT 0, images TEXT);")
                db.insert("image_upload", null, ContentValues().apply {
                    // The stored _id 42 is what the upgraded task list must report as the task id.
                    put("_id", 42L)
                    put("create_time", 1L)
                    put("title", "old post")
                    put("event_extras", "{}")
                    put("upload_status", 2)
                    put("images", "[]")
                })
            }

            // There is nothing to upgrade: this helper only ever creates version 6.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // Opening the database writable runs onCreate and writes the file. Both closes release it
        // before the service opens the same file.
        old.writableDatabase.close()
        old.close()

        val service = Robolectric.buildService(UgcUploadService::class.java).create().get()
        // For a binder from the same process, asInterface returns the local stub, so calls go
        // straight to the service.
        val manager = IUploadManager.Stub.asInterface(service.onBind(Intent(app, UgcUploadService::class.java))!!)

        assertEquals(listOf(42L), manager.allTasks.map { it.taskId })
        // The title must come through from the old title column.
        assertEquals("old post", manager.allTasks[0].publishInfo.title)
    }
}
