/*
 * Drives the real activity through each user job on the bundled tracks, three WAV files of 2, 3
 * and 4 seconds; the ad stubs add one native ad after them, so the feed holds four items with the
 * ad at index 3. startScreen resets PlaybackManager's static state, registers the durations and
 * builds the activity through resume. Every click helper then idles the main looper, so posted
 * work has run before the asserts. stopPlayback releases the player after each test.
 */
package com.mellevia.do_it_now.main_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.launch.prompt.LaunchPrompt;
import com.mellevia.do_it_now.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** The jobs of the screen, each started as the app starts it, on the bundled tracks. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can pause, stop and destroy this same activity.
     */
    private ActivityController<smara_techno_main_project_app> controller;
    private smara_techno_main_project_app activity;

    @Before
    public void startScreen() throws Exception {
        // PlaybackManager's static state outlives each test: give it the state the app starts in.
        PlaybackManager.release();
        PlaybackManager.player = new MediaPlayer();
        PlaybackManager.feedItems.clear();
        PlaybackManager.tracks.clear();
        PlaybackManager.currentPosition = -1;
        PlaybackManager.currentTrack = null;
        // Runs before the activity is built, so the rows bind with real durations.
        AssetMedia.register(context);
        controller = Robolectric.buildActivity(smara_techno_main_project_app.class).setup();
        activity = controller.get();
        // Runs posted work, such as the native ads that the AdLoader stub posts, so the feed is
        // complete.
        idle();
    }

    @After
    public void stopPlayback() {
        PlaybackManager.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Positions index attached children, which match adapter positions here only because all
        // four rows fit unscrolled.
        return ((RecyclerView) activity.findViewById(R.id.tracks)).getChildAt(position);
    }

    private void clickRow(int position) {
        row(position).findViewById(R.id.greetful_parentsdfg).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static int drawableOf(ImageView view) {
        // Compares the resource id a drawable was loaded from, not the drawable objects.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void assertPlaying(String asset) throws Exception {
        assertTrue(PlaybackManager.player.isPlaying());
        // A freshly built source for the asset equals the player's, because AssetMedia keys
        // descriptors by asset offset.
        assertEquals(AssetMedia.source(context, asset), shadowOf(PlaybackManager.player).getDataSource());
    }

    @Test
    public void listsTheBundledTracks() {
        // Each title loses its leading number and .wav but keeps the space: 01 Morning.wav gives "
        // Morning".
        String[][] expected = {{" Morning", "00:02"}, {" Evening", "00:03"}, {" Night", "00:04"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((TextView) row(i).findViewById(R.id.title_ame_labels)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row(i).findViewById(R.id.the_duration_time)).getText().toString());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.whta_mean_hor).getVisibility());
    }

    @Test
    public void rowClickPlaysTheTrackAndASecondClickStopsIt() throws Exception {
        clickRow(1);
        assertPlaying("02 Evening.wav");
        assertEquals(R.drawable.street_pause, drawableOf(row(1).findViewById(R.id.play_more_circla)));
        assertEquals(context.getColor(R.color.contentTextColor),
                ((CardView) row(1)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.whta_mean_hor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moroc_all_parent).getVisibility());

        // The second click goes to the row itself rather than the inner view, and it stops and
        // releases the player.
        row(1).performClick();
        idle();
        assertNull(PlaybackManager.player);
        assertFalse(((Track) PlaybackManager.feedItems.get(1)).isPlaying());
        assertEquals(R.drawable.aastreet_big_play, drawableOf(row(1).findViewById(R.id.play_more_circla)));
    }

    @Test
    public void mainButtonPausesAndReplaysTheCurrentTrack() throws Exception {
        clickRow(0);
        // The first press pauses and shows street_play; the second press resumes the same track.
        click(R.id.this_to_stop_all);
        assertFalse(PlaybackManager.player.isPlaying());
        assertEquals(R.drawable.street_play, drawableOf((ImageView) activity.findViewById(R.id.this_to_stop_all)));

        click(R.id.this_to_stop_all);
        assertPlaying("01 Morning.wav");
    }

    @Test
    public void mainButtonBeforeAnyTrackPlaysNothing() {
        click(R.id.this_to_stop_all);
        for (Object item : PlaybackManager.feedItems) {
            assertFalse(item instanceof Track && ((Track) item).isPlaying());
        }
        assertTrue(PlaybackManager.player == null || !PlaybackManager.player.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousWrapAndStepOverTheAdRow() throws Exception {
        // The feed is Morning, Evening, Night, ad. Next from 0 gives 1, then 2, then skips the ad
        // at 3 and wraps to 0; previous from 0 wraps past the ad to 2, then gives 1.
        assertTrue(PlaybackManager.feedItems.get(3) instanceof UnifiedNativeAd);
        clickRow(0);
        click(R.id.great_ful_next_main);
        assertPlaying("02 Evening.wav");
        click(R.id.great_ful_next_main);
        click(R.id.great_ful_next_main);
        assertPlaying("01 Morning.wav");
        click(R.id.the_prev_track);
        assertPlaying("03 Night.wav");
        click(R.id.the_prev_track);
        assertPlaying("02 Evening.wav");
    }

    @Test
    public void theEndOfATrackPlaysTheNextOneAndWraps() throws Exception {
        clickRow(1);
        // Evening is registered at 3000 ms, so 3100 ms of looper time passes its end and
        // completion starts Night; Night's 4000 ms end then wraps past the ad to Morning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertPlaying("03 Night.wav");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertPlaying("01 Morning.wav");
    }

    @Test
    public void progressShowsSecondsAndDraggingSeeks() throws Exception {
        clickRow(2);
        // Night is 4000 ms long, and 1500 ms of looper time puts the player at 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The progress thread reads the player once a second: let it read, pause, let it read again.
        Thread.sleep(1200);
        // Pausing holds the position at 1500 ms, so the thread's next read shows the same value.
        PlaybackManager.player.pause();
        Thread.sleep(1200);
        idle();
        SeekBar bar = activity.findViewById(R.id.somatra_progress);
        // Shown in whole seconds: 4000 ms gives a max of 4, and 1500 ms truncates to progress 1
        // and 00:01.
        assertEquals(4, bar.getMax());
        assertEquals(1, bar.getProgress());
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.the_time_duration)).getText().toString());
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.exatcly_time)).getText().toString());

        // Calls the listener as a user drag would, with fromUser true; 3 seconds seeks to 3000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        idle();
        assertEquals(3000, PlaybackManager.player.getCurrentPosition());
    }

    @Test
    public void shareSendsTheAppNameAndItsStoreLink() {
        click(R.id.somatra_fab_share);
        // The started intent is the chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Do It Now  https://play.google.com/store/apps/details?id=com.mellevia.do_it_now",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callsStopPlaybackUntilTheScreenIsDestroyed() throws Exception {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Both ringing and off-hook must stop playback and release the player; the row is clicked
        // again each round because the stop released the player.
        for (int state : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
            clickRow(0);
            shadowOf(telephony).setCallState(state);
            // Checked without idling, so the stop must happen inside setCallState.
            assertNull(PlaybackManager.player);
            assertFalse(((Track) PlaybackManager.feedItems.get(0)).isPlaying());
        }

        clickRow(0);
        // After destroy, a ring must leave the track playing, so the screen's call listener has to
        // be gone.
        controller.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertPlaying("01 Morning.wav");
    }

    @Test
    public void adsShowTheBannerTheInterstitialAndNativeRows() {
        AdView banner = activity.findViewById(R.id.creat_aon_top_firest);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The one child is the label that the AdView stub adds in loadAd, so the screen loaded the
        // banner during setup.
        assertEquals(1, banner.getChildCount());

        assertTrue(activity.interstitialAd.isLoaded());
        // Clicking a row shows the interstitial; the stub closes it at once and clears loaded, so
        // isLoaded afterwards means the screen asked for a new load.
        clickRow(0);
        assertFalse("the interstitial was shown", activity.advanceOnReady);
        assertTrue("and loaded again", activity.interstitialAd.isLoaded());

        assertEquals(4, PlaybackManager.feedItems.size());
        assertTrue(PlaybackManager.feedItems.get(3) instanceof UnifiedNativeAd);
        View ad = row(3);
        // Test ad 1 is the first ad that the AdLoader stub numbers.
        assertEquals("Test ad 1", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        for (int id : Arrays.asList(R.id.ad_icon, R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser)) {
            // The plain stub ad has no optional assets, so each of these views is INVISIBLE, not
            // GONE.
            assertEquals(View.INVISIBLE, ad.findViewById(id).getVisibility());
        }
    }

    @Test
    @Config(instrumentedPackages = "com.launch.prompt") // its clock is the host's
    public void theLaunchPromptShowsOnceItsThresholdsAreMet() {
        // First launch: the thresholds are not yet met, so no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.pause().stop().destroy();

        // Two days later by the shadow clock, which LaunchPrompt's day count reads; the next
        // launch is the second one.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        Robolectric.buildActivity(smara_techno_main_project_app.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        final boolean[] reached = new boolean[1];
        // Set after the dialog is shown, which works because the click reads the static callback
        // only when a button is pressed.
        LaunchPrompt.setCallback(new LaunchPrompt.Callback() {
            @Override
            public void onPositive() {
                reached[0] = true;
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onNeutral() {
            }
        });
        // Positive also stores answered, so later launches no longer ask.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(reached[0]);
    }

    @Test
    public void backReleasesThePlayerAndFinishes() {
        clickRow(0);
        activity.onBackPressed();
        assertNull(PlaybackManager.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWindowHasTransparentBarsOverTheBackground() {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
        assertEquals(R.drawable.redirect_monaco,
                shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }
}
