// Stand-in for the QQ open SDK's QQShare under the name the files use. Plain: there is no QQ app
// or share page, so share reports cancel to its listener (on the main thread, after the call
// returns).
package qqshare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import qqauth.QqSession;

public class QqShareApi {
    public final QqSession session;

    public QqShareApi(QqSession session) {
        this.session = session;
    }

    public void share(Activity activity, Bundle params, final UiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
