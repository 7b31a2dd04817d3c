// Stand-in for the common utility WeakHandler under its obfuscated name a.e (not served
// by any registry); a_2 is its IHandler.
package com.bytedance.common.utility.a;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.handler.WeakHandler;

public class e extends WeakHandler {

    public interface a_2 extends WeakHandler.IHandler {
        void handleMsg(Message msg);
    }

    public e(a_2 handler) {
        super(handler);
    }

    public e(Looper looper, a_2 handler) {
        super(looper, handler);
    }
}
