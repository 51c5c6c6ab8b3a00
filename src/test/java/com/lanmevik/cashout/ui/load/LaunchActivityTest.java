/*
 * Checks LaunchActivity's gate in front of UnityActivity. With all five permissions granted, it
 * starts UnityActivity and finishes without asking. Otherwise it requests them with code 100, and
 * once the result arrives it moves on whatever the answers were.
 */
package com.lanmevik.cashout.ui.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.lanmevik.cashout.ui.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * The exact list and order that LaunchActivity must request; assertArrayEquals fails if either
     * one changes.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Reads the next started intent, so any earlier intent in the queue must already have been
     * taken.
     */
    private static void assertOpensUnityAndFinishes(Activity launch) {
        assertEquals(UnityActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void allGrantedOpensUnityActivityAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because the permission check runs during setup.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No recorded request means the dialog step was skipped.
        assertEquals(null, shadowOf(launch).getLastRequestedPermission());
        assertOpensUnityAndFinishes(launch);
    }

    @Test
    public void noneGrantedAsksForAllAndADenialStillOpensUnityActivity() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(launch.isFinishing());
        // Taken off the started-activity queue so that the helper below reads UnityActivity's
        // intent next.
        shadowOf(launch).getNextStartedActivity(); // the permission dialog

        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Even with every permission denied, the activity still goes on to UnityActivity.
        launch.onRequestPermissionsResult(100, PERMISSIONS, denied);
        assertOpensUnityAndFinishes(launch);
    }
}
