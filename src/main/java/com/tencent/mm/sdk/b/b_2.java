package com.tencent.mm.sdk.b;

import android.util.Log;

final class b_2 implements a_2.a_3 {
    public b_2() {}

    @Override
    public final void e(String str, String str2) {
        a_2.g();
    }

    @Override
    public final void f(String str, String str2) {
        a_2.g();
    }

    @Override
    public final void g(String str, String str2) {
        a_2.g();
    }

    /**
     * This is the only method that writes output. It logs at error level only when a_2.g() returns
     * 4 or less.
     */
    @Override
    public final void h(String str, String str2) {
        if (a_2.g() <= 4) {
            Log.e(str, str2);
        }
    }

    @Override
    public final int h() {
        return a_2.g();
    }
}
