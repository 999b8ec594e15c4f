// Stand-in for the Google Mobile Ads SDK, whose ad servers can't be reached here: loadAds hands the
// asked number of plain native ads to the listener later, one message each on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private int pending;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds(AdRequest request, int count) {
        pending += count;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= count; i++) {
            final int number = i;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Test ad " + number,
                            "A plain native ad from the ads stand-in.", "Open"));
                }
            });
        }
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        /**
         * The context and unit id are ignored here; the SDK loads ads for that unit from its
         * servers and can fail.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
