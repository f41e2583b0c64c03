// Stand-in for IronSource Atom's tracker (io.ironsourceatom.sdk): keeps tracked events, sends nothing.
package io.ironsourceatom.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSourceAtomTracker {
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public final String a;
    public final Context b;
    public final IsaConfig c;

    IronSourceAtomTracker(Context context, String auth, IsaConfig config) {
        a = auth;
        b = context;
        c = config;
    }

    /**
     * Action 0 tracks the report's data, action 1 flushes (nothing is held back here).
     */
    public static Report a(Context context, int action) {
        return new Report(action);
    }

    public static class Report {
        private final int action;
        private String stream;
        private String data;

        Report(int action) {
            this.action = action;
        }

        public Report b(String stream) {
            this.stream = stream;
            return this;
        }

        public Report c(String auth) {
            return this;
        }

        public Report a(String data) {
            this.data = data;
            return this;
        }

        public void a() {
            if (action == 0) {
                events.add(new Event(stream, data));
            }
        }
    }

    public static class Event {
        public final String stream;
        public final String data;

        Event(String stream, String data) {
            this.stream = stream;
            this.data = data;
        }
    }
}
