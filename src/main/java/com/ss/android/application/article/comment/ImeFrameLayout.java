/*
 * Reports soft-keyboard changes and the Back key to a single ImeEventListener. It watches the
 * view's own size and intercepts keys before the input method sees them. onSizeChanged infers
 * shown or hidden from how the height moved, and dispatchKeyEventPreIme turns a complete Back
 * press into onBackPressed. Both hand their callbacks to mHandler.post rather than calling
 * directly, and read mEventListener when the callback runs, so a listener cleared in between is
 * not called.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.utils.kit.Logger;

import java.util.Locale;

/**
 * IME事件监听
 */
public class ImeFrameLayout extends FrameLayout
    implements MessageHandler2.FragmentCallback {

    ImeEventListener mEventListener;

    private MessageHandler2 mHandler = new MessageHandler2(this);

    public interface ImeEventListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        void onBackPressed();
    }

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs,
            defStyle);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        mEventListener = listener;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug("ImeFrameLayout", String
                .format(Locale.getDefault(), "h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w, h,
                    oldw, oldh));
        }
        if (null == mEventListener) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final ImeEventListener listener = mEventListener;
                if (listener == null) {
                    return;
                }
                // A shrink of more than 100 px counts as the keyboard opening; for example, oldh
                // 1800 to h 1000 gives 800.
                if (oldh - h > 100) {
                    listener.onKeyboardShown();
                }
                // Closing is judged against the full display height instead: with a 1920 px
                // display, h 1800 leaves 120, under 150. oldh 0 marks the first layout, which is
                // never reported as hidden.
                if (oldh != 0 && getWindowHeight() - h < 150) {
                    listener.onKeyboardHidden();
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (isInEditMode()) {
            return false;
        }
        if (Logger.isDebug()) {
            Logger.debug("ImeFrameLayout", "dispatchKeyEventPreIme(" + event + ")");
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final KeyEvent.DispatcherState ds = getKeyDispatcherState();
            if (ds != null) {
                // The first down press, not an auto-repeat, only starts tracking and is consumed.
                // The up of that same tracked, uncanceled press fires onBackPressed. Returning
                // true from pre-IME dispatch keeps the event from the input method, so the
                // keyboard does not close on its own. Repeats and untracked events fall through to
                // super.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    ds.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && ds
                    .isTracking(event)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEventListener != null) {
                                mEventListener.onBackPressed();
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @SuppressWarnings("deprecation")
    int getWindowHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getHeight();
    }

    /**
     * Empty, because mHandler is used here only to post Runnables, not to send messages.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
