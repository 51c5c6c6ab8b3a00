/*
 * Stand-in for AppLovin's MAX ad SDK (not served here): one ad of a unit.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Fixed here, while AppLovin's MaxAd reports the served ad's revenue and network.
     */
    public double getRevenue() { return 0.0; }

    public String getNetworkName() { return "AppLovin"; }

    public String getAdUnitId() { return adUnitId; }

    public String getPlacement() { return null; }
}
