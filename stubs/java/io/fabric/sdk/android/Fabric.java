// Stand-in for Fabric (io.fabric.sdk.android.Fabric), the kit loader the Twitter kit is set up
// with. The stand-in Twitter kit needs no set-up, so this does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
