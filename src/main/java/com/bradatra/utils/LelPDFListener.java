/*
 * Listens to a PDF viewer and turns a tap on a QR code into a video link. onTap renders the whole
 * view into a bitmap, and ParseQRBitmap uses ZXing to decode one QR code from it, returning the
 * code's text only if the tap lies inside the code. A result containing http is handed to the host
 * activity. The other callbacks log page changes and errors and record when loading has finished,
 * which IsLoadComplete reports.
 */
package com.bradatra.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.bradatra.leltekultrasound.DeviceConnActivity;
import com.bradatra.leltekultrasound.LelJNI;

public class LelPDFListener implements OnTapListener, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * onTap casts this to DeviceConnActivity, so it must be one.
     */
    private Activity act;

    private PDFView mPDFView;    //PDF
    private boolean IsPDFLoadComplete = false;           //确保PDF 完全加载完成

    public LelPDFListener(Activity act, PDFView pdf){
        this.act = act;
        this.mPDFView = pdf;
    }

    @Override
    public boolean onTap( MotionEvent e )
    {
        // Render the PDF view into a bitmap and look for a QR code link at the tap position
        View v = mPDFView ;
        // The bitmap takes the view's current size, which must be non-zero or createBitmap throws;
        // drawing at origin 0,0 keeps tap coordinates and bitmap pixels in the same space.
        v.measure( 0, 0 );

        Bitmap  bm = Bitmap.createBitmap( v.getWidth(), v.getHeight(),   Bitmap.Config.ARGB_8888);
        Canvas c    = new Canvas( bm );
        v.layout( 0, 0, v.getWidth(), v.getHeight() );
        v.draw( c );

        if( bm != null )
        {
            String url = ParseQRBitmap(bm, e);

            // An empty string, returned when no code is found or the tap falls outside it, fails
            // these checks.
            if(url != null && url.length() > 4 && url.contains("http"))
            {
                ((DeviceConnActivity)act).openYouTubeByURL(url);
            }

        }
        // The bitmap is only needed for decoding, so its pixel memory is freed at once.
        bm.recycle();

        return true;
    }


    @Override
    public void onPageChanged(final int page, final int pageCount) {
        Log.d(LelJNI.DEBUG_TAG, "PDF page: " + page + " / " + pageCount);
    }

    @Override
    public void loadComplete(int nbPages)
    {
        IsPDFLoadComplete = true;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(LelJNI.DEBUG_TAG , "PDF Cannot load page " + page);
    }

    public boolean IsLoadComplete()
    {
        return IsPDFLoadComplete;
    }


    public String ParseQRBitmap(Bitmap bitmap,MotionEvent e){
        final int QRcodeWidth=bitmap.getWidth() , QRcodeHeight=bitmap.getHeight();
        int[] pixels = new int[QRcodeWidth*QRcodeHeight];
        // Pixels are copied row by row with the width as stride, converted to luminance, then
        // binarized with one threshold taken from the whole image's histogram.
        bitmap.getPixels(pixels,0,QRcodeWidth,0,0,QRcodeWidth,QRcodeHeight);
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        GlobalHistogramBinarizer b = new GlobalHistogramBinarizer(source);
        BinaryBitmap bmp = new BinaryBitmap(b );
        try {
            // decode throws when no readable QR code is found, which ends in the catch and an
            // empty string.
            Result res = (new QRCodeReader()).decode(bmp);

            /*
            Return the url only when the user taps inside the QR code.
            The result points are the finder patterns: bottom-left, top-left and top-right
            (a fourth, the alignment pattern, only in larger codes); the tap must lie
            between points 1 and 2 horizontally and between points 1 and 0 vertically.
             */
            float tap_x=e.getX();
            float tap_y=e.getY();
            // The bounds are strict. Example: with points (100,300), (100,100) and (300,100), a
            // tap at (150,200) passes all four comparisons.
            if (tap_x > res.getResultPoints()[1].getX() && tap_x < res.getResultPoints()[2].getX() &&
                    tap_y > res.getResultPoints()[1].getY() && tap_y < res.getResultPoints()[0].getY() )
            {
                Log.d(LelJNI.DEBUG_TAG, "ParseQRBitmap, tap inside !!");
                return res.getText();
            }
            else
            {
                return "";
            }

        }
        catch (Exception e1) {
            Log.e(LelJNI.DEBUG_TAG, "ParseQRBitmap, e= "+e1.toString() );
        }

        return "";
    }
    private boolean IsInterNet()
    {
        ConnectivityManager ConMgr = (ConnectivityManager)act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ConMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||ConMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
            return true;
        else
            return false;
    }


}
