// Stand-in for Unity's player, the host that loads this plug-in (not rebuilt here): the members the
// project calls. UnitySendMessage logs (tag "Unity") what would reach the C# side.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Nothing is delivered here, whereas Unity would call the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
