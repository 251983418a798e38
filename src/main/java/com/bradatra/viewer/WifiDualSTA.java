/*
 * Tracks one secondary Wi-Fi connection attempt on the specifier path: target SSID, retry counter,
 * readiness and the activity to notify. WifiControl's callbacks call Try before each retry and
 * SetSecondWifiReady on success, which, when dual mode is on and an activity is held, posts
 * EventTrigger_COMPLETED to the UI thread and then resets readiness and the count.
 */
package com.bradatra.viewer;

import android.app.Activity;

import com.bradatra.leltekultrasound.DeviceConnActivity;
import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.utils.Log;

public class WifiDualSTA
{
    private final int reTryMax = 3;
    private boolean IsWifiDualSTA = false;
    private boolean IsSecondWifiReady = false;
    private int reTryCount = 0;
    private String targetSSID = "";
    private Activity activity = null;

    public WifiDualSTA()
    {
    }

    /**
     * Ignored unless dual mode is on, so SetWifiDualSTA must be called first.
     */
    public void SetTargetActivity(Activity target_activity)
    {
        if( IsWifiDualSTA ) {
            activity = target_activity;
        }
    }

    public void connectSecondarySTA()
    {
        if( IsWifiDualSTA ) {
            if( activity != null ) {
                activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        ((DeviceConnActivity) activity).EventTrigger_COMPLETED();
                        clearSTAStatus();
                    }
                });
            }
        }
    }
    /**
     * Counts first, then tests: calls one to three return true, and later calls return false until
     * clearSTAStatus resets the count.
     */
    public boolean Try()
    {
        reTryCount++;
        Log.d(LelJNI.DEBUG_TAG, "======Try(), reTryCount= "+reTryCount);
        return (reTryCount <= reTryMax);
    }
    public void clearSTAStatus()
    {
        IsSecondWifiReady = false;

        reTryCount = 0;
    }
    public void SetWifiDualSTA(boolean ready)
    {
        IsWifiDualSTA = ready;
    }

    public boolean IsWifiDualSTA()
    {
        return IsWifiDualSTA;
    }
    public void SetSecondWifiReady(boolean ready)
    {
        IsSecondWifiReady = ready;

        connectSecondarySTA();
    }

    public boolean IsSecondWifiReady()
    {
        return IsSecondWifiReady;
    }
    public void SetTargetSSID(String ssid)
    {
        targetSSID = ssid;
    }
    public String GetTargetSSID()
    {
        return targetSSID;
    }
}
