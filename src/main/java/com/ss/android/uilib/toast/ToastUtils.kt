/*
 * Every show, showToast and showText style call ends in the eight-argument show. That method wraps
 * the work in a Runnable, which runs at once on the main thread and is posted to a main-looper
 * Handler from any other thread. The Runnable resolves the context, the message and the icon, then
 * builds and shows the toast. The context comes from init once it has been called, and from the
 * AppContext service on every toast before that. The other names only forward, with zeros and
 * nulls for the arguments they lack.
 */
package com.ss.android.uilib.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.context.AppContext

/**
 * Toasts on the application's context, from any thread (they are shown on the main thread). A
 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Empty text shows nothing.
 */
object ToastUtils {

    /**
     * This Handler is built on first use and bound to the main looper, so posted toasts run on the
     * main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Volatile, so a context set by init on one thread is seen by a toast built on another.
     */
    @Volatile
    private var appContext: Context? = null

    /**
     * The getter is read anew for each toast: while appContext is null, the service is asked every
     * time.
     */
    private val context: Context
        get() = appContext ?: ServiceManager.getService(AppContext::class.java).getContext()

    /** Toasts then use the application's context without asking the context service. */
    @JvmStatic
    fun init(context: Context) {
        // The application context is stored rather than a page's own context. The given context is
        // kept only when it has no application context.
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun show(text: String?, duration: Int) = show(0, null, 0, text, duration, 0, 0, 0)

    @JvmStatic
    fun show(textRes: Int, duration: Int) = show(0, null, textRes, null, duration, 0, 0, 0)

    @JvmStatic
    fun show(iconRes: Int, textRes: Int, duration: Int) = show(iconRes, null, textRes, null, duration, 0, 0, 0)

    @JvmStatic
    fun show(icon: Drawable?, textRes: Int, duration: Int) = show(0, icon, textRes, null, duration, 0, 0, 0)

    @JvmStatic
    fun show(icon: Drawable?, text: String?, duration: Int) = show(0, icon, 0, text, duration, 0, 0, 0)

    /**
     * The text is [text], or the string [textRes] when [text] is null; the icon is [icon], or the
     * drawable [iconRes] when it is not 0. A [gravity] of 0 keeps the system's place.
     */
    @JvmStatic
    fun show(
        iconRes: Int, icon: Drawable?, textRes: Int, text: String?,
        duration: Int, gravity: Int, xOffset: Int, yOffset: Int
    ) {
        val runnable = Runnable {
            val ctx = context
            // A non-null text wins over textRes. An empty text stays empty and shows nothing. With
            // text null and textRes 0 the message is null and nothing shows.
            val message = text ?: if (textRes != 0) ctx.getString(textRes) else null
            if (message.isNullOrEmpty()) return@Runnable
            // Any value other than LENGTH_LONG, for example 5 or -1, gives a short toast.
            val length = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            // A passed Drawable wins over iconRes, and iconRes is only loaded when icon is null.
            val image = icon ?: if (iconRes != 0) ctx.resources.getDrawable(iconRes, ctx.theme) else null
            val toast = Toast.makeText(ctx, message, length)
            if (image != null) {
                // The custom view replaces the default toast layout, which is why iconView draws
                // the message itself.
                toast.view = iconView(ctx, image, message)
            }
            // The offsets are only used when a gravity is given.
            if (gravity != 0) {
                toast.setGravity(gravity, xOffset, yOffset)
            }
            toast.show()
        }
        // On the main thread the toast is shown before show returns; from another thread it shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    private fun iconView(context: Context, icon: Drawable, message: String): LinearLayout {
        // This is 12 dp in pixels: at density 2.0 it is 24 px on each side.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            // Semi-transparent black behind white text.
            setBackgroundColor(0xCC000000.toInt())
            addView(android.widget.ImageView(context).apply { setImageDrawable(icon) })
            addView(TextView(context).apply {
                text = message
                setTextColor(0xFFFFFFFF.toInt())
            })
        }
    }

    /**
     * These showToast overloads forward to show unchanged, argument for argument.
     */
    @JvmStatic
    fun showToast(text: String?, duration: Int) = show(text, duration)

    @JvmStatic
    fun showToast(textRes: Int, duration: Int) = show(textRes, duration)

    @JvmStatic
    fun showToast(iconRes: Int, textRes: Int, duration: Int) = show(iconRes, textRes, duration)

    @JvmStatic
    fun showToast(
        iconRes: Int, icon: Drawable?, textRes: Int, text: String?,
        duration: Int, gravity: Int, xOffset: Int, yOffset: Int
    ) = show(iconRes, icon, textRes, text, duration, gravity, xOffset, yOffset)

    @JvmStatic
    fun showText(text: String?, duration: Int) = show(text, duration)

    @JvmStatic
    fun showTextToast(text: String?, duration: Int) = show(text, duration)

    @JvmStatic
    fun showTextRes(textRes: Int, duration: Int) = show(textRes, duration)

    @JvmStatic
    fun showRes(textRes: Int, duration: Int) = show(textRes, duration)

    @JvmStatic
    fun showToastWithIcon(textRes: Int, duration: Int) = show(textRes, duration)
}
