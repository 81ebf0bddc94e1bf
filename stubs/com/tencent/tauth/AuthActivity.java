// Stand-in for the QQ open SDK's AuthActivity (plain): the screen the SDK needs declared in the
// manifest to answer QQ's sign-in callback; with no QQ app nothing calls it, and it closes at once.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
