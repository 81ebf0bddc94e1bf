// Stand-in for the QQ open SDK's ReportManager (plain): c holds the "via" report items waiting to be
// sent, g() bundles them for the upload (null when there are none), c(...) records one request's
// outcome in the log.
package j4;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {
    public final List<Bundle> c = new ArrayList<>();

    public Bundle g() {
        if (c.isEmpty()) {
            return null;
        }
        final Bundle params = new Bundle();
        for (int i = 0; i < c.size(); i++) {
            params.putBundle("item" + i, c.get(i));
        }
        return params;
    }

    public void c(String name, long start, long sent, long received, int errorCode, String detail) {
        sdklog.SdkLog.info("openSDK_LOG.ReportManager", name + ": start " + start + ", sent " + sent
                + ", received " + received + ", error " + errorCode + (detail != null ? ", " + detail : ""));
    }
}
