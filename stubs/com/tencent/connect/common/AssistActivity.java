// Stand-in for the QQ open SDK's AssistActivity (plain): the page that carries a request to the QQ
// app and its answer back; there is no QQ app here, so it closes at once. The manifest names it, as
// the SDK's createInstance check asks.
package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
