/*
 * RecyclerView adapter that lists the products in Store.productList and splits the recycler's
 * height evenly between the rows. Each row shows an icon from the drawable named after the
 * product's SKU, the product title, and the price on a buy button. Products counted as bought show
 * a check mark instead of the button, and so does every product once everything counts as bought.
 * The last row also shows the sale icon, and buy taps reach the delegate with the row position.
 */
package com.fendaro.IMakeMusicpr.RecyclerAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.StoreClasses.SkuDetails;
import com.fendaro.IMakeMusicpr.StoreClasses.Store;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {
    private Store store;
    private Context context;

    RecyclerView parentRecycler;

    public void setmDataSet(Store store) {
        this.store = store;
        this.notifyDataSetChanged();
    }

    public StoreAdapter(Context context, Store store) {
        this.context = context;
        this.store = store;
    }

    @Override
    public StoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_store, parent, false);
        StoreAdapter.ViewHolder vh = new StoreAdapter.ViewHolder(v);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView saleIcon;
        Button buyBtn;
        ImageView checkImage;

        public ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            saleIcon = (ImageView) v.findViewById(R.id.sale_icon);
            buyBtn = (Button) v.findViewById(R.id.buy_btn);
            checkImage = (ImageView) v.findViewById(R.id.check_icon);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parentRecycler) {
        super.onAttachedToRecyclerView(parentRecycler);
        this.parentRecycler = parentRecycler;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Row heights use integer division, so 1000 px over 3 products gives 333 px each. This
        // needs parentRecycler, which onAttachedToRecyclerView stores.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(parentRecycler.getWidth(), parentRecycler.getHeight() / this.store.productList.size()));

        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.buyWithIndex(position);
            }
        });

        // Only the last product in the list shows the sale badge.
        if (position == this.store.productList.size() - 1) {
            holder.saleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.saleIcon.setVisibility(View.GONE);
        }

        SkuDetails productDetail = this.store.productList.get(position);

        // isAllBuy is recomputed for every row that is bound.
        if (this.store.isPurchaseBought(productDetail.getSku()) || this.isAllBuy()) {
            holder.buyBtn.setVisibility(View.INVISIBLE);
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.buyBtn.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        int iconId = this.context.getResources().getIdentifier(productDetail.getSku(), "drawable", this.context.getPackageName());
        holder.icon.setImageResource(iconId);

        holder.name.setText(productDetail.getTitle());
        holder.buyBtn.setText(productDetail.getPrice());
    }

    /**
     * Counts everything as bought when the key at index 4 is owned, or when each of the keys at
     * indices 0 to 3 is owned. inAppKeys therefore needs at least five entries.
     */
    private boolean isAllBuy() {
        boolean isAllBuy = true;

        String allKey = this.store.inAppKeys.get(4);
        if (this.store.isPurchaseBought(allKey)) {
            isAllBuy = true;
        } else {
            for (int i = 0; i < 4; i++) {
                String key = this.store.inAppKeys.get(i);
                if (!this.store.isPurchaseBought(key)) {
                    isAllBuy = false;
                    break;
                }
            }
        }

        return isAllBuy;
    }

    @Override
    public int getItemCount() {
        return this.store.productList.size();
    }

    public StoreAdapterDelegate delegate;

    public interface StoreAdapterDelegate {
        void buyWithIndex(int index);
    }
}
