/*
 * Gathers the probe state that screens share through public static fields, the EnumMode values
 * exchanged with the device, and four listener interfaces. The probe-type and DICOM methods
 * forward to the LelJNI singleton and return its result unchanged, so they hold no state of their
 * own.
 */
package com.bradatra.viewer.model;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bradatra.leltekultrasound.LelJNI;

/**
 * The probe: its modes, the listener interfaces LelJNI forwards device events to, the system
 * settings shared by the screens, and the DICOM calls, which go through the native library.
 */
public class Probe {
    /**
     * Starts null and is assigned nowhere in this class.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    public static boolean initBlueTooth = false;
    public static boolean multiModeStatus = false;
    public static boolean autoSetGoodChannelMaster = true;
    public static boolean setChargeWhileScanning = false;
    public static boolean globalAppiumStatus = false;
    public static boolean sysFPGAUpdate = true;
    public static boolean Channel_Status = false;
    public static boolean Channel_5G_Status = false;
    public static int forceChannelStatus = 0;
    public static int force5GChannelStatus = 0;
    public static int screenRecordStatus = 0;
    /**
     * String resource id of the last import failure, 0 when none.
     */
    public static int CannotImport = 0;
    /**
     * Folder tree picked for exports.
     */
    public static Uri usbUri;
    /**
     * Index 0 is "off"; 1 to 13 are the 2.4 GHz channels.
     */
    public static int[] sysSettingChannelList = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Index 0 is "off"; 1 to 26 are the 5 GHz channels.
     */
    public static int[] sysSetting5GChannelList = {0, 36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116,
            120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165, 169};
    /**
     * Screen record lengths in seconds.
     */
    public static int[] sysSettingScreenRecordList = {10, 30, 60, 120};

    /**
     * Values follow CommonId.FeatureId.
     */
    public enum EnumMode {
        /**
         * getValue returns these numbers and getNewModeByIdx matches against them, so reordering
         * the constants keeps their values, but renumbering changes what the device exchanges.
         * DeviceTest expects 3 to map to MODE_PW.
         */
        MODE_B(0),
        MODE_M(1),
        MODE_C(2),
        MODE_PW(3),
        MODE_PD(4);

        private final int value;

        EnumMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the mode whose value is idx, or null for any other idx.
         */
        public EnumMode getNewModeByIdx(int idx) {
            // An instance method that ignores its receiver, so any constant can be used to call
            // it; for example, MODE_B.getNewModeByIdx(2) returns MODE_C.
            for (EnumMode mode : values()) {
                if (mode.value == idx) {
                    return mode;
                }
            }
            // Reached for any idx outside 0 to 4, such as 5 or -1, so callers must handle null.
            return null;
        }
    }

    public interface ScanListener {
        void onConnectionStateChange(int state);

        void onModeSwitched(EnumMode enumMode);

        void onModeSwitchingError();

        void onConnectionError();

        void onScanStarted();

        void onScanStartedError();

        void onScanStopped();

        void onNewFrameReady();

        /**
         * Only the M-mode callback carries its frame bytes; onNewFrameReady and onNewPWmodeReady
         * take no arguments.
         */
        void onNewMmodeReady(byte[] data);

        void onNewPWmodeReady();

        /**
         * Parameters are boxed so an event value can be passed on as an object; DeviceTest sends a
         * depth of 4.5 and sees onDepthSet receive 4.5.
         */
        void onDepthSet(Float depth);

        void onDepthSetError(Float depth);

        void onFreqSet(Float freq);

        void onFreqSetError(Float freq);

        void onTgcTableBmodeSet(Integer value);

        void onTgcTableBmodeSetError(Integer value);

        void onTgcTableCmodeSet(Integer value);

        void onTgcTableCmodeSetError(Integer value);

        void onScanlineMmodeSet(Integer scanline);

        void onScanlineMmodeSetError(Integer scanline);

        void onColorPrfSet(Float value);

        void onColorPrfSetError(Float value);

        void onColorSensitivitySet(Float value);

        void onColorSensitivitySetError(Float value);

        void onColorNoiseSet(Float value);

        void onColorNoiseSetError(Float value);

        void onColorAngleSet(Float value);

        void onColorAngleSetError(Float value);

        void onUiEventDone(int event);

        void onImageBufferOverflow();

        /**
         * Events without a dedicated method come through here with their code, value and name;
         * DeviceTest expects the color wall filter as (417, 2.0, "ON_COLORWALLFILTER_SET").
         */
        void onDefineFuncSet(Integer id, Float value, String msg);

        void onDefineFuncSetError(Integer id, Float value, String msg);
    }

    public interface InfoListener {
        void onBatteryLevelChanged(int batteryLevel);

        void onBatteryLevelTooLow(int batteryLevel);

        void onTemperatureChanged(int temp);

        void onTemperatureOverHeated(int temp);

        void onButtonPressed(int buttonId);

        void onButtonReleased(int buttonId);

        void onGSensorReceive(int gSensorState);
    }

    public interface SystemListener {
        /**
         * Progress is an Integer even when the device reports a float, and 49.9 arrives as 49
         * because the value is truncated.
         */
        void onInitializing(Integer progress);

        void onInitialized();

        void onInitializationError();

        void onInitializedFpgaUpdate();

        void onInitializedFpgaUpdateError();

        void onInitializingLowVoltageError();

        void onInitializingHiTemperatureError();

        /**
         * The error arrives as text, so DeviceTest sees an int code of 300 as "300.0".
         */
        void onSystemError(String error);
    }

    /**
     * UsbHelper calls attach and detach only for a device of the probe's vendor; DeviceTest shows
     * a device from another vendor producing no call.
     */
    public interface UsbListener {
        void onUsbDeviceAttached();

        void onUsbDeviceDetached();

        void onUsbDeviceGranted(int fileDescriptor);
    }

    /**
     * Type of the connected probe, as the native side reports it.
     */
    public static int getProbeType() {
        // Static, so it can be called without a Probe instance, and its argument is always false
        // here.
        return LelJNI.getJniInstance().LelGetProbeTypeJNI(false);
    }

    /**
     * resetDICOM is static, while getDICOMFeatureType and LelSetDICOM need an instance, although
     * none of them touches instance state.
     */
    public static void resetDICOM(String path) {
        LelJNI.getJniInstance().LelResetDICOM(path);
    }

    public boolean getDICOMFeatureType(String imageInfo) {
        return LelJNI.getJniInstance().LelGetDICOMFeatureType(imageInfo);
    }

    /**
     * index, count and path go to LelJNI as given, with no range check here.
     */
    public int LelSetDICOM(Bitmap image, String[] tags, int index, int count, String path) {
        return LelJNI.getJniInstance().LelSetDICOM(image, tags, index, count, path);
    }
}
