/*
 * Stores, in Robolectric's media shadows, a duration for each track in the asset folder: register
 * reads each file's length through javax.sound and files it under the DataSource that source
 * builds. register must run before the screen opens any track, and tests call source later to
 * check which track a player holds.
 */
package com.mellevia.do_it_now.main_cm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The device's media decoder, which Robolectric leaves to the host: registers the real duration of
 * every bundled track, read from the file's own header, for MediaMetadataRetriever and MediaPlayer.
 */
final class AssetMedia {

    static final String FOLDER = "stor_media_tools";

    private AssetMedia() {
    }

    static void register(Context context) throws Exception {
        // Robolectric keys a descriptor source by the descriptor's identity; the asset's offset
        // in the package names it the same way each time it is opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetManager assets = context.getAssets();
        for (String name : assets.list(FOLDER)) {
            int millis = durationMillis(assets.open(FOLDER + "/" + name));
            // Built after the transform is set, so it equals any later source built for this name.
            DataSource source = source(context, name);
            ShadowMediaMetadataRetriever.addMetadata(source,
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    /** The source that MediaPlayer and MediaMetadataRetriever get for a bundled track. */
    static DataSource source(Context context, String name) throws Exception {
        try (AssetFileDescriptor afd = context.getAssets().openFd(FOLDER + "/" + name)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    private static int durationMillis(InputStream file) throws Exception {
        // The buffer gives the mark and reset that AudioSystem needs to probe the file's header.
        try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(file))) {
            // The long frame count times 1000 is divided by frames per second and truncated: 88200
            // frames at 44100 per second give 2000 ms.
            return (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
        }
    }
}
