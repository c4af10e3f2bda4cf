/*
 * Rows are filled from SkuDetails at bind time, and a click travels from the row view to
 * MyViewHolder.onClick, which forwards the holder's current adapter position to a listener
 * installed in onBindViewHolder. That listener looks the product up again in the same list by that
 * position, builds BillingFlowParams from it and launches the flow on the billing client passed to
 * the constructor. The outcome never comes back through this adapter; it reaches whatever
 * PurchasesUpdatedListener that client was built with.
 */
package com.obnora.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.obnora.ghostbet.R;

import java.util.List;

/**
 * Lists the products of a subscription screen, one layout_product_item row each. A tap on a row
 * starts the Play purchase flow for that row's product.
 */
public class MyProductAdapter extends RecyclerView.Adapter<MyProductAdapter.MyViewHolder> {

    /**
     * Used both as the context for inflating rows and as the host activity handed to
     * launchBillingFlow.
     */
    AppCompatActivity appCompatActivity;
    /**
     * Kept as given and read by position on every bind and click, so it must not change without
     * the adapter being notified.
     */
    List<SkuDetails> skuDetailsList;
    BillingClient billingClient;

    public MyProductAdapter(AppCompatActivity appCompatActivity, List<SkuDetails> skuDetailsList, BillingClient billingClient) {
        this.appCompatActivity = appCompatActivity;
        this.skuDetailsList = skuDetailsList;
        this.billingClient = billingClient;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_product_name, txt_product_price, txt_product_description;

        /**
         * Replaced on every bind, so a recycled holder always forwards clicks to the listener of
         * its latest binding.
         */
        IRecyclerClickListener iRecyclerClickListener;

        public void setiRecyclerClickListener(IRecyclerClickListener iRecyclerClickListener) {
            this.iRecyclerClickListener = iRecyclerClickListener;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_product_name = itemView.findViewById(R.id.txt_product_name);
            txt_product_price = itemView.findViewById(R.id.txt_product_price);
            txt_product_description = itemView.findViewById(R.id.txt_product_description);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at click time rather than the one it had
            // when it was bound.
            iRecyclerClickListener.onClick(v, getAdapterPosition());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(appCompatActivity).inflate(R.layout.layout_product_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt_product_name.setText(skuDetailsList.get(position).getTitle());
        holder.txt_product_price.setText(skuDetailsList.get(position).getPrice());
        holder.txt_product_description.setText(skuDetailsList.get(position).getDescription());

        // A fresh listener per bind; it ignores the bound position and uses the position passed in
        // from the click.
        holder.setiRecyclerClickListener(new IRecyclerClickListener() {
            @Override
            public void onClick(View view, int postion) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(postion))
                        .build();
                // The purchase result is not returned here; it goes to the listener registered on
                // billingClient.
                billingClient.launchBillingFlow(appCompatActivity, billingFlowParams);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per returned product, for example two rows when both queried subscriptions come
        // back.
        return skuDetailsList.size();
    }
}
