/*
 * Keeps one app-wide instance in a static field once the system calls onCreate, and records there
 * whether Bluetooth is switched on for the Probe model. It also registers itself for activity
 * lifecycle callbacks. It counts started activities to tell when the whole app goes to the
 * background, which IsAppInBackground reports.
 */
package com.bradatra.leltekultrasound;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;

import com.bradatra.viewer.model.Probe;

public class ApplicationInitializer extends Application implements Application.ActivityLifecycleCallbacks {

    static ApplicationInitializer applicationInitializer;
    public static int versionCode_PLAY = 0;

    /**
     * Returns the instance that onCreate stored; before onCreate runs, each call builds a new
     * object that is not stored.
     */
    public static ApplicationInitializer getInstance() {
        if (applicationInitializer == null) {
            return new ApplicationInitializer();
        }
        return applicationInitializer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInitializer = this;
        registerActivityLifecycleCallbacks(this);

        // If the device has no Bluetooth adapter, getDefaultAdapter returns null and
        // Probe.initBlueTooth keeps its existing value.
        Probe.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Probe.mBluetoothAdapter!=null){
            if (!Probe.mBluetoothAdapter.isEnabled()){
                Probe.initBlueTooth = false;
                }else{ Probe.initBlueTooth = true;}
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Context getAppContext() {
        return applicationInitializer.getApplicationContext();
    }

    /**
     * Number of activities started but not yet stopped; it reaches 0 only when none is visible.
     */
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;
    private boolean IsActivityInBackground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        // The 0-to-1 step marks a return to the foreground, unless the stop just before it was a
        // configuration change such as a rotation.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            IsActivityInBackground = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is saved here so that the next onActivityStarted can see it as well.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            IsActivityInBackground = true;
        }
    }

    public boolean IsAppInBackground() {
        return IsActivityInBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
