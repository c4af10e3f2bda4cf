/*
 * Builds a menu of seven buttons, each starting a separate activity through start_intent, and
 * keeps a scrolling announcement line in sync with the realtime database. onCreate inflates the
 * layout, wires the buttons in init, then registers the announcement listener. onDestroy removes
 * that same listener, so the stored listener reference must outlive onCreate.
 */
package com.obnora.ghostbet.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnora.ghostbet.R;
import com.obnora.ghostbet.activity.free.old.Free_Tips_four_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_one_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_three_old;
import com.obnora.ghostbet.activity.free.old.Free_Tips_two_old;
import com.obnora.ghostbet.activity.free.old.basket_old;
import com.obnora.ghostbet.activity.free.old.hockey_old;
import com.obnora.ghostbet.activity.free.old.tennis_old;
import com.obnora.ghostbet.modelclass.Announcement;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Menu screen that opens one of four tip screens or the basketball, tennis and hockey lists per
 * button and shows a live announcement line at the top.
 */
public class free_old_main extends AppCompatActivity {

    /**
     * Holds only the most recent Intent built by start_intent; each tap replaces it.
     */
    Intent lastIntent;
    TextView announcement;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Points at the "Announcement" node; read_announcement adds its listener and onDestroy removes
     * it, both on this same reference.
     */
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    ValueEventListener announcementListener;

    Button free_1,free_2,free_3,free_4,tennis_btn,hockey_btn,basket_btn,free_4_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_free_main);
        // init must run before read_announcement, because the listener callback writes into the
        // TextView that init looks up.
        init();
        read_announcement();
    }
    void init() {
        announcement = findViewById(R.id.textView3);
        // A TextView only runs a marquee scroll while it is selected, so this starts the line
        // scrolling if the layout sets marquee ellipsizing.
        announcement.setSelected(true);
        free_1 = findViewById(R.id.wn_one);
        free_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_one_old.class);
            }
        });
        free_2 = findViewById(R.id.wn_two);
        free_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_two_old.class);
            }
        });
        free_3 = findViewById(R.id.wn_three);
        free_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_three_old.class);
            }
        });
        free_4 = findViewById(R.id.winning_four);
        free_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(Free_Tips_four_old.class);
            }
        });
        basket_btn = findViewById(R.id.basket);
        basket_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(basket_old.class);
            }
        });
        tennis_btn = findViewById(R.id.tennis);
        tennis_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(tennis_old.class);
            }
        });
        hockey_btn = findViewById(R.id.hockey);
        hockey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_intent(hockey_old.class);
            }
        });

    }

    public void start_intent(Class toStart) {
        // The application context only supplies the package for the explicit Intent; the launch
        // goes through this activity's startActivity, so the new screen joins this task.
        lastIntent = new Intent(getApplicationContext(),toStart);
        startActivity(lastIntent);
    }
    /**
     * Keeps listening until onDestroy, so any change under "Announcement" in the realtime
     * database rewrites the text.
     */
    private void read_announcement(){
        announcementListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every child is mapped to Announcement, but only one with location 99 is shown;
                // with several such children the last one iterated wins, and with none the text
                // keeps its previous value.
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
        // Removing the listener here stops later database changes from calling into this finished
        // activity's view.
        databaseReferenceAnc.removeEventListener(announcementListener);
    }
}
