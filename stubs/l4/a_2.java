// Stand-in for the QQ open SDK's share-image loader (plain): image url a, asked at time c, whose result
// (arg1 0 with the file path in obj, or 1) goes to handler d; images are kept in directory f.
package l4;

import android.content.Context;
import android.os.Handler;

public class a_2 {
    public static String f;

    public final String a;
    public final long c;
    public final Handler d;

    public a_2(Context context, String a, Handler d) {
        f = context.getCacheDir().getAbsolutePath() + "/share_qq/";
        this.a = a;
        this.c = System.currentTimeMillis();
        this.d = d;
    }
}
