/*
 * Exercises the patient-file utilities: export of images, video and DICOM into a per-patient
 * folder under the storage root, deletion, recursive copy and counting, language and locale
 * selection, dialogs, and export to a folder picked through the storage access framework. The
 * export runs against a patient record whose fields are parallel lists, one entry per image.
 * Commas separate single-frame entries and ';' separates mix-mode entries. Results come back
 * through static toast and share callbacks rather than return values. Several tests set static
 * toggles and must reset them so later tests export to the default path.
 */
package com.bradatra.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.bradatra.leltekultrasound.DeviceConnActivity;
import com.bradatra.leltekultrasound.R;
import com.bradatra.leltekultrasound.helper.PDFHelper;
import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.viewer.model.Probe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Export, delete and copy of patient files, language, dialogs and picked-folder helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private Activity activity;
    private File exportDir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        // Export folder for a patient with MRN 5; the folder name is built from the MRN, last name
        // and first name joined by underscores.
        exportDir = new File(CommonUtils.getLelStoragePath(), "UltrasoundFiles/5_Ho_Yu_");
    }

    /**
     * Writes a width x 20 JPEG at full quality; for .txt and .mp4 names only the file's presence
     * and bytes matter.
     */
    private String image(String name, int width, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Time, date and pixel spacing each hold one comma-separated entry per image, and "," gives
     * two empty PW-info entries so every list has two.
     */
    private PatientModel patient(String imagePath) {
        PatientModel pm = new PatientModel();
        pm.set_MRN("5");
        pm.set_lastName("Ho");
        pm.set_firstName("Yu");
        pm.set_sex("Male");
        pm.set_imagePath(imagePath);
        pm.set_time("10:00:00,10:01:00");
        pm.set_date("01/02/2024,01/02/2024");
        pm.set_pixelSpacing("0.1_0.1,0.1_0.1");
        pm.set_pwInfoPath(",");
        return pm;
    }

    /** Records what the export reports through ToastCallback. */
    private final List<String> reported = new ArrayList<>();
    /**
     * Counted down by the toast and dialog callbacks; only the share latch below is awaited.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private void listen() {
        CommonUtils.initCallback(new CommonUtils.ToastCallback() {
            public void onToastShowing(String str) { reported.add(str); done.countDown(); }
            public void onShowDialogOnly(Context context, String str) { reported.add(str); done.countDown(); }
            public void onShowingProgress(boolean showProgress) { }
            // Progress updates are logged with a prefix, so they can be told apart from the
            // completion message.
            public void onSetProgress(int setProgress, int i, int length) { reported.add("progress " + setProgress); }
        });
    }

    @Test
    public void j10_exportUserFilesCopiesThemToThePatientFolder() throws Exception {
        listen();
        List<String> shared = new ArrayList<>();
        CountDownLatch sharing = new CountDownLatch(1);
        // The share callback receives the exported paths; its latch lets the test wait up to five
        // seconds, because the export may finish off the test thread.
        CommonUtils.initShareCallback(paths -> {
            shared.addAll(paths);
            sharing.countDown();
        });
        String a = image("5_a.jpg", 30, Color.RED), b = image("5_b.jpg", 30, Color.BLUE);
        CommonUtils.exportUserFiles(activity, new Probe(), patient(a + "," + b), 2, true, false, 0, null);
        assertTrue(sharing.await(5, TimeUnit.SECONDS));
        // The completion message lists the export folder and then each exported file name on its
        // own line.
        assertTrue(reported.get(0).startsWith("Export complete!\nExported to:" + exportDir.getPath() + "/\n5_a.jpg\n5_b.jpg"));
        // With these arguments the JPEG is copied byte for byte rather than re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(a).toPath()), Files.readAllBytes(new File(exportDir, "5_a.jpg").toPath()));
        assertEquals(2, shared.size());
    }

    @Test
    public void j10_exportPicAsBmpWithHeaderAndInfo() throws Exception {
        String pic = image("5_odd.jpg", 31, Color.RED);
        // Format 2 writes a BMP next to the other exports and returns the new file name.
        assertEquals("5_odd.bmp", CommonUtils.exportPic(activity, "5_Ho_Yu_", pic, 2, "01/02/2024, 10:00:00"));
        File bmp = new File(exportDir, "5_odd.bmp");
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(bmp.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The header is read as little-endian, as the BMP format stores it, and its first two
        // bytes must be the BMP signature.
        assertEquals(0x4d42, header.getShort(0));
        // 93 bytes of pixels padded to 96
        int rowBytes = 96;
        // A 31 px row of 24-bit pixels is 93 bytes and is padded to the next multiple of 4, so the
        // file is 54 + 96 × 20 = 1974 bytes.
        assertEquals(54 + rowBytes * 20, header.getInt(2));
        assertEquals(bmp.length(), header.getInt(2));
        assertEquals(54, header.getInt(10));
        assertEquals(31, header.getInt(18));
        assertEquals(20, header.getInt(22));
        // Offsets 18 and 22 hold the width and height, and offset 28 holds 24 bits per pixel.
        assertEquals(24, header.getShort(28));
        Bitmap decoded = BitmapFactory.decodeFile(bmp.getPath());
        assertEquals(31, decoded.getWidth());
        assertEquals(20, decoded.getHeight());
        // Reading the bottom-right pixel checks both the padded last column and that the colour
        // survives the JPEG-to-BMP step.
        int corner = decoded.getPixel(30, 19);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 50);
        // When the source image is absent, no BMP is written.
        CommonUtils.exportPic(activity, "5_Ho_Yu_", new File(exportDir.getParentFile(), "5_gone.jpg").getPath(), 2, "x");
        assertFalse(new File(exportDir, "5_gone.bmp").exists());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("SETTINGS_EXPORT", false).commit();
        // With the export setting off, format 1 gives a PNG and format 0 keeps the JPEG name.
        assertEquals("5_odd.png", CommonUtils.exportPic(activity, "5_Ho_Yu_", pic, 1, "x"));
        assertEquals(31, BitmapFactory.decodeFile(new File(exportDir, "5_odd.png").getPath()).getWidth());
        assertEquals("5_odd.jpg", CommonUtils.exportPic(activity, "5_Ho_Yu_", pic, 0, "x"));
    }

    @Test
    public void dicomExportStopsAtTheFeatureCheck() throws Exception {
        listen();
        String a = image("5_a.jpg", 30, Color.RED), b = image("5_b.jpg", 30, Color.BLUE);
        // Format 3 selects DICOM, and this run reports only the completion line and creates no
        // patient folder.
        CommonUtils.exportUserFiles(activity, new Probe(), patient(a + "," + b), 3, false, false, 0, new int[6]);
        assertEquals(1, reported.size());
        assertEquals("Export complete!\nExported to:" + exportDir.getPath() + "/", reported.get(0));
        assertFalse(exportDir.exists());
    }

    @Test
    public void mixModeMultiFrameDicomReachesTheWriter() throws Exception {
        listen();
        String a = image("5_m1.jpg", 30, Color.RED), b = image("5_m2.jpg", 30, Color.BLUE), pw = image("5_pw.txt", 10, Color.RED);
        // ';' between the image paths marks a mix-mode multi-frame record, so every other list
        // uses ';' too, except the six comma-separated instance values.
        PatientModel pm = patient(a + ";" + b);
        pm.set_pixelSpacing("0.1_0.1;0.1_0.1");
        pm.set_time("10:00:00;10:00:01");
        pm.set_date("01/02/2024;01/02/2024");
        pm.set_ssid("S;S");
        pm.set_frameTime("33;33");
        pm.set_series("100;100");
        pm.set_instance("1,1,1,1,1,1");
        pm.set_accessionNumber("A");
        pm.set_pwInfoPath(pw + ";" + pw);
        pm.set_columnsNum("30;30");
        pm.set_rowsNum("20;20");
        CommonUtils.exportUserFiles(activity, new Probe(), pm, 3, false, false, 0, new int[6]);
        // the device stand-in writes no DICOM, so the mix-mode recording is reported as failed
        assertTrue(reported.get(0), reported.get(0).contains("(Failed, ErrorCode = 0)"));
    }

    @Test
    public void j10_exportVideoOfPatient() throws Exception {
        listen();
        String video = image("5_v.mp4", 10, Color.BLACK);
        // The video is copied into the patient folder, and the message ends with its file name.
        CommonUtils.exportVideo(activity, patient(video));
        assertTrue(reported.get(0).endsWith("\n5_v.mp4"));
        assertTrue(new File(exportDir, "5_v.mp4").exists());

        // picked folder where the export folder can't be made: nothing copied, no crash
        File tree = new File(activity.getCacheDir(), "picked");
        tree.mkdirs();
        // A plain file named UltrasoundFiles takes the place of the export folder in the picked
        // tree, so the folder cannot be created there.
        new File(tree, "UltrasoundFiles").createNewFile();
        CommonUtils.pickedDir = DocumentFile.fromFile(tree);
        CommonUtils.toggleExportCustomPath = true;
        try {
            CommonUtils.exportVideo(activity, patient(video));
        } finally {
            // The toggle is static, so it is reset even if the export throws, which keeps later
            // exports on the default path.
            CommonUtils.toggleExportCustomPath = false;
        }
    }

    @Test
    public void j11_deleteCopyAndCountFiles() throws Exception {
        String a = image("5_a.jpg", 10, Color.RED), b = image("5_b.jpg", 10, Color.RED);
        CommonUtils.deletePic(activity, patient(a + "," + b));
        assertFalse(new File(a).exists() || new File(b).exists());
        // All comma-separated paths are deleted, and success is reported with a toast.
        assertEquals(activity.getString(R.string.delete_suc), ShadowToast.getTextOfLatestToast());

        String c = image("5_c.jpg", 10, Color.RED), d = image("5_d.jpg", 10, Color.RED);
        CommonUtils.deletePicOneOrMulti(c + ";" + d, ";");
        assertFalse(new File(c).exists() || new File(d).exists());
        String t = image("5_t.txt", 10, Color.RED);
        // The empty first entry before ';' is skipped, and the named text file is still deleted.
        CommonUtils.deleteTXTOne(";" + t, ";");
        assertFalse(new File(t).exists());
        String r = image("5_r.jpg", 10, Color.RED);
        CommonUtils.deleteReviewReEditImageOne(r, ";");
        assertFalse(new File(r).exists());

        File from = new File(activity.getFilesDir(), "tree");
        new File(from, "sub").mkdirs();
        new FileOutputStream(new File(from, "one.jpg")).close();
        new FileOutputStream(new File(from, "sub/two.jpg")).close();
        File to = new File(activity.getCacheDir(), "copy");
        int[] left = {2};
        // The counter starts at the number of files to copy and is decremented once per copied
        // file, so it ends at 0.
        CommonUtils.copyFileOrDirectory(from.getPath(), to.getPath(), left);
        assertEquals(0, left[0]);
        assertTrue(new File(to, "sub/two.jpg").exists());
        int[] counts = new int[2];
        CommonUtils.CountFiles(to, counts);
        // counts[0] holds the files found and counts[1] the subfolders, giving two files and one
        // folder.
        assertArrayEquals(new int[]{2, 1}, counts);
        // Only the named file goes; the sibling folder and its contents stay.
        CommonUtils.deleteIndividualFileOnly(to, new File(to, "one.jpg").getAbsolutePath());
        assertFalse(new File(to, "one.jpg").exists());
        assertTrue(new File(to, "sub/two.jpg").exists());
        CommonUtils.deleteFilesOnly(from);
        assertFalse(new File(from, "sub/two.jpg").exists());
        // Files are deleted recursively, but the folders themselves are kept.
        assertTrue(new File(from, "sub").isDirectory());
    }

    @Test
    public void j12_savedLanguageBecomesTheLocale() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SETTINGS_LANGUAGE", "fr_FR").commit();
        CommonUtils.loadLanguageSetting(activity, false);
        // The saved language id takes the form language_COUNTRY and becomes the first locale of
        // the activity's configuration.
        assertEquals(Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals("OK", CommonUtils.getStringCU(R.string.alert_ok));
        // Runs whatever the language change posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemLanguageMapping() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            assertEquals("ja_JP", CommonUtils.mappingLangIdFromSys());
            Locale.setDefault(new Locale("nl", "NL"));
            // A system locale without a mapped language id gives an empty string; the default
            // locale is JVM-wide, so it is restored in finally.
            assertEquals("", CommonUtils.mappingLangIdFromSys());
        } finally {
            Locale.setDefault(before);
        }
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void j13_toastDialogAndStorageNotice() {
        CommonUtils.showToast(activity, "hello", 5);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        CommonUtils.showDialogOnly(activity, "done");
        assertEquals("done", message((AlertDialog) ShadowDialog.getLatestDialog()));

        CommonUtils.IsApiLevel30AlertChecked(activity);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The storage notice names the export root under the storage path.
        assertTrue(message(notice).contains(CommonUtils.getLelStoragePath() + "/UltrasoundFiles"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonUtils.IsApiLevel30AlertChecked(activity);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming without the skip box leaves the notice enabled, so the next check opens a new
        // dialog.
        assertTrue(again != notice);
        ((CheckBox) again.findViewById(R.id.skip)).setChecked(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonUtils.IsApiLevel30AlertChecked(activity);
        // After confirming with the skip box checked, the next check opens no dialog, so the
        // latest dialog is still the previous one.
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void j20_pickedFolderHelpers() {
        File tree = new File(activity.getCacheDir(), "picked");
        tree.mkdirs();
        DocumentFile picked = DocumentFile.fromFile(tree);
        // The file is created under UltrasoundFiles and then the patient folder inside the picked
        // tree, with the MIME type taken from its kind.
        DocumentFile report = PDFHelper.writeFileToCustomPath("r1.pdf", "5_Ho_Yu_", picked, activity);
        assertEquals("application/pdf", report.getType());
        assertTrue(report.exists());
        assertEquals("5_Ho_Yu_", report.getParentFile().getName());
        assertEquals("UltrasoundFiles", report.getParentFile().getParentFile().getName());
        // Format 1 makes a PNG, reusing the UltrasoundFiles and patient folders, so the tree root
        // still has one child and the patient folder has two files.
        DocumentFile png = CommonUtils.writeFileToCustomPath("p1", "5_Ho_Yu_", picked, 1, activity);
        assertEquals("image/png", png.getType());
        assertEquals(1, picked.listFiles().length);
        assertEquals(2, report.getParentFile().listFiles().length);

        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments");
        try {
            PDFHelper.setExportCustomPermission(uri, activity);
            CommonUtils.setExportCustomPermission(uri, activity);
            assertTrue(PDFHelper.toggleExportCustomPathPDF && CommonUtils.toggleExportCustomPath);
            // Granting the picked URI turns on both export toggles, points pickedDir at that tree
            // and persists the permission with the content resolver.
            assertTrue(CommonUtils.pickedDir.getUri().toString().startsWith(uri.toString()));
            assertEquals(uri, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        } finally {
            PDFHelper.toggleExportCustomPathPDF = false;
            CommonUtils.toggleExportCustomPath = false;
        }

        // 320 dpi is a density of 2, so 100 px is 50 dp and 50 dp is 100 px.
        activity.getResources().getDisplayMetrics().densityDpi = 320;
        assertEquals(50, PDFHelper.pxToDp(activity, 100));
        assertEquals(100, PDFHelper.dpToPx(activity, 50));
    }
}
