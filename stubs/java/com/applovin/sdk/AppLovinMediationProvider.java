/*
 * Stand-in for AppLovin's MAX ad SDK (not served here): the mediation provider names.
 */
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
