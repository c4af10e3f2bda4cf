/*
 * Lists matches for location 24 and shows one announcement, both kept live from the Firebase
 * Realtime Database. onCreate sets up a tappable announcement that toggles between one and many
 * lines, prepares an empty list with its adapter, and then registers value listeners on the Matchs
 * and Announcement nodes. Every match update clears and refills the shared matcs list before
 * redisplaying it. The listener handles are stored so onDestroy can unregister them.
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

public class tennis_old extends AppCompatActivity {
    TextView text;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Held so the same listener objects can be passed to removeEventListener in onDestroy.
     */
    ValueEventListener matchListener, ancListener;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    Button old,nw;
    private ArrayList<Matchs> matcs;
    /**
     * True while the announcement shows one line; the click handler switches the view's mode and
     * this flag together.
     */
    boolean singleLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        // Selection is what lets a marquee-ellipsized TextView scroll, if the layout configures
        // one.
        text.setSelected(true);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (singleLine) {
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    singleLine = false;
                } else {
                    text.setSingleLine(true);
                    singleLine = true;
                }
            }
        });


        viewSettings();
        // The list and adapter must exist before listeners attach, because callbacks clear and
        // fill matcs; 24 is the location kept.
        readValue(24);
    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void readValue(int location) {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The snapshot holds the entire Matchs node, so old entries are dropped first to
                // avoid repeating them on each update.
                matcs.clear();

                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Matchs matchs = snapshot1.getValue(Matchs.class);
                    // Matches from other locations are not listed; with location 24, an entry with
                    // location 25 is left out.
                    if (matchs.getLocation() == location) {
                        matcs.add(matchs);
                    }


                    // map the stored result status (0, 1, 2) to its icon
                    if(matchs.getLogo()==0){
                        matchs.setLogo(R.drawable.waiting);
                    }             if(matchs.getLogo()==1){
                        matchs.setLogo(R.drawable.tik);
                    }
                    if(matchs.getLogo()==2){
                        matchs.setLogo(R.drawable.x);
                    }


                }
                recyclerView.setHasFixedSize(true);

                // Flips the order read from the snapshot, so the last child read is shown first.
                Collections.reverse(matcs);
                // The adapter and layout manager are recreated on each change instead of notifying
                // the current adapter.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(tennis_old.this));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Announcement a = snapshot1.getValue(Announcement.class);
                    // Fixed to location 24; when more than one announcement matches, the text from
                    // the last one read remains.
                    if(a.getLocation()==24) {
                        text.setText(a.getAnnouncement());
                    }}
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops callbacks from reaching this activity's views once it is gone.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
