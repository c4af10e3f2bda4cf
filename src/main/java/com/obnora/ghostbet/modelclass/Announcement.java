package com.obnora.ghostbet.modelclass;

/**
 * One child of "Announcement": the text and the screen location that shows it.
 */
public class Announcement {
    private int location;
    private String announcement;

    /**
     * Empty constructor lets the database mapper create the object before it sets the values.
     */
    public Announcement() {
    }

    public int getLocation() {
        return location;
    }

    public String getAnnouncement() {
        return announcement;
    }
}
