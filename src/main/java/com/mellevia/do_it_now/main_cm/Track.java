/*
 * Plain data for one list entry: a title, a duration and a mutable playing flag that the adapter
 * toggles on taps and reads to choose row styling.
 */
package com.mellevia.do_it_now.main_cm;

public class Track {

    /**
     * The adapter formats this value as seconds.
     */
    private long duration;
    private String title;
    private boolean playing;

    public Track() {

    }

    public Track(
            int _id
            , int type
            , String title
            , String artist
            , long duration) {
        this.duration = duration;
        this.title = title;
    }


    public long getDuration() {
        return duration;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlaying() {
        return playing;
    }
}
