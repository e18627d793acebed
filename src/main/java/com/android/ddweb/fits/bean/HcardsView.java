/*
 * Groups one HcardInfo with the history of its Index entries and some per-group counts into a
 * plain view object with getters and setters.
 */
package com.android.ddweb.fits.bean;

import java.util.List;

/**
 * Unlike its members HcardInfo and Index, this class does not implement Serializable, so it cannot
 * be written with Java serialization as it stands.
 */
public class HcardsView {
    private HcardInfo hcardInfo;
    /**
     * Stays null until setHistoryIndexInfo is called, because nothing here creates an empty list.
     */
    private List<Index> historyIndexInfo;
    /**
     * The three counts are ints and stay 0 until set; healthy is the group's state (2 green, 1 red).
     */
    private int lowercount;
    private int healthy;
    private int healthycount;
    private int highercount;

    public HcardInfo getHcardInfo() {
        return hcardInfo;
    }

    public void setHcardInfo(HcardInfo hcardInfo) {
        this.hcardInfo = hcardInfo;
    }

    public List<Index> getHistoryIndexInfo() {
        return historyIndexInfo;
    }

    public void setHistoryIndexInfo(List<Index> historyIndexInfo) {
        this.historyIndexInfo = historyIndexInfo;
    }

    public int getLowercount() {
        return lowercount;
    }

    public void setLowercount(int lowercount) {
        this.lowercount = lowercount;
    }

    public int getHealthy() {
        return healthy;
    }

    public void setHealthy(int healthy) {
        this.healthy = healthy;
    }

    public int getHealthycount() {
        return healthycount;
    }

    public void setHealthycount(int healthycount) {
        this.healthycount = healthycount;
    }

    public int getHighercount() {
        return highercount;
    }

    public void setHighercount(int highercount) {
        this.highercount = highercount;
    }
}
