// Stand-in for the QQ open SDK's HTTP utilities (plain): the QQ open platform is not part of this
// build, so every request answers as if the network were unavailable.
package l4;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class f_2 {
    private f_2() {
    }

    /** Sends params to url with method; here always l4.e_2 (service absent). */
    public static i4.HttpResult openUrl(Context context, String url, String method, Bundle params) throws IOException, e_2, d_2 {
        throw new e_2("QQ open platform is not available: " + url);
    }

    /** Error code of an I/O failure. */
    public static int b(IOException error) {
        return -2;
    }
}
