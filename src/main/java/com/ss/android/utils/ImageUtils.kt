/*
 * Launches system activities that pick, capture and crop images, and rewrites image files so that
 * their EXIF rotation is baked into the pixels. Each launcher builds an Intent that carries the
 * output URI and optional crop extras, then reports whether the activity could be started.
 * resetPictureDegree reads the EXIF rotation, picks a power-of-two sample size from the window
 * size through getImageSampleSize and decodeSampleSize, and hands off to sampleImage. sampleImage
 * decodes, rotates and re-encodes the image as JPEG into a temp file, restores chosen EXIF tags
 * and renames the result over the target.
 */
package com.ss.android.utils

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.ss.android.utils.app.ActivityUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Suppress("KotlinConstantConditions")
object ImageUtils {
    /**
     * Returns false when the picker activity could not be started; the result then arrives under
     * requestCode.
     */
    @JvmStatic
    fun pickLocalMedia(
        activity: Activity,
        requestCode: Int = 0,
        mimes:Array<String> = arrayOf("image/*"),
        crop: Boolean = false,
        circleCrop: Boolean = false,
        aspectX: Int = 0,
        aspectY: Int = 0,
        outputX: Int = 0,
        outputY: Int = 0,
        outputUri:Uri
    ):Boolean {
        val intent = getPickLocalMediaIntent(
            activity, outputUri, mimes, crop, circleCrop, aspectX, aspectY, outputX, outputY
        )
        return activity.tryStartActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun getPickLocalMediaIntent(
        context:Context,
        outputUri:Uri,
        mimes:Array<String>,
        crop: Boolean,
        circleCrop: Boolean,
        aspectX: Int,
        aspectY: Int,
        outputX: Int,
        outputY: Int
    ):Intent {
        // From KitKat on, the document picker accepts every type and filters through
        // EXTRA_MIME_TYPES, so several MIME types can be offered at once. Older releases fall back
        // to ACTION_PICK on external images, with the types joined by spaces into one type string.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_OPEN_DOCUMENT).also {
                it.addCategory(Intent.CATEGORY_OPENABLE)
                it.type = "*/*"
                it.putExtra(Intent.EXTRA_MIME_TYPES, mimes)
            }
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).also {
                it.type = mimes.joinToString(" ")
            }
        }.apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("return-data", false)
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        }
        intent.grantUriPermission(context, outputUri)
        if (crop) intent.putExtra("crop", "true")
        if (circleCrop) intent.putExtra("circleCrop", "true")
        // Crop sizes are added only when positive, so the zero defaults leave the crop activity's
        // own defaults in place.
        if (aspectX > 0) intent.putExtra("aspectX", aspectX)
        if (aspectY > 0) intent.putExtra("aspectY", aspectY)
        if (outputX > 0) intent.putExtra("outputX", outputX)
        if (outputY > 0) intent.putExtra("outputY", outputY)
        return intent
    }

    @JvmStatic
    fun takePhoto(activity: Activity, requestCode: Int, outputUri: Uri, returnData: Boolean): Boolean {
        // The check is against this app's own package, and the camera is never launched without
        // the permission, so false then means denied.
        val hasCameraPermission = activity.packageManager.checkPermission(
            Manifest.permission.CAMERA, activity.packageName
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasCameraPermission) {
            return false
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("return-data", returnData)
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)//输出uri
        }
        // On Jelly Bean and later, the output URI also travels as the intent's clip data, next to
        // EXTRA_OUTPUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.clipData = ClipData.newUri(
                activity.contentResolver, "take_photo", outputUri
            )
        }
        intent.grantUriPermission(activity, outputUri)

        return activity.tryStartActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun cropImage(
        activity: Activity,
        requestCode: Int,
        uri: Uri,
        outputUri: Uri,
        crop: Boolean,
        circleCrop: Boolean,
        aspectX: Int,
        aspectY: Int,
        outputX: Int,
        outputY: Int
    ): Boolean {
        val intent = Intent("com.android.camera.action.CROP", uri).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("return-data", false)
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)//输出uri
            // The type must be set with setDataAndType, because setting the type alone would clear
            // the source URI given to the constructor.
            setDataAndType(uri, "image/*")
        }
        // Both URIs are granted, since the crop activity reads the source and writes the output.
        intent.grantUriPermission(activity, uri)
        intent.grantUriPermission(activity, outputUri)

        if (crop) intent.putExtra("crop", "true")
        if (circleCrop) intent.putExtra("circleCrop", "true")
        if (aspectX > 0) intent.putExtra("aspectX", aspectX)
        if (aspectY > 0) intent.putExtra("aspectY", aspectY)
        if (outputX > 0) intent.putExtra("outputX", outputX)
        if (outputY > 0) intent.putExtra("outputY", outputY)
        return activity.tryStartActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun resetPictureDegree(file: File, context: Context, useWindowSize: Boolean = true): Boolean {
        try {
            val degree = getImageRotation(file)
            // A rotation of 0 leaves the file untouched, so false can mean either that nothing was
            // needed or that rewriting failed.
            if (degree == 0) return false
            val inSampleSize = if (useWindowSize) {
                // For 90 or 270 degrees the stored image is sideways, so it is measured against
                // the window with width and height swapped.
                if (degree % 180 == 0) getImageSampleSize(
                    file, context.windowWidth, context.windowHeight
                )
                else {
                    getImageSampleSize(file, context.windowHeight, context.windowWidth)
                }
            } else 1
            // An unknown image size gives a sample size of 0, which is passed on as it stands;
            // only negative values are raised to 1.
            return sampleImage(file, context, if (inSampleSize < 0) 1 else inSampleSize, degree)
        } catch (ignore: Exception) {
            return false
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getImageRotation(file: File): Int = ExifInterface(file.path).rotationDegrees

    @JvmStatic
    @Throws(IOException::class)
    fun sampleImage(file: File, context: Context, inSampleSize: Int, rotation: Int = 0, targetFile: File = file): Boolean {
        var bitmap: Bitmap? = null
        try {
            // RGB_565 decoding with subsampling keeps memory low, and a file that cannot be
            // decoded yields false.
            bitmap = decodeRotatedBitmap(file, inSampleSize, rotation) ?: return false
            val exif = ExifInterface(file.path)
            // The output is first written to a hidden sibling, for example ".photo.jpg_sampled",
            // so a failed encode never damages the target.
            val tempFile = File(file.parent, "." + file.name + "_sampled")
            if (!FileOutputStream(tempFile).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }) return false
            val newExif = ExifInterface(tempFile.path)
            // The EXIF data is read from the source before the target is replaced. The orientation
            // tag is not among those copied, so the rotated pixels are not turned a second time.
            copyExifTags(newExif, exif)
            newExif.saveAttributes()
            // The target is deleted first so that renameTo can take its place.
            if (targetFile.exists()) targetFile.delete()
            return if (tempFile.renameTo(targetFile)) {
                ActivityUtils.notifyFileUpdated(context, targetFile.absolutePath)
                true
            } else false
        } catch (e: Throwable) {
            ErrorReporter.logError(e)
            return false
        } finally {
            bitmap?.recycle()
        }
    }

    @JvmStatic
    fun getImageSampleSize(file: File, reqWidth: Int, reqHeight: Int): Int {
        return decodeSampleSize({
            it.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.path, it)
        }, reqWidth, reqHeight)
    }

    /**
     * Starts at 1 and doubles until the halved size is at most twice the requested size in each
     * dimension. For example, 4000x3000 against 1080x1920 fails because 4000 > 2160, halves to
     * 2000x1500 with a sample size of 2, then passes. Returns 0 when the callback left no size.
     */
    @JvmStatic
    fun decodeSampleSize(
        getOutSize: (BitmapFactory.Options) -> Unit,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 0
        val options = BitmapFactory.Options()
        getOutSize(options)
        if (options.outWidth > 0 && options.outHeight > 0) {
            var width = options.outWidth
            var height = options.outHeight
            inSampleSize = 1
            while (!(width <= reqWidth shl 1 && height <= reqHeight shl 1)) {
                width = width shr 1
                height = height shr 1
                inSampleSize = inSampleSize shl 1
            }
        }
        return inSampleSize
    }

    @Suppress("DEPRECATION")
    private fun decodeRotatedBitmap(file: File, inSampleSize: Int, rotation: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        val bitmap = BitmapFactory.decodeFile(file.path, options) ?: return null
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        // The matrix rotates the decoded bitmap, so the bitmap returned is already upright.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Copies the camera model, make, time and GPS tags from src to dest.
     */
    private fun copyExifTags(dest: ExifInterface, src: ExifInterface) {
        for (tag in listOf(
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_IMG_DIRECTION,
            ExifInterface.TAG_GPS_IMG_DIRECTION_REF
        )) {
            dest.setAttribute(tag, src.getAttribute(tag))
        }
    }
}
