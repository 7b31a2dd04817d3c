/*
 * Draws a picture into a pooled bitmap of the same size, filled only inside a rounded-rect path,
 * so the corners stay transparent. equals, hashCode and the disk cache key all come from the
 * radii, so two instances with the same radii share cached results.
 */
package com.ss.android.framework.imageloader.glideloader.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds a picture's corners: [radii] holds x and y radius of each corner, clockwise from top left,
 * as [Path.addRoundRect] takes them.
 */
class RoundedCornersTransformation(private val radii: FloatArray) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the input's size, not outWidth by outHeight. A bitmap with no config
        // gets ARGB_8888.
        val result = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val path = Path()
        // addRoundRect reads eight values. For example, 16,16,16,16,0,0,0,0 rounds only the top
        // corners, by 16 pixels.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornersTransformation && radii.contentEquals(other.radii)

    override fun hashCode(): Int = ID.hashCode() * 31 + radii.contentHashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(com.bumptech.glide.load.Key.CHARSET))
        // Four bytes per float, so eight radii add 32 bytes after the id's bytes.
        val buffer = ByteBuffer.allocate(radii.size * 4)
        radii.forEach { buffer.putFloat(it) }
        messageDigest.update(buffer.array())
    }

    companion object {
        private const val ID = "com.ss.android.framework.imageloader.glideloader.transformation.RoundedCornersTransformation"
    }
}
