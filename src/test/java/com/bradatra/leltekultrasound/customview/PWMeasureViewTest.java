/*
 * Checks the measurements a PW measure view derives from touches by reading back the text it
 * draws. Each test builds a fresh view with the same speed, buffer and frame-rate settings. It
 * starts one kind of measurement, drives it with synthetic touch events through the identity
 * matrix, then draws onto a canvas that records strings instead of pixels. The VTI test also reads
 * the trace from the shared JNI parameter store and writes a result back for the view to display.
 */
package com.bradatra.leltekultrasound.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.utils.CommonId;
import com.bradatra.viewer.model.Probe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * PW and M-mode measurements drawn from touches.
 */
@RunWith(RobolectricTestRunner.class)
public class PWMeasureViewTest {
    /**
     * Identity 3x3 matrix passed with every touch and draw, so the screen coordinates in the tests
     * are the view's own coordinates.
     */
    private static final float[] MAT = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    private PWMeasureView view;

    /** Keeps the texts drawn on it. */
    private static class TextCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();

        /**
         * The backing bitmap has the same 1200 x 600 size that the tests pass to the start
         * methods.
         */
        TextCanvas() {
            super(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the string is kept, so assertions compare the exact formatted text, including
            // decimals and units.
            texts.add(text);
        }
    }

    @Before
    public void setUp() {
        // A new view per test keeps handles, traced points and the M-mode line flags from carrying
        // over between tests.
        view = new PWMeasureView();
        view.init(RuntimeEnvironment.getApplication());
        view.setBaselineY(300);
        view.setPixelSpeedProportion(2);
        view.SetBitmapBufferWidth(888);
        view.SetPWFPS(444);
    }

    private void touch(int action, float x, float y) {
        // Every event uses time 0 and no meta state, and the view maps it through MAT like a real
        // touch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0), MAT);
    }

    /** A quick gesture: press, move by (dx, dy), lift. */
    private void gesture(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // A zero offset sends no MOVE, so gesture(0, 0) is a plain tap that places a point at the
        // origin.
        if (dx != 0 || dy != 0) touch(MotionEvent.ACTION_MOVE, dx, dy);
        touch(MotionEvent.ACTION_UP, dx, dy);
    }

    @Test
    public void j22_heartRateCaliperFollowsTheDraggedHandle() {
        view.SetMode(Probe.EnumMode.MODE_PW);
        view.startMeasure(1200, 600, MAT);
        TextCanvas canvas = new TextCanvas();
        view.onDraw(canvas, MAT, 0.05, 600);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("HR = 360.00 bpm"));
        // press beside handle 2 (x 500), out of the mid ball's reach, and drag it 300 px right
        touch(MotionEvent.ACTION_DOWN, 560, 10);
        touch(MotionEvent.ACTION_MOVE, 860, 10);
        canvas = new TextCanvas();
        view.onDraw(canvas, MAT, 0.05, 600);
        // The pairs fit HR = 60 / T: 60 / 0.67 s gives 90 bpm, and 360 bpm matches T of about 0.17
        // s, so dragging 300 px added 0.5 s, which is 600 px per second under these settings.
        assertTrue(canvas.texts.contains("T = 0.67 s"));
        assertTrue(canvas.texts.contains("HR = 90.00 bpm"));
    }

    @Test
    public void mModeDistancesAndDeleteOfSecondLine() {
        view.SetMode(Probe.EnumMode.MODE_M);
        view.startMeasure(1200, 600, MAT);
        view.SetSecondVerticalMmode(true);
        // move the second line from x 200 to x 700 by its mid ball
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 700, 200);
        touch(MotionEvent.ACTION_UP, 700, 200);
        TextCanvas canvas = new TextCanvas();
        view.onDraw(canvas, MAT, 0.05, 600);
        // Both M-mode lines report the same 5.000 cm text, so it must appear exactly twice.
        assertEquals(2, canvas.texts.stream().filter("Distance 5.000cm"::equals).count());

        // The long press on the moved line, followed by a tap just above it, removes the second
        // vertical line and leaves the first.
        view.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 700, 200, 0), MAT);
        touch(MotionEvent.ACTION_DOWN, 700, 150);
        touch(MotionEvent.ACTION_UP, 700, 150);
        assertFalse(view.GetSecondVerticalMmode());
        assertTrue(view.GetFirstVerticalMmode());
        canvas = new TextCanvas();
        view.onDraw(canvas, MAT, 0.05, 600);
        assertEquals(1, canvas.texts.stream().filter("Distance 5.000cm"::equals).count());
        // The value kept for the report is the remaining line's distance, without the label or
        // unit.
        assertEquals("5.000", view.getReportMVerticalMeasureDistance());
    }

    @Test
    public void pulsatilityIndexFromTracedPoints() {
        view.startPWMeasurePI(1200, 600, MAT);
        gesture(0, 0);
        gesture(100, 0);
        gesture(100, 100);
        TextCanvas canvas = new TextCanvas();
        view.onDrawMeasurePI(canvas, MAT, 0.05);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("PSV: 110.00 cm/s"));
        assertTrue(canvas.texts.contains("D: 60.00 cm/s"));
        assertTrue(canvas.texts.contains("TAV Max: 90.00 cm/s"));
        // PI = (PSV - D) / TAV Max = (110 - 60) / 90 = 0.556, shown rounded to two decimals.
        assertTrue(canvas.texts.contains("PI: 0.56"));
    }

    @Test
    public void resistiveIndexAndEaRatio() {
        view.startPWMeasureRPE(1200, 600, MAT);
        gesture(0, 0);
        gesture(100, 100);
        TextCanvas canvas = new TextCanvas();
        view.onDrawMeasureRPE(canvas, MAT, 0.05);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("RI: 0.45"));
        // Both values fit the same two velocities as the PI test: RI = (110 - 60) / 110 = 0.45 and
        // S/D = 110 / 60 = 1.83.
        assertTrue(canvas.texts.contains("S/D: 1.83"));

        view.startPWMeasureEARatio(1200, 600, MAT);
        gesture(0, 0);
        gesture(100, 0);
        gesture(100, -200);
        canvas = new TextCanvas();
        view.onDrawMeasureEARatio(canvas, MAT, 0.05);
        assertTrue(canvas.texts.toString(), canvas.texts.contains("E/A Ratio: 1.10"));
        // DT covers the 100 px horizontal step; at 600 px per second that is 166.67 ms, and 660
        // cm/s² × 0.16667 s = 110 cm/s is the velocity the slope divides by DT.
        assertTrue(canvas.texts.contains("DT: 166.67 ms"));
        assertTrue(canvas.texts.contains("DT Slope: 660.00 cm/s\u00b2"));
    }

    @Test
    public void vtiTraceHandedToTheDeviceAndValueReadBack() {
        view.startPWMeasureVTI(1200, 600, MAT);
        gesture(0, 0);
        gesture(100, 0);
        LelJNI jni = LelJNI.getJniInstance();
        int point = CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue();
        // The two traced points are written to consecutive parameters starting at the VTI point id
        // and read back as 180 and 80.
        assertEquals(180, jni.LelGetParam(Probe.EnumMode.MODE_PW.getValue(), point), 0);
        assertEquals(80, jni.LelGetParam(Probe.EnumMode.MODE_PW.getValue(), point + 1), 0);
        jni.LelSetParam(0, point, 4.25f);
        TextCanvas canvas = new TextCanvas();
        view.onDrawMeasureVTI(canvas, MAT, 0.05);
        // The drawn VTI text shows the value written to the parameter store, so the view reads its
        // result back rather than computing it.
        assertTrue(canvas.texts.toString(), canvas.texts.contains("VTI: 4.25cm"));
    }
}
