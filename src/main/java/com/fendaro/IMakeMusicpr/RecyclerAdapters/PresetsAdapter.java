/*
 * Feeds a String array to a RecyclerView as one recycler_preset row per name. Either setter swaps
 * in the new value and redraws every row, so the highlight follows the chosen index.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.R;

/**
 * Strip of preset names; the chosen one is drawn in the border colour, the rest in white.
 */
public class PresetsAdapter extends RecyclerView.Adapter<PresetsAdapter.ViewHolder> {

    /**
     * Position of the highlighted row. A value outside the array's range matches no position, so
     * no row is highlighted.
     */
    private int mChoiceIndex;
    private String[] mDataSet;

    public void setmDataSet(String[] mDataSet) {
        this.mDataSet = mDataSet;
        // The whole list is redrawn because the new array may differ in length and in any row.
        notifyDataSetChanged();
    }

    public void setmChoiceIndex(int mChoiceIndex) {
        // Setting the same index again causes no redraw.
        if (this.mChoiceIndex != mChoiceIndex) {
            this.mChoiceIndex = mChoiceIndex;
            notifyDataSetChanged();
        }
    }

    public PresetsAdapter(String[] dataSet, int choiceIndex) {
        mDataSet = dataSet;
        mChoiceIndex = choiceIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_preset, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTextView.setText(mDataSet[position]);
        // The colour is set again on every bind, so a recycled row that was once highlighted goes
        // back to white when it shows another name.
        int color = R.color.whiteColor;
        if (position == mChoiceIndex) {
            color = R.color.borderColor;
        }
        holder.mTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
    }

    @Override
    public int getItemCount() {
        return mDataSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.preset_name);
        }
    }
}
