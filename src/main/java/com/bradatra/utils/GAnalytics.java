/*
 * Accumulates per-mode scan time and the session length, then sends them as one Firebase Analytics
 * event when the session ends. Each setModeStart call closes the previous mode's running interval
 * into mode_time. setTime_HomeToScan and setTime_ScanToHome mark the session bounds, and the
 * second also closes the open mode and logs the bundle that sendRecordsInHomePage fills.
 */
package com.bradatra.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bradatra.viewer.model.Probe;

/**
 * Google analysis. Collects scan and mode durations into a bundle, logged on the way back home.
 */
public class GAnalytics {

    /** FirebaseAnalytics instance. */
    public FirebaseAnalytics firebaseAnalytics;

    private final String GA_KEY_SSID = "US_Ssid";
    private final String GA_KEY_SSID_SEC = "US_Ssid_timeSec";
    private String ProbeSsid = "LT702D-0000";

    /**
     * Milliseconds per mode, indexed directly by mode number, so modes passed to setModeStart must
     * be 0-4.
     */
    private long mode_time[] = {0,0,0,0,0};
    private long mode_start;
    private long time_start;
    private long time_end;
    private int currentMode = -1;

    public GAnalytics(Context ctx,String SSID)
    {
        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx.getApplicationContext());
        ProbeSsid = SSID;
    }

    public void setModeStart(int newMode,long time)
    {
        //old mode is valid
        if(currentMode != -1)
        {
            // Example: mode 0 started at 1000 ms and a switch at 4500 ms adds 3500 ms to
            // mode_time[0]; -1 means no mode is running and nothing is added.
            long time_diff = time - mode_start;
            mode_time[currentMode] = mode_time[currentMode] + time_diff;
        }

        //change mode
        currentMode = newMode;
        mode_start = time;
    }

    public int getTimeSec_Mode(int mode)
    {
        return (int) (mode_time[mode] / 1000);
    }

    public void setTime_HomeToScan(long time)
    {
        time_start = time;
    }

    public void setTime_ScanToHome(long time)
    {
        time_end = time;

        // The running mode is closed before the bundle reads the totals so its last interval
        // counts; callers must pass times from the same millisecond clock.
        setModeStart(-1,System.currentTimeMillis());

        //sendRecordsInHomePage here.
        Bundle params = new Bundle();
        sendRecordsInHomePage(params);
        firebaseAnalytics.logEvent("ScanToHome", params);
    }

    public int getTimeSec_Scan()
    {
        return (int)(time_end - time_start) / 1000;
    }

    public void sendRecordsInHomePage(Bundle bundle)
    {
        bundle.putString(GA_KEY_SSID, ProbeSsid);
        bundle.putInt(GA_KEY_SSID_SEC, getTimeSec_Scan());

        bundle.putInt("Sec_MODE_B", getTimeSec_Mode(Probe.EnumMode.MODE_B.getValue()));
        bundle.putInt("Sec_MODE_M", getTimeSec_Mode(Probe.EnumMode.MODE_M.getValue()));
        bundle.putInt("Sec_MODE_C", getTimeSec_Mode(Probe.EnumMode.MODE_C.getValue()));
        bundle.putInt("Sec_MODE_PW", getTimeSec_Mode(Probe.EnumMode.MODE_PW.getValue()));
        bundle.putInt("Sec_MODE_PD", getTimeSec_Mode(Probe.EnumMode.MODE_PD.getValue()));
    }
}
