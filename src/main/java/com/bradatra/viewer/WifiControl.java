/*
 * Manages the device's Wi-Fi link to probe access points whose SSIDs pass hitSSID, with all state
 * kept in static fields. init must run first: it records the network in use at start, deletes
 * saved probe profiles other than that one, and requests a Wi-Fi network that the whole process is
 * bound to. connectSSID joins a target either through saved WifiConfiguration profiles or, when
 * the IsAndroid10 flag is set, through a WifiNetworkSpecifier request whose callback hands off to
 * DeviceConnActivity.wifiDualSTA and retries on failure. wifiDisconnect undoes the join: on Q and
 * later it releases the specifier request, and on earlier releases it removes a temporary probe
 * profile and re-enables the starting network.
 */
package com.bradatra.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bradatra.leltekultrasound.DeviceConnActivity;
import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.R;
import com.bradatra.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiControl {
    /**
     * Set by init from the caller's flag, not from Build.VERSION; it picks the path in connectSSID
     * and setWifiEnabled, while wifiDisconnect and connectSSID_AndroidQ test Build.VERSION.SDK_INT
     * directly.
     */
    private static boolean IsAndroidQ=false;
    /**
     * Makes init run once per process; later calls return at once, even with a different context
     * or flag.
     */
    private static boolean initDone = false;
    /**
     * Request code sent with the scan-always-available prompt in init, so the result comes back to
     * the Activity's onActivityResult under this value.
     */
    final static int MY_REQUEST_CODE = 912;
    public static WifiManager wifiManager;
    public static String initSSID, connectingSSID;
    /**
     * Id of the network in use when init ran, -1 when none, or probeAlreadyConnectedNetworkId when
     * a probe SSID was connected at start.
     */
    public static int initNetworkId;
    /**
     * Negative, so wifiDisconnect's initNetworkId >= 0 test fails and the probe network is not
     * reconnected.
     */
    public static int probeAlreadyConnectedNetworkId = -702;  // hit rule but does not add
    /**
     * The one outstanding specifier request, or null when there is none; set in
     * connectSSID_AndroidQ and cleared only by Release_networkCallback_AndroidQ.
     */
    private static ConnectivityManager.NetworkCallback networkCallback_Q;
    /**
     * Indexed by wifiSignal0to5, so it needs six entries, weakest signal first.
     */
    public static int[] idImageViewWifiSignal = {
            R.drawable.signal0_128x128,
            R.drawable.signal1_128x128,
            R.drawable.signal2_128x128,
            R.drawable.signal3_128x128,
            R.drawable.signal4_128x128,
            R.drawable.signal5_128x128
    };
    private static boolean producttest = false;

    /**
     * Security capability text per trimmed SSID; connectSSID looks for "WPA" in it to choose
     * between WPA-PSK and an open profile.
     */
    static Map<String, String> capabilities = new HashMap<>();

    public static void setCapabilities(String ssid, String capability) {
        // Keys are trimmed to match connectSSID's trimmed lookup; storing the same SSID again
        // overwrites the earlier value.
        capabilities.put(ssid.trim(), capability);
    }

    public static String getCapabilities(String ssid) {
        // Returns null for an SSID that was never stored; the key is not trimmed here, so the
        // caller must pass a trimmed name.
        return capabilities.get(ssid);
    }

    /**
     * Must run before any method that uses wifiManager; when background scanning is off, the
     * context must be an Activity because of the cast used to start the prompt.
     */
    public static void init(final Context context, boolean IsAndroid) {
        if (initDone) {
            return;
        }

        IsAndroidQ=IsAndroid;

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 18 on, asks the user to allow scanning while Wi-Fi is off, if that setting
            // is not already on.
            if (!wifiManager.isScanAlwaysAvailable()) {
                final Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
                ((Activity) context).startActivityForResult(intent, MY_REQUEST_CODE);
            }
        }

        // Read before removeExistingNetworkId so the profile in use is passed as the exception and
        // kept, even when it is a probe SSID.
        initNetworkId = wifiManager.getConnectionInfo().getNetworkId();
        initSSID = removeHeadTail(wifiManager.getConnectionInfo().getSSID());
        removeExistingNetworkId(initNetworkId);
        // Example: a probe SSID connected at start keeps its profile, but initNetworkId becomes
        // -702, so wifiDisconnect later skips re-enabling it; getConnectedSSID strips the quotes
        // before the hitSSID test.
        if (hitSSID(getConnectedSSID())) {  // connected either permamently or temporarily
            initNetworkId = probeAlreadyConnectedNetworkId;
        }
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.init: original WiFi name= " + initSSID + ", Id= " + initNetworkId + "...");
        connectingSSID = null;

        android.net.ConnectivityManager connection_manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkRequest.Builder builder;
        builder = new android.net.NetworkRequest.Builder();
        //set the transport type do WIFI
        builder.addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);

        // Whenever any Wi-Fi network becomes available, the whole process is bound to it, so
        // sockets go over Wi-Fi even when it has no internet; the callback is not stored, so this
        // request stays active for the life of the process.
        connection_manager.requestNetwork(builder.build(), new android.net.ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(android.net.Network network) {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.init: ConnectivityManager.requestNetwork.onAvailable");
                try {
                    // bindProcessToNetwork exists from API 23; earlier releases use the static
                    // setProcessDefaultNetwork.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        connection_manager.bindProcessToNetwork(network);  // wifi network without internet
                    } else {
                        //This method was deprecated in API level 23
                        android.net.ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                } catch (Exception e) {
                    // A failed binding is only printed; init still finishes and sets initDone.
                    e.printStackTrace();
                }
            }
        });

        initDone = true;
    }

    /**
     * Returns whether Wi-Fi is on after the attempt. With the Android 10 flag set, the app cannot
     * switch Wi-Fi itself, so it shows a toast and opens the connectivity panel, and the value
     * read right after is usually still false, so the caller must check again later.
     */
    public static boolean setWifiEnabled(Context context) {
        if (!wifiManager.isWifiEnabled()) {
            if (WifiControl.IsAndroid10()) {
                Toast.makeText(context, R.string.turn_on_wifi, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                context.startActivity(intent);
            } else {
                // Switching on takes time, so the isWifiEnabled read below may still be false.
                wifiManager.setWifiEnabled(true);
            }
        }
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.setWifiEnabled: " + wifiManager.isWifiEnabled());
        return wifiManager.isWifiEnabled();
    }
    public static boolean IsAndroid10()
    {
        return IsAndroidQ;
    }
    //-----------------------------------------------------------------------
    public static int getExistingNetworkId(WifiConfiguration config) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration existingConfig : configuredNetworks) {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.getExistingNetworkId: found SSID: " + existingConfig.SSID +
                        ", networkId: " + existingConfig.networkId);
                if (existingConfig.allowedKeyManagement.equals(config.allowedKeyManagement)) {
                    if (config.SSID.equalsIgnoreCase(existingConfig.SSID)) {
                        return existingConfig.networkId;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns -1 when wifiManager or the connection info is null; otherwise the framework's id,
     * which is itself -1 when not associated, so -1 means not connected either way.
     */
    public static int getConnectedNetworkId() {
        int networkID = -1;
        if (wifiManager != null) {
            WifiInfo conn_info = wifiManager.getConnectionInfo();
            if (conn_info != null) {
                return conn_info.getNetworkId();
            }
        }
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.getConnectedNetworkId: not connected.");
        return networkID;
    }

    /**
     * WifiInfo reports the SSID in double quotes; removeHeadTail strips them so callers compare
     * bare names such as those passed to connectSSID.
     */
    public static String getConnectedSSID() {  // empty string if not connected
        String SSID = "";
        if (getConnectedNetworkId() != -1) {
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.getConnectedSSID: return ssid");
            return removeHeadTail(WifiControl.wifiManager.getConnectionInfo().getSSID());
        }
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.getConnectedSSID: return null");
        return SSID;
    }

    public static int getConnectedRssi() {
        // -1000 is below any real RSSI, so wifiSignal0to5 maps it to 0.
        int rssi = -1000; // invalid
        if (getConnectedNetworkId() != -1) {
            rssi = WifiControl.wifiManager.getConnectionInfo().getRssi();
        }
        else
        {
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.getConnectedRssi: not connected.");
        }
        return rssi;
    }

    /**
     * Also false when the framework refuses or throttles the scan request.
     */
    public static boolean startScan() {  // return false when WifiManager is invalid.
        boolean retVal = false;
        if (WifiControl.wifiManager != null) {
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.startScan");
            retVal = WifiControl.wifiManager.startScan();
        }
        else
        {
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.startScan: wifiManager null");
        }
        return retVal;
    }

    /**
     * Removes every saved profile whose unquoted SSID passes hitSSID, except exceptNetworkId;
     * other profiles are kept, and removal results are only logged.
     */
    public static void removeExistingNetworkId(int exceptNetworkId) {
        if (WifiControl.wifiManager != null) {
            List<WifiConfiguration> configuredNetworks = WifiControl.wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.removeExistingNetworkId: found " + configuredNetworks.size() +
                        " configured networks.");
                for (WifiConfiguration existingConfig : configuredNetworks) {
                    if (hitSSID(WifiControl.removeHeadTail(existingConfig.SSID))) {
                        if (existingConfig.networkId != exceptNetworkId) {
                            boolean bRet = WifiControl.wifiManager.removeNetwork(existingConfig.networkId);
                            Log.d(LelJNI.DEBUG_TAG, "WifiControl.removeExistingNetworkId: found hit SSID: " + existingConfig.SSID +
                                    ", networkId: " + existingConfig.networkId + ", status: " + bRet);
                        }
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "WifiControl.removeExistingNetworkId: found none probe SSID: " + existingConfig.SSID +
                                ", networkId: " + existingConfig.networkId);
                    }
                }
            }
        }
    }

    public static void wifiDisconnect(Context context) {
        // From Q on, the probe link is only the specifier request, so releasing it is the whole
        // disconnect; saved profiles and initNetworkId are left alone.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
            if (networkCallback_Q != null && WifiControl.wifiManager != null) {
                Release_networkCallback_AndroidQ(context);
            }
            return;
        }

        // Read before disconnect(), while the current SSID and network id are still reported.
        String currentSSID = getConnectedSSID();
        int currentNetworkId = getConnectedNetworkId();
        // Cleared so no pending target is left after a disconnect.
        connectingSSID = null;

        final boolean bRet = WifiControl.wifiManager.disconnect();
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.wifiDisconnect: status: " + bRet);

        // Only a probe profile is removed; an ordinary network that was connected keeps its
        // profile.
        if (hitSSID(currentSSID)) {
            final boolean bRemove = WifiControl.wifiManager.removeNetwork(currentNetworkId);  // remove temporary WiFi
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.wifiDisconnect: removeNetwork status: " + bRemove);
        }

        // Both -1 (nothing at start) and -702 (probe at start) skip this block.
        if (initNetworkId >= 0) {  // skip if sure the initial WiFi state is disconnected
            // Example: started on home network A and now on a probe; A is not current and not a
            // probe, so A is re-enabled with disableOthers true; if A is already current, nothing
            // is done.
            if (!initSSID.equals(currentSSID) & !hitSSID(initSSID)) {  // skip if the original WiFi is the avoided one
                // enable the network with networkId previous connected
                final boolean bReEnable = WifiControl.wifiManager.enableNetwork(initNetworkId, true);
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.wifiDisconnect: connect WiFi name= " + initSSID + ", Id= " + initNetworkId +
                        ", status: " + bReEnable);
            } else {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.wifiDisconnect: does not connect WiFi name= " + initSSID + ", Id= " + initNetworkId);
            }
        }
    }
    /**
     * Below Q this does nothing. On Q and later it asks the system for a Wi-Fi network matching a
     * specifier; the user approves it in a system dialog, and the outcome arrives in the callback.
     */
    public static void connectSSID_AndroidQ(Context context, String ssid) {
        Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, ssid= " + ssid);
        Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onAvailable"+Build.VERSION.SDK_INT+",Q:"+Build.VERSION_CODES.Q);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
        {
            final WifiNetworkSpecifier.Builder Specifierbuilder = new WifiNetworkSpecifier.Builder();

            Specifierbuilder.setSsid(ssid);
            // SSIDs starting with mysimplelink are joined as open networks; all others get a WPA2
            // passphrase from LelJNI.getPassword.
            if( !ssid.matches("mysimplelink.*") ) {
                Specifierbuilder.setWpa2Passphrase(LelJNI.getPassword( ssid ));
            }

            final WifiNetworkSpecifier Specifier=Specifierbuilder.build();
            final NetworkRequest.Builder requestbuilder = new NetworkRequest.Builder();
            requestbuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            requestbuilder.setNetworkSpecifier(Specifier);
            final NetworkRequest request = requestbuilder.build();

            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            // Stored before the request so the callbacks retry the same SSID through
            // GetTargetSSID.
            DeviceConnActivity.wifiDualSTA.SetTargetSSID(ssid);
            // A retry or a new connection replaces the earlier request, so that one is released.
            Release_networkCallback_AndroidQ(context);
            // The callback captures context and ssid; onAvailable casts context to Activity in
            // dual STA mode, so callers must pass an Activity then.
            networkCallback_Q = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network)
                {
                    super.onAvailable(network);

                    // Binds all process traffic to the probe network, replacing the binding made
                    // in init's callback.
                    cm.bindProcessToNetwork(network);

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onAvailable"+
                            ", wifiDualSTA.IsWifiDualSTA()= " + DeviceConnActivity.wifiDualSTA.IsWifiDualSTA()+
                            ", ssid= " + ssid );
                    // The activity is set before readiness because SetSecondWifiReady at once
                    // calls connectSecondarySTA, which posts EventTrigger_COMPLETED only when an
                    // activity is held, then resets the retry count.
                    if( DeviceConnActivity.wifiDualSTA.IsWifiDualSTA() )
                    {
                        DeviceConnActivity.wifiDualSTA.SetTargetActivity((Activity) context);
                        DeviceConnActivity.wifiDualSTA.SetSecondWifiReady(true);
                    }

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onAvailable, conn_ssid= " + wifiManager.getConnectionInfo().getSSID());
                }

                @Override
                public void onUnavailable()
                {
                    super.onUnavailable();

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onUnavailable"+
                            ", wifiDualSTA.IsWifiDualSTA()= "+ DeviceConnActivity.wifiDualSTA.IsWifiDualSTA()+
                            ", ssid= " +ssid+ ", TGet_ssid= "+ DeviceConnActivity.wifiDualSTA.GetTargetSSID() );

                    // Runs when the request cannot be met, for example when the user declines it
                    // or the network is not found.
                    if( DeviceConnActivity.wifiDualSTA.IsWifiDualSTA() )
                    {
                        // Each retry calls this method again, which releases and replaces
                        // networkCallback_Q.
                        // Retries stop once Try() returns false, after three attempts until
                        // clearSTAStatus.
                        if( DeviceConnActivity.wifiDualSTA.Try() )
                        {
                            connectSSID_AndroidQ(context, DeviceConnActivity.wifiDualSTA.GetTargetSSID() );
                        }
                    }
                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onUnavailable");
                }
                @Override
                public void onLost(@NonNull Network network)
                {
                    super.onLost(network);

                    // Same retry rule for a link that drops after success; since success resets
                    // the count, each drop allows three new attempts.
                    if( DeviceConnActivity.wifiDualSTA.IsWifiDualSTA() )
                    {
                        if( DeviceConnActivity.wifiDualSTA.Try() )
                        {
                            connectSSID_AndroidQ(context, DeviceConnActivity.wifiDualSTA.GetTargetSSID() );
                        }
                    }

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onLost"+
                            ", ssid= " +ssid+ ", TGet_ssid= "+ DeviceConnActivity.wifiDualSTA.GetTargetSSID() );
                }

                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive)
                {

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onLosing");
                }

                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities)
                {

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onCapabilitiesChanged");
                }

                @Override
                public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties)
                {

                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onLinkPropertiesChanged");
                }

                @Override
                public void onBlockedStatusChanged(@NonNull Network network, boolean blocked)
                {
                    Log.d(LelJNI.DEBUG_TAG,"connectSSID_AndroidQ, onBlockedStatusChanged");
                }
            };
            // The callback stays registered until Release_networkCallback_AndroidQ unregisters it.
            cm.requestNetwork(request, networkCallback_Q);
        }
    }
    /**
     * Does nothing when no request is held; unbinding with null also clears any process binding
     * set in init.
     */
    public static void Release_networkCallback_AndroidQ(Context context)
    {
        if (networkCallback_Q != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.bindProcessToNetwork(null);
            cm.unregisterNetworkCallback(networkCallback_Q);
            // Nulled so a second call does nothing and wifiDisconnect's null check skips it.
            networkCallback_Q = null;
        }
    }
    /**
     * ssid is trimmed and the call returns early when it is already connected; on the profile
     * path, setCapabilities must have stored an entry for this SSID, since its value is read
     * without a null check.
     */
    public static void connectSSID(Context context, String ssid) {

        String currentSSID = getConnectedSSID();

        connectingSSID = ssid.trim();
        Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID");

        if (currentSSID.equals(connectingSSID)) {
            Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: " + connectingSSID + " is already connected!");
            return;
        }

        if( IsAndroid10() )
        {
            connectSSID_AndroidQ(context, connectingSSID);
        }
        else
        {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects a text SSID in double quotes; without them the value is
            // read as hex.
            config.SSID = "\"" + connectingSSID + "\"";

            // Any capability text containing WPA (WPA, WPA2, and so on) is joined as WPA-PSK with
            // a quoted passphrase; anything else as an open network.
            if( getCapabilities(connectingSSID).contains("WPA") ) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                String connectingPass = LelJNI.getPassword(connectingSSID);
                config.preSharedKey = "\"" + connectingPass + "\"";
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: WifiConfiguration.KeyMgmt.WPA_PSK");
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: WifiConfiguration.KeyMgmt.NONE");
            }
            // Reuses a saved profile with the same quoted SSID and key management, so repeated
            // connects do not add duplicate profiles.
            int netId = getExistingNetworkId(config);  // exist in the WiFi profile previously
            if (netId == -1) {  // not saved before, need to add new network
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: " + config.SSID + " is not saved before.");
                // addNetwork returns -1 on failure; the check before connecting then skips the
                // connect step.
                netId = wifiManager.addNetwork(config);
                if (netId == -1) {
                    Log.e(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: Fail wifiManager.addNetwork.netId. Look up network id: " + netId);
                }
            } else {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: " + config.SSID + " is saved before.");
            }

            boolean targetSSIDFound = false;

            // Look up the target network among the configured networks
            for( int i=0; i<3; i++ ) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    for (WifiConfiguration existingConfig : configuredNetworks) {
                        if (config.SSID.equalsIgnoreCase(existingConfig.SSID) && netId == existingConfig.networkId) {
                            targetSSIDFound = true;
                            Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: found target netowrk, SSID= " + config.SSID +
                                    ", NetworkId= " + netId +
                                    ", iteration "+ i);
                            break;
                        }
                        Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: miss target netowrk, SSID= " + config.SSID +
                                ", NetworkId= " + netId +
                                ", found SSID= " + existingConfig.SSID +
                                ", NetworkId= " + existingConfig.networkId +
                                ", iteration " + i);
                    }
                    if (targetSSIDFound) {
                        break;
                    }
                }
            }

            // Connect to the network unless it is already connected or could not be added
            if ((netId != -1) && (getConnectedNetworkId() != netId)) {
                final boolean bDisconnect = WifiControl.wifiManager.disconnect();
                final boolean bEnableNetwork = WifiControl.wifiManager.enableNetwork(netId, true);
                if (targetSSIDFound) {
                    Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: SSID: " + connectingSSID +
                            ", netId: " + netId +
                            ", status: " + bDisconnect + " " + bEnableNetwork + " false");
                } else {
                    Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: SSID NOT found: " + connectingSSID +
                            ", netId: " + netId +
                            ", status: " + bDisconnect + " " + bEnableNetwork + " false");
                }
            } else {
                Log.d(LelJNI.DEBUG_TAG, "WifiControl.connectSSID: SSID: " + connectingSSID +
                        ", netId: " + netId +
                        " was already connected.");
            }

            return;
        }
    }

    /**
     * Matches whole SSIDs of two shapes: "uR", or "L" followed by T, U or K, then digits, any
     * text, a dash, digits and a dash. Example: "LT12ab-3-x" matches, "LX12-3-x" does not; null
     * gives false, and every call resets producttest.
     */
    public static boolean hitSSID(String SSID) {  // determin whether to add this SSID to WiFi profile.
        if (SSID == null) {
            return false;
        }
        Log.d(LelJNI.DEBUG_TAG, "hitSSID APPLICATION_ID: com.example.ultrasound");
        producttest = false;
        if( SSID.matches( "uR\\d+.*-\\d+-.*" ) ) {
            return true;
        }
        else if( SSID.matches( "L[TUK]\\d+.*-\\d+-.*" ) ) {
            return true;
        }
        return false;
    }

    /**
     * Returns the flag that hitSSID sets to false on each call.
     */
    public static boolean getProductTest() {
        return producttest;
    }

    /**
     * Drops the first and last characters, so it expects a quoted name: "\"abc\"" gives "abc".
     * Strings shorter than two characters come back unchanged, and null becomes "".
     */
    public static String removeHeadTail(String networkIdStr) {
        if (networkIdStr != null) {
            if (networkIdStr.length() < 2) {
                return networkIdStr;
            }
            return networkIdStr.substring(1, networkIdStr.length() - 1); // remove head and tail
        } else {
            return "";
        }
    }
    public static int wifiSignal0to5ImageId(int rssi) {
        return idImageViewWifiSignal[wifiSignal0to5(rssi)];
    }
    /**
     * Bands of 10 dBm with exclusive bounds: above -35 gives 5, down to -75 or below giving 0.
     * Example: -50 is not above -45 but is above -55, so 3; exactly -35 gives 4.
     */
    public static int wifiSignal0to5(int rssi) {
        int nRet;
        if (rssi > -35) {
            nRet = 5;
        } else if (rssi > -45) {
            nRet = 4;
        } else if (rssi > -55) {
            nRet = 3;
        } else if (rssi > -65) {
            nRet = 2;
        } else if (rssi > -75) {
            nRet = 1;
        } else {
            nRet = 0;
        }
        return nRet;
    }
}
