/*
 * Both public methods pass the bitmap through transform, which scales and then rotates it with a
 * single Matrix. saveBitmapAndInfo returns an annotated mutable copy and writes nothing.
 * saveBitmapAndParameter writes a JPEG named after the current time into the app's files
 * directory, then appends its absolute path to the "image" list kept by PrefrenceData.
 */
package com.bradatra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bradatra.leltekultrasound.R;
import com.bradatra.leltekultrasound.helper.PrefrenceData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Exported and saved images. In both methods, scale multiplies the image size (1 keeps it) and
 * rotate turns it clockwise in quarter turns (0 keeps it).
 */
public class SaveImageNInfo {

    private static Bitmap transform(Bitmap bitmap, int scale, int rotate) {
        Matrix matrix = new Matrix();
        // Scaling comes before rotation, and an odd number of quarter turns swaps width and
        // height. For example, 640x480 with scale 2 and rotate 1 becomes 1280x960, then 960x1280;
        // the filter flag smooths the scaled pixels.
        matrix.postScale(scale, scale);
        matrix.postRotate(90 * rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns a copy of the bitmap with the info text drawn at its top left, or null without a bitmap.
     */
    public Bitmap saveBitmapAndInfo(Context context, String info, int scale, int rotate, Bitmap bitmap) {
        if (bitmap == null) return null;
        // The copy is mutable and ARGB_8888, which Canvas needs in order to draw on it.
        Bitmap bmOut = transform(bitmap, scale, rotate).copy(Bitmap.Config.ARGB_8888, true);
        float textSize = context.getResources().getDimension(R.dimen.export_txt_margin);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // Canvas.drawText takes the baseline as y, so y = textSize keeps the first line inside the
        // top edge, and x = textSize/2 leaves a small left margin.
        new Canvas(bmOut).drawText(info, textSize / 2, textSize, paint);
        return bmOut;
    }

    /**
     * Saves the bitmap as a JPEG in the files dir and records its path.
     */
    public void saveBitmapAndParameter(Context context, int scale, int rotate, Bitmap bitmap) {
        // The timestamp has millisecond precision, so saves made at least a millisecond apart get
        // distinct file names.
        String saveDate = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        File file = new File(context.getFilesDir(), saveDate + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            transform(bitmap, scale, rotate).compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The path is recorded only after the file is written and closed; any exception skips
            // the record and is only logged.
            PrefrenceData.getInstance().saveImage(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("exp", "" + e);
        }
    }
}
