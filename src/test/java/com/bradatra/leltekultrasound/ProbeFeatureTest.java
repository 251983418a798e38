/*
 * Unit checks on probe and exam feature flags, presets, status icons, debug traces, usage timing,
 * brightness, measurement JSON and id tables, run under Robolectric so that SharedPreferences,
 * Bundle and activities are real Android objects. Most targets are static helpers or small objects
 * built straight from numeric ids, so the tests pass raw ids and compare the results with fixed
 * expected entries instead of rendering screens. Some of the state involved is static:
 * ScreenSplitHelper.mFolderType, the TraceInfo4Debug lists, and a system property read by
 * PreSettings. Tests either reset that state where shown or depend on its starting value, so the
 * order of calls inside a test matters.
 */
package com.bradatra.leltekultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bradatra.leltekultrasound.constants.AppConstant;
import com.bradatra.leltekultrasound.helper.JsonData;
import com.bradatra.leltekultrasound.helper.ScreenSplitHelper;
import com.bradatra.leltekultrasound.model.TraceInfo4Debug;
import com.bradatra.utils.Brightness;
import com.bradatra.utils.CommonId;
import com.bradatra.utils.GAnalytics;
import com.bradatra.viewer.WifiControl;
import com.bradatra.viewer.model.PreSettings;
import com.bradatra.viewer.model.Probe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Probe and exam features, presets, icons, traces, timing and brightness.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeFeatureTest {

    @Test
    public void j23_probeAndExamFeaturesWithAiLicenceRefused() {
        // The object is built from one id and then given two more through setFeature. The combined
        // check needs the flags from both steps to be true at once.
        UIFeature feature = new UIFeature(1281);
        feature.setFeature(5020, 0);
        assertTrue(feature.isLinear() && feature.isLinear_501() && feature.isNeedleEnhanceUse() && feature.isOcular());
        String[] miTi = new String[2];
        // getMiTi writes its two strings into the caller's array in place, slot 0 and slot 1, and
        // returns nothing used here.
        feature.getMiTi(0, miTi);
        // the ocular exam reads entry 6 whatever the index
        assertEquals("0.18", miTi[0]);
        assertEquals("0.08", miTi[1]);

        // A second configuration sets both ids of setFeature. Its AI measurement flags must come
        // out false even though its exam flags are true.
        UIFeature msk = new UIFeature(72);
        msk.setFeature(4815, 4817);
        assertTrue(msk.isMSK() && msk.isCarotid());
        assertFalse(msk.isFatMeasureAI() || msk.isIMTMeasureAI());
    }

    @Test
    public void uiFeatureTableOrderAndFolderSideEffect() {
        String[] miTi = new String[2];
        // 327 is convex and convex THI: the THI table wins
        UIFeature convex = new UIFeature(327);
        convex.getMiTi(3, miTi);
        assertEquals("0.76", miTi[0]);
        assertEquals("2.24", miTi[1]);
        // With a different id and part, index 3 reads another table and gives "1.21" in slot 0,
        // and the bladder measure flag turns on.
        UIFeature linear = new UIFeature(81);
        linear.setFeature(4283, 0);
        linear.getMiTi(3, miTi);
        assertEquals("1.21", miTi[0]);
        assertTrue(linear.isBladderMeasure());
        // mFolderType is static and must still be 0 here. setFeature(1, 2) sets it to 1 as a side
        // effect of turning on the dual screen, so anything that reads it afterwards sees 1.
        assertEquals(0, ScreenSplitHelper.mFolderType);
        linear.setFeature(1, 2);
        assertTrue(linear.isNormalDualScreen());
        assertEquals(1, ScreenSplitHelper.mFolderType);
    }

    @Test
    public void j24_batteryAndTemperatureIcons() {
        // Raw battery codes map to icons. The cases cover charging and non-charging icons at
        // several levels, so any change to the thresholds or to the charging test in batteryLevel
        // shows up here.
        assertEquals(R.drawable.icon_battery_75_charging, BatteryControl.batteryLevel(460));
        assertEquals(R.drawable.icon_battery_50, BatteryControl.batteryLevel(230));
        assertEquals(R.drawable.icon_battery_0, BatteryControl.batteryLevel(2));
        assertEquals(R.drawable.icon_battery_0_charging, BatteryControl.batteryLevel(400));
        assertEquals(R.drawable.icon_battery_100, BatteryControl.batteryLevel(76));
        // A temperature of 55 maps to the high icon and 40 to the lowest. A -50 dBm signal maps to
        // the level-3 image.
        assertEquals(R.drawable.temp_high, TemperatureControl.temperatureLevel(55));
        assertEquals(R.drawable.temp_lowest, TemperatureControl.temperatureLevel(40));
        assertEquals(R.drawable.signal3_128x128, WifiControl.wifiSignal0to5ImageId(-50));
    }

    /**
     * A flat table read in groups of five: part id, probe id, setting id, title, image. The rows
     * cover probe 47, another probe and an extra id, so Init has to filter them.
     */
    private static final String[] PRESETS = {
            "4213", "47", "8000", "Abdomen", "a.png",
            "5020", "47", "8001", "Ocular", "o.png",
            "10500", "47", "10600", "User", "u.png",
            "4283", "48", "11000", "Bladder", "b.png",
            "20200421", "47", "11500", "Hidden", "h.png"};

    @Test
    public void j26_presetsListedByProbeAndBoardBit() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("presets", Context.MODE_PRIVATE);
        PreSettings pre = new PreSettings();
        // For probe 47 three presets survive, in table order, so index 1 is the Ocular one.
        pre.Init(47, PRESETS, sp);
        assertEquals(3, pre.getInfoCount());
        assertEquals("Ocular", pre.getSetInfo(1).Name_title);
        // part 4213 allows B mode only
        assertFalse(pre.getSetInfo(0).modeAllow[1]);
        assertEquals(11001, pre.getNewSettingId());

        // Each slot holds its own index plus 0.5, so every value is distinct and the asserted
        // numbers show which slot each parameter field reads.
        float[] params = new float[66];
        for (int i = 0; i < params.length; i++) params[i] = i + 0.5f;
        pre.DB_SettingsParas(params);
        assertEquals(0.5f, pre.getParams().depth, 0);
        assertEquals(13, pre.getParams().tgcArray[0]);
        assertEquals(65, pre.getParams().lelMultiFocusDepthRatio);
    }

    @Test
    public void presetsWithBoardBit4DropOcularParts() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("presets", Context.MODE_PRIVATE);
        // The board id is passed as a system property, which stays set for the whole JVM, so the
        // finally block clears it. With "4" set, one more preset is dropped and two remain.
        System.setProperty("native-lib.boardId", "4");
        try {
            PreSettings pre = new PreSettings();
            pre.Init(47, PRESETS, sp);
            assertEquals(2, pre.getInfoCount());
            // Storing 5120 under the key of setting id 10600 removes that preset on the next Init
            // as well, leaving only part 4213.
            sp.edit().putInt("10600", 5120).commit();
            pre.Init(47, PRESETS, sp);
            assertEquals(1, pre.getInfoCount());
            assertEquals(4213, pre.getSetInfo(0).partId);
            PreSettings none = new PreSettings();
            // With one row that belongs to another probe, nothing is kept and the new setting id
            // falls back to 10001.
            none.Init(99, new String[]{"4213", "47", "800", "A", "a"}, sp);
            assertEquals(10001, none.getNewSettingId());
        } finally {
            System.clearProperty("native-lib.boardId");
        }
    }

    @Test
    public void j28_debugTraceNewestFirst() {
        // The lists are reset first because they are static. Each new entry goes to the head of a
        // fixed 10-slot array, and unused slots read "None".
        TraceInfo4Debug.modeListReset();
        TraceInfo4Debug.addMode(Probe.EnumMode.MODE_B);
        TraceInfo4Debug.addMode(Probe.EnumMode.MODE_PW);
        String[] modes = ReflectionHelpers.getStaticField(TraceInfo4Debug.class, "OperationModeList");
        assertEquals(10, modes.length);
        assertTrue(modes[0].startsWith("MODE_PW-("));
        assertTrue(modes[1].startsWith("MODE_B-("));
        assertEquals("None", modes[9]);
        TraceInfo4Debug.clickEvent(AppConstant.ClickId.Eng_C_MODE_Click);
        String[] clicks = ReflectionHelpers.getStaticField(TraceInfo4Debug.class, "OperationClickList");
        assertTrue(clicks[0].startsWith("Eng_C_MODE_Click("));
        // The same screen is logged twice in a row, but only one entry for it is kept at the head,
        // so consecutive duplicates collapse.
        TraceInfo4Debug.printCurrentActivityAndLine("TraceScreen");
        TraceInfo4Debug.printCurrentActivityAndLine("TraceScreen");
        String[] screens = ReflectionHelpers.getStaticField(TraceInfo4Debug.class, "OperationUIActivityList");
        assertTrue(screens[0].startsWith("TraceScreen("));
        assertFalse(screens[1].startsWith("TraceScreen"));
    }

    @Test
    public void j30_usageSecondsPerMode() {
        // Mode B runs from 1000 to 4999 ms (3999 ms, reported as 3 s) and PW runs from 4999 to
        // 12000 ms (7001 ms, reported as 7 s). Mode -1 ends the last mode. Home to scan at 10000
        // and back at 100500 gives 90500 ms, reported as 90 s. Modes that never started report 0.
        GAnalytics ga = new GAnalytics(RuntimeEnvironment.getApplication(), "LT702D-8043-1");
        ga.setModeStart(Probe.EnumMode.MODE_B.getValue(), 1000);
        ga.setModeStart(Probe.EnumMode.MODE_PW.getValue(), 4999);
        ga.setTime_HomeToScan(10000);
        ga.setModeStart(-1, 12000);
        ga.setTime_ScanToHome(100500);
        Bundle bundle = new Bundle();
        ga.sendRecordsInHomePage(bundle);
        assertEquals("LT702D-8043-1", bundle.getString("US_Ssid"));
        assertEquals(90, bundle.getInt("US_Ssid_timeSec"));
        assertEquals(3, bundle.getInt("Sec_MODE_B"));
        assertEquals(7, bundle.getInt("Sec_MODE_PW"));
        assertEquals(0, bundle.getInt("Sec_MODE_M"));
    }

    @Test
    public void j32_brightness() {
        // Starting the settings screen is expected to set the window brightness to 0.8. A saved
        // brightness of 123 must then read back unchanged.
        Activity activity = Robolectric.buildActivity(SystemSettingActivity.class,
                new android.content.Intent().putExtra("password", "")).setup().get();
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0);
        Brightness.saveBrightness(activity, 123);
        assertEquals(123, Brightness.getScreenBrightness(activity));
    }

    @Test
    public void j21_measurementJson() throws Exception {
        // Every value is stored as a string: 30 becomes "30" and 5.5f becomes "5.5". The tag goes
        // under JsonData.TAG.
        JSONObject distance = JsonData.getDistance("Dist", 1, 2, 30, 40, 5.5f, 7);
        assertEquals("Dist", distance.getString(JsonData.TAG));
        assertEquals("30", distance.getString("distPoint2X"));
        assertEquals("5.5", distance.getString("distance"));
        assertEquals("7", distance.getString("drawColor"));
        JSONObject indexed = JsonData.getTagIndexValue("ProbeType", "2", "47");
        assertEquals("2", indexed.getString("index"));
        assertEquals("47", indexed.getString("value"));
    }

    @Test
    public void commonIdValues() {
        // These are fixed numbers, so adding or reordering enum entries changes the sum or the
        // values and fails here. MODE_PD must share its value with the PD feature id.
        assertEquals(6717, CommonId.IdSum());
        assertEquals(31, CommonId.FeatureId.Feature_DICOM.getValue());
        assertEquals(612, CommonId.ParamId.STR_ID_MAX.getValue());
        assertEquals(CommonId.FeatureId.Feature_MODE_PD.getValue(), Probe.EnumMode.MODE_PD.getValue());
    }
}
