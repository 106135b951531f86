// Stand-in for Google's ad SDK, which no registry here serves: only what MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Always builds an empty request; the SDK's builder also takes request options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
