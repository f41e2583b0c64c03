// Stand-in for IronSource Atom's tracker factory (io.ironsourceatom.sdk): makes stand-in trackers.
package io.ironsourceatom.sdk;

import android.content.Context;

public class IronSourceAtomFactory {
    public final IsaConfig a = new IsaConfig();
    private final Context context;

    private IronSourceAtomFactory(Context context) {
        this.context = context;
    }

    public static IronSourceAtomFactory a(Context context) {
        return new IronSourceAtomFactory(context);
    }

    public IronSourceAtomTracker a(String auth) {
        return new IronSourceAtomTracker(context, auth, a);
    }
}
