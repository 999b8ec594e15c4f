/*
 * Checks the screen's smaller rules without starting it: bindRow makes a one-item TrackAdapter
 * whose listener ignores every event and returns the row it creates and binds, so a test reads
 * that row's views directly. The other tests call PlaybackManager's static ad-unit check and its
 * play interpolator.
 */
package com.mellevia.do_it_now.main_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mellevia.do_it_now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A row of the list as TrackAdapter creates and binds it for this one item. */
    private View bindRow(Object item) {
        // Copied into an ArrayList because Arrays.asList alone is fixed-size.
        TrackAdapter adapter = new TrackAdapter(new ArrayList<>(Arrays.asList(item)), context, new TrackListener() {
            @Override
            public void onTrackPlay(int position, boolean playing) {
            }

            @Override
            public void onTrackStop(int position) {
            }
        });
        // The view type of position 0 picks the track or the ad layout, so the same helper binds
        // either kind of item; the FrameLayout is never attached.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void titlesLoseEveryDigitAndOnlyTheLastExtension() {
        // Trace: removing the digits 1, 2 and 2 and the final .mp3 leaves the spaces around
        // My.Song and keeps its inner dot; 65 is shown as 01:05, one minute and five seconds.
        View row = bindRow(new Track(0, R.drawable.main_menu, "12 My.Song 2.mp3", "artist", 65));
        assertEquals(" My.Song ", ((TextView) row.findViewById(R.id.title_ame_labels)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.the_duration_time)).getText().toString());
    }

    @Test
    public void aNativeAdShowsTheOptionalAssetsItHas() {
        final Drawable icon = new ColorDrawable(Color.RED);
        // Overrides the optional getters, which the stub ad leaves null, so every optional view
        // gets a value.
        View row = bindRow(new UnifiedNativeAd("Headline", "Body", "Install") {
            @Override
            public NativeAd.Image getIcon() {
                return new NativeAd.Image() {
                    @Override
                    public Drawable getDrawable() {
                        return icon;
                    }
                };
            }

            @Override
            public String getPrice() {
                return "Free";
            }

            @Override
            public String getStore() {
                return "Store";
            }

            @Override
            public Double getStarRating() {
                return 4.5;
            }

            @Override
            public String getAdvertiser() {
                return "Maker";
            }
        });
        assertEquals("Headline", ((TextView) row.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) row.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) row.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(icon, ((ImageView) row.findViewById(R.id.ad_icon)).getDrawable());
        assertEquals("Free", ((TextView) row.findViewById(R.id.ad_price)).getText().toString());
        assertEquals("Store", ((TextView) row.findViewById(R.id.ad_store)).getText().toString());
        // The Double 4.5 is shown as a float rating; 4.5 is exact in float, so no delta is needed.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ad_stars)).getRating(), 0f);
        assertEquals("Maker", ((TextView) row.findViewById(R.id.ad_advertiser)).getText().toString());
        // With their assets present, all five optional views must be VISIBLE; ScreenJobsTest
        // checks that the plain ad's views are INVISIBLE.
        for (int id : Arrays.asList(R.id.ad_icon, R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser)) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void adsLoadOnlyForTestUnitsOrThePublisher() {
        // A test unit id and one whose publisher part is YOUR_PUBLISHER_ID pass; any other
        // publisher number is refused.
        assertTrue(PlaybackManager.isAdSource("ca-app-pub-3940256099942544/6300978111"));
        assertTrue(PlaybackManager.isAdSource("ca-app-pub-YOUR_PUBLISHER_ID/1"));
        assertFalse(PlaybackManager.isAdSource("ca-app-pub-1111111111111111/1"));
    }

    @Test
    public void thePlayAnimationStartsAtZeroAndSettlesAroundOne() {
        // Only the ends are checked: exactly 0 at t=0, and within 0.01 of 1 at t=1, so the curve
        // in between is free.
        assertEquals(0f, PlaybackManager.interpolator.getInterpolation(0f), 1e-6f);
        assertEquals(1f, PlaybackManager.interpolator.getInterpolation(1f), 0.01f);
    }
}
