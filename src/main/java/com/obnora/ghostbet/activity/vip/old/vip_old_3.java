/*
 * Shows a live list of matches from the Realtime Database "Matchs" node, filtered to one location,
 * above a tappable announcement line from the "Announcement" node. onCreate binds the views,
 * viewSettings gives the list an empty adapter, and readValue attaches two value listeners that
 * rebuild the list and text on every change. The listeners are kept in fields so onDestroy can
 * detach them.
 */
package com.obnora.ghostbet.activity.vip.old;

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

public class vip_old_3 extends AppCompatActivity
{

    private RecyclerView recyclerView;
    private  MatchRecyclerAdapter matchRecyclerAdapter;
    private ArrayList<Matchs> matcs;
    Button nw,old;
    TextView text;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Filled from the return values of addValueEventListener, so onDestroy removes exactly these
     * listeners.
     */
    ValueEventListener matchListener, ancListener;



    /**
     * Mirrors whether the announcement is currently on one line; each tap flips it.
     */
    boolean singleLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        text.setSelected(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        viewSettings();

        // Must run after viewSettings, because the listeners write into matcs and recyclerView,
        // which are set there; 28 selects the matches this screen lists.
        readValue(28);


    }



    private void viewSettings() {


        recyclerView = findViewById(R.id.recyclerView);

        // Starting empty gives the RecyclerView an adapter before the first database callback
        // arrives.
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    /**
     * Value listeners fire once with the current data and again on each change.
     */
    private void readValue(final int location) {

        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Clearing first makes each callback rebuild from the full snapshot instead of
                // appending duplicates.
                matcs.clear();
                for (DataSnapshot snapshot:dataSnapshot.getChildren()){

                    Matchs m = snapshot.getValue(Matchs.class);

                    // Only an exact location match is kept; with location 28, a match at 5 is
                    // skipped.
                    if (m.getLocation() == location){
                        matcs.add(m);
                    }

                    // Replace the stored result code with its drawable resource
                    if (m.getLogo()==0){
                        m.setLogo(R.drawable.waiting);
                    }
                    // The list holds the same object added above, so these replacements reach the
                    // rows; a stored 0 shows as the waiting drawable and a stored 2 as x.
                    if (m.getLogo()==1){
                        m.setLogo(R.drawable.tik);
                    }
                    if (m.getLogo()==2){
                        m.setLogo(R.drawable.x);
                    }

                }


                recyclerView.setHasFixedSize(true);
                // Children arrive in snapshot order, so for children A, B, C the rows read C, B,
                // A.
                Collections.reverse(matcs);
                // A new adapter over the rebuilt list is set on each change, which redraws every
                // row.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);


                recyclerView.setLayoutManager(new LinearLayoutManager(vip_old_3.this));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                    Announcement an = snapshot.getValue(Announcement.class);
                    // Only an announcement at location 23 is shown; if several match, the last one
                    // visited wins.
                    if (an.getLocation() ==23){
                        text.setText(an.getAnnouncement());
                    }


                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops callbacks from writing into this activity's views after
        // it is destroyed.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
