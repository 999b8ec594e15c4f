// Stand-in for the Google Mobile Ads SDK, whose ad servers can't be reached here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
