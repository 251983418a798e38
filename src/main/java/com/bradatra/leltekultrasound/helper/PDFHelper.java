/*
 * Renders the whole content of a NestedScrollView into an A4-proportioned, multi-page PdfDocument
 * and writes it either into a folder tree the user picked through the storage access framework or
 * under a folder in the app's storage path. Three statics are shared: initCallback sets the
 * listener that savePdfFile notifies after every save attempt, and setExportCustomPermission
 * stores the picked tree and switches later saves to it. savePdfFile first stretches the view to
 * wrap its content, then does the drawing and writing in a runnable posted to a Handler on the
 * current thread's looper, so the result arrives later through the callback.
 */
package com.bradatra.leltekultrasound.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;

import com.bradatra.leltekultrasound.R;
import com.bradatra.utils.CommonUtils;
import com.bradatra.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The class to create pdf file from nestedScrollView
 * and save it to the report folder or to a user-picked directory.
 */

public class PDFHelper {
    /**
     * Notified from the posted runnable with a display path; it must be set through initCallback
     * before savePdfFile runs, since both branches call it unconditionally.
     */
    private static PDFCallback pdfCallback;
    /**
     * When true, savePdfFile writes through pickedDirPDF instead of the local storage path.
     */
    public static boolean toggleExportCustomPathPDF = false;
    public static DocumentFile pickedDirPDF = null;

    @SuppressLint("SimpleDateFormat")
    public static void savePdfFile(Context context, NestedScrollView nestedScrollView, String patientID) {
        // hack the nestedScrollView to show all contents
        nestedScrollView.getLayoutParams().height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
        // The width comes from a dimension resource, so the page width, and with it the page
        // height, follow that resource rather than the screen.
        nestedScrollView.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.imageview_width);
        nestedScrollView.requestLayout();

        // save pdf file from view
        new Handler().post(() -> {
            @SuppressLint({"NewApi", "SimpleDateFormat"})
            SimpleDateFormat sdf = new SimpleDateFormat("YYMMdd_HHmm", Locale.ENGLISH);
            PdfDocument pdfDocument = new PdfDocument();
            // Height of the first child, i.e. the full content, which the page loop splits into
            // page-sized slices.
            int contentHeight = nestedScrollView.getChildAt(0).getHeight();
            // A4 page proportion (297 x 210)
            int defaultHeight = nestedScrollView.getWidth() * 297 / 210;
            // Ceiling division: with a width of 1050 px, defaultHeight is 1485, and content of
            // 3000 px is 2 full pages plus 30 px, so 3 pages; content of 0 gives no pages. The
            // width must be non-zero, or defaultHeight is 0 and the modulo throws
            // ArithmeticException.
            int pageCount = contentHeight % defaultHeight != 0 ? contentHeight / defaultHeight + 1 : contentHeight / defaultHeight;
            for (int page = 0; page < pageCount; page++) {
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(nestedScrollView.getWidth(),
                        defaultHeight, 1)
                        .setContentRect(new Rect(0, 0,
                                nestedScrollView.getWidth(),
                                defaultHeight)).create();
                PdfDocument.Page mPage = pdfDocument.startPage(pageInfo);
                Canvas canvas = mPage.getCanvas();
                // shift the view so this page shows its own slice of the content
                canvas.translate(0.0F, -(defaultHeight * page));
                // Draws the whole view onto every page; the page canvas only covers one page, so
                // only the slice moved into view by the translate appears.
                nestedScrollView.draw(canvas);
                pdfDocument.finishPage(mPage);
            }
            // Initialize file path
            String patientIDWithoutSpace = patientID.replace(" ", "_");
            // Only spaces in the patient ID were replaced above; the name becomes
            // <ID>_yyyyMMdd_HHmmss.pdf, so two saves within the same second produce the same name.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            final Date date = Calendar.getInstance().getTime();
            String dateTime = dateFormat.format(date);
            // write the document content
            if (PDFHelper.toggleExportCustomPathPDF) {
                String reportPath = patientIDWithoutSpace + "_" + dateTime + ".pdf";
                // Finds or creates folder_name/<ID> under the picked tree and creates the file
                // there; null means a folder was still not found afterwards.
                DocumentFile reportFile = writeFileToCustomPath(reportPath, patientIDWithoutSpace, PDFHelper.pickedDirPDF, context);
                try {
                    // No file in the picked tree (a folder or the file could not be made).
                    if (reportFile == null) throw new FileNotFoundException(reportPath);
                    // Opens the document URI in write mode through the content resolver, since a
                    // tree document has no plain file path.
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(reportFile.getUri(), "w");
                    FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                    pdfDocument.writeTo(fileOutputStream);
                    fileOutputStream.flush();
                    // The channel force pushes content and metadata to the device before the
                    // channel, stream and descriptor are closed in reverse order of opening.
                    FileChannel fileChannel = fileOutputStream.getChannel();
                    fileChannel.force(true); // File Flush
                    fileChannel.close();
                    fileOutputStream.close();
                    pfd.close();
                    // Shows the URI's path component, which is not a file system path.
                    CommonUtils.showDialogOnly(nestedScrollView.getContext(),
                            context.getString(R.string.report_save)
                                    + "\n" + "/" + reportFile.getUri().getPath());
                } catch (IOException e) {
                    // Any write failure, including the missing-file case above, is shown as a
                    // short toast with the exception message.
                    e.printStackTrace();
                    CommonUtils.showToast(nestedScrollView.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }
                // close the document
                pdfDocument.close();
                // Runs even after a failure in the try block, with a path assembled from the
                // picked folder's name and the folder names rather than taken from reportFile.
                PDFHelper.pdfCallback.onPDFDoneCallback(context.getString(R.string.report_save)
                        + "\n" + "/" + PDFHelper.pickedDirPDF.getName()
                        + "/" + context.getString(R.string.folder_name)
                        + "/" + patientIDWithoutSpace
                        + "/" + reportPath);
            } else {
                // mkdir creates one level only, so the storage path from CommonUtils must already
                // exist; otherwise the directories stay missing and the FileOutputStream below
                // throws FileNotFoundException, caught as an IOException.
                File rootPath = new File(CommonUtils.getLelStoragePath(), context.getString(R.string.folder_name));
                if (!rootPath.exists()) {
                    rootPath.mkdir();
                }
                File dirPath = new File(rootPath, patientIDWithoutSpace);
                if (!dirPath.exists()) {
                    dirPath.mkdir();
                }
                File file = new File(dirPath, patientIDWithoutSpace + "_" + dateTime + ".pdf");
                // write the document content
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fileOutputStream);
                    fileOutputStream.flush();
                    CommonUtils.showDialogOnly(nestedScrollView.getContext(),
                            context.getString(R.string.report_save)
                                    + dirPath + "/" + file.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtils.showToast(nestedScrollView.getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }
                // close the document
                pdfDocument.close();
                // As in the other branch, the callback runs whether or not the write succeeded.
                PDFHelper.pdfCallback.onPDFDoneCallback(dirPath + "/" + file.getName());
            }
        });
    }

    public interface PDFCallback {
        void onPDFDoneCallback(String path);
    }

    /**
     * Convert the pixels to dp
     *
     * @param pixels unit pixels
     * @return the value in dp
     */
    public static int pxToDp(Context context, int pixels) {
        // dp = 160 * px / metricsDpi
        float metricsDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Uses densityDpi, the logical density that dp is defined by. With densityDpi 320 the
        // factor is 2, so 100 px becomes 50 dp.
        return Math.round(pixels / (metricsDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Convert the dp to pixels
     *
     * @param dpi unit dp
     * @return the value in pixels
     */
    public static int dpToPx(Context context, int dpi) {
        // px = dp * metricsDpi / 160
        float metricsDpi = context.getResources().getDisplayMetrics().densityDpi;
        // With densityDpi 320, 50 dp becomes 100 px. Rounding in both directions means a round
        // trip can be off by one.
        return Math.round(dpi * (metricsDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    // Register the callback notified when a pdf has been saved
    public static void initCallback(PDFCallback callback) {
        // Holds a single listener; a later call replaces the earlier one.
        pdfCallback = callback;
    }

    /**
     * Switches later exports to the picked tree and keeps read and write access to it;
     * takePersistableUriPermission keeps that grant across app restarts.
     */
    public static void setExportCustomPermission(Uri uri, Context context) {
        Log.d("Dana_tree", uri.toString() + "");
        pickedDirPDF = DocumentFile.fromTreeUri(context, uri);
        toggleExportCustomPathPDF = true;
        //takeFlags是读取与写出权限，讀 1、写 2
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Walks two levels under dir, folder_name then level1, creating each if absent and listing
     * again to find the created entry, then creates a PDF document named path in the level1
     * folder. It returns null when either folder is still not listed. The loops do not stop at the
     * first match, so with duplicate same-named folders a file is created in each and the last one
     * is returned.
     */
    public static DocumentFile writeFileToCustomPath(String path, String level1, DocumentFile dir, Context context) {
        DocumentFile reportFile = null;
        boolean isExistLelReport = false;
        for (DocumentFile item : dir.listFiles()) {
            if (item.isDirectory() && item.getName().equals(context.getString(R.string.folder_name))) {
                isExistLelReport = true;
            }
        }
        if (!isExistLelReport) {
            // The return value is not used; the next listing of dir is what finds the new folder.
            dir.createDirectory(context.getString(R.string.folder_name));
        }

        for (DocumentFile item : dir.listFiles()) {
            if (item.isDirectory() && item.getName().equals(context.getString(R.string.folder_name))) {
                DocumentFile lelDir = item;
                boolean isExistLel1Report = false;
                for (DocumentFile lelDirItem : lelDir.listFiles()) {
                    if (lelDirItem.isDirectory() && lelDirItem.getName().equals(level1)) {
                        isExistLel1Report = true;
                    }
                }
                if (!isExistLel1Report) {
                    lelDir.createDirectory(level1);
                }

                for (DocumentFile lelDirItem : lelDir.listFiles()) {
                    if (lelDirItem.isDirectory() && lelDirItem.getName().equals(level1)) {
                        // createFile takes a MIME type and a display name; the provider may adjust
                        // the final name, which the dialog later shows through the URI.
                        reportFile = lelDirItem.createFile("application/pdf", path);
                    }
                }
            }
        }
        return reportFile;
    }
}
