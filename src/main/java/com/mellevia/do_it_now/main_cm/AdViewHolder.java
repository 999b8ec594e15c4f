/*
 * Holds one native-ad row for the track list. The constructor finds the card and the
 * UnifiedNativeAdView in the inflated layout, then registers each child view as the slot for one
 * ad asset, so the adapter's bind step can later fetch and fill those slots through the ad view's
 * getters.
 */
package com.mellevia.do_it_now.main_cm;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.do_it_now.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private   UnifiedNativeAdView adView;
    private CardView cardView;
    public AdViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_of_adsview);
        adView = itemView.findViewById(R.id.ad_view);

        // Registration must happen before binding, because the adapter reads these slots back with
        // getHeadlineView and the like, which return null for any slot never set.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public CardView getCardView() {
        return cardView;
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
