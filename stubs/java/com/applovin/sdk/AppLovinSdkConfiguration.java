/*
 * Stand-in for AppLovin's MAX ad SDK (not served here): what initialization hands back.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
