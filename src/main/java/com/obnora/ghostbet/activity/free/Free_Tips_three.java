/*
 * Shows the free-tip matches whose location is 15 as a list with the most recently read entry
 * first, and above it the announcement whose location is 21 in a text line that expands when
 * tapped. It also requests an interstitial ad when the screen opens. onCreate binds the text view,
 * starts the ad load, wires the tap toggle, builds an empty list and adapter in viewSettings, and
 * then registers two realtime database listeners in readValue. viewSettings must run before
 * readValue, because the match listener fills the matcs list that viewSettings creates. onDestroy
 * removes both listeners and detaches the ad listener.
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

public class Free_Tips_three extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    /**
     * Backing list for the adapter; it is cleared and refilled on every match snapshot, and each
     * new adapter is given this same list.
     */
    private ArrayList<Matchs> matcs;
    Button nw, old;
    TextView text;
    private InterstitialAd mInterstitialAd;


    //databaseReferenceMatch
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Kept so that onDestroy can remove exactly the listeners that readValue registered.
     */
    ValueEventListener matchListener, ancListener;
    /**
     * Records whether the announcement is limited to one line; it starts true and flips on each
     * tap.
     */
    boolean textSingleLine = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler2);
        text = findViewById(R.id.textView);

        // Starts the ad load before the list is built; the ad appears later, from its own load
        // callback.
        showadd();

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap switches the text between one line and full wrapping, so a long
                // announcement can be read in full.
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
        // Only matches whose location equals 15 are listed on this screen.
        readValue(15);

    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager( this));
    }

    /**
     * The listeners stay attached until onDestroy and run again on every change under each node,
     * so each run rebuilds the list from scratch.
     */
    private void readValue(int locations) {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each callback delivers the whole node, so the list is emptied first; otherwise
                // entries from an earlier snapshot would pile up.
                matcs.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    Matchs matchs = dataSnapshot.getValue(Matchs.class);
                    if (matchs.getLocation() == locations) {
                        matcs.add(matchs);
                    }

                    // Turns the stored status code into an icon resource for every child, whether
                    // or not it was added. The checks run in sequence, so a code of 1 becomes
                    // R.drawable.tik and the later tests then see a resource id, which is never 0,
                    // 1 or 2; each object is changed at most once.
                    if(matchs.getLogo() == 0) matchs.setLogo(R.drawable.waiting);
                    if(matchs.getLogo() == 1) matchs.setLogo(R.drawable.tik);
                    if(matchs.getLogo() == 2) matchs.setLogo(R.drawable.x);

                }
                recyclerView.setHasFixedSize(true);
                // Reverses the order in which the children were read: children read as A, B, C are
                // shown as C, B, A.
                Collections.reverse(matcs);

                // A new adapter and layout manager are set on each snapshot, and the old adapter
                // is not notified; every adapter shares the one matcs list.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_three.this));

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


                    // If several announcements have location 21, each one overwrites the text and
                    // the last one read remains. If none match, the text is left as it was.
                    if (announcement.getLocation() == 21) {
                        text.setText(announcement.getAnnouncement());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * The listener is set after loadAd; show() runs only inside onAdLoaded, so nothing appears if
     * loading fails or ends after onDestroy.
     */
    private void showadd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // readValue set both listener fields during onCreate. Removing the listeners here stops
        // later database changes from reaching this activity's views.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
        mInterstitialAd.setAdListener(null);
    }
}
