// Stand-in for the Google Mobile Ads SDK, whose ad servers can't be reached here: a banner that,
// once loaded, shows a plain label with its unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final String adUnitId;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        adUnitId = values.getString(R.styleable.AdView_adUnitId);
        values.recycle();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The request is ignored here; the SDK sends it to its servers to fetch a banner.
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test ad " + adUnitId);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
