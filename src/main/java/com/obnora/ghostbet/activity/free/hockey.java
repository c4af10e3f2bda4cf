/*
 * Lists the matches whose location is 19, with the last entry read shown first, under the
 * announcement whose location is 25. Tapping the announcement switches it between one line and
 * full text. onCreate sets up the text view and the empty list and adapter, and then readValue
 * attaches two realtime listeners; these fill the matcs list and the text view each time their
 * database node changes. onDestroy removes the listeners.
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

public class hockey extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    /**
     * One list shared by every adapter; it is cleared and rebuilt from each match snapshot.
     */
    private ArrayList<Matchs> matcs;
    Button nw, old;
    TextView text;

    //databaseReferenceMatch
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Kept for onDestroy, which must remove the same listener objects that were registered.
     */
    ValueEventListener matchListener, ancListener;
    boolean textSingleLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        text = findViewById(R.id.textView);
        // Puts the text into the selected state, which a TextView needs before a marquee will
        // scroll.
        text.setSelected(true);


        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping toggles between one line and wrapped text, and the flag records the
                // current mode.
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
        // Matches with location 19 are the only ones this screen keeps.
        readValue(19);

    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager( this));
    }

    /**
     * The listeners stay registered until onDestroy and rebuild the view on every change.
     */
    private void readValue(int locations) {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every callback delivers the whole node, so the list is cleared before it is
                // refilled; otherwise it would hold duplicates.
                matcs.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Matchs matchs = dataSnapshot.getValue(Matchs.class);
                    if (matchs.getLocation() == locations) {
                        matcs.add(matchs);
                    }

                    // Replaces the status code with an icon resource for every child read, whether
                    // listed or not. For example, a code of 1 becomes R.drawable.tik; since a
                    // resource id is never 0, 1 or 2, the check for 2 then fails and the icon
                    // stays.
                    if(matchs.getLogo() == 0) matchs.setLogo(R.drawable.waiting);
                    if(matchs.getLogo() == 1) matchs.setLogo(R.drawable.tik);
                    if(matchs.getLogo() == 2) matchs.setLogo(R.drawable.x);

                }
                recyclerView.setHasFixedSize(true);
                // The final list is in reverse read order, so the last matching child read is
                // shown first.
                Collections.reverse(matcs);

                // Each update builds a new adapter and layout manager instead of notifying the old
                // adapter; all adapters share matcs.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(hockey.this));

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


                    // Only location 25 updates the text. With several matches, the last one read
                    // wins; with none, the earlier text remains.
                    if (announcement.getLocation() == 25) {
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
        // The listener fields come from readValue in onCreate; removing the listeners stops
        // further callbacks from touching the destroyed activity's views.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
