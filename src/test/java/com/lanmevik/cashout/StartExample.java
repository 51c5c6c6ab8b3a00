/*
 * A Robolectric run of the whole start-up path that prints each step instead of asserting. A
 * separate server process answers the app's HTTP calls on port 18080. The test then waits for the
 * config fetch the Application started, drives LaunchActivity through its permission request,
 * builds UnityActivity from the intent that LaunchActivity started, and makes the game's calls in
 * turn. Each step relies on the one before it, so the statements must keep their order.
 */
package com.lanmevik.cashout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.facebook.login.LoginManager;
import com.lanmevik.cashout.adh5.AdGlobalData;
import com.lanmevik.cashout.ui.load.LaunchActivity;
import com.lanmevik.cashout.ui.unity.UnityActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.Socket;
import java.time.Duration;

/**
 * The start: plays Android's part and the game's. It starts the stand-in server of stubs/, starts
 * the app as Android does, answers the permission dialog and the sign-in screen, and calls
 * UnityActivity's public methods as the game does. What reaches the game prints with tag Unity.
 * Run it as the README says (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The same host and port that startServer polls; store.url points here, so the version check
     * reaches this server too.
     */
    private static final String SERVER = "http://127.0.0.1:18080";
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server source file with the java launcher from the working directory, sharing
        // this process's console output.
        server = new ProcessBuilder("java", "stubs/AdConfigServer.java").inheritIO().start();
        // Polls up to 100 times at 200 ms, about 20 seconds, until a TCP connect to the port
        // succeeds; each successful probe socket is closed at once.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 18080)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the stand-in server did not start");
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process so that the port is free for the next run.
        server.destroy();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // LocationUtil turns the SIM country "us" into "US", which makes UnityActivity build the
        // H5 view that the steps below look up.
        shadowOf(telephony).setSimCountryIso("us");
        // Set before any activity starts, so CheckVersion reads the version page from the local
        // server.
        System.setProperty("store.url", SERVER);

        // The Application has started Adjust and the ad config fetch; wait for the config.
        for (int i = 0; i < 100 && AdGlobalData.getCustomH5AdUrl(app).isEmpty(); i++) {
            // Up to 100 waits of 100 ms, about 10 seconds; after that the run goes on even if the
            // address is still empty.
            Thread.sleep(100);
        }
        System.out.println("== ad config arrived, H5 page: " + AdGlobalData.getCustomH5AdUrl(app));

        System.out.println("== launcher starts LaunchActivity");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume; with no permissions granted yet, the activity asks
        // for them instead of moving on.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        System.out.println("== permission dialog, granted: " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so this answers every
        // permission as granted.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // The intent LaunchActivity started, which targets UnityActivity; it is reused below to
        // build that activity.
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("== LaunchActivity finished: " + launch.isFinishing() + ", opens " + next.getComponent());

        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class, next).setup();
        UnityActivity unity = controller.get();
        // Advances the main looper by a second so that the delayed attribution save runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("== H5 ad, after its loop delay");
        // The overlay is the WebView's parent; its visibility is what shows or hides the H5 ad.
        View overlay = (View) unity.findViewById(R.id.adfly_h5_wv).getParent();
        // Up to 50 rounds of a 100 ms real sleep followed by a looper idle, because the show is
        // scheduled on the main looper.
        for (int i = 0; i < 50 && overlay.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== H5 overlay shown: " + (overlay.getVisibility() == View.VISIBLE));
        unity.findViewById(R.id.adfly_h5_close).performClick();
        System.out.println("== close clicked, H5 overlay hidden: " + (overlay.getVisibility() == View.GONE));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== game calls FBLogin; the sign-in screen answers with an account");
        unity.FBLogin();
        // FBLogin starts the sign-in screen for a result; that intent is taken here and answered
        // with RESULT_OK plus user id, name and email extras.
        Intent signIn = shadowOf(unity).getNextStartedActivityForResult().intent;
        Intent account = new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "10001")
                .putExtra(LoginManager.EXTRA_NAME, "Ann Lee")
                .putExtra(LoginManager.EXTRA_EMAIL, "ann@example.com");
        shadowOf(unity).receiveResult(signIn, Activity.RESULT_OK, account);
        // The idle delivers the sign-in result's callbacks before isFBLogin is asked.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== isFBLogin -> " + unity.isFBLogin());

        System.out.println("== game calls showRewardVideo(2, \"main\")");
        unity.showRewardVideo(2, "main");
        // Lets the reward ad's posted steps run, so its game callback is logged before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== game calls CheckVersion");
        // The answer reaches the game through the Unity log line, not through a return value.
        unity.CheckVersion();
        System.out.println("== IsOpen -> " + unity.IsOpen());
        System.out.println("== GetGuestID -> " + unity.GetGuestID());
        System.out.println("== GetADJustID -> " + unity.GetADJustID());

        // Drives the activity through pause, stop and destroy, so its teardown code runs as well.
        controller.pause().stop().destroy();
    }
}
