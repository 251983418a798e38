/*
 * Exercises the custom report screen: fields filled from a PatientModel, exam date and title
 * edits, images chosen through the picker, the report saved as a PDF and shared. open() always
 * builds the launcher first, passes it to getReportIntent, and then idles the looper so that work
 * the report screen posted is done before any assertion. The picker returns its choice as one
 * comma-joined string of paths. The saved PDF is looked up in a folder named from the MRN and the
 * names, and then opened with PDFBox on the JVM. Image loading and saving may finish after the
 * click, so the tests poll or advance the looper before they check.
 */
package com.bradatra.leltekultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.leltekultrasound.helper.PDFHelper;
import com.bradatra.utils.CommonUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The custom report screen, its image picker, and the report PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Writes a solid-colour 40x30 JPEG into the activity's files directory and returns its
     * absolute path, so the report has real image files to decode.
     */
    private static String image(Activity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The date field holds two comma-separated dates, and the report shows the first as the exam
     * date: "03/15/2024" becomes "2024年03月15日". The image path can hold several paths, as the
     * picker test shows.
     */
    private static PatientModel patient(String imagePath) {
        PatientModel pm = new PatientModel();
        pm.set_MRN("123");
        pm.set_lastName("Lee");
        pm.set_firstName("Ann");
        pm.set_sex("Female");
        pm.set_date("03/15/2024,03/16/2024");
        pm.set_imagePath(imagePath);
        return pm;
    }

    private static ReportCustomActivity open(PatientModel pm) {
        Activity launcher = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        ReportCustomActivity report = Robolectric.buildActivity(ReportCustomActivity.class,
                ReportCustomActivity.getReportIntent(launcher, pm)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j6_reportFieldsDatesTitleAndImages() throws Exception {
        ReportCustomActivity report = open(patient(""));
        // The name field joins last name and first name, each followed by a space. The sex is
        // shown in its localized form, performed-by defaults to "Doctor", and the report date is
        // today's date, so the expected value is computed at run time.
        assertEquals("Lee Ann ", text(report, R.id.edtName_custReport));
        assertEquals("123", text(report, R.id.edtMrn_custReport));
        assertEquals("女", text(report, R.id.edtSex_custReport));
        assertEquals("Doctor", text(report, R.id.edtPerformedBy_custReport));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(report, R.id.edtDate_custReport));
        assertEquals("2024年03月15日", text(report, R.id.edtExamDate_custReport));

        // Clicking the exam-date field opens a DatePickerDialog. Months are zero-based, so (2023,
        // 0, 5) is 5 January 2023.
        report.findViewById(R.id.edtExamDate_custReport).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2023年01月05日", text(report, R.id.edtExamDate_custReport));

        EditText title = report.findViewById(R.id.edtTitle_custReport);
        title.setText("Echo");
        // Pressing IME done saves the title to default preferences. The text is then changed again
        // without done, and the back-press check later shows that leaving the screen saves it too.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Echo", PreferenceManager.getDefaultSharedPreferences(report).getString(ReportCustomActivity.LEL_SYS_SETTING_PDF_TITLE, ""));
        title.setText("Echo 2");

        RecyclerView grid = report.findViewById(R.id.image_custReport);
        // Tapping the first grid slot must start the picker for a result, with Position 0.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_report).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(ReportSelectImgActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("Position", -1));
        String red = image(report, "red.jpg", Color.RED), blue = image(report, "blue.jpg", Color.BLUE);
        // Two paths come back comma-joined. Decoding finishes on another thread, so the loop waits
        // up to 100 rounds of 20 ms, sleeping and advancing the looper, until the grid has three
        // children and child 1 has a drawable.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgs", red + "," + blue));
        for (int i = 0; i < 100 && (grid.getChildCount() < 3 || ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_report)).getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.iv_report)).getDrawable());

        report.onBackPressed();
        assertTrue(report.isFinishing());
        assertEquals("Echo 2", PreferenceManager.getDefaultSharedPreferences(report).getString(ReportCustomActivity.LEL_SYS_SETTING_PDF_TITLE, ""));
    }

    @Test
    public void j9_pickerReturnsChosenPaths() {
        Activity launcher = Robolectric.buildActivity(DeviceConnActivity.class).setup().get();
        // The path string "/d/a.jpg,/d/m1.jpg;/d/m2.jpg,/d/c.jpg" yields three list entries, and
        // entry 1 reads "m1.jpg", so commas separate entries and a semicolon group shows only its
        // first file name.
        Intent intent = new Intent(launcher, ReportSelectImgActivity.class).putExtra("Position", 0)
                .putExtra("Patient", patient("/d/a.jpg,/d/m1.jpg;/d/m2.jpg,/d/c.jpg"));
        ReportSelectImgActivity picker = Robolectric.buildActivity(ReportSelectImgActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.lstImages_selectImg);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("m1.jpg", list.getAdapter().getItem(1));
        // Entries 1 and 2 are chosen, so the result joins their first paths in click order:
        // "/d/m1.jpg,/d/c.jpg".
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        picker.findViewById(R.id.btnDone_selectImg).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/d/m1.jpg,/d/c.jpg", shadowOf(picker).getResultIntent().getStringExtra("imgs"));
    }

    /**
     * Clicks the given button, runs the main looper for one second of clock time, and expects
     * exactly one file in the folder built from MRN, last name and first name joined by
     * underscores. A second file there breaks the check.
     */
    private static File reportFile(ReportCustomActivity report, int viewId) {
        report.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        File dir = new File(CommonUtils.getLelStoragePath(), "UltrasoundFiles/123_Lee_Ann_");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void j7_reportSavedAsA4Pdf() throws Exception {
        ReportCustomActivity report = open(patient(""));
        File pdf = reportFile(report, R.id.imgOutput_custReport);
        // The file name is the folder name, an underscore, then an 8-digit date and a 6-digit
        // time.
        assertTrue(pdf.getName().matches("123_Lee_Ann__\\d{8}_\\d{6}\\.pdf"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(View.VISIBLE, ((RecyclerView) report.findViewById(R.id.image_custReport)).getChildAt(0).findViewById(R.id.iv_report).getVisibility());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // The page width must equal the imageview_width dimension, and the height must be
            // width*297/210, the A4 ratio, each within 1 point.
            float width = report.getResources().getDimension(R.dimen.imageview_width);
            assertEquals(width, document.getPage(0).getMediaBox().getWidth(), 1);
            assertEquals(width * 297 / 210, document.getPage(0).getMediaBox().getHeight(), 1);
            // The page is rendered with PDFBox and pixels whose lowest byte (blue) is below 0x40
            // are counted. More than 100 of them means text was actually drawn.
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            int dark = 0;
            for (int y = 0; y < page.getHeight(); y++) {
                for (int x = 0; x < page.getWidth(); x++) {
                    if ((page.getRGB(x, y) & 0xff) < 0x40) dark++;
                }
            }
            assertTrue("the report's text is on the page", dark > 100);
        }

        // custom path on, folder picker cancelled: no save runs, the screen is restored
        PreferenceManager.getDefaultSharedPreferences(report).edit().putBoolean("SETTINGS_EXPORT_CUSTOM_PATH", true).commit();
        // With the custom-path preference on, the output button asks for a folder through
        // ACTION_OPEN_DOCUMENT_TREE instead of saving directly.
        report.findViewById(R.id.imgOutput_custReport).performClick();
        Intent tree = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());
        shadowOf(report).receiveResult(tree, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, ((RecyclerView) report.findViewById(R.id.image_custReport)).getChildAt(0).findViewById(R.id.iv_report).getVisibility());

        // picked folder where the report folder can't be made: the error is shown, no crash
        File picked = new File(report.getCacheDir(), "picked");
        // A plain file named UltrasoundFiles sits where the report folder would go, so the folder
        // cannot be created there. The static PDFHelper fields are set directly, and the toggle is
        // turned back off after the call.
        picked.mkdirs();
        new File(picked, "UltrasoundFiles").createNewFile();
        PDFHelper.pickedDirPDF = DocumentFile.fromFile(picked);
        PDFHelper.toggleExportCustomPathPDF = true;
        PDFHelper.savePdfFile(report, report.findViewById(R.id.nScroll_custReport), "123 Lee");
        ShadowLooper.idleMainLooper();
        PDFHelper.toggleExportCustomPathPDF = false;
        // The toast is checked against the file name built from "123 Lee", with the space turned
        // into an underscore and the date and time appended.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("123_Lee_\\d{8}_\\d{6}\\.pdf"));
    }

    @Test
    public void j8_reportSharedThroughFileProvider() {
        ReportCustomActivity report = open(patient(""));
        File pdf = reportFile(report, R.id.lytShare_custReport);
        // Sharing must start a chooser that wraps ACTION_SEND of type application/pdf.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The stream URI must come from the app's FileProvider authority, and its path must end
        // with the same folder and file name that reportFile found on disk.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bradatra.leltekultrasound.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/123_Lee_Ann_/" + pdf.getName()));
    }
}
