/*
 * Shows the free-tip matches whose location is 1 as a list with the most recently read entry
 * first, and above it the announcement whose location is 20 in a text line that expands when
 * tapped. onCreate binds the text view, wires the tap toggle, creates the empty list and adapter
 * in viewSettings, and then registers two realtime listeners in readValue. Those listeners write
 * into the matcs list and the text view, so viewSettings has to run first. onDestroy unregisters
 * both listeners.
 */
package com.obnora.ghostbet.activity.free;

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

public class Free_Tips_two extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    /**
     * The same list object is cleared, refilled and passed to each new adapter that the match
     * listener creates.
     */
    private ArrayList<Matchs> matcs;
    Button nw, old;
    TextView text;

    //databaseReferenceMatch
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Held so that onDestroy can unregister the listeners that readValue attached.
     */
    ValueEventListener matchListener, ancListener;
    /**
     * Records whether the announcement is currently on one line; it starts true.
     */
    boolean textSingleLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler2);
        text = findViewById(R.id.textView);


        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between one line and wrapped text on each tap, so a long announcement
                // can be expanded and collapsed.
                if (textSingleLine) {
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    textSingleLine = false;
                } else {
                    text.setSingleLine(true);
                    textSingleLine = true;
                }

            }
        });

        viewSettings();
        // Selects location 1: only matches with this value are listed.
        readValue(1);

    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager( this));
    }

    /**
     * Both listeners stay attached until onDestroy and run again on every change, so each call
     * rebuilds the visible state.
     */
    private void readValue(int locations) {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds the whole node, so clearing first prevents duplicates from
                // an earlier snapshot.
                matcs.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Matchs matchs = dataSnapshot.getValue(Matchs.class);
                    if (matchs.getLocation() == locations) {
                        matcs.add(matchs);
                    }

                    // Replaces the status code with an icon resource for every child read,
                    // including children that are not listed. A code of 2 becomes R.drawable.x.
                    // Because a resource id never equals 0, 1 or 2, the checks that run after a
                    // replacement leave the icon unchanged.
                    if(matchs.getLogo() == 0) matchs.setLogo(R.drawable.waiting);
                    if(matchs.getLogo() == 1) matchs.setLogo(R.drawable.tik);
                    if(matchs.getLogo() == 2) matchs.setLogo(R.drawable.x);

                }
                recyclerView.setHasFixedSize(true);
                // Shows the entries in reverse read order, so the last matching child read appears
                // at the top.
                Collections.reverse(matcs);

                // A new adapter is built on each update instead of notifying the current one;
                // every adapter uses the same matcs list.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_two.this));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Announcement announcement = dataSnapshot.getValue(Announcement.class);


                    // Only location 20 updates the text. When several announcements match, the
                    // last one read wins, and when none match the text keeps its previous value.
                    if (announcement.getLocation() == 20) {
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
        // Both listener fields are set in readValue during onCreate; after removal, no further
        // database callbacks reach the destroyed activity's views.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
