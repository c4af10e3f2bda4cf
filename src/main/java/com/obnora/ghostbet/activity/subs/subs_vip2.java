/*
 * Subscription screen for the vip2 tier: it connects a fresh billing client, checks the user's
 * existing subscriptions, and either forwards to vip_2 or lists the two vip2 subscriptions for
 * purchase. Purchases found at startup and purchases made from the list both go through
 * handleItemAlreadyPuchase, so one decision path covers both. vip_2 opens only for a PURCHASED
 * subscription whose SKU is a vip2 SKU or "all_vip"; an unacknowledged one is acknowledged first
 * and vip_2 opens from the acknowledgement callback. Any other purchased subscription is still
 * acknowledged, and the vip2 products are then offered.
 */
package com.obnora.ghostbet.activity.subs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obnora.adapter.MyProductAdapter;
import com.obnora.ghostbet.R;
import com.obnora.ghostbet.Utils.BillingClientSetup;
import com.obnora.ghostbet.activity.vip.vip_2;

import java.util.Arrays;
import java.util.List;

public class subs_vip2 extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built in setupBillingClient with this activity as its purchase listener, so flows launched
     * from the product rows report back to onPurchasesUpdated here.
     */
    BillingClient billingClient;

    RecyclerView recyclerView;
    /**
     * Shared callback for acknowledging entitled purchases; it opens vip_2 only when the
     * acknowledgement returns OK, so a failed acknowledgement leaves the user on this screen.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;



    TextView text;


    Button inf;

    /**
     * Hidden once the setup result arrives, and shown only while an already acknowledged purchase
     * is being forwarded to vip_2.
     */
    TextView redirecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrie);

        // The connection is asynchronous and is started before init binds the views; the setup
        // callback reads recyclerView and redirecting, so it has to arrive after onCreate has
        // finished.
        setupBillingClient();

        init();

    }


    private void init() {



        redirecting=findViewById(R.id.redirecting);

        recyclerView = findViewById(R.id.recyler_product);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);


    }


    /**
     * Queries the two vip2 subscription SKUs and, on an OK answer, installs a new MyProductAdapter
     * over the returned details. Each call replaces the previous adapter, so several calls just
     * redraw the list. When the client is not connected, only a toast is shown and nothing is
     * queried.
     */
    private void loadAllSubscibePackage() {
        if (billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("6_monthly_vip2","1_monthly_vip2"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            // The list appears when this callback runs, not when loadAllSubscibePackage returns.
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // The adapter gets this activity and the same billingClient, so a row tap
                        // launches the flow on this client and the result arrives in
                        // onPurchasesUpdated.
                        MyProductAdapter adapter = new MyProductAdapter(subs_vip2.this, list, billingClient);
                        recyclerView.setAdapter(adapter);

                    } else {
                        // Any non-OK code leaves the list as it was and shows only the numeric
                        // response code.
                        Toast.makeText(subs_vip2.this, "Error: " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            Toast.makeText(this, "Billing Client not ready", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBillingClient() {
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                // Non-OK acknowledgement results are dropped without a message, and the screen
                // stays as it is.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Intent intent = new Intent(getApplicationContext(), vip_2.class);


                    startActivity(intent);
                    // The vip2 purchase screen is closed once vip_2 has been started for the user.
                    finish();



                }


            }
        };

        // Each screen gets its own client from BillingClientSetup, so purchase updates reach this
        // activity rather than another subscription screen.
        billingClient = BillingClientSetup.getInstance(this, this);
        //Start connection
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                // Only an OK setup result leads to the purchase check; any other code shows a
                // toast and changes no views.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(subs_vip2.this, "Succest to connect Billing", Toast.LENGTH_SHORT).show();

                    //check is purchased
                    List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    // Each existing subscription is handed to handleItemAlreadyPuchase, and
                    // recyclerView's visibility is not changed on this branch. For example, an
                    // acknowledged "all_vip" purchase opens vip_2, while an acknowledged
                    // "1_monthly_vip1" purchase leads to loadAllSubscibePackage.
                    if (purchaseList.size() > 0) {
                        redirecting.setVisibility(View.GONE);

                        // With several subscriptions each is handled in turn, so more than one of
                        // them can start a product query or a navigation.
                        for (Purchase purchase: purchaseList) {
                            handleItemAlreadyPuchase(purchase);
                        }
                    }
                    else
                    {

                        // The user has no subscriptions at all, so the list is shown and filled
                        // with the vip2 products.
                        recyclerView.setVisibility(View.VISIBLE);

                     redirecting.setVisibility(View.GONE);



                        loadAllSubscibePackage();
                    }

                } else {
                    Toast.makeText(subs_vip2.this, "Error code:" + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only informs the user; nothing here reconnects the client.
                Toast.makeText(subs_vip2.this, "You Are Disconnect from Billing Servie", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the PURCHASED state is acted on, so a pending purchase does nothing. The rest depends
     * on whether the purchase is acknowledged and entitled. Unacknowledged and entitled: it is
     * acknowledged, and the shared listener opens vip_2. Unacknowledged and not entitled: it is
     * acknowledged with an empty callback, and the products are shown. Acknowledged and entitled:
     * vip_2 opens at once. Acknowledged and not entitled: the products are shown.
     */
    private void handleItemAlreadyPuchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            boolean entitled = grantsAccess(purchase);
            // Purchases from other tiers are acknowledged here too, not only the ones that unlock
            // vip2.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();

                if (entitled) {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                } else {
                    // The result of acknowledging another tier's purchase is ignored, and the vip2
                    // products are offered straight away without waiting for it.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        }
                    });
                    loadAllSubscibePackage();
                }
            } else if (entitled) {

                // Already acknowledged, so no callback is awaited before vip_2 is started.
                startActivity(new Intent(getApplication(),vip_2.class));
                recyclerView.setVisibility(View.GONE);
                redirecting.setVisibility(View.VISIBLE);
                finish();


            }
            else {
                loadAllSubscibePackage();
            }

        }


    }

    /**
     * True for either vip2 SKU or "all_vip", so "all_vip" unlocks this screen while
     * "6_monthly_vip1" does not; the match is exact and case-sensitive.
     */
    private boolean grantsAccess(Purchase purchase) {
        String sku = purchase.getSku();
        return sku.equals("6_monthly_vip2") || sku.equals("1_monthly_vip2") || sku.equals("all_vip");
    }




    /**
     * Receives the results of purchase flows launched from the product rows. OK with a list sends
     * each purchase through handleItemAlreadyPuchase, and USER_CANCELED with a list shows the
     * cancel toast. Every other case, including OK or USER_CANCELED with a null list, shows
     * "Error" followed by the code.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handleItemAlreadyPuchase(purchase);


            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED && list != null) {
            Toast.makeText(this, "User has been cancelled", Toast.LENGTH_SHORT).show();

        } else
            Toast.makeText(this, "Error" + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();

    }

}
