// Stand-in for the ad service's request (com.google.android.gms.ads): it asks for nothing.
// Builder.a() is the letter-named build(), Builder.b(String) names a test device.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder b(String testDevice) {
            return this;
        }

        public AdRequest a() {
            return build();
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
