/*
 * Stand-in for Adjust's attribution SDK (not served here): an install's attribution.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;

    @Override
    public String toString() {
        return "AdjustAttribution{network=" + network + "}";
    }
}
