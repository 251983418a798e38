/*
 * Runs under Robolectric and checks which listener methods LelJNI.notifyListener calls for each
 * event code, with which arguments, and which USB broadcasts UsbHelper turns into UsbListener
 * calls. A single recording proxy appends "name[args]" to calls, so each test compares that list
 * with the exact expected sequence. tearDown clears the listeners on the shared LelJNI singleton
 * and the native-lib.mode property, so one test cannot leak into the next.
 */
package com.bradatra.leltekultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.bradatra.leltekultrasound.helper.UsbHelper;
import com.bradatra.viewer.model.Probe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native bridge, driven through the device stand-in, and the USB probe helper.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time, and its
     * order is the call order.
     */
    private final List<String> calls = new ArrayList<>();

    /** One object for all listener kinds, recording "method(args)". */
    private Object recorder() {
        // Implementing all four interfaces lets one object be cast to whichever listener type a
        // setter or UsbHelper needs.
        return Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Probe.ScanListener.class, Probe.InfoListener.class, Probe.SystemListener.class, Probe.UsbListener.class},
                (proxy, method, args) -> {
                    // Arrays.toString turns one argument into "[60]", and a method with no
                    // arguments passes null, which is recorded as "()".
                    calls.add(method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    // Every listener method returns void, so null is a valid return value.
                    return null;
                });
    }

    /**
     * Only the scan, info and system listeners are set here; the USB tests hand recorder()
     * straight to UsbHelper.
     */
    private LelJNI listening() {
        LelJNI jni = LelJNI.getJniInstance();
        Object listener = recorder();
        jni.setScanListener((Probe.ScanListener) listener);
        jni.setInfoListener((Probe.InfoListener) listener);
        jni.setSystemListener((Probe.SystemListener) listener);
        return jni;
    }

    @After
    public void tearDown() {
        LelJNI jni = LelJNI.getJniInstance();
        jni.setScanListener(null);
        jni.setInfoListener(null);
        jni.setSystemListener(null);
        // The mode test sets this property, and system properties persist across tests in the same
        // JVM.
        System.clearProperty("native-lib.mode");
    }

    @Test
    public void j27_deviceEventsReachTheirListeners() {
        LelJNI jni = listening();
        assertNotNull(jni);
        jni.notifyListener(LelJNI.ON_BATTERY_LEVEL_UPDATE, 60);
        jni.notifyListener(LelJNI.ON_DEPTH_SET, 4.5f);
        jni.notifyListener(LelJNI.ON_SYSTEM_ERROR, 300);
        // onSystemError takes a String, so the int 300 arrives as "300.0", while the battery level
        // 60 stays an int.
        assertEquals(Arrays.asList("onBatteryLevelChanged[60]", "onDepthSet[4.5]", "onSystemError[300.0]"), calls);
        // getPassword returns this serial unchanged.
        assertEquals("LT702D-8043-1", LelJNI.getPassword("LT702D-8043-1"));
    }

    @Test
    public void j27_eachCodeReachesItsMethodAndOthersReachNone() {
        LelJNI jni = listening();
        // With the property set to "3", ON_MODE_SWITCHED reports MODE_PW even though the event's
        // own value is 0.
        System.setProperty("native-lib.mode", "3");
        jni.notifyListener(LelJNI.ON_MODE_SWITCHED, 0);
        // A float is truncated when the listener takes an int: 2.9 becomes state 2, and later 49.9
        // becomes progress 49.
        jni.notifyListener(LelJNI.ON_CONNECTION_SUCCESS, 2.9f);
        jni.notifyListener(LelJNI.ON_COLORNOISE_SET, 1.5f);
        // The wall filter has no method of its own, so it goes through onDefineFuncSet with code
        // 417 and the event's name.
        jni.notifyListener(LelJNI.ON_COLORWALLFILTER_SET, 2f);
        jni.notifyListener(LelJNI.ON_TEMPERATURE_OVERHEAT_ERROR, 70);
        jni.notifyListener(LelJNI.ON_INITIALIZED_PROBE_SET, 49.9f);
        // accepted, but no listener method
        jni.notifyListener(LelJNI.ON_SCAN_MAX, 1);
        // Neither this call nor the next appears in the expected list, so a low-battery value of 5
        // and ON_INITIALIZED_ALREADY_DONE must reach no listener method.
        jni.notifyListener(LelJNI.ON_BATTERY_LEVEL_TOO_LOW, 5);
        jni.notifyListener(LelJNI.ON_INITIALIZED_ALREADY_DONE, 0);
        assertEquals(Arrays.asList("onModeSwitched[MODE_PW]", "onConnectionStateChange[2]", "onColorNoiseSet[1.5]",
                "onDefineFuncSet[417, 2.0, ON_COLORWALLFILTER_SET]", "onTemperatureOverHeated[70]", "onInitializing[49]"), calls);
    }

    private static UsbDevice usbDevice(int vendorId, int productId) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // The name comes from the product id so that devices differ. For example, 0x0302 is 770,
        // and 770 % 10 = 0 gives ".../000", while 0xC52B is 50475 and gives ".../005".
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/00" + productId % 10);
        ReflectionHelpers.setField(device, "mVendorId", vendorId);
        ReflectionHelpers.setField(device, "mProductId", productId);
        return device;
    }

    @Test
    public void j25_usbProbeEventsReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        UsbHelper helper = new UsbHelper(app, (Probe.UsbListener) recorder());
        UsbDevice probe = usbDevice(0x2BE5, 0x0302);
        // The device with vendor 0x1234 must be ignored; only the two broadcasts for the 0x2BE5
        // device produce calls.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice(0x1234, 0x0302)));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, probe));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, probe));
        // Broadcasts are delivered on the main looper, so it must be idled before calls is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onUsbDeviceAttached()", "onUsbDeviceDetached()"), calls);

        UsbManager um = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(um).addOrUpdateUsbDevice(probe, true);
        // enumDev counts the one attached device with the probe's vendor and returns 1.
        assertEquals(1, helper.enumDev(app));
        // Sends the permission answer the way the system would, addressed to this package, with
        // EXTRA_PERMISSION_GRANTED set to true.
        app.sendBroadcast(new Intent("com.bradatra.leltekultrasound.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, probe).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the prefix of the last call is checked, because the descriptor value is not fixed;
        // on failure the message prints every recorded call.
        assertTrue(calls.toString(), calls.get(calls.size() - 1).startsWith("onUsbDeviceGranted"));
        // Removes the helper's receivers so they do not stay on the shared test application.
        helper.unregister(app);
    }

    @Test
    public void usbEnumWithoutProbeAsksNothing() {
        Application app = RuntimeEnvironment.getApplication();
        UsbHelper helper = new UsbHelper(app, (Probe.UsbListener) recorder());
        // With no USB devices attached, enumDev returns 0.
        assertEquals(0, helper.enumDev(app));
        UsbManager um = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // A device from another vendor is not counted either, so enumDev still returns 0.
        shadowOf(um).addOrUpdateUsbDevice(usbDevice(0x046D, 0xC52B), false);
        assertEquals(0, helper.enumDev(app));
        helper.unregister(app);
    }
}
