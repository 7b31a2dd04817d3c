/*
 * Lets the user crop an image passed in the launching intent and returns the saved crop to the
 * caller. onCreate lays out the screen, configures the crop view from the intent extras, then
 * wires the two buttons. The complete button shows a progress dialog and asks the crop view to
 * write a JPEG to a new cache file. The crop view then calls back either onCroppedSuccess or
 * onError; both dismiss the dialog, set a result and finish.
 */
package com.ss.android.buzz.social.crop

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.base.BuzzAbsSlideCloseActivity
import com.ss.android.framework.AppInit
import com.ss.android.uilib.cropiwa.AspectRatio
import com.ss.android.uilib.cropiwa.CropIwaView
import com.ss.android.uilib.cropiwa.config.CropIwaSaveConfig
import com.ss.android.uilib.cropiwa.shape.CropIwaExpandRectShape
import com.ss.android.uilib.cropiwa.shape.CropIwaOvalButRectShape
import java.io.File

class ImageCropActivity : BuzzAbsSlideCloseActivity(), CropIwaView.CropSaveCompleteListener, CropIwaView.ErrorListener {

    /**
     * Created in setupProgressDialog during onCreate, before either button can be tapped, so it is
     * set before any click or crop callback uses it.
     */
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)

        initCropView()
        setupProgressDialog()

        findViewById<ImageView>(R.id.cancel_btn).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.complete_btn).setOnClickListener {
            progressDialog.show()
            // A new output Uri is made on each tap, and 80 is the JPEG quality on the 0 to 100
            // scale.
            findViewById<CropIwaView>(R.id.crop_view).crop(
                CropIwaSaveConfig
                    .Builder(
                        createOutputUri()
                    )
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setQuality(80)
                    .build()
            )
        }
    }

    private fun setupProgressDialog() {
        progressDialog = ProgressDialog(this)
        val drawable = AppInit.sApplication
            .resources
            .getDrawable(R.drawable.account_modify_prograss_bg)
        progressDialog.setProgressDrawable(drawable)
        progressDialog.setCancelable(true)
    }

    private fun createOutputUri(): Uri {
        val time = System.currentTimeMillis()
        // The name is the current time in milliseconds, so a tap at 1700 ms writes "1700.jpg"
        // inside the "head/" cache directory.
        val cacheFile = File(WebViewHelper.getNamedCacheDir(this, "head/"), "$time.jpg")
        return Uri.fromFile(cacheFile)
    }

    private fun initCropView() {
        // A missing extra, or one that is not a Uri, leaves imageUri null because the cast is a
        // safe cast.
        val imageUri = intent.getParcelableExtra<Parcelable>("ImageUri") as? Uri
        val cropShape = intent.getStringExtra("cropShape")
        findViewById<CropIwaView>(R.id.crop_view).setImageUri(imageUri)
        // The first apply block edits the overlay config, and the trailing apply() call, a method
        // of that config, pushes it to the view.
        findViewById<CropIwaView>(R.id.crop_view).configureOverlay()
            .apply {
                if (cropShape != null) {
                    // Only "circle" and "expand_rectangle" change the shape; a null or any other
                    // value keeps the overlay's default shape.
                    when (cropShape) {

                        "circle" -> {
                            // overlay shape
                            shape = CropIwaOvalButRectShape(findViewById<CropIwaView>(R.id.crop_view).configureOverlay())
                        }

                        "expand_rectangle" -> {
                            // overlay shape
                            shape = CropIwaExpandRectShape(findViewById<CropIwaView>(R.id.crop_view).configureOverlay())

                            // set aspect ratio
                            setAspectRatio(AspectRatio(45, 17))
                            setCropScale(1f)
                        }
                    }
                }

                // optional configuration
                isBorderScalable = false
                isGuideVisible = false
            }
            .apply()

        // Both listeners are this activity, which routes a finished or failed crop into
        // onCroppedSuccess or onError.
        findViewById<CropIwaView>(R.id.crop_view).setCropSaveCompleteListener(this)
        findViewById<CropIwaView>(R.id.crop_view).setErrorListener(this)
    }

    override fun onCroppedSuccess(croppedUri: Uri?) {
        progressDialog.dismiss()
        val resultIntent = Intent().apply {
            data = croppedUri
        }
        // The cropped Uri travels back in the result intent's data field, and it may be null.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onError(throwable: Throwable?) {
        progressDialog.dismiss()
        // Failure is reported with result code 2, which differs from RESULT_OK, and no data
        // intent.
        setResult(2)
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Each touch-down turns side-slip off before the event is dispatched, so it is already
            // off for the gesture that follows.
            setSideslipEnabled(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
