/* Part of the Play Billing stand-in: told when a purchase is consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
