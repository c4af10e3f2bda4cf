/*
 * Activity that lists the Matchs entries whose location is 0, in reverse child order, under an
 * announcement text taken from Announcement entries that also have location 0. The constructor
 * creates both database references. onCreate wires the tap-to-expand announcement, builds an empty
 * list and adapter, then readValue attaches one value listener per path. Every change to a path
 * clears and rebuilds that part of the screen, and onDestroy detaches both listeners.
 */
package com.obnora.ghostbet.activity.free;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class Free_Tips_one extends AppCompatActivity {


    private ArrayList<Matchs> matcs;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    public DatabaseReference databaseReferenceMatch;
    public DatabaseReference databaseReferenceAnc;
    ValueEventListener matchListener, ancListener;
    FirebaseDatabase database;
    TextView text;
    Button nw,old;


    /**
     * Both references exist from construction, before onCreate, so readValue and onDestroy can
     * always use them.
     */
    public Free_Tips_one() {
        database = FirebaseDatabase.getInstance();
        databaseReferenceMatch= database.getReference().child("Matchs");
        databaseReferenceAnc=database.getReference().child("Announcement");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler2);



        text=findViewById(R.id.textView);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // collapsed starts true, so the first tap lets the announcement wrap over several
                // lines and the next tap returns it to one line.
                if (collapsed) {
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    collapsed = false;
                } else {
                    text.setSingleLine(true);
                    collapsed = true;
                }
            }
        });

        // viewSettings must come first, because the match listener fills matcs and sets the
        // adapter on recyclerView, both created there.
        viewSettings();
        // Only Matchs children whose location equals 0 are shown.
        readValue(0);


    }

    /**
     * Though declared below onCreate, it is set when the instance is built, so it is already true
     * at the first tap.
     */
    boolean collapsed = true;


    private void viewSettings(){
        recyclerView=findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        // This adapter shares matcs, so the list starts empty until the first snapshot arrives.
        matchRecyclerAdapter=new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Listeners are removed in onDestroy. Each change in either path re-runs the full filter and rebuild.
     */
    private void readValue(final int location){

        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first means each callback rebuilds from the whole snapshot rather than
                // adding entries again.
                matcs.clear();

                for(DataSnapshot data : dataSnapshot.getChildren()){

                    Matchs match = data.getValue(Matchs.class);

                    // The match is added before its logo is mapped, but it is the same object, so
                    // listed rows still receive drawable IDs.
                    if(match.getLocation()==location){
                        matcs.add(match);
                    }

                    // Codes 0, 1 and 2 become the waiting, tik and x drawables; for example logo 2
                    // turns into R.drawable.x before binding.
                    if(match.getLogo() == 0){
                        match.setLogo(R.drawable.waiting);
                    }
                    if(match.getLogo() == 1){
                        match.setLogo(R.drawable.tik);
                    }
                    if(match.getLogo() == 2){
                        match.setLogo(R.drawable.x);
                    }
                }

                recyclerView.setHasFixedSize(true);
                // Reversal shows the snapshot's last matching child first: A, B, C become C, B, A.
                Collections.reverse(matcs);
                matchRecyclerAdapter=new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_one.this));

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                for(DataSnapshot data : dataSnapshot.getChildren()){

                    Announcement announcement = data.getValue(Announcement.class);
                    // Each child with location 0 overwrites the text, so the last matching child
                    // in snapshot order is what remains visible.
                    if(announcement.getLocation()==0){
                        text.setText(announcement.getAnnouncement());
                    }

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
        // The listener objects saved by readValue are the ones passed here, so no further database
        // callbacks reach this activity's views.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
    }
}
