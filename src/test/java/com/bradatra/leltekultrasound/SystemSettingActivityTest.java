/*
 * Drives the system settings screen through its buttons, search box and PDF-format list, checking
 * labels, text colours, visibility and the values written to default shared preferences. start()
 * builds the activity with a "password" extra, and that value decides which options appear:
 * "general" shows the PDF-format button and "user" hides it. Toggle choices are saved, so a second
 * activity started in the same test shows the first one's choices. File search and export cover
 * the app's files directory, a video subfolder and the patient database. Export finishes off the
 * main thread, so the test polls until the exported folder fills.
 */
package com.bradatra.leltekultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * The system settings screen: toggles, file search and export, PDF format.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    /**
     * Every instance goes through setup(), so it is created, started and resumed before the test
     * touches it.
     */
    private static SystemSettingActivity start(String password) {
        return Robolectric.buildActivity(SystemSettingActivity.class,
                new Intent().putExtra("password", password)).setup().get();
    }

    private static String text(SystemSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j3_togglesCycleShowAndPersist() {
        // The channel starts off. One click selects channel 1 and turns the text blue.
        SystemSettingActivity activity = start("");
        Button channel = activity.findViewById(R.id.system_setting_channel);
        assertEquals("Channel: off", channel.getText().toString());
        channel.performClick();
        assertEquals("Channel 1", channel.getText().toString());
        assertEquals(Color.BLUE, channel.getCurrentTextColor());
        // Each of these buttons is clicked once. The second activity below shows what each single
        // click saved.
        activity.findViewById(R.id.system_setting_5g_channel).performClick();
        activity.findViewById(R.id.system_setting_allow_charge).performClick();
        activity.findViewById(R.id.system_setting_screen_record).performClick();
        activity.findViewById(R.id.system_setting_fpga_update).performClick();
        activity.findViewById(R.id.system_setting_multi_mode).performClick();
        assertEquals("Multi-frame: on", text(activity, R.id.system_setting_multi_mode));

        // A new instance must load the saved choices: 5G channel 36, charging on, 30-second screen
        // record, FPGA update shown as off in the white-smoke colour.
        SystemSettingActivity again = start("");
        assertEquals("Channel 1", text(again, R.id.system_setting_channel));
        assertEquals("5G channel 36", text(again, R.id.system_setting_5g_channel));
        assertEquals("Charge while scanning: on", text(again, R.id.system_setting_allow_charge));
        assertEquals("Screen record 30 seconds", text(again, R.id.system_setting_screen_record));
        assertEquals("FPGA update: off", text(again, R.id.system_setting_fpga_update));
        assertEquals(activity.getColor(R.color.white_smoke), ((Button) again.findViewById(R.id.system_setting_fpga_update)).getCurrentTextColor());
        again.findViewById(R.id.system_setting_multi_mode).performClick();
        // The back image closes the screen.
        again.findViewById(R.id.system_setting_imgBack).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void channelsWrapToOff() {
        SystemSettingActivity activity = start("");
        Button channel = activity.findViewById(R.id.system_setting_channel);
        Button channel5G = activity.findViewById(R.id.system_setting_5g_channel);
        // 13 clicks reach channel 13 and the 14th wraps to off. For 5G, 26 clicks reach 169 and
        // the 27th wraps to off.
        for (int i = 0; i < 13; i++) channel.performClick();
        assertEquals("Channel 13", channel.getText().toString());
        channel.performClick();
        assertEquals("Channel: off", channel.getText().toString());
        for (int i = 0; i < 26; i++) channel5G.performClick();
        assertEquals("5G channel 169", channel5G.getText().toString());
        channel5G.performClick();
        assertEquals("5G channel: off", channel5G.getText().toString());
        // The screen-record option cycles as well: four clicks from the starting value land on 10
        // seconds.
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.system_setting_screen_record).performClick();
        assertEquals("Screen record 10 seconds", text(activity, R.id.system_setting_screen_record));
    }

    /**
     * Creates the parent folders first, so nested paths such as video/ can be written.
     */
    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
    }

    @Test
    public void j4_searchCountsAndExportsMatchingFiles() throws Exception {
        SystemSettingActivity activity = start("");
        // Two files contain "abc", one at the top level and one in video/, and one file does not.
        // A database file is placed at the app's database path so the export can include it.
        write(new File(activity.getFilesDir(), "7_Lee_abc_1.jpg"), "jpg");
        write(new File(activity.getFilesDir(), "8_Kim.jpg"), "other");
        write(new File(activity.getFilesDir(), "video/7_Lee_abc_2.mp4"), "mp4");
        write(activity.getDatabasePath("patientInfo.db"), "db");
        EditText search = activity.findViewById(R.id.edtFilesSearch);
        search.setText("abc");
        // Typing makes the export icon visible at once. The file count is updated only when IME
        // done runs the search.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgFilesExport).getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("2 files", text(activity, R.id.txvFilesCounts));

        activity.findViewById(R.id.imgFilesExport).performClick();
        // The export goes to a folder under the public Documents UltrasoundFiles directory. The
        // loop waits up to 100 rounds of 50 ms until that folder holds four entries: the two
        // matches, FilesList.txt and the database copy.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "UltrasoundFiles");
        for (int i = 0; i < 100 && (folder.list() == null || new File(folder, folder.list()[0]).list().length < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File export = new File(folder, folder.list()[0]);
        assertTrue(export.getName().startsWith("SystemExport"));
        String[] names = export.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("7_Lee_abc_1.jpg", "7_Lee_abc_2.mp4", "FilesList.txt", "patientInfo.db"), Arrays.asList(names));
    }

    @Test
    public void blankSearchCountsNothing() throws Exception {
        SystemSettingActivity activity = start("");
        write(new File(activity.getFilesDir(), "a b.jpg"), "jpg");
        EditText search = activity.findViewById(R.id.edtFilesSearch);
        // A blank search counts 0 files even though "a b.jpg" contains a space. Clearing the text
        // hides the count again.
        search.setText(" ");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0 files", text(activity, R.id.txvFilesCounts));
        search.setText("");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txvFilesCounts).getVisibility());
    }

    @Test
    public void j5_pdfFormatPickSavedAndMarked() {
        // With "general" the PDF-format button is shown. Clicking it swaps the settings scroll
        // view for the format list.
        SystemSettingActivity activity = start("general");
        Button pdf = activity.findViewById(R.id.system_setting_pdf_select);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ltyPDFFormat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrSystemSetting).getVisibility());
        ListView list = activity.findViewById(R.id.lstPDFFormat);
        assertEquals(1, list.getHeaderViewsCount());
        // The list has one header row, so list position 2 is wrapped-adapter item 1. The click
        // stores 2, and only item 1 shows the selected sign.
        list.performItemClick(null, 2, 2);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SystemSettingActivity.LEL_SYS_SETTING_PDF_FORMAT, 0));
        ListAdapter formats = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(View.VISIBLE, formats.getView(1, null, list).findViewById(R.id.selected_sign).getVisibility());
        assertEquals(View.GONE, formats.getView(0, null, list).findViewById(R.id.selected_sign).getVisibility());
        // Position 0 is the header, so clicking it leaves the stored format at 2.
        list.performItemClick(null, 0, 0);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SystemSettingActivity.LEL_SYS_SETTING_PDF_FORMAT, 0));
        // Back from the format list returns to the settings view instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrSystemSetting).getVisibility());
        assertEquals(View.GONE, start("user").findViewById(R.id.system_setting_pdf_select).getVisibility());
    }
}
