package com.obnora.ghostbet.modelclass;

/**
 * One child of "Explanation": the text shown under a VIP menu button, picked by location.
 */
public class Explanation {
    private int location;
    private String explanation;

    /**
     * Empty constructor lets the database mapper create the object before it sets the values.
     */
    public Explanation() {
    }

    public int getLocation() {
        return location;
    }

    public String getexplanation() {
        return explanation;
    }
}
