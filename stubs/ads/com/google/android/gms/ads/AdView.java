/*
 * Stand-in for the ad SDK's banner view: there is no ad network here, so every load fails and is
 * reported to the listener. It stands in a layout like the real view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    // what the real SDK reports when no ad can be fetched
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real view fetches an ad; this one never does and always reports error 2 to the listener.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }
}
