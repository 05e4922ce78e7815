/*
 * Shows a horizontal strip of style cover images in a RecyclerView. Each cell is sized from the
 * parent RecyclerView's height. The chosen index gets a coloured border, and locked styles are
 * dimmed with a lock icon shown over them. The parent RecyclerView is captured when the adapter is
 * attached and read during every bind. Changing the data set or the choice index triggers a full
 * rebind.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendaro.IMakeMusicpr.Data.PresetManager.StyleNameObject;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.Views.ChangeStyleViews.BorderedImage;

import java.util.ArrayList;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {

    /**
     * Position drawn with the border colour; it starts at 0 and is not checked against the data
     * set's size.
     */
    private int mChoiceIndex;
    private Context context;
    private ArrayList<StyleNameObject> mDataSet;
    /**
     * Set in onAttachedToRecyclerView and read in onBindViewHolder for sizing, so binding relies
     * on the adapter being attached first.
     */
    RecyclerView parentRecycler;

    /**
     * Replacing the list rebinds every row; the choice index is kept, even if it is now beyond the
     * new list.
     */
    public void setmDataSet(ArrayList<StyleNameObject> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    public void setmChoiceIndex(int mChoiceIndex) {
        // Notifies only on a real change, so setting the same index repeatedly causes no rebind.
        if (this.mChoiceIndex != mChoiceIndex) {
            this.mChoiceIndex = mChoiceIndex;
            notifyDataSetChanged();
        }
    }

    public int getmChoiceIndex() {
        return mChoiceIndex;
    }

    public StyleAdapter(Context context, ArrayList<StyleNameObject> dataSet) {
        mDataSet = dataSet;
        mChoiceIndex = 0;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_style, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The parent's height is split into a 90% item and equal top and bottom padding: a height
        // of 200 gives an item of 180 and a padding of (200 - 180) / 2 = 10. The padding is
        // reapplied to the parent on every holder creation.
        float itemHeight = parent.getHeight() * 0.9f;
        int padding = (parent.getHeight() - (int) itemHeight)/2;
        parent.setPadding(0, padding, 0, padding);
        return vh;
    }

    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        parentRecycler = view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        float h = parentRecycler.getHeight() * 0.9f;
        // Width is h / 68 * 136, twice the height: a parent height of 200 gives h = 180 and w =
        // 360.
        float w = (h / 68f) * 136f;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) w, (int) h);
        holder.itemView.setLayoutParams(lp);
        // The cover drawable is found at runtime by name, the style key plus "_cover", so each key
        // needs a matching drawable resource.
        String coverName = mDataSet.get(position).key + "_cover";
        int resId = context.getResources().getIdentifier(coverName, "drawable", context.getPackageName());
        holder.mImage.setImageResource(resId);
        int color = R.color.clearColor;
        if (position == mChoiceIndex) {
            color = R.color.borderColor;
        }
        // Context.getColor exists only from API 23; older versions go through the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.mImage.setBorderColor(context.getColor(color));
        } else {
            holder.mImage.setBorderColor(context.getResources().getColor(color));
        }
        // Both branches set both the alpha and the lock visibility, so a recycled holder never
        // keeps the previous row's locked look.
        if (mDataSet.get(position).isUnlock) {
            holder.mImage.setAlpha(1f);
            holder.lockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.mImage.setAlpha(0.5f);
            holder.lockImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Looks up the bordered cover image and the lock icon once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BorderedImage mImage;
        public ImageView lockImage;

        public ViewHolder(View v) {
            super(v);
            mImage = (BorderedImage) v.findViewById(R.id.style_recycler_item);
            lockImage = (ImageView) v.findViewById(R.id.lock_image);
        }
    }
}
