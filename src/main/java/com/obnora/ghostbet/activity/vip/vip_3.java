/*
 * Keeps a list of "Matchs" records with location 26 synced from the database and shows them in
 * reverse snapshot order, under an announcement taken from "Announcement" entries with location 6.
 * onCreate sets up the tap toggle, then calls viewSettings to prepare the list and adapter and
 * readValue to add the two value listeners. Every data change rebuilds the list and text, until
 * onDestroy removes the listeners.
 */
package com.obnora.ghostbet.activity.vip;

import android.os.Bundle;
import android.view.View;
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

public class vip_3 extends AppCompatActivity {


    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Assigned in readValue so onDestroy can remove the same instances.
     */
    ValueEventListener matchListener, ancListener;
    TextView text;

    private RecyclerView recyclerView;
    private ArrayList<Matchs> matcs;
    private MatchRecyclerAdapter matchRecyclerAdapter;

    /**
     * True while the announcement shows on one line; each tap inverts it.
     */
    boolean singleLineMode = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);

        // A TextView must be selected for marquee text to scroll, letting a long announcement move
        // across one line.
        text.setSelected(true);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping wraps the whole announcement, and tapping again returns it to a single
                // line.
                if (singleLineMode) {
                    text.setSingleLine(false);
                    singleLineMode = false;
                } else {
                    text.setSingleLine(true);
                    singleLineMode = true;
                }
            }
        });


        // Runs first so that matcs and recyclerView exist when the listener callbacks use them.
        viewSettings();

        int location = 26;
        // Only matches whose location equals 26 are listed.
        readValue(location);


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
                // Each callback brings the entire node, so clearing first avoids duplicating rows
                // already shown.
                matcs.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Matchs matchs = dataSnapshot.getValue(Matchs.class);
                    // Records that fail this test are not listed, yet the logo mapping below still
                    // rewrites them.
                    if (matchs.getLocation() == location) {
                        matcs.add(matchs);
                    }

                    // Converts codes 0, 1 and 2 into drawable ids. Since each check reads the
                    // updated value and app resource ids lie far above 2, a record is converted at
                    // most once.
                    if (matchs.getLogo() == 0) {
                        matchs.setLogo(R.drawable.waiting);

                    }
                    if (matchs.getLogo() == 1) {
                        matchs.setLogo(R.drawable.tik);
                    }
                    if (matchs.getLogo() == 2) {
                        matchs.setLogo(R.drawable.x);
                    }
                }
                recyclerView.setHasFixedSize(true);
                // Reverses snapshot order, for example A, B, C is shown as C, B, A.
                Collections.reverse(matcs);
                // Replaces the adapter and layout manager on every update while keeping the same
                // matcs list.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(vip_3.this));

            }

            // A cancelled read is ignored, and the screen keeps the last list.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Announcement announcement = dataSnapshot.getValue(Announcement.class);
                    // Several entries with location 6 leave the last one's text; none leaves the
                    // text as it was.
                    if (announcement.getLocation() == 6) {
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
        // Stops both listeners so later changes are no longer delivered to this destroyed
        // activity.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
