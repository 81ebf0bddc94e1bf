// Stand-in for the QQ open SDK's AuthActivity (plain): the page QQ sign-in answers to; nobody signs
// in here, so it closes at once. The manifest names it, as the SDK's createInstance check asks.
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
