/*
 * Covers the helpers that save captured screens and exam values. Images are written to files, and
 * every saved item is added as an entry in comma-separated lists in the "PrefrenceData" shared
 * preferences. Later exports read those lists as parallel columns, one entry per image. The tests
 * lay out real views to capture, read the lists back, check the files on disk, and check how
 * patient-prefixed file names are rewritten when a patient's identity changes. A body mark merged
 * onto a frame and the full-screen flags are covered too.
 */
package com.bradatra.leltekultrasound.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradatra.leltekultrasound.DeviceConnActivity;
import com.bradatra.leltekultrasound.model.MultiFrameData;
import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.utils.CommonUtils;
import com.bradatra.viewer.model.Probe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Capture, exam records, review re-edit, renames and body marks.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The activity is run through its full lifecycle so it can supply the preferences, the
        // files folder and a window for the helpers.
        activity = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
    }

    private String recorded(String kind) {
        // Returns the raw comma-separated list stored under one key, or "" when nothing has been
        // saved yet.
        return activity.getSharedPreferences("PrefrenceData", Context.MODE_PRIVATE).getString(kind, "");
    }

    private <T extends View> T laidOut(T view, int color) {
        view.setBackgroundColor(color);
        // Exact 100 x 80 measure specs and a matching layout give the view a real size to draw;
        // without them the capture would have no pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 80);
        return view;
    }

    private static PatientModel patient() {
        PatientModel pm = new PatientModel();
        pm.set_MRN("9");
        pm.set_lastName("Lin");
        pm.set_firstName("Mei Li");
        return pm;
    }

    @Test
    public void j14_capturedImagesWrittenAndRecorded() {
        Utils.saveImage(patient(), laidOut(new FrameLayout(activity), Color.GREEN), activity);
        String first = recorded("image");
        // The name is the MRN, last name and first name joined by underscores, with the space
        // inside the first name also replaced, then a double underscore and a yyyyMMdd_HHmmss
        // timestamp.
        assertTrue(first, new File(first).getName().matches("9_Lin_Mei_Li__\\d{8}_\\d{6}\\.jpg"));
        assertEquals(100, BitmapFactory.decodeFile(first).getWidth());

        LinearLayout layout = laidOut(new LinearLayout(activity), Color.BLUE);
        // The crop is x 10, y 20, width 50, height 40, and the given suffix replaces the timestamp
        // in the file name.
        Utils.saveImageWithInfo(patient(), layout, activity, 10, 20, 50, 40, "cut");
        // Each save appends to the "image" list, so this second capture is entry 1.
        String cut = recorded("image").split(",")[1];
        assertTrue(cut.endsWith("/9_Lin_Mei_Li__cut.jpg"));
        Bitmap cropped = BitmapFactory.decodeFile(cut);
        assertEquals(50, cropped.getWidth());
        assertEquals(40, cropped.getHeight());

        // Overwriting keeps the path and replaces the content with a 30 x 30 crop of the new view.
        Utils.overwriteImageWithInfo(cut, laidOut(new LinearLayout(activity), Color.RED), activity, 0, 0, 30, 30);
        assertEquals(30, BitmapFactory.decodeFile(cut).getWidth());

        MultiFrameData frames = new MultiFrameData();
        Utils.saveMultiFrameImageWithInfo(patient(), frames, layout, activity, 0, 0, 100, 80);
        // The private items map is read by reflection: key 0 holds the frame's image path, and
        // keys 4 and 5 must hold the single values asserted below.
        Map<Integer, List<String>> items = ReflectionHelpers.getField(frames, "items");
        assertEquals(recorded("image").split(",")[2], items.get(0).get(0));
        assertEquals(Collections.singletonList("512"), items.get(5));
        assertEquals(Collections.singletonList("410"), items.get(4));

        Utils.saveParameterAndImage(activity, laidOut(new FrameLayout(activity), Color.GREEN));
        // The parameter capture appends a fourth image entry and writes its file.
        assertEquals(4, recorded("image").split(",").length);
        assertTrue(new File(recorded("image").split(",")[3]).exists());
    }

    @Test
    public void j15_examValuesRecorded() throws Exception {
        Utils.saveImageTimeDate(new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("02/03/2024 04:05:06").getTime());
        Utils.saveImageReEditTimeDate("07:08:09", "10/11/2024");
        // Time and date are kept as separate parallel lists; the re-edit call appends its already
        // formatted time and date strings.
        assertEquals("04:05:06,07:08:09", recorded("time"));
        assertEquals("02/03/2024,10/11/2024", recorded("date"));
        // In the argument order the right bladder value comes before the left one.
        Utils.saveReportData("m", "e", "p", "right", "left", "v", "mv");
        assertEquals("left", recorded("bladderLeft"));
        assertEquals("right", recorded("bladderRight"));
        assertEquals("mv", recorded("mVerticalMeasure"));
        Utils.savePixelSpacing("");
        Utils.savePixelSpacing("0.1_0.1");
        Utils.saveRowAndColumn("480", "640");
        Utils.saveSSID("LT1-2-3");
        Utils.saveFrameTime("33");
        Utils.saveSeries("1");
        Utils.saveAccessionNumber("A7");
        // The empty spacing is still stored as an empty entry, so the list stays aligned with the
        // image list.
        assertEquals(",0.1_0.1", recorded("pixelSpacing"));
        assertEquals("480", recorded("rowsNum"));
        assertEquals("640", recorded("columnsNum"));
        assertEquals("A7", recorded("accessionNumber"));

        String image = new File(activity.getFilesDir(), "9_pw.jpg").getPath();
        // Only PW mode writes a text file, next to the image with the same base name; other modes
        // append "N".
        Utils.savePWInfo(Probe.EnumMode.MODE_PW, image, "[{\"tag\":\"PSV\"}]");
        Utils.savePWInfo(Probe.EnumMode.MODE_B, image, "ignored");
        File text = new File(activity.getFilesDir(), "9_pw.txt");
        assertEquals("[{\"tag\":\"PSV\"}]", new String(Files.readAllBytes(text.toPath())));
        assertEquals(text.getAbsolutePath() + ",N", recorded("pwInfo"));
    }

    @Test
    public void j16_reviewReEditWrittenAndReplaced() throws Exception {
        String image = new File(activity.getFilesDir(), "9_r.jpg").getPath();
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Three calls give three entries: one path named after the image with "_basemap" added,
        // then two "N" entries.
        Utils.saveReviewReEditImage(Probe.EnumMode.MODE_B, image, red, false);
        Utils.saveReviewReEditImage(Probe.EnumMode.MODE_C, image, red, false);
        Utils.saveReviewReEditImage(Probe.EnumMode.MODE_B, image, red, true);
        String basemap = new File(activity.getFilesDir(), "9_r_basemap.jpg").getAbsolutePath();
        assertEquals(basemap + ",N,N", recorded("reviewReEditImage"));
        Utils.overwriteReviewReEditImage(Probe.EnumMode.MODE_B, basemap, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false);
        assertEquals(8, BitmapFactory.decodeFile(basemap).getWidth());

        ArrayList<JSONObject> results = new ArrayList<>(Arrays.asList(JsonData.getTagValue("Dist", "1.2")));
        // B mode writes a JSON array next to the image, while PW mode records "N" in the list
        // instead.
        Utils.saveReviewReEditInfo(Probe.EnumMode.MODE_B, image, results, false);
        Utils.saveReviewReEditInfo(Probe.EnumMode.MODE_PW, image, results, false);
        File json = new File(activity.getFilesDir(), "9_r.json");
        assertEquals(json.getAbsolutePath() + ",N", recorded("reviewReEditInfo"));
        assertEquals("[{\"tag\":\"Dist\",\"value\":\"1.2\"}]", new String(Files.readAllBytes(json.toPath())));
        results.add(JsonData.getTagValue("Area", "3"));
        // Overwriting rewrites the same JSON file from the whole list, so the added Area item
        // appears in it.
        Utils.overwriteReviewReEditInfo(Probe.EnumMode.MODE_B, json.getPath(), results, false);
        assertTrue(new String(Files.readAllBytes(json.toPath())).contains("\"Area\""));
    }

    private File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Creates an empty file, making missing parent folders first.
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void j17_patientFilesRenamedToNewPrefix() throws Exception {
        File dir = activity.getFilesDir();
        File plain = touch(dir, "9_Lin_Mei_Li__20240101_101010.jpg");
        File spaced = touch(dir, "9_Lin_Mei Li__20240101_111111.jpg");
        File multi = touch(dir, "20240101_121212123.jpg");
        File basemap = touch(dir, "old_20240101_131313_basemap.jpg");
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(plain.getPath(), spaced.getPath(), multi.getPath(), "N", basemap.getPath()));
        String[] oldInfo = {"9", "Lin", "Mei Li", ""};
        String[] newInfo = {"10", "Wu", "Ann", ""};
        // Each path's old patient prefix, written with the space or with an underscore, is
        // replaced by the new one; the prefix-less multi-frame name gets the prefix added, "old_"
        // is swapped for it, and "N" passes through unchanged.
        String renamed = Utils.renameDBPath(activity, paths, oldInfo, newInfo);
        String d = dir.getPath();
        assertEquals(d + "/10_Wu_Ann__20240101_101010.jpg," + d + "/10_Wu_Ann__20240101_111111.jpg,"
                + d + "/10_Wu_Ann__20240101_121212123.jpg,N," + d + "/10_Wu_Ann__20240101_131313_basemap.jpg", renamed);
        assertFalse(plain.exists());
        assertTrue(new File(dir, "10_Wu_Ann__20240101_111111.jpg").exists());
        // The files are renamed on disk, but the list passed in still holds the old paths; only
        // the returned string has the new ones.
        assertEquals(plain.getPath(), paths.get(0));

        File root = new File(CommonUtils.getLelStoragePath(), "UltrasoundFiles");
        // With no patient folder under the export root there is nothing to rename, and the result
        // is false.
        assertFalse(Utils.renameExternalDirAndFile(activity, oldInfo, newInfo));
        File patientDir = new File(root, "9_Lin_Mei_Li_");
        touch(patientDir, "9_Lin_Mei_Li__20240101_101010.bmp");
        touch(new File(patientDir, "sub"), "9_Lin_Mei_Li__x.txt");
        assertTrue(Utils.renameExternalDirAndFile(activity, oldInfo, newInfo));
        // Files inside the patient folder and its subfolders are renamed in place, so they are
        // found under the folder's old path.
        assertTrue(new File(patientDir, "10_Wu_Ann__20240101_101010.bmp").exists());
        assertTrue(new File(patientDir, "sub/10_Wu_Ann__x.txt").exists());
    }

    @Test
    public void j18_bodyMarkAndFullScreen() {
        Bitmap base = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.BLUE);
        Bitmap mark = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        Bitmap out = Utils.saveBitmapAndBodyMark(activity, mark, base);
        assertEquals(100, out.getWidth());
        // The 20 x 10 mark is placed at the bottom-left of the 100 x 80 frame, covering x 0–19 and
        // y 70–79, so (5, 65) and (25, 75) keep the frame colour.
        assertEquals(Color.RED, out.getPixel(5, 75));
        assertEquals(Color.BLUE, out.getPixel(5, 65));
        assertEquals(Color.BLUE, out.getPixel(25, 75));

        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Utils.setFullScreen(activity, true);
        // Enabling adds the immersive, full-screen and hide-navigation flags and keeps the flag
        // already set; disabling removes only those three.
        assertEquals(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, activity.getWindow().getDecorView().getSystemUiVisibility());
        Utils.setFullScreen(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
