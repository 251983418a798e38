/*
 * Checks that a split-screen capture can be exported as an image, raw image, text and JSON record,
 * and then imported back for the connected probe. Export calls return the folder they wrote to.
 * The readers take the browse-image folder and find the matching data folder themselves. Which
 * folder names are used depends on the static folder type. Import failures are not thrown; they
 * are reported through the static Probe.CannotImport, which the tests reset and then inspect.
 */
package com.bradatra.leltekultrasound.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bradatra.leltekultrasound.R;
import com.bradatra.viewer.model.Probe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Split-screen records written per folder type and read back for the connected probe.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSplitHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Probe probe = new Probe();

    @Before
    public void setUp() {
        // Both fields are static and survive between tests, so each test starts with no import
        // error and the single-screen folder layout.
        Probe.CannotImport = 0;
        ScreenSplitHelper.mFolderType = 0;
    }

    @After
    public void tearDown() {
        // The probe-type override is a JVM-wide system property and must be cleared so later tests
        // see the default probe.
        System.clearProperty("native-lib.probeType");
    }

    @Test
    public void j19_recordsWrittenAndReadBack() {
        Bitmap bmp = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        String browse = ScreenSplitHelper.exportBrowsePic(context, bmp, "7 Kai", "shot");
        // The space in the patient folder name becomes an underscore, and folder type 0 puts
        // browse images in ImportImage.
        assertTrue(browse.endsWith("/UltrasoundFiles/7_Kai/ImportImage"));
        assertTrue(ScreenSplitHelper.exportImportPic(context, bmp, "7 Kai", "shot").endsWith("/7_Kai/ImportImageData"));
        ScreenSplitHelper.exportImportText(context, new ArrayList<>(Arrays.asList("Probe_0;", "Depth_12;")), "7 Kai", "info");
        ScreenSplitHelper.exportImportJsonText(context, new ArrayList<>(Arrays.asList(
                com.bradatra.leltekultrasound.helper.JsonData.getTagValue("ProbeType", "0"))), "7 Kai", "marks");

        assertEquals(12, ScreenSplitHelper.readImgFromDir(context, probe, browse, "shot.jpg").getWidth());
        // The reader drops the trailing ';' of each written line.
        assertEquals(Arrays.asList("Probe_0", "Depth_12"), ScreenSplitHelper.readTextFromDir(context, probe, browse, "info.txt"));
        ArrayList<JSONObject> marks = ScreenSplitHelper.readJsonTextFromDir(context, probe, browse, "marks.json");
        assertEquals(1, marks.size());
        assertEquals(0, Probe.CannotImport);
    }

    @Test
    public void otherProbeTypeOrMissingFileCannotImport() {
        String browse = ScreenSplitHelper.exportBrowsePic(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "8", "x");
        ScreenSplitHelper.exportImportText(context, new ArrayList<>(Arrays.asList("Probe_0;")), "8", "info");
        // The record says probe 0 while the connected probe is forced to type 3, so the import is
        // refused.
        System.setProperty("native-lib.probeType", "3");
        ScreenSplitHelper.readTextFromDir(context, probe, browse, "info.txt");
        assertEquals(R.string.import_cannot, Probe.CannotImport);

        Probe.CannotImport = 0;
        // A missing image gives null and also sets the cannot-import message.
        assertNull(ScreenSplitHelper.readImgFromDir(context, probe, browse, "none.jpg"));
        assertEquals(R.string.import_cannot, Probe.CannotImport);

        Probe.CannotImport = 0;
        // A probe entry with no value after the name is treated like a mismatched probe.
        ScreenSplitHelper.exportImportText(context, new ArrayList<>(Arrays.asList("Probe;")), "8", "bare");
        ScreenSplitHelper.readTextFromDir(context, probe, browse, "bare.txt");
        assertEquals(R.string.import_cannot, Probe.CannotImport);
    }

    @Test
    public void dualScreenFoldersMapImageAndTextApart() {
        // Folder type 1 switches all three folders to the dual-screen names.
        ScreenSplitHelper.mFolderType = 1;
        Bitmap bmp = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        String browse = ScreenSplitHelper.exportBrowsePic(context, bmp, "9", "s");
        assertTrue(browse.endsWith("/9/DualScreenImportImage"));
        assertTrue(ScreenSplitHelper.exportImportPic(context, bmp, "9", "s").endsWith("/9/DualScreenImportImageRaw"));
        assertTrue(ScreenSplitHelper.exportImportText(context, new ArrayList<>(Arrays.asList("Probe_0;")), "9", "t").endsWith("/9/DualScreenImportImageData"));
        // Given only the browse folder, the readers still find the raw image and the text in their
        // dual-screen folders.
        assertEquals(3, ScreenSplitHelper.readImgFromDir(context, probe, browse, "s.jpg").getWidth());
        assertEquals(1, ScreenSplitHelper.readTextFromDir(context, probe, browse, "t.txt").size());
        assertEquals(0, Probe.CannotImport);
    }
}
