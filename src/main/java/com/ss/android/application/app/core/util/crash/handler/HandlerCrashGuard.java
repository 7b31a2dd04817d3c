/*
 * Stops a set of known system exceptions, thrown while ActivityThread's H handler processes
 * messages, from crashing the process on devices below Android O. install reflects into
 * ActivityThread, takes its H handler and that handler's existing Handler.Callback, and puts a
 * SafeCallback in front of them. SafeCallback first reports selected message kinds to
 * SystemMessageHook. It then runs the old callback and the handler inside a try block and matches
 * any throwable against five filters. Matched throwables are dropped silently; all others are sent
 * to ThrowableReporter instead of propagating.
 */
package com.ss.android.application.app.core.util.crash.handler;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.g;
import com.bytedance.common.utility.reflect.b;
import com.ss.android.framework.statistic.ThrowableReporter;

public class HandlerCrashGuard {

    /**
     * This is the public entry point. Nothing happens on Android O or later, and a reflection
     * failure only prints a stack trace, so calling it never throws to the caller.
     */
    public static void install() {
        installHandlerCallback();
    }

    /**
     * Below Android O, wraps the callback of ActivityThread's H handler so that known system crashes are swallowed.
     */
    private static void installHandlerCallback() {
        // The whole lookup sits in one catch-all block. If ActivityThread, its H class or the
        // fields cannot be reached, the stack trace is printed and startup continues without the
        // guard.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                b activityThreadClsWrapper = b.a(Class.forName("android.app.ActivityThread"));
                b currentThreadWrapper = activityThreadClsWrapper.b("currentActivityThread");
                if (currentThreadWrapper != null) {
                    Class<?> handlerClazz = Class.forName("android.app.ActivityThread$H");
                    b thread_mH_wrapper =
                            currentThreadWrapper.a("mH", new Class[]{handlerClazz});
                    Handler mHandler = (Handler) thread_mH_wrapper.a();
                    if (mHandler != null) {
                        b mHandlerwrapper = b.a(mHandler);
                        b mCallback_wrapper =
                                mHandlerwrapper.a("mCallback", new Class[]{Handler.Callback.class});
                        // The callback already present on mH is kept and handed to SafeCallback,
                        // so whatever it did still runs first for each non-null message.
                        Handler.Callback callback = (Handler.Callback) mCallback_wrapper.a();
                        mHandlerwrapper.a("mCallback", new SafeCallback(mHandler, callback));
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    private static class SafeCallback implements Handler.Callback {

        Handler handler;
        Handler.Callback wrappedCallback;

        public SafeCallback(Handler handler, Handler.Callback callback) {
            this.handler = handler;
            this.wrappedCallback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // A null message cannot be matched or reported, so it goes straight to the old
            // callback. When there is no old callback, the result is false.
            if (msg == null) {
                return wrappedCallback != null && wrappedCallback.handleMessage(msg);
            }

            try {
                // Notifying SystemMessageHook has its own try block, so a failure there is
                // reported but does not stop the message from being handled below.
                switch (msg.what) {
                    case 104: //Handle STOP_ACTIVITY msg
                        SystemMessageHook.onMessage("STOP_ACTIVITY");
                        break;
                    case 103: // Handle STOP_ACTIVITY msg
                        SystemMessageHook.onMessage("STOP_ACTIVITY");
                        break;
                    case 115: //Handle SERVICE_ARGS msg
                        SystemMessageHook.onMessage("SERVICE_ARGS");
                        break;
                    case 116: //Handle STOP_SERVICE msg
                        SystemMessageHook.onMessage("STOP_SERVICE");
                        break;
                    case 137: //Handle SLEEPING msg
                        SystemMessageHook.onMessage("SLEEPING");
                        break;
                }
            } catch (Throwable t) {
                ThrowableReporter.reportThrowable(new RuntimeException("Fail Handle Msg: " + msg.toString(), t));
            }

            try {
                // Handler.dispatchMessage skips handleMessage when the callback returns true. This
                // method therefore calls handler.handleMessage itself inside the try and then
                // returns true. The message runs once, and any exception it throws lands in the
                // catch below instead of reaching the looper.
                boolean handled =  wrappedCallback != null && wrappedCallback.handleMessage(msg);
                if(handled) {
                    return true;
                }

                if(handler != null) {
                    handler.handleMessage(msg);
                }
                return true;

            } catch (Throwable ex) {
                // Every throwable ends in true; the filters only decide whether it is dropped
                // silently or reported first. For example, a SecurityException whose message
                // contains "cannot kill pkg:" is dropped, while an IllegalStateException is
                // wrapped with the message text and reported.
                if (isVirtualAppException(ex)) {
                    return true;
                } else if (isRemoteServiceException(ex)) {
                    return true;
                } else if (isSecurityKillException(ex)) {
                    return true;
                } else if (isResourcesNullPointer(ex)) {
                    return true;
                } else if (isUnknownServiceStartResult(ex)) {
                    return true;
                }

                ThrowableReporter.reportThrowable(new RuntimeException("Fail Handle Msg: " + msg.toString(), ex));
                return true;
            }
        }

        /**
         * When the app runs inside a VirtualApp container, any exception is swallowed.
         */
        private boolean isVirtualAppException(Throwable ex) {
            if (ex == null) {
                return false;
            }
            try {
                // The container is detected only by whether this class loads. A
                // ClassNotFoundException is the expected outcome in an ordinary install and just
                // logs.
                Class<?> clazz = Class.forName("com.lody.virtual.client.local.VActivityManager");
                if (clazz != null) {
                    return true;
                }
            } catch (ClassNotFoundException ex1) {
                g.c("VirtualAppException", "Not virtual app exception.");
            } catch (Throwable ex2) {
                ex2.printStackTrace();
            }
            return false;
        }

        /**
         * RemoteServiceException with a "Bad notification" message.
         */
        private boolean isRemoteServiceException(Throwable ex) {
            if (ex == null) {
                return false;
            }
            try {
                // The class name is compared exactly, so a subclass of the named exception does
                // not match. A null message makes getMessage().trim() throw a
                // NullPointerException, which the catch turns into false. The other string filters
                // behave the same way.
                final String exName = ex.getClass().getName();
                if ("android.app.RemoteServiceException".equals(exName) &&
                        ex.getMessage().trim().startsWith("Bad notification")) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }

        /**
         * SecurityException with a "cannot kill pkg:" message.
         */
        private boolean isSecurityKillException(Throwable ex) {
            if (ex == null) {
                return false;
            }
            try {
                final String exName = ex.getClass().getName();
                if ("java.lang.SecurityException".equals(exName) &&
                        ex.getMessage().trim().indexOf("cannot kill pkg:") != -1) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }

        /**
         * NullPointerException thrown from Resources.getAssets().
         */
        private boolean isResourcesNullPointer(Throwable ex) {
            if (ex == null) {
                return false;
            }
            try {
                final String exName = ex.getClass().getName();
                if ("java.lang.NullPointerException".equals(exName) &&
                        ex.getMessage().trim().contains("android.content.res.Resources.getAssets()")) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }

        /**
         * IllegalArgumentException: Unknown service start result
         */
        private boolean isUnknownServiceStartResult(Throwable ex) {
            if (ex == null) {
                return false;
            }
            try {
                final String exName = ex.getClass().getName();
                if ("java.lang.IllegalArgumentException".equals(exName) &&
                        ex.getMessage().trim().contains("Unknown service start result")) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    }
}
