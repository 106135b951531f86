// Stand-in for Google's ad SDK, which no registry here serves: only what MainActivity calls.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's listener has more callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
