/*
 * A full-screen launch screen that, on Android 6.0 and later (API above 22), asks for any of five
 * phone, storage and location permissions not yet granted, then opens UnityActivity and finishes
 * itself. Below that level it goes straight on. Whatever the user answers, the flow ends in the
 * same UnityActivity start, and the result only picks which call chain gets there. checkNet and
 * GoActivity only forward to GoNextActivity.
 */
package com.lanmevik.cashout.ui.load;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.lanmevik.cashout.ui.unity.UnityActivity;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled only with permissions whose check fails, so granted ones are not asked for again.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, LaunchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar and status bar are removed before any content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();

        }else{
            checkNet();
        }
    }

    private void checkNet()
    {
        GoActivity();
    }

    private void GoActivity() {
        GoNextActivity();
    }

    private void GoNextActivity() {
        startActivity(new Intent(this, UnityActivity.class));
        // Finishing removes the launch screen from the back stack, so Back from UnityActivity does
        // not return here.
        finish();
    }

    //获得所有启动Activity必须的权限
    private void checkAndRequestPermissions()
    {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            mNeedRequestPMSList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // When nothing is missing, the dialog is skipped and the flow proceeds at once.
        if(mNeedRequestPMSList.size() == 0)
        {
            checkNet();
        }else{
            // toArray fills the presized array in list order.
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this,permissions,REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_PERMISSIONS_CODE)
        {
            // Only READ_PHONE_STATE decides the branch; the answers for the other four are not
            // checked.
            if(hasNecessaryPMSGranted())
            {
                checkNet();
            }
            else
            {
                // Denial still opens UnityActivity, just without going through checkNet.
                GoNextActivity();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
