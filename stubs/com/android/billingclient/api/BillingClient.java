/*
 * Stand-in for Google Play Billing 3 (com.android.billingclient:billing:3.x), which no reachable
 * registry serves. A plain stand-in for the Play store, not the real service: it answers unpaid.
 * Products come from the catalogue stubs/play-products.json, purchases are those that PlayStore
 * holds, and every callback comes later through the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * The context is ignored here, unlike the real client, which uses it to reach the Play store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the real build() throws unless this was called, and also without a
         * listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds and never calls onBillingServiceDisconnected, unlike the real connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers OK even before startConnection, unlike the real client.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = PlayStore.products(params.getSkuType(), params.getSkusList());
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(PlayStore.held(skuType));
    }

    /** Ends in USER_CANCELED with no purchase, unless a test's own call paid the next flow. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown.
        final Purchase purchase = PlayStore.takePayment(params.getSkuDetails());
        post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), new ArrayList<>());
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final Purchase purchase = PlayStore.find(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(owned(purchase))));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final Purchase purchase = PlayStore.find(params.getPurchaseToken());
        PlayStore.remove(purchase);
        post(() -> responseListener.onConsumeResponse(result(owned(purchase)), params.getPurchaseToken()));
    }

    private static int owned(Purchase purchase) {
        return purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
