package com.obnora.ghostbet.modelclass;

/**
 * One child of "Matchs" in the realtime database. logo holds the stored result code (0, 1 or 2)
 * until a list screen replaces it with a drawable id.
 */
public class Matchs {
    private String date, league, hometeam, guestteam, resut, odd, time, reliability, homeresult, guestresult;
    private int logo, location;

    public Matchs() {
    }

    public String getDate() {
        return date;
    }

    public String getLeague() {
        return league;
    }

    public String getHometeam() {
        return hometeam;
    }

    public String getGuestteam() {
        return guestteam;
    }

    public String getResut() {
        return resut;
    }

    public String getOdd() {
        return odd;
    }

    /**
     * Returns the stored result code (0, 1 or 2) until setLogo runs, and a drawable id after that.
     * Callers must know which one they hold.
     */
    public int getLogo() {
        return logo;
    }

    /**
     * Replaces the result code for good. A second mapping pass would read a drawable id, not a
     * code.
     */
    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getTime() {
        return time;
    }

    public String getReliability() {
        return reliability;
    }

    public String getHomeresult() {
        return homeresult;
    }

    public String getGuestresult() {
        return guestresult;
    }

    public int getLocation() {
        return location;
    }
}
