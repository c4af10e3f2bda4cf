/*
 * Checks the user's subscriptions through the Play Billing client and either sends them on or
 * offers the "all_vip" subscription. onCreate builds the acknowledge listener and starts the
 * billing connection, then finds the views and opens the default preferences. Once connected,
 * existing subscriptions go through handleItemAlreadyPuchase; with none, the "all_vip" product is
 * queried and shown in the list. Purchases reported to onPurchasesUpdated take the same handler.
 * An unacknowledged purchase is acknowledged first, and success writes "ch" as false and opens
 * MainActivity; an acknowledged "all_vip" purchase opens vip_main.
 */
package com.obnora.ghostbet.activity.vip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obnora.ghostbet.main.MainActivity;
import com.obnora.ghostbet.main.vip_main;

import java.util.Arrays;
import java.util.List;

public class allvip extends AppCompatActivity implements PurchasesUpdatedListener {

    BillingClient billingClient;
    RecyclerView recyclerView;
    TextView redirecting;
    Button loadProduct;

    /**
     * One listener instance serves every acknowledge call made from handleItemAlreadyPuchase, so
     * the outcome is handled the same way whichever purchase was acknowledged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrie);

        // Billing is set up before init assigns the views and before the editor exists. The
        // connection and acknowledge callbacks use both, and they are delivered on the main
        // thread, so they can only run after onCreate has returned.
        setupBillingClient();
        init();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

    }

    private void init() {

        redirecting = findViewById(R.id.redirecting);

        recyclerView = findViewById(R.id.recyler_product);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,layoutManager.getOrientation()));

    }

    /**
     * Asks Play for the details of the single subscription product "all_vip" and gives the result,
     * with the billing client, to MyProductAdapter to fill the list. If the client is not
     * connected yet it only shows a toast.
     */
    private void loadAllSubscibePackage(){
        if(billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("all_vip"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //show skulist to our recycler view
                        MyProductAdapter adapter = new MyProductAdapter(allvip.this, skuDetailsList, billingClient);
                        recyclerView.setAdapter(adapter);

                    } else {
                        // A non-OK code leaves the list as it was and only shows the numeric code.
                        Toast.makeText(allvip.this, "Error: " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            Toast.makeText(allvip.this,"Billing Client not ready",Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBillingClient() {

        //for all_vip Acknowledgement
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Only an OK acknowledgement writes "ch" as false, opens MainActivity and finishes
                // this screen. Any other result is dropped without a message, and the user stays
                // here.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {



                    editor.putBoolean("ch",false);
                    editor.apply();

                    Toast.makeText(allvip.this, "Congratulations you can access all vips", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);

                    finish();



                }
            }
        };

        billingClient = BillingClientSetup.getInstance(this,this);
        //now connect to Google service
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Toast.makeText(allvip.this,"Succest to connect Billing",Toast.LENGTH_SHORT).show();

                    //load item already purchase when have success
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    // Only subscription purchases are counted. When at least one exists, the
                    // recycler's visibility is left unchanged and each purchase decides the next
                    // screen.
                    if(purchasesResult.getPurchasesList().size() > 0){
                        //if have item already

                        redirecting.setVisibility(View.GONE);

                        for(Purchase purchase :purchasesResult.getPurchasesList()){
                            handleItemAlreadyPuchase(purchase);
                        }

                    }else{

                        // With no subscription at all, the list is revealed and filled with the
                        // "all_vip" offer.
                        recyclerView.setVisibility(View.VISIBLE);
                        redirecting.setVisibility(View.GONE);

                        //if not have Puchase before
                        loadAllSubscibePackage();
                    }
                }else {
                    Toast.makeText(allvip.this,"Error code:"+billingResult.getResponseCode(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This only informs the user; nothing here reconnects.
                Toast.makeText(allvip.this,"You Are Disconnect from Billing Servie",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Acts only on purchases in the PURCHASED state, so pending or other states do nothing. An
     * unacknowledged purchase is acknowledged and the shared listener takes over. An acknowledged
     * one is routed by SKU: "all_vip" shows the redirect text and opens vip_main, and any other
     * SKU shows the "all_vip" offer instead.
     */
    private void handleItemAlreadyPuchase(Purchase purchase) {

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                } else {

                    if (purchase.getSku().equals("all_vip")) {

                        recyclerView.setVisibility(View.GONE);
                        redirecting.setVisibility(View.VISIBLE);

                        Intent intent = new Intent(getApplicationContext(), vip_main.class);
                        startActivity(intent);

                        finish();

                    } else {
                        loadAllSubscibePackage();
                    }

                    // This is logged only for acknowledged purchases, after the routing above.
                    Log.d("fixedreis", purchase.getSku());
                }
            }

    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        //1.when user already purchased
        //2.when user cancel
        if(result.getResponseCode()==BillingClient.BillingResponseCode.OK && purchases!=null){
            for(Purchase purchase :purchases){
                handleItemAlreadyPuchase(purchase);
            }
        }
        else if(result.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED && purchases!=null){
            Toast.makeText(this,"User has been cancelled",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this,"Error"+result.getResponseCode(),Toast.LENGTH_SHORT).show();
        }
    }
}
