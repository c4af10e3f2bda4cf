/*
 * Lists the matches under "Matchs" whose location is 8 and shows the announcement whose location
 * is 6. Realtime database listeners refresh both. onCreate sets up the tappable announcement
 * TextView and an empty RecyclerView adapter, then readValue registers the two listeners that
 * onDestroy later removes. Each match update rebuilds the list from the full snapshot, maps logo
 * codes 0, 1 and 2 to drawables and reverses the order before display.
 */
package com.obnora.ghostbet.activity.vip;

import android.annotation.SuppressLint;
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

public class ht_ft extends AppCompatActivity {
    private ArrayList<Matchs> matcs;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * These are held so that onDestroy can unregister the same listener objects that readValue
     * added.
     */
    ValueEventListener matchListener, ancListener;

    TextView text;
    boolean singleLineMode = true;//later used to make textview multiline and singlelinr

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        // Selection is what lets a marquee-ellipsized TextView scroll, so it matters if the layout
        // sets that mode.
        text.setSelected(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between single-line and multi-line display and keeps the flag
                // in step with the view.
                if (singleLineMode) {
                    text.setSingleLine(false);
                    singleLineMode = false;
                } else {
                    text.setSingleLine(true);
                    singleLineMode = true;
                }
            }
        });

        viewSettings();


        // 8 selects which matches this screen lists, by their location value.
        readValue(8);
    }


    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        // Gives the list an adapter before any data arrives.
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ht_ft.this));
    }

    private void readValue(final int location) {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The list is emptied on every callback, so it always reflects only the latest
                // snapshot.
                matcs.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Matchs matchs = dataSnapshot.getValue(Matchs.class);
                    if (matchs.getLocation() == location) {
                        matcs.add(matchs);
                    }

                    // The conversion applies to every child, listed or not. The checks run one
                    // after another on the current value, so a code of 1 becomes R.drawable.tik
                    // and a code of 2 becomes R.drawable.x.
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
                // Reverses the delivery order, so a snapshot with children A, B, C shows C first.
                Collections.reverse(matcs);
                // A fresh adapter over the same list replaces the old one on each update.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(ht_ft.this));
            }

            // Errors are not handled, and the list keeps whatever was last shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        //announcement section
        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Announcement ancs = dataSnapshot.getValue(Announcement.class);
                    // The announcement is always chosen by location 6, independent of the match
                    // location 8. When several match, the last one in the snapshot sets the text.
                    if (ancs.getLocation() == 6) {
                        text.setText(ancs.getAnnouncement());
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
        // Detaching here stops updates from reaching this activity's views after it is destroyed.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
