/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): the current activity,
 * and the messages to the game, each logged as one line with tag Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, while Unity delivers the message to the named GameObject.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
