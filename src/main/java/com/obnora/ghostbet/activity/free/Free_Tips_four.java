/*
 * Activity that lists the Matchs entries whose location is 16, in reverse child order, under an
 * announcement text taken from Announcement entries with location 22, and loads an interstitial ad
 * at start. The constructor fixes both database references. onCreate wires the tap-to-expand
 * announcement, builds an empty list and adapter, then attaches one value listener per path
 * through readValue. Each listener rebuilds its part of the screen on every change, and onDestroy
 * detaches both listeners and the ad listener.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class Free_Tips_four extends AppCompatActivity {

    private ArrayList<Matchs> matcs;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    public DatabaseReference databaseReferenceMatch;
    public DatabaseReference databaseReferenceAnc;
    /**
     * Kept so onDestroy can detach the same listener objects that readValue attached.
     */
    ValueEventListener matchListener, ancListener;
    FirebaseDatabase database;
    TextView text;
    Button nw,old;

    private InterstitialAd mInterstitialAd;

    /**
     * True while the announcement is limited to a single line; each tap flips it.
     */
    boolean collapsed = true;



    /**
     * The references are built at construction, before onCreate, so they already exist when
     * readValue and onDestroy use them.
     */
    public Free_Tips_four() {
        database = FirebaseDatabase.getInstance();
        databaseReferenceMatch= database.getReference().child("Matchs");
        databaseReferenceAnc=database.getReference().child("Announcement");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler2);


        text=findViewById(R.id.textView);

        // The ad request starts before the list is set up. The ad shows whenever loading finishes
        // before onDestroy, possibly over the list.
        showadd();

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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


        // viewSettings must run before readValue, because the listeners write into matcs and
        // recyclerView, which viewSettings creates.
        viewSettings();
        // Only Matchs children whose location equals 16 are listed.
        readValue(16);

    }

    private void viewSettings(){
        recyclerView=findViewById(R.id.recyclerView);
        // The first adapter shares this list, so the screen starts empty until the first
        // onDataChange fills it.
        matcs = new ArrayList<>();
        matchRecyclerAdapter=new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * The listeners stay attached until onDestroy removes them.
     * Each database change repeats the rebuild below.
     */
    private void readValue(final int location){

        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first makes each callback rebuild the list from the full snapshot
                // instead of appending copies of earlier entries.
                matcs.clear();

                for(DataSnapshot data : dataSnapshot.getChildren()){

                    Matchs match = data.getValue(Matchs.class);

                    // Filtering comes before the logo mapping, but the added object is the same
                    // one mapped below, so listed matches still get drawable IDs. Example: a child
                    // with location 16 and logo 1 is added, then its logo becomes R.drawable.tik.
                    if(match.getLocation()==location){
                        matcs.add(match);
                    }

                    // Status codes 0, 1 and 2 become the waiting, tik and x drawables that the
                    // adapter later passes to setImageResource.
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
                // Reversal puts the snapshot's last matching child first: matches A, B, C in
                // snapshot order display as C, B, A.
                Collections.reverse(matcs);
                // A new adapter and layout manager are set on every change, so the list shows the
                // rebuilt data without a separate change notification.
                matchRecyclerAdapter=new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_four.this));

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
                    // Every child with location 22 overwrites the text, so when several match, the
                    // last one in snapshot order stays shown.
                    if(announcement.getLocation()==22){
                        text.setText(announcement.getAnnouncement());
                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void showadd() {

        // The ad is kept in a field so the load callback and onDestroy can reach it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // show is called from the load callback, so the ad appears as soon as loading
                // completes.
                mInterstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
        // Clearing the listener stops a load that completes after destruction from calling show.
        mInterstitialAd.setAdListener(null);
    }
}
