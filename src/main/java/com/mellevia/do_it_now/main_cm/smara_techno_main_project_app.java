/*
 * Runs a music list screen. It lists the audio files in the stor_media_tools asset folder as Track
 * items, plays one at a time through the shared MediaPlayer held in PlaybackManager, and mixes in
 * banner, interstitial and native ads. onCreate wires the buttons, seek bar, phone-call listener
 * and ads, then loadTracks fills PlaybackManager.tracks and feedItems before the adapter is built
 * on that list. Each start of playback goes through playTrack, which marks the chosen item, sets
 * the player up on its asset and starts a thread running this activity's run() to push progress to
 * the views once a second. feedItems may hold UnifiedNativeAd entries between Track items, so
 * next, previous and completion handling step over them.
 */
package com.mellevia.do_it_now.main_cm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.do_it_now.R;
import com.launch.prompt.LaunchPrompt;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is handed to TrackAdapter as its third argument. onTrackPlay and onTrackStop are
 * the TrackListener callbacks, and run() is the progress loop that playTrack starts on a new
 * thread.
 */
public class smara_techno_main_project_app extends AppCompatActivity implements TrackListener, Runnable  {
    RecyclerView trackList;
    TrackAdapter trackAdapter;
    LinearLayout playerPanel;
    LinearLayout controlPanel;
    SeekBar progressBar;
    TextView elapsedText;
    private TextView durationText;
    ImageView playButton;
    ImageView nextButton;
    ImageView prevButton;
    ImageView shareButton;
    /**
     * Filled by the native ad loader callback and emptied at the start of each loadNativeAds, so
     * it only holds the latest batch.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Keyed by PlaybackManager.currentPosition rather than by a clicked row, and toggled by clicks
     * on the list view.
     */
    private SparseBooleanArray selectedTracks = new SparseBooleanArray();
    /**
     * Set when a call rings while the player is playing, and cleared on idle or by a tap on the
     * play button, so a manual choice is not overridden when the call ends.
     */
    private boolean resumeAfterCall = false;
    boolean pausedByUser;
    PhoneStateListener phoneListener;
    InterstitialAd interstitialAd;
    private AdLoader nativeAdLoader;
    private AdView bannerAd;
    /**
     * Gate for the interstitial. Next and previous set it to true, onTrackPlay copies its
     * requestAd argument into it, and showPendingAd clears it once the ad is shown.
     */
    boolean advanceOnReady;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Activity activity) {
        // Below API 21 nothing changes. From API 21 the window lays out under the system bars,
        // both bars turn transparent, and the drawable is set as the window background so it shows
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = activity.getWindow();
            final Drawable background = activity.getResources().getDrawable(R.drawable.redirect_monaco);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.the_page_of_content_list);

        makeStatusBarTransparent(this);

        // Runs the launch prompt setup before any view is looked up.
        initAds();

        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING: // phone call started
                        // Captured before onTrackStop releases the player, so it records whether
                        // audio was playing at the moment the call rang.
                        resumeAfterCall = PlaybackManager.player != null && PlaybackManager.player.isPlaying();
                        onTrackStop(PlaybackManager.currentPosition);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Playback resumes after a call only when it was playing as the call rang,
                        // and only once. Ringing and off-hook both stop it.
                        if (resumeAfterCall) {
                            resumeAfterCall = false;
                            playTrack(PlaybackManager.currentPosition); // automatically resume after the call
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: // do not resume in this case
                        onTrackStop(PlaybackManager.currentPosition);
                        break;
                    default: break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // When the telephony service is unavailable the listener is never registered and calls do
        // not affect playback. onDestroy removes the registration again.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        bannerAd = findViewById(R.id.creat_aon_top_firest);

        shareButton = findViewById(R.id.somatra_fab_share);


        // Runs the shared button animation, then opens a chooser for a plain-text send whose body
        // is the app name followed by a store address built from this package name.
        shareButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = PlaybackManager.createPlayAnimation(smara_techno_main_project_app.this);
                animation.setInterpolator(PlaybackManager.interpolator);
                v.startAnimation(animation);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = getString(R.string.app_name)+"  https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "مشاركه عبر"));
            }
        });


        playButton = findViewById(R.id.this_to_stop_all);
        nextButton = findViewById(R.id.great_ful_next_main);
        prevButton = findViewById(R.id.the_prev_track);



        // Toggles playback. A playing player is paused and gets the play icon. Otherwise every
        // playing flag is cleared and playTrack rebuilds the player on the current item, so a
        // paused track starts again from its beginning rather than from the pause point. Any
        // exception is dropped.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeAfterCall = false;
                Animation animation = PlaybackManager.createPlayAnimation(smara_techno_main_project_app.this);
                animation.setInterpolator(PlaybackManager.interpolator);
                v.startAnimation(animation);
                if (PlaybackManager.player != null && PlaybackManager.player.isPlaying()) {
                    controlPanel.setVisibility(View.GONE);
                    PlaybackManager.player.pause();
                    playButton.setImageResource(R.drawable.street_play);
                    pausedByUser = true;
                } else {
                    controlPanel.setVisibility(View.GONE);
                    try {
                        playButton.setImageResource(R.drawable.proly_mazen_ads);
                        PlaybackManager.release();
                        updateSelection(0, false);
                        playTrack(PlaybackManager.currentPosition);
                    } catch (Exception ignored) {

                    }
                }
            }

        });
        // Moves to the next item and wraps to 0 past the end, skipping one ad entry. Example: with
        // 6 items and currentPosition 4, next is 5. If item 5 is an ad, 4 + 2 = 6 is out of range,
        // so next becomes 0. The cast expects a Track at the chosen index.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceOnReady = true;
                Animation animation = PlaybackManager.createPlayAnimation(smara_techno_main_project_app.this);
                animation.setInterpolator(PlaybackManager.interpolator);
                v.startAnimation(animation);
                    int next = PlaybackManager.currentPosition + 1 <= PlaybackManager.feedItems.size() - 1
                            ? PlaybackManager.currentPosition + 1 : 0;
                    if (PlaybackManager.feedItems.get(next) instanceof UnifiedNativeAd) {
                        next =  (PlaybackManager.currentPosition + 2 <= PlaybackManager.feedItems.size() - 1) ? PlaybackManager.currentPosition + 2: 0;
                    }
                    PlaybackManager.currentPosition = next;
                    PlaybackManager.currentTrack = (Track) PlaybackManager.feedItems.get(PlaybackManager.currentPosition);
                    playTrack(PlaybackManager.currentPosition);
            }
        });

        // Steps back, wrapping from 0 to the last index, and steps back once more if that lands on
        // an ad. Example: with 6 items at position 0 it goes to 5, and if item 5 is an ad it goes
        // to 4.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceOnReady = true;
                Animation animation = PlaybackManager.createPlayAnimation(smara_techno_main_project_app.this);
                animation.setInterpolator(PlaybackManager.interpolator);
                v.startAnimation(animation);
                PlaybackManager.currentPosition = PlaybackManager.currentPosition - 1 >= 0
                        ? PlaybackManager.currentPosition - 1 : PlaybackManager.feedItems.size() - 1;
                if (PlaybackManager.feedItems.get(PlaybackManager.currentPosition) instanceof UnifiedNativeAd) {
                    PlaybackManager.currentPosition = PlaybackManager.currentPosition - 1 >= 0
                            ? PlaybackManager.currentPosition - 1 : PlaybackManager.feedItems.size() - 1;
                }
                PlaybackManager.currentTrack = (Track) PlaybackManager.feedItems.get(PlaybackManager.currentPosition);
                playTrack(PlaybackManager.currentPosition);
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ful_ads));
        // Loads only when isAdSource accepts the unit id. Each onAdClosed() callback loads a new request on
        // the same instance.
        if (PlaybackManager.isAdSource(interstitialAd.getAdUnitId())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    smara_techno_main_project_app.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }

        // Requests the top banner now. resetPlayButton requests it again each time playTrack runs.
        showBannerAd(bannerAd);

        playerPanel = findViewById(R.id.whta_mean_hor);
        controlPanel = findViewById(R.id.moroc_all_parent);
        elapsedText = findViewById(R.id.exatcly_time);
        progressBar = findViewById(R.id.somatra_progress);
        durationText = findViewById(R.id.the_time_duration);
        // The seek bar range is in whole seconds, because run() sets its max to the duration
        // divided by 1000, so progress is multiplied back into milliseconds for seekTo.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps run()'s own setProgress calls from seeking the player
                // back to the displayed second.
                if (PlaybackManager.player != null && fromUser) {
                    PlaybackManager.player.seekTo(progress * 1000); // seeks the player when the user drags the bar
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Has to run before the adapter is created, because the adapter is given the same
        // feedItems list that loadTracks fills.
        loadTracks();
        trackAdapter = new TrackAdapter(PlaybackManager.feedItems, getBaseContext(), smara_techno_main_project_app.this);
        trackList = findViewById(R.id.tracks);
        trackList.setNestedScrollingEnabled( false );
        assert trackList != null;
        trackList.setLayoutManager(new LinearLayoutManager(smara_techno_main_project_app.this));
        trackList.setAdapter(trackAdapter);
        // Stays invisible until the first playTrack makes it visible.
        playerPanel.setVisibility(View.INVISIBLE);
        // Toggles the selected state of the whole list view for the current playing position, not
        // for the row that was touched.
        trackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTracks.get(PlaybackManager.currentPosition, false)) {
                    selectedTracks.delete(PlaybackManager.currentPosition);
                } else {
                    selectedTracks.put(PlaybackManager.currentPosition, true);
                }
                v.setSelected(selectedTracks.get(PlaybackManager.currentPosition, false));
            }
        });
    }

    /**
     * Shows the same icon the play button uses while playing, and asks for a fresh banner.
     */
    private void resetPlayButton() {
        playButton.setImageResource(R.drawable. proly_mazen_ads); // change icon
        showBannerAd(bannerAd);
    }

    private void showPendingAd() {
        // show() is called only when isLoaded() is true and advanceOnReady is set. Clearing the flag limits
        // this to one call per request.
        if (interstitialAd.isLoaded() && advanceOnReady) {
            interstitialAd.show();
            advanceOnReady = false;
        }
    }

    /**
     * When selected is true, every Track whose title matches the title at position (ignoring case)
     * is marked playing and all others are cleared. When it is false, both branches clear, so
     * every Track ends up not playing whatever position is given. If position points at an ad, the
     * cast throws on the first Track before any flag changes, and the exception is dropped without
     * a redraw.
     */
    private void updateSelection(int position, boolean selected) {

        try {
            for (int i = 0; i < PlaybackManager.feedItems.size(); i++) {
                if (!isAudioItem(i)) {
                    continue; // ad entries have no playing state
                }
                 if (((Track) PlaybackManager.feedItems.get(i)).getTitle()
                         .equalsIgnoreCase(((Track) PlaybackManager.feedItems.get(position)).getTitle())) {
                    if (selected) {
                        ((Track) PlaybackManager.feedItems.get(i)).setPlaying(true);
                    } else {
                        ((Track) PlaybackManager.feedItems.get(i)).setPlaying(false);
                    }
                } else {
                    ((Track) PlaybackManager.feedItems.get(i)).setPlaying(false);
                }
            }
            // Redraws the whole list so the adapter shows the new playing flags.
            trackAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    private void showBannerAd(AdView bannerAd) {
        requestBannerAd(bannerAd);
    }

    /**
     * Spreads the loaded ads evenly through feedItems. Returning on an empty list also avoids
     * dividing by zero. Example: with 10 tracks and 2 ads, offset is 5. The first ad goes in at 5,
     * the list grows to 11, and the second goes in at 10, so each insert uses the list as already
     * shifted.
     */
    private void insertNativeAds() {
        try {
            if (nativeAds.size() <= 0) {
                return;
            }

            int offset = (PlaybackManager.feedItems.size() / nativeAds.size());
            int index = 0;
            for (UnifiedNativeAd ad : nativeAds) {
                index = index+offset;
                PlaybackManager.feedItems.add(index, ad);
            }
            trackAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * Requests tracks/5 + 1 native ads, capped at 5. Examples: 4 tracks give 1, 12 give 3, and 30
     * give 5. Each ad that loads is appended, and insertNativeAds runs once the loader reports it
     * is no longer loading. When called from onCreate, runOnUiThread runs the block at once on the
     * main thread, so nativeAdLoader is assigned before loadAds can call back.
     */
    private void loadNativeAds() {
        try{
            nativeAds.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLoader.Builder builder =
                            new AdLoader.Builder(getBaseContext(), getString(R.string.native_ads));
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            nativeAds.add(ad);
                            if (!nativeAdLoader.isLoading()) {
                                insertNativeAds();
                            }
                        }
                    });
                    nativeAdLoader = builder.build();
                    nativeAdLoader.loadAds(new AdRequest.Builder()
                                    .build(),
                            (PlaybackManager.tracks.size() / 5) < 5 ? (PlaybackManager.tracks.size() / 5) + 1 : 5
                    );
                }

            });
        }
        catch(Exception ignored){

        }

    }

    /**
     * The banner is made visible and loaded only when PlaybackManager.isAdSource accepts its unit
     * id. Otherwise its visibility is left as it was.
     */
    void requestBannerAd(AdView bannerAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (PlaybackManager.isAdSource(bannerAd.getAdUnitId())) {
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.loadAd(adRequest);
        }
    }

    /**
     * requestAd decides whether the playTrack call below may show a loaded interstitial. The
     * duration text uses Track.getDuration, which loadTracks stores in seconds.
     */
    @Override
    public void onTrackPlay(int position, boolean requestAd) {
        advanceOnReady = requestAd;
        durationText.setText(DateUtils.formatElapsedTime(((Track) PlaybackManager.feedItems.get(position)).getDuration()));
        playTrack(position);
    }

    /**
     * Order matters here. The ad check runs before the new track starts, the item is marked
     * playing, the old player is released, then a player is set up on the asset and prepared
     * synchronously on the calling thread.
     */
    public void playTrack(int i) {

        tryShowAd();

        String title = ((Track) PlaybackManager.feedItems.get(i)).getTitle();

        title = title.replaceAll("[0-9]", "")
                .replaceFirst("[.][^.]+$", "");
        // Runs adRefreshTask on a worker thread, which posts resetPlayButton back to the main
        // thread.
        startAdRefresh();

        playerPanel.setVisibility(View.VISIBLE);
        controlPanel.setVisibility(View.VISIBLE);

        updateSelection(i, true);

        playerPanel.setVisibility(View.VISIBLE);

        // If release leaves PlaybackManager.player null, a new MediaPlayer is created below before
        // the listener is attached.
        PlaybackManager.release();


        if (PlaybackManager.player == null) {
            PlaybackManager.player = new MediaPlayer();

        }
        // When a track ends, this picks the next item by the same wrap-and-skip-one-ad rule as the
        // next button, but leaves advanceOnReady unchanged. If an index is out of range, playback
        // restarts at item 0.
        PlaybackManager.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {

                int next = PlaybackManager.currentPosition + 1 <= PlaybackManager.feedItems.size() - 1
                            ? PlaybackManager.currentPosition + 1 : 0;
                    if (PlaybackManager.feedItems.get(next) instanceof UnifiedNativeAd) {
                        next = (PlaybackManager.currentPosition + 2 <= PlaybackManager.feedItems.size() - 1) ? PlaybackManager.currentPosition + 2 : 0;
                    }
                    PlaybackManager.currentPosition = next;
                    PlaybackManager.currentTrack = (Track) PlaybackManager.feedItems.get(PlaybackManager.currentPosition);
                    playTrack(PlaybackManager.currentPosition);
                }
                catch (IndexOutOfBoundsException ex) {
                    PlaybackManager.currentPosition = 0;
                    PlaybackManager.currentTrack = (Track) PlaybackManager.feedItems.get(PlaybackManager.currentPosition);
                    playTrack(0);
                }
                catch(Exception ignored){

                }
        }
        });
        AssetFileDescriptor afd = null;
        try {
            // The title is the raw asset file name stored by loadTracks, so it is used directly as
            // the path inside stor_media_tools.
            afd = getAssets().openFd("stor_media_tools/" + ((Track) PlaybackManager.feedItems.get(i)).getTitle());
            long offset = afd.getStartOffset();
            long length = afd.getLength();
            try {
                if (PlaybackManager.player == null) {
                    PlaybackManager.player = new MediaPlayer();

                }
                // Audio attributes exist only from API 21. Older versions use the music stream
                // type instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PlaybackManager.player.setAudioAttributes (new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build());
                } else {
                    PlaybackManager.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                PlaybackManager.player.setDataSource(afd.getFileDescriptor(), offset, length);
                // prepare() blocks until the asset is ready. Any setup failure is only printed,
                // and the player is then left not playing.
                PlaybackManager.player.prepare();
                PlaybackManager.player.start();
                PlaybackManager.player.getAudioSessionId();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not player setup succeeded, because the inner catch swallows those
            // errors. If openFd itself throws, there is no descriptor to close.
            afd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each call starts a new progress thread. An older thread stops once its player is no
        // longer current or no longer playing.
        Thread streamThread = new Thread(this);
        streamThread.start();

    }

    void initAds() {
        // Sets up LaunchPrompt, registers this activity, asks it to show if needed, and installs a
        // callback whose three handlers do nothing.
        LaunchPrompt.init(new LaunchPrompt.Config(2, 2));
        LaunchPrompt.register(this);

        LaunchPrompt.showIfNeeded(this);
        LaunchPrompt.setCallback(new LaunchPrompt.Callback() {
            @Override
            public void onPositive() {

            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onNeutral() {

            }

        });
    }

    /**
     * Anything in feedItems that is not a native ad counts as a playable Track.
     */
    boolean isAudioItem(int position) {
        return !(PlaybackManager.feedItems.get(position) instanceof UnifiedNativeAd);
    }

    /**
     * Clears every playing flag (selected is false, so position does not matter) and releases the
     * shared player.
     */
    @Override
    public void onTrackStop(int position) {
        updateSelection(position, false);

        PlaybackManager.release();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Reports every menu item as handled without acting on it.
        return true;
    }

    /**
     * Builds one Track per file in stor_media_tools with a sequential id, the same icon and artist
     * string, and the file's duration in seconds. Example: a duration of "215300" ms becomes 215.
     * When the folder is empty, both lists are left as they are apart from tracks being cleared.
     * An IOException is dropped and the current tracks list is returned.
     */
    public List<Track> loadTracks() {
        PlaybackManager.tracks.clear();
        try {
            String[] assets = getAssets().list( "stor_media_tools");
            if (assets.length > 0) {
                int n = 0;
                for (String asset : assets) {
                    AssetFileDescriptor afd = getAssets().openFd("stor_media_tools/" + asset);
                    long offset = afd.getStartOffset();
                    long length = afd.getLength();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String duration;
                    // The finally block releases the retriever and closes the descriptor even when
                    // setDataSource throws.
                    try {
                        retriever.setDataSource(afd.getFileDescriptor(), offset, length);
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        retriever.release();
                        afd.close();
                    }
                    int millis = Integer.parseInt(duration);
                    Track track = new Track(n, R.drawable.main_menu, asset
                            , getString(R.string.the_kila_name), millis / 1000);
                    PlaybackManager.tracks.add(track);
                    n++;
                }
                if (PlaybackManager.tracks.size() > 0) {
                    PlaybackManager.feedItems.clear();

                    // Loading is asynchronous, so ads are inserted later into feedItems, which by
                    // then holds the tracks added below.
                    loadNativeAds();
                }
                PlaybackManager.feedItems.clear();
                PlaybackManager.feedItems.addAll(PlaybackManager.tracks);
            }
        }  catch(IOException ex) {

        }
        return PlaybackManager.tracks;
    }

    public void startAdRefresh() {
        try {
            Thread asyncRefresh = new Thread(adRefreshTask);
            asyncRefresh.start();
        }
        catch(Exception ignored){

        }
    }

    public void tryShowAd() {
        try{
            showPendingAd();
        }
        catch(Exception ignored){

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PlaybackManager.release();
        finishAffinity();
        finish();
    }

    /**
     * Views may only be touched on the main thread, so the task posts resetPlayButton there when
     * it runs on a worker thread and calls it directly otherwise.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayButton();
                    }
                });
            } else {
                resetPlayButton();
            }
        }
    };

    @Override
    public void run() {
        // The player this thread watches. Its recoveries run on the main thread, and only while that
        // player is still the current one: a skip or stop on the main thread is left alone.
        final MediaPlayer watched = PlaybackManager.player;
        try {
            // Returns at once when no player is playing, for example when prepare failed in
            // playTrack.
            if (PlaybackManager.player == null || !PlaybackManager.player.isPlaying()) {
                return;
            }
            int currentPosition = PlaybackManager.player.getCurrentPosition();
            final int total = PlaybackManager.player.getDuration();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both values are in whole seconds. Example: a total of 215300 ms gives a max
                    // of 215 and the text 03:35.
                    progressBar.setMax(total / 1000);
                    durationText.setText(DateUtils.formatElapsedTime(total / 1000));
                }
            });
            // Keeps updating until the player stops, is replaced or released, or reaches its duration.
            // Every pass waits a second, then posts its view update to the UI thread.
            while (PlaybackManager.player == watched && PlaybackManager.player.isPlaying() && currentPosition < total) {
                // Inside the loop, an IllegalStateException from getCurrentPosition falls to the
                // generic catch below and restarts at item 0. The outer IllegalStateException
                // catch only covers the checks before the loop and the loop condition itself.
                try {
                    Thread.sleep(1000);
                    currentPosition = PlaybackManager.player.getCurrentPosition();
                    final int progress = currentPosition;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.setProgress(progress / 1000);
                                elapsedText.setText(DateUtils.formatElapsedTime(progress / 1000));
                                if (progress < -10) {
                                    playTrack(PlaybackManager.currentPosition);
                                }

                            } catch (Exception ignored) {
                                PlaybackManager.release();
                            }
                        }
                    });
                }
                catch( NullPointerException | IndexOutOfBoundsException ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PlaybackManager.player == watched) {
                                PlaybackManager.release();
                            }
                        }
                    });
                }
                catch( Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PlaybackManager.player == watched) {
                                playTrack(0);
                            }
                        }
                    });
                }
            }
        }
        catch( IllegalStateException ex ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PlaybackManager.player == watched) {
                        playTrack(PlaybackManager.currentPosition);
                    }
                }
            });
        }
        catch( Exception ex){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PlaybackManager.player == watched) {
                        playTrack(0);
                    }
                }
            });
        }

    }
  /**
   * Stops call-state updates so the listener, which refers to this activity, gets no more
   * callbacks after it is destroyed.
   */
  @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (NullPointerException | IllegalStateException ignored) {

        }
    }

}
