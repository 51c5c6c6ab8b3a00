/*
 * Stand-in for AppLovin's MAX ad SDK (not served here): a load or display error.
 */
package com.applovin.mediation;

public class MaxError {
}
