/*
 * Shows a list of Matchs records in a RecyclerView, one match_view row per record. MyViewHolder
 * looks up a row's views once, and onBindViewHolder copies the record at the bound position into
 * them. The list is kept as passed, not copied, so getItemCount and each bind read whatever the
 * owner has put in it at that moment.
 */
package com.obnora.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnora.ghostbet.R;
import com.obnora.ghostbet.modelclass.Matchs;

import java.util.ArrayList;

public class MatchRecyclerAdapter  extends RecyclerView.Adapter<MatchRecyclerAdapter.MyViewHolder> {

    private ArrayList<Matchs> matchs ;

    /**
     * Holds each row's views, found once when the row is inflated, so rebinding a recycled row
     * needs no further lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView date,league,hometeam,guestteam,odss,branch,time,result,reliability,homeresult,guestresult;
        ImageView logo;



        public MyViewHolder(View itemView) {
            super(itemView);
            logo=itemView.findViewById(R.id.imageView);
            date=itemView.findViewById(R.id.datetxt);
            league=itemView.findViewById(R.id.leaguetxt);
            hometeam=itemView.findViewById(R.id.hometeamtxt);
            guestteam=itemView.findViewById(R.id.guestteamtxt);
            result=itemView.findViewById(R.id.resulttxt);
            odss=itemView.findViewById(R.id.oddtxt);
            time=itemView.findViewById(R.id.timetxt);
            reliability=itemView.findViewById(R.id.reliability);
            homeresult=itemView.findViewById(R.id.textView3);
            guestresult=itemView.findViewById(R.id.textView4);


        }
    }

    /**
     * The list must be non-null, since getItemCount calls size on it.
     */
    public MatchRecyclerAdapter(ArrayList<Matchs> matchs) {
        this.matchs = matchs;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the row's layout parameters resolve against it.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.match_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.date.setText(matchs.get(position).getDate());
        holder.league.setText(matchs.get(position).getLeague());
        holder.hometeam.setText(matchs.get(position).getHometeam());
        holder.guestteam.setText(matchs.get(position).getGuestteam());
        holder.result.setText(matchs.get(position).getResut());
        holder.odss.setText(matchs.get(position).getOdd());
        // The logo value is used as a drawable resource ID, so callers must already have turned
        // any status code into a drawable, as the activities' readValue does.
        holder.logo.setImageResource(matchs.get(position).getLogo());
        holder.time.setText(matchs.get(position).getTime());
        holder.reliability.setText(matchs.get(position).getReliability());
        holder.homeresult.setText(matchs.get(position).getHomeresult());
        holder.guestresult.setText(matchs.get(position).getGuestresult());
    }


    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return matchs.size();
    }




}
