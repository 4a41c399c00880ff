/*
 * Stand-in for the ad SDK's request. With no ad network here, nothing reads what it carries.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignores deviceId, unlike the real builder, which records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
