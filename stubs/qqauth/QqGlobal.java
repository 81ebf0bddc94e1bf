// Stand-in for the QQ open SDK's Global under the name the files use (plain): the application
// context the SDK keeps once an instance is created.
package qqauth;

import android.content.Context;

public final class QqGlobal {
    public static Context appContext;

    private QqGlobal() {
    }
}
