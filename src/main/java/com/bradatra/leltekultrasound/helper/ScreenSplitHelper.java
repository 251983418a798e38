/*
 * Saves images, text and JSON under a per-patient folder in app storage and reads them back for
 * import. Each export method builds the chain storage path / R.string.folder_name / patientId with
 * spaces turned to underscores / a mode-specific subfolder, creates each level with mkdir, writes
 * one JPEG, text or JSON file, asks the media scanner to index it, and returns the subfolder path.
 * The shared static mFolderType picks the subfolder names, so it must hold the same value for an
 * export and the matching read. The read methods take a browse folder path, rewrite it to the data
 * folder and load the file. They report problems by setting Probe.CannotImport to a string
 * resource id instead of throwing.
 */
package com.bradatra.leltekultrasound.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.R;
import com.bradatra.utils.CommonUtils;
import com.bradatra.utils.Log;
import com.bradatra.viewer.model.Probe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSplitHelper {

    /**
     * Shared by every method here. The export methods treat any value other than 1 as 0, while the
     * read methods have no default case and leave the path unchanged for values other than 0 and
     * 1.
     */
    public static int mFolderType = 0; // 0: Full Screen; 1: Dual Screen

    /**
     * Writes a full-quality JPEG to ImportImage in mode 0 or DualScreenImportImage in mode 1; the
     * read methods later map these names to their data folders. It returns an empty string only
     * when a folder cannot be created. A failed write is only printed, and the folder path is
     * still returned.
     */
    public static String exportBrowsePic(Context context, Bitmap bitmap, String patientId, String fileName) {
        String folderName = CommonUtils.getLelStoragePath();
        File folder = new File(folderName, context.getString(R.string.folder_name));

        // mkdir creates one level only, so each level is checked in turn and the storage root must
        // already exist.
        if ((!folder.exists()) && (!folder.mkdir())) {
            return "";
        }
        // Spaces in the id become underscores, so "A 12" gives the folder "A_12"; a null id throws
        // NullPointerException.
        File patientIdFolder = new File(folder, patientId.replace(" ", "_"));
        if ((!patientIdFolder.exists()) && (!patientIdFolder.mkdir())) {
            return "";
        }
        String extStrFolder;
        switch (mFolderType) {
            case 0:
            default:
                extStrFolder = "ImportImage";
                break;

            case 1:
                extStrFolder = "DualScreenImportImage";
                break;
        }
        File folder_real = new File(patientIdFolder, extStrFolder);
        if ((!folder_real.exists()) && (!folder_real.mkdir())) {
            return "";
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        // An existing file with the same name is truncated and overwritten.
        File file = new File(folder_real, fileName + ".jpg");

        // try-with-resources closes the stream even when compress or the scan broadcast throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            out.flush();
            notifyAlbum(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder_real.getPath();
    }

    /**
     * Same layout as exportBrowsePic, but it writes to ImportImageData (mode 0) or
     * DualScreenImportImageRaw (mode 1), the folders that readImgFromDir maps a browse path to.
     */
    public static String exportImportPic(Context context, Bitmap bitmap, String patientId, String fileName) {
        String folderName = CommonUtils.getLelStoragePath();
        File folder = new File(folderName, context.getString(R.string.folder_name));

        if ((!folder.exists()) && (!folder.mkdir())) {
            return "";
        }
        File patientIdFolder = new File(folder, patientId.replace(" ", "_"));
        if ((!patientIdFolder.exists()) && (!patientIdFolder.mkdir())) {
            return "";
        }
        String extStrFolder;
        switch (mFolderType) {
            case 0:
            default:
                extStrFolder = "ImportImageData";
                break;

            case 1:
                extStrFolder = "DualScreenImportImageRaw";
                break;
        }
        File folder_real = new File(patientIdFolder, extStrFolder);
        if ((!folder_real.exists()) && (!folder_real.mkdir())) {
            return "";
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        File file = new File(folder_real, fileName + ".jpg");

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            out.flush();
            notifyAlbum(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder_real.getPath();
    }

    /**
     * Writes the strings joined with no separator into fileName.txt. readTextFromDir splits on
     * ";", so each entry must end with its own ";". For ["Probe_3;", "Gain_50;"] the file holds
     * "Probe_3;Gain_50;". In mode 0 this shares ImportImageData with the JPEGs from
     * exportImportPic.
     */
    public static String exportImportText(Context context, ArrayList<String> listImportImageText, String patientId, String fileName) {
        String folderName = CommonUtils.getLelStoragePath();
        File folder = new File(folderName, context.getString(R.string.folder_name));

        if ((!folder.exists()) && (!folder.mkdir())) {
            return "";
        }
        File patientIdFolder = new File(folder, patientId.replace(" ", "_"));
        if ((!patientIdFolder.exists()) && (!patientIdFolder.mkdir())) {
            return "";
        }
        String extStrFolder;
        switch (mFolderType) {
            case 0:
            default:
                extStrFolder = "ImportImageData";
                break;

            case 1:
                extStrFolder = "DualScreenImportImageData";
                break;
        }
        File folder_real = new File(patientIdFolder, extStrFolder);
        if ((!folder_real.exists()) && (!folder_real.mkdir())) {
            return "";
        }
        File file = new File(folder_real, fileName + ".txt");

        String WantToWrite = "";
        for (int i = 0; i < listImportImageText.size(); i++) {
            WantToWrite += listImportImageText.get(i);
        }
        // OutputStreamWriter without a charset uses the platform default, which is UTF-8 on
        // Android. Write errors are ignored and the folder path is still returned.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file))) {
            writer.write(WantToWrite);
            // The scan broadcast is sent for the text file as well, not only for images.
            notifyAlbum(context, file);
        } catch (IOException ignored) {

        }
        return folder_real.getPath();
    }

    /**
     * Stores the objects as one JSON array in fileName.json, in list order. readJsonTextFromDir
     * parses it back and checks any element whose "tag" is "ProbeType".
     */
    public static String exportImportJsonText(Context context, ArrayList<JSONObject> listImportImageText, String patientId, String fileName) {
        String folderName = CommonUtils.getLelStoragePath();
        File folder = new File(folderName, context.getString(R.string.folder_name));

        if ((!folder.exists()) && (!folder.mkdir())) {
            return "";
        }
        File patientIdFolder = new File(folder, patientId.replace(" ", "_"));
        if ((!patientIdFolder.exists()) && (!patientIdFolder.mkdir())) {
            return "";
        }
        String extStrFolder;
        switch (mFolderType) {
            case 0:
            default:
                extStrFolder = "ImportImageData";
                break;

            case 1:
                extStrFolder = "DualScreenImportImageData";
                break;
        }
        File folder_real = new File(patientIdFolder, extStrFolder);
        if ((!folder_real.exists()) && (!folder_real.mkdir())) {
            return "";
        }
        File file = new File(folder_real, fileName + ".json");

        JSONArray jArray = new JSONArray();
        for (int i = 0; i < listImportImageText.size(); i++) {
            jArray.put(listImportImageText.get(i));
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file))) {
            writer.write(jArray.toString());
            notifyAlbum(context, file);
        } catch (IOException ignored) {

        }
        return folder_real.getPath();
    }

    /**
     * Writes into RawImagesForResearch_ followed by RSN, so RSN "7" gives RawImagesForResearch_7.
     * Unlike the other exports, mFolderType has no effect here.
     */
    public static String exportRawImage(Context context, Bitmap bitmap, String patientId, String fileName, String RSN) {
        String folderName = CommonUtils.getLelStoragePath();
        File folder = new File(folderName, context.getString(R.string.folder_name));

        if ((!folder.exists()) && (!folder.mkdir())) {
            return "";
        }
        File patientIdFolder = new File(folder, patientId.replace(" ", "_"));
        if ((!patientIdFolder.exists()) && (!patientIdFolder.mkdir())) {
            return "";
        }
        String extStrFolder = "RawImagesForResearch_" + RSN;

        File folder_real = new File(patientIdFolder, extStrFolder);
        if ((!folder_real.exists()) && (!folder_real.mkdir())) {
            return "";
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        File file = new File(folder_real, fileName + ".jpg");

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            out.flush();
            notifyAlbum(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folder_real.getPath();
    }

    /**
     * Maps a browse path to the image data folder and decodes name from it. It returns null when
     * the file is missing (CannotImport set to import_cannot) or when opening it throws
     * (io_exception_jpg). It also returns null when BitmapFactory cannot decode the bytes, and
     * that case sets no flag.
     */
    public static Bitmap readImgFromDir(Context context, Probe probe, String importFilePath, String name) {
        Bitmap mBitmap = null;
        switch (mFolderType) {
            case 0:
                // In mode 0, ".../A_12/ImportImage" becomes ".../A_12/ImportImageData". replace
                // changes every occurrence in the whole path, not just the last folder name.
                if (importFilePath.contains("ImportImage")) {
                    importFilePath = importFilePath.replace("ImportImage", "ImportImageData");
                }
                break;

            case 1:
                // In mode 1, the browse folder maps to DualScreenImportImageRaw, where
                // exportImportPic puts dual-screen images.
                if (importFilePath.contains("DualScreenImportImage")) {
                    importFilePath = importFilePath.replace("DualScreenImportImage",
                            "DualScreenImportImageRaw");
                }
                break;
        }
        if (!(new File(importFilePath + "/" + name)).exists()) {
            // These methods only set the flag and none of them clears it. A caller has to reset
            // Probe.CannotImport before the call to tell a new failure from an earlier one.
            Probe.CannotImport = R.string.import_cannot;
        } else {
            String path = importFilePath + "/" + name;
            try {
                FileInputStream fis = new FileInputStream(path);
                mBitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                Probe.CannotImport = R.string.io_exception_jpg;
            }
        }
        return mBitmap;
    }

    /**
     * Reads name from the text data folder and returns its ";"-separated entries. An empty list
     * means the file was missing or unreadable. A non-empty list can still come back with
     * CannotImport set when the probe check fails.
     */
    public static ArrayList<String> readTextFromDir(Context context, Probe probe, String importFilePath, String name) {
        ArrayList<String> inputText = new ArrayList<>();
        inputText.clear();
        String tmp = null;
        switch (mFolderType) {
            case 0:
                if (importFilePath.contains("ImportImage")) {
                    importFilePath = importFilePath.replace("ImportImage", "ImportImageData");
                }
                break;

            case 1:
                // In mode 1, text maps to DualScreenImportImageData, while images map to
                // DualScreenImportImageRaw.
                if (importFilePath.contains("DualScreenImportImage")) {
                    importFilePath = importFilePath.replace("DualScreenImportImage",
                            "DualScreenImportImageData");
                }
                break;
        }
        if (!(new File(importFilePath + "/" + name)).exists()) {
            Probe.CannotImport = R.string.import_cannot;
        } else {
            String path = importFilePath + "/" + name;
            try (InputStream inputStream = new FileInputStream(path);
                 InputStreamReader inputStreamReader = new InputStreamReader( inputStream );
                 BufferedReader bufferedReader = new BufferedReader( inputStreamReader )) {
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined with nothing between them, so a line break inside the file
                // never starts a new entry.
                while ( ( receiveString = bufferedReader.readLine() ) != null ) {
                    stringBuilder.append(receiveString);
                }
                tmp = stringBuilder.toString();
            } catch (IOException e) {
                Log.d(LelJNI.DEBUG_TAG, "IOException readTextFromDir:" + e.getMessage());
                Probe.CannotImport = R.string.io_exception_txt;
            }
        }
        if (tmp != null) {
            // readLine already dropped the line breaks, so ";" is the only delimiter. The second
            // "_" field of the first entry must parse to the current probe type: for "Probe_3;..."
            // that field is "3". A mismatch, a non-number or a missing field sets CannotImport.
            inputText = new ArrayList<>(Arrays.asList(tmp.split(";")));
            try {
                String[] tmpArrayString = inputText.get(0).split("_");
                if (Integer.parseInt(tmpArrayString[1]) != Probe.getProbeType()) {
                    Probe.CannotImport = R.string.import_cannot;
                }
            } catch (NumberFormatException | IndexOutOfBoundsException ex) {
                Probe.CannotImport = R.string.import_cannot;
            }
        }
        return inputText;
    }

    /**
     * Parses the file as a JSON array and returns its objects. A malformed file yields an empty
     * list with CannotImport set, because the JSONArray constructor throws before any element is
     * added.
     */
    public static ArrayList<JSONObject> readJsonTextFromDir(Context context, Probe probe, String importFilePath, String name) {
        ArrayList<JSONObject> inputText = new ArrayList<>();
        inputText.clear();
        String tmp = null;
        switch (mFolderType) {
            case 0:
                if (importFilePath.contains("ImportImage")) {
                    importFilePath = importFilePath.replace("ImportImage", "ImportImageData");
                }
                break;

            case 1:
                if (importFilePath.contains("DualScreenImportImage")) {
                    importFilePath = importFilePath.replace("DualScreenImportImage",
                            "DualScreenImportImageData");
                }
                break;
        }
        if (!(new File(importFilePath + "/" + name)).exists()) {
            Probe.CannotImport = R.string.import_cannot;
        } else {
            String path = importFilePath + "/" + name;
            try (InputStream inputStream = new FileInputStream(path);
                 InputStreamReader inputStreamReader = new InputStreamReader( inputStream );
                 BufferedReader bufferedReader = new BufferedReader( inputStreamReader )) {
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ( ( receiveString = bufferedReader.readLine() ) != null ) {
                    stringBuilder.append(receiveString);
                }
                tmp = stringBuilder.toString();
            } catch (IOException e) {
                Log.d(LelJNI.DEBUG_TAG, "IOException readTextFromDir:" + e.getMessage());
                Probe.CannotImport = R.string.io_exception_txt;
            }
        }
        if (tmp != null) {
            try {
                JSONArray jArray = new JSONArray(tmp);

                for (int i=0; i < jArray.length(); i++)
                {
                    // Each element is added before it is checked, so a list returned with
                    // CannotImport set still holds the mismatching entry.
                    inputText.add(jArray.getJSONObject(i));
                    try {
                        // "tag" and "value" are cast to String, so the probe type must be stored
                        // as text such as "3", not as a JSON number. An element without "tag"
                        // throws JSONException, which ends the loop, keeps the earlier elements
                        // in the list and sets CannotImport.
                        if (((String) jArray.getJSONObject(i).get("tag")).equals("ProbeType")) {
                            if (Integer.parseInt((String)jArray.getJSONObject(i).get("value")) != Probe.getProbeType()) {
                                Probe.CannotImport = R.string.import_cannot;
                            }
                        }
                    } catch (NumberFormatException ex) {
                        Probe.CannotImport = R.string.import_cannot;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Probe.CannotImport = R.string.import_cannot;
            }
        }
        return inputText;
    }

    public static void notifyAlbum(Context c, File jpg) {
        c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + jpg
                        .getAbsolutePath())));
    }
}
