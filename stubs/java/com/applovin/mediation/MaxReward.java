/*
 * Stand-in for AppLovin's MAX ad SDK (not served here): the reward of a rewarded ad.
 */
package com.applovin.mediation;

public class MaxReward {
}
