/*
 * Captures on-screen layouts as JPEG files in the app's internal files directory and records what
 * was saved through the PrefrenceData singleton. Image names come from the patient's MRN and name
 * parts plus a timestamp or a caller-supplied suffix. Companion files (.txt, .json, _basemap.jpg)
 * are named by stripping ".jpg" from an image path, so they sit next to the image they belong to.
 * When a patient's identity changes, renameDBPath rebuilds a comma-joined path list for stored
 * entries, and renameExternalDirAndFile renames files under the external patient folder.
 * saveMultiFrameImageWithInfo sets the shared static scale ratio that other code can read
 * afterwards.
 */
package com.bradatra.leltekultrasound.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.R;
import com.bradatra.leltekultrasound.model.MultiFrameData;
import com.bradatra.leltekultrasound.model.PatientModel;
import com.bradatra.utils.CommonUtils;
import com.bradatra.utils.Log;
import com.bradatra.utils.SaveImageNInfo;
import com.bradatra.viewer.model.Probe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    private static Toast mToast;

    /**
     * Used only by saveImageTimeDate: month/day/four-digit year and a 24-hour clock, with English
     * locale so digits and separators do not vary with the device language.
     */
    static SimpleDateFormat fDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    static SimpleDateFormat fTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private static SaveImageNInfo fBBExport = new SaveImageNInfo();
    /**
     * Written on each saveMultiFrameImageWithInfo call. For example, a record size of 512 with a
     * 1024x768 crop gives 512/1024 = 0.5. It holds the last value until the next call.
     */
    public static float ratioForMultiFrameDICOMRecordImageSize = 0f;

    /**
     * Saves the whole uncropped drawing cache of the frame under a name like
     * MRN_last_first_middle_yyyyMMdd_HHmmss.jpg. It then shows a toast and stores the absolute
     * path in PrefrenceData; any failure is only logged.
     */
    public static void saveImage(PatientModel patientModel, final FrameLayout drawingLayout, Context context) {
        drawingLayout.setDrawingCacheEnabled(true);
        drawingLayout.buildDrawingCache();
        Bitmap bitmap = drawingLayout.getDrawingCache();
        try {
            String fileNamePT = patientModel.get_lastName() + "_" + patientModel.get_firstName() + "_" + patientModel.get_middleName();
            if(fileNamePT.length() <= 1){
                fileNamePT = context.getString(R.string.full_name);
            }
            Date date = Calendar.getInstance().getTime();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            final String saveDate = formatter.format(date);


            // Spaces are replaced across the whole name, MRN included, so "A 1" becomes "A_1".
            // renameDBPath and renameExternalDirAndFile rebuild this same prefix to find the files
            // again.
            String fileName = (patientModel.get_MRN() + "_" + fileNamePT + "_" + saveDate).replace(" ", "_") ;
            File myDir = context.getFilesDir();

            File file = new File(myDir, fileName + ".jpg");
            // Try-with-resources closes the stream even when compress throws; quality 100 is the
            // maximum JPEG quality.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Reached only after the file is fully written, so the toast and the stored path never
            // refer to a file that failed to save.
            showToast(context, context.getString(R.string.image_saved));

            PrefrenceData.getInstance().saveImage(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("exp", "" + e);
        }
        finally {
            // Runs whether or not saving failed, releasing the cached bitmap before caching is
            // turned off below.
            drawingLayout.destroyDrawingCache();
        }

        drawingLayout.setDrawingCacheEnabled(false);

    }

    /**
     * Same naming as saveImage, but the caller supplies the trailing part of the name and only a
     * cropped region of the layout is written.
     */
    public static void saveImageWithInfo(PatientModel patientModel, final LinearLayout linearLayout, Context context, int bitmapX, int bitmapY, int bitmapWidth, int bitmapHeight, String newFileName) {
        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        // Copies the cache bitmap so the crop below still has pixels after caching is disabled on
        // the next line.
        Bitmap originBitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.setDrawingCacheEnabled(false);
        // The crop rectangle must lie inside the captured bitmap; otherwise createBitmap throws
        // here, outside the try, and the exception reaches the caller.
        Bitmap croppedBitmap = Bitmap.createBitmap(originBitmap, bitmapX, bitmapY, bitmapWidth, bitmapHeight);
        try {
            String fileNamePT = patientModel.get_lastName() + "_" + patientModel.get_firstName() + "_" + patientModel.get_middleName();
            if(fileNamePT.length() <= 1){
                fileNamePT = context.getString(R.string.full_name);
            }

            // newFileName replaces the timestamp used by saveImage, so saving twice with the same
            // patient and suffix overwrites the same file.
            String fileName = (patientModel.get_MRN() + "_" + fileNamePT + "_" + newFileName).replace(" ", "_") ;
            File myDir = context.getFilesDir();

            File file = new File(myDir, fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);

            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            showToast(context, context.getString(R.string.image_saved));

            PrefrenceData.getInstance().saveImage(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("exp", "" + e);
        }
        finally {
            linearLayout.destroyDrawingCache();
        }
    }

    /**
     * Replaces an existing JPEG at reviewReEditImagePath with a fresh crop of the layout;
     * PrefrenceData is not updated because the path does not change.
     */
    public static void overwriteImageWithInfo(String reviewReEditImagePath, final LinearLayout linearLayout, Context context, int bitmapX, int bitmapY, int bitmapWidth, int bitmapHeight) {

        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        Bitmap originBitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.setDrawingCacheEnabled(false);
        Bitmap croppedBitmap = Bitmap.createBitmap(originBitmap, bitmapX, bitmapY, bitmapWidth, bitmapHeight);
        try {

            File deleteOldFile = new File(reviewReEditImagePath);

            // The new file is written only if the old one was deleted. If the path does not exist
            // or cannot be deleted, nothing is written and no toast is shown.
            if(deleteOldFile.delete()){
                File newFile = new File(reviewReEditImagePath);
                // false opens the stream in truncate mode rather than append mode.
                FileOutputStream out = new FileOutputStream(newFile, false);

                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                showToast(context, context.getString(R.string.image_saved));
            }
        } catch (Exception e) {
            Log.e("exp", "" + e);
        }
        finally {
            linearLayout.destroyDrawingCache();
        }
    }

    /**
     * Crops the layout and scales it so its longer side equals the multiframe record size setting.
     * The frame is saved under a timestamp-only name, and its path, height and width are put into
     * multiFrameData.
     */
    public static void saveMultiFrameImageWithInfo(PatientModel patientModel, MultiFrameData multiFrameData, final LinearLayout linearLayout, Context context, int bitmapX,
                                                   int bitmapY, int bitmapWidth, int bitmapHeight) {

        // Integer.valueOf throws NumberFormatException for a non-numeric setting; this happens
        // before the try, so the caller sees it.
        int multiFrameSettingRecordSize = Integer.valueOf(PrefrenceData.getInstance().getMultiFrameSettingFeature("multiframe_record_size"));

        // The longer side decides the scale, so both sides end up at or below the record size. A
        // 600x900 crop with size 450 gives 450/900 = 0.5, about 300x450.
        if(bitmapWidth > bitmapHeight){
            ratioForMultiFrameDICOMRecordImageSize = (float)multiFrameSettingRecordSize / bitmapWidth;
        }else{
            ratioForMultiFrameDICOMRecordImageSize = (float)multiFrameSettingRecordSize / bitmapHeight;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(ratioForMultiFrameDICOMRecordImageSize, ratioForMultiFrameDICOMRecordImageSize);

        linearLayout.setDrawingCacheEnabled(true);
        linearLayout.buildDrawingCache();
        // Crops and scales in one call; true turns on bilinear filtering so the downscaled frame
        // stays smooth.
        Bitmap resizedbitmap = Bitmap.createBitmap(linearLayout.getDrawingCache(), bitmapX,
                bitmapY, bitmapWidth, bitmapHeight, matrix, true);
        linearLayout.setDrawingCacheEnabled(false);

        try {
            String fileNamePT = patientModel.get_lastName() + "_" + patientModel.get_firstName() + "_" + patientModel.get_middleName();
            if(fileNamePT.length() <= 1){
                fileNamePT = context.getString(R.string.full_name);
            }
            Date date = Calendar.getInstance().getTime();

            // Milliseconds are included so frames captured within the same second still get
            // distinct file names.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH);
            final String saveDate = formatter.format(date);

            String fileName = saveDate.replace(" ", "_");
            File myDir = context.getFilesDir();

            File file = new File(myDir, fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);

            resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Slot 0 holds the file path, slot 4 the scaled height and slot 5 the scaled width,
            // taken from the bitmap actually written.
            multiFrameData.addItem(0, file.getAbsolutePath());
            multiFrameData.addItem(4, String.valueOf(resizedbitmap.getHeight()));
            multiFrameData.addItem(5, String.valueOf(resizedbitmap.getWidth()));
            PrefrenceData.getInstance().saveImage(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("exp", "" + e);
        }
        finally {
            linearLayout.destroyDrawingCache();
        }

    }

    /**
     * Goes through CommonUtils with the short toast duration.
     */
    private static void showToast(Context context, String strToast) {
        CommonUtils.showToast(context, strToast, Toast.LENGTH_SHORT);
    }

    /**
     * save date and time of the given moment
     * @param time time in milliseconds
     */
    public static void saveImageTimeDate(final long time) {
        // One instant produces both strings, so the stored date and time always describe the same
        // moment.
        Date date = new Date(time);
        String strDate = fDate.format(date);
        String strTime = fTime.format(date);
        PrefrenceData.getInstance().saveTime(strTime);
        PrefrenceData.getInstance().saveDate(strDate);
    }

    /**
     * save overwrite date and time
     * @param time formatted time
     * @param date formatted date
     */
    public static void saveImageReEditTimeDate(String time, String date) {
        PrefrenceData.getInstance().saveTime(time);
        PrefrenceData.getInstance().saveDate(date);
    }

    /**
     * Each argument is passed unchanged to its own PrefrenceData entry; no parsing or validation
     * takes place here.
     */
    public static void saveReportData(String measure, String ellipse, String polygon, String bladderRight, String bladderLeft, String Volume, String mVerticalMeasure) {
        PrefrenceData.getInstance().saveMeasureData(measure);
        PrefrenceData.getInstance().saveEllipseData(ellipse);
        PrefrenceData.getInstance().savePolygonData(polygon);
        PrefrenceData.getInstance().saveBladderLeftData(bladderLeft);
        PrefrenceData.getInstance().saveBladderRightData(bladderRight);
        PrefrenceData.getInstance().saveBladderVolume(Volume);
        PrefrenceData.getInstance().saveMVerticalMeasure(mVerticalMeasure);
    }

    public static void savePixelSpacing(String pixelSpacing) {
        PrefrenceData.getInstance().savePixelSpacing(pixelSpacing);
    }

    public static void saveRowAndColumn(String rows, String columns) {
        PrefrenceData.getInstance().saveRowsNum(rows);
        PrefrenceData.getInstance().saveColumnsNum(columns);
    }

    public static void saveSSID(String SSID) {
        PrefrenceData.getInstance().saveSSID(SSID);
    }

    public static void saveFrameTime(String frameTime) { PrefrenceData.getInstance().saveFrameTime(frameTime); }

    public static void saveSeries(String series) { PrefrenceData.getInstance().saveSeries(series); }

    public static void saveAccessionNumber(String accessionNumber) { PrefrenceData.getInstance().saveAccessionNumber(accessionNumber); }

    /**
     * Only PW mode writes data. B, M, C and PD store the marker "N", and any other mode leaves the
     * stored PW info unchanged.
     */
    public static void savePWInfo(Probe.EnumMode emode, String filePath, String PWInfoArrayJSONString) {

        switch (emode) {
            case MODE_PW:

                // The .txt companion comes from the image path, so ".../scan.jpg" gives
                // ".../scan.txt". Every ".jpg" in the path is removed, not only the extension.
                File f = new File(filePath.replace(".jpg","") + ".txt");
                try {
                    // true opens the file in append mode, so a second call for the same image adds
                    // its JSON after the earlier text instead of replacing it.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f, true));

                    outputStreamWriter.write(PWInfoArrayJSONString);
                    outputStreamWriter.close();

                    PrefrenceData.getInstance().savePWInfo(f.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }

                break;
            case MODE_M:
            case MODE_C:
            case MODE_PD:
            case MODE_B:

                // "N" is the value stored in place of a file path when there is no PW companion
                // file.
                PrefrenceData.getInstance().savePWInfo("N");

                break;
            default:
                break;
        }

    }

    /**
     * For a B-mode JPEG, writes the bitmap as a "_basemap.jpg" file next to the image and stores
     * that path. DICOM and the other listed modes store "N" instead.
     */
    public static void saveReviewReEditImage(Probe.EnumMode emode, String filePath, Bitmap bitmap, boolean isDICOM) { //isDICOM = false mean JPEG format
        switch (emode) {
            case MODE_B:
                if(!isDICOM) {
                    try {
                        // ".../scan.jpg" becomes ".../scan_basemap.jpg". renameDBPath checks for a
                        // last underscore part of "basemap.jpg" and keeps three trailing parts for
                        // such names.
                        final File photoFile = new File(filePath.replace(".jpg", "") + "_basemap.jpg");
                        FileOutputStream out = new FileOutputStream(photoFile);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                        PrefrenceData.getInstance().saveReviewReEditImage(photoFile.getAbsolutePath());
                    } catch (IOException e) {
                        Log.e("Exception", "File write failed: " + e.toString());
                    }
                }else{
                    PrefrenceData.getInstance().saveReviewReEditImage("N");
                }
                break;

            case MODE_C:
            case MODE_PD:
            case MODE_PW:
            case MODE_M:
                PrefrenceData.getInstance().saveReviewReEditImage("N");
                break;
            default:
                break;
        }
    }

    /**
     * Only a B-mode JPEG is rewritten, at exactly filePath. The file is written only if deleting
     * the old one succeeds, and PrefrenceData is left as it is.
     */
    public static void overwriteReviewReEditImage(Probe.EnumMode emode, String filePath, Bitmap bitmap, boolean isDICOM) { //isDICOM = true mean DICOM format (here will not overwrite anything for DICOM format)
        switch (emode) {
            case MODE_B:
                try
                {
                    if(!isDICOM) {
                        File deleteOldFile = new File(filePath);

                        if (deleteOldFile.delete()) {

                            File newFile = new File(filePath);
                            FileOutputStream out = new FileOutputStream(newFile);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        }
                    }

                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serialises the JSON objects, in list order, into a ".json" file next to the image and stores
     * its path. DICOM and the non-B modes store "N".
     */
    public static void saveReviewReEditInfo(Probe.EnumMode emode, String filePath, ArrayList<JSONObject> jSONResultArrayList, boolean isDICOM) { //isDICOM = true mean DICOM format (here will not save anything for DICOM format)
        switch (emode) {
            case MODE_B:
                try {
                    if(!isDICOM) {
                        final File f = new File(filePath.replace(".jpg", "") + ".json");

                        // An empty list still produces a file, containing "[]".
                        JSONArray resultArray = new JSONArray();

                        for(int i=0;i < jSONResultArrayList.size();i++){
                            resultArray.put(jSONResultArrayList.get(i));
                        }

                        // Opened without append, so an existing .json file for the same image is
                        // replaced.
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f));

                        outputStreamWriter.write(resultArray.toString());
                        outputStreamWriter.close();

                        PrefrenceData.getInstance().saveReviewReEditInfo(f.getAbsolutePath());
                    }else{
                        PrefrenceData.getInstance().saveReviewReEditInfo("N");
                    }
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }

                break;

            case MODE_C:
            case MODE_PD:
            case MODE_PW:
            case MODE_M:
                PrefrenceData.getInstance().saveReviewReEditInfo("N");
                break;
            default:
                break;
        }
    }

    /**
     * Unlike saveReviewReEditInfo, filePath is used as given, not derived from an image name. The
     * old file must exist and be deleted before the new array is written, and PrefrenceData is not
     * touched.
     */
    public static void overwriteReviewReEditInfo(Probe.EnumMode emode, String filePath, ArrayList<JSONObject> jSONResultArrayList, boolean isDICOM) { //isDICOM = true mean DICOM format (here will not overwrite anything for DICOM format)
        switch (emode) {
            case MODE_B:
                try {

                    if(!isDICOM) {
                        File deleteOldFile = new File(filePath);

                        if (deleteOldFile.delete()) {
                            final File f = new File(filePath);

                            JSONArray resultArray = new JSONArray();

                            for (int i = 0; i < jSONResultArrayList.size(); i++) {
                                resultArray.put(jSONResultArrayList.get(i));
                            }

                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(f));

                            outputStreamWriter.write(resultArray.toString());
                            outputStreamWriter.close();

                        }
                    }

                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Toggles immersive sticky full-screen on the activity's decor view while keeping every other
     * system UI flag as it was.
     */
    public static void setFullScreen(Activity activity, boolean enable) {
        int systemUIFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The three flags are cleared first, so disabling removes them and enabling re-adds them
        // without disturbing unrelated bits.
        systemUIFlag = systemUIFlag & ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (enable) {
            systemUIFlag = systemUIFlag | (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUIFlag);
    }

    /**
     * Passes the frame's current drawing cache to SaveImageNInfo.saveBitmapAndParameter, which
     * does the actual saving.
     */
    public static void saveParameterAndImage (Context context, FrameLayout flViewerOutter) {
        flViewerOutter.setDrawingCacheEnabled(true);
        flViewerOutter.buildDrawingCache();
        Bitmap bitmap = flViewerOutter.getDrawingCache();

        SaveImageNInfo fBBExport = new SaveImageNInfo();

        fBBExport.saveBitmapAndParameter(context, 1, 0,bitmap);

        flViewerOutter.setDrawingCacheEnabled(false);
    }

    /**
     * Returns a new bitmap the size of mBmTmp: mBmTmp is drawn first and bitmapLan is drawn over
     * it. Neither input bitmap is modified.
     */
    public static Bitmap saveBitmapAndBodyMark(Context context, Bitmap bitmapLan, Bitmap mBmTmp) {

        // ARGB_8888 keeps full colour and alpha for the composite.
        Bitmap bmOut = Bitmap.createBitmap(mBmTmp.getWidth(),mBmTmp.getHeight(),Bitmap.Config.ARGB_8888);

        Rect rect_src = new Rect(0,0,mBmTmp.getWidth(), mBmTmp.getHeight());
        Rect rect_dest = new Rect(0,0,mBmTmp.getWidth(), mBmTmp.getHeight());

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
        paint2.setDither(true);

        Canvas canvas = new Canvas(bmOut);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        int height_txt_out_margin = (int)(context.getResources().getDimension(R.dimen.export_txt_margin));
        paint.setTextSize(height_txt_out_margin);

        Point start = new Point();
        start.x = 0;
        start.y =0;

        // body mark is drawn at the bottom-left corner of the image
        canvas.drawBitmap(mBmTmp, rect_src, rect_dest, paint2);
        // With an 800 px tall image and a 100 px tall mark, the mark's top edge is at y = 700. A
        // mark taller than the image starts above the canvas and is clipped.
        canvas.drawBitmap(bitmapLan, 0, (float)(mBmTmp.getHeight()) - bitmapLan.getHeight(), paint2);

        return bmOut;
    }

    /**
     * Both info arrays hold the MRN at index 0 and name parts at 1 to 3. The method renames each
     * listed file whose name still carries the old patient prefix, then returns all entries joined
     * by commas in input order, renamed or not.
     */
    public static String renameDBPath (Context context, ArrayList<String> imagePathListTemp, String[] oldPatientInfoList,String[] newPatientInfoList) {

        // Works on a copy so renamed paths can replace entries while imagePathListTemp keeps the
        // original paths used as rename sources.
        ArrayList<String> imagePathList = new ArrayList<String>(imagePathListTemp);
        String saveInfoNamePT = oldPatientInfoList[1] + "_" + oldPatientInfoList[2] + "_" + oldPatientInfoList[3];

        if(saveInfoNamePT.length() <= 1){
            saveInfoNamePT = context.getString(R.string.full_name);
        }

        // Two old prefixes are built, one with spaces turned into underscores and one as-is, so
        // names saved either way are matched. The leading "/" ties each prefix to the start of a
        // file name.
        String oldFileNameFront = ("/" + oldPatientInfoList[0] + "_" + saveInfoNamePT + "_").replace(" ", "_");
        String oldFileNameReviewFront = ("/" + oldPatientInfoList[0] + "_" + saveInfoNamePT + "_");

        saveInfoNamePT = newPatientInfoList[1] + "_" + newPatientInfoList[2] + "_" + newPatientInfoList[3];

        if(saveInfoNamePT.length() <= 1){
            saveInfoNamePT = context.getString(R.string.full_name);
        }

        String newFileNameFront = ("/" + newPatientInfoList[0] + "_" + saveInfoNamePT + "_").replace(" ", "_");
        String newPathDB = "";

        for(int i=0;i<imagePathList.size();i++) {
            File f1;
            File f2;
            // The prefix is replaced everywhere it occurs in the path. A file is renamed only if
            // the source exists and the target does not; otherwise the entry keeps its old path.
            if(imagePathList.get(i).contains(oldFileNameFront)){
                String newFilePath = imagePathList.get(i).replace(oldFileNameFront, newFileNameFront);
                f1 = new File(imagePathListTemp.get(i)); //old path
                f2 = new File(newFilePath);

                Log.d(LelJNI.DEBUG_TAG, "renameDBPath f1: " + f1.getAbsolutePath());
                Log.d(LelJNI.DEBUG_TAG, "renameDBPath f2: " + f2.getAbsolutePath());
                Log.d(LelJNI.DEBUG_TAG, "renameDBPath f1.exists(): " + f1.exists() + "renameDBPath f2.exists(): " + f2.exists());

                if(f1.exists()) {
                    if (!f2.exists()) {
                        boolean f1Rename = f1.renameTo(f2);

                        if (f1Rename == false) {
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Fail: " + f1);
                        } else {
                            imagePathList.set(i, newFilePath);
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Success: " + f2);
                        }
                    }
                }
            }else if(imagePathList.get(i).contains(oldFileNameReviewFront)){
                // Matches names that still contain spaces; they are renamed to the underscore form
                // of the new prefix.
                String newFilePath = imagePathList.get(i).replace(oldFileNameReviewFront, newFileNameFront);

                f1 = new File(imagePathListTemp.get(i)); //old path
                f2 = new File(newFilePath);

                if(f1.exists()) {
                    if (!f2.exists()) {
                        boolean f1Rename = f1.renameTo(f2);

                        if (f1Rename == false) {
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Fail1: " + f1.getAbsolutePath());
                        } else {
                            imagePathList.set(i, newFilePath);
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Success1: " + f2.getAbsolutePath());
                        }
                    }
                }
            }else if(!imagePathList.get(i).equals("N") && !imagePathListTemp.get(i).contains(";")){
                // keep the trailing date/time part of the file name and put the new patient prefix in front
                File file = new File(imagePathList.get(i));

                // Covers entries whose names do not start with the old prefix. Only the trailing
                // parts after the last underscores survive, so a name needs at least two
                // underscore-separated parts, or three for a basemap name, or indexing fails.
                String[] fileName = file.getName().split("_");
                String DateAndTime;

                // "X_yyyyMMdd_HHmmss_basemap.jpg" keeps "yyyyMMdd_HHmmss_basemap.jpg"; a plain
                // image keeps only "yyyyMMdd_HHmmss.jpg".
                if(fileName[fileName.length - 1].equals("basemap.jpg")){
                    DateAndTime = fileName[fileName.length - 3] + "_" + fileName[fileName.length - 2] + "_" + fileName[fileName.length - 1];
                }else {
                    DateAndTime = fileName[fileName.length - 2] + "_" + fileName[fileName.length - 1];
                }

                String newFileName = newFileNameFront + DateAndTime;
                // getParent has no trailing separator, and newFileNameFront starts with "/", so
                // plain concatenation forms a valid path.
                String newFilePath = file.getParent() + newFileName;
                f1 = new File(imagePathListTemp.get(i)); //old path
                f2 = new File(newFilePath);

                if(f1.exists()) {
                    if (!f2.exists()) {
                        boolean f1Rename = f1.renameTo(f2);

                        if (f1Rename == false) {
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Fail3: " + f1.getAbsolutePath());
                        } else {
                            imagePathList.set(i, newFilePath);
                            Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Success3: " + f2.getAbsolutePath());
                        }
                    }
                }

            }

            Log.d(LelJNI.DEBUG_TAG, "renameDBPath: " + imagePathList.get(i));
            // Builds the comma-separated result without a leading comma; "N" entries and entries
            // left unchanged are included as they are.
            if(newPathDB.length() > 0) {
                newPathDB = newPathDB.concat(",").concat(imagePathList.get(i));
            }else{
                newPathDB = imagePathList.get(i);
            }
        }

        Log.d(LelJNI.DEBUG_TAG, "renameDBPath newPathDB: " + newPathDB);

        return newPathDB;
    }

    /**
     * Renames the files inside the patient's folder under the external storage root to the new
     * patient prefix. Only files are renamed; the folder and its subfolders keep their names.
     * Returns false only when the root or both folder forms are missing.
     */
    public static boolean renameExternalDirAndFile (Context context, String[] oldPatientInfoList,String[] newPatientInfoList) {

        String saveInfoNamePT = oldPatientInfoList[1] + "_" + oldPatientInfoList[2] + "_" + oldPatientInfoList[3];

        if(saveInfoNamePT.length() <= 1){
            saveInfoNamePT = context.getString(R.string.full_name);
        }

        String oldParentName = oldPatientInfoList[0] + "_" + saveInfoNamePT;
        String oldFileNameFront = oldParentName.replace(" ", "_");

        saveInfoNamePT = newPatientInfoList[1] + "_" + newPatientInfoList[2] + "_" + newPatientInfoList[3];

        if(saveInfoNamePT.length() <= 1){
            saveInfoNamePT = context.getString(R.string.full_name);
        }

        String newFileNameFront = (newPatientInfoList[0] + "_" + saveInfoNamePT).replace(" ", "_");

        // The root folder name comes from a string resource under the app's storage path.
        File rootPath = new File(CommonUtils.getLelStoragePath(), context.getString(R.string.folder_name));

        if (!rootPath.exists()) {
            return false;
        } else {
            File dir = new File(rootPath,oldParentName);
            File dirFront = new File(rootPath,oldFileNameFront);

            // The patient folder may exist under the name with spaces or the name with
            // underscores; if neither exists, nothing is renamed.
            if(!dir.exists() && !dirFront.exists()){
                return false;
            }

            // When both forms exist, only the underscore form is processed.
            if(dirFront.exists()){
                filesRename(dirFront, oldParentName, oldFileNameFront, newFileNameFront);
            }else if(dir.exists()){
                filesRename(dir, oldParentName, oldFileNameFront, newFileNameFront);
            }

        }

        // Reports true once a folder was found, even if individual renames failed; those failures
        // are only logged.
        return true;
    }

    /**
     * Walks inputFile depth-first. For each file whose name contains the old prefix, it swaps in
     * the new prefix, trying the underscore form before the form with spaces.
     */
    private static void filesRename(File inputFile, String oldParentName, String oldFileNameFront, String newFileNameFront){
        File[] files = inputFile.listFiles();
        String newFilePath = "";
        File f1 = null, f2 = null;

        for(File f: files) {
            if (!f.isDirectory()) {

                if (f.getName().contains(oldFileNameFront)) {
                    newFilePath = f.getName().replace(oldFileNameFront, newFileNameFront);
                } else if (f.getName().contains(oldParentName)) {
                    newFilePath = f.getName().replace(oldParentName, newFileNameFront);
                }

                f1 = f;
                f2 = new File(f1.getParent(), newFilePath);
                // An existing target is never overwritten; the source is left with its old name.
                if (!f2.exists()) {
                    boolean f1Rename = f1.renameTo(f2);

                    if (f1Rename == false) {
                        Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Fail: " + f1);
                    } else {
                        Log.d(LelJNI.DEBUG_TAG, "renameDBPath Rename Success: " + f2);
                    }
                }

            }else{
                // Subdirectories are searched recursively with the same prefixes, but the
                // directories themselves are not renamed.
                filesRename(f, oldParentName, oldFileNameFront, newFileNameFront);
            }
        }

    }
}
