/*
 * Hosts the home screen, where each button opens another activity through start_intent and two
 * popups show a campaign panel and a customer-service panel. onCreate wires the buttons in init
 * and then attaches two Firebase listeners to the Announcement node. One listener fills the
 * scrolling banner, and the other caches the text that popUp_2 shows later. The campaign popup
 * opens by itself on start until the user ticks its checkbox, which stores false under the
 * preference key "ch". Both listeners are detached in onDestroy.
 */
package com.obnora.ghostbet.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnora.Policy;
import com.obnora.ghostbet.R;
import com.obnora.ghostbet.activity.vip.allvip;
import com.obnora.ghostbet.modelclass.Announcement;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {
    Button free, vip, vip_old, privasy, free_old;
    Intent lastIntent;


    TextView announcement;
    public DatabaseReference databaseReferenceAnc;
    /**
     * Kept so that onDestroy can detach exactly these two listeners from databaseReferenceAnc.
     */
    ValueEventListener announcementListener, customerServiceListener;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    FirebaseDatabase database;

    /**
     * Filled asynchronously by read_customer_service and null until the first snapshot with a
     * location-14 child arrives; popUp_2 checks for that null.
     */
    String customerServiceText;


    Button big_campaing,vip_old2,cus_ser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        database = FirebaseDatabase.getInstance();

        // Both listeners read this one node, so each snapshot holds every announcement and each
        // listener filters by location itself.
        databaseReferenceAnc = database.getReference().child("Announcement");
        // init must run before read_announcement, because the listener writes into the TextView
        // that init looks up; it must also run before the preference check below, which reads the
        // preferences field that init sets.
        init();
        read_announcement();
        read_customer_service();


        // The key defaults to true, so the campaign popup opens on every onCreate until the
        // popup's box is ticked; false means auto-display is turned off.
        if(preferences.getBoolean("ch",true)){
            popUp(false);

        }

    }

    void init(){
        preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor= preferences.edit();
        announcement = findViewById(R.id.textView3);
        // A TextView with marquee ellipsizing only scrolls its text while it is selected.
        announcement.setSelected(true);
        free = findViewById(R.id.free);
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(free_main.class);
            }
        });
        free_old = findViewById(R.id.old_free);
        free_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(free_old_main.class);
            }
        });

        vip = findViewById(R.id.vip);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(vip_main.class);

            }
        });
        vip_old = findViewById(R.id.old_vip);
        vip_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(old_vip_main.class);

            }
        });
        // A second button that opens the same old_vip_main screen as vip_old.
        vip_old2 = findViewById(R.id.vip_old2);
        vip_old2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(old_vip_main.class);

            }
        });
        privasy = findViewById(R.id.policy);
        privasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Policy.class);
            }
        });
        big_campaing = findViewById(R.id.campaing);
        big_campaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true hides the opt-out checkbox, since here the user opened the popup on
                // purpose.
                popUp(true);
            }
        });
        cus_ser = findViewById(R.id.customer);
        cus_ser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp_2();
            }
        });
    }
    /**
     * Starts the activity of the given class from the application context and keeps the Intent in
     * lastIntent; every button in init goes through here.
     */
    public void start_intent(Class intent) {
        lastIntent = new Intent(getApplicationContext(), intent);
        startActivity(lastIntent);
    }


    private void read_announcement(){

        announcementListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children are scanned in snapshot order and each match overwrites the banner, so
                // when several carry location 99 the last one wins. The listener fires again on
                // any change under the node, which refreshes the text.
                for (DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    Announcement announcement1 = snapshot.getValue(Announcement.class);

                    if (announcement1.getLocation() == 99){
                        announcement.setText(announcement1.getAnnouncement());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }


    private void read_customer_service(){

        // A second listener on the same node; it caches text instead of touching a view, so
        // popUp_2 can read it whenever it is opened.
        customerServiceListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot:dataSnapshot.getChildren()) {
                    Announcement announcement= snapshot.getValue(Announcement.class);


                    // As with the banner, the last child with location 14 decides the cached text.
                    if (announcement.getLocation() == 14) {
                        customerServiceText = announcement.getAnnouncement();


                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both listeners stops Firebase from calling back into this destroyed activity
        // and writing to its views.
        databaseReferenceAnc.removeEventListener(announcementListener);
        databaseReferenceAnc.removeEventListener(customerServiceListener);
    }


    public void popUp(Boolean aBoolean) {
        final View constraintLayout = findViewById(R.id.main);
        // Posting to the root view delays the popup until that view is attached, because
        // showAtLocation needs the view's window token, which is not yet there during onCreate.
        constraintLayout.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater)
                        getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);


                final PopupWindow popupWindow = new PopupWindow();
                View popupView = inflater.inflate(R.layout.popup, null);
                popupWindow.setFocusable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The height is a fixed 1500 pixels, not scaled by density; the width follows the
                // content.
                popupWindow.setHeight(1500);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setClippingEnabled(false);
                popupWindow.setTouchable(true);

                popupWindow.setContentView(popupView);


                popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);

                Button dismiss_button = popupView.findViewById(R.id.dismiss);

                Button see_vip_button = popupView.findViewById(R.id.button6);

                CheckBox ch = popupView.findViewById(R.id.checkBox);
                if (aBoolean){
                    ch.setVisibility(View.INVISIBLE);
                }




                see_vip_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent=  new Intent(getApplicationContext(),allvip.class );
                        startActivity(intent);

                        // Ticking the box and leaving through either button writes false under
                        // "ch", so onCreate stops opening the popup; the Big Campaign button still
                        // opens it through popUp(true). apply writes to disk in the background.
                        if(ch.isChecked() ){
                            editor.putBoolean("ch",false);
                            editor.apply();

                            Toast.makeText(MainActivity.this,"The Big Campaign will not be displayed automatically, you can see it by clicking the Big Campaign button.",Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                dismiss_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if(ch.isChecked() ){
                            editor.putBoolean("ch",false);
                            editor.apply();

                            Toast.makeText(MainActivity.this,"The Big Campaign will not be displayed automatically, you can see it by clicking the Big Campaign button.",Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }
        });
    }
    /**
     * Shows the customer-service popup, built the same way as popUp but with the popup2 layout and
     * no checkbox.
     */
    public void popUp_2() {
        final View constraintLayout = findViewById(R.id.main);
        constraintLayout.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater)
                        getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);


                final PopupWindow popupWindow = new PopupWindow();
                View popupView = inflater.inflate(R.layout.popup2, null);
                popupWindow.setFocusable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(1500);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setClippingEnabled(false);
                popupWindow.setTouchable(true);

                popupWindow.setContentView(popupView);


                popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);

                Button dismiss_button = popupView.findViewById(R.id.dismiss);
                TextView textView = popupView.findViewById(R.id.textView14);

                // If the listener has not yet delivered a location-14 child, the text from the
                // popup2 layout stays as it is.
                if(customerServiceText!=null){
                    textView.setText(customerServiceText);
                }





                dismiss_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                    }
                });

            }
        });
    }
}
