/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.core.api;

/** Facts about a shown ad. Every getter answers a non-null value. */
public class ATAdInfo {
    /** The stand-in plays the part of every ad network; 0 names no real network. */
    private static final int STAND_IN_FIRM_ID = 0;

    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public int getNetworkFirmId() {
        return STAND_IN_FIRM_ID;
    }

    public String getNetworkPlacementId() {
        return "standin_" + placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    /**
     * Fixed here; TopOn reports each ad's eCPM.
     */
    public double getEcpm() {
        return 1.0;
    }
}
