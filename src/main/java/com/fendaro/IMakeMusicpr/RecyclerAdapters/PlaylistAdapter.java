/*
 * RecyclerView adapter that lists audio files. Each row shows the file name without ".m4a", the
 * duration read from the file's metadata, and a play or stop button. Button taps and long presses
 * reach the delegate with the row position, and mPlayingIndex picks the row that shows the stop
 * icon. Long presses work only after setRecyclerView, because the gesture detector finds the
 * touched row through that recycler. delegate must be set before any tap or long press.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    private ArrayList<File> mDataSet;
    /**
     * -1 matches no position, so no row shows the stop icon.
     */
    private int mPlayingIndex;
    private Context context;
    private RecyclerView recyclerView;

    public void setmDataSet(ArrayList<File> mDataSet) {
        this.mDataSet = mDataSet;
        this.notifyDataSetChanged();
    }

    /**
     * Rebinds every row, because both the old and the new playing row change icon.
     */
    public void setmPlayingIndex(int mPlayingIndex) {
        this.mPlayingIndex = mPlayingIndex;
        this.notifyDataSetChanged();
    }

    GestureDetector mGestureDetector;

    public PlaylistAdapter(Context context, ArrayList<File> mDataSet) {
        this.context = context;
        this.mDataSet = mDataSet;
        this.mPlayingIndex = -1;

        // The detector receives the recycler's raw touches, and only a long press triggers a
        // callback.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report a single tap as consumed, and onTouch
                // passes that result back to the recycler.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the row under the finger. A touch that lands on no row finds no child and
                // is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    delegate.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }


        });
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener returns the detector's result for each event, and a true result stops the
        // recycler's own touch handling for that event.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return mGestureDetector.onTouchEvent(e);
            }
        });
    }

    @Override
    public PlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_playlist, parent, false);

        PlaylistAdapter.ViewHolder vh = new PlaylistAdapter.ViewHolder(v);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageButton imageButton;
        public TextView  nameTextView;
        public TextView  timeTextView;

        public ViewHolder(View v) {
            super(v);

            imageButton = (ImageButton) v.findViewById(R.id.play_btn);
            nameTextView = (TextView) v.findViewById(R.id.name_text_view);
            timeTextView = (TextView) v.findViewById(R.id.time_text_view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        File file = mDataSet.get(position);

        String name = file.getName();
        // replace removes every ".m4a" occurrence in the name, not only the suffix.
        name = name.replace(".m4a", "");
        holder.nameTextView.setText(name);

        // Duration comes from the file's metadata on every bind. The retriever is released as soon
        // as the value is read, or the file is found unreadable.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String timeString = null;
        try {
            mmr.setDataSource(file.getPath());
            timeString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The duration metadata is milliseconds as text, e.g. "83500" gives 83.5 s; none shows 0.
        float time = timeString == null ? 0f : Float.parseFloat(timeString) / 1000f;
        String timeStringView = this.stringTimeFromFloat(time);

        holder.timeTextView.setText(timeStringView);

        if (this.mPlayingIndex == position) {
            holder.imageButton.setImageResource(R.drawable.playlist_stop_btn);
        } else {
            holder.imageButton.setImageResource(R.drawable.playlist_play_btn);
        }

        // The listener captures the position at bind time. Every data change in this adapter goes
        // through notifyDataSetChanged, which rebinds the rows.
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.playWithIndex(position);
            }
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds. It uses the "time" format when the length is
     * at least an hour and the "shortTime" format otherwise. For example, 3725.4 s gives hour 1,
     * minute (int)125.4 / 60 = 2 and second 3725 % 60 = 5, while 83.5 s gives minute 1 and second
     * 23.
     */
    public String stringTimeFromFloat(float time) {
        int hour = (int) (time / 60f / 60f);
        int minute;

        if (hour > 0) {
            minute = (int) (time - (60f * 60f * (float) hour)) / 60;
        } else {
            minute = (int) (time / 60f);
        }

        int second = ((int) time) % 60;

        String timeString;
        if (hour > 0) {
            timeString = String.format(this.context.getString(R.string.time), hour, minute, second);
        } else {
            timeString = String.format(this.context.getString(R.string.shortTime), minute, second);
        }

        return timeString;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Must be set before any row is tapped or long-pressed.
     */
    public PlaylistAdapterDelegate delegate;

    public interface PlaylistAdapterDelegate {
        void playWithIndex(int index);
        void onLongItemClick(View view, int index);
    }

}
