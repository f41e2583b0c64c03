// Stand-in for IronSource Atom's tracker settings (io.ironsourceatom.sdk): keeps what is set.
package io.ironsourceatom.sdk;

import java.util.HashMap;
import java.util.Map;

public class IsaConfig {
    public final Store b = new Store();
    public boolean d;
    public int e;
    public final Map<String, String> h = new HashMap<>();

    public static class Store {
        public final Map<String, Object> values = new HashMap<>();

        public void a(String key, Object value) {
            values.put(key, value);
        }
    }
}
