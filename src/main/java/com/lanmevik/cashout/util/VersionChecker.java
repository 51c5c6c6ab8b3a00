/*
 * An AsyncTask whose background step downloads the store details page with WebUtil.get and pulls
 * the version text out with a regex. It returns null when the page is empty, for example after a
 * failed request, or when the version is missing. compareVersion is a separate static helper that
 * orders two such version strings.
 */
package com.lanmevik.cashout.util;

import android.os.AsyncTask;

import com.lanmevik.cashout.BuildConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the latest version that the store's details page shows for this app. The store's base
 * address is the system property store.url, read when the check runs.
 */
public class VersionChecker extends AsyncTask<Void, Void, String> {
    /**
     * Group 1 is the text between the end of the tag that carries itemprop softwareVersion and the
     * next '<'.
     */
    private static final Pattern SOFTWARE_VERSION =
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]*)<");

    @Override
    protected String doInBackground(Void... voids) {
        String storeUrl = System.getProperty("store.url", "https://play.google.com");
        String page = WebUtil.get(storeUrl + "/store/apps/details?id=" + BuildConfig.APPLICATION_ID, "text/html");
        Matcher matcher = SOFTWARE_VERSION.matcher(page);
        // Trimmed, so a match of " 1.0.10 " gives "1.0.10"; only the first match on the page is
        // used.
        String version = matcher.find() ? matcher.group(1).trim() : null;
        YLogUtil.i("VersionChecker latest: " + version);
        return version;
    }

    /**
     * Compares dot-separated numbers part by part, a missing part counting 0: -1, 0 or 1.
     */
    public static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // Example: "1.10" against "1.9" compares 10 with 9 in the second part and returns 1. A
            // part that is not a number throws NumberFormatException.
            int numberA = i < partsA.length ? Integer.parseInt(partsA[i].trim()) : 0;
            int numberB = i < partsB.length ? Integer.parseInt(partsB[i].trim()) : 0;
            if (numberA != numberB) {
                return numberA < numberB ? -1 : 1;
            }
        }
        return 0;
    }
}
