/*
 * Connects Java code to the native library that the class loads when it initializes. Most members
 * are native declarations, and the rest turn numeric event codes into typed listener calls.
 * getJniInstance builds one shared instance and checks that the native side reports the same
 * version string, event-code sum and parameter-id count as the Java side; only then does it
 * register the instance with setJniRef and return it. The three private onCallback methods each
 * take an action code and a float payload and pick an interface method in a switch. That method
 * then forwards to the scan, info or system listener, if one is set. Listeners need to be set
 * before events arrive, because each forward is dropped while its listener is null.
 */
package com.bradatra.leltekultrasound;

import android.graphics.Bitmap;

import com.bradatra.utils.CommonId;
import com.bradatra.utils.Log;
import com.bradatra.viewer.model.Probe;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Implements the three Probe listener interfaces only to relay events: each override passes its
 * arguments unchanged to the stored listener of the same kind, so other code receives events by
 * registering through the three setters.
 */
public class LelJNI implements Probe.ScanListener, Probe.InfoListener, Probe.SystemListener {
    /**
     * Public, static and not final, so any code can reassign it; the reassigned tag then applies
     * to the ON_SYSTEM_ERROR log lines written after that.
     */
    public static String DEBUG_TAG = "LesonoDEBUG";
    /**
     * Property ids numbered 0 to 7 with no gaps. They are instance fields rather than static ones,
     * so reading them needs an instance.
     */
    public final int JNI_FEATURE_PROP_pitch = 0;
    public final int JNI_FEATURE_PROP_element = 1;
    public final int JNI_FEATURE_PROP_r = 2;
    public final int JNI_FEATURE_PROP_txFs = 3;
    public final int JNI_FEATURE_PROP_rxFs = 4;
    public final int JNI_FEATURE_PROP_shiftRxFreq = 5;
    public final int JNI_FEATURE_PROP_soundSpeed = 6;
    public final int JNI_FEATURE_PROP_zNum = 7;
    /**
     * Byte codes 1 to 5 declared out of numeric order: Windows USB is 3 and Windows sim is 5, set
     * between the Linux values 2 and 4. Their type is byte, matching the mUsage parameter of
     * LelConnectJNI.
     */
    public static final byte WIFI_USAGE = 1;
    public static final byte LINUX_USB_USAGE = 2;
    public static final byte LINUX_SIM_USAGE = 4;
    public static final byte WIN_USB_USAGE = 3;
    public static final byte WIN_SIM_USAGE = 5;
    /**
     * The numbering is not contiguous: 0 to 3, then 8 for persistence, so code that iterates a
     * range of these ids has to include 8 separately. These are also non-static.
     */
    public final int IMG_PROCESS_PARAM_ENHANCE = 0;
    public final int IMG_PROCESS_PARAM_GAIN = 1;
    public final int IMG_PROCESS_PARAM_GRAYMAP = 2;
    public final int IMG_PROCESS_PARAM_DR = 3;
    public final int IMG_PROCESS_PARAM_PERSISTANCE = 8;
    /**
     * Scan action codes that onCallbackScanJNI switches on. From 409 upward each success code is
     * followed by its error code one higher; for example, ON_DEPTH_SET is 411 and
     * ON_DEPTH_SET_ERROR is 412. The connection pair runs the other way, with error at 400 and
     * success at 401.
     */
    public static final int ON_CONNECTION_ERROR = 400;
    public static final int ON_CONNECTION_SUCCESS = 401;
    public static final int ON_SCAN_STARTED = 402;
    public static final int ON_SCAN_STARTED_ERROR = 403;
    public static final int ON_SCAN_STOPPED = 404;
    public static final int ON_NEW_RAW_IMAGE_READY = 405;
    public static final int ON_NEW_PW_READY = 406;
    public static final int ON_MODE_SWITCHED = 407;
    public static final int ON_MODE_SWITCHING_ERROR = 408;
    public static final int ON_FREQ_SET = 409;
    public static final int ON_FREQ_SET_ERROR = 410;
    public static final int ON_DEPTH_SET = 411;
    public static final int ON_DEPTH_SET_ERROR = 412;
    public static final int ON_COLORPRF_SET = 413;
    public static final int ON_COLORPRF_SET_ERROR = 414;
    public static final int ON_COLORSENSITIVITY_SET = 415;
    public static final int ON_COLORSENSITIVITY_SET_ERROR = 416;
    public static final int ON_COLORWALLFILTER_SET = 417;
    public static final int ON_COLORWALLFILTER_SET_ERROR = 418;
    public static final int ON_COLORNOISE_SET = 419;
    public static final int ON_COLORNOISE_SET_ERROR = 420;
    public static final int ON_COLORANGLE_SET = 421;
    public static final int ON_COLORANGLE_SET_ERROR = 422;
    public static final int ON_COMPOUNDNUMBMODE_SET = 423;
    public static final int ON_COMPOUNDNUMBMODE_SET_ERROR = 424;
    public static final int ON_TGCTABLEBMODE_SET = 425;
    public static final int ON_TGCTABLEBMODE_SET_ERROR = 426;
    public static final int ON_TGCTABLECMODE_SET = 427;
    public static final int ON_TGCTABLECMODE_SET_ERROR = 428;
    public static final int ON_CYCLENUMBMODE_SET = 429;
    public static final int ON_CYCLENUMBMODE_SET_ERROR = 430;
    public static final int ON_CYCLENUMCMODE_SET = 431;
    public static final int ON_CYCLENUMCMODE_SET_ERROR = 432;
    public static final int ON_CYCLENUMPWMODE_SET = 433;
    public static final int ON_CYCLENUMPWMODE_SET_ERROR = 434;
    public static final int ON_FREEZETIMER_SET = 435;
    public static final int ON_FREEZETIMER_SET_ERROR = 436;
    public static final int ON_FRAMERATEBMODE_SET = 437;
    public static final int ON_FRAMERATEBMODE_SET_ERROR = 438;
    public static final int ON_FRAMERATECMODE_SET = 439;
    public static final int ON_FRAMERATECMODE_SET_ERROR = 440;
    public static final int ON_SCANLINEMMODE_SET = 441;
    public static final int ON_SCANLINEMMODE_SET_ERROR = 442;
    public static final int ON_SCANLINEPWMODE_SET = 443;
    public static final int ON_SCANLINEPWMODE_SET_ERROR = 444;
    public static final int ON_DECIMATION_PW_SET = 445;
    public static final int ON_DECIMATION_PW_SET_ERROR = 446;
    public static final int ON_GATE_PW_SET = 447;
    public static final int ON_GATE_PW_SET_ERROR = 448;
    public static final int ON_ENSEMBLE_PW_SET = 449;
    public static final int ON_ENSEMBLE_PW_SET_ERROR = 450;
    public static final int ON_SCANLINESBMODE_SET = 451;
    public static final int ON_SCANLINESBMODE_SET_ERROR = 452;
    public static final int ON_VOLTAGE_SET = 453;
    public static final int ON_VOLTAGE_SET_ERROR = 454;
    /**
     * Codes 455 to 461 are single events with no paired error code; onCallbackScanJNI sends most
     * of them through the generic onDefineFuncSet path.
     */
    public static final int ON_PRESET_APPLY = 455;
    public static final int ON_UI_EVENT_DONE = 456;
    public static final int ON_RECONNECT_END = 457;
    public static final int ON_IQ_SCAN = 459;
    public static final int ON_PW_DUPLEX_UPDATE = 460;
    public static final int ON_VIEW_EXT_STATUS_CHANGE = 461;
    /**
     * Its value 458 falls between ON_RECONNECT_END at 457 and ON_IQ_SCAN at 459, not above them.
     * onCallbackScanJNI treats 458 as a no-op, so a new code must not reuse it.
     */
    public static final int ON_SCAN_MAX = 458;
    /**
     * System action codes from 100 to 109, read by onCallbackSysJNI. Only ALREADY_DONE (102) and
     * SYSTEM_MAX (109) have no forwarding case there.
     */
    public static final int ON_INITIALIZED = 100;
    public static final int ON_INITIALIZED_ERROR = 101;
    public static final int ON_INITIALIZED_ALREADY_DONE = 102;
    public static final int ON_INITIALIZED_FPGA_SPI_TRIGGER = 103;
    public static final int ON_INITIALIZED_FPGA_SPI_TRIGGER_ERROR = 104;
    public static final int ON_INITIALIZED_PROBE_SET = 105;
    public static final int ON_INITIALIZING_LOW_VOLTAGE_ERROR = 106;
    public static final int ON_INITIALIZING_HI_TEMPERATURE_ERROR = 107;
    public static final int ON_SYSTEM_ERROR = 108;
    public static final int ON_SYSTEM_MAX = 109;
    /**
     * Info codes are split over two ranges: 200 to 206 here, and 40001 to 40004 below. Both ranges
     * are read by onCallbackInfoJNI.
     */
    public static final int ON_INFO_MAX = 206;
    public static final int ON_BATTERY_LEVEL_TOO_LOW_ERROR = 200;
    public static final int ON_TEMPERATURE_OVERHEAT_ERROR = 201;
    public static final int ON_TEMPERATURE_RECOVERY_ERROR = 202;
    public static final int ON_BUTTON_PRESSED = 203;
    public static final int ON_BUTTON_RELEASED = 204;
    public static final int ON_GSENSOR_RECEIVE = 205;
    /**
     * In onCallbackInfoJNI only 40001 and 40003 are forwarded. 40002 and 40004 fall into the
     * ignored cases, so the too-low and overheat forwards come from codes 200 and 201 instead.
     */
    public static final int ON_BATTERY_LEVEL_UPDATE = 40001;
    public static final int ON_BATTERY_LEVEL_TOO_LOW = 40002;
    public static final int ON_TEMPERATURE_UPDATE = 40003;
    public static final int ON_TEMPERATURE_OVERHEAT = 40004;
    /**
     * Shared instance created on the first getJniInstance call. It stays cached even when the
     * version checks fail, so later calls reuse the same object.
     */
    private static LelJNI lelJni;
    /**
     * All three listener fields stay null until their setter runs, and every forwarding override
     * tests for null before calling through.
     */
    private Probe.ScanListener scanListener;
    private Probe.InfoListener infoListener;
    private Probe.SystemListener systemListener;

    static {
        // Runs once, when the class is initialized, so every native method below has its library
        // loaded before it can be called. If the library cannot be found, UnsatisfiedLinkError
        // propagates and the class fails to initialize.
        System.loadLibrary("native-lib");
    }

    /**
     * Decodes the bytes from getPasswordByeArray as UTF-8; invalid sequences become replacement
     * characters, and a null array would throw NullPointerException in the String constructor.
     */
    public static String getPassword(String defaultPassword) {
        return new String(getPasswordByeArray(defaultPassword), Charset.forName("UTF-8"));
    }

    // Returns the instance only if the native kernel matches this app's version and event/param tables.
    public static LelJNI getJniInstance() {
        // The object is created on the first call and reused afterwards, but the native checks
        // below run on every call, so the result can differ between calls if the native answers
        // change.
        if (lelJni == null) lelJni = new LelJNI();
        String C_version = LelGetCVersion();
        int eventSum_C = LelGetEventSum();
        // Fixed Java-side total that LelGetEventSum must equal exactly. Changing either side
        // without the other makes this method return null.
        int eventSum_J = 773;
        // All three tests must pass. A null native version fails the first test before equals is
        // reached, and the parameter check compares the native maximum against CommonId.IdSum().
        // setJniRef runs on every successful call, not just the first.
        if (C_version != null && C_version.equals(DeviceConnActivity.versionName) && eventSum_C == eventSum_J && LelGetParamIdMAX() == CommonId.IdSum()) {
            setJniRef(lelJni);
            return lelJni;
        }
        // On a mismatch both log lines are written and null is returned, so callers must
        // null-check the result. LelGetParamIdMAX is called again for the second log line, so the
        // logged value is a fresh native read.
        Log.e("AcmeProbe", "C kernel is not matched !\n C kernel = " + C_version + "\n App = " + DeviceConnActivity.versionName);
        Log.e("AcmeProbe", "C kernel is not matched ! eventSum_C = " + eventSum_C + ", eventSum_J = " + eventSum_J + ", ParamIdMAX_C = " + LelGetParamIdMAX() + ", ParamIdMAX_J = " + CommonId.ParamId.ParamId_MAX.getValue());
        return null;
    }


    /**
     * Private, so it is only reached from getJniInstance, and only after all three compatibility
     * checks have passed.
     */
    private static native void setJniRef(Object ref);

    /**
     * Static natives such as this one can run without an instance; getJniInstance depends on that
     * for LelGetCVersion, LelGetEventSum and LelGetParamIdMAX before any instance is verified.
     */
    public static native int LelGetBoardID();

    public static native int LelGetParamIdMAX();

    /**
     * Instance natives run with this object as the JNI receiver. Callers usually get that object
     * from getJniInstance, which returns null when the native side does not match.
     */
    public native boolean LelSetWiFiChannel(int channel);

    public native int LelGetWiFiChannel();


    public static native int LelGetEventSum();

    public static native int LelGetWiFiVersion();

    public static native boolean LelInstallGaugeImage();

    public native void openPWRealTimeEnvelopeLine(boolean enable, boolean showLine);

    public static native short LelGetSpeciesID();

    public static native short LelGetProductID();

    public static native short LelGetVendorID();

    public static native int LelGetWiFiFWUpgradeVersion();

    public native int LelCheckCurrentTemperature();

    public native int LelCheckBatteryCurrentLevel();

    public native boolean LelResetProbeFPGA();

    public native boolean ResetCC3200(String param);

    public native void LelSetFanUpperTemperature(int temperature);

    public native void LelSetFanLowerTemperature(int temperature);

    public static native boolean LelAllowSetWiFiChannel();

    public static native int LelGetFpgaRev();

    public native int LelGetWiFiFWUpgradeResult();

    public native void LelSetByPwr(boolean bEnable);

    /**
     * Reads one register, addressed by a page and an address; SetRegData below takes the same pair
     * plus the value to write and returns a boolean result.
     */
    public native int GetRegData(int page, int address);

    public native boolean SetRegData(int page, int address, int value);

    public static native void LelSkipWiFiUpdate();

    public native void LelSetDoNotFPGAUpgrade(boolean doNotUpgrade);

    public static native boolean LelGetSoftwareLicenceAvailable(int type);


    public static native String LelGetSHA256ID();

    /**
     * The array parameters are addressed by a paramId plus an index, the same key pair used by
     * LelGetParam and LelSetParam further down. The setter reports success as a boolean and the
     * getter returns a float array produced on the native side.
     */
    public native boolean LelSetParamArray(int paramId, int index, float[] values);

    public native void LelSetThermalThrottle(String currentTemperature, int temperature);

    public native float[] LelGetParamArray(int paramId, int index);

    public native float[] LelGetSettingParams(int type);

    public native float LelGetSystemInfo(int infoId);

    public static native String LelGetLabData();

    public native void LelSetLabTest(boolean enable);

    public native void LelSetLabStart(boolean start);

    public native void LelTest(int testId);

    public native boolean LelGetLabTest();

    public native boolean LelGetLabStart();

    public native int LelGetMode();

    public static native String LelGetCVersion();

    public static native String LelGetBurninigVbat();

    public static native String LelGetBurninigGaugeValue(int index);


    public native void LelSetGainCtrl(boolean enable);


    public native void LelSetTxRxFreq(float tx_freq, float rx_freq);

    public native void LelSetEnhancementType(int enhanceType);

    public native void LelCloseDICOMSCU();

    /**
     * Nothing in this class calls this method. Because it is private, it can only be reached from
     * outside through JNI or reflection, for example through the reference passed to setJniRef.
     * The action picks a branch, and addinfo is the payload for that branch.
     */
    private void onCallbackScanJNI(int action, float addinfo) {
        switch (action) {
            case ON_CONNECTION_ERROR:
                onConnectionError();
                break;
            case ON_CONNECTION_SUCCESS:
                // The cast truncates toward zero, so a payload of 2.9f arrives as state 2 and a
                // payload of -0.5f arrives as 0.
                onConnectionStateChange((int) addinfo);
                break;
            case ON_SCAN_STARTED:
                onScanStarted();
                break;
            case ON_SCAN_STARTED_ERROR:
                onScanStartedError();
                break;
            case ON_SCAN_STOPPED:
                onScanStopped();
                break;
            case ON_NEW_RAW_IMAGE_READY:
                onNewFrameReady();
                break;
            case ON_NEW_PW_READY:
                onNewPWmodeReady();
                break;
            case ON_MODE_SWITCHED:
                // The new mode is read back with LelGetMode instead of being taken from addinfo.
                // The index is then mapped through getNewModeByIdx, called on the MODE_B constant.
                int _mode = LelGetMode();
                Probe.EnumMode enumMode = Probe.EnumMode.MODE_B.getNewModeByIdx(_mode);
                onModeSwitched(enumMode);
                break;
            case ON_MODE_SWITCHING_ERROR:
                onModeSwitchingError();
                break;
            case ON_FREQ_SET:
                // The float payload is autoboxed to Float here, so these typed forwards always
                // receive a non-null value from this path.
                onFreqSet(addinfo);
                break;
            case ON_FREQ_SET_ERROR:
                onFreqSetError(addinfo);
                break;
            case ON_DEPTH_SET:
                onDepthSet(addinfo);
                break;
            case ON_DEPTH_SET_ERROR:
                onDepthSetError(addinfo);
                break;
            case ON_COLORPRF_SET:
                onColorPrfSet(addinfo);
                break;
            case ON_COLORPRF_SET_ERROR:
                onColorPrfSetError(addinfo);
                break;
            case ON_COLORSENSITIVITY_SET:
                onColorSensitivitySet(addinfo);
                break;
            case ON_COLORSENSITIVITY_SET_ERROR:
                onColorSensitivitySetError(addinfo);
                break;
            case ON_COLORWALLFILTER_SET:
                // Events without a dedicated interface method take the generic path. The path
                // carries the raw action code and the constant's own name as msg, so a listener
                // can tell, for example, 417 "ON_COLORWALLFILTER_SET" apart from 423
                // "ON_COMPOUNDNUMBMODE_SET".
                onDefineFuncSet(action, addinfo, "ON_COLORWALLFILTER_SET");
                break;
            case ON_COLORWALLFILTER_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_COLORWALLFILTER_SET_ERROR");
                break;
            case ON_COLORNOISE_SET:
                onColorNoiseSet(addinfo);
                break;
            case ON_COLORNOISE_SET_ERROR:
                onColorNoiseSetError(addinfo);
                break;
            case ON_COLORANGLE_SET:
                onColorAngleSet(addinfo);
                break;
            case ON_COLORANGLE_SET_ERROR:
                onColorAngleSetError(addinfo);
                break;
            case ON_COMPOUNDNUMBMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_COMPOUNDNUMBMODE_SET");
                break;
            case ON_COMPOUNDNUMBMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_COMPOUNDNUMBMODE_SET_ERROR");
                break;
            case ON_TGCTABLEBMODE_SET:
                // The TGC table events cast the payload to int before autoboxing to Integer; 3.7f
                // becomes 3.
                onTgcTableBmodeSet((int) addinfo);
                break;
            case ON_TGCTABLEBMODE_SET_ERROR:
                onTgcTableBmodeSetError((int) addinfo);
                break;
            case ON_TGCTABLECMODE_SET:
                onTgcTableCmodeSet((int) addinfo);
                break;
            case ON_TGCTABLECMODE_SET_ERROR:
                onTgcTableCmodeSetError((int) addinfo);
                break;
            case ON_CYCLENUMBMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_CYCLENUMBMODE_SET");
                break;
            case ON_CYCLENUMBMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_CYCLENUMBMODE_SET_ERROR");
                break;
            case ON_CYCLENUMCMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_CYCLENUMCMODE_SET");
                break;
            case ON_CYCLENUMCMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_CYCLENUMCMODE_SET_ERROR");
                break;
            case ON_CYCLENUMPWMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_CYCLENUMPWMODE_SET");
                break;
            case ON_CYCLENUMPWMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_CYCLENUMPWMODE_SET_ERROR");
                break;
            case ON_FREEZETIMER_SET:
                onDefineFuncSet(action, addinfo, "ON_FREEZETIMER_SET");
                break;
            case ON_FREEZETIMER_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_FREEZETIMER_SET_ERROR");
                break;
            case ON_FRAMERATEBMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_FRAMERATEBMODE_SET");
                break;
            case ON_FRAMERATEBMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_FRAMERATEBMODE_SET_ERROR");
                break;
            case ON_FRAMERATECMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_FRAMERATECMODE_SET");
                break;
            case ON_FRAMERATECMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_FRAMERATECMODE_SET_ERROR");
                break;
            case ON_SCANLINEMMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_SCANLINEMMODE_SET");
                break;
            case ON_SCANLINEMMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_SCANLINEMMODE_SET_ERROR");
                break;
            case ON_SCANLINEPWMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_SCANLINEPWMODE_SET");
                break;
            case ON_SCANLINEPWMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_SCANLINEPWMODE_SET_ERROR");
                break;
            case ON_DECIMATION_PW_SET:
                onDefineFuncSet(action, addinfo, "ON_DECIMATION_PW_SET");
                break;
            case ON_DECIMATION_PW_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_DECIMATION_PW_SET_ERROR");
                break;
            case ON_GATE_PW_SET:
                onDefineFuncSet(action, addinfo, "ON_GATE_PW_SET");
                break;
            case ON_GATE_PW_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_GATE_PW_SET_ERROR");
                break;
            case ON_ENSEMBLE_PW_SET:
                onDefineFuncSet(action, addinfo, "ON_ENSEMBLE_PW_SET");
                break;
            case ON_ENSEMBLE_PW_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_ENSEMBLE_PW_SET_ERROR");
                break;
            case ON_SCANLINESBMODE_SET:
                onDefineFuncSet(action, addinfo, "ON_SCANLINESBMODE_SET");
                break;
            case ON_SCANLINESBMODE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_SCANLINESBMODE_SET_ERROR");
                break;
            case ON_VOLTAGE_SET:
                onDefineFuncSet(action, addinfo, "ON_VOLTAGE_SET");
                break;
            case ON_VOLTAGE_SET_ERROR:
                onDefineFuncSetError(action, addinfo, "ON_VOLTAGE_SET_ERROR");
                break;
            case ON_PRESET_APPLY:
                onDefineFuncSet(action, addinfo, "ON_PRESET_APPLY");
                break;

            case ON_UI_EVENT_DONE:
                // The event id is truncated to int the same way as the connection state, so 5.0f
                // arrives as 5.
                onUiEventDone((int) addinfo);
                break;

            case ON_RECONNECT_END:
                onDefineFuncSet(action, addinfo, "ON_RECONNECT_END");
                break;
            case ON_IQ_SCAN:
                onDefineFuncSet(action, addinfo, "ON_IQ_SCAN");
                break;
            case ON_PW_DUPLEX_UPDATE:
                onDefineFuncSet(action, addinfo, "ON_PW_DUPLEX_UPDATE");
                break;
            case ON_VIEW_EXT_STATUS_CHANGE:
                onDefineFuncSet(action, addinfo, "ON_VIEW_EXT_STATUS_CHANGE");
                break;

            // ON_SCAN_MAX and any unlisted code are ignored without logging, so a new native code
            // stays silent until a case is added here.
            case ON_SCAN_MAX:
            default:
                break;
        }
    }

    /**
     * Private like the scan dispatcher. Every forwarded payload is truncated to int, so a battery
     * level of 87.6f arrives as 87.
     */
    private void onCallbackInfoJNI(int action, float addinfo) {
        switch (action) {
            case ON_BATTERY_LEVEL_UPDATE:
                onBatteryLevelChanged((int) addinfo);
                break;
            // Code 200 is the one that drives onBatteryLevelTooLow; the separate 40002 code takes
            // no action.
            case ON_BATTERY_LEVEL_TOO_LOW_ERROR:
                onBatteryLevelTooLow((int) addinfo);
                break;
            case ON_TEMPERATURE_UPDATE:
                onTemperatureChanged((int) addinfo);
                break;
            case ON_TEMPERATURE_OVERHEAT_ERROR:
                onTemperatureOverHeated((int) addinfo);
                break;
            case ON_BUTTON_PRESSED:
                onButtonPressed((int) addinfo);
                break;
            case ON_BUTTON_RELEASED:
                onButtonReleased((int) addinfo);
                break;
            case ON_GSENSOR_RECEIVE:
                onGSensorReceive((int) addinfo);
                break;

            // These four codes and any unlisted value are dropped without notifying infoListener.
            case ON_BATTERY_LEVEL_TOO_LOW:
            case ON_TEMPERATURE_OVERHEAT:
            case ON_TEMPERATURE_RECOVERY_ERROR:
            case ON_INFO_MAX:
            default:
                break;
        }
    }

    /**
     * Private dispatcher for system codes. Only the system-error branch does extra work before
     * forwarding: it logs, and for one payload it also reads calibration data.
     */
    private void onCallbackSysJNI(int action, float addinfo) {
        switch (action) {
            case ON_INITIALIZED:
                onInitialized();
                break;
            case ON_INITIALIZED_ERROR:
                onInitializationError();
                break;
            case ON_INITIALIZING_LOW_VOLTAGE_ERROR:
                onInitializingLowVoltageError();
                break;
            case ON_INITIALIZING_HI_TEMPERATURE_ERROR:
                onInitializingHiTemperatureError();
                break;

            case ON_INITIALIZED_FPGA_SPI_TRIGGER:
                onInitializedFpgaUpdate();
                break;

            case ON_INITIALIZED_FPGA_SPI_TRIGGER_ERROR:
                onInitializedFpgaUpdateError();
                break;

            case ON_SYSTEM_ERROR:
                // The raw float is logged first, before any forwarding, so the log shows the
                // payload even when no systemListener is set.
                Log.d(DEBUG_TAG, "onInitialized ON_SYSTEM_ERROR:" + addinfo);
                // The int 300 is widened to float, so only an exact 300.0f matches. In that case
                // nine values are logged, for timers 0 to 2 and info indices 1 to 3.
                // Locale.ENGLISH keeps '.' as the decimal separator on any device, and "%.4f"
                // rounds, so 0.123456 prints as 0.1235.
                if (addinfo == 300) {
                    Log.d(DEBUG_TAG, "onInitialized ON_SYSTEM_ERROR:("
                            + String.format(Locale.ENGLISH, "%.1f", LelGetTimerGlobalCalInfo(0, 1)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(0, 2)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(0, 3)) + ")_("
                            + String.format(Locale.ENGLISH, "%.1f", LelGetTimerGlobalCalInfo(1, 1)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(1, 2)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(1, 3)) + ")_("
                            + String.format(Locale.ENGLISH, "%.1f", LelGetTimerGlobalCalInfo(2, 1)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(2, 2)) + "_"
                            + String.format(Locale.ENGLISH, "%.4f", LelGetTimerGlobalCalInfo(2, 3)) + ")");
                }
                // String concatenation uses Float.toString, so a payload of 300 reaches the
                // listener as "300.0" and not "300".
                onSystemError(addinfo + "");
                break;

            case ON_INITIALIZED_PROBE_SET:
                // The progress value is truncated to int, so 42.9f is reported as 42.
                onInitializing((int) addinfo);
                break;

            // ALREADY_DONE, SYSTEM_MAX and any unknown code end here with no listener call.
            case ON_INITIALIZED_ALREADY_DONE:
            case ON_SYSTEM_MAX:
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener and does not chain to it; passing null turns the forwards off.
     * Passing this same object would make each forwarder call itself without end.
     */
    public void setScanListener(Probe.ScanListener listener) {
        scanListener = listener;
    }

    public void setInfoListener(Probe.InfoListener listener) {
        infoListener = listener;
    }

    public void setSystemListener(Probe.SystemListener listener) {
        systemListener = listener;
    }


    @Override
    public void onConnectionStateChange(int state) {
        if (scanListener != null) {
            scanListener.onConnectionStateChange(state);
        }
    }

    @Override
    public void onModeSwitched(Probe.EnumMode enumMode) {
        if (scanListener != null) {
            scanListener.onModeSwitched(enumMode);
        }
    }

    @Override
    public void onModeSwitchingError() {
        if (scanListener != null) {
            scanListener.onModeSwitchingError();
        }
    }

    @Override
    public void onConnectionError() {
        if (scanListener != null) {
            scanListener.onConnectionError();
        }
    }

    @Override
    public void onScanStarted() {
        if (scanListener != null) {
            scanListener.onScanStarted();
        }
    }

    @Override
    public void onScanStopped() {
        if (scanListener != null) {
            scanListener.onScanStopped();
        }
    }

    @Override
    public void onNewFrameReady() {
        if (scanListener != null) {
            scanListener.onNewFrameReady();
        }
    }

    @Override
    public void onNewMmodeReady(byte[] data) {
        if (scanListener != null) {
            scanListener.onNewMmodeReady(data);
        }
    }

    @Override
    public void onNewPWmodeReady() {
        if (scanListener != null) {
            scanListener.onNewPWmodeReady();
        }
    }

    @Override
    public void onDepthSet(Float depth) {
        if (scanListener != null) {
            scanListener.onDepthSet(depth);
        }
    }

    @Override
    public void onDepthSetError(Float depth) {
        if (scanListener != null) {
            scanListener.onDepthSetError(depth);
        }
    }

    @Override
    public void onFreqSet(Float freq) {
        if (scanListener != null) {
            scanListener.onFreqSet(freq);
        }
    }

    @Override
    public void onFreqSetError(Float freq) {
        if (scanListener != null) {
            scanListener.onFreqSetError(freq);
        }
    }

    @Override
    public void onTgcTableBmodeSet(Integer value) {
        if (scanListener != null) {
            scanListener.onTgcTableBmodeSet(value);
        }
    }

    @Override
    public void onTgcTableBmodeSetError(Integer value) {
        if (scanListener != null) {
            scanListener.onTgcTableBmodeSetError(value);
        }
    }

    @Override
    public void onTgcTableCmodeSet(Integer value) {
        if (scanListener != null) {
            scanListener.onTgcTableCmodeSet(value);
        }
    }

    @Override
    public void onTgcTableCmodeSetError(Integer value) {
        if (scanListener != null) {
            scanListener.onTgcTableCmodeSetError(value);
        }
    }

    @Override
    public void onScanlineMmodeSet(Integer scanline) {
        if (scanListener != null) {
            scanListener.onScanlineMmodeSet(scanline);
        }
    }

    @Override
    public void onScanlineMmodeSetError(Integer scanline) {
        if (scanListener != null) {
            scanListener.onScanlineMmodeSetError(scanline);
        }
    }

    @Override
    public void onColorPrfSet(Float value) {
        if (scanListener != null) {
            scanListener.onColorPrfSet(value);
        }
    }

    @Override
    public void onColorPrfSetError(Float value) {
        if (scanListener != null) {
            scanListener.onColorPrfSetError(value);
        }
    }

    @Override
    public void onColorSensitivitySet(Float value) {
        if (scanListener != null) {
            scanListener.onColorSensitivitySet(value);
        }
    }

    @Override
    public void onColorSensitivitySetError(Float value) {
        if (scanListener != null) {
            scanListener.onColorSensitivitySetError(value);
        }
    }

    @Override
    public void onColorNoiseSet(Float value) {
        if (scanListener != null) {
            scanListener.onColorNoiseSet(value);
        }
    }

    @Override
    public void onColorNoiseSetError(Float value) {
        if (scanListener != null) {
            scanListener.onColorNoiseSetError(value);
        }
    }

    @Override
    public void onColorAngleSet(Float value) {
        if (scanListener != null) {
            scanListener.onColorAngleSet(value);
        }
    }

    @Override
    public void onColorAngleSetError(Float value) {
        if (scanListener != null) {
            scanListener.onColorAngleSetError(value);
        }
    }

    @Override
    public void onUiEventDone(int event) {
        if (scanListener != null) {
            scanListener.onUiEventDone(event);
        }
    }

    @Override
    public void onImageBufferOverflow() {
        if (scanListener != null) {
            scanListener.onImageBufferOverflow();
        }
    }

    @Override
    public void onDefineFuncSet(Integer id, Float value, String msg) {
        if (scanListener != null) {
            scanListener.onDefineFuncSet(id, value, msg);
        }
    }

    @Override
    public void onDefineFuncSetError(Integer id, Float value, String msg) {
        if (scanListener != null) {
            scanListener.onDefineFuncSetError(id, value, msg);
        }
    }

    @Override
    public void onScanStartedError() {
        if (scanListener != null) {
            scanListener.onScanStartedError();
        }
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {
        if (infoListener != null) {
            infoListener.onBatteryLevelChanged(batteryLevel);
        }

    }

    @Override
    public void onBatteryLevelTooLow(int batteryLevel) {
        if (infoListener != null) {
            infoListener.onBatteryLevelTooLow(batteryLevel);
        }

    }

    @Override
    public void onTemperatureChanged(int temp) {
        if (infoListener != null) {
            infoListener.onTemperatureChanged(temp);
        }
    }

    @Override
    public void onTemperatureOverHeated(int temp) {
        if (infoListener != null) {
            infoListener.onTemperatureOverHeated(temp);
        }

    }

    @Override
    public void onButtonPressed(int buttonId) {
        if (infoListener != null) {
            infoListener.onButtonPressed(buttonId);
        }
    }

    @Override
    public void onButtonReleased(int buttonId) {
        if (infoListener != null) {
            infoListener.onButtonReleased(buttonId);
        }
    }

    @Override
    public void onGSensorReceive(int gSensorState) {
        if (infoListener != null) {
            infoListener.onGSensorReceive(gSensorState);
        }
    }

    @Override
    public void onInitializing(Integer progress) {
        if (systemListener != null) {
            systemListener.onInitializing(progress);
        }
    }

    @Override
    public void onInitialized() {
        if (systemListener != null) {
            systemListener.onInitialized();
        }
    }

    @Override
    public void onInitializationError() {
        if (systemListener != null) {
            systemListener.onInitializationError();
        }
    }

    @Override
    public void onInitializedFpgaUpdate() {
        if (systemListener != null) {
            systemListener.onInitializedFpgaUpdate();
        }
    }

    @Override
    public void onInitializedFpgaUpdateError() {
        if (systemListener != null) {
            systemListener.onInitializedFpgaUpdateError();
        }
    }
    @Override
    public void onInitializingLowVoltageError() {
        if (systemListener != null) {
            systemListener.onInitializingLowVoltageError();
        }
    }

    @Override
    public void onInitializingHiTemperatureError() {
        if (systemListener != null) {
            systemListener.onInitializingHiTemperatureError();
        }
    }

    @Override
    public void onSystemError(String error) {
        if (systemListener != null) {
            systemListener.onSystemError(error);
        }
    }

    /**
     * Takes a Bitmap, a tag array, explicit width and height, and a path, and returns an int
     * status whose meaning is set on the native side.
     */
    public native int LelSetDICOM(Bitmap image, String[] tags, int width, int height, String path);

    public native String LelGetDicomPixelSpacing(float depth, int width, int height, int viewWidth, int viewHeight);

    public native int LelGetDisplayBufferWidthWithZoomJNI();

    public native int LelGetDisplayBufferHeightWithZoomJNI();

    /**
     * Fills the given Bitmap and returns an int. The two methods just above report a width and a
     * height, and callers can use those when sizing the Bitmap.
     */
    public native int LelGetDisplayBufferWithZoomJNI(Bitmap bitmap);

    public native byte[] LelGetRawImageB();

    public native void LelResetDICOM(String path);

    public native void LelCloseFileIO();

    public native void LelSetConvexRoiData(float left, float top, float right, float bottom);

    public native void LelSetLinearRoiData(float left, float top, float right, float bottom, float angle);

    public native void LelSetTgcArray(float[] tgc, int length, boolean apply);

    public native void LelSetParamSP(int paramId, int index, float value, int extra);

    public native void LelSetPWReverse(boolean reverse);

    public native boolean LelGetPWReverse();

    public native float LelGetPWMaxSpeed();

    public native float LelGetColorMaxFlowSpeed();

    public native String LelGetMotionSensorData(int index);

    public native int LelSendFINDRequest(String[] keys);

    public native int LelSendECHORequest();

    public native int LelSendSTORERequest(String path);

    public native String LelGetDicomSCULastError();

    public native String LelGetProbeUniqueID();

    public native String LelGetWorkList(int patientIdx, int fieldIdx);

    public native int LelGetWorkListTotalPatientNum();

    public static native String LelGetFPGAID();

    public native boolean LelGetDoNotFPGAUpgrade();

    public native void LelResetCinebuffer();

    public native int LelGetMaxCinebuffer();

    /**
     * Reads the cine frame at the given index into the caller's Bitmap. LelGetMaxCinebuffer above
     * gives an upper count that callers can use to bound the index.
     */
    public native boolean LelGetCinebufferImage(int index, Bitmap bitmap, boolean flag);

    public native int LelGetCineWidth(int index);

    public native void LelTerminationJNI();

    public native void LelInitializeJNI(String path);

    public native void LelStartJNI();

    public native void LelStopJNI();

    public native void LelReConnectInScan(boolean inScan);

    public native void LelSwitchToBModeJNI();

    public native void LelSwitchToCModeJNI();

    public native void LelSwitchToMModeJNI();

    public native void LelSwitchToPdModeJNI();

    public native void LelSwitchToPwModeJNI(boolean duplex);

    public native void LelSetDepthPWmode(float depth);

    public native void LelSetScanlinePWmode(float scanline);

    public native void LelSetScanlineMmode(int scanline);

    /**
     * Reads one float keyed by paramId and index; LelSetParam writes the same key, and
     * LelSetParamSP adds an extra int argument to that pair.
     */
    public native float LelGetParam(int paramId, int index);

    public native void LelSetParam(int paramId, int index, float value);

    public native int LelGetFeatureType();

    public native int LelGetElement();

    public native float LelGetPropertiesJNI(int propId);

    public native void showDebugLog(boolean show);

    public native void setDirectBuffer(ByteBuffer buffer);

    public native void setPWRealTimeDrawLineDetails(int width, int height, short color, int offset, int step);

    public native int getPWbufferSize();

    public native int getDstWidthPx(int width);

    public native float getRatioPx();

    public native float getRPx();

    public native float getOriginXPx();

    public native float getOriginYPx();

    public native int LelGetPWbufferImage(Bitmap bitmap);

    public native int LelGetPWFPS();

    public native int getGrayMapCount();

    public native int LelGetSetColorFocusDepth(int value);

    public native int LelGetSetColorTxAperture(int value);

    public native int LelGetSetColorBenvIqGain(int value);

    public native void LelSetColorFocusMode(int mode);

    public native int LelGetColorFocusMode();

    public native int LelGetAutoBaselinePWmode();

    public native int LelGetBaselinePWmode();

    public native void LelSetBaselinePWmode(int baseline);

    /**
     * Returns an int array for the requested count; callers should use the returned length rather
     * than assuming it equals count.
     */
    public native int[] LelGetAllBaselinePWmode(int count);

    public native boolean LelGetPWEnvImage(int start, int end, int height, Bitmap bitmap, boolean reverse);

    public native float GetSoundSpeed();

    public native float GetRxFs();

    /**
     * String counterparts of the float array parameters, keyed by id and index, with a boolean
     * result on the array write.
     */
    public native String[] LelGetStrArray(int id, int index);

    public native boolean LelSetStrArray(int id, String[] values, int index);

    public native void LelSetStr(int id, String value, int index);

    public native void LelSetLogMinMax(float variance, float intensity_min);

    /**
     * Takes the local AE title, the server port, the called AE title and the server IP in that
     * order. The int result can be paired with LelGetDicomSCULastError to get error text.
     */
    public native int LelResetDICOMSCU(String AETitle, int server_Port, String calledAE, String serverIP);

    public native float LelGetScanlinePWmode();

    public native float LelGetDepthPercentagePWmode();

    public native float LelGetDepthPercentageFocus();

    public native void LelSetDepthPercentageFocus(float depthPercent);

    public native void LelSetDoCmodeFocus(boolean height);

    public native void LelSetColorInitPercentage(float percentage);

    public native float LelGetColorInitPercentage();

    public native void LelsetDepthPercentagColorFocus(float depthPercent);

    public native int LelGetVelocityThreshold();

    public native void LelSetVelocityThreshold(int velocityThreshold);

    public native int LelGetVarianceThreshold();

    public native void LelSetVarianceThreshold(int varianceThreshold);

    public native float LelGetColorAngleTan();

    public native float LelGetLogGamma();

    public native float LelGetLogMax();

    public native float LelGetLogMin();

    public native void LelSetLogGamma(float gamma);

    public native boolean LelIsModeLiveJNI();

    /**
     * Public native that takes the same action and addinfo pair as the private dispatchers; what
     * it triggers is decided inside the native library.
     */
    public native void notifyListener(int action, float addinfo);

    public native boolean LelSetLicense();

    public native String[] LelGetPresetOptions();

    public native boolean LelSQLDeletePreset(int presetId);

    public native int LelSQLInsertPreset(int presetId, String name, String data);

    public native boolean LelIsDBNeedUpdate();

    public native boolean LelIsDBNeedLogInfo();

    public native int LelGetProbeTypeJNI(boolean flag);

    /**
     * Static, taking model and label paths plus an input and an output Bitmap, and returning an
     * int array built by the native code.
     */
    public static native int[] aiInference(String model_path, String label_path, Bitmap bmp_in, Bitmap bmp_out);

    public static native int LelCheckGaugeCanUse();

    public static native boolean LelGaugeItEnable();

    public native int LelGetSampleNum();

    public native int LelGetMBufferMax();

    public native int LelGetPWBufferMax();

    /**
     * mUsage is a byte, like the *_USAGE constants above. The view width, height and depth are
     * passed alongside the WiFi IP and port as plain arguments.
     */
    public native void LelConnectJNI(int probe_type,
                                     byte mUsage,
                                     boolean vesselPhantom,
                                     int _view_w,
                                     int _view_h,
                                     int _view_d,
                                     String wifi_ip,
                                     int wifi_port);

    public native void LelDetachSysThread2();

    public native void LelSetBMirror2(boolean enable);

    /**
     * The only source for getPassword, which converts the returned bytes to a UTF-8 string.
     */
    public static native byte[] getPasswordByeArray(String defaultPassword);

    /**
     * Package-private enum that gives each state a fixed int: none is 0, motion 1 and sleep 2.
     */
    enum EnumGSensor {
        GSensorNone(0x00),
        GSensorMotion(0x01),
        GSensorSleep(0x02);

        private final int intValue;

        EnumGSensor(int value) {
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public native boolean LelGetBMirror2();

    /**
     * The FPGA SPI calls each return a plain boolean or int; what the progress and revision
     * numbers mean is defined in the native library.
     */
    public native boolean LelFpgaSpiCheckGoldenLoaded();

    public native int LelFpgaSpiTrigger();

    public native int LelFpgaSpiProgress();

    public native int LelFpgaSpiCurrentFPGARev();

    public native int LelFpgaSpiUpdateFPGARev();

    public native boolean LelGetDmmReversePWmode();

    public native boolean LelGetDICOMFeatureType(String feature);

    public native void LelSetWorkDir(String dir);

    public static native void LelUpdateBatteryInfo();

    public static native boolean LelGetMissingGoldenImage();

    public static native void LelSetGaugeCompleteCheck();

    public native void LelResetTableLoad();

    public native int LelGetGaugeSOH();

    public native float[] LelGetPWMeasureValuesRealTime();

    public native float[] LelGetPWMeasureVolumeValues(float value);

    /**
     * Static, so the system-error dispatcher can call it directly. That dispatcher uses timer
     * indices 0 to 2 and info indices 1 to 3, formatting info 1 with one decimal place and infos 2
     * and 3 with four.
     */
    public static native float LelGetTimerGlobalCalInfo(int timerIdx, int infoIdx);

    /**
     * Static like the other WiFi queries, so it can be called before getJniInstance has verified
     * the native side.
     */
    public static native int LelGetWiFiGeneration();
}
