/*
 * Robolectric tests drive the launcher screen and the Wi-Fi helper on a simulated Android runtime.
 * Each test builds a fresh DeviceConnActivity, then feeds it fake scan results, a permission
 * answer, network callbacks or a synthetic tap, and checks the rows, static Wi-Fi state or started
 * intents that follow. The main looper is idled after each injected event because the results are
 * expected only once the looper has run. The tests that flip static flags on WifiControl or
 * DeviceConnActivity set them back before returning, so later tests see them in their usual state.
 */
package com.bradatra.leltekultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatra.utils.LelPDFListener;
import com.bradatra.viewer.WifiControl;
import com.bradatra.viewer.model.Probe;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * App start and the launcher: probe list, Wi-Fi connection, link in the manual.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void j1_appStartKeepsInstanceAndTracksBackground() {
        // The cast holds only while the application class under test is ApplicationInitializer,
        // and getInstance must already return the very object Robolectric created for the test.
        ApplicationInitializer app = (ApplicationInitializer) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationInitializer.getInstance());
        assertSame(app.getApplicationContext(), app.getAppContext());
        // Bluetooth is switched on in the shadow adapter before onCreate runs again, so
        // Probe.initBlueTooth is expected true because the adapter reported enabled at that
        // moment.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.onCreate();
        assertTrue(Probe.initBlueTooth);
        // setup() takes the activity through create, start and resume. No scan results exist yet,
        // so the no-probe label must be showing.
        ActivityController<DeviceConnActivity> launcher = Robolectric.buildActivity(DeviceConnActivity.class).setup();
        assertTrue(launcher.get().findViewById(R.id.txvNoProbe_deviceConn).isShown());
        // Background tracking follows the activity lifecycle: a resumed launcher counts as
        // foreground, and pause followed by stop must flip the flag to background.
        assertFalse(app.IsAppInBackground());
        launcher.pause().stop();
        assertTrue(app.IsAppInBackground());
    }

    /**
     * Builds a bare ScanResult with only SSID and capability string set; every other field keeps
     * its default, for example a level of 0.
     */
    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so each call shows the adapter's
     * current data rather than what the ListView last drew.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void j2_probesListedConnectedAndMarkedLastUsed() {
        DeviceConnActivity activity = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        // Two SSIDs follow the probe naming rule checked by hitSSID and one home network does not,
        // so the list is expected to keep only the two probes.
        shadowOf(WifiControl.wifiManager).setScanResults(Arrays.asList(
                scanResult("LT702D-8043-1", "[WPA2-PSK-CCMP][ESS]"),
                scanResult("HomeWifi", "[WPA2-PSK-CCMP]"),
                scanResult("uR12-439-2", "[ESS]")));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lstProbe_deviceConn);
        // Scan results alone fill nothing: until location permission is granted the list stays
        // empty, and the activity must have requested ACCESS_FINE_LOCATION.
        assertEquals(0, list.getAdapter().getCount());
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(location[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(location);
        // The test grants the permission in the shadow application and then calls the result
        // callback itself with request code 1, because it has to answer the permission request
        // that the activity made.
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two probe SSIDs remain, in scan order, and each row shows the type label that
        // the code derives from that SSID.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("LT702D-8043-1", ((TextView) first.findViewById(R.id.txvProbeName)).getText().toString());
        assertEquals("300C", ((TextView) first.findViewById(R.id.txvProbeType)).getText().toString());
        assertEquals("710C", ((TextView) row(list, 1).findViewById(R.id.txvProbeType)).getText().toString());
        // No probe has been connected yet, so the last-used marker on the first row is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.txvLastTimeProbe).getVisibility());

        // With dual-STA enabled, clicking row 0 must record its SSID as the target. Calling
        // onAvailable on every registered network callback with a fake network then acts as the
        // probe joining.
        DeviceConnActivity.wifiDualSTA.SetWifiDualSTA(true);
        shadowOf(list).performItemClick(0);
        assertEquals("LT702D-8043-1", DeviceConnActivity.wifiDualSTA.GetTargetSSID());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the connection, only the connected probe's row shows the last-used marker.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txvLastTimeProbe).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txvLastTimeProbe).getVisibility());
        // Dual-STA is static, so it is switched back off. The callback count is taken before
        // connectSSID_AndroidQ, and after wifiDisconnect exactly one fewer callback must remain
        // than that count.
        DeviceConnActivity.wifiDualSTA.SetWifiDualSTA(false);
        int requests = shadowOf(cm).getNetworkCallbacks().size();
        WifiControl.connectSSID_AndroidQ(activity, "LT702D-8043-1");
        WifiControl.wifiDisconnect(activity);
        assertEquals(requests - 1, shadowOf(cm).getNetworkCallbacks().size());
    }

    @Test
    public void legacyConnectAddsAndEnablesTheNetwork() {
        DeviceConnActivity activity = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        // Forces the pre-Android-Q branch through the static flag. The finally block sets it back
        // to true whether or not an assertion fails.
        ReflectionHelpers.setStaticField(WifiControl.class, "IsAndroidQ", false);
        try {
            // The capability is registered under the name with a trailing space, and connecting by
            // the bare name must still produce a WPA-PSK configuration.
            WifiControl.setCapabilities("LU21-23-5 ", "[WPA2-PSK-CCMP]");
            WifiControl.connectSSID(activity, "LU21-23-5");
            WifiConfiguration added = null;
            // Configured SSIDs are stored wrapped in double quotes, so the match compares against
            // the quoted form. If nothing matches, added stays null and the next line throws.
            for (WifiConfiguration config : WifiControl.wifiManager.getConfiguredNetworks()) {
                if (config.SSID.equals("\"LU21-23-5\"")) added = config;
            }
            // The expected pre-shared key is the quoted SSID string itself, and key management
            // must include WPA_PSK.
            assertEquals("\"LU21-23-5\"", added.preSharedKey);
            assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
            // getLastEnabledNetwork returns a pair whose first element is the enabled network id,
            // and it must be the id of the configuration just added.
            assertEquals(added.networkId, (int) shadowOf(WifiControl.wifiManager).getLastEnabledNetwork().first);
        } finally {
            ReflectionHelpers.setStaticField(WifiControl.class, "IsAndroidQ", true);
        }
    }

    @Test
    public void probeSsidRuleAndSignalBounds() {
        // Accepted and rejected names differ only in the characters after the first letters:
        // "uR12x-3-y" passes while "uRx-3-y" fails. A null SSID returns false instead of throwing.
        assertTrue(WifiControl.hitSSID("uR12x-3-y"));
        assertTrue(WifiControl.hitSSID("LK7-10-"));
        assertFalse(WifiControl.hitSSID("uRx-3-y"));
        assertFalse(WifiControl.hitSSID("LA7-10-x"));
        assertFalse(WifiControl.hitSSID(null));
        // Bucket edges: -34 dBm gives 5 and -35 gives 4, -74 gives 1 and -75 gives 0. Anything
        // weaker, such as -1000, stays at 0.
        assertEquals(5, WifiControl.wifiSignal0to5(-34));
        assertEquals(4, WifiControl.wifiSignal0to5(-35));
        assertEquals(1, WifiControl.wifiSignal0to5(-74));
        assertEquals(0, WifiControl.wifiSignal0to5(-75));
        assertEquals(0, WifiControl.wifiSignal0to5(-1000));
        // One leading and one trailing character are stripped ("\"abc\"" becomes "abc"), and a
        // one-character string comes back unchanged.
        assertEquals("abc", WifiControl.removeHeadTail("\"abc\""));
        assertEquals("a", WifiControl.removeHeadTail("a"));
    }

    @Test
    public void j31_tapOnQrLinkInManualOpensIt() throws Exception {
        // Permission is granted before setup so the launcher does not start with a pending
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceConnActivity activity = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        String url = "https://example.com/manual/probe-setup-video";
        // Encodes the URL into a 300x300 QR matrix and paints it pixel by pixel into a bitmap, so
        // whatever the view draws is exactly that code.
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // the host renders the manual's page: here a page that shows the QR code
        PDFView pdfView = new PDFView(activity, null) {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawBitmap(qr, 0, 0, null);
            }
        };
        // Without a layout the view would be 0x0. Laying it out at 300x300 makes its drawn area
        // match the QR bitmap drawn at the origin.
        pdfView.layout(0, 0, 300, 300);
        LelPDFListener listener = new LelPDFListener(activity, pdfView);
        long now = SystemClock.uptimeMillis();
        // A tap near the corner at (5,5) must be consumed (true) yet start nothing. A tap at the
        // centre (150,150) must open ACTION_VIEW on the encoded URL, so the tap is resolved
        // against the view's drawn content around the tap point.
        assertTrue(listener.onTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0)));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        listener.onTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 150, 0));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
    }
}
