package com.obnora.ghostbet.Utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Builds the billing client of a subscription screen. Each call gives a new client, so purchase
 * updates reach the listener of the screen that asked for it.
 */
public class BillingClientSetup {

    /**
     * Pending purchases are allowed, so callers must check the purchase state; the subscription
     * screens act only on PURCHASED.
     */
    public static BillingClient getInstance(Context context, PurchasesUpdatedListener listener) {
        return BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }
}
