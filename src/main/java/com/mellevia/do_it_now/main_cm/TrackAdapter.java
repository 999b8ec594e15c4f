/*
 * Feeds a RecyclerView from one mixed list in which UnifiedNativeAd entries become ad rows and
 * every other entry is treated as a Track. getItemViewType tags each position 10 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts and routes to the ad
 * or track binder. A tap on a track row flips its playing flag, records it in PlaybackManager's
 * static currentTrack and currentPosition, notifies the TrackListener and triggers a rebind that
 * restyles the row. The adapter stores the caller's list itself rather than a copy.
 */
package com.mellevia.do_it_now.main_cm;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.do_it_now.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used to load drawables, colours and the tap animation.
     */
    Context context;
    TrackListener listener;
    /**
     * Starts false and is set only by the row-layout click handler; nothing in this class clears
     * it.
     */
    boolean hasPendingPlay;

    /**
     * Any entry that is not a UnifiedNativeAd must be a Track, or the cast in bindTrackViewHolder
     * throws ClassCastException.
     */
    private ArrayList<Object> items;

    /**
     * Caches one track row's views. The track field is refreshed on every bind and read by the
     * click handlers to choose between play and stop.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView, durationView;
        public final View rootView;
CardView cardView;

        public Track track;
        public ImageView playIcon;
        public LinearLayout rowLayout;



        public TrackViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            cardView = itemView.findViewById(R.id.hilarokal_kolpa);
            rowLayout = itemView.findViewById(R.id.greetful_parentsdfg);
            titleView =  itemView.findViewById(R.id.title_ame_labels);

            durationView = itemView.findViewById(R.id.the_duration_time);
            playIcon =  itemView.findViewById(R.id.play_more_circla);
        }
    }

    public TrackAdapter(ArrayList<Object>items, Context context, TrackListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    /**
     * Sets headline, body and call-to-action text unconditionally, then shows or hides each
     * optional asset by null check. Hidden views use INVISIBLE, so they keep their space and the
     * card layout does not shift. setNativeAd runs last, after every slot is filled.
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, CardView cardView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any entry that is not a UnifiedNativeAd gets type 1. onCreateViewHolder and onBindViewHolder
     * rely on these two codes matching.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 10;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder non-recyclable, so RecyclerView will not return it to its pool for
        // reuse at another position.
        holder.setIsRecyclable(false);
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 10:
                // Type 10 comes only from UnifiedNativeAd entries, so both casts match what
                // onCreateViewHolder built for this type.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                AdViewHolder adHolder = (AdViewHolder) holder;
                bindAdView(nativeAd, adHolder.getAdView(), adHolder.getCardView());
                break;
            case 1:
                TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
                bindTrackViewHolder(trackViewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 10 gets a track row, matching the default branch of getItemViewType.
        if (viewType == 10) {
            View v10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.this_adview_native, parent, false);
            return new AdViewHolder(v10);
        } else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.this_row_recycl, parent, false);
            return new TrackViewHolder(v1);
        }


    }


    /**
     * Binds one track row. It attaches two click handlers, styles the row from the track's playing
     * flag and fills the title and duration. Last, it records the position in PlaybackManager if a
     * row-layout tap has happened and this track is playing. The handlers capture position as
     * final, so they act on the index the row had when it was bound.
     */
    void bindTrackViewHolder(final TrackViewHolder holder, final int position) {

        // Row-layout taps toggle the flag and then call notifyDataSetChanged, which rebinds every
        // visible row. The root-view handler below refreshes only this position.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once set, every later bind of the playing row sets PlaybackManager.currentPosition
                // to it (see end of method).
                hasPendingPlay = true;


                // Loads a fresh animation for each tap and applies the shared damped-cosine
                // interpolator, so the row overshoots and settles.
                Animation animation = PlaybackManager.createPlayAnimation(context);
                animation.setInterpolator(PlaybackManager.interpolator);

                v.startAnimation(animation);
                // Set before the toggle, so currentPosition already holds the tapped index when
                // either listener callback runs.
                PlaybackManager.currentPosition=position;
                if(holder.track.isPlaying()){
                    holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.shortanbc));
                    ((Track) items.get(position)).setPlaying(false);
                    PlaybackManager.currentTrack = (Track) items.get(position);
                    listener.onTrackStop(position);
                }else {
                    holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.street_pause));
                    ((Track) items.get(position)).setPlaying(true);
                    PlaybackManager.currentTrack = (Track) items.get(position);
                    listener.onTrackPlay(position,true);

                }
                // The rebind restyles each row from its playing flag, which replaces the icon set
                // in the branch above.
                notifyDataSetChanged();
            }
        });

        // Playing rows get a highlighted card background; the other branch resets it with the text
        // colour and icon.
        if (((Track) items.get(position)).isPlaying()){
            Log.e("playnow",String.valueOf(position));
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.street_pause));
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.contentTextColor));
holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPane));
        } else if (!((Track) items.get(position)).isPlaying()){
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPane));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_text));
            holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aastreet_big_play));
        }

                // Non-ad entries are cast to Track here; the title and duration below come from
                // this object.
                final Track item = (Track) items.get(position);

        holder.track = item;
        // Removes every digit first, then the last dot and what follows it: "Song 7.ogg" becomes
        // "Song .ogg" and then "Song ".
        holder.titleView.setText(holder.track.getTitle().replaceAll("[0-9]","").replaceFirst("[.][^.]+$", ""));
        // The duration is treated as seconds, so 125 is shown as "02:05".
        holder.durationView.setText(DateUtils.formatElapsedTime(holder.track.getDuration()));
        // Repeats the icon choice made in the styling branch above, with the same drawable for
        // each state.
        holder.playIcon.setImageDrawable(holder.track.isPlaying() ? context.getResources().getDrawable(R.drawable.street_pause) : context.getResources().getDrawable(R.drawable.aastreet_big_play));

        // Returning true consumes long presses, so a long press never also fires the click
        // handler; nothing else happens.
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // Root taps toggle the same flag but refresh only this position through notifyItemChanged,
        // and they leave hasPendingPlay unchanged.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation animation = PlaybackManager.createPlayAnimation(context);
                animation.setInterpolator(PlaybackManager.interpolator);
                v.startAnimation(animation);
                PlaybackManager.currentPosition=position;
                if(holder.track.isPlaying()){
                    holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aastreet_big_play));
                    ((Track) items.get(position)).setPlaying(false);
                    notifyItemChanged(position);
                    PlaybackManager.currentTrack = (Track) items.get(position);
                    listener.onTrackStop(position);
                }else {
                    holder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.street_pause));
                    ((Track) items.get(position)).setPlaying(true);
                    notifyItemChanged(position);
                    PlaybackManager.currentTrack = (Track) items.get(position);
                    listener.onTrackPlay(position,true);

                }



            }
        });

        // With hasPendingPlay set, currentPosition follows the playing row.
        if(hasPendingPlay && item.isPlaying()){

                PlaybackManager.currentPosition=position;

                Log.e("final_lastpos=",String.valueOf(position));

        }
    }
}
