// Stand-in for the QQ open SDK's report store (plain, in memory): B keeps report items not yet sent
// under a key, C drops them once sent.
package j4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private final Map<String, List<Object>> pending = new HashMap<>();

    private d_2() {
    }

    public static d_2 z() {
        return INSTANCE;
    }

    public synchronized void B(String key, List<?> items) {
        List<Object> kept = pending.get(key);
        if (kept == null) {
            kept = new ArrayList<>();
            pending.put(key, kept);
        }
        kept.addAll(items);
    }

    public synchronized void C(String key) {
        pending.remove(key);
    }
}
