/*
 * Shows a settings screen that toggles or cycles options held in static fields of Probe. Most
 * options are saved to the default SharedPreferences, and each one is drawn on its button by a
 * matching display method. loadLayout loads the stored values into Probe at start, and onClick
 * changes, redraws and saves them. A search box counts files whose names contain a string, looking
 * in the app's files directory and its video subfolder. That count fills imageFiles, videoFiles
 * and fileNamesList, which ExportTask later copies to a timestamped folder under public Documents,
 * together with the patient database.
 */
package com.bradatra.leltekultrasound;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradatra.leltekultrasound.adapter.LanguageListAdapter;
import com.bradatra.leltekultrasound.model.TraceInfo4Debug;
import com.bradatra.utils.Brightness;
import com.bradatra.utils.CommonUtils;
import com.bradatra.utils.Log;
import com.bradatra.viewer.model.Probe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView mImgBack;
    private Button mBtnMultiFrameMode, mBtnMultiFrameImageSize, mBtnQuickSaveImage,mBtnSetWiFiChannel,mBtnSet5GWiFiChannel,mBtnAutoSetGoodWiFiChannel,mBtnSetChargeWhileScanning,mBtnAppium,mBtnScreenRecord,mBtnFPGAUpdate,mBtnPDFSelect;
    private ProgressDialog progressDialog;
    private Toast mToast = null;
    private ImageView imgFilesExport;
    private TextView txvFilesCounts;
    private EditText edtFilesSearch;
    private SharedPreferences pref;
    /**
     * Holds the matches from the last countFilesWithString call in getFilesDir(). It is null when
     * no search has run, the search was blank, or listing failed. exportFilesWithTestString reads
     * it, so an export copies whatever the last count left here.
     */
    File[] imageFiles;
    /**
     * Same as imageFiles, but for the video subfolder.
     */
    File[] videoFiles;
    private final String LEL_SYS_SETTING_FPGA_UPDATE ="LEL_SYS_SETTING_FPGA_UPDATE";
    private final String LEL_SYS_SETTING_CHANNEL ="LEL_SYS_SETTING_CHANNEL";
    private final String LEL_SYS_SETTING_5G_CHANNEL ="LEL_SYS_SETTING_5G_CHANNEL";
    private final String LEL_SYS_SETTING_AUTO_GOOD_CHANNEL ="LEL_SYS_SETTING_AUTO_GOOD_CHANNEL";
    private final String LEL_SYS_SETTING_CHARGE_WHILE_SCANNING ="LEL_SYS_SETTING_CHARGE_WHILE_SCANNING";
    private final String LEL_SYS_SETTING_SCREEN_RECORD ="LEL_SYS_SETTING_SCREEN_RECORD";
    /**
     * Public, so it can be read from other classes. The stored value is the list row position, 1
     * or 2, because the header row takes position 0.
     */
    public static final String LEL_SYS_SETTING_PDF_FORMAT ="LEL_SYS_SETTING_PDF_FORMAT";
    /**
     * Taken from the launching intent's "password" extra. The value "general" shows the PDF format
     * button.
     */
    private String password = "";
    private LinearLayout ltyPDFFormat;
    private ListView lstPDFFormat;
    private LanguageListAdapter pdfFormatAdapter;
    private ScrollView scrSystemSetting;
    /**
     * Every file name seen by either filter in the last count, matched or not, each prefixed with
     * the listing it came from. It is written out as FilesList.txt on export.
     */
    List<String> fileNamesList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        password = getIntent().getStringExtra("password");
        loadLayout();
        Brightness.setLelBrightnessMax(this);
    }

    private void showToast(String string) {
        CommonUtils.showToast(this, string, Toast.LENGTH_SHORT);
    }

    private void loadLayout(){
        mImgBack = findViewById(R.id.system_setting_imgBack);
        mImgBack.setOnClickListener(this);
        mBtnMultiFrameMode = findViewById(R.id.system_setting_multi_mode);
        mBtnMultiFrameMode.setOnClickListener(this);
        mBtnMultiFrameImageSize = findViewById(R.id.system_setting_multi_imgSize);
        mBtnMultiFrameImageSize.setOnClickListener(this);
        mBtnQuickSaveImage = findViewById(R.id.system_setting_quickSave);
        mBtnQuickSaveImage.setOnClickListener(this);
        mBtnSetWiFiChannel = findViewById(R.id.system_setting_channel);
        mBtnSetWiFiChannel.setOnClickListener(this);
        mBtnSet5GWiFiChannel = findViewById(R.id.system_setting_5g_channel);
        mBtnSet5GWiFiChannel.setOnClickListener(this);
        mBtnAutoSetGoodWiFiChannel = findViewById(R.id.system_setting_auto_good_channel);
        mBtnAutoSetGoodWiFiChannel.setOnClickListener(this);
        mBtnSetChargeWhileScanning = findViewById(R.id.system_setting_allow_charge);
        mBtnSetChargeWhileScanning.setOnClickListener(this);
        mBtnAppium = findViewById(R.id.system_setting_appium);
        mBtnAppium.setOnClickListener(this);
        mBtnScreenRecord = findViewById(R.id.system_setting_screen_record);
        mBtnScreenRecord.setOnClickListener(this);
        mBtnFPGAUpdate = findViewById(R.id.system_setting_fpga_update);
        mBtnFPGAUpdate.setOnClickListener(this);

        imgFilesExport = findViewById(R.id.imgFilesExport);
        imgFilesExport.setOnClickListener(this);
        txvFilesCounts = findViewById(R.id.txvFilesCounts);
        edtFilesSearch = findViewById(R.id.edtFilesSearch);
        edtFilesSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box hides the export icon and the count, and any text shows them again.
                // The count itself is only recomputed on the Done action.
                if (s.length() == 0) {
                    imgFilesExport.setVisibility(View.INVISIBLE);
                    txvFilesCounts.setVisibility(View.INVISIBLE);
                } else {
                    imgFilesExport.setVisibility(View.VISIBLE);
                    txvFilesCounts.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtFilesSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action runs the search, which rebuilds the shared file arrays.
                // Returning false still lets the default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txvFilesCounts.setText(countFilesWithString(edtFilesSearch.getText().toString()) + " files");
                }
                return false;
            }
        });

        mBtnPDFSelect = findViewById(R.id.system_setting_pdf_select);
        mBtnPDFSelect.setOnClickListener(this);
        Log.d(LelJNI.DEBUG_TAG,"pass:"+password);
        // Only the "general" value shows the PDF format entry; any other value hides it.
        if(password.equals("general")){
            mBtnPDFSelect.setVisibility(View.VISIBLE);
        }else{
            mBtnPDFSelect.setVisibility(View.GONE);
        }
        scrSystemSetting = findViewById(R.id.scrSystemSetting);
        ltyPDFFormat = findViewById(R.id.ltyPDFFormat);
        String [] pdfArr ={getString(R.string.sys_setting_pdf_format1),getString(R.string.sys_setting_pdf_format2)};
        pdfFormatAdapter = new LanguageListAdapter(this, pdfArr);
        lstPDFFormat = findViewById(R.id.lstPDFFormat);
        lstPDFFormat.setAdapter(pdfFormatAdapter);
        lstPDFFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int i, long l) {
                // Position 0 is the header row added below, so with one header only i == 0 lands
                // here. Real items start at position 1.
                if (i <= lstPDFFormat.getHeaderViewsCount() - 1) {
                    Log.d(LelJNI.DEBUG_TAG,"Clicked on header");
                } else {
                    Log.d(LelJNI.DEBUG_TAG,"1 onItemClick "+i);
                    if (adapterView.getItemAtPosition(i) != null) {
                        String selectedItem = adapterView.getItemAtPosition(i).toString();
                        // Stores the list position, not the adapter index: the first format is
                        // saved as 1 and the second as 2.
                        pref.edit().putInt(LEL_SYS_SETTING_PDF_FORMAT, i).apply();
                        Log.d(LelJNI.DEBUG_TAG,"onItemClick "+selectedItem);
                    } else {
                        Log.e(LelJNI.DEBUG_TAG, "Clicked item is null");
                    }
                }

                // Converts the stored position back to an adapter index; for example, a saved 2
                // gives selected_pos 1, and the default 1 selects the first format. This runs even
                // for header clicks, so the highlight is always redrawn from preferences.
                pdfFormatAdapter.selected_pos = pref.getInt(LEL_SYS_SETTING_PDF_FORMAT,1) - 1;
                pdfFormatAdapter.notifyDataSetChanged();
            }
        });
        TextView headerText = new TextView(this);
        headerText.setText("Taiwan");
        headerText.setTextSize(20);
        // Adding this header is what shifts item positions by one, which both -1 conversions rely
        // on.
        lstPDFFormat.addHeaderView(headerText);
        pdfFormatAdapter.selected_pos = pref.getInt(LEL_SYS_SETTING_PDF_FORMAT,1) - 1;
        // Multi mode and the mBtnAppium toggle are not read from preferences, so their buttons
        // show whatever is currently held in Probe.
        MultiModeStatusDisplay(Probe.multiModeStatus);
        // Each stored setting is loaded into its Probe field before its display method runs. This
        // order matters because the channel display methods also set Probe.Channel_Status and
        // Probe.Channel_5G_Status from that value.
        Probe.forceChannelStatus = pref.getInt(LEL_SYS_SETTING_CHANNEL,0);
        ChannelStatusDisplay(Probe.forceChannelStatus );
        Probe.force5GChannelStatus = pref.getInt(LEL_SYS_SETTING_5G_CHANNEL,0);
        Channel5GStatusDisplay(Probe.force5GChannelStatus);
        Probe.autoSetGoodChannelMaster = pref.getBoolean(LEL_SYS_SETTING_AUTO_GOOD_CHANNEL,true);
        AutoSetGoodChannelDisplay(Probe.autoSetGoodChannelMaster );
        Probe.setChargeWhileScanning = pref.getBoolean(LEL_SYS_SETTING_CHARGE_WHILE_SCANNING,false);
        SetChargeWhileScanningDisplay(Probe.setChargeWhileScanning);
        SetAppiumDisplay(Probe.globalAppiumStatus);
        Probe.screenRecordStatus = pref.getInt(LEL_SYS_SETTING_SCREEN_RECORD,0);
        // The stored index, 0 to 3, picks the entry of Probe.sysSettingScreenRecordList that is
        // shown in seconds.
        mBtnScreenRecord.setText(getString(R.string.sys_setting_screen_record)+" "+Probe.sysSettingScreenRecordList[Probe.screenRecordStatus] +" seconds");
        Probe.sysFPGAUpdate = pref.getBoolean(LEL_SYS_SETTING_FPGA_UPDATE,true);

        SetFPGAUpdateDisplay(Probe.sysFPGAUpdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_setting_imgBack:
                if(ltyPDFFormat.getVisibility()==View.VISIBLE){
                    scrSystemSetting.setVisibility(View.VISIBLE);
                    ltyPDFFormat.setVisibility(View.GONE);
                }else{
                    finish();
                }
                break;
            case R.id.system_setting_multi_mode:
                // Toggled in memory only; nothing is saved.
                Probe.multiModeStatus = !Probe.multiModeStatus;
                MultiModeStatusDisplay(Probe.multiModeStatus);
                break;
            case R.id.system_setting_channel:
                // Cycles 0 through 13, then wraps: 13 + 1 = 14 becomes 0. Zero means off, and any
                // other value indexes Probe.sysSettingChannelList.
                Probe.forceChannelStatus += 1;
                if(Probe.forceChannelStatus == 14){
                    Probe.forceChannelStatus = 0;
                }
                ChannelStatusDisplay(Probe.forceChannelStatus);
                pref.edit().putInt(LEL_SYS_SETTING_CHANNEL, Probe.forceChannelStatus).apply();
                break;
            case R.id.system_setting_5g_channel:
                // Cycles 0 through 26, and 26 + 1 = 27 wraps to 0, which shows the off text.
                Probe.force5GChannelStatus += 1;
                if(Probe.force5GChannelStatus == 27){
                    Probe.force5GChannelStatus = 0;
                }
                Channel5GStatusDisplay(Probe.force5GChannelStatus);
                pref.edit().putInt(LEL_SYS_SETTING_5G_CHANNEL, Probe.force5GChannelStatus).apply();
                break;
            case R.id.system_setting_auto_good_channel:
                Probe.autoSetGoodChannelMaster = !Probe.autoSetGoodChannelMaster;
                AutoSetGoodChannelDisplay(Probe.autoSetGoodChannelMaster);
                pref.edit().putBoolean(LEL_SYS_SETTING_AUTO_GOOD_CHANNEL, Probe.autoSetGoodChannelMaster).apply();
                break;
            case R.id.system_setting_allow_charge:
                Probe.setChargeWhileScanning = !Probe.setChargeWhileScanning;
                SetChargeWhileScanningDisplay(Probe.setChargeWhileScanning);
                pref.edit().putBoolean(LEL_SYS_SETTING_CHARGE_WHILE_SCANNING, Probe.setChargeWhileScanning).apply();
                break;
            case R.id.system_setting_appium:
                // Like multi mode, this toggle is not saved to preferences.
                Probe.globalAppiumStatus = !Probe.globalAppiumStatus;
                SetAppiumDisplay(Probe.globalAppiumStatus);
                break;
            case R.id.system_setting_screen_record:
                Probe.screenRecordStatus += 1;
                // Wrapping at 4 keeps the index between 0 and 3 for the label lookup and for the
                // saved value.
                if(Probe.screenRecordStatus == 4){
                    Probe.screenRecordStatus = 0;
                }
                mBtnScreenRecord.setText(getString(R.string.sys_setting_screen_record)+" "+Probe.sysSettingScreenRecordList[Probe.screenRecordStatus] +" seconds");
                pref.edit().putInt(LEL_SYS_SETTING_SCREEN_RECORD, Probe.screenRecordStatus).apply();
                break;
            case R.id.system_setting_fpga_update:
                Probe.sysFPGAUpdate = !Probe.sysFPGAUpdate;
                SetFPGAUpdateDisplay(Probe.sysFPGAUpdate);
                pref.edit().putBoolean(LEL_SYS_SETTING_FPGA_UPDATE, Probe.sysFPGAUpdate).apply();
                break;
            case R.id.imgFilesExport:
                // Copies whatever the last Done search left in imageFiles, videoFiles and
                // fileNamesList. With no earlier search, only the database is exported.
                new ExportTask().execute();
                break;
            case R.id.system_setting_pdf_select:
                // Switches to the PDF format panel; Back and the back image both return to the
                // settings scroll view.
                scrSystemSetting.setVisibility(View.GONE);
                ltyPDFFormat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private class ExportTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SystemSettingActivity.this);
            progressDialog.setMessage("Exporting. Please wait...");
            // Cancelling only dismisses the dialog; the background copy keeps running.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Run the time-consuming export here
            exportFilesWithTestString();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Checks isShowing because a user cancel may already have dismissed the dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * All display methods follow one pattern: blue text when on, white smoke text when off.
     */
    private void MultiModeStatusDisplay(boolean status){
        if(status){
            mBtnMultiFrameMode.setTextColor(Color.BLUE);
            mBtnMultiFrameMode.setText(getString(R.string.sys_setting_multi_mode_on));
        }else{
            mBtnMultiFrameMode.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnMultiFrameMode.setText(getString(R.string.sys_setting_multi_mode_off));
        }
    }
    /**
     * Besides setting the label, this sets Probe.Channel_Status, so calling it is what keeps that
     * flag in step with forceChannelStatus.
     */
    private void ChannelStatusDisplay(int status){
        if(status == 0){
            mBtnSetWiFiChannel.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnSetWiFiChannel.setText(getString(R.string.sys_setting_set_channel_off));
            Probe.Channel_Status = false;
        }else{
            mBtnSetWiFiChannel.setTextColor(Color.BLUE);
            // status picks the label from Probe.sysSettingChannelList. Index 0 is never looked up
            // here, since 0 means off.
            mBtnSetWiFiChannel.setText(getString(R.string.sys_setting_set_channel)+" "+Probe.sysSettingChannelList[status]);
            Probe.Channel_Status = true;
        }
    }
    /**
     * Mirrors ChannelStatusDisplay, using the 5G list and Probe.Channel_5G_Status.
     */
    private void Channel5GStatusDisplay(int status){
        if(status == 0){
            mBtnSet5GWiFiChannel.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnSet5GWiFiChannel.setText(getString(R.string.sys_setting_set_5g_channel_off));
            Probe.Channel_5G_Status = false;
        }else{
            mBtnSet5GWiFiChannel.setTextColor(Color.BLUE);
            mBtnSet5GWiFiChannel.setText(getString(R.string.sys_setting_set_5g_channel)+" "+Probe.sysSetting5GChannelList[status]);
            Probe.Channel_5G_Status = true;
        }
    }
    private void AutoSetGoodChannelDisplay(boolean status){
        if(status){
            mBtnAutoSetGoodWiFiChannel.setTextColor(Color.BLUE);
            mBtnAutoSetGoodWiFiChannel.setText(getString(R.string.sys_setting_auto_set_channel_on));
        }else{
            mBtnAutoSetGoodWiFiChannel.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnAutoSetGoodWiFiChannel.setText(getString(R.string.sys_setting_auto_set_channel_off));
        }
    }

    private void SetChargeWhileScanningDisplay(boolean status){
        if(status){
            mBtnSetChargeWhileScanning.setTextColor(Color.BLUE);
            mBtnSetChargeWhileScanning.setText(getString(R.string.sys_setting_set_allow_charge_on));
        }else{
            mBtnSetChargeWhileScanning.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnSetChargeWhileScanning.setText(getString(R.string.sys_setting_set_allow_charge_off));
        }
    }

    private void SetAppiumDisplay(boolean status){
        if(status){
            mBtnAppium.setTextColor(Color.BLUE);
            mBtnAppium.setText(getString(R.string.sys_setting_appium_on));
        }else{
            mBtnAppium.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnAppium.setText(getString(R.string.sys_setting_appium_off));
        }
    }
    private void SetFPGAUpdateDisplay(boolean status){
        if(status){
            mBtnFPGAUpdate.setTextColor(Color.BLUE);
            mBtnFPGAUpdate.setText(getString(R.string.sys_setting_fpga_on));
        }else{
            mBtnFPGAUpdate.setTextColor(getResources().getColor(R.color.white_smoke));
            mBtnFPGAUpdate.setText(getString(R.string.sys_setting_fpga_off));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceInfo4Debug.printCurrentActivityAndLine(getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // The PDF panel acts as a sub-page: Back closes it first, and only leaves the activity
        // when the settings list is showing.
        if(ltyPDFFormat.getVisibility()==View.VISIBLE){
            scrSystemSetting.setVisibility(View.VISIBLE);
            ltyPDFFormat.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    // Method to count files with a specific string in their filenames
    private int countFilesWithString(final String searchString) {
        int count = 0;
        // Clears the previous results first, so a blank search leaves nothing behind for a later
        // export.
        fileNamesList.clear();
        imageFiles = null;
        videoFiles = null;
        // Whitespace-only input returns 0 without listing either directory.
        if(searchString.trim().length() == 0) {
            return count;
        }

        // Records every visited file name and matches those containing the search string
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // accept is called for every entry, so the list records all names in the
                // directory, including subfolder names, not just matches.
                fileNamesList.add("imageListFiles:" + dir.getAbsolutePath() + '/' + name);
                return name.contains(searchString);
            }
        };

        // List files in the directory containing the search string
        imageFiles = getFilesDir().listFiles(filter);

        // listFiles returns null if this folder does not exist or cannot be read, and the null
        // checks below handle that case.
        File directory = new File(getFilesDir(), "video");
        filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                fileNamesList.add("videoListFiles:" + dir.getAbsolutePath() + '/' + name);
                return name.contains(searchString);
            }
        };

        // List files in the directory containing the search string
        videoFiles = directory.listFiles(filter);

        // Either listing may be null, and only the non-null ones add to the count. For example, 3
        // image matches and no video folder gives 3.
        if((imageFiles == null) && (videoFiles != null)) {
            count += videoFiles.length;
        } else if((imageFiles != null) && (videoFiles == null)) {
            count += imageFiles.length;
        } else if((imageFiles != null) && (videoFiles != null)) {
            count += imageFiles.length;
            count += videoFiles.length;
        }
        return count;
    }

    private void exportFilesWithTestString() {
        //Get export folder name
        File publicDirectory = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), getString(R.string.folder_name));
        if (!publicDirectory.exists()) {
            publicDirectory.mkdirs();
        }
        // Get the current date and time
        Date currentTime = Calendar.getInstance().getTime();

        // Format the date and time as a string
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // Locale.ENGLISH keeps the digits ASCII. The folder name is SystemExport followed by the
        // yyyyMMdd_HHmmss pattern, so each export gets a new folder unless two run within the same
        // second.
        String str_datetime = dateFormat.format(currentTime);
        File myFile = new File(publicDirectory, "SystemExport" + str_datetime);
        if (!myFile.exists()) {
            myFile.mkdirs();
        }

        //Export image files
        if ( imageFiles != null ) {
            // Each copy has its own try, so one failing entry, such as a matched subfolder that
            // cannot be opened as a stream, is logged and the rest still copy.
            for (File file : imageFiles) {
                File destFile = new File(myFile, file.getName());
                try {
                    copyFileUsingChannels(file, destFile);
                    SystemSettingActivity.notifyAlbum(this, destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //Export video files
        if (videoFiles != null) {
            for (File file : videoFiles) {
                File destFile = new File(myFile, file.getName());
                try {
                    copyFileUsingChannels(file, destFile);
                    SystemSettingActivity.notifyAlbum(this, destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //Export files list
        if (!fileNamesList.isEmpty()) {
            File fileExportFilesList = new File(myFile, "FilesList.txt");
            // try-with-resources closes the writer even if a write fails.
            try (FileWriter writer = new FileWriter(fileExportFilesList)) {
                for (String str: fileNamesList) {
                    writer.write(str + "\n");
                }
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //Export database
        File dbFile = this.getDatabasePath("patientInfo.db");
        if (dbFile.exists()) {
            // Create a target file in the export folder
            File destFile = new File(myFile, dbFile.getName());
            try {
                copyFileUsingChannels(dbFile, destFile);
                SystemSettingActivity.notifyAlbum(this, destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void notifyAlbum(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + file.getAbsolutePath());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies source into dest with a single transferFrom call starting at offset 0;
     * FileOutputStream creates dest or truncates it. try-with-resources closes both channels, and
     * open or copy errors propagate to the caller's catch.
     */
    private void copyFileUsingChannels(File source, File dest) throws IOException {
        try(FileChannel inputChannel = new FileInputStream(source).getChannel();
            FileChannel outputChannel = new FileOutputStream(dest).getChannel()) {
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
    }
}
