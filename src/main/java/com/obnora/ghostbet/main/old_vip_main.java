/*
 * Menu screen with six buttons that each open a tip list activity, a campaign button that shows a
 * subscription popup, and a scrolling announcement line fed by the realtime database. onCreate
 * wires the buttons, then adds the announcement listener, and onDestroy removes it through the
 * stored reference. The popup offers one button that dismisses it and opens allvip, and another
 * that only dismisses it.
 */
package com.obnora.ghostbet.main;

import android.content.Intent;
import android.os.Bundle;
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
import com.obnora.ghostbet.activity.vip.allvip;
import com.obnora.ghostbet.activity.vip.old.cou131rrect_old;
import com.obnora.ghostbet.activity.vip.old.htft_old;
import com.obnora.ghostbet.activity.vip.old.vip_old_1;
import com.obnora.ghostbet.activity.vip.old.vip_old_2;
import com.obnora.ghostbet.activity.vip.old.vip_old_3;
import com.obnora.ghostbet.activity.vip.old.vip_old_4;
import com.obnora.ghostbet.modelclass.Announcement;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class old_vip_main extends AppCompatActivity {

    Intent lastIntent;
    TextView announcement;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Kept so onDestroy can remove exactly the listener instance added in read_announcement.
     */
    ValueEventListener announcementListener;



    TextView t1,t2,t3,t4,t5,t6,t7;
    Button
            vip1, vip2, vip3, vip4,
            htft, correct;
    Button campaing;
    Boolean visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_vip_main);

        // Runs before read_announcement so the announcement TextView exists when the first
        // database callback writes to it.
        init();

       read_announcement();

    }

    // initializing button listeners and pop up
    void init() {
        announcement = findViewById(R.id.textView3);
        // Selection is what lets a marquee-ellipsized TextView scroll.
        announcement.setSelected(true);

        vip1 = findViewById(R.id.vip1);
        vip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(vip_old_1.class);
            }
        });
        vip2 = findViewById(R.id.vip2);
        vip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(vip_old_2.class);
            }
        });
        vip3 = findViewById(R.id.vip3);
        vip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(vip_old_3.class);
            }
        });
        vip4 = findViewById(R.id.vip4);
        vip4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(vip_old_4.class);
            }
        });
        htft = findViewById(R.id.htft);
        htft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(htft_old.class);

            }
        });
        correct = findViewById(R.id.correct);
        correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(cou131rrect_old.class);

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
     * Each call builds a new PopupWindow and keeps no reference to it outside the posted Runnable,
     * so only its own two buttons can dismiss it.
     */
    public void popUp() {
        // Posting to the root view's queue defers showing until the view can supply a window
        // token; showing a PopupWindow against a view that is not yet attached fails.
        findViewById(R.id.main).post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater1 = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final PopupWindow popupWindow1 = new PopupWindow();
                // Inflated with no parent, so the popup root's own size attributes are dropped and
                // the width and height set below decide the size.
                View mView = inflater1.inflate(R.layout.popup, null);
                popupWindow1.setFocusable(true);
                popupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Height is a fixed 1500 pixels whatever the screen size; with clipping turned off
                // the popup may extend past the screen edges instead of being squeezed to fit.
                popupWindow1.setHeight(1500);
                popupWindow1.setBackgroundDrawable(null);
                popupWindow1.setClippingEnabled(false);
                popupWindow1.setTouchable(true);
                popupWindow1.setContentView(mView);
                popupWindow1.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
                Button dismis1 = mView.findViewById(R.id.dismiss);
                Button buttonSubs = mView.findViewById(R.id.button6);
                CheckBox checkBox = mView.findViewById(R.id.checkBox);
                // INVISIBLE keeps the checkbox's space in the layout, unlike GONE.
                checkBox.setVisibility(View.INVISIBLE);
                buttonSubs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before starting allvip so the popup is not left attached to
                        // this screen behind the new activity.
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
     * Builds an explicit Intent for the given activity class, with no extras or flags, and starts
     * it from this activity.
     */
    public void start_intent(Class toStart) {
        lastIntent = new Intent(getApplicationContext(),toStart);
        startActivity(lastIntent);
    }
    private void read_announcement(){
        announcementListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only a child with location 99 sets the text; with several such children the last
                // one iterated wins, and with none the line is left unchanged.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the listener would keep firing into a destroyed activity's view.
        databaseReferenceAnc.removeEventListener(announcementListener);
    }

}
