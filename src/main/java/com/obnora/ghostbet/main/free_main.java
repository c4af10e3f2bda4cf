/*
 * Runs the free-tips screen, where buttons open free tip activities and three sport buttons sell
 * one-time in-app products through the Play Billing client. A purchase sets a preference flag, so
 * later taps skip billing and open the sport screen directly. The purchase then goes through
 * handleItemAlreadyPuchase, which starts a countdown to midnight and consumes the purchases so
 * they can be bought again. The countdown state (start, remaining, end time and running) is saved
 * in onStop and restored in onStart, while a blink timer toggles seven labels every 600 ms. A
 * Firebase listener fills the announcement banner, and bildirimgonder sets up OneSignal.
 */
package com.obnora.ghostbet.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obnora.ghostbet.R;
import com.obnora.ghostbet.activity.free.Free_Tips_four;
import com.obnora.ghostbet.activity.free.Free_Tips_one;
import com.obnora.ghostbet.activity.free.Free_Tips_three;
import com.obnora.ghostbet.activity.free.Free_Tips_two;
import com.obnora.ghostbet.activity.free.basket;
import com.obnora.ghostbet.activity.free.hockey;
import com.obnora.ghostbet.activity.free.tennis;
import com.obnora.ghostbet.modelclass.Announcement;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class free_main extends AppCompatActivity implements PurchasesUpdatedListener {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    Button free_1, free_2, free_3, free_4, free_4_2, basket_btn, tennis_btn, hockey_btn;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    /**
     * Countdown driven by startTimer; it is cancelled in onStop and rebuilt in onStart when the
     * saved state says it was running.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Blink timer started by anim; it also writes mTimeLeftInMillis on every tick, so it shares
     * that field with mCountDownTimer.
     */
    private CountDownTimer mBlinkTimer;

    private long mStartTimeInMillis;
    /**
     * Remaining milliseconds, read by updateCountDownText and used by startTimer as the length of
     * the next countdown.
     */
    private long mTimeLeftInMillis;
    /**
     * Wall-clock time in epoch milliseconds at which the countdown should reach zero; it is stored
     * so that onStart can work out the remaining time after the activity was stopped.
     */
    private long mEndTime;
    private boolean mTimerRunning;


    TextView t1, t2, t3, t4, t5, t6, t7, announcement;

    /**
     * Length of the blink timer: 10,000,000 ms, about 2 h 47 min, at one tick per 600 ms.
     */
    private long mtime;


    /**
     * Consume callback built in setupBillingClient and passed to every consumeAsync call.
     */
    ConsumeResponseListener listener;


    private BillingClient mBillingClient;

    Intent lastIntent;
    BillingFlowParams flowParams;


    public DatabaseReference databaseReferenceAnc;
    ValueEventListener announcementListener;
    FirebaseDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_main);
        init();
        setupBillingClient();
        // init must come first, because it creates the FirebaseDatabase instance used here.
        databaseReferenceAnc = database.getReference().child("Announcement");
        read_announcement();
        anim();
        // Runs before onStart loads the saved countdown, so the length used here is the field's
        // value at this moment, not the stored one.
        startTimer();
        bildirimgonder();


        // preferences and editor are set only here, after init; the click handlers and billing
        // callbacks that use them cannot run before onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();


        // Purchase results come back to this activity through onPurchasesUpdated, because it is
        // set as the listener, and the Billing library needs enablePendingPurchases to build the
        // client. The setup callbacks do nothing, so a tap on a sport button before setup finishes
        // gets a non-OK response in buyProduct.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    void init() {
        database = FirebaseDatabase.getInstance();

        mtime = 10000000;


        announcement = findViewById(R.id.textView3);
        announcement.setSelected(true);

        //timers txt
        t1 = findViewById(R.id.wn_one_txt3);
        t2 = findViewById(R.id.wn_one_txt);
        t3 = findViewById(R.id.wn_one_txt5);
        t4 = findViewById(R.id.wn_one_txt10);
        t5 = findViewById(R.id.wn_one_txt7);
        t6 = findViewById(R.id.wn_one_txt8);
        t7 = findViewById(R.id.wn_one_txt9);


        free_1 = findViewById(R.id.wn_one);
        free_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_one.class);
            }
        });
        free_2 = findViewById(R.id.wn_two);
        free_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_two.class);

            }
        });
        free_3 = findViewById(R.id.wn_three);
        free_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_three.class);

            }
        });
        free_4 = findViewById(R.id.winning_four);
        free_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_four.class);
            }
        });
        // A second button that opens the same Free_Tips_four screen as free_4.
        free_4_2 = findViewById(R.id.wn_four);
        free_4_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_four.class);
            }
        });
        basket_btn = findViewById(R.id.basket);
        basket_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sport button restarts the countdown before asking billing for its product.
                // The three product IDs must match the ones checked in buyProduct,
                // onPurchasesUpdated and handleItemAlreadyPuchase.
                startTimer();
                buyProduct("see_five_odss");

            }
        });
        tennis_btn = findViewById(R.id.tennis);
        tennis_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
                buyProduct("see_ten_odss");
            }
        });
        hockey_btn = findViewById(R.id.hockey);
        hockey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();

                buyProduct("se_twent_odss");

            }
        });

    }


    /**
     * Sets OneSignal logging to verbose for logcat and to none for visual alerts, then initializes
     * the SDK with this context and the app ID constant.
     */
    public void bildirimgonder() {
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }

    public void start_intent(Class intent) {
        lastIntent = new Intent(getApplicationContext(), intent);
        startActivity(lastIntent);
    }


    private void read_announcement() {

        announcementListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Announcement announcement1 = snapshot.getValue(Announcement.class);

                    if (announcement1.getLocation() == 99) {
                        announcement.setText(announcement1.getAnnouncement());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    void anim() {

        // The flag lives in a one-element array because the anonymous timer can only capture
        // effectively final locals, yet it must flip the flag on each tick.
        final boolean[] flag = {false};
        mBlinkTimer = new CountDownTimer(mtime, 600) {
            public void onTick(long millisUntilFinished) {
                // Overwrites the countdown's remaining time with the blink timer's own value, so
                // the field holds whichever of the two timers ticked last.
                mTimeLeftInMillis = millisUntilFinished;

                updateCountDownText();
                // Ticks alternate between hidden and shown, starting hidden, so one full blink
                // takes about 1.2 s. mtime is only ever set to 10,000,000, so the flag alone
                // decides.
                if (flag[0] && mtime != 0) {
                    t1.setVisibility(View.VISIBLE);
                    t2.setVisibility(View.VISIBLE);
                    t3.setVisibility(View.VISIBLE);
                    t4.setVisibility(View.VISIBLE);
                    t5.setVisibility(View.VISIBLE);
                    t6.setVisibility(View.VISIBLE);
                    t7.setVisibility(View.VISIBLE);
                } else {

                    t1.setVisibility(View.INVISIBLE);
                    t2.setVisibility(View.INVISIBLE);
                    t3.setVisibility(View.INVISIBLE);
                    t4.setVisibility(View.INVISIBLE);
                    t5.setVisibility(View.INVISIBLE);
                    t6.setVisibility(View.INVISIBLE);
                    t7.setVisibility(View.INVISIBLE);
                }
                flag[0] = !flag[0];

            }


            @Override
            public void onFinish() {
                mTimerRunning = false;

            }
        }.start();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saved to a separate file named prefs, not the default preferences that hold the purchase
        // flags; this local editor hides the field of the same name.
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("startTimeInMillis", mStartTimeInMillis);
        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putBoolean("timerRunning", mTimerRunning);
        editor.putLong("endTime", mEndTime);

        editor.apply();

        // Cancelling stops the ticks while the activity is stopped. onStart restarts the countdown
        // from endTime, so time spent in the background still counts down.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBlinkTimer.cancel();
        databaseReferenceAnc.removeEventListener(announcementListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        // With nothing saved, the countdown starts at 600,000 ms (10 minutes) and is not running.
        mStartTimeInMillis = prefs.getLong("startTimeInMillis", 600000);
        mTimeLeftInMillis = prefs.getLong("millisLeft", mStartTimeInMillis);
        mTimerRunning = prefs.getBoolean("timerRunning", false);

        updateCountDownText();

        if (mTimerRunning) {
            mEndTime = prefs.getLong("endTime", 0);
            // For example, an endTime saved 90,000 ms ahead of now leaves 90,000 ms and starts a
            // new timer. An endTime in the past gives a negative value, which is clamped to zero
            // and marked not running.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();

            if (mTimeLeftInMillis < 0) {
                mTimeLeftInMillis = 0;
                mTimerRunning = false;
                updateCountDownText();
            } else {
                startTimer();

            }
        }

    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 5,400,000 ms is 5400 s,
     * which gives 1, 30 and 0 and formats as "1:30:00", while 125,000 ms gives "02:05". The result
     * goes only to the debug log, not to a view.
     */
    private void updateCountDownText() {
        int hours = (int) (mTimeLeftInMillis / 1000) / 3600;
        int minutes = (int) ((mTimeLeftInMillis / 1000) % 3600) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted;
        if (hours > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d", minutes, seconds);

        }
        Log.d("kalan s\u00fcre:", timeLeftFormatted);
    }

    private void startTimer() {
        // endTime is fixed when the timer starts, so onStart can recompute the remaining time from
        // the clock rather than from the last tick.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;

        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;

            }
        }.start();
        // Marked as running after start(); onFinish sets it back to false when the countdown
        // reaches zero.
        mTimerRunning = true;

    }

    /**
     * setTime and resetTimer only change the stored length and the remaining time; the caller must
     * call startTimer to run the countdown.
     */
    private void setTime(long milliseconds) {
        mStartTimeInMillis = milliseconds;

        resetTimer();
    }

    private void resetTimer() {
        mTimeLeftInMillis = mStartTimeInMillis;
        updateCountDownText();
    }


    private void buyProduct(final String s) {

        // Asks for the details of just the one in-app product ID; the answer arrives
        // asynchronously on the listener below.
        SkuDetailsParams getSkuDetails = SkuDetailsParams
                .newBuilder()
                .setSkusList(Arrays.asList(s))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(getSkuDetails, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("list", String.valueOf(list.size()));
                    for (SkuDetails skuDetails : list) {

                        String sku = skuDetails.getSku();

                        Log.d("sku", sku);
                        flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();


                        List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();


                        // A flag stored by an earlier purchase of this product opens its sport
                        // screen directly instead of launching billing; each product has its own
                        // key (satinfo, satinto, satintwo).
                        if (preferences.getBoolean("satinfo", false) && sku.equals("see_five_odss")) {

                            Intent intent = new Intent(getApplicationContext(), basket.class);
                            startActivity(intent);

                        } else if (preferences.getBoolean("satinto", false) && sku.equals("see_ten_odss")) {
                            Intent intent = new Intent(getApplicationContext(), tennis.class);
                            startActivity(intent);

                        } else if (preferences.getBoolean("satintwo", false) && sku.equals("se_twent_odss")) {
                            Intent intent = new Intent(getApplicationContext(), hockey.class);
                            startActivity(intent);

                        } else {
                            // Otherwise the Play purchase sheet opens, and its result arrives in
                            // onPurchasesUpdated.
                            mBillingClient.launchBillingFlow(free_main.this, flowParams);
                        }


                    }

                } else {
                    // Any non-OK response, including a billing service that is not connected, is
                    // only shown in a toast with its numeric code.
                    Toast.makeText(free_main.this, "Error code" + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }



    /**
     * Called after a purchase succeeds. It sets the countdown to the time left until midnight and
     * starts it, then consumes every purchase in the list that matches one of the three products.
     */
    private void handleItemAlreadyPuchase(List<Purchase> purchases) {


        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        // Milliseconds to the next midnight, ignoring seconds: at 22:30 this is (24 - 22) *
        // 3,600,000 - 30 * 60,000 = 5,400,000, or 1 h 30 min. The int product tops out at
        // 86,400,000, well inside the int range.
        long sonuc = (24 - hours) * 3600000 - (mins * 60000);
        setTime(sonuc);
        // setTime only sets the length; this call actually runs the new countdown.
        startTimer();

        for (Purchase item : purchases) {
            if (item.getSku().equals("see_five_odss")) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();

                // Consuming lets the same product be bought again, and the purchase token is what
                // identifies the purchase to the billing service.
                mBillingClient.consumeAsync(consumeParams, listener);

            }
            if (item.getSku().equals("see_ten_odss")) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();

                mBillingClient.consumeAsync(consumeParams, listener);

            }
            if (item.getSku().equals("se_twent_odss")) {


                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();

                mBillingClient.consumeAsync(consumeParams, listener);
            }

        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The list is read only when the response is OK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                // Pending and other non-purchased states are skipped, so they neither set flags
                // nor get consumed here.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (purchase.getSku().equals("see_five_odss")) {


                    // The flag is written before the screen opens, so later taps on this product
                    // go straight to basket in buyProduct, even after the purchase is consumed.
                    editor.putBoolean("satinfo", true);
                    editor.apply();

                    Intent basket = new Intent(this, basket.class);
                    startActivity(basket);

                    // Called once per purchased entry and each time with the whole list, so when
                    // the list holds several purchased products the countdown is reset and the
                    // matches are consumed once per entry.
                    handleItemAlreadyPuchase(list);

                } else if (purchase.getSku().equals("see_ten_odss")) {


                    editor.putBoolean("satinto", true);
                    editor.apply();

                    Intent tennis_intent = new Intent(this, tennis.class);
                    startActivity(tennis_intent);

                    handleItemAlreadyPuchase(list);


                } else if (purchase.getSku().equals("se_twent_odss")) {


                    editor.putBoolean("satintwo", true);
                    editor.apply();

                    Intent hockey_intent = new Intent(this, hockey.class);
                    startActivity(hockey_intent);

                    handleItemAlreadyPuchase(list);


                } else {
                    Toast.makeText(this, "Sat\u0131lan B\u00f6yle bir \u00dcr\u00fcn yok", Toast.LENGTH_SHORT).show();
                }

            }


        } else if (billingResult.getResponseCode() == 7) {
            // Response code 7 is BillingResponseCode.ITEM_ALREADY_OWNED, which arrives when an
            // unconsumed purchase of the product still exists.
            Toast.makeText(this, "Zaten iteme sahipsin", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Only builds the consume callback. It must run before any purchase is handled, which onCreate
     * ensures by calling it right after init.
     */
    private void setupBillingClient() {
        listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(free_main.this, "Consume Ok!", Toast.LENGTH_SHORT).show();
                    // the purchase token is not written to the log
                    Log.d("bune", "consumed");
                }
            }
        };
    }
}
