// Stand-in for the QQ open SDK's AssistActivity (plain): the screen the SDK needs declared in the
// manifest to hand a share to QQ; with no QQ app there is nothing to hand over, and it closes at once.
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
