// Stand-in for the account SDK's bind callback (outside code, served by no registry), kept under
// the name its caller uses: a(result, ...) the bind was refused (the account is taken), b(result)
// the bind failed, c(result) the bind succeeded.
package com.ss.android.account;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.e;

public abstract class d extends a_2<e> {
    public abstract void a(e result, String p1, String p2, String p3);

    public abstract void b(e result);

    public abstract void c(e result);

    /** One answer of a bind: c when it succeeded, else b. */
    @Override
    public void a(e result) {
        if (result != null && result.a) {
            c(result);
        } else {
            b(result);
        }
    }
}
