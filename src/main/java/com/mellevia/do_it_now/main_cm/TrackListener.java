/*
 * Callback the adapter calls with a row position when a tap starts or stops a track; the adapter
 * always passes true as playing.
 */
package com.mellevia.do_it_now.main_cm;

public interface TrackListener {
    void onTrackPlay(int position, boolean playing);
    void onTrackStop(int position);
}
