/*
 * Displays a live list of match entries plus a scrolling announcement line, both pulled from the
 * Realtime Database and filtered by the location number given to readValue, here 0. onCreate
 * inflates the layout, viewSettings installs an empty list, and readValue attaches two value
 * listeners that rebuild the list and overwrite the banner text on every change. The listeners are
 * stored in fields so onDestroy can remove them. A tap on the banner toggles it between one line
 * and wrapped text.
 */
package com.obnora.ghostbet.activity.free.old;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnora.adapter.MatchRecyclerAdapter;
import com.obnora.ghostbet.R;
import com.obnora.ghostbet.modelclass.Announcement;
import com.obnora.ghostbet.modelclass.Matchs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class Free_Tips_one_old extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    private ArrayList<Matchs> matcs;
    FirebaseDatabase database;
    public DatabaseReference databaseReferenceMatch;
    public DatabaseReference databaseReferenceAnc;
    ValueEventListener matchListener, ancListener;
    TextView text;
    Button old,newButton;
    boolean singleLine = true;

    /**
     * The references are made at construction, before onCreate, so readValue and onDestroy can use
     * them directly.
     */
    public Free_Tips_one_old() {
        database = FirebaseDatabase.getInstance();
        databaseReferenceMatch = database.getReference().child("Matchs");
        databaseReferenceAnc = database.getReference().child("Announcement");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        // Marquee scrolling only runs on a selected view, so selecting the banner keeps a long
        // one-line announcement moving.
        text.setSelected(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (singleLine){
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    singleLine = false;
                }else {
                    text.setSingleLine(true);
                    singleLine = true;
                }
            }
        });
        // viewSettings has to precede readValue: the match callback clears matcs and replaces the
        // adapter on recyclerView, both first set there.
        viewSettings();
        readValue(0);
    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    private void readValue(int location) {
        // The listener fires once with the current data and again on every change. It stays
        // until onDestroy removes it, so updates keep arriving after the first load.
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The callback receives the entire Matchs node each time, so clearing first keeps
                // a change from appending duplicate rows.
                matcs.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Matchs matchs = data.getValue(Matchs.class);
                    if (matchs.getLocation() == location){
                        matcs.add(matchs);
                    }
                    // Codes 0, 1 and 2 become drawable resource ids in place, and any other code
                    // stays as stored. Children that failed the location test are converted too.
                    if (matchs.getLogo() == 0){
                        matchs.setLogo(R.drawable.waiting);
                    }
                    if (matchs.getLogo() == 1){
                        matchs.setLogo(R.drawable.tik);
                    }
                    if (matchs.getLogo() == 2){
                        matchs.setLogo(R.drawable.x);
                    }

                }
                recyclerView.setHasFixedSize(true);
                // Because children arrive in key order, reversing puts the newest key on top:
                // matching keys a, b, c show as c, b, a.
                Collections.reverse(matcs);
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_one_old.this));

            }

            // When the read is cancelled nothing is reset, so the last successful list stays on
            // screen.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every matching child overwrites the banner, so the last match in key order wins;
                // if none match, the text is left unchanged.
                for (DataSnapshot data : snapshot.getChildren()) {
                    Announcement announcement = data.getValue(Announcement.class);
                    if (announcement.getLocation() == location){
                        text.setText(announcement.getAnnouncement());
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners keeps callbacks from touching views after the activity is
        // destroyed.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
