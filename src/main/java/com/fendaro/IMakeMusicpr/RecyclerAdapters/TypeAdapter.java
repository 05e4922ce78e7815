/*
 * Shows a row of text labels from a string array in a RecyclerView, with the label at the chosen
 * index coloured and all others white. Each cell is a square as tall as the parent RecyclerView.
 * When all the squares together would be narrower than the parent, the cells are widened to share
 * its width. The parent is captured on attach and used while binding, and the setters trigger full
 * rebinds.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.R;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private int mChoiceIndex;
    private Context context;
    private String[] mDataSet;
    /**
     * Captured in onAttachedToRecyclerView and needed by onBindViewHolder for sizing.
     */
    RecyclerView parentRecycler;

    public void setmDataSet(String[] mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    public void setmChoiceIndex(int mChoiceIndex) {
        // Notifies only when the index actually changes.
        if (this.mChoiceIndex != mChoiceIndex) {
            this.mChoiceIndex = mChoiceIndex;
            notifyDataSetChanged();
        }
    }

    public int getmChoiceIndex() {
        return mChoiceIndex;
    }

    public TypeAdapter(Context context, String[] dataSet) {
        mDataSet = dataSet;
        mChoiceIndex = 0;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_type, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        parentRecycler = view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Example: a parent 100 tall and 500 wide with 3 items gives 3 * 100 = 300 < 500, so w =
        // 500 / 3 = 166 by integer division. With 6 items, 600 is not less than 500, so cells stay
        // 100 wide.
        float h = parentRecycler.getHeight();
        float w = h;
        if ((int)w * getItemCount() < parentRecycler.getWidth()) {
            w = parentRecycler.getWidth() / getItemCount();
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)w, (int)h);
        holder.itemView.setLayoutParams(lp);
        // The first label is aligned to the end and the rest to the start; both cases are set
        // because holders are recycled.
        if (position == 0) {
            holder.mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else {
            holder.mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        holder.mTextView.setText(mDataSet[position]);
        // White unless this is the chosen position, which uses the border colour.
        int color = R.color.whiteColor;
        if (position == mChoiceIndex) {
            color = R.color.borderColor;
        }
        // Context.getColor is available only from API 23; earlier versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.mTextView.setTextColor(context.getColor(color));
        } else {
            holder.mTextView.setTextColor(context.getResources().getColor(color));
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.type_text);
            // Text size in pixels is 60% of the height from the inflated layout's XML, not the
            // height set later in bind: a layout height of 50 px gives 30 px text.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getLayoutParams().height * 0.6f);
        }
    }
}
