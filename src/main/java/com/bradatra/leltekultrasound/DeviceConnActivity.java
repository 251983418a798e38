/*
 * Lists nearby probes and connects to the one the user taps. onCreate sets up Wi-Fi control and
 * the list, and registers a receiver for scan results. It then starts a scan, either at once if
 * location permission is already held or after the user grants it. Each scan-results broadcast
 * rebuilds probeList from the scan, keeping only SSIDs that WifiControl.hitSSID accepts, and
 * refreshes the adapter. A tap connects to the SSID at that row, and EventTrigger_COMPLETED marks
 * the shared wifiDualSTA's target SSID as the last used probe.
 */
package com.bradatra.leltekultrasound;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bradatra.leltekultrasound.adapter.ProbeListAdapter;
import com.bradatra.viewer.WifiControl;
import com.bradatra.viewer.WifiDualSTA;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: lists the probes found by the Wi-Fi scan and connects to the one tapped.
 */
public class DeviceConnActivity extends AppCompatActivity {
    public static String versionName = "1.0.0";
    /**
     * Static, so one WifiDualSTA is shared by every instance of this activity;
     * EventTrigger_COMPLETED reads its target SSID.
     */
    public static WifiDualSTA wifiDualSTA = new WifiDualSTA();
    /**
     * Cleared and refilled in place, never replaced, because both the adapter and the click
     * listener were handed this same object.
     */
    private final List<String> probeList = new ArrayList<>();
    private ProbeListAdapter probeListAdapter;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showScanResults();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_conn);
        // Runs before the first use of WifiControl.wifiManager below; the second argument is true
        // on Android 10 (API 29) and later.
        WifiControl.init(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        // isStaConcurrencyForLocalOnlyConnectionsSupported exists only from Android 12 (API 31),
        // so on older releases SetWifiDualSTA is never called here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            wifiDualSTA.SetWifiDualSTA(WifiControl.wifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported());
        }
        ListView lstProbe = findViewById(R.id.lstProbe_deviceConn);
        lstProbe.setEmptyView(findViewById(R.id.txvNoProbe_deviceConn));
        probeListAdapter = new ProbeListAdapter(this, probeList);
        lstProbe.setAdapter(probeListAdapter);
        // The row position indexes probeList directly, so row order and list order must stay the
        // same.
        lstProbe.setOnItemClickListener((parent, view, position, id) ->
                WifiControl.connectSSID(this, probeList.get(position)));
        // Registered before any scan starts so no result broadcast is missed; onDestroy
        // unregisters it.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            WifiControl.startScan();
        } else {
            // Request code 1 is not checked in onRequestPermissionsResult, where any grant of the
            // first permission starts the scan.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted; then no scan starts until the
        // activity is created again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            WifiControl.startScan();
        }
    }

    private void showScanResults() {
        // Rebuilt from scratch on each broadcast, so probes no longer in the scan drop out of the
        // list.
        probeList.clear();
        for (ScanResult result : WifiControl.wifiManager.getScanResults()) {
            // The contains check skips repeated SSIDs, such as one probe seen on two bands, so
            // each appears once and only its first capabilities are recorded.
            if (WifiControl.hitSSID(result.SSID) && !probeList.contains(result.SSID)) {
                WifiControl.setCapabilities(result.SSID, result.capabilities);
                probeList.add(result.SSID);
            }
        }
        probeListAdapter.notifyDataSetChanged();
    }

    /**
     * The dual-STA connection to the target probe is up: it becomes the last used probe.
     */
    public void EventTrigger_COMPLETED() {
        probeListAdapter.setLastTimeProbe(wifiDualSTA.GetTargetSSID());
        probeListAdapter.notifyDataSetChanged();
    }

    /**
     * Uri.parse does not validate the string, and if no app handles ACTION_VIEW for it,
     * startActivity throws ActivityNotFoundException.
     */
    public void openYouTubeByURL(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }
}
