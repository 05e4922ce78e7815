/*
 * RecyclerView adapter that shows one icon per name in mDataSet. Each name selects a drawable by
 * adding "_a_yellow" for the chosen position or "_a_white" for the others, and changing the choice
 * rebinds every row. Item size is worked out at bind time from the attached RecyclerView, so
 * binding depends on onAttachedToRecyclerView having stored it.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.Views.ChangeStyleViews.BorderedImage;

public class InstrumentAdapter extends RecyclerView.Adapter<InstrumentAdapter.ViewHolder> {
    private String[] mDataSet;
    /**
     * Highlighted position, starting at 0. It is not checked against the length of mDataSet.
     */
    private int mChoiceIndex;
    private Context context;

    RecyclerView parentRecycler;

    public void setmDataSet(String[] mDataSet) {
        this.mDataSet = mDataSet;
        this.notifyDataSetChanged();
    }

    public void setmChoiceIndex(int choiceIndex) {
        // Redraws only when the choice actually changes.
        if (this.mChoiceIndex != choiceIndex) {
            this.mChoiceIndex = choiceIndex;
            this.notifyDataSetChanged();
        }
    }

    public int getmChoiceIndex() {
        return this.mChoiceIndex;
    }

    public InstrumentAdapter(Context context, String[] myDataset) {
        mDataSet = myDataset;
        mChoiceIndex = 0;
        this.context = context;
    }

    @Override
    public InstrumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_style, parent, false);
        // Padding set here from the parent's height is set again in onBindViewHolder from the
        // attached RecyclerView.
        float height = parent.getHeight();
        int padding = (int) (height * 0.2f);
        v.setPadding(0, padding, 0, padding);

        InstrumentAdapter.ViewHolder vh = new InstrumentAdapter.ViewHolder(v);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BorderedImage mImage;
        public ImageView lockImage;

        public ViewHolder(View v) {
            super(v);
            mImage = (BorderedImage) v.findViewById(R.id.style_recycler_item);
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            lockImage = (ImageView) v.findViewById(R.id.lock_image);
            lockImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parentRecycler) {
        super.onAttachedToRecyclerView(parentRecycler);
        this.parentRecycler = parentRecycler;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Items are square at the recycler's height unless that leaves the row shorter than the
        // recycler. In that case each item gets an equal share of the width, using integer
        // division. For example, height 100, width 600 and 4 items gives 400 < 600, so each item
        // is 150 wide; with 8 items, 800 ≥ 600, so each stays 100 wide.
        float height = parentRecycler.getHeight();
        float width = height;

        if (((int) width * this.getItemCount()) < parentRecycler.getWidth())
            width = parentRecycler.getWidth() / this.getItemCount();

        // Padding is 20% of the height above and below, for example 20 px in a 100 px row.
        int padding = (int) (height * 0.2f);
        holder.itemView.setPadding(0, padding, 0, padding);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) width, (int) height);
        holder.itemView.setLayoutParams(layoutParams);

        String imageName = mDataSet[position];
        if (position == mChoiceIndex) {
            imageName += "_a_yellow";
        } else {
            imageName += "_a_white";
        }

        // getIdentifier returns 0 when no drawable has that name.
        int id = this.context.getResources().getIdentifier(imageName, "drawable", this.context.getPackageName());
        holder.mImage.setImageResource(id);

        // Context.getColor exists from API 23 (M) onward; older versions use Resources.getColor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            holder.mImage.setBorderColor(this.context.getColor(R.color.clearColor));
        } else {
            holder.mImage.setBorderColor(this.context.getResources().getColor(R.color.clearColor));
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.length;
    }
}
