/*
 * Keeps app-wide playback state in static fields shared by every caller: one MediaPlayer, the feed
 * and track lists, and the selected track with its list position. It also supplies the tap
 * animation and interpolator for list rows, tears the player down and matches ad unit IDs.
 */
package com.mellevia.do_it_now.main_cm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mellevia.do_it_now.R;

import java.util.ArrayList;

public class PlaybackManager {


    public static MediaPlayer player = new MediaPlayer();
    public static ArrayList<Object> feedItems=new ArrayList<>();
    public static Track currentTrack ;
    /**
     * Stays -1 until a row is tapped; the adapter then sets it to the tapped row or to the playing
     * row.
     */
    public static int currentPosition = -1;
    public static DampedCosineInterpolator interpolator;
    public static ArrayList<Track> tracks=new ArrayList<>();


    private static String publisherId = "YOUR_PUBLISHER_ID";

    static {
        interpolator = new DampedCosineInterpolator(0.2, 10.0);
    }


    @SuppressLint("ResourceType")
    public static Animation createPlayAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.animator.milkshake);
    }

    public static void release() {
        try {
            // If any step throws, the rest are skipped, the exception is ignored and player keeps
            // its reference. On success player becomes null, so a new MediaPlayer must be assigned
            // before player is used again.
            player.pause();
            player.stop();
            player.reset();
            player.release();
            player = null;
        } catch (Exception ex) {
        }
    }

    /**
     * A null adUnitId throws NullPointerException.
     */
    public static boolean isAdSource(String adUnitId) {
        // Plain substring test against publisherId or the fixed digit string.
        return adUnitId.contains(publisherId) || adUnitId.contains("3940256099942544");
    }
}
