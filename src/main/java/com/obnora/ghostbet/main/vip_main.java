/*
 * Menu screen that sends six buttons to subscription activities, shows a campaign popup and a
 * database-fed announcement line, and fills explanation labels from the "Explanation" node while a
 * database "visible" flag is true. The labels t1 to t7 blink on a 600 ms timer for the life of the
 * activity. A separate countdown's remaining time, running flag and end time are written to the
 * "prefs" SharedPreferences in onStop and read back in onStart, and the countdown only logs its
 * formatted time. Several fields are shared between callbacks: mTimeLeftInMillis and mTimerRunning
 * are written by both timers, and visible is written by the durum listener and read by the
 * explanation listener.
 */
package com.obnora.ghostbet.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnora.ghostbet.R;
import com.obnora.ghostbet.activity.subs.subs_cs;
import com.obnora.ghostbet.activity.subs.subs_htft;
import com.obnora.ghostbet.activity.subs.subs_vip1;
import com.obnora.ghostbet.activity.subs.subs_vip2;
import com.obnora.ghostbet.activity.subs.subs_vip3;
import com.obnora.ghostbet.activity.subs.subs_vip4;
import com.obnora.ghostbet.activity.vip.allvip;
import com.obnora.ghostbet.modelclass.Announcement;
import com.obnora.ghostbet.modelclass.Explanation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class vip_main extends AppCompatActivity {

    Intent lastIntent;
    TextView announcement;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");

    public DatabaseReference databaseReferenceExp = database.getReference().child("Explanation");
    /**
     * Stored so onStop and onDestroy can remove the exact listener instances; explanationListener
     * is replaced each time read_explanation runs.
     */
    ValueEventListener announcementListener, explanationListener, visibleListener;


    TextView t1,t2,t3,t4,t5,t6,t7;
    Button
            vip1, vip2, vip3, vip4,
            htft, correct;
    Button campaing;
    /**
     * Boxed flag, false until the "visible" listener delivers a value; read_explanation checks it
     * on every callback.
     */
    Boolean visible = false;

    /**
     * mStartTimeInMillis is the full countdown length, mTimeLeftInMillis the remaining time,
     * mEndTime the wall-clock end based on System.currentTimeMillis, and mtime the blink timer
     * length.
     */
    private long mStartTimeInMillis;
    private long mTimeLeftInMillis;
    private long mEndTime;
    private long mtime;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mBlinkTimer;

    /**
     * True from startTimer until a finish; the blink timer's onFinish also clears it.
     */
    private boolean mTimerRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_main);

        // init comes first because the listeners and timers started below write to the views it
        // looks up.
        init();
        // read_explanation here depends on durum's immediate result; onStart calls it again
        // regardless.
        if(durum())
       read_explanation();
        read_announcement();
        anim();
        // Starts with the current mTimeLeftInMillis, which nothing in onCreate has set, so it is
        // the long default 0 here; onStart, which follows, restarts the countdown from saved state
        // when that state was running.
        startTimer();
    }

    // initializing button listeners, pop up and text views
    void init() {
        // Blink duration of 10,000,000 ms, that is 10,000 s or 2 h 46 min 40 s; mtime is assigned
        // only here.
        mtime=10000000;
        announcement = findViewById(R.id.textView3);
        announcement.setSelected(true);
        t1 = findViewById(R.id.wn_one_txt3);
        t2 = findViewById(R.id.wn_one_txt);
        t3 = findViewById(R.id.wn_one_txt5);
        t4 = findViewById(R.id.wn_one_txt10);
        t5 = findViewById(R.id.wn_one_txt7);
        t6 = findViewById(R.id.wn_one_txt8);
        t7 = findViewById(R.id.wn_one_txt9);

        vip1 = findViewById(R.id.vip1);
        vip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_vip1.class);
            }
        });
        vip2 = findViewById(R.id.vip2);
        vip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_vip2.class);
            }
        });
        vip3 = findViewById(R.id.vip3);
        vip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_vip3.class);
            }
        });
        vip4 = findViewById(R.id.vip4);
        vip4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_vip4.class);
            }
        });
        htft = findViewById(R.id.htft);
        htft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_htft.class);

            }
        });
        correct = findViewById(R.id.correct);
        correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(subs_cs.class);

            }
        });


        campaing = findViewById(R.id.campaing);
        campaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUp();
            }
        });

    }

    /**
     * Shows the campaign popup after posting to the root view's queue, with a fixed 1500 pixel
     * height, a hidden checkbox, and a subscribe button that dismisses the popup before opening
     * allvip.
     */
    public void popUp() {
        findViewById(R.id.main).post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater1 = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final PopupWindow popupWindow1 = new PopupWindow();
                View mView = inflater1.inflate(R.layout.popup, null);
                popupWindow1.setFocusable(true);
                popupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow1.setHeight(1500);
                popupWindow1.setBackgroundDrawable(null);
                popupWindow1.setClippingEnabled(false);
                popupWindow1.setTouchable(true);
                popupWindow1.setContentView(mView);
                popupWindow1.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                Button dismis1 = mView.findViewById(R.id.dismiss);
                Button buttonSubs = mView.findViewById(R.id.button6);
                CheckBox checkBox = mView.findViewById(R.id.checkBox);
                checkBox.setVisibility(View.INVISIBLE);
                buttonSubs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow1.dismiss();
                        Intent intent = new Intent(getApplicationContext(), allvip.class);
                        startActivity(intent);

                    }
                });


                dismis1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow1.dismiss();

                    }
                });
            }
        });
    }

    /**
     * Plain explicit Intent with no extras; each tap overwrites lastIntent.
     */
    public void start_intent(Class toStart) {
        lastIntent = new Intent(getApplicationContext(),toStart);
        startActivity(lastIntent);
    }

    // reading announcements from realtime database
    private void read_announcement(){
        announcementListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only a child with location 99 sets the text; with several, the last one iterated
                // wins.
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    Announcement announcement1 = snapshot.getValue(Announcement.class);
                    if (announcement1.getLocation()==99)
                        announcement.setText(announcement1.getAnnouncement());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }



    // reading explanations from realtime database
    private void read_explanation(){

        explanationListener = databaseReferenceExp.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Children are applied only while visible is true, and a change to visible
                    // does not trigger this listener, so labels wait for the next change under
                    // "Explanation" or for onStart to add the listener again.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Explanation explanation = snapshot.getValue(Explanation.class);
                        if(visible) {
                            // Locations map to labels as 1 to t2, 2 to t1, 3 to t3, 4 to t5, 5 to
                            // t6 and 6 to t7; t4 gets no text here, and any other location is only
                            // logged.
                            if (explanation.getLocation() == 1)
                                t2.setText(explanation.getexplanation());
                        else if (explanation.getLocation() == 2)
                            t1.setText(explanation.getexplanation());
                        else if (explanation.getLocation() == 3)
                            t3.setText(explanation.getexplanation());
                        else if (explanation.getLocation() == 4)
                            t5.setText(explanation.getexplanation());
                        else if (explanation.getLocation() == 5)
                            t6.setText(explanation.getexplanation());
                        else if (explanation.getLocation() == 6)
                            t7.setText(explanation.getexplanation());
                        else
                            Log.d("nedir", explanation.getexplanation());
                    }}
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        // animation for explanations
    void anim() {
        // One-element array so the anonymous timer can flip the flag, since a captured local must
        // be effectively final.
        final boolean[] flag = {false};
        // Ticks every 600 ms for mtime; the flag starts false and flips each tick, so labels
        // alternate hidden then shown, each state lasting one tick, a 1.2 s cycle.
        mBlinkTimer = new CountDownTimer(mtime, 600) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This writes the same mTimeLeftInMillis field as the countdown, so onStop saves
                // whichever timer ticked last.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
                // mtime never changes after init, so only the flag decides which branch runs.
                if (flag[0]&&mtime!=0) {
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
                // When the blink ends the labels stay in the state of the last tick, and this also
                // clears the countdown's running flag.
                mTimerRunning = false;
            }
        }.start();
    }
    // saves timer state and stops the timer
    @Override
    protected void onStop() {
        super.onStop();
        // Saved under the same keys onStart reads; apply writes to storage in the background.
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("startTimeInMillis", mStartTimeInMillis);
        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putBoolean("timerRunning", mTimerRunning);
        // The absolute end time lets onStart subtract the time spent stopped instead of resuming
        // from the saved remaining time.
        editor.putLong("endTime", mEndTime);
        editor.apply();
        // The countdown and the explanation listener stop here and start again in onStart; the
        // blink runs until onDestroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        databaseReferenceExp.removeEventListener(explanationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blink timer is cancelled only here, so it keeps running across onStop and onStart.
        mBlinkTimer.cancel();
        databaseReferenceAnc.removeEventListener(announcementListener);
        // A new reference to the same "visible" path is used to remove the listener that durum
        // added.
        database.getReference("visible").removeEventListener(visibleListener);
    }


    // reads explanations and restores timer
    @Override
    protected void onStart() {

        super.onStart();

        // Adds the explanation listener on every start; onStop removes it.
        read_explanation();
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // First-run defaults: a 600,000 ms (10 min) length, remaining time equal to that length,
        // and not running, so no countdown is restarted.
        mStartTimeInMillis = prefs.getLong("startTimeInMillis", 600000);
        mTimeLeftInMillis = prefs.getLong("millisLeft", mStartTimeInMillis);
        mTimerRunning = prefs.getBoolean("timerRunning", false);


        updateCountDownText();
        if (mTimerRunning) {
            mEndTime = prefs.getLong("endTime", 0);
            // Remaining time is the saved end minus now; for example an end 600,000 ms ahead,
            // saved 240,000 ms ago, leaves 360,000 ms, while an end already passed gives a
            // negative value.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            if (mTimeLeftInMillis < 0) {
                // A passed end time is clamped to zero and marked stopped rather than started with
                // a negative length.
                mTimeLeftInMillis = 0;
                mTimerRunning = false;
                updateCountDownText();
            } else {
                // startTimer recomputes mEndTime as now plus the remaining time, which matches the
                // saved end.
                startTimer();
            }
        }

    }

    //used for timer
    private void updateCountDownText() {
        // Whole seconds are split into parts; 3,725,000 ms is 3725 s, giving 1 h, 2 min and 5 s,
        // formatted as 1:02:05, while 125,000 ms gives 02:05 with no hour field.
        int hours = (int) ((mTimeLeftInMillis / 1000) / 3600);
        int minutes = (int) (((mTimeLeftInMillis / 1000) % 3600) / 60);
        int seconds = (int) ((mTimeLeftInMillis / 1000) % 60);
        String timeLeftFormatted;
        if(hours > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d", minutes, seconds);
        }
        // The formatted time goes only to the log; no view shows it.
        Log.d("kalan s\u00fcre:",timeLeftFormatted);
    }

    //used for timer
    private void startTimer() {
        // Recorded before the timer starts so onStop can save an absolute end time.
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

        mTimerRunning = true;
    }

    //used for timer,not used
    private void setTime(long milliseconds) {
        // Sets a new full length and resets the remaining time to it without starting a countdown.
        mStartTimeInMillis = milliseconds;
        resetTimer();
    }

    //used for timer,not used
    private void resetTimer() {
        mTimeLeftInMillis = mStartTimeInMillis;
        updateCountDownText();
    }
  //checking status
    Boolean durum(){
        DatabaseReference databaseReference = database.getReference("visible");
        // Listens for every change to "visible" until onDestroy removes it; each delivery
        // overwrites the shared field.
        visibleListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                visible = dataSnapshot.getValue(Boolean.class);
                Log.d("durum", dataSnapshot.getValue(Boolean.class).toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

        }
    });
    // Returns the field as it stands when called; database callbacks arrive later on the main
    // thread, so this is the value from before this listener delivers anything.
    return visible;
    }

}
