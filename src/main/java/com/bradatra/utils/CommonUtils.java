/*
 * Exports a patient's stored ultrasound images, videos and PW info text files as JPEG, PNG, BMP or
 * DICOM. The files go either to a patient folder under the shared Documents directory or to a
 * user-picked document tree. exportUserFiles is the entry point: it splits the patient model's
 * comma-separated fields into parallel arrays and handles DICOM synchronously, mode by mode, while
 * other image formats run on a background thread through exportPic. The path helpers exportDicom
 * and exportMultiDicom store the chosen file name in static fields that callers read right
 * afterwards, and InstanceID consumes the per-mode counters in modeCntDown that exportUserFiles
 * seeds. The same class also deletes stored files, shows toasts and dialogs, and applies the app
 * language; setLocale_lel must run before getStringCU, and setExportCustomPermission must run
 * before custom-path export.
 */
package com.bradatra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.R;
import com.bradatra.leltekultrasound.UserSettingsActivity;
import com.bradatra.leltekultrasound.helper.PrefrenceData;
import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.viewer.model.Probe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    /**
     * Set by initCallback; all progress, toast and dialog output of the export methods goes
     * through it and is null-checked, so exports still run without a registered callback but
     * report nothing.
     */
    private static ToastCallback toastCallback;

    /**
     * One shared instance that exportPic uses to draw the share text onto a bitmap when the
     * SETTINGS_EXPORT preference is on.
     */
    private static SaveImageNInfo saveImageNInfo = new SaveImageNInfo();

    /**
     * Context carrying the chosen locale, assigned by setLocale_lel and read by getStringCU, so
     * getStringCU needs setLocale_lel to have run first.
     */
    public static Context mContextLang;

    /**
     * @Description : User custom language
     */
    private static String userLanguageStr = "";

    /**
     * @Description : Export(Share)
     */
    private static boolean toggleExport = true;

    /**
     * @Description : Export to custom path
     */
    public static boolean toggleExportCustomPath = false;

    /**
     * @Description : Share to other software
     */
    private static ArrayList<String> shareFilePaths = new ArrayList<>();

    /**
     * @Description : Standard DateTime Pattern
     */
    public static String PATTERN_STANDER = "yyyy_MM_dd_HH_mm_ss";

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside that file that
     * records the skip choice of the storage alert.
     */
    private static final String apiLevel30AlertStatus = "apiLevel30AlertStatus";

    /**
     * @Description : ShareCallback, mainly used for share files
     */
    private static ShareCallback shareCallback;
    /**
     * Receives shareFilePaths once a non-DICOM export thread finishes; the list object is reused
     * and cleared at the start of the next exportUserFiles call.
     */
    public interface ShareCallback {
        void onShareFilePath(ArrayList<String> filePaths);
    }

    /**
     * Root of the user-picked document tree, set by setExportCustomPermission; it must be non-null
     * whenever toggleExportCustomPath is true because export code calls getUri and listFiles on
     * it.
     */
    public static DocumentFile pickedDir = null;

    /**
     * @Description : For dialog
     */
    public interface ToastCallback{
        /**
         * Called by the image-export thread with the final summary text.
         */
        void onToastShowing(String str);
        /**
         * Called on the caller's thread with the summary of a DICOM or video export, together with
         * the context to show it in.
         */
        void onShowDialogOnly(Context context, String str);
        /**
         * Receives true before the image-export loop starts and false after it ends.
         */
        void onShowingProgress(boolean showProgress);
        /**
         * Receives the progress percentage, the zero-based index of the current entry and the
         * total entry count.
         */
        void onSetProgress(int setProgress, int i, int length);
    }

    /**
     * @Description : save bitmap to document
     */
    private static void saveImage2Storge(Context context, Bitmap bmp, String patientName, String additionalInfo) {
        //get App store path
        File appDir = new File(getLelStoragePath(), context.getString(R.string.folder_name));

        //to see if the folder of App store path exists
        if (!appDir.exists()) {
            // mkdir creates a single level only, which works here because getLelStoragePath has
            // already created the Documents directory; if it fails the method returns silently
            // without writing.
            int isSucMkdir = 0;
            if (appDir.mkdir()) {
                isSucMkdir = 1;
            }
            if (isSucMkdir == 0) {
                return; //fail_1
            }
        }

        //get patient folder based on app store path
        File file = new File(appDir, patientName);

        //to see if the patient folder exists
        if(!file.exists()) {
            int isSucMkdir = 0;
            if (file.mkdir()){
                isSucMkdir = 1;
            }
            if (isSucMkdir == 0) {
                return; //fail_2
            }
        }

        //if app store path and patient folder exists, save to storage
        try {
            // save to storage
            FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile() + File.separator + additionalInfo);

            // JPEG at quality 100, written to a file named exactly additionalInfo inside the
            // patient folder, with no extension added.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Errors are only printed; the method returns nothing, so the caller cannot tell
            // whether the file was written.
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first ';', so multi-frame pixel spacing "0.1_0.1;0.2_0.2"
     * becomes "0.1_0.1"; text without ';' is returned unchanged.
     */
    private static String displayImageInfo(String imgInfo){
        String subStr = null;
        if(imgInfo.contains(";")){
            subStr = imgInfo.split(";")[0];
        }else{
            subStr = imgInfo;
        }
        return subStr;
    }

    /////////////////////////////////////////////////////////////
    //////////////////    Export Data /////////////////////////
    ///////////////////////////////////////////////////////////

    private static Toast mToast;
    /**
     * Patient folder of the last DICOM path built by exportDicom or exportMultiDicom in the
     * local-storage branch.
     */
    private static String dicomDir = "";
    /**
     * Path of the text file last written by exportMultiPWInfo; exportMultiFrameDICOM reads it
     * right after that call to copy the file into the picked tree.
     */
    private static String multiPWInfoPath = "";
    /**
     * Name of the last DICOM file whose path was built. It is reset to empty at the start of each
     * DICOM export, so the length() > 1 checks tell whether a path helper has set it.
     */
    private static String dicomName = "";
    /**
     * Matches the 27 slots of the patientData array that is filled for each DICOM write.
     */
    private static int patientDataSize = 27;
    /**
     * Remaining frame counts per mode, copied from DICOMFramesCnt at the start of a DICOM export
     * and decremented by InstanceID; index k pairs with modeCode[k].
     */
    private static int[] modeCntDown = new int[6];
    /**
     * Series numbers in export order; index k of this array lines up with modeCntDown[k],
     * DICOMFramesCnt[k] and instanceNumStr[k], and 100 marks the mixed series.
     */
    private static int[] modeCode = {1, 2, 3, 4, 5, 100};

    //************************************************************************************************************************************************
    //----- Export and share patient pictures. There are three formats can be shared: .JPG, .PNG, .BMP -----
    // 1= png
    // 2= bmp
    // 3, 4= DICOM
    // others= jpeg
    //************************************************************************************************************************************************

    public static void exportUserFiles(Context context, Probe m_aUS, PatientModel patientModel, int formatType, boolean withVideo, boolean swipFirstFrame, int mixMode, int[] DICOMFramesCnt) {
        final String last_name = patientModel.get_lastName();
        final String first_name = patientModel.get_firstName();
        final String mid_name = patientModel.get_middleName();
        String str_for_full_name = last_name + "_" + first_name + "_" + mid_name;
        if(str_for_full_name.length() <= 1){
            str_for_full_name = context.getString(R.string.full_name);
        }
        // Folder name built from the MRN and the name parts, e.g. MRN "123" with last "Doe", first
        // "John" and empty middle gives "123_Doe_John_"; the path helpers later replace spaces
        // with underscores.
        final String exportMRN_FullName = patientModel.get_MRN() + "_" + str_for_full_name;

        // Slot layout shared with exportMultiFrameDICOM and LelSetDICOM: 0 MRN, 1 first name, 2
        // last name, 3 birthday, 4 frame time, 5 frame date, 6 sex, 7 SSID, 8 pixel spacing, 9
        // frame duration, 10 series, 11 instance, 12 accession, 14 first frame time, and 13 and 15
        // to 26 further study fields. Slots are overwritten for each image, so a value from one
        // image stays in place until it is written again.
        String[] patientData = new String[27];
        patientData[0] = patientModel.get_MRN();
        patientData[1] = patientModel.get_firstName();
        patientData[2] = patientModel.get_lastName();
        patientData[3] = patientModel.get_birthday();

        // Initial the list that will share to other application
        shareFilePaths.clear();

        // Formats 3 and 4 are handled here on the caller's thread; any other format goes to the
        // background thread below.
        if(formatType == 3 || formatType == 4){			// DICOM: process all images of every mode, then show the export result
            String dicom_write_dirPath = "";
            if(toggleExportCustomPath){
                // This path is built only for the summary text; the actual writes in the picked
                // tree go through writeFileToCustomPath.
                dicom_write_dirPath = pickedDir.getUri().getPath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
            }else{
                dicom_write_dirPath = getLelStoragePath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
            }
            // The summary starts with the export folder, and each exported file name or failure is
            // appended on its own line.
            StringBuilder exportComplete_str = new StringBuilder(context.getString(R.string.export_complete) + "!\n" + context.getString(R.string.export_file) + ":" + dicom_write_dirPath);

            // DICOM reset
            Probe.resetDICOM("");

            // Parallel arrays: element i of each one describes stored entry i, and a multi-frame
            // entry holds ';'-separated sub-values, e.g. image path "a.jpg,b1.jpg;b2.jpg" has a
            // single-frame entry and a two-frame entry.
            String[] imgInfoStr = patientModel.get_pixelSpacing().split(",");
            String[] multiImgPath = patientModel.get_imagePath().split(",");
            String[] frameTimeStr = patientModel.get_time().split(",");
            String[] frameDateStr = patientModel.get_date().split(",");
            String[] SSIDStr = patientModel.get_ssid().split(",");
            String[] frameDurationStr = patientModel.get_frameTime().split(",");
            String[] seriesNumStr = patientModel.get_series().split(",");
            String[] instanceNumStr = patientModel.get_instance().split(",");
            String[] accessionNumStr = patientModel.get_accessionNumber().split(",");
            String[] multiPWInfoPathStr = patientModel.get_pwInfoPath().split(",");

            // Copies the caller's counts so that InstanceID can count them down without changing
            // DICOMFramesCnt, which must hold at least six values.
            modeCntDown[0] = DICOMFramesCnt[0];
            modeCntDown[1] = DICOMFramesCnt[1];
            modeCntDown[2] = DICOMFramesCnt[2];
            modeCntDown[3] = DICOMFramesCnt[3];
            modeCntDown[4] = DICOMFramesCnt[4];
            modeCntDown[5] = DICOMFramesCnt[5];

            // Slot 14 takes the first entry's time, cut at ';' when that entry is multi-frame.
            if(frameTimeStr.length > 0){
                if (frameTimeStr[0].contains(";")) {
                    patientData[14] = frameTimeStr[0].split(";")[0];
                }else{
                    patientData[14] = frameTimeStr[0];
                }
            }else{// 以防萬一
                patientData[14] = "1";
            }

            // These two counts size the cycle of instaTime below: singleFrameNum counts entries
            // the probe reports as not DICOM-capable, and multiFrameNum counts entries whose path
            // contains ';'.
            int singleFrameNum = 0;
            int multiFrameNum = 0;

            //Export video and get the number of single and multi frame images
            for (int i = 0; i < imgInfoStr.length; i += 1) {
                String imgPath = multiImgPath[i];

                if (imgPath.endsWith("")) {
                    if(withVideo){
                        String exportResult = exportVideo(context, exportMRN_FullName, imgPath);
                        if(exportResult.length() > 1){
                            exportComplete_str.append("\n").append(exportResult);
                        }
                    }
                }

                // A ';' in the path marks a multi-frame entry.
                if(imgPath.contains(";")){
                    //count multi-frame images
                    multiFrameNum += 1;
                }

                // For a multi-frame entry only the first frame's info is passed to the feature
                // check.
                if (!m_aUS.getDICOMFeatureType(displayImageInfo(imgInfoStr[i]))){
                    singleFrameNum += 1;
                }
            }

            // Cleared so that the name checks below see only names set during this export.
            dicomName = "";
            // Rolling frame index for single-frame entries. When mixMode is not 1 it cycles from 0
            // to N-1, where N is the entry count minus singleFrameNum minus multiFrameNum; with N
            // = 3 it runs 1, 2, 0, 1, 2, 0. It advances for every DICOM-capable single-frame entry
            // in every mode pass, before the series check.
            int instaTime=0;

            // to see if the patient data has different modes
            for(int mode = 1; mode <= modeCode.length; mode += 1){

                //將每個不同mode檔案放一起，例BBBMMM，而非不按順序BMBMBM
                for (int i = 0; i < multiImgPath.length; i += 1) {
                    if(multiImgPath[i].contains(";")){
                        // A multi-frame entry takes its mode from the first of its ';'-separated
                        // series values.
                        int multiMode = Integer.valueOf(seriesNumStr[i].split(";")[0]);
                        if(multiMode == modeCode[mode-1]){
                            // Writes all frames of entry i in one call; that method calls
                            // InstanceID once for the entry.
                            exportMultiFrameDICOM(context, m_aUS, patientModel, patientData, i,
                                    swipFirstFrame, exportMRN_FullName, exportComplete_str);
                        }
                    }else{
                        String path = multiImgPath[i];
                        String imgInfo = imgInfoStr[i];
                        String[] imgInfoArray = imgInfo.split("_");
                        // Single-frame entries that the probe does not report as DICOM-capable are
                        // skipped in every pass.
                        if (m_aUS.getDICOMFeatureType(imgInfo)) {
                            if(mixMode != 1){
                                if(instaTime==multiImgPath.length-singleFrameNum-multiFrameNum-1){
                                    instaTime=0;
                                }else{
                                    instaTime+=1;
                                }
                            }
                            // A single-frame series value must be a plain integer, or
                            // Integer.valueOf throws NumberFormatException and ends the export.
                            int seriesNumInt = Integer.valueOf(seriesNumStr[i]);
                            if (seriesNumInt == modeCode[mode-1]) {
                                // With swipFirstFrame the time and date come from entry i+1, so
                                // those arrays need an element after i.
                                if(!swipFirstFrame){
                                    patientData[4] = frameTimeStr[i];
                                    patientData[5] = frameDateStr[i];
                                }else{
                                    patientData[4] = frameTimeStr[i+1];
                                    patientData[5] = frameDateStr[i+1];
                                }

                                // Dicom static data
                                patientData[6] = patientModel.get_sex().substring(0, 1); // sex
                                // SSID of this entry, stored in slot 7.
                                patientData[7] = SSIDStr[i]; // ultrasound_machine_number
                                // Pixel spacing "x_y" becomes "x\y", the DICOM multi-value
                                // separator; imgInfo needs at least two '_' parts.
                                patientData[8] = imgInfoArray[0] + "\\" + imgInfoArray[1]; // pixel_spacing
                                // Returns null when the file is missing (after a toast) or cannot
                                // be decoded, and that null is passed on to LelSetDICOM.
                                Bitmap imgFromZoom = readImgFromDir(context, m_aUS, exportMRN_FullName, path);

                                // mixMode 0 writes one DICOM file per image, with frame index 0
                                // and frame count 1, named with the "_" + instaTime suffix.
                                if (mixMode == 0) {
                                    patientData[9] = "0"; // frame_time
                                    patientData[10] = seriesNumStr[i]; // series_number
                                    // InstanceID decrements this mode's counter, so it must run
                                    // exactly once per exported image to keep the numbers in
                                    // order.
                                    patientData[11] = "" + InstanceID(seriesNumStr[i],instanceNumStr); // instance_number
                                    // The last accession number in the list is used for every
                                    // image.
                                    patientData[12] = accessionNumStr[accessionNumStr.length - 1]; // accession_number
                                    patientData[13] = patientModel.get_stationName();
                                    patientData[15] = patientModel.get_referring_physician_name();
                                    patientData[16] = patientModel.get_referring_record();
                                    patientData[17] = patientModel.get_indication();
                                    patientData[18] = patientModel.get_scheduledStationName();
                                    patientData[19] = patientModel.get_study_description();
                                    patientData[20] = patientModel.get_performedBy();
                                    patientData[21] = patientModel.get_middleName();
                                    patientData[22] = patientModel.get_full_name();
                                    patientData[23] = patientModel.get_study_instance_uid();
                                    patientData[24] = patientModel.get_study_id();
                                    patientData[25] = patientModel.get_specific_character_set();
                                    patientData[26] = patientModel.get_institutionName();

                                    // Store DICOM to document, rather than app room
                                    String dicomWritePath = exportDicom(context, path, exportMRN_FullName, "_" + (instaTime));
                                    // Copies this entry's PW info text next to the DICOM path as
                                    // path + ".txt"; an empty PW path returns "" and nothing is
                                    // copied.
                                    String pwInfoStr = exportSinglePWInfo(context, multiPWInfoPathStr[i], dicomWritePath, exportMRN_FullName);

                                    // A status of 1 is treated as success; any other value is
                                    // reported as an error code in the summary.
                                    int status = m_aUS.LelSetDICOM(imgFromZoom, patientData, 0, 1, dicomWritePath);

                                    // dicomName is set by exportDicom, so this check skips
                                    // reporting when no name was produced.
                                    if (dicomName.length() > 1) {
                                        if(status != 1){
                                            exportComplete_str.append("\n").append(dicomName).append("(Failed, ErrorCode = ").append(status).append(")");
                                        }else{
                                            exportComplete_str.append("\n").append(dicomName);

                                            // In custom-path mode the DICOM file is first written
                                            // under the Documents root, then copied into the
                                            // picked tree, and the local copy is removed.
                                            if(toggleExportCustomPath){
                                                try {
                                                    File srcFile = new File(dicomWritePath);
                                                    // Output mode 4 creates the target with the
                                                    // application/dicom MIME type inside the patient
                                                    // folder of the picked tree.
                                                    DocumentFile outputFile = writeFileToCustomPath(dicomName, exportMRN_FullName.replace(" ","_"), pickedDir, 4, context);

                                                    copyFileToCustomPathUsingFileChannels(srcFile, outputFile, context);
                                                    // The local file is deleted only when the copy
                                                    // returned without an exception.
                                                    srcFile.delete();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // The PW info file name is listed after the DICOM entry.
                                    if (pwInfoStr.length() > 1) exportComplete_str.append("\n").append(pwInfoStr);

                                } else if (mixMode == -1) {
                                    // Dicom static data
                                    patientData[9] = "0"; // frame_time
                                    // mixMode -1 fills the same fields as mode 0; only the naming
                                    // and the frame index passed to LelSetDICOM differ.
                                    patientData[10] = seriesNumStr[i]; // series_number
                                    patientData[11] = "" + InstanceID(seriesNumStr[i],instanceNumStr); // instance_number
                                    patientData[12] = accessionNumStr[accessionNumStr.length - 1]; // accession_number
                                    patientData[13] = patientModel.get_stationName();
                                    patientData[15] = patientModel.get_referring_physician_name();
                                    patientData[16] = patientModel.get_referring_record();
                                    patientData[17] = patientModel.get_indication();
                                    patientData[18] = patientModel.get_scheduledStationName();
                                    patientData[19] = patientModel.get_study_description();
                                    patientData[20] = patientModel.get_performedBy();
                                    patientData[21] = patientModel.get_middleName();
                                    patientData[22] = patientModel.get_full_name();
                                    patientData[23] = patientModel.get_study_instance_uid();
                                    patientData[24] = patientModel.get_study_id();
                                    patientData[25] = patientModel.get_specific_character_set();
                                    patientData[26] = patientModel.get_institutionName();

                                    // Store DICOM to document, rather than app room
                                    String dicomWritePath = exportDicom(context, path, exportMRN_FullName, "");
                                    // Each image's PW info goes next to the shared DICOM path, so
                                    // images in this mode share one ".txt" name.
                                    String pwInfoStr = exportSinglePWInfo(context, multiPWInfoPathStr[i], dicomWritePath, exportMRN_FullName);

                                    // All images go to one DICOM path without a suffix, with
                                    // instaTime as the frame index and the count of entries minus
                                    // singleFrameNum as the total.
                                    int status = m_aUS.LelSetDICOM(imgFromZoom, patientData, instaTime, multiImgPath.length-singleFrameNum, dicomWritePath);

                                    // The result is reported only when instaTime has wrapped to 0,
                                    // once per full cycle rather than once per image.
                                    if (dicomName.length() > 1 && instaTime==0) {
                                        if(status != 1){
                                            exportComplete_str.append("\n").append(dicomName).append("(Failed, ErrorCode = ").append(status).append(")");
                                        }else{
                                            exportComplete_str.append("\n").append(dicomName);

                                            if(toggleExportCustomPath){
                                                try {
                                                    File srcFile = new File(dicomWritePath);
                                                    DocumentFile outputFile = writeFileToCustomPath(dicomName, exportMRN_FullName.replace(" ","_"), pickedDir, 4, context);

                                                    copyFileToCustomPathUsingFileChannels(srcFile, outputFile, context);
                                                    srcFile.delete();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // PW info names are still appended for every image.
                                    if (pwInfoStr.length() > 1) exportComplete_str.append("\n").append(pwInfoStr);

                                } else if (mixMode == 1) {
                                    // mixMode 1 uses its own cycle over the frame count of the
                                    // current mode; with a count of 3, instaTime runs 1, 2, 0, and
                                    // the increment at the top of the loop is skipped in this
                                    // mode.
                                    int instanceNumTotal = DICOMFramesCnt[mode-1];
                                    if(instaTime==instanceNumTotal-1){
                                        instaTime=0;
                                    }else{
                                        instaTime+=1;
                                    }

                                    // Dicom static data
                                    patientData[9] = frameDurationStr[i]; // frame_time
                                    // A mode with a single frame gets frame time "0" instead of
                                    // its stored duration.
                                    if(instanceNumTotal == 1) patientData[9] = "0";
                                    patientData[10] = seriesNumStr[i]; // series_number
                                    // The instance number is taken directly from instanceNumStr by
                                    // mode index; InstanceID is not called here, so modeCntDown
                                    // stays unchanged.
                                    patientData[11] = instanceNumStr[mode-1]; // instance_number
                                    patientData[12] = accessionNumStr[accessionNumStr.length - 1]; // accession_number
                                    patientData[13] = patientModel.get_stationName();
                                    patientData[15] = patientModel.get_referring_physician_name();
                                    patientData[16] = patientModel.get_referring_record();
                                    patientData[17] = patientModel.get_indication();
                                    patientData[18] = patientModel.get_scheduledStationName();
                                    patientData[19] = patientModel.get_study_description();
                                    patientData[20] = patientModel.get_performedBy();
                                    patientData[21] = patientModel.get_middleName();
                                    patientData[22] = patientModel.get_full_name();
                                    patientData[23] = patientModel.get_study_instance_uid();
                                    patientData[24] = patientModel.get_study_id();
                                    patientData[25] = patientModel.get_specific_character_set();
                                    patientData[26] = patientModel.get_institutionName();

                                    // Store DICOM to document, rather than app room
                                    String dicomWritePath = exportDicom(context, path, exportMRN_FullName, "_" + getFileMode(seriesNumStr[i]));
                                    // Appends the first line of this entry's PW file to one text
                                    // file per DICOM path, building the combined PW log for the
                                    // mode.
                                    String pwInfoStr = exportMultiPWInfo(context, multiPWInfoPathStr[i], dicomWritePath);

                                    // The status is not checked here; the file name is reported
                                    // once after all passes.
                                    m_aUS.LelSetDICOM(imgFromZoom, patientData, instaTime, DICOMFramesCnt[mode-1], dicomWritePath);
                                    if (pwInfoStr.length() > 1) exportComplete_str.append("\n").append(pwInfoStr);
                                }
                            }
                        }
                    }
                }
            }// react every mode's data, already reacted all data
            // In mixMode 1 only the last DICOM name set during the export is added to the summary.
            if (mixMode == 1 && dicomName.length() > 1 ) exportComplete_str.append("\n").append(dicomName);
            // The DICOM summary goes to onShowDialogOnly; the share callback is not called for
            // DICOM export.
            if(toastCallback!=null) toastCallback.onShowDialogOnly(context, exportComplete_str.toString());

        }else{
            // Work runs off the main thread, so the callback methods are called from this thread
            // and their implementations must hand UI work to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The model fields are split again inside the thread instead of using the
                    // arrays of the DICOM branch.
                    String[] multiImgPath = patientModel.get_imagePath().split(",");
                    String[] frameTimeStr = patientModel.get_time().split(",");
                    String[] dateStr = patientModel.get_date().split(",");
                    String mrn = patientModel.get_MRN();
                    String lastName = patientModel.get_lastName();
                    String firstName = patientModel.get_firstName();
                    String middleName = patientModel.get_middleName();

                    //Show dialog(is showing export progress now?)
                    if(toastCallback!=null) toastCallback.onShowingProgress(true);

                    //progress bar set value
                    int progressBarValue = 100 / multiImgPath.length;

                    // showing complete export path
                    String dicom_write_dirPath = "";
                    if(toggleExportCustomPath){
                        dicom_write_dirPath = pickedDir.getUri().getPath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
                    }else{
                        dicom_write_dirPath = getLelStoragePath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
                    }
                    StringBuilder exportComplete_str = new StringBuilder(context.getString(R.string.export_complete) + "!\n" + context.getString(R.string.export_file) + ":" + dicom_write_dirPath);

                    for (int i = 0; i < multiImgPath.length; i += 1) {
                        String path;
                        // Only the first frame of a multi-frame entry is exported as a picture.
                        if(multiImgPath[i].contains(";")){
                            path = multiImgPath[i].split(";")[0];
                        }else{
                            path = multiImgPath[i];
                        }
                        if (path.endsWith("")) {
                            if(withVideo) {
                                String exportResult = exportVideo(context, exportMRN_FullName, path);
                                if(exportResult.length() > 1){
                                    exportComplete_str.append("\n").append(exportResult);
                                }
                            }
                        }else{
                            String displayFrameTime, displayFrameDate;
                            String shareStr = "";
                            // For multi-frame entries the time and date of the first frame are
                            // used for the caption.
                            if(frameTimeStr[i].contains(";")){
                                displayFrameTime = frameTimeStr[i].split(";")[0];
                            }else{
                                displayFrameTime = frameTimeStr[i];
                            }
                            if(dateStr[i].contains(";")){
                                displayFrameDate = dateStr[i].split(";")[0];
                            }else{
                                displayFrameDate = dateStr[i];
                            }

                            // Caption drawn onto the picture: date, time, then the last, first and
                            // middle names separated by spaces, with the MRN appended directly
                            // after the middle name.
                            shareStr = displayFrameDate + ", " + displayFrameTime +
                                    "," + lastName + " " + firstName + " " + middleName + "" + mrn;

                            // The last entry reports 100 so the bar ends full despite the integer
                            // step.
                            if(toastCallback!=null) {
                                if(i!=multiImgPath.length-1){
                                    toastCallback.onSetProgress((progressBarValue * (i + 1)), i, multiImgPath.length);
                                }else{
                                    toastCallback.onSetProgress(100, i, multiImgPath.length);
                                }
                            }

                            // exportPic returns the written file name or "" when a folder could
                            // not be created; the length check keeps empty results out of the
                            // summary.
                            String exportResult = exportPic(context, exportMRN_FullName, path, formatType, shareStr);
                            if(exportResult.length() > 1){
                                exportComplete_str.append("\n").append(exportResult);
                            }
                        }
                    }
                    if(toastCallback!=null){
                        //Dialog status setting(is showing export progress now?)
                        toastCallback.onShowingProgress(false);
                        // The progress dialog is hidden before the summary toast is shown.
                        toastCallback.onToastShowing(exportComplete_str.toString());
                    }
                    // The list holds only files written to local storage by exportPic and
                    // exportVideo; the custom-path branches add nothing.
                    if(shareCallback!=null) shareCallback.onShareFilePath(shareFilePaths);
                }

            }).start();
        }
    }

    /**
     * Returns "Mix" for series 100 and an empty suffix part for series 1 to 5 or any other number;
     * a non-numeric value throws NumberFormatException.
     */
    private static String getFileMode(String mode){
        String frameNumStr="";
        int modeInt = Integer.valueOf(mode);
        switch (modeInt) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 100:
                frameNumStr = "Mix";
                break;
        }
        return frameNumStr;
    }

    /**
     * Returns the stored instance total of the series' mode minus the remaining count plus one,
     * then decrements that count. With a stored "5" and 3 frames left, successive calls give 3, 4
     * and 5. An unknown series returns 0 and changes no counter.
     */
    private static int InstanceID(String seriesNumStr, String[] instaNumstr){
        int result=0;
        int intSeriesNumStr = Integer.valueOf(seriesNumStr);
        switch (intSeriesNumStr){
            case 1:
                int bmode=Integer.parseInt(instaNumstr[0])-modeCntDown[0]+1;
                result+=bmode;
                modeCntDown[0]-=1;
                break;
            case 2:
                int mmode=Integer.parseInt(instaNumstr[1])-modeCntDown[1]+1;
                result+=mmode;
                modeCntDown[1]-=1;
                break;
            case 3:
                int pwmode=Integer.parseInt(instaNumstr[2])-modeCntDown[2]+1;
                result+=pwmode;
                modeCntDown[2]-=1;
                break;
            case 4:
                int cfmmode=Integer.parseInt(instaNumstr[3])-modeCntDown[3]+1;
                result+=cfmmode;
                modeCntDown[3]-=1;
                break;
            case 5:
                int pdfmmode=Integer.parseInt(instaNumstr[4])-modeCntDown[4]+1;
                result+=pdfmmode;
                modeCntDown[4]-=1;
                break;
            case 100:
                int mixmode=Integer.parseInt(instaNumstr[5])-modeCntDown[5]+1;
                result+=mixmode;
                modeCntDown[5]-=1;
                break;
        }
        return result;
    }

    /**
     * Decodes the file at imgFilePathName; a missing file shows a long toast and returns null, and
     * a decode failure returns null without a message.
     */
    private static Bitmap readImgFromDir(Context context, Probe m_aUS, String folderName, String imgFilePathName) {
        //filePathName include absolute path and file name
        Bitmap bmp = null;
        File imgFile  = new File(imgFilePathName);

        if(!imgFile.exists()){
            CommonUtils.showToast(context, "The file does not exist!", Toast.LENGTH_LONG);
        }else{
            try {
                FileInputStream loadFile = new FileInputStream(imgFilePathName);
                bmp = BitmapFactory.decodeStream(loadFile);
                loadFile.close();
            }
            catch (Exception e) {

            }
        }
        return bmp;
    }

    // return the exported file name
    public static String exportPic(Context context, String folderName, String path, int formatType, String shareStr){
        // The SETTINGS_EXPORT preference, default true, decides whether the caption is drawn onto
        // the exported picture.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean setWithInfo = sp.getBoolean("SETTINGS_EXPORT", true);
        File srcFile = new File(path);
        // Defaults are JPEG with ".jpg"; the format branches below switch to PNG or to the
        // separate BMP writer.
        String fileExtension = ".jpg";
        Bitmap bmp = BitmapFactory.decodeFile(srcFile.getPath());
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        // formatType doubles as the output mode of writeFileToCustomPath, so 0 creates image/jpeg,
        // 1 image/png and 2 image/bmp documents, named like the source without ".jpg".
        if(toggleExportCustomPath){
            DocumentFile pickedFile = writeFileToCustomPath(srcFile.getName().replace(".jpg", ""), folderName.replace(" ","_"), pickedDir, formatType, context);
            if (formatType == 1){
                compressFormat = Bitmap.CompressFormat.PNG;
                fileExtension = ".png";
            }else if (formatType == 2){
                try {
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(pickedFile.getUri(), "");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    if(setWithInfo){
                        // The BMP path decodes the source again instead of using bmp and writes it
                        // through the document's file descriptor with saveBmp.
                        Bitmap bitmapWithInfo = saveImageNInfo.saveBitmapAndInfo(context, shareStr, 1, 0, BitmapFactory.decodeFile(srcFile.getPath()));
                        saveBmp(bitmapWithInfo, "", fd);
                    }else{
                        Bitmap bitmapWithNoInfo = BitmapFactory.decodeFile(srcFile.getPath());
                        saveBmp(bitmapWithNoInfo, "", fd);
                    }
                    pfd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // BMP returns here, so the JPEG or PNG write below runs only for the other
                // formats.
                return srcFile.getName().replace(".jpg", "") + ".bmp";
            }else {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }

            try {
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(pickedFile.getUri(), "");
                FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

                if(setWithInfo){
                    Bitmap bitmapWithInfo = saveImageNInfo.saveBitmapAndInfo(context, shareStr, 1, 0, bmp);
                    bitmapWithInfo.compress(compressFormat, 100, out);
                }else{
                    bmp.compress(compressFormat, 100, out);
                }

                out.flush();
                // force(true) flushes the written bytes to the storage device before the
                // descriptor is closed.
                FileChannel outputChannel = out.getChannel();
                outputChannel.force(true);
                outputChannel.close();
                out.close();
                pfd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the name is returned; files written to the picked tree are not added to
            // shareFilePaths.
            return srcFile.getName().replace(".jpg", "") + fileExtension;
        }else{
            //get App store path
            File appDir = new File(getLelStoragePath(), context.getString(R.string.folder_name));
            //to see if the folder of App store path exists
            boolean isSucMkdir = false;
            // A failed mkdir returns "", which exportUserFiles leaves out of the summary.
            if (!appDir.exists()) {
                if (appDir.mkdir()) isSucMkdir = true;
                if (!isSucMkdir) return ""; // false
            }

            //get patient folder based on app store path
            String folderName2 = folderName.replace(" ","_");
            File folderDirectory = new File(appDir, folderName2);

            //to see if the patient folder exists
            if(!folderDirectory.exists()) {
                isSucMkdir = folderDirectory.mkdir();
                if (!isSucMkdir) return ""; //false, if the folder did not make, show failed information
            }

            File outputFile;
            if (formatType == 1){
                compressFormat = Bitmap.CompressFormat.PNG;
                fileExtension = ".png";
            }else if (formatType == 2){
                // BMP output replaces ".jpg" with ".bmp" in the source name and is written by
                // saveBmp, which creates the file if needed.
                outputFile = new File(folderDirectory, srcFile.getName().replace(".jpg", "") + ".bmp");
                if(setWithInfo){
                    Bitmap bitmapWithInfo = saveImageNInfo.saveBitmapAndInfo(context, shareStr, 1, 0, BitmapFactory.decodeFile(srcFile.getPath()));
                    saveBmp(bitmapWithInfo, outputFile.getPath(), null);
                }else{
                    Bitmap bitmapWithNoInfo = BitmapFactory.decodeFile(srcFile.getPath());
                    saveBmp(bitmapWithNoInfo, outputFile.getPath(), null);
                }
                return outputFile.getName();
            }else {
                fileExtension = ".jpg";
            }

            // The source name keeps its stem and takes the format's extension, e.g. "IMG1.jpg"
            // exported as PNG becomes "IMG1.png".
            outputFile = new File(folderDirectory, srcFile.getName().replace(".jpg", "") + fileExtension);//create a new out put file
            try {
                FileOutputStream out = new FileOutputStream(outputFile);
                if(setWithInfo){
                    Bitmap bitmapWithInfo = saveImageNInfo.saveBitmapAndInfo(context, shareStr, 1, 0, bmp);
                    bitmapWithInfo.compress(compressFormat, 100, out);
                }else{
                    bmp.compress(compressFormat, 100, out);
                }
                out.flush();
                out.close();
                // Asks the media scanner to index the new file so it appears in gallery apps.
                notifyAlbum(context, outputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records the local path so shareCallback can hand it to other apps when the thread
            // finishes.
            shareFilePaths.add(outputFile.getAbsolutePath());
            return outputFile.getName();
        }
    }

    /**
     * Derives the DICOM name from the source image name: "scan(2).jpg" becomes "scan(2)", the
     * trailing ')' is dropped and the last '(' becomes '_', giving "scan_2". It stores that name
     * plus the suffix in dicomName and returns the full path, or "" if a folder cannot be created.
     */
    private static String exportDicom(Context context, String sourcePath, String folderName, String suffixName) {
        String dicomName = new File(sourcePath).getName().replace(".jpg", "");
        if(dicomName.substring(dicomName.length() - 1).equals(")")){
            int idxNow = dicomName.lastIndexOf("(");
            StringBuilder dicomNameEdit = new StringBuilder(dicomName.substring(0, dicomName.length() - 1));
            dicomNameEdit.setCharAt(idxNow, '_');
            dicomName = dicomNameEdit.toString();
        }

        // In custom-path mode the file is placed directly under the Documents root for later
        // copying into the picked tree, and dicomDir is not updated.
        if(toggleExportCustomPath){
            File dicomFile = new File(getLelStoragePath(), "" + dicomName + suffixName + "");
            String dicomWritePath = dicomFile.getPath();
            CommonUtils.dicomName = dicomFile.getName();
            return dicomWritePath;
        }else{
            //get App store path
            File appDir = new File(getLelStoragePath(), context.getString(R.string.folder_name));
            //to see if the folder of App store path exists
            boolean isSucMkdir = false;
            if (!appDir.exists()) {
                if (appDir.mkdir()) isSucMkdir = true;
                if (!isSucMkdir) return ""; // false
            }

            //get patient folder based on app store path
            String folderName2 = folderName.replace(" ","_");
            File folderDirectory = new File(appDir, folderName2);

            //to see if the patient folder exists
            if(!folderDirectory.exists()) {
                isSucMkdir = folderDirectory.mkdir();
                if (!isSucMkdir) return "";
            }

            // Local target is Documents/<app folder>/<patient folder>/<name><suffix>, with no
            // extension added.
            File dicomFile = new File(folderDirectory, "" + dicomName + suffixName + "");
            String dicomWritePath = dicomFile.getPath();
            CommonUtils.dicomDir = folderDirectory.getPath();
            CommonUtils.dicomName = dicomFile.getName();

            return dicomWritePath;
        }
    }

    /**
     * Builds a DICOM path named after the patient folder and a date and time: date parts A/B/C
     * become CAB and time parts H:M:S become HMS. mulDate needs three '/' parts and mulTime three
     * ':' parts. The name is stored in dicomName, and "" is returned if a folder cannot be
     * created.
     */
    private static String exportMultiDicom(Context context, String mulDate, String mulTime, String folderName, String suffixName) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        String dateNow = dateFormat.format(date);
        String[] dateStr = mulDate.split("/");
        String[] timeStr = mulTime.split(":");
        String shareDateTime = dateStr[2] + dateStr[0] + dateStr[1] + "_" + timeStr[0] + timeStr[1] + timeStr[2];
        String folderName2 = folderName.replace(" ","_");
        if(toggleExportCustomPath){
            // In custom-path mode the file goes directly under the Documents root, to be copied
            // into the picked tree by the caller.
            File dicomFile = new File(getLelStoragePath(), "" + folderName2 + "_" + shareDateTime + suffixName+ "");
            String dicomWritePath = dicomFile.getPath();
            CommonUtils.dicomName = dicomFile.getName();
            return dicomWritePath;
        }else{
            //get App store path
            File appDir = new File(getLelStoragePath(), context.getString(R.string.folder_name));
            //to see if the folder of App store path exists
            boolean isSucMkdir = false;
            if (!appDir.exists()) {
                if (appDir.mkdir()) isSucMkdir = true;
                if (!isSucMkdir) return ""; // false
            }

            //get patient folder based on app store path
            File folderDirectory = new File(appDir, folderName2);

            //to see if the patient folder exists
            if(!folderDirectory.exists()) {
                isSucMkdir = folderDirectory.mkdir();
                if (!isSucMkdir) return "";
            }

            // Example name: folder "123_Doe_John_" gives "123_Doe_John__CAB_HMS" plus the suffix.
            File dicomFile = new File(folderDirectory, "" + folderName2 + "_" + shareDateTime + suffixName+ "");
            String dicomWritePath = dicomFile.getPath();
            CommonUtils.dicomDir = folderDirectory.getPath();
            CommonUtils.dicomName = dicomFile.getName();
            return dicomWritePath;
        }
    }

    /**
     * Copies one PW info text file to the DICOM path plus ".txt", or into the picked tree in
     * custom-path mode. An empty source path returns "". Otherwise the text file's name is
     * returned even when the copy threw.
     */
    private static String exportSinglePWInfo(Context context, String pwInfoSourcePath, String dicomWritePath, String folderName){
        if (pwInfoSourcePath.equals("")) return "";

        DocumentFile outputFile = null;
        File realTimeTxtSrcFile = new File(pwInfoSourcePath);
        File dicomPwInfoFile = new File(dicomWritePath.replace("", "") + ".txt"); // PW info file named after the DICOM file

        if(toggleExportCustomPath){
            try {
                // The document is created with the text/plain MIME type in the patient folder of
                // the picked tree, under the DICOM-based name without ".txt".
                outputFile = writeFileToCustomPath(dicomPwInfoFile.getName().replace(".txt", ""), folderName.replace(" ","_"), pickedDir, 5, context);
                //復制檔案到此路徑
                copyFileToCustomPathUsingFileChannels(realTimeTxtSrcFile, outputFile, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return dicomPwInfoFile.getName();
        }else{
            try {
                // Local copy overwrites any existing file of that name, and the media scanner is
                // then told about it.
                copyFileUsingFileChannels(realTimeTxtSrcFile, dicomPwInfoFile);
                notifyAlbum(context, dicomPwInfoFile);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("", "export files failed");
            }
            return dicomPwInfoFile.getName();
        }
    }

    // For mix
    private static String exportMultiPWInfo(Context context, String pwInfoSourcePath, String dicomWritePath){
        // Unlike exportSinglePWInfo, this reads only the first line of the source and appends it
        // to the target, so repeated calls with the same DICOM path add one line per frame. It
        // records the target in multiPWInfoPath and never writes to the picked tree itself.
        if (pwInfoSourcePath.equals("")) return "";

        File realTimeTxtSrcFile = new File(pwInfoSourcePath);
        File dicomPwInfoFile = new File(dicomWritePath.replace("", "") + ".txt"); // PW info file named after the DICOM file

        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(realTimeTxtSrcFile));
            BufferedReader br = new BufferedReader(isr);
            String mReadline = br.readLine();
            // The true argument opens the file in append mode, which is what lets lines from
            // several frames add up.
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(dicomPwInfoFile, true));
            osw.write(mReadline + "\n");
            br.close();
            isr.close();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        multiPWInfoPath = dicomPwInfoFile.getPath();
        return dicomPwInfoFile.getName();
    }

    /**
     * Copies one video either into the picked tree as video/mp4 or into the local patient folder,
     * and returns the source file name, or "" if a local folder cannot be created.
     */
    private static String exportVideo(Context context, String folderName, String videoSourcePath) {
        File videoSrcFile = new File(videoSourcePath);
        DocumentFile outputFile = null;

        if(toggleExportCustomPath){
            try {
                // The video keeps its source file name in the picked tree.
                outputFile = writeFileToCustomPath(videoSrcFile.getName().replace("", ""), folderName.replace(" ","_"), pickedDir, 3, context);
                copyFileToCustomPathUsingFileChannels(videoSrcFile, outputFile, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return videoSrcFile.getName();
        }else{
            //get App store path
            File appDir = new File(getLelStoragePath(), context.getString(R.string.folder_name));
            //to see if the folder of App store path exists
            boolean isSucMkdir = false;
            if (!appDir.exists()) {
                if (appDir.mkdir()) isSucMkdir = true;
                if (!isSucMkdir) return ""; // false
            }

            //get patient folder based on app store path
            String folderName2 = folderName.replace(" ","_");
            File folderDirectory = new File(appDir, folderName2);

            //to see if the patient folder exists
            if(!folderDirectory.exists()) {
                isSucMkdir = folderDirectory.mkdir();
                if (!isSucMkdir) return ""; //false, if the folder did not make, show failed information
            }

            // The local copy keeps the source name and overwrites an existing file with that name.
            File outputFile2 = new File(folderDirectory, videoSrcFile.getName());

            try {
                copyFileUsingFileChannels(videoSrcFile, outputFile2);
                notifyAlbum(context, outputFile2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //加入分享檔案路徑
            shareFilePaths.add(outputFile2.getAbsolutePath());
            // The returned name is the same in both branches; only the local branch adds the file
            // to shareFilePaths.
            return videoSrcFile.getName();
        }
    }

    /**
     * Exports all videos of a patient on the caller's thread, using the same folder naming as
     * exportUserFiles, and reports through onShowDialogOnly. shareFilePaths is not cleared here,
     * so local video paths are added to whatever the list already holds.
     */
    public static void exportVideo(Context context, PatientModel patientModel) {
        final String last_name = patientModel.get_lastName();
        final String first_name = patientModel.get_firstName();
        final String mid_name = patientModel.get_middleName();
        String str_for_full_name = last_name + "_" + first_name + "_" + mid_name;
        if(str_for_full_name.length() <= 1){
            str_for_full_name = context.getString(R.string.full_name);
        }
        final String exportMRN_FullName = patientModel.get_MRN() + "_" + str_for_full_name;

        String[] multiImgPath = patientModel.get_imagePath().split(",");

        // showing complete export path
        String dicom_write_dirPath = "";
        if(toggleExportCustomPath){
            dicom_write_dirPath = pickedDir.getUri().getPath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
        }else{
            dicom_write_dirPath = getLelStoragePath() + "/" + context.getString(R.string.folder_name) + "/" + exportMRN_FullName + "/";
        }
        StringBuilder exportComplete_str = new StringBuilder(context.getString(R.string.export_complete) + "!\n" + context.getString(R.string.export_file) + ":" + dicom_write_dirPath);

        for (int i = 0; i < multiImgPath.length; i += 1) {
            String path = multiImgPath[i];
            if (path.endsWith("")) {
                String exportResult = exportVideo(context, exportMRN_FullName, path);
                if(exportResult.length() > 1){
                    exportComplete_str.append("\n").append(exportResult);
                }
            }
        }
        if(toastCallback!=null) toastCallback.onShowDialogOnly(context, exportComplete_str.toString());

    }

    public static void notifyAlbum(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * condition is a regular expression, because String.split is used, so separators such as "."
     * or "|" must be escaped. Each piece is deleted if it exists and the outcome is logged; a
     * string without the separator is treated as one path.
     */
    public static void deletePicOneOrMulti(String multiImages, String condition){
        if(multiImages.contains(condition)){
            String[] separated = multiImages.split(condition);
            for(int i = 0; i < separated.length; i += 1){
                File file = new File(separated[i]); //Initialize file path
                if(file.exists()) {
                    boolean isSuc = file.delete();
                    if(isSuc) {
                        Log.d(LelJNI.DEBUG_TAG, "successful to delete " + i + " multiImages");
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "failed to delete");
                    }
                } else {
                    Log.d(LelJNI.DEBUG_TAG, "file not exists");
                }
            }
        }else{
            File file = new File(multiImages); //Initialize file path
            if(file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Same as deletePicOneOrMulti, except that empty pieces and an empty whole string are skipped,
     * e.g. "a.txt;;b.txt" split on ";" deletes a.txt and b.txt and ignores the empty middle piece.
     */
    public static void deleteTXTOne(String multiImages, String condition){
        if(multiImages.contains(condition)){
            String[] separated = multiImages.split(condition);
            for(int i = 0; i < separated.length; i += 1){
                if(!separated[i].equals("")) {
                    File file = new File(separated[i]); //Initialize file path
                    if(file.exists()) {
                        boolean isSuc = file.delete();
                        if(isSuc) {
                            Log.d(LelJNI.DEBUG_TAG, "successful to delete " + i + " multiImages");
                        } else {
                            Log.d(LelJNI.DEBUG_TAG, "failed to delete");
                        }
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "file not exists");
                    }
                }
            }
        }else{
            if(!multiImages.equals("")) {
                File file = new File(multiImages); //Initialize file path
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Same split-and-delete behavior as deleteTXTOne, including skipping empty pieces and logging
     * each outcome.
     */
    public static void deleteReviewReEditImageOne(String multiImages, String condition){
        if(multiImages.contains(condition)){
            String[] separated = multiImages.split(condition);
            for(int i = 0; i < separated.length; i += 1){
                if(!separated[i].equals("")) {
                    File file = new File(separated[i]); //Initialize file path
                    if(file.exists()) {
                        boolean isSuc = file.delete();
                        if(isSuc) {
                            Log.d(LelJNI.DEBUG_TAG, "successful to delete " + i + " multiImages");
                        } else {
                            Log.d(LelJNI.DEBUG_TAG, "failed to delete");
                        }
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "file not exists");
                    }
                }
            }
        }else{
            if(!multiImages.equals("")) {
                File file = new File(multiImages); //Initialize file path
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Same split-and-delete behavior as deleteTXTOne, applied to the info files of an entry.
     */
    public static void deleteReviewReEditInfoOne(String multiImages, String condition){
        if(multiImages.contains(condition)){
            String[] separated = multiImages.split(condition);
            for(int i = 0; i < separated.length; i += 1){
                if(!separated[i].equals("")) {
                    File file = new File(separated[i]); //Initialize file path
                    if(file.exists()) {
                        boolean isSuc = file.delete();
                        if(isSuc) {
                            Log.d(LelJNI.DEBUG_TAG, "successful to delete " + i + " multiImages");
                        } else {
                            Log.d(LelJNI.DEBUG_TAG, "failed to delete");
                        }
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "file not exists");
                    }
                }
            }
        }else{
            if(!multiImages.equals("")) {
                File file = new File(multiImages); //Initialize file path
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes every comma-separated image path of the patient and then the MRN entry under the
     * app's files directory, and shows a success or failure toast. An entry containing ';' is
     * passed whole, so it is deleted only if a file has that exact name.
     */
    public static void deletePic(Context context, PatientModel patientModel) {
        boolean isSucSingle = true;
        boolean isSucMulti = true;
        boolean isSucDirectory = true;

        String[] multiImgPath = patientModel.get_imagePath().split(",");
        for (String path : multiImgPath) {
            File file = new File(path); //Initialize file path
            if(file.exists()) {
                // &= keeps the flag false once any existing file fails to delete.
                isSucSingle &= file.delete();
            }
        }
        // The path is the files directory path with the MRN appended directly.
        String key = context.getFilesDir().getAbsolutePath() + "" + patientModel.get_MRN();
        File file = new File(key);
        if(file.exists()){
            // File.delete removes a directory only when it is empty, so a directory that still
            // holds files leads to the failure toast.
            isSucDirectory = file.delete();
        }
        if(isSucSingle && isSucMulti && isSucDirectory){
            showToast(context, context.getResources().getString(R.string.delete_suc), Toast.LENGTH_SHORT);
        }else{
            showToast(context, context.getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies the whole source in one transferFrom call; opening dest with FileOutputStream
     * truncates any existing content, and closing the channels also closes their streams.
     */
    private static void copyFileUsingFileChannels(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    private static void copyFileToCustomPathUsingFileChannels(File source, DocumentFile dest, Context context) throws IOException {
        // No file in the picked tree (a folder or the file could not be made).
        if (dest == null) throw new FileNotFoundException(source.getName());
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        // The document is opened through the content resolver. In the finally block the input
        // channel is closed first, then the output is forced to storage and closed, and the stream
        // and descriptor are closed last.
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(dest.getUri(), "");
        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = out.getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.force(true);
                outputChannel.close();
            }
            out.flush();
            out.close();
            pfd.close();
        }
    }

    /** Store Bitmap to .BMP file format, to filePath or to fd if fd is not null */
    private static void saveBmp(final Bitmap bitmap, final String filePath, FileDescriptor fd) {
        // A null bitmap, e.g. from a failed decodeFile, is ignored and no file is written.
        if (bitmap == null) {
            return;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Each BMP row must be a multiple of 4 bytes. Adding width % 4 to width * 3 gives that,
        // since 3w + (w mod 4) is a multiple of 4: width 5 gives 15 + 1 = 16 and width 6 gives 18
        // + 2 = 20.
        int offset = bmpWidth % 4;
        int iLineByte = bmpWidth * 3 + offset;
        int bmpDataSize = iLineByte * bmpHeight;

        try {
            FileOutputStream fileOutputStream = null;
            if(fd != null){
                fileOutputStream = new FileOutputStream(fd);
            }else{
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(filePath);
            }

            // 54 is the 14-byte file header plus the 40-byte info header written below, so bfSize
            // is the total file length.
            long bfSize = bmpDataSize + 54;
            //file header
            writeWord(fileOutputStream, 0x4d42);//BM
            // After the signature come the total size, two reserved zero words and the offset 54
            // at which pixel data starts.
            writeDword(fileOutputStream, bfSize);
            writeWord(fileOutputStream, 0);
            writeWord(fileOutputStream, 0);
            writeDword(fileOutputStream, 54);
            //informatin hdr
            writeDword(fileOutputStream, 40);
            // The info header gives its size 40, the width, a positive height meaning bottom-up
            // rows, 1 plane, 24 bits per pixel, no compression, then zeros for image size,
            // resolution and palette counts.
            writeLong(fileOutputStream, bmpWidth);
            writeLong(fileOutputStream, bmpHeight);
            writeWord(fileOutputStream, 1);
            writeWord(fileOutputStream, 24);
            writeDword(fileOutputStream, 0);
            writeDword(fileOutputStream, 0);
            writeLong(fileOutputStream, 0);
            writeLong(fileOutputStream, 0);
            writeDword(fileOutputStream, 0);
            writeDword(fileOutputStream, 0);
            // The array starts zeroed, so the padding bytes at the end of each row stay 0.
            byte bmpData[] = new byte[bmpDataSize];
            // rows are stored bottom-up
            for (int i = 0; i < bmpHeight; i++) {
                // Source row i goes to file row height-1-i, so the top of the image ends up at the
                // end of the data as bottom-up BMP needs.
                int row = bmpHeight - 1 - i;
                for (int j = 0; j < bmpWidth; j++) {
                    // Pixels are stored in blue, green, red order and the alpha byte is dropped.
                    int color = bitmap.getPixel(j, i);
                    int red = (color & 0x00ff0000) >> 16;
                    int green = (color & 0x0000ff00) >> 8;
                    int blue = color & 0x000000ff;
                    int iCount = row * iLineByte + j * 3;
                    bmpData[iCount] = (byte) blue;
                    bmpData[iCount + 1] = (byte) green;
                    bmpData[iCount + 2] = (byte) red;
                }
            }
            fileOutputStream.write(bmpData);
            fileOutputStream.flush();
            FileChannel outputChannel = fileOutputStream.getChannel();
            outputChannel.force(true);
            outputChannel.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the low 16 bits little-endian, e.g. 0x4d42 becomes the bytes 0x42, 0x4d.
     */
    protected static void writeWord(FileOutputStream stream, int value) throws IOException {
        stream.write(new byte[]{(byte) value, (byte) (value >> 8)});
    }

    /**
     * Writes the low 32 bits little-endian; higher bits of the long are dropped.
     */
    protected static void writeDword(FileOutputStream stream, long value) throws IOException {
        stream.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    /**
     * Same byte layout as writeDword; it is used for the width and height fields, and a negative
     * value would be written in two's complement.
     */
    protected static void writeLong(FileOutputStream stream, long value) throws IOException {
        stream.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    /////////////////////////////////////////////////////////////
    //////////////////    Share Data /////////////////////////
    ///////////////////////////////////////////////////////////

    public static void showToast(Context context, String letter, int len) {
        // The previous toast is cancelled so that quick calls replace each other instead of
        // queueing.
        if(mToast != null){
            mToast.cancel();
        }
        // Any length other than Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1) falls back to
        // short.
        if(len != 0 && len != 1) len = Toast.LENGTH_SHORT;
        mToast = Toast.makeText(context, letter, len);
        mToast.show();
    }

    /**
     * Shows a plain message with a single OK button whose listener does nothing, so pressing it
     * just closes the dialog.
     */
    public static void showDialogOnly(Context context, String showStr){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(showStr);
        builder.setPositiveButton(context.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.create().show();
    }

    /**
     * Shows the storage-location alert until the user has ticked its skip box and pressed OK once.
     */
    public static void IsApiLevel30AlertChecked(Context context) {//check API level 30 alert is true
        SharedPreferences settings = context.getSharedPreferences(apiLevel30AlertStatus, 0);
        boolean currentlyRead = settings.getBoolean(apiLevel30AlertStatus, false);

        if (!currentlyRead) {
            showDialog_AboutApiLevel30(context);
        }
    }

    /**
     * Alert with a skip check box from the lel_alert_1 layout; the flag is saved only when OK is
     * pressed while the box is ticked.
     */
    public static void showDialog_AboutApiLevel30(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.lel_alert_1,null);
        //  check box
        CheckBox skip = view.findViewById(R.id.skip);
        builder.setView(view);
        builder.setTitle(R.string.apilevel30_alert_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The alert text is a format string filled with the Documents path and the app folder
        // name, preceded by a blank line.
        builder.setMessage(String.format("\n" + context.getString(R.string.apilevel30_alert_text), getLelStoragePath(), context.getString(R.string.folder_name)));
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (skip.isChecked()) {
                    SharedPreferences settings = context.getSharedPreferences(apiLevel30AlertStatus, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(apiLevel30AlertStatus, true);
                    // commit writes the preference synchronously before the listener returns.
                    editor.commit();
                }
            }
        });

        builder.show();
    }

    /**
     * Returns the Documents directory on shared external storage and tries mkdirs when it is
     * missing; the path is returned even if creation fails.
     */
    public static String getLelStoragePath(){
        String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS;

        File saveFile = new File(str);
        if (!saveFile.exists()) { // Create the storage directory if it does not exist
            saveFile.mkdirs();
        }

        return str;
    }

    /**
     * Formats the current time with the given pattern, e.g. PATTERN_STANDER; Locale.ENGLISH keeps
     * month and day names in English whatever the device language is.
     */
    public static String getDateNow(String patternDateTime){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(patternDateTime, Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Registers the receiver of export progress, toasts and dialogs; a later call replaces the
     * earlier one.
     */
    public static void initCallback(ToastCallback callback){
        toastCallback=callback;
    }

    /**
     * Registers the receiver of exported local file paths; a later call replaces the earlier one.
     */
    public static void initShareCallback(ShareCallback callback){
        shareCallback=callback;
    }

    /**
     * Copies a file, or a directory tree recursively, creating missing target directories.
     * imagesCnt[0] is decremented once per copied file, so callers can track remaining files. Any
     * exception, including a failed mkdirs, is logged and stops that branch, so a copy can be left
     * partial.
     */
    public static void copyFileOrDirectory(String fromPath, String toPath, int[] imagesCnt) {
        try {
            File source = new File(fromPath);
            File target = new File(toPath);
            if (source.isDirectory()) {
                String fileListPool[] = source.list();
                int size = fileListPool.length;
                int i = 0;
                File dir = new File(toPath);
                if (!dir.exists()) {
                    if(!dir.mkdirs()){
                        Log.e(LelJNI.DEBUG_TAG, "copyFileOrDirectory, fail dir= " + dir);
                        return;
                    }
                }
                while(i < size) {
                    File finalSource = new File(source, fileListPool[i]);
                    String finalFromPath = finalSource.getPath();
                    // The text after the last '/' is the child's own name, so the target mirrors
                    // the source layout.
                    int subLastIdx = finalFromPath.lastIndexOf("/");
                    String sub = finalFromPath.substring(subLastIdx + 1);
                    String finalTargetPath = target.getPath() + "/" + sub;
                    copyFileOrDirectory(finalFromPath, finalTargetPath, imagesCnt);
                    i += 1;
                }
            } else {
                //To get input and output stream
                try (FileInputStream in = new FileInputStream(source);
                     FileOutputStream out = new FileOutputStream(target)) {
                    FileUtils.copy(in, out);//copy to target directory
                }
                // The count drops only after FileUtils.copy returned without throwing.
                imagesCnt[0] -= 1;
            }
        } catch (Exception e) {
            Log.e(LelJNI.DEBUG_TAG, "copyFileOrDirectory exception: " + e.toString());
        }
    }

    /**
     * Deletes every file in the tree but keeps all directories. listFiles returns null for a path
     * that is not a readable directory, and the resulting exception is only logged.
     */
    public static void deleteFilesOnly(File dir) {
        try {
            File[] children = dir.listFiles();
            int now = 0;
            while(now < children.length){
                if(!children[now].isDirectory()){
                    children[now].delete();
                }
                else{
                    //recursively delete the files in the sub directory
                    deleteFilesOnly(children[now]);
                }
                now += 1;
            }
        } catch (Exception e) {
            Log.e(LelJNI.DEBUG_TAG, "deleteFilesOnly exception: " + e.toString());
        }
    }

    /**
     * Deletes files whose absolute path equals individualFilePath exactly, searching the whole
     * tree even after a match; directories are never removed.
     */
    public static void deleteIndividualFileOnly(File dir, String individualFilePath) {
        try {
            File[] children = dir.listFiles();
            int now = 0;
            while(now < children.length){    //檢查所有檔案是否為需刪除檔案
                if(!children[now].isDirectory()){
                    if(children[now].getAbsolutePath().equals(individualFilePath)){
                        children[now].delete();
                    }
                }else{    //look for the file in the sub directory
                    deleteIndividualFileOnly(children[now], individualFilePath);
                }
                now += 1;
            }
        } catch (Exception e) {
            Log.e(LelJNI.DEBUG_TAG, "deleteFilesOnly exception: " + e.toString());
        }
    }

    /**
     * Adds the file count to counts[0] and the directory count to counts[1] for the whole tree; it
     * adds to existing values, so callers must start with zeros.
     */
    public static void CountFiles(File dir, int[] counts) {
        try {
            File[] children = dir.listFiles();
            int now = 0;
            while(now < children.length){
                if(!children[now].isDirectory()){
                    counts[0] += 1;//This is file
                }
                else{
                    counts[1] += 1;//This is directory
                    CountFiles(children[now], counts);
                }
                now += 1;
            }
        } catch (Exception e) {
            Log.e(LelJNI.DEBUG_TAG, "CountFiles exception: " + e.toString());
        }
    }

    /**
     * Writes all frames of the multi-frame entry at frameStartIdx. Each frame is scaled, its
     * patientData slots are filled and it is passed to LelSetDICOM with a rolling frame index.
     * When the last frame is written, the result is reported and, in custom-path mode, the DICOM
     * and PW files are moved into the picked tree.
     */
    public static void exportMultiFrameDICOM(Context context, Probe m_aUS, PatientModel patientModel, String[] patientData, int frameStartIdx,
                                             boolean swipFirstFrame, String folderName, StringBuilder exportComplete_str){
        String[] imgInfoStr = patientModel.get_pixelSpacing().split(",");
        String[] multiImgPath = patientModel.get_imagePath().split(",");
        String[] frameTimeStr = patientModel.get_time().split(",");
        String[] frameDateStr = patientModel.get_date().split(",");
        String[] SSIDStr = patientModel.get_ssid().split(",");
        String[] frameDurationStr = patientModel.get_frameTime().split(",");
        String[] seriesNumStr = patientModel.get_series().split(",");
        String[] instanceNumStr = patientModel.get_instance().split(",");
        String[] accessionNumStr = patientModel.get_accessionNumber().split(",");
        String[] multiPWInfoPathStr = patientModel.get_pwInfoPath().split(",");

        // Frame paths of this entry; every other per-entry field must have at least as many ';'
        // parts.
        String[] multiFrameMemberArray = multiImgPath[frameStartIdx].split(";");
        // InstanceID runs once per entry, so all frames share one instance number and the mode
        // counter drops by one.
        String instaNumIntStr = InstanceID(seriesNumStr[frameStartIdx].split(";")[0],instanceNumStr) + "";

        for (int arrFrame=0; arrFrame<multiFrameMemberArray.length; arrFrame++) {//各張計算
            String imgInfo = imgInfoStr[frameStartIdx].split(";")[arrFrame];
            String[] imgInfoArray = imgInfo.split("_");

            // With swipFirstFrame each frame takes the next frame's time and date, so those fields
            // need one extra sub-value.
            if(!swipFirstFrame){
                patientData[4] = frameTimeStr[frameStartIdx].split(";")[arrFrame];
                patientData[5] = frameDateStr[frameStartIdx].split(";")[arrFrame];

            }else{
                patientData[4] = frameTimeStr[frameStartIdx].split(";")[arrFrame+1];
                patientData[5] = frameDateStr[frameStartIdx].split(";")[arrFrame+1];
            }

            // Dicom mul and sig same data
            patientData[6] = patientModel.get_sex().substring(0, 1); // sex
            patientData[7] = SSIDStr[frameStartIdx].split(";")[arrFrame]; // ultrasound_machine_number
            patientData[8] = imgInfoArray[0] + "\\" + imgInfoArray[1]; // pixel_spacing
            Bitmap imgFromZoom = readImgFromDir(context, m_aUS, folderName, multiFrameMemberArray[arrFrame]);

            // Target size for the longer side, read from the multiframe_record_size setting, which
            // must be a plain integer.
            int zoomLength = Integer.valueOf(PrefrenceData.getInstance().getMultiFrameSettingFeature("multiframe_record_size"));
            // Width and height come from the entry's first frame and are used for every frame.
            int imgWidth = Integer.valueOf(patientModel.get_columnsNum().split(",")[frameStartIdx].split(";")[0]);
            int imgHeight = Integer.valueOf(patientModel.get_rowsNum().split(",")[frameStartIdx].split(";")[0]);
            // E.g. 800x600 with a target of 400 gives 0.5, so the frame is scaled to 400x300.
            float resize = 0; // scale factor by the longer side
            if(imgWidth > imgHeight){
                resize = (float)(zoomLength) / imgWidth;
            }else{
                resize = (float)(zoomLength) / imgHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(resize, resize);
            // The source region is taken from the stored dimensions, so the decoded bitmap must be
            // at least that large and not null.
            Bitmap scaledBitmap = Bitmap.createBitmap(imgFromZoom, 0, 0, imgWidth, imgHeight, matrix, true);

            // Dicom static data
            patientData[9] = frameDurationStr[frameStartIdx].split(";")[arrFrame]; // frame_time
            patientData[10] = seriesNumStr[frameStartIdx].split(";")[arrFrame]; // series_number
            // The instance number computed once above is reused for every frame.
            patientData[11] = instaNumIntStr; // instance_number
            patientData[12] = accessionNumStr[accessionNumStr.length - 1]; // accession_number
            patientData[13] = patientModel.get_stationName();
            patientData[15] = patientModel.get_referring_physician_name();
            patientData[16] = patientModel.get_referring_record();
            patientData[17] = patientModel.get_indication();
            patientData[18] = patientModel.get_scheduledStationName();
            patientData[19] = patientModel.get_study_description();
            patientData[20] = patientModel.get_performedBy();
            patientData[21] = patientModel.get_middleName();
            patientData[22] = patientModel.get_full_name();
            patientData[23] = patientModel.get_study_instance_uid();
            patientData[24] = patientModel.get_study_id();
            patientData[25] = patientModel.get_specific_character_set();
            patientData[26] = patientModel.get_institutionName();

            String patternMulti = "";
            if(patientData[10].equals("1")){
                patternMulti = "";
            }else if(patientData[10].equals("2")){
                patternMulti = "";
            }else if(patientData[10].equals("3")){
                patternMulti = "";
            }else if(patientData[10].equals("4")){
                patternMulti = "";
            }else{
                patternMulti = "";
            }

            // This path is built from the last frame's date and time, so every frame's PW line is
            // appended to the same text file.
            String multiWritePath = exportMultiDicom(context, frameDateStr[frameStartIdx].split(";")[multiFrameMemberArray.length-1], frameTimeStr[frameStartIdx].split(";")[multiFrameMemberArray.length-1], folderName, "_" + patternMulti);
            // Store sig pw info
            String sigPWInfoStr = exportMultiPWInfo(context, multiPWInfoPathStr[frameStartIdx].split(";")[arrFrame], multiWritePath);

            // Called after the PW path, so dicomName and the DICOM file path both come from the
            // current frame's date and time in slots 5 and 4.
            String multiDicomPath = exportMultiDicom(context, patientData[5], patientData[4], folderName, "_" + patternMulti);
            int idx = 0;

            // Frames 0 to n-2 get indexes 1 to n-1 and the last frame gets 0, e.g. 3 frames give
            // 1, 2, 0, so 0 marks the final frame.
            if(arrFrame==multiFrameMemberArray.length-1) idx=0;
            else idx = arrFrame + 1;
            int status = m_aUS.LelSetDICOM(scaledBitmap, patientData, idx, multiFrameMemberArray.length, multiDicomPath);

            // Reporting and moving files happen only after the final frame.
            if(idx==0){
                if(dicomName.length() > 1){
                    if(status != 1){
                        exportComplete_str.append("(Failed, ErrorCode = ").append(status).append(")");
                    }else{
                        exportComplete_str.append("\n").append(dicomName);

                        // The DICOM file written under the Documents root is copied into the
                        // picked tree and then deleted locally.
                        if(toggleExportCustomPath){
                            try {
                                File dicomFile = new File(multiDicomPath);
                                DocumentFile pickedFile = writeFileToCustomPath(dicomName, folderName.replace(" ","_"), pickedDir, 4, context);
                                copyFileToCustomPathUsingFileChannels(dicomFile, pickedFile, context);
                                dicomFile.delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // multiPWInfoPath was set by the exportMultiPWInfo call for this frame and points
                // at the combined PW text file.
                if (sigPWInfoStr.length() > 1) {
                    exportComplete_str.append("\n").append(sigPWInfoStr);

                    if(toggleExportCustomPath){
                        try {
                            File dicomPWFile = new File(multiPWInfoPath);
                            DocumentFile pickedFile = writeFileToCustomPath(sigPWInfoStr, folderName.replace(" ","_"), pickedDir, 5, context);
                            copyFileToCustomPathUsingFileChannels(dicomPWFile, pickedFile, context);
                            dicomPWFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static String  mappingLangIdFromSys(){
        // Maps the system locale to one of the app's language ids, returning "" when none matches.
        boolean isMappingFound = false;
        // Locale.toString gives text such as "en_US", and the part before the first '_' selects
        // the case below.
        String sysLanIdStr = Locale.getDefault().toString();

        String[] sysLanStr = sysLanIdStr.split("_");

        // Each listed language code selects a fixed id and marks the mapping as found; Chinese
        // picks its id by checking the script part of the locale text.
        switch (sysLanStr[0]){
            case "en":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "de":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "es":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "fr":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "it":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "pt":
                sysLanIdStr = "";
                isMappingFound = true;
                break;
            case "zh":
                if (sysLanIdStr.contains("Hans") || sysLanIdStr.contains("")) {
                    sysLanIdStr = "";
                } else {
                    sysLanIdStr = "";
                }
                isMappingFound = true;
                break;
            default:
                break;
        }

        if (!isMappingFound) {
            // languageOption is read as pairs whose odd indexes hold ids, e.g. {"Label", "ja_JP"}
            // gives the id list {"ja_JP"}.
            String[] temArr = UserSettingsActivity.languageOption;
            String[] nameArr = new String[temArr.length / 2];
            for (int i=0;i<nameArr.length;i++) {
                nameArr[i] = temArr[i * 2 + 1];
            }
            for (int i=0;i<nameArr.length;i++) {
                // Matches ignoring case, or when the locale text contains the id, and takes the
                // id's spelling from the list.
                if (sysLanIdStr.equalsIgnoreCase(nameArr[i]) || sysLanIdStr.contains(nameArr[i])) {
                    sysLanIdStr = nameArr[i];
                    isMappingFound = true;
                    break;
                }
            }
        }

        if(isMappingFound){
            return sysLanIdStr;
        }else{
            return "";
        }
    }

    public static void loadLanguageSetting(Context context, boolean initHomePage) {
        // Applies the saved SETTINGS_LANGUAGE, or the system mapping when none is saved.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String lanIdStr = sp.getString("SETTINGS_LANGUAGE", "");
        Log.d(LelJNI.DEBUG_TAG, "loadLanguageSetting,  lanIdStr= " + lanIdStr
                + ", userLanguageStr= " + userLanguageStr
                + ", isHomePage= " + initHomePage);

        if (lanIdStr.length() <1) {
            lanIdStr = mappingLangIdFromSys();
        }

        // On the home page nothing is done when the language equals the one applied there last,
        // which avoids recreating the activity again.
        if (initHomePage && lanIdStr.equalsIgnoreCase(userLanguageStr)) {
            return;
        }

        // 記下來，在setting後有變才需重開app
        if(initHomePage){
            // Remembers the language applied on the home page for that comparison.
            userLanguageStr = lanIdStr;
        }
        // fromUserSettings is passed as true, so setLocale_lel recreates the activity and the
        // context must be an Activity.
        setLocale_lel(context, lanIdStr, true);
    }

    /**
     * 用來設置當前語系 在語系改變呼叫
     * @param lanIdStr_inputOrNull
     * @param fromUserSettings
     */
    public static void setLocale_lel(Context context, String lanIdStr_inputOrNull, boolean fromUserSettings) {
        // A null or empty id falls back to the saved preference and then to the system mapping.
        String lang = lanIdStr_inputOrNull;

        if (lang == null || lang.length()<1) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            lang = sp.getString("SETTINGS_LANGUAGE", "");
            if(lang.equals("")){
                lang = mappingLangIdFromSys();
            }
        }

        // Stays the empty root locale when the id is not in languageOption.
        Locale myLocale = new Locale("", "");

        String[] tmpArr = UserSettingsActivity.languageOption;
        for (int i=0;i<tmpArr.length / 2;i++) {
            if (lang.equalsIgnoreCase(tmpArr[i * 2 + 1])) {
                // A matching id must have language and country separated by '_', e.g. "ja_JP";
                // without a second part langStr[1] throws.
                String[] langStr = lang.split("_");
                myLocale = new Locale(langStr[0], langStr[1]);
                break;
            }
        }

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        // Keeps a context with the new configuration for getStringCU, while updateConfiguration
        // also changes the resources of the given context.
        mContextLang = context.createConfigurationContext(conf);
        res.updateConfiguration(conf, dm);

        // Recreating the activity reloads its views with the new locale; the cast requires the
        // context to be an Activity.
        if (fromUserSettings) {
            ((Activity) context).recreate();
        }
    }

    /**
     * Looks up the string in the context built by setLocale_lel, so it reflects the chosen
     * language even if the calling context's resources do not.
     */
    public static String getStringCU(int stringId){
        return mContextLang.getText(stringId).toString();
    }

    public static void setExportCustomPermission(Uri uri, Context context){
        Log.d("Dev_tree", "" + uri.toString());
        // Switches all later exports to the picked tree.
        pickedDir = DocumentFile.fromTreeUri(context, uri);
        toggleExportCustomPath = true;

        // Takes a persistable read and write grant so the same tree URI stays usable after the app
        // restarts.
        context.grantUriPermission(context.getPackageName(), uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //持久化權限，之後可用相同的Uri execute file
        context.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Makes sure <picked>/<app folder>/<patientFolder> exists, then creates a file of the MIME
     * type for outputMode: 0 JPEG, 1 PNG, 2 BMP, 3 MP4, 4 DICOM, 5 plain text. It returns null for
     * any other mode or when the patient folder cannot be found after creation.
     */
    public static DocumentFile writeFileToCustomPath(String filename, String patientFolder, DocumentFile pickedDir, int outputMode, Context context){
        boolean boolAppFolderExists = false;
        // The app folder is searched by exact name among direct children of the picked tree.
        DocumentFile[] filesList = pickedDir.listFiles();

        //to see if the app folder exists
        for (DocumentFile file : filesList) {
            if (file.isDirectory()) {
                if (file.getName().equals(context.getString(R.string.folder_name))) {
                    boolAppFolderExists = true;
                }
            }
        }
        if(!boolAppFolderExists){
            pickedDir.createDirectory(context.getString(R.string.folder_name));
        }

        // The tree is listed again after the possible createDirectory so the new folder is found.
        DocumentFile outputFile = null;
        //get app folder based on picked path
        for (DocumentFile file : pickedDir.listFiles()) {
            if (file.isDirectory()) {
                if (!file.getName().equals(context.getString(R.string.folder_name))) continue;

                //to see if the folder of patient exists
                DocumentFile[] filesListRL = file.listFiles();
                boolean boolPatientFolderExists = false;
                for (DocumentFile filePatient : filesListRL) {
                    if (filePatient.isDirectory()) {
                        if (filePatient.getName().equals(patientFolder)) {
                            boolPatientFolderExists = true;
                        }
                    }
                }
                // A missing patient folder is created, then found by listing the app folder again.
                if(!boolPatientFolderExists){
                    file.createDirectory(patientFolder);
                }

                for (DocumentFile fileInPatient : file.listFiles()) {
                    if (fileInPatient.isDirectory()) {
                        if (fileInPatient.getName().equals(patientFolder)) {
                            // A new document is created on each call, even when one with the same
                            // name already exists.
                            switch (outputMode){
                                case 0:
                                    outputFile = fileInPatient.createFile("image/jpeg", filename);
                                    break;
                                case 1:
                                    outputFile = fileInPatient.createFile("image/png", filename);
                                    break;
                                case 2:
                                    outputFile = fileInPatient.createFile("image/bmp", filename);
                                    break;
                                case 3:
                                    outputFile = fileInPatient.createFile("video/mp4", filename);
                                    break;
                                case 4:
                                    outputFile = fileInPatient.createFile("application/dicom", filename);
                                    Log.d("", "application/octet-stream fileName:" + filename);
                                    break;
                                case 5:
                                    outputFile = fileInPatient.createFile("text/plain", filename);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Null tells copyFileToCustomPathUsingFileChannels to throw FileNotFoundException;
        // exportPic uses the result without that check.
        return outputFile;
    }
}
