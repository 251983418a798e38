/*
 * Keeps one instance over the private SharedPreferences file "PrefrenceData", and builds a new one
 * whenever the application context changes. Every save method goes through append, which extends
 * the comma-joined string stored under its key. getMultiFrameSettingFeature only reads.
 */
package com.bradatra.leltekultrasound.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradatra.leltekultrasound.ApplicationInitializer;

/**
 * Records of the current exam, kept in SharedPreferences. Each save appends its value to the
 * comma-joined list of its kind.
 */
public class PrefrenceData {
    private static PrefrenceData prefrenceData;
    private final Context context;
    private final SharedPreferences pref;

    private PrefrenceData(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("PrefrenceData", Context.MODE_PRIVATE);
    }

    public static PrefrenceData getInstance() {
        Context context = ApplicationInitializer.getInstance().getAppContext();
        // The contexts are compared by reference, so a different application context, as in a new
        // test run, replaces the cached instance.
        if (prefrenceData == null || prefrenceData.context != context) {
            prefrenceData = new PrefrenceData(context);
        }
        return prefrenceData;
    }

    private void append(String key, String value) {
        // This is a read-modify-write step: saving "a" stores "a", and then saving "b" stores
        // "a,b". apply writes to disk later, but the in-memory values change at once, so saves
        // made one after another see each other. A key that holds an empty string still gets a
        // separator: "" followed by "b" becomes ",b".
        pref.edit().putString(key, pref.contains(key) ? pref.getString(key, "") + "," + value : value).apply();
    }

    public String getMultiFrameSettingFeature(String key) {
        // Only multiframe_record_size has a default, "512"; any other key with nothing stored
        // returns an empty string.
        return pref.getString(key, key.equals("multiframe_record_size") ? "512" : "");
    }

    public void saveImage(String value) { append("image", value); }

    public void saveTime(String value) { append("time", value); }

    public void saveDate(String value) { append("date", value); }

    public void saveMeasureData(String value) { append("measure", value); }

    public void saveEllipseData(String value) { append("ellipse", value); }

    public void savePolygonData(String value) { append("polygon", value); }

    public void saveBladderLeftData(String value) { append("bladderLeft", value); }

    public void saveBladderRightData(String value) { append("bladderRight", value); }

    public void saveBladderVolume(String value) { append("bladderVolume", value); }

    public void saveMVerticalMeasure(String value) { append("mVerticalMeasure", value); }

    public void savePixelSpacing(String value) { append("pixelSpacing", value); }

    public void saveRowsNum(String value) { append("rowsNum", value); }

    public void saveColumnsNum(String value) { append("columnsNum", value); }

    public void saveSSID(String value) { append("ssid", value); }

    public void saveFrameTime(String value) { append("frameTime", value); }

    public void saveSeries(String value) { append("series", value); }

    public void saveAccessionNumber(String value) { append("accessionNumber", value); }

    public void savePWInfo(String value) { append("pwInfo", value); }

    public void saveReviewReEditImage(String value) { append("reviewReEditImage", value); }

    public void saveReviewReEditInfo(String value) { append("reviewReEditInfo", value); }
}
