package com.bradatra.leltekultrasound.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.R;
import com.bradatra.utils.CommonId;
import com.bradatra.viewer.model.Probe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance holds the state of every measurement type at once; measureType, set by the start
 * methods, selects the branch onTouchEvent runs, while the draw methods do not check it, so the
 * caller has to call the draw method that matches the started measurement.
 */
public class PWMeasureView {
    private Context _context;
    private DisplayMetrics displayMetrics;
    private Paint paint;
    private Path mPath;
    private Path mPath_v;
    private Path mPath_v2;
    private Path mPathEDT;
    private Paint measurePaint;
    /**
     * Decides which branch ACTION_UP and ACTION_MOVE follow; HR is the caliper measurement drawn
     * by onDraw.
     */
    private PWMeasureViewType measureType;
    /**
     * Static, so shared by all instances; it is fetched in init, which therefore has to run before
     * startPWMeasureVTI or a VTI touch calls into it.
     */
    private static LelJNI lelJni;
    /**
     * Half the canvas height, recorded by each start method; onTouchEvent uses it as eventY in the
     * HR caliper hit tests and drags, while the vertical-line code uses the finger's own y.
     */
    private float canvasInitY;

    /**
     * Builds the paints, the six handle icons and the three mid-point icons. The PlusIcons are
     * added in a fixed order so that list index equals icon id: 0 and 1 wrap the HR calipers
     * point1 and point2, 2 and 3 the ends of the first M-mode vertical line, 4 and 5 the ends of
     * the second; onDraw and onTouchEvent index plusIcons with these ids. The plusIcons list is
     * not cleared here, so a second init on the same instance appends six more icons.
     */
    public void init(Context context) {
        this._context = context;
        textDraw = new Paint();
        textDraw.setColor(Color.GREEN);
        textDraw.setTextSize(25);
        displayMetrics = context.getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
        pwPaint = new Paint();
        pwPaint.setStyle(Paint.Style.FILL);
        pwPaint.setStrokeWidth(0);
        pwPaint.setAntiAlias(true);
        pwPaint.setColor(Color.GREEN);
        pwPaint.setTextSize(20);
        endPoints = new Paint();
        MMiddlePoints = new Paint();


        // These Point objects are handed by reference to the icons built below, so moving an icon
        // with setX or setY moves the point itself.
        point1 = new Point();
        point2 = new Point();
        pointTop1 = new Point();
        pointTop2 = new Point();
        pointBottom1 = new Point();
        pointBottom2 = new Point();
        // M vertical
        point1_v = new Point();
        point2_v = new Point();
        point1_v_left = new Point();
        point1_v_right = new Point();
        point2_v_left = new Point();
        point2_v_right = new Point();

        // Second M mode vertical line
        point1_v2 = new Point();
        point2_v2 = new Point();


        paintDash = new Paint();
        paintDash.setStyle(Paint.Style.STROKE);
        paintDash.setStrokeJoin(Paint.Join.ROUND);
        paintDash.setAntiAlias(true);
        paintDash.setColor(Color.YELLOW);
        paintDash.setStrokeWidth(2);
        // Dashed stroke used only for the E-to-DT guide line in onDrawMeasureEARatio.
        paintDash.setPathEffect(new DashPathEffect(new float[]{5, 10}, 10));

        mPathEDT = new Path();

        timeText = new Paint();
        timeText.setColor(Color.GREEN);
        timeText.setTextSize(25);

        // Ids 0 and 1: the two HR caliper handles, decoded at full size.
        plusIcons.add(new PlusIcons(context, R.drawable.ic_ecllipse_end, point1));
        plusIcons.add(new PlusIcons(context, R.drawable.ic_ecllipse_end, point2));

        // pointMid is kept at the midpoint of point1 and point2 by startMeasure and by every
        // caliper move.
        pointMid = new Point();
        midBall = new AddIconOnEnd(context, R.drawable.ic_ecllipse_end, pointMid, 0);

        mPath = new Path();
        diameter = 0.0f;

        // Ids 2 and 3, the ends of the first vertical line; PlusIcons decodes ids 2 to 5 at half
        // resolution, and ids 4 and 5 below belong to the second line.
        plusIcons.add(new PlusIcons(context, R.drawable.ic_add_raster_yellow, point1_v));
        plusIcons.add(new PlusIcons(context, R.drawable.ic_add_raster_yellow, point2_v));

        pointMid_v = new Point();
        midBall_v = new AddIconOnEnd(context, R.drawable.ic_ecllipse_end_yellow, pointMid_v, 1);

        mPath_v = new Path();

        // Second M mode vertical line balls
        plusIcons.add(new PlusIcons(context, R.drawable.ic_add_raster_magenta, point1_v2));
        plusIcons.add(new PlusIcons(context, R.drawable.ic_add_raster_magenta, point2_v2));

        pointMid_v2 = new Point();
        midBall_v2 = new AddIconOnEnd(context, R.drawable.ic_ecllipse_end_magenta, pointMid_v2, 2);

        mPath_v2 = new Path();


        // 35 dp in pixels; ACTION_MOVE subtracts it from a dragged vertical-line end so that end
        // sits above the finger instead of under it.
        mOffsetY = dip2px(_context, 35);

        // Created only on the first init, so a later init keeps whatever color and style the draw
        // methods last left on it.
        if (measurePaint == null) {
            measurePaint = new Paint();
            measurePaint.setStrokeWidth(3);
            measurePaint.setAntiAlias(true);
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setTextSize(20);
        }
        isShowDashline = false;
        lelJni = LelJNI.getJniInstance();
    }

    /**
     * Places the HR calipers and both M-mode lines from the canvas size, converting screen
     * positions to content with (screen - trans) / scale. Example: canvasWidth 900, scale_x 2 and
     * trans_x 50 give a = 300, point1.x = (300 - 50) / 2 = 125 and point2.x = (400 - 50) / 2 =
     * 175, so the calipers start 100 screen pixels apart at half height.
     */
    public void startMeasure(int canvasWidth, int canvasHeight, float[] mat) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        int a = canvasWidth / 3;
        int b = canvasHeight / 2;
        canvasInitY = canvasHeight / 2;
        // Switches onTouchEvent to the caliper branches; the trace measurement state is left as it
        // was.
        measureType = PWMeasureViewType.HR;
        measure_v_minimum_dist = canvasHeight / 100;
        this.point1.x = (int) ((a - trans_x) / scale_x);
        this.point1.y = (int) ((b - trans_y) / scale_y);
        this.point2.x = (int) ((a + 100 - trans_x) / scale_x);
        this.point2.y = (int) ((b - trans_y) / scale_y);

        this.pointMid.x = (this.point1.x + point2.x) / 2;
        this.pointMid.y = (this.point1.y + point2.y) / 2;
        // The dashed caliper lines run from content y 0 to the content y of the canvas bottom, at
        // each caliper's x; later moves only update their x.
        this.pointTop1.x = this.pointBottom1.x = this.point1.x;
        this.pointTop2.x = this.pointBottom2.x = this.point2.x;
        this.pointTop1.y = this.pointTop2.y = 0;
        this.pointBottom1.y = this.pointBottom2.y = (int) ((canvasHeight - trans_y) / scale_y);

        initY = this.point1.y;
        // CalHeartRate reads canvasWidth, bitmapBuffer_width and the rate given to the setters, so
        // those need their values before this call for T to be meaningful.
        CalHeartRate();


        // M vertical
        int v_1_x = canvasWidth / 6;
        int v_2_x = canvasWidth / 6;
        int v_1_y = canvasHeight / 3;
        int v_2_y = canvasHeight / 3;
        // Both lines start at x = canvasWidth / 6 and span 0.75 to 1.25 of canvasHeight / 3 before
        // the matrix mapping; e.g. height 600 gives ends at 150 and 250 with the mid handle at
        // 200.
        this.point1_v.x = (int) ((v_1_x - trans_x) / scale_x);
        this.point1_v.y = (int) ((v_1_y * 0.75 - trans_y) / scale_y);
        this.point2_v.x = (int) ((v_2_x - trans_x) / scale_x);
        this.point2_v.y = (int) ((v_2_y * 1.25 - trans_y) / scale_y);

        this.pointMid_v.x = this.point1_v.x;
        this.pointMid_v.y = (this.point1_v.y + point2_v.y) / 2;


        // second M vertical
        this.point1_v2.x = (int) ((v_1_x - trans_x) / scale_x);
        // The second line starts exactly on top of the first; it is drawn and hit-tested only
        // after SetSecondVerticalMmode(true).
        this.point1_v2.y = (int) ((v_1_y * 0.75 - trans_y) / scale_y);
        this.point2_v2.x = (int) ((v_2_x - trans_x) / scale_x);
        this.point2_v2.y = (int) ((v_2_y * 1.25 - trans_y) / scale_y);
        this.pointMid_v2.x = this.point1_v2.x;
        this.pointMid_v2.y = (this.point1_v2.y + point2_v2.y) / 2;
    }

    /**
     * Prepares the RI measurement: clears the PI lists and every placed point, parks the cursor at
     * content (80, 80), resets the tap timer and loads the marker and cursor bitmaps the first
     * time any start method needs them.
     */
    public void startPWMeasureRPE(int canvasWidth, int canvasHeight, float[] mat) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        canvasInitY = canvasHeight / 2;
        touchDownTime = 0;
        measureType = PWMeasureViewType.RI;

        // The lists are created on first use and afterwards cleared instead of replaced.
        if (piMeasureFirstPoints == null) {
            piMeasureFirstPoints = new ArrayList<>();
        }

        if (piMeasureSecondPoints == null) {
            piMeasureSecondPoints = new ArrayList<>();
        }
        piMeasureSecondPoints.clear();
        piMeasureFirstPoints.clear();

        // The PI and RI points are reset together, so switching between the two measurements
        // always starts from nothing placed.
        piMeasureStartPoint = null;
        measurePSPoint = null;
        piMeasureDPoint = null;
        riMeasureEDPoint = null;

        // The cursor starts at a fixed content position; taps in ACTION_UP act on it, not on where
        // the finger lands.
        measureMousePoint = new PointF(80,80);

        //region load icon
        if (greenPointIcon == null) {
            // greenPointIcon doubles as the loaded flag for all four marker bitmaps, so whichever
            // start method loads them first fixes their tints for the life of the instance;
            // startPWMeasureEARatio tints the green one with Color.GREEN, the PI and RI start
            // methods with a parsed hex value.
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pw_measure_pointer);
            Matrix matrix = new Matrix();
            matrix.postScale(0.35f, 0.28f);
            // Scales the pointer bitmap by the matrix factors with filtering; the white marker is
            // this scaled copy itself and the other three are recoloured copies made by
            // tintBitmap.
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.whitePointIcon = resizedBitmap;
            this.greenPointIcon = tintBitmap(resizedBitmap, Color.parseColor("#503B8A"));
            this.bluePointIcon = tintBitmap(resizedBitmap, Color.parseColor("#226D0A"));
            this.yellowPointIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }

        // mouseIcon is the loaded flag for both cursor bitmaps; the yellow copy is drawn while a
        // finger is down.
        if (mouseIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.mouse_cursor);
            Matrix matrix = new Matrix();
            matrix.postScale(0.15f, 0.120000005f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.mouseIcon = resizedBitmap;

            this.mousePressIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }
        //endregion
    }

    /**
     * Same reset and bitmap loading as startPWMeasureRPE, but measureType becomes PI and
     * touchDownTime is not reset here.
     */
    public void startPWMeasurePI(int canvasWidth, int canvasHeight, float[] mat) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        canvasInitY = canvasHeight / 2;
        measureType = PWMeasureViewType.PI;

        if (piMeasureFirstPoints == null) {
            piMeasureFirstPoints = new ArrayList<>();
        }

        if (piMeasureSecondPoints == null) {
            piMeasureSecondPoints = new ArrayList<>();
        }
        piMeasureSecondPoints.clear();
        piMeasureFirstPoints.clear();

        // Clearing the start point matters because ACTION_UP places a new start on the next tap
        // only while it is null.
        piMeasureStartPoint = null;
        measurePSPoint = null;
        piMeasureDPoint = null;
        riMeasureEDPoint = null;

        measureMousePoint = new PointF(80,80);

        //region load icon
        if (greenPointIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pw_measure_pointer);
            Matrix matrix = new Matrix();
            matrix.postScale(0.35f, 0.28f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.whitePointIcon = resizedBitmap;
            this.greenPointIcon = tintBitmap(resizedBitmap, Color.parseColor("#503B8A"));
            this.bluePointIcon = tintBitmap(resizedBitmap, Color.parseColor("#226D0A"));
            this.yellowPointIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }

        if (mouseIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.mouse_cursor);
            Matrix matrix = new Matrix();
            matrix.postScale(0.15f, 0.120000005f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.mouseIcon = resizedBitmap;

            this.mousePressIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }
        //endregion
    }

    /**
     * Prepares the VTI trace: hands the canvas size to the native layer, clears the local and
     * native trace state, parks the cursor and loads the cursor and point bitmaps once per
     * instance.
     */
    public void startPWMeasureVTI(int canvasWidth, int canvasHeight, float[] mat) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        canvasInitY = canvasHeight / 2;

        // Sent as the pair {width, height} under the PW mode id and the VTI_ENV parameter id.
        float[] params = {canvasWidth, canvasHeight};

        lelJni.LelSetParamArray(Probe.EnumMode.MODE_PW.getValue(), CommonId.ParamId.PARAM_PW_MEASURE_VTI_ENV.getValue(), params);

        measureType = PWMeasureViewType.VTI;
        touchDownTime = 0;
        vtiMeasureStartPoint = null;
        vtiMeasureEndPoint = null;

        if (vtiMeasurePoints == null) {
            vtiMeasurePoints = new ArrayList<>();
        }

        vtiMeasurePoints.clear();
        // The same zeroing call onTouchEvent makes when a tap or a leftward move clears the trace.
        lelJni.LelSetParam(0, CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue(), 0.f);
        measureMousePoint = new PointF(80,80);

        //region load icon
        if (mouseIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.mouse_cursor);
            Matrix matrix = new Matrix();
            matrix.postScale(0.15f, 0.120000005f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.mouseIcon = resizedBitmap;
            this.mousePressIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }

        // The yellow point icon marks both the start and the end of the VTI trace.
        if (pointIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.measure_point);
            Matrix matrix = new Matrix();
            matrix.postScale(0.1f, 0.080000006f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.pointIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }

        //endregion
    }

    /**
     * Prepares the E/A measurement: clears the E, DT and A points, resets the tap timer, parks the
     * cursor and loads the bitmaps if no earlier start method has.
     */
    public void startPWMeasureEARatio(int canvasWidth, int canvasHeight, float[] mat) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;

        canvasInitY = canvasHeight / 2;
        touchDownTime = 0;
        measureType = PWMeasureViewType.EA_RATIO;

        EARatioMeasureStartPoint = null;
        measureDTPoint = null;
        EARatioMeasureAPoint = null;

        measureMousePoint = new PointF(80,80);

        //region load icon
        if (greenPointIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pw_measure_pointer);
            Matrix matrix = new Matrix();
            matrix.postScale(0.35f, 0.28f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.whitePointIcon = resizedBitmap;
            this.greenPointIcon = tintBitmap(resizedBitmap, Color.GREEN);
            this.bluePointIcon = tintBitmap(resizedBitmap, Color.parseColor("#226D0A"));
            this.yellowPointIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }

        if (mouseIcon == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.mouse_cursor);
            Matrix matrix = new Matrix();
            matrix.postScale(0.15f, 0.120000005f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.mouseIcon = resizedBitmap;

            this.mousePressIcon = tintBitmap(resizedBitmap, Color.YELLOW);
        }
        //endregion
    }

    /**
     * Maps a content-space location to the screen as location * scale + trans and draws the icon
     * there; a null location draws nothing. The icon itself has to be non-null whenever the
     * location is, because icon.equals is called on it, so the matching start method must have
     * loaded the bitmaps.
     */
    void drawIcon(Canvas canvas, Bitmap icon, PointF location, float scale_x, float scale_y, float trans_x, float trans_y){
        if (location != null) {
            float scaledX = location.x * scale_x + trans_x;
            float scaledY = location.y * scale_y + trans_y;

            // the mouse cursor is anchored at its top-left corner, other icons at their center
            boolean isMouse = icon.equals(mouseIcon) || icon.equals(mousePressIcon);
            canvas.drawBitmap(icon, scaledX - (isMouse ? 0 : icon.getWidth() / 2.0f),
                    scaledY - (isMouse ? 0 : icon.getHeight() / 2.0f), measurePaint);
        }
    }
    /**
     * Returns a new bitmap of the same size and config filled with one color: with SRC_IN the
     * filter color takes each source pixel's alpha, so the marker's shape survives while its own
     * colors are replaced. A null bitmap returns null.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Draws the PI trace, its markers and labels, and the result rows. The trace runs start point,
     * first trace, PSV point, second trace, D point. Each velocity is the signed offset from
     * baselineY divided by pixelSpeedProportion, with the sign flipped when isReverse is set.
     */
    public void onDrawMeasurePI(Canvas canvas, float[] mat, double timeScale_mmpsec) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];


        //region draw ps to d line

        if (!piMeasureFirstPoints.isEmpty()) {
            // A non-empty first list implies a start point, because ACTION_MOVE records trace
            // points only after the start tap; the path uses whatever color and style the previous
            // draw left on measurePaint.
            Path temp = new Path();
            temp.reset();
            temp.moveTo(this.piMeasureStartPoint.x * scale_x + trans_x, this.piMeasureStartPoint.y * scale_y + trans_y);
            for (int i = 0; i < piMeasureFirstPoints.size(); i++) {
                PointF point = piMeasureFirstPoints.get(i);
                temp.lineTo(point.x * scale_x + trans_x, point.y * scale_y + trans_y);
            }

            if (measurePSPoint != null) {
                temp.lineTo(measurePSPoint.x * scale_x + trans_x, measurePSPoint.y * scale_y  + trans_y);
            }


            if (!piMeasureSecondPoints.isEmpty()) {
                for (int i = 0; i < piMeasureSecondPoints.size(); i++){
                    PointF point = piMeasureSecondPoints.get(i);
                    temp.lineTo(point.x * scale_x + trans_x, point.y * scale_y  + trans_y);
                }

                if (piMeasureDPoint != null) {
                    temp.lineTo(piMeasureDPoint.x * scale_x + trans_x, piMeasureDPoint.y * scale_y  + trans_y);
                }
            }

            canvas.drawPath(temp, measurePaint);
        }



        //region draw icon

        drawIcon(canvas, whitePointIcon, piMeasureStartPoint, scale_x, scale_y, trans_x, trans_y);
        // Start, PSV and D use the white, green and blue markers; the cursor switches to its
        // yellow copy while a finger is down.
        drawIcon(canvas, greenPointIcon, measurePSPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, bluePointIcon, piMeasureDPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isPressMouse ? mousePressIcon : mouseIcon, measureMousePoint, scale_x, scale_y, trans_x, trans_y);

        //endregion

        //region draw notice text
        measurePaint.setColor(Color.WHITE);
        measurePaint.setStyle(Paint.Style.FILL);


        // Until the start point exists its label trails the cursor, telling the user what the next
        // tap will place.
        if (piMeasureStartPoint == null) {
            canvas.drawText("EDV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
        } else {
            canvas.drawText("EDV", (piMeasureStartPoint.x + 3)  * scale_x + trans_x, (piMeasureStartPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        // The hint for the next point appears only when the cursor is more than 40 content units
        // from the last placed point, so it does not sit on that point's own label; e.g. cursor
        // (130, 80) and start (100, 80) are 30 apart and show no hint.
        if (piMeasureStartPoint != null && measurePSPoint == null) {
            double dist = Math.sqrt((measureMousePoint.x - piMeasureStartPoint.x) * (measureMousePoint.x - piMeasureStartPoint.x) + (measureMousePoint.y - piMeasureStartPoint.y) * (measureMousePoint.y - piMeasureStartPoint.y));
            if ( dist > 40) {
                canvas.drawText("PSV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
            }
        } else if (measurePSPoint != null && piMeasureDPoint == null) {
            double dist = Math.sqrt((measureMousePoint.x - measurePSPoint.x) * (measureMousePoint.x - measurePSPoint.x) + (measureMousePoint.y - measurePSPoint.y) * (measureMousePoint.y - measurePSPoint.y));
            if ( dist > 40) {
                canvas.drawText("D", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
            }
        }

        if (measurePSPoint != null) {
            canvas.drawText("PSV", (measurePSPoint.x + 3)  * scale_x + trans_x, (measurePSPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        if (piMeasureDPoint != null) {
            canvas.drawText("D", (piMeasureDPoint.x + 3)  * scale_x + trans_x, (piMeasureDPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        //endregion

        //region cal PI
        measurePaint.setColor(Color.YELLOW);
        measurePaint.setStyle(Paint.Style.STROKE);
        Float psv = null;
        Float d_velocity = null;
        // Example: baselineY 300, PSV point y 180 and pixelSpeedProportion 2 give (300 - 180) / 2
        // = 60 cm/s; with isReverse set the result is -60.
        if (measurePSPoint != null) {
            if (isReverse) {
                psv = measurePSPoint.y - baselineY;
            } else {
                psv = baselineY - measurePSPoint.y;
            }

            psv /= pixelSpeedProportion;
        }

        if (piMeasureDPoint != null) {
            if (isReverse) {
                d_velocity = piMeasureDPoint.y - baselineY;
            } else {
                d_velocity = baselineY - piMeasureDPoint.y;
            }

            d_velocity /= pixelSpeedProportion;
        }

        Float ri = 0F;
        Float tav_max = null;
        Float vfm_max = null;
        Float pi = null;

        // All of PSV, D and both traces are required, so PI, TAV Max and VFM Max stay blank until
        // the D point is placed.
        if (measurePSPoint != null && piMeasureDPoint != null && !piMeasureFirstPoints.isEmpty() && !piMeasureSecondPoints.isEmpty() && psv != null && d_velocity != null) {
            // TAV Max is the mean height of every trace point plus the start, PSV and D points,
            // converted like the velocities; n counts both lists plus those three points, so lists
            // of 4 and 3 points give n = 10.
            float midPointY = 0;

            for (PointF point : piMeasureFirstPoints) {
                midPointY += point.y;
            }
            for (PointF point : piMeasureSecondPoints) {
                midPointY += point.y;
            }
            midPointY += piMeasureStartPoint.y;
            midPointY += measurePSPoint.y;
            midPointY += piMeasureDPoint.y;

            int n = piMeasureFirstPoints.size() + piMeasureSecondPoints.size();
            n += 3;
            midPointY /= n;
            if (isReverse) {
                tav_max = midPointY - baselineY;
            } else {
                tav_max = baselineY - midPointY;
            }
            tav_max /= pixelSpeedProportion;

            // PI = |PSV - D| / TAV Max; e.g. 60, 20 and 32 give 1.25. If the mean lies on the
            // baseline, tav_max is 0 and the value prints as Infinity or NaN.
            pi = Math.abs((psv - d_velocity) / tav_max);

            // Diameter enters squared, so with diameter 0 VFM Max prints 0.00; e.g. TAV 20 and
            // diameter 0.6 give 20 × 0.36 × π × 15 ≈ 339.29 ml/min.
            vfm_max = tav_max * diameter * diameter * (float) Math.PI * 15;
        }

        // Cross-section area π d² / 4, about 0.28 cm² for diameter 0.6. Diam is shown as diameter
        // × 10 with a mm label, so 0.6 prints 6.00 mm; a zero diameter leaves both fields blank.
        Float S = diameter*diameter*(float) Math.PI/4;

        // Results sit on two rows, 20 and 40 px above the canvas bottom, at fifths of the canvas
        // width.
        canvas.drawText("PSV: " + (psv == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s", psv)), canvasWidth * 1 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("D: " + (d_velocity == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s", d_velocity)), canvasWidth * 2 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("PI: " + (pi == null ? "" : String.format(Locale.ENGLISH, "%.2f", pi)), canvasWidth * 3 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("TAV Max: " + (tav_max == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s", tav_max)), canvasWidth * 4 / 5 , canvasHeight - 20, pwPaint);


        canvas.drawText("VFM Max: " + (vfm_max == null ? "" : String.format(Locale.ENGLISH, "%.2f ml/min", vfm_max)), canvasWidth * 4 / 5 , canvasHeight - 40, pwPaint);
        canvas.drawText("Diam: " + (diameter == 0 ? "" : String.format(Locale.ENGLISH, "%.2f mm", diameter * 10)), canvasWidth * 3 / 5 , canvasHeight - 40, pwPaint);
        canvas.drawText("Area: " + (S == 0 ? "" : String.format(Locale.ENGLISH, "%.2f cm" + '\u00b2' , S)), canvasWidth * 2 / 5 , canvasHeight - 40, pwPaint);

        //endregion
    }

    /**
     * Draws the VTI trace from the start point through the recorded points to the end point, its
     * markers and labels, and, once start, trace and end all exist, the VTI value read back from
     * the native layer.
     */
    public void onDrawMeasureVTI(Canvas canvas, float[] mat, double timeScale_mmpsec) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];


        //region draw trace line

        if (!vtiMeasurePoints.isEmpty()) {
            // A non-empty list implies vtiMeasureStartPoint is set, since ACTION_MOVE records
            // points only after the start tap.
            Path temp = new Path();
            temp.reset();
            temp.moveTo(this.vtiMeasureStartPoint.x * scale_x + trans_x, this.vtiMeasureStartPoint.y * scale_y + trans_y);
            for (int i = 0; i < vtiMeasurePoints.size(); i++) {
                PointF point = vtiMeasurePoints.get(i);
                temp.lineTo(point.x * scale_x + trans_x, point.y * scale_y + trans_y);
            }

            if (vtiMeasureEndPoint != null) {
                temp.lineTo(vtiMeasureEndPoint.x * scale_x + trans_x, vtiMeasureEndPoint.y * scale_y  + trans_y);
            }

            canvas.drawPath(temp, measurePaint);
        }


        //region draw icon

        measurePaint.setColor(Color.parseColor("#FC92AF"));

        // Start and end share the same point icon; the color set just above is replaced by white
        // before the labels.
        drawIcon(canvas, pointIcon, vtiMeasureStartPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, pointIcon, vtiMeasureEndPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isPressMouse ? mousePressIcon : mouseIcon, measureMousePoint, scale_x, scale_y, trans_x, trans_y);

        //endregion

        //region draw notice text
        measurePaint.setColor(Color.WHITE);
        measurePaint.setStyle(Paint.Style.FILL);


        // The start marker, the end marker and the cursor hint all carry the same label text.
        if (vtiMeasureStartPoint == null) {
            canvas.drawText("EDV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
        } else {
            canvas.drawText("EDV", (vtiMeasureStartPoint.x + 3)  * scale_x + trans_x, (vtiMeasureStartPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        // The cursor hint is drawn only while the end is missing and the cursor is more than 40
        // content units from the start.
        if (vtiMeasureEndPoint == null) {
            if (vtiMeasureStartPoint != null) {
                double dist = Math.sqrt((measureMousePoint.x - vtiMeasureStartPoint.x) * (measureMousePoint.x - vtiMeasureStartPoint.x) + (measureMousePoint.y - vtiMeasureStartPoint.y) * (measureMousePoint.y - vtiMeasureStartPoint.y));

                if ( dist > 40) {
                    canvas.drawText("EDV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
                }
            }
        }


        if (vtiMeasureEndPoint != null) {
            canvas.drawText("EDV", (vtiMeasureEndPoint.x + 3)  * scale_x + trans_x, (vtiMeasureEndPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        //endregion

        //region cal VTI
        measurePaint.setColor(Color.YELLOW);
        measurePaint.setStyle(Paint.Style.STROKE);
        // The value is read from the native VTI point parameter only when start, at least one
        // trace point and end all exist; a null result leaves it blank.
        if (vtiMeasureStartPoint != null) {
            if (!vtiMeasurePoints.isEmpty()) {
                if (vtiMeasureEndPoint != null) {
                    Float tav_max = lelJni.LelGetParam(0, CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue());
                    canvas.drawText( "VTI: " + (tav_max == null ? "" : String.format(Locale.ENGLISH, "%.2fcm", tav_max)), canvasWidth / 2, canvasHeight - 20, pwPaint);
                }
            }
        }
        //endregion
    }

    /**
     * Draws the RI markers, labels and results: PSV and EDV heights become velocities as in the PI
     * view, then RI = |PSV - EDV| / PSV and S/D = |PSV / EDV|. A selected point is drawn with the
     * yellow marker so the user sees which point the cursor drag will carry.
     */
    public void onDrawMeasureRPE(Canvas canvas, float[] mat, double timeScale_mmpsec) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];


        //region draw icon

        drawIcon(canvas, isSelectedPSPoint ? yellowPointIcon : greenPointIcon, measurePSPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isSelectedEDPoint ? yellowPointIcon : bluePointIcon, riMeasureEDPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isPressMouse ? mousePressIcon : mouseIcon, measureMousePoint, scale_x, scale_y, trans_x, trans_y);

        //endregion

        //region draw notice text
        measurePaint.setColor(Color.WHITE);
        measurePaint.setStyle(Paint.Style.FILL);


        // Before PSV is placed its label trails the cursor.
        if (measurePSPoint != null) {
            canvas.drawText("PSV", (measurePSPoint.x + 3)  * scale_x + trans_x, (measurePSPoint.y - 5)  * scale_y + trans_y, measurePaint);
        } else {
            canvas.drawText("PSV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 2) * scale_y + trans_y, measurePaint);
        }


        if (riMeasureEDPoint != null) {
            canvas.drawText("EDV", (riMeasureEDPoint.x + 3)  * scale_x + trans_x, (riMeasureEDPoint.y - 5)  * scale_y + trans_y, measurePaint);
        } else if (measurePSPoint != null) {
            double dist = Math.sqrt((measureMousePoint.x - measurePSPoint.x) * (measureMousePoint.x - measurePSPoint.x) + (measureMousePoint.y - measurePSPoint.y) * (measureMousePoint.y - measurePSPoint.y));

            if ( dist > 40) {
                canvas.drawText("EDV", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 2) * scale_y + trans_y, measurePaint);
            }
        }


        //endregion

        //region cal RI
        measurePaint.setColor(Color.YELLOW);
        measurePaint.setStyle(Paint.Style.STROKE);
        Float psv = null;
        Float edv = null;
        if (measurePSPoint != null) {
            if (isReverse) {
                psv = measurePSPoint.y - baselineY;
            } else {
                psv = baselineY - measurePSPoint.y;
            }

            psv /= pixelSpeedProportion;
        }

        if (riMeasureEDPoint != null) {
            if (isReverse) {
                edv = riMeasureEDPoint.y - baselineY;
            } else {
                edv = baselineY - riMeasureEDPoint.y;
            }

            edv /= pixelSpeedProportion;
        }

        Float ri = null;
        Float sd = null;
        // Nothing is written to the results row until PSV exists.
        if (psv == null) {
            return;
        }
        // Example: PSV 80 and EDV 20 give RI 0.75 and S/D 4.00; EDV 0 makes S/D print Infinity,
        // and PSV 0 makes RI print Infinity or NaN.
        if (edv != null) {
            ri = Math.abs((psv - edv) / psv);
            sd = Math.abs(psv / edv);
        }

        canvas.drawText("PSV: " + (psv == null ? "" : String.format(Locale.ENGLISH, "%.2fcm/s", psv)), canvasWidth * 1 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("EDV: " + (edv == null ? "" : String.format(Locale.ENGLISH, "%.2fcm/s", edv)), canvasWidth * 2 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("S/D: " + (sd == null ? "" : String.format(Locale.ENGLISH, "%.2f", sd)), canvasWidth * 3 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("RI: " + (ri == null ? "" : String.format(Locale.ENGLISH, "%.2f", ri)), canvasWidth * 4 / 5 , canvasHeight - 20, pwPaint);
        //endregion

    }

    /**
     * Draws the E, DT and A markers and labels, a dashed guide from E to the cursor until DT is
     * placed and from E to DT afterwards, and the E/A and deceleration results. A selected point
     * is shown with the blue marker.
     */
    public void onDrawMeasureEARatio(Canvas canvas, float[] mat, double timeScale_mmpsec) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];

        //region draw icon

        drawIcon(canvas, isSelectedEPoint ? bluePointIcon : greenPointIcon, EARatioMeasureStartPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isSelectedDTPoint ? bluePointIcon: yellowPointIcon, measureDTPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isSelectedAPoint ? bluePointIcon : greenPointIcon, EARatioMeasureAPoint, scale_x, scale_y, trans_x, trans_y);
        drawIcon(canvas, isPressMouse ? mousePressIcon : mouseIcon, measureMousePoint, scale_x, scale_y, trans_x, trans_y);

        //endregion

        //region draw notice text
        measurePaint.setColor(Color.WHITE);
        measurePaint.setStyle(Paint.Style.FILL);


        // E and A labels are green, DT labels yellow; as elsewhere, the hint for the next point
        // needs the cursor more than 40 content units from the last placed point.
        if (EARatioMeasureStartPoint == null) {
            measurePaint.setColor(Color.GREEN);
            canvas.drawText("E", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
        } else {
            measurePaint.setColor(Color.GREEN);
            canvas.drawText("E", (EARatioMeasureStartPoint.x + 3)  * scale_x + trans_x, (EARatioMeasureStartPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        if (EARatioMeasureStartPoint != null && measureDTPoint == null) {
            double dist = Math.sqrt((measureMousePoint.x - EARatioMeasureStartPoint.x) * (measureMousePoint.x - EARatioMeasureStartPoint.x) + (measureMousePoint.y - EARatioMeasureStartPoint.y) * (measureMousePoint.y - EARatioMeasureStartPoint.y));
            if ( dist > 40) {
                measurePaint.setColor(Color.YELLOW);
                canvas.drawText("DT", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
            }
        } else if (measureDTPoint != null && EARatioMeasureAPoint == null) {
            double dist = Math.sqrt((measureMousePoint.x - measureDTPoint.x) * (measureMousePoint.x - measureDTPoint.x) + (measureMousePoint.y - measureDTPoint.y) * (measureMousePoint.y - measureDTPoint.y));
            if ( dist > 40) {

                measurePaint.setColor(Color.GREEN);
                canvas.drawText("A", (measureMousePoint.x + 3) * scale_x + trans_x, (measureMousePoint.y - 5) * scale_y + trans_y, measurePaint);
            }
        }

        if (measureDTPoint != null) {
            measurePaint.setColor(Color.YELLOW);
            canvas.drawText("DT", (measureDTPoint.x + 3)  * scale_x + trans_x, (measureDTPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        if (EARatioMeasureAPoint != null) {
            measurePaint.setColor(Color.GREEN);
            canvas.drawText("A", (EARatioMeasureAPoint.x + 3)  * scale_x + trans_x, (EARatioMeasureAPoint.y - 5)  * scale_y + trans_y, measurePaint);
        }

        // mPathEDT is reset before each use, so one Path object serves every frame.
        if (EARatioMeasureStartPoint != null && measureDTPoint == null) {
            mPathEDT.reset();
            mPathEDT.moveTo(EARatioMeasureStartPoint.x * scale_x + trans_x, EARatioMeasureStartPoint.y * scale_y + trans_y);
            mPathEDT.lineTo(measureMousePoint.x * scale_x + trans_x, measureMousePoint.y * scale_y + trans_y);
            canvas.drawPath(mPathEDT, paintDash);
        } else if (EARatioMeasureStartPoint != null && measureDTPoint != null) {
            mPathEDT.reset();
            mPathEDT.moveTo(EARatioMeasureStartPoint.x * scale_x + trans_x, EARatioMeasureStartPoint.y * scale_y + trans_y);
            mPathEDT.lineTo(measureDTPoint.x * scale_x + trans_x, measureDTPoint.y * scale_y + trans_y);
            canvas.drawPath(mPathEDT, paintDash);
        }

        //endregion

        //region cal E/A
        measurePaint.setColor(Color.YELLOW);
        measurePaint.setStyle(Paint.Style.STROKE);
        Float eVal = null;
        Float aVal = null;
        // E and A velocities use the same baseline conversion as the other views; E/A = eVal /
        // aVal, e.g. 80 and 50 give 1.60.
        if (EARatioMeasureStartPoint != null) {
            if (isReverse) {
                eVal = EARatioMeasureStartPoint.y - baselineY;
            } else {
                eVal = baselineY - EARatioMeasureStartPoint.y;
            }

            eVal /= pixelSpeedProportion;
        }

        if (EARatioMeasureAPoint != null) {
            if (isReverse) {
                aVal = EARatioMeasureAPoint.y - baselineY;
            } else {
                aVal = baselineY - EARatioMeasureAPoint.y;
            }

            aVal /= pixelSpeedProportion;
        }

        Float eRatio = null;
        if (eVal != null && aVal != null) {
            eRatio = eVal / aVal;
        }


        Float dtScale = null;
        Float slopeE = null;
        // DT is the horizontal E-to-DT span turned into seconds: its fraction of canvasWidth times
        // bitmapBuffer_width, divided by pwFps. Example: a 120 px span on a 1200 px canvas with
        // bitmapBuffer_width 888 gives 88.8, and 88.8 / 444 = 0.2 s, shown as 200.00 ms.
        if ((EARatioMeasureStartPoint != null) && (measureDTPoint != null)) {

            dtScale = (Math.abs(measureDTPoint.x - EARatioMeasureStartPoint.x) / canvasWidth);
            dtScale *= bitmapBuffer_width;
            dtScale /= pwFps;
        }

        // DT Slope = E velocity / DT seconds, e.g. 80 / 0.2 = 400 cm/s²; a zero span makes dtScale
        // 0 and the slope Infinity.
        if (eVal != null && dtScale != null) {
            slopeE = eVal / dtScale;
        }


        // pwPaint is shared with the results rows of the other views, which do not set a color, so
        // the yellow left at the end of this method carries over to them.
        pwPaint.setColor(Color.GREEN);
        canvas.drawText("E Val: " + (eVal == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s", eVal)), canvasWidth * 2 / 5 , canvasHeight - 40, pwPaint);
        canvas.drawText("A Val: " + (aVal == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s", aVal)), canvasWidth * 3 / 5 , canvasHeight - 40, pwPaint);
        canvas.drawText("E/A Ratio: " + (eRatio == null ? "" : String.format(Locale.ENGLISH, "%.2f", eRatio)), canvasWidth * 4 / 5 , canvasHeight - 40, pwPaint);

        pwPaint.setColor(Color.YELLOW);
        canvas.drawText("DT: " + (dtScale == null ? "" : String.format(Locale.ENGLISH, "%.2f ms", dtScale*1000)), canvasWidth * 2 / 5 , canvasHeight - 20, pwPaint);
        canvas.drawText("DT Slope: " + (slopeE == null ? "" : String.format(Locale.ENGLISH, "%.2f cm/s" + '\u00b2', slopeE)), canvasWidth * 3 / 5 , canvasHeight - 20, pwPaint);
        //endregion
    }

    Paint textDraw;

    /**
     * Draws the HR measurement: two dashed caliper lines with the T and HR readout, the caliper
     * handles and their mid handle, and in M mode the enabled vertical distance lines with their
     * mid handles, the dashed guide of the line being touched and any pending delete icon.
     * imageHeight and timeScale_mmpsec only feed the M-mode distance.
     */
    public void onDraw(Canvas canvas, float[] mat, double timeScale_mmpsec, int imageHeight) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];

        int cx1 = point1.x;
        int cy1 = point1.y;
        int cx2 = point2.x;
        int cy2 = point2.y;
        float x_TopPoint1 = pointTop1.x * scale_x + trans_x;
        float y_TopPoint1 = pointTop1.y * scale_y + trans_y;
        float x_BottomPoint1 = pointBottom1.x * scale_x + trans_x;
        float y_BottomPoint1 = pointBottom1.y * scale_y + trans_y;
        float x_TopPoint2 = pointTop2.x * scale_x + trans_x;
        float y_TopPoint2 = pointTop2.y * scale_y + trans_y;
        float x_BottomPoint2 = pointBottom2.x * scale_x + trans_x;
        float y_BottomPoint2 = pointBottom2.y * scale_y + trans_y;

        int dx = point2.x - point1.x;
        int dy = point2.y - point1.y;
        // A fresh dash effect and width are set on the shared paint each frame because the M-mode
        // branch below leaves a wider dash pattern and a thinner stroke on it.
        DashPathEffect dashPath = new DashPathEffect(new float[]{3, 3}, 0);
        paint.setPathEffect(dashPath);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
        mPath.reset();
        mPath.moveTo(x_TopPoint1, y_TopPoint1);
        mPath.lineTo(x_BottomPoint1, y_BottomPoint1);
        canvas.drawPath(mPath, paint);

        mPath.reset();
        mPath.moveTo(x_TopPoint2, y_TopPoint2);
        mPath.lineTo(x_BottomPoint2, y_BottomPoint2);
        canvas.drawPath(mPath, paint);

        timeText.setColor(Color.GREEN);
        // T and heartRate are the values last computed by CalHeartRate, which runs from
        // startMeasure and on every HR move event, not in this draw.
        canvas.drawText("T = " + String.format(Locale.ENGLISH,
                        "%.2f", T) + " s", 70,
                canvasHeight - 20, timeText);
        canvas.drawText("HR = " + String.format(Locale.ENGLISH,
                        "%.2f", heartRate) + " bpm", canvasWidth / 2 + 70,
                canvasHeight - 20, timeText);

        // Handles 0 and 1 are centred using icon 0's width and, in M mode, ids 2 to 5 with icon
        // 2's width; the widths are ints, so the half offset rounds down. Outside M mode only ids
        // 0 and 1 are drawn.
        for (PlusIcons ball : plusIcons) {
            float left2;
            float top2 = ball.getY() * scale_y + trans_y;
            if ((ball.getID() != 2) && (ball.getID() != 3) && (ball.getID() != 4) && (ball.getID() != 5)) {
                left2 = ball.getX() * scale_x + trans_x - plusIcons.get(0).getWidthOfBall() / 2;
                top2 -= (plusIcons.get(0).getWidthOfBall() / 2);
            } else {
                if (mode == Probe.EnumMode.MODE_M) {
                    left2 = ball.getX() * scale_x + trans_x - plusIcons.get(2).getWidthOfBall() / 2;
                    top2 -= (plusIcons.get(2).getWidthOfBall() / 2);
                } else {
                    left2 = ball.getX() * scale_x + trans_x;
                }
            }

            // In M mode each vertical pair is drawn only while its line is switched on.
            if (mode == Probe.EnumMode.MODE_M) {
                if ((ball.getID() == 4) || (ball.getID() == 5)) {
                    if (secondVerticalOn) {
                        canvas.drawBitmap(ball.getBitmap(), left2, top2, endPoints);
                    }
                }

                if ((ball.getID() == 2) || (ball.getID() == 3)) {
                    if (firstVerticalOn) {
                        canvas.drawBitmap(ball.getBitmap(), left2, top2, endPoints);
                    }
                }

                if ((ball.getID() == 0) || (ball.getID() == 1))
                    canvas.drawBitmap(ball.getBitmap(), left2, top2, endPoints); // end point
            } else {
                if (!(ball.getID() == 2 || ball.getID() == 3 || ball.getID() == 4 || ball.getID() == 5)) {
                    canvas.drawBitmap(ball.getBitmap(), left2, top2, endPoints); // end point
                }
            }
        }


        // The caliper mid handle is drawn in every mode.
        float left3 = pointMid.x * scale_x + trans_x - midBall.getWidthOfBall() / 2;
        float top3 = pointMid.y * scale_y + trans_y - midBall.getWidthOfBall() / 2;
        canvas.drawBitmap(midBall.getBitmap(), left3, top3, endPoints); // mid point


        if (mode == Probe.EnumMode.MODE_M) {
            if (firstVerticalOn) {
                // Distance = length between the line's ends in content units × imageHeight /
                // canvasHeight × timeScale_mmpsec, shown with three decimals; e.g. ends 100 apart,
                // imageHeight 512 on a 1024 canvas and factor 0.02 give 1.000. The value is kept
                // for getReportMVerticalMeasureDistance.
                double d1 = point1_v.x  -  point2_v.x,
                        d2 = point1_v.y  -  point2_v.y;
                MVerticalMeasure =  Math.sqrt(Math.pow(d1, 2)  +  Math.pow(d2, 2)) * ((double)imageHeight / canvasHeight) * timeScale_mmpsec;
                String mVerticalDistance = String.format(Locale.ENGLISH,
                        "%.3f", MVerticalMeasure);
                timeText.setColor(Color.YELLOW);
                canvas.drawText(_context.getString(R.string.distance) + " " +  mVerticalDistance +  "cm", canvasWidth * 3 / 4 + 70,
                        canvasHeight - 20, timeText);

                // M mid point
                float l = pointMid_v.x * scale_x + trans_x - midBall_v.getWidthOfBall() / 2;
                top3 = pointMid_v.y  * scale_y + trans_y - midBall_v.getWidthOfBall() / 2;
                canvas.drawBitmap(midBall_v.getBitmap(), l, top3, MMiddlePoints); // mid point
            }
            // The second line's distance is drawn 30 px above the first in magenta and kept in
            // MVerticalMeasure2.
            if (secondVerticalOn) {
                double d1 = point1_v2.x - point2_v2.x,
                        d2 = point1_v2.y - point2_v2.y;
                MVerticalMeasure2= Math.sqrt(Math.pow(d1, 2)  +  Math.pow(d2, 2)) * ((double)imageHeight / canvasHeight) * timeScale_mmpsec;
                String mVerticalDistance2 = String.format(Locale.ENGLISH,
                        "%.3f", MVerticalMeasure2);
                timeText.setColor(Color.MAGENTA);
                canvas.drawText(_context.getString(R.string.distance) + " " +  mVerticalDistance2 +  "cm", canvasWidth * 3 / 4 + 70,
                        canvasHeight - 50, timeText);

                // M mid point
                float l = pointMid_v2.x * scale_x + trans_x - midBall_v2.getWidthOfBall() / 2;
                top3 = pointMid_v2.y  * scale_y + trans_y - midBall_v2.getWidthOfBall() / 2;
                canvas.drawBitmap(midBall_v2.getBitmap(), l, top3, MMiddlePoints); // mid point
            }


            // M vertical dash
            DashPathEffect dashPath_v = new DashPathEffect(new float[]{5, 10}, 10);

            paint.setPathEffect(dashPath_v);
            paint.setStrokeWidth(1);
            // The initial ends are only fallbacks; a touch on a line sets isFirstVerticalLine or
            // isSecondVerticalLine and that line's screen ends replace them, and the first line
            // wins if both flags are set because its block runs last.
            float x1 = pointMid_v.x;
            float y1 = top3 - midBall_v.getWidthOfBall();
            float x2 = pointMid_v.x;
            float y2 = point1_v.y + midBall_v.getWidthOfBall();
            if (isSecondVerticalLine) {
                paint.setColor(Color.MAGENTA);
                x1 = point1_v2.x * scale_x + trans_x;
                y1 = point1_v2.y * scale_y + trans_y;
                x2 = point2_v2.x * scale_x + trans_x;
                y2 = point2_v2.y * scale_y + trans_y;
            }

            if (isFirstVerticalLine) {
                paint.setColor(Color.YELLOW);
                x1 = point1_v.x * scale_x + trans_x;
                y1 = point1_v.y * scale_y + trans_y;
                x2 = point2_v.x * scale_x + trans_x;
                y2 = point2_v.y * scale_y + trans_y;
            }
            mPath.reset();
            mPath.moveTo(x1, y1);
            mPath.lineTo(x2, y2);

            // isShowDashline is set only while a finger is on a vertical-line handle and is
            // cleared on ACTION_UP.
            if (isShowDashline) {
                canvas.drawPath(mPath, paint);
            }

            // The delete icon follows the top end of the chosen line (icon 2 or 4), 10 content
            // units above it; deleteBall writes into pointDelete, which is then mapped to the
            // screen. onLongPress creates both before it sets either flag.
            if (canDeleteFirst || canDeleteSecond) {
                if (deleteLineID == 0) {
                    deleteBall.setX(plusIcons.get(2).getX());
                    deleteBall.setY(plusIcons.get(2).getY()-10);
                } else if (deleteLineID == 1) {
                    deleteBall.setX(plusIcons.get(4).getX());
                    deleteBall.setY(plusIcons.get(4).getY()-10);
                }
                float leftX = pointDelete.x * scale_x + trans_x - deleteBall.getWidthOfBall() / 2;
                float topY = pointDelete.y * scale_y + trans_y - deleteBall.getWidthOfBall() / 2;
                canvas.drawBitmap(deleteBall.getBitmap(), leftX, topY, endPoints); // delete point
            }
        }
    }

    /**
     * Mid handles of the caliper pair and of the two M-mode lines, built in init around pointMid,
     * pointMid_v and pointMid_v2; this code uses their bitmaps and widths and, for the vertical
     * lines, their x and y.
     */
    private AddIconOnEnd midBall;
    private AddIconOnEnd midBall_v;
    private AddIconOnEnd midBall_v2;
    /**
     * Caliper ends, shared by reference with plusIcons 0 and 1.
     */
    Point point1;
    Point point2;
    /**
     * Top and bottom ends of the two dashed caliper lines; after startMeasure only their x follows
     * the calipers.
     */
    Point pointTop1;
    Point pointTop2;
    Point pointBottom1;
    Point pointBottom2;
    private Point pointMid;
    private Point pointMid_v;
    private Point pointMid_v2;
    /**
     * Ends of the first vertical line, shared with plusIcons 2 and 3.
     */
    Point point1_v;
    Point point2_v;
    Point point1_v_left;
    Point point1_v_right;
    Point point2_v_left;
    Point point2_v_right;
    /**
     * Ends of the second vertical line, shared with plusIcons 4 and 5.
     */
    Point point1_v2;
    Point point2_v2;
    /**
     * Created by onLongPress when a line is armed for deletion; onDraw and ACTION_DOWN use it only
     * while a delete flag is set.
     */
    DeleteIcons deleteBall;
    /**
     * Id of the grabbed handle, -1 when an HR down hits no caliper; it is also used as a plusIcons
     * index, which relies on id equalling list position.
     */
    private int balID;

    Paint endPoints;
    Paint MMiddlePoints;
    Paint paintDash;
    Paint timeText;
    private double MVerticalMeasure;
    private double MVerticalMeasure2;
    /**
     * touchMode tracks a grab of the caliper pair (MOVE) or one caliper (DRAG); touchMode_v does
     * the same for the vertical lines.
     */
    private TouchMode touchMode = TouchMode.NONE;
    private TouchMode touchMode_v = TouchMode.NONE;

    private int initY, measure_v_minimum_dist;
    /**
     * Shared with deleteBall, so setting the icon's x and y moves this point.
     */
    Point pointDelete;
    /**
     * Counts HR move events in which neither touch mode is active; GetImgDX returns it.
     */
    private int dx_down;
    private int dx_move;
    private int dx_idx;
    /**
     * Seconds between the calipers, computed in CalHeartRate.
     */
    private float T;
    private float frameRateBmode;
    private float prfMmode;
    private boolean IsTrueMmode;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Turns a fraction of canvasWidth into buffer pixels in CalHeartRate and in the E/A DT value.
     */
    private int bitmapBuffer_width;

    /**
     * Arms deletion of a vertical line: only while both M-mode lines are on, a long press within
     * twice a mid handle's width of that handle creates the delete icon and sets canDeleteFirst or
     * canDeleteSecond. If both mid handles are in reach, both flags end up set and deleteLineID
     * ends on 1. The next M-mode ACTION_DOWN on the line's top end removes the line; a down
     * anywhere else cancels the flag. It always returns true.
     */
    public boolean onLongPress(MotionEvent event, float[] mat) {
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];

        // use for vertical line
        float x = event.getX();
        float y = event.getY();
        float left3 = pointMid_v.x * scale_x + trans_x;
        float top3 = pointMid_v.y  * scale_y + trans_y;
        double length0= Math.sqrt(Math.pow((left3 - x), 2)  +  Math.pow((top3 - y), 2));
        if (firstVerticalOn && secondVerticalOn) {
            if (length0 < midBall_v.getWidthOfBall() * 2) {
                pointDelete = new Point();
                deleteBall = new DeleteIcons(_context, R.drawable.delete_icon, pointDelete);
                deleteLineID = 0;
                canDeleteFirst = true;
            }

            float left4 = pointMid_v2.x * scale_x + trans_x;
            float top4 = pointMid_v2.y * scale_y + trans_y;
            double length1 = Math.sqrt(Math.pow((left4 - x), 2) + Math.pow((top4 - y), 2));
            if (length1 < midBall_v2.getWidthOfBall() * 2) {
                pointDelete = new Point();
                deleteBall = new DeleteIcons(_context, R.drawable.delete_icon, pointDelete);
                deleteLineID = 1;
                canDeleteSecond = true;
            }
        }
        return true;
    }

    private boolean canDeleteFirst = false;
    private boolean canDeleteSecond = false;
    /**
     * -1 before any long press, then 0 for the first line or 1 for the second; onDraw uses it to
     * place the delete icon.
     */
    private int deleteLineID = -1;

    /**
     * Switching a line off hides its handles and mid handle in onDraw and skips its hit tests in
     * ACTION_DOWN; its points keep their positions.
     */
    public void SetSecondVerticalMmode(boolean val) {
        secondVerticalOn = val;
    }
    public boolean GetSecondVerticalMmode() {
        return secondVerticalOn;
    }
    public void SetFirstVerticalMmode(boolean val) {
        firstVerticalOn = val;
    }
    public boolean GetFirstVerticalMmode() {
        return firstVerticalOn;
    }

    /**
     * T = |point2.x - point1.x| / canvasWidth × bitmapBuffer_width / rate, where the rate is pwFps
     * in PW mode, prfMmode in true M mode and frameRateBmode otherwise, and heartRate = 60 / T.
     * Example: calipers 300 apart on a 1200 canvas, bitmapBuffer_width 888 and pwFps 444 give T =
     * 0.25 × 888 / 444 = 0.5 s and 120 bpm. Calipers on the same x give T = 0 and an infinite
     * heart rate.
     */
    private void CalHeartRate() {
        T = (Math.abs(point2.x - point1.x) / (float)canvasWidth) * bitmapBuffer_width;
        T /= (mode== Probe.EnumMode.MODE_PW)?pwFps:(IsTrueMmode)?prfMmode:frameRateBmode;
        heartRate = 1.0f / T * 60.0f;
    }

    /**
     * Returns the distance last computed by onDraw, formatted as 0.000 until the first M-mode draw
     * with the line on.
     */
    public  String getReportMVerticalMeasureDistance() {
        return String.format(Locale.ENGLISH, "%.3f", MVerticalMeasure);
    }

    public  String getReportMVerticalMeasureDistance2() {
        return String.format(Locale.ENGLISH, "%.3f", MVerticalMeasure2);
    }

    public  void SetMmodePRF(float prf) { prfMmode = prf; }
    public  void SetTrueMmode(boolean isTrueMmode) { IsTrueMmode = isTrueMmode; }
    private float heartRate;
    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel; e.g. 35 dp at density
     * 1.5 gives 52.5 + 0.5 = 53.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public  void SetCFmodePRF(float prf) { prfCFmode = prf; }
    public  void SetPWFPS(int fps) { pwFps = fps; }
    public  void SetMode(Probe.EnumMode mode) { this.mode = mode; }
    public  int GetImgDX() { return dx_move; }
    public  void SetBmodeFrameRate(float frameRate) { frameRateBmode = frameRate; }
    /**
     * The rate and width setters only store values; CalHeartRate picks them up on the next
     * startMeasure or HR move, and onDrawMeasureEARatio reads pwFps and the width on every frame.
     */
    public  void SetBitmapBufferWidth(int width) { bitmapBuffer_width = width; }

    /**
     * Dispatches by action and measureType. DOWN records the time and finger position and, for HR,
     * hit-tests handles to choose touchMode or touchMode_v; MOVE moves what was grabbed (HR) or
     * steps the cursor, extends traces and drags selected points (other types); UP ends the press
     * and, for a tap shorter than 100 ms, places, removes or selects points at the cursor. Returns
     * true while either touch mode is active, and DOWN in PW mode always sets DRAG.
     */
    public boolean onTouchEvent(MotionEvent event, float[] mat) {
        // translation and scale of the PW layer
        float trans_x = mat[2];
        float scale_x = mat[0];

        float trans_y = mat[5];
        float scale_y = mat[4];
        // The HR caliper tests and moves use canvasInitY as their y, while the vertical-line code
        // uses eventY2, the finger's actual y.
        int eventY = (int)canvasInitY;
        int eventX = (int) event.getX();
        int eventY2 = (int) event.getY();

        // Masking drops the pointer index, so secondary-pointer actions match no case and only
        // return the current mode state.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TouchMode.NONE;
                touchMode_v = TouchMode.NONE;

                // Compared on ACTION_UP to tell a short tap from a drag.
                touchDownTime = System.currentTimeMillis();
                isPressMouse = true;
                // Reference point for relative cursor motion; ACTION_MOVE advances it after every
                // event.
                touchDownPoint = new PointF(event.getX(), event.getY());

                // In PW mode every down counts as a grab; with balID left at -1 the HR DRAG branch
                // then moves nothing.
                if (mode == Probe.EnumMode.MODE_PW) touchMode = TouchMode.DRAG;
                if (measureType == PWMeasureViewType.HR) {
                    balID = -1;
                    if (mode == Probe.EnumMode.MODE_PW) {
                        // Grabs the first caliper within three handle widths; the mid-handle test
                        // below runs afterwards and switches to MOVE when it also hits, so the mid
                        // handle wins over a caliper end in reach.
                        for (PlusIcons ball : plusIcons) {
                            if ((ball.getID() != 0) && (ball.getID() != 1)) continue;
                            float left1 = ball.getX() * scale_x + trans_x;
                            float top1 = ball.getY() * scale_y + trans_y;
                            double length0 = Math.sqrt(Math.pow((left1 - eventX), 2) + Math.pow((top1 - eventY), 2));
                            if (length0 < ball.getWidthOfBall() * 3) {
                                balID = ball.getID();
                                touchMode = TouchMode.DRAG;
                                mMotionDownX = eventX;
                                mMotionDownY = eventY;
                                mScrollX = ball.getX();
                                mScrollY = ball.getY();
                                break;
                            }
                        }
                        float left2 = pointMid.x * scale_x + trans_x;
                        float top2 = pointMid.y * scale_y + trans_y;
                        double length1 = Math.sqrt(Math.pow((left2 - eventX), 2) + Math.pow((top2 - eventY), 2));
                        if (length1 < midBall.getWidthOfBall() * 2) {
                            touchMode = TouchMode.MOVE;
                            mMotionDownX = eventX;
                            mMotionDownY = eventY;
                            mScrollX = pointMid.x;
                            mScrollY = pointMid.y;
                        }

                    }

                    // In M mode the tests run in priority order with early returns: calipers, then
                    // the caliper mid handle, then the vertical lines. This caliper loop has no
                    // break, so when both calipers are in reach the later one in the list (id 1)
                    // is grabbed.
                    if (mode == Probe.EnumMode.MODE_M) {
                        // PW ball check during moving
                        for (PlusIcons ball : plusIcons) {
                            if ((ball.getID() != 0) && (ball.getID() != 1)) continue;
                            float left1 = ball.getX() * scale_x + trans_x;
                            float top1 = ball.getY() * scale_y + trans_y;
                            double length0 = Math.sqrt(Math.pow((left1 - eventX), 2) + Math.pow((top1 - eventY), 2));
                            if (length0 < ball.getWidthOfBall() * 3) {
                                balID = ball.getID();
                                touchMode = TouchMode.DRAG;
                                mMotionDownX = eventX;
                                mMotionDownY = eventY;
                                mScrollX = ball.getX();
                                mScrollY = ball.getY();
                            }
                        }
                        if (touchMode == TouchMode.DRAG) return true;

                        float left2 = pointMid.x * scale_x + trans_x;
                        float top2 = pointMid.y * scale_y + trans_y;
                        double length1= Math.sqrt(Math.pow((left2 - eventX), 2)  +  Math.pow((top2 - eventY), 2));
                        if (length1 < midBall.getWidthOfBall() * 2) { // finger press on end line
                            touchMode = TouchMode.MOVE;
                            mMotionDownX = eventX;
                            mMotionDownY = eventY;
                            mScrollX = pointMid.x;
                            mScrollY = pointMid.y;
                        }
                        if (touchMode == TouchMode.MOVE) return true;

                        // M vertical Line
                        if (firstVerticalOn) {
                            for (PlusIcons ball_v : plusIcons) {
                                if ((ball_v.getID() != 2) && (ball_v.getID() != 3)) continue;
                                float left3 = 0.0f, top3 = ball_v.getY() * scale_y + trans_y;
                                left3 = ball_v.getX() * scale_x + trans_x;
                                double lengthV = Math.sqrt(Math.pow((left3 - eventX), 2) + Math.pow((top3 - eventY2), 2));

                                // A delete armed by onLongPress is settled by this down: touching
                                // the top end (id 2) switches the first line off and swaps the
                                // delete icon's bitmap, any other position only cancels the
                                // pending delete.
                                if (canDeleteFirst && (ball_v.getID() == 2)) {
                                    if (lengthV < ball_v.getWidthOfBall() * 3) {
                                        deleteBall.setDeleteBitmap(R.drawable.delete_icon_2);
                                        canDeleteFirst = false;
                                        firstVerticalOn = false;
                                    } else {
                                        canDeleteFirst = false;
                                    }
                                }

                                // Grabbing an end makes this line the active one for the dashed
                                // guide and stores the start values that ACTION_MOVE adds the
                                // finger offset to.
                                if (lengthV < ball_v.getWidthOfBall() * 3) { // finger press on end line
                                    isSecondVerticalLine = false;
                                    isFirstVerticalLine = true;
                                    isShowDashline = true;
                                    balID = ball_v.getID();
                                    touchMode_v = TouchMode.DRAG;
                                    mMotionDownX = eventX;
                                    mMotionDownY = eventY2;
                                    mScrollX = ball_v.getX();
                                    mScrollY = ball_v.getY();
                                    break;
                                }
                            }

                            // Runs after the end loop and sets MOVE, which ACTION_MOVE checks
                            // before DRAG, so the mid handle wins when an end is also in reach.
                            float left3 = pointMid_v.x * scale_x + trans_x;
                            float top3 = pointMid_v.y  * scale_y + trans_y;
                            double length0= Math.sqrt(Math.pow((left3 - eventX), 2)  +  Math.pow((top3 - eventY2), 2));
                            if (length0 < midBall_v.getWidthOfBall() * 3) {
                                isSecondVerticalLine = false;
                                isFirstVerticalLine = true;
                                isShowDashline = true;
                                touchMode_v = TouchMode.MOVE;
                                mMotionDownX = eventX;
                                mMotionDownY = eventY2;
                                mScrollX = pointMid_v.x;
                                mScrollY = pointMid_v.y;
                            }
                        } else {
                            isFirstVerticalLine = false;
                        }

                        // second M mode vertical line
                        if (secondVerticalOn) {
                            // The second line's tests run after the first line's, so when handles
                            // of both lines are in reach the second line becomes the active one.
                            for (PlusIcons ball : plusIcons) {
                                if ((ball.getID() != 4) && (ball.getID() != 5)) continue;
                                float left1 = 0.0f, top1 = ball.getY() * scale_y + trans_y;
                                left1 = ball.getX() * scale_x + trans_x;
                                double length0 = Math.sqrt(Math.pow((left1 - eventX), 2) + Math.pow((top1 - eventY2), 2));

                                if (canDeleteSecond && (ball.getID() == 4)) {
                                    if (length0 < ball.getWidthOfBall() * 3) {
                                        deleteBall.setDeleteBitmap(R.drawable.delete_icon_2);
                                        canDeleteSecond = false;
                                        secondVerticalOn = false;
                                    } else {
                                        canDeleteSecond = false;
                                    }
                                }

                                if (length0 < ball.getWidthOfBall() * 3) { // finger press on end line
                                    isFirstVerticalLine = false;
                                    isSecondVerticalLine = true;
                                    isShowDashline = true;
                                    balID = ball.getID();
                                    touchMode_v = TouchMode.DRAG;
                                    mMotionDownX = eventX;
                                    mMotionDownY = eventY2;
                                    mScrollX = ball.getX();
                                    mScrollY = ball.getY();
                                    break;
                                }
                            }

                            // M vertical line
                            float left4 = pointMid_v2.x * scale_x + trans_x;
                            float top4 = pointMid_v2.y * scale_y + trans_y;
                            double length2 = Math.sqrt(Math.pow((left4 - eventX), 2) + Math.pow((top4 - eventY2), 2));
                            if (length2 < midBall_v2.getWidthOfBall() * 3) { // finger press on end line
                                isFirstVerticalLine = false;
                                isSecondVerticalLine = true;
                                isShowDashline = true;
                                touchMode_v = TouchMode.MOVE;
                                mMotionDownX = eventX;
                                mMotionDownY = eventY2;
                                mScrollX = pointMid_v2.x;
                                mScrollY = pointMid_v2.y;
                            }
                        } else {
                            isSecondVerticalLine = false;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting ends the pressed-cursor state and hides the dashed guide; touchMode and
                // touchMode_v keep their values until the next DOWN.
                isPressMouse = false;
                isShowDashline = false;
                isSecondVerticalLine = false;
                isFirstVerticalLine = false;

                // only a short tap places or selects a measure point
                if (System.currentTimeMillis() - touchDownTime > 100) break;

                // Caliper measurements have nothing to place on a tap.
                if (measureType == PWMeasureViewType.HR) break;
                // Checks run from the latest point back to the start: a tap within 50 units of D
                // removes D, near PSV removes PSV, D and the second trace, near the start clears
                // everything; otherwise the tap places the next missing point, and PSV or D is
                // accepted only after a trace has been drawn up to it.
                if (measureType == PWMeasureViewType.PI) {
                    PointF measureMousePoint = this.measureMousePoint;

                    if (piMeasureDPoint != null && !piMeasureSecondPoints.isEmpty() && isNearPoint(piMeasureDPoint, measureMousePoint)) {
                        piMeasureDPoint = null;
                    } else {
                        if (measurePSPoint != null && !piMeasureFirstPoints.isEmpty() && isNearPoint(measurePSPoint, measureMousePoint)) {
                            piMeasureSecondPoints.clear();
                            measurePSPoint = null;
                            piMeasureDPoint = null;
                        } else {
                            if (piMeasureStartPoint != null && isNearPoint(piMeasureStartPoint, measureMousePoint)) {
                                piMeasureStartPoint = null;
                                measurePSPoint = null;
                                piMeasureDPoint = null;
                                piMeasureFirstPoints.clear();
                                piMeasureSecondPoints.clear();
                            } else {
                                if (piMeasureStartPoint == null) {
                                    piMeasureStartPoint = measureMousePoint;
                                } else if (measurePSPoint == null && !piMeasureFirstPoints.isEmpty()) {     // ps 點畫線接線
                                    measurePSPoint = measureMousePoint;
                                } else if (piMeasureDPoint == null && !piMeasureSecondPoints.isEmpty()) {   // d 點要和ps 至end的點同時存在
                                    piMeasureDPoint = measureMousePoint;
                                }
                            }
                        }
                    }
                } else if (measureType == PWMeasureViewType.RI) {
                    // The first two taps place PSV and EDV wherever the cursor is; after that a
                    // tap near either point toggles its selection and deselects the other, and
                    // ACTION_MOVE carries a selected point along with the cursor.
                    if (measurePSPoint == null) {
                        measurePSPoint = this.measureMousePoint;
                    } else if (riMeasureEDPoint == null) {
                        riMeasureEDPoint = this.measureMousePoint;
                    } else if (isNearPoint(measurePSPoint, measureMousePoint)) {
                        isSelectedPSPoint = !isSelectedPSPoint;
                        isSelectedEDPoint = false;
                    } else if (isNearPoint(riMeasureEDPoint, measureMousePoint)) {
                        isSelectedEDPoint = !isSelectedEDPoint;
                        isSelectedPSPoint = false;
                    }
                } else if (measureType == PWMeasureViewType.VTI) {
                     // A tap near the end removes the end; near the start it clears the whole
                     // trace and zeroes the native point parameter; otherwise the first tap sets
                     // the start and a later tap sets the end only once some trace exists.
                     PointF measureMousePoint = this.measureMousePoint;

                    if (vtiMeasureEndPoint != null && !vtiMeasurePoints.isEmpty() && isNearPoint(vtiMeasureEndPoint, measureMousePoint)) {
                        vtiMeasureEndPoint = null;
                    } else {
                        if (vtiMeasureStartPoint != null && isNearPoint(vtiMeasureStartPoint, measureMousePoint)) {
                            vtiMeasureEndPoint = null;
                            vtiMeasureStartPoint = null;
                            vtiMeasurePoints.clear();
                            lelJni.LelSetParam(0, CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue(), 0.f);
                        } else {
                            if (vtiMeasureStartPoint == null) {
                                vtiMeasureStartPoint = measureMousePoint;
                            } else if (vtiMeasureEndPoint == null) {
                                if (!vtiMeasurePoints.isEmpty()) {
                                    vtiMeasureEndPoint = measureMousePoint;
                                }
                            }
                        }
                    }
                } else if (measureType == PWMeasureViewType.EA_RATIO) {
                    // Taps place E, then DT, then A; once all three exist, a tap near one toggles
                    // its selection and clears the other two.
                    if (EARatioMeasureStartPoint == null) {
                        EARatioMeasureStartPoint = measureMousePoint;
                        // After E is placed the cursor is moved to the smaller of baselineY and
                        // canvasWidth - 5, and ACTION_MOVE keeps it on baselineY until DT is set,
                        // so the DT tap lands on the baseline.
                        measureMousePoint = new PointF(measureMousePoint.x, Math.min(baselineY, canvasWidth - 5));
                    } else if (measureDTPoint == null) {
                        measureDTPoint = measureMousePoint;
                    } else if (EARatioMeasureAPoint == null) {
                        EARatioMeasureAPoint = measureMousePoint;
                    } else if (isNearPoint(EARatioMeasureStartPoint, measureMousePoint)) {
                        isSelectedEPoint = !isSelectedEPoint;
                        isSelectedDTPoint = false;
                        isSelectedAPoint = false;
                    } else if (isNearPoint(measureDTPoint, measureMousePoint)) {
                        isSelectedDTPoint = !isSelectedDTPoint;
                        isSelectedEPoint = false;
                        isSelectedAPoint = false;
                    } else if (isNearPoint(EARatioMeasureAPoint, measureMousePoint)) {
                        isSelectedAPoint = !isSelectedAPoint;
                        isSelectedEPoint = false;
                        isSelectedDTPoint = false;
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (measureType == PWMeasureViewType.HR) {

                    // MOVE translates both calipers together by the content-space shift
                    // deltaXPos0, clamped so neither caliper leaves the visible range [(0 -
                    // trans_x) / scale_x, (canvasWidth - trans_x) / scale_x]. Example: scale 1,
                    // trans 0, width 1000, point2.x 950 and an 80 shift give 50. The y shift is
                    // not clamped.
                    if (touchMode == TouchMode.MOVE) {    // on end line, drag end line
                        float deltaXPos = mScrollX + (eventX - mMotionDownX) / scale_x, deltaYPos = mScrollY + (eventY - mMotionDownY) / scale_y;
                        float deltaXPos0 = deltaXPos - pointMid.x, deltaYPos0 = deltaYPos - pointMid.y;
                        if (point1.x + deltaXPos0 < (0.0f - trans_x) / scale_x)
                            deltaXPos0 = (0.0f - trans_x) / scale_x - point1.x;
                        else if (point1.x + deltaXPos0 > (canvasWidth - trans_x) / scale_x)
                            deltaXPos0 = (canvasWidth- trans_x) / scale_x - point1.x;
                        if (point2.x + deltaXPos0 < (0.0f - trans_x) / scale_x)
                            deltaXPos0 = (0.0f - trans_x) / scale_x - point2.x;
                        else if (point2.x + deltaXPos0 > (canvasWidth - trans_x) / scale_x)
                            deltaXPos0 = (canvasWidth - trans_x) / scale_x - point2.x;
                        // setX and setY write straight into point1 and point2, so the mid handle
                        // and the dashed lines below are recomputed from the already moved
                        // calipers.
                        for (PlusIcons ball : plusIcons) {
                            if ((ball.getID() != 0) && (ball.getID() != 1)) continue;
                            ball.setX((int) (ball.getX() + deltaXPos0));
                            ball.setY((int) (ball.getY() + deltaYPos0));
                        }
                        // move center ball... after move right and left handle
                        pointMid.x =  (point1.x + point2.x) / 2;
                        pointMid.y =  (point1.y + point2.y) / 2;
                        pointTop1.x = pointBottom1.x = point1.x;
                        pointTop2.x = pointBottom2.x = point2.x;
                    } else if (touchMode == TouchMode.DRAG) {   // on triangle area, drag handle
                        // Moves one caliper to its start position plus the finger offset divided
                        // by scale, keeping its screen x within [0, canvasWidth]; with balID -1
                        // nothing moves.
                        if (balID > -1) {
                            float deltaX = mScrollX + (eventX - mMotionDownX) / scale_x, deltaY = mScrollY + (eventY - mMotionDownY) / scale_y;
                            if (((deltaX * scale_x + trans_x)) < 0.0f) {
                                deltaX = (0.0f - trans_x) / scale_x;
                            } else if ((deltaX * scale_x + trans_x) > (canvasWidth)) {
                                deltaX = (canvasWidth- trans_x) / scale_x;
                            }
                            plusIcons.get(balID).setX((int)deltaX);
                            pointTop1.x = pointBottom1.x = point1.x;
                            pointTop2.x = pointBottom2.x = point2.x;
                            plusIcons.get(balID).setY((int)deltaY);

                            // M mode center ball
                            pointMid.x =  (point1.x + point2.x) / 2;
                            pointMid.y =  (point1.y + point2.y) / 2;
                        }
                    } else if (touchMode_v == TouchMode.MOVE) {    // finger on end line
                        float deltaXPos = mScrollX + (eventX - mMotionDownX) / scale_x,
                                deltaYPos = mScrollY + (eventY2 - mMotionDownY) / scale_y;
                        if (isFirstVerticalLine) {
                            // drag to move vertical line
                            float deltaXPos1 = deltaXPos - pointMid_v.x, deltaYPos1 = deltaYPos - pointMid_v.y;
                            if (point1_v.y + deltaYPos1 < (0.0f - trans_y) / scale_y)
                                deltaYPos1 = (0.0f - trans_y) / scale_y - point1_v.y;
                            else if (point2_v.y + deltaYPos1 > (canvasHeight- trans_y) / scale_y)
                                deltaYPos1 = (canvasHeight - trans_y) / scale_y - point2_v.y;
                            else if (point2_v.y + deltaYPos1 < 0.0f)
                                deltaYPos1 = -point2_v.y;
                            else if (point1_v.y  + deltaYPos1 > canvasHeight) deltaYPos1 = canvasHeight - point1_v.y;
                            if (point1_v.x + deltaXPos1 < 0.0f) deltaXPos1 = -point1_v.x;
                            else if (point1_v.x + deltaXPos1 > canvasWidth) deltaXPos1 = canvasWidth - point1_v.x;
                            midBall_v.setX((int) (midBall_v.getX() + deltaXPos1));
                            midBall_v.setY((int) (midBall_v.getY() + deltaYPos1));
                            point1_v.x = midBall_v.getX();
                            point2_v.x = midBall_v.getX();
                            point1_v.y += deltaYPos1;
                            point2_v.y += deltaYPos1;
                        }

                        if (isSecondVerticalLine) {
                            // drag to move vertical line
                            float deltaXPos1 = deltaXPos - pointMid_v2.x, deltaYPos1 = deltaYPos - pointMid_v2.y;
                            if (point1_v2.y + deltaYPos1 < (0.0f - trans_y) / scale_y)
                                deltaYPos1 = (0.0f - trans_y) / scale_y - point1_v2.y;
                            else if (point2_v2.y + deltaYPos1 > (canvasHeight- trans_y) / scale_y)
                                deltaYPos1 = (canvasHeight - trans_y) / scale_y - point2_v2.y;
                            else if (point2_v2.y + deltaYPos1 < 0.0f)
                                deltaYPos1 = -point2_v2.y;
                            else if (point1_v2.y  + deltaYPos1 > canvasHeight) deltaYPos1 = canvasHeight - point1_v2.y;
                            if (point1_v2.x + deltaXPos1 < 0.0f) deltaXPos1 = -point1_v2.x;
                            else if (point1_v2.x + deltaXPos1 > canvasWidth) deltaXPos1 = canvasWidth - point1_v2.x;
                            midBall_v2.setX((int) (midBall_v2.getX() + deltaXPos1));
                            midBall_v2.setY((int) (midBall_v2.getY() + deltaYPos1));
                            point1_v2.x = midBall_v2.getX();
                            point2_v2.x = midBall_v2.getX();
                            point1_v2.y += deltaYPos1;
                            point2_v2.y += deltaYPos1;
                        }
                    } else if ((touchMode_v == TouchMode.DRAG)) {
                        // Moves only the grabbed end vertically, which keeps the line vertical;
                        // mOffsetY lifts it above the finger, e.g. by 53 at density 1.5, and the
                        // result is clamped to the visible height. balID is 2 to 5 here, set when
                        // the end was grabbed.
                        float  deltaY = mScrollY + (eventY2 - mMotionDownY) / scale_y - mOffsetY;
                        if (((deltaY * scale_y + trans_y)) < 0.0f) {
                            deltaY = (0.0f - trans_y) / scale_y;
                        } else if ((deltaY * scale_y + trans_y) > (canvasHeight ))
                            deltaY = (canvasHeight - trans_y) / scale_y;
                        plusIcons.get(this.balID).setY((int)deltaY);
                        if (isSecondVerticalLine) {
                            // recompute the midpoint of the dragged line
                            pointMid_v2.x = (point1_v2.x + point2_v2.x) / 2;
                            pointMid_v2.y = (point1_v2.y + point2_v2.y) / 2;
                        }
                        if (isFirstVerticalLine) {
                            // recompute the midpoint of the dragged line
                            pointMid_v.x = (point1_v.x + point2_v.x) / 2;
                            pointMid_v.y = (point1_v.y + point2_v.y) / 2;
                        }
                    } else
                        dx_move ++;

                    // Runs on every HR move, even when nothing moved, so T and heartRate always
                    // match the current calipers.
                    CalHeartRate();

                } else if (measureType == PWMeasureViewType.PI || measureType == PWMeasureViewType.RI || measureType == PWMeasureViewType.VTI || measureType == PWMeasureViewType.EA_RATIO) {

                    // The cursor moves by the finger's motion since the last event divided by
                    // scale, and is clamped to [0, canvasWidth - 5] × [0, canvasHeight - 5] in
                    // content units. It is replaced, not mutated, so points that were set to an
                    // earlier cursor object stay where they were placed.
                    float dx = (event.getX() - touchDownPoint.x) / scale_x;
                    float dy = (event.getY() - touchDownPoint.y) / scale_y;

                    float newX = Math.min(Math.max(measureMousePoint.x + dx, 0), canvasWidth - 5);
                    float newY = Math.min(Math.max(measureMousePoint.y + dy, 0), canvasHeight - 5);

                    measureMousePoint = new PointF(newX, newY);

                    // Selected RI points move by the same step, clamped to [0, canvasWidth] × [0,
                    // canvasHeight].
                    if (measureType == PWMeasureViewType.RI) {
                        if (isSelectedPSPoint && measurePSPoint != null) {
                            float newX1 = Math.min(Math.max(measurePSPoint.x + dx, 0), canvasWidth);
                            float newY1 = Math.min(Math.max(measurePSPoint.y + dy, 0), canvasHeight);

                            measurePSPoint = new PointF(newX1, newY1);
                        }

                        if (isSelectedEDPoint && riMeasureEDPoint != null) {
                            float newX1 = Math.min(Math.max(riMeasureEDPoint.x + dx, 0), canvasWidth);
                            float newY1 = Math.min(Math.max(riMeasureEDPoint.y + dy, 0), canvasHeight);

                            riMeasureEDPoint = new PointF(newX1, newY1);
                        }
                    } else if (measureType == PWMeasureViewType.PI) {
                        // While only the start exists the cursor draws the first trace: points at
                        // or right of the cursor x (compared as ints) are dropped and the cursor
                        // is appended, so the list stays ordered by x and moving back left erases.
                        // Example: points at 10, 12.4 and 15 with the cursor at 12.7 drop 12.4 and
                        // 15 and append 12.7. Moving left of the start clears both lists.
                        if (piMeasureStartPoint != null && measurePSPoint == null && piMeasureDPoint == null) {
                            final float mouseX = measureMousePoint.x;
                            if (mouseX < piMeasureStartPoint.x) {       // remove all points
                                piMeasureFirstPoints.clear();
                                piMeasureSecondPoints.clear();
                            } else {
                                piMeasureFirstPoints.removeIf(point -> point.x > mouseX || (int) point.x == (int) mouseX);

                                piMeasureFirstPoints.add(new PointF(mouseX, measureMousePoint.y));
                            }
                        } else if (piMeasureStartPoint != null && measurePSPoint != null && piMeasureDPoint == null) {
                            // The second trace follows the same rule, starting from the PSV point.
                            final float mouseX = measureMousePoint.x;
                            if (mouseX < measurePSPoint.x) {       // remove all points
                                piMeasureSecondPoints.clear();
                            } else {
                                piMeasureSecondPoints.removeIf(point -> point.x > mouseX || (int) point.x == (int) mouseX);

                                piMeasureSecondPoints.add(new PointF(mouseX, measureMousePoint.y));
                            }
                        }
                    } else if (measureType == PWMeasureViewType.VTI) {
                        // Same trace rule as PI; each appended point is also sent to the native
                        // layer as {x, y} under the PW mode id.
                        if (vtiMeasureStartPoint != null && vtiMeasureEndPoint == null) {
                            final float mouseX = measureMousePoint.x;
                            if (mouseX < vtiMeasureStartPoint.x) {       // remove all points
                                vtiMeasurePoints.clear();
                                lelJni.LelSetParam(0, CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue(), 0.f);
                            } else {
                                vtiMeasurePoints.removeIf(point -> point.x > mouseX || (int) point.x == (int) mouseX);

                                vtiMeasurePoints.add(new PointF(mouseX, measureMousePoint.y));
                                float[] params = {mouseX, measureMousePoint.y};
                                lelJni.LelSetParamArray(Probe.EnumMode.MODE_PW.getValue(), CommonId.ParamId.PARAM_PW_MEASURE_VTI_POINT.getValue(), params);
                            }
                        }
                    } else if (measureType == PWMeasureViewType.EA_RATIO) {
                        if (isSelectedEPoint && EARatioMeasureStartPoint != null) {
                            float newX1 = Math.min(Math.max(EARatioMeasureStartPoint.x + dx, 0), canvasWidth);
                            // newY, the cursor's clamped y from above, is overwritten with E's new
                            // y here, and the A-pending branch below places the cursor at that
                            // value.
                            newY = Math.min(Math.max(EARatioMeasureStartPoint.y + dy, 0), canvasHeight);

                            EARatioMeasureStartPoint = new PointF(newX1, newY);
                        }


                        // While only E exists the cursor stays at or right of E and on baselineY,
                        // so the DT tap lands on the baseline.
                        if (EARatioMeasureStartPoint != null && (measureDTPoint == null && EARatioMeasureAPoint == null)) {
                            float newX1 = Math.min(Math.max(measureMousePoint.x, EARatioMeasureStartPoint.x), canvasWidth - 5);

                            measureMousePoint = new PointF(newX1, baselineY);
                            //measure DT point // use measureMousePoint as DT
                        } else if (measureDTPoint != null && measureDTPoint != null && EARatioMeasureAPoint == null ) {
                            // After DT is placed the cursor stays at or right of DT while A is
                            // picked.
                            float newX1 = Math.min(Math.max(measureMousePoint.x, measureDTPoint.x), canvasWidth - 5);

                            measureMousePoint = new PointF(newX1, newY);

                            //measure A point
                        }

                        // A selected DT slides along baselineY and never left of E; the cursor is
                        // pinned to the same range.
                        if (isSelectedDTPoint && measureDTPoint != null) {
                            float newX1 = Math.min(Math.max(measureDTPoint.x + dx, EARatioMeasureStartPoint.x), canvasWidth);
                            measureDTPoint = new PointF(newX1, baselineY);

                            newX1 = Math.min(Math.max(measureMousePoint.x, EARatioMeasureStartPoint.x), canvasWidth - 5);
                            measureMousePoint = new PointF(newX1, baselineY);
                        }

                        // A selected A stays at or right of DT, and the cursor follows A's new
                        // height.
                        if (isSelectedAPoint && EARatioMeasureAPoint != null) {
                            float newX1 = Math.min(Math.max(EARatioMeasureAPoint.x + dx, measureDTPoint.x ), canvasWidth);
                            float newY1 = Math.min(Math.max(EARatioMeasureAPoint.y + dy, 0), canvasHeight);

                            EARatioMeasureAPoint = new PointF(newX1, newY1);
                            float newX2 = Math.min(Math.max(measureMousePoint.x, measureDTPoint.x), canvasWidth - 5);
                            measureMousePoint = new PointF(newX2, newY1);

                        }

                    }
                }

                // Advancing the reference makes the next step relative to this event instead of to
                // the original down.
                touchDownPoint.x = event.getX();
                touchDownPoint.y = event.getY();

                break;
        }

        // Reports the touch as handled while either mode is still set, including after UP.
        return touchMode != TouchMode.NONE || touchMode_v != TouchMode.NONE;
    }

    public void addDiameter() {
    }

    /**
     * True only for points strictly closer than 50 content units: (0, 0) and (30, 40) are exactly
     * 50 apart and do not count. Both points have to be non-null.
     */
    boolean  isNearPoint(PointF point1, PointF point2) {
        float dx = Math.abs(point1.x - point2.x);
        float dy = Math.abs(point1.y - point2.y);

        if (Math.sqrt(dx * dx + dy * dy) < 50) {
            return true;
        }

        return false;
    }

    /**
     * Bitmap holder for the delete marker; its point is the caller's Point, so setX and setY move
     * pointDelete directly, and setDeleteBitmap decodes a different resource into the same holder.
     */
    private static class DeleteIcons {
        Bitmap bitmap;
        Context mContext;
        Point point;

        private DeleteIcons(Context context, int ID, Point point) {
            bitmap = BitmapFactory
                    .decodeResource(context.getResources(), ID);
            mContext = context;
            this.point = point;
        }

        private int getWidthOfBall() {
            return bitmap.getWidth();  //宽度
        }

        private Bitmap getBitmap() {
            return bitmap;
        }

        public void setDeleteBitmap(int ID) {
            bitmap = BitmapFactory
                    .decodeResource(mContext.getResources(), ID);
        }

        private int getX() {
            return point.x;
        }

        private void setX(int x) {
            point.x = x;
        }

        private int getY() {
            return point.y;
        }

        private void setY(int y) {
            point.y = y;
        }
    }

    /**
     * Handle icon bound to a caller-owned Point; ids come from a static counter that cycles 0 to
     * 5, so the six constructions in init get ids 0 to 5 in order. Ids 2 to 5 are decoded with
     * inSampleSize 2, halving each dimension, and those widths set the centring and hit radius of
     * the vertical-line handles.
     */
    private static class PlusIcons {
        static int count;
        Bitmap bitmap;
        Point point;
        Context mContext;
        int id;

        private PlusIcons(Context context, int ID, Point point) {
            // count is shared by all instances; it reaches 6 after six constructions and is reset
            // to 0 when the seventh starts.
            if (count > 5) {
                count = 0;
            }
            this.id = count;
            count++;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            if ((this.id != 2) && (this.id != 3) && (this.id != 4) && (this.id != 5)) {
                bitmap = BitmapFactory
                        .decodeResource(context.getResources(), ID);
            } else {
                bitmap = BitmapFactory
                        .decodeResource(context.getResources(), ID, options);
            }
            mContext = context;
            this.point = point;
        }

        /**
         * The hit tests in onTouchEvent use multiples of this width, three times for ends and two
         * or three times for mid handles.
         */
        private int getWidthOfBall() {
            return bitmap.getWidth();  //宽度
        }

        private int getHeightOfBall() {
            return bitmap.getHeight();  //高度
        }

        private Bitmap getBitmap() {
            return bitmap;
        }

        private int getX() {
            return point.x;
        }

        private void setX(int x) {
            point.x = x;
        }

        private int getY() {
            return point.y;
        }

        private void setY(int y) {
            point.y = y;
        }

        private int getID() {
            return id;
        }
    }

    /**
     * List position equals icon id for the six icons added by init, which plusIcons.get(0),
     * get(2), get(4) and get(balID) depend on.
     */
    private ArrayList<PlusIcons> plusIcons = new ArrayList<>();
    /**
     * Finger position and object position recorded at the grab; each move sets the object to the
     * recorded position plus the finger offset divided by scale.
     */
    private float mMotionDownX, mMotionDownY;
    private float mScrollX, mScrollY;
    private int mOffsetY;
    private boolean isShowDashline;
    /**
     * Which vertical line the current touch controls; ACTION_UP clears both.
     */
    private boolean isSecondVerticalLine, isFirstVerticalLine;

    /**
     * The first vertical line starts enabled and the second disabled.
     */
    private boolean firstVerticalOn = true;
    private boolean secondVerticalOn = false;

    private float prfCFmode;
    private Probe.EnumMode mode;
    /**
     * Set through setDiameter and 0 after init; drives the area, VFM Max and the Diam field (shown
     * × 10 in mm).
     */
    private float diameter;
    /**
     * Content-space y at which every velocity conversion here gives 0; ACTION_MOVE also pins the
     * E/A DT point and cursor to it.
     */
    private float baselineY;
    /**
     * Flips the sign of every velocity: baselineY - y normally, y - baselineY when set.
     */
    private boolean isReverse;


    private int pwFps = 444;
    private float PRF = 3.57f;

    public void setBaselineY(float baseline) {
        baselineY = baseline;
    }
    public void SetPWMaxSpeed(float speed) {
    }
    public void setGlobalSpeed(float speed) {
        globalSpeed = speed;
    }
    private float globalSpeed;
    /**
     * Content units per displayed cm/s; every velocity is divided by it, so 0 turns them into
     * Infinity or NaN.
     */
    private float pixelSpeedProportion;
    private Paint pwPaint;
    private boolean isPressMouse;
    private Bitmap mouseIcon = null;
    private Bitmap mousePressIcon = null;
    private Bitmap greenPointIcon = null;
    private Bitmap bluePointIcon = null;
    private Bitmap  yellowPointIcon = null;
    private Bitmap  whitePointIcon = null;

    public void setPixelSpeedProportion(float proportion) {
        this.pixelSpeedProportion = proportion;
    }
    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void setDiameter(float diameter) {
        this.diameter = diameter;
    }

    /**
     * Clears the PI, RI and E/A points and drops the cursor; the VTI trace and the HR calipers are
     * left as they are. The draw methods read the cursor, so a start method, which recreates it at
     * (80, 80), has to run before the next draw.
     */
    public void removeAllMeasuer() {
        measurePSPoint = null;
        riMeasureEDPoint = null;

        if (piMeasureFirstPoints != null) {
            piMeasureFirstPoints.clear();
        }

        if (piMeasureSecondPoints != null) {
            piMeasureSecondPoints.clear();
        }

        piMeasureStartPoint = null;
        measurePSPoint = null;
        piMeasureDPoint = null;
        measureMousePoint = null;

        EARatioMeasureStartPoint = null;
        EARatioMeasureAPoint = null;
        measureDTPoint = null;
    }

    /**
     * NONE is no grab, MOVE translates a caliper pair or line through its mid handle, DRAG moves a
     * single end.
     */
    enum TouchMode {
        NONE, MOVE, DRAG
    }

    /**
     * PI trace state, filled in order: start point, first trace, PSV point, second trace, D point;
     * ACTION_UP and ACTION_MOVE only allow each part once the one before exists.
     */
    private List<PointF> piMeasureFirstPoints;
    private PointF piMeasureStartPoint;
    private PointF measurePSPoint;
    private List<PointF> piMeasureSecondPoints;
    private PointF piMeasureDPoint;

    private PointF riMeasureEDPoint;
    private PointF touchDownPoint;
    /**
     * Millisecond timestamp of the last down; the RI, VTI and E/A start methods reset it to 0.
     */
    private double touchDownTime = 0;
    private boolean isSelectedPSPoint = false;
    private boolean isSelectedEDPoint = false;
    /**
     * Cursor in content coordinates; every tap in ACTION_UP acts at this point, and placed points
     * hold the cursor object current at the tap.
     */
    private PointF measureMousePoint;

    private List<PointF> vtiMeasurePoints;
    private PointF vtiMeasureStartPoint;
    private PointF vtiMeasureEndPoint;
    private Bitmap pointIcon = null;

    private PointF EARatioMeasureStartPoint;
    private PointF EARatioMeasureAPoint;

    private PointF measureDTPoint;
    private boolean isSelectedEPoint = false;
    private boolean isSelectedDTPoint = false;
    private boolean isSelectedAPoint = false;

    /**
     * HR is drawn by onDraw, RI by onDrawMeasureRPE, PI by onDrawMeasurePI, VTI by
     * onDrawMeasureVTI and EA_RATIO by onDrawMeasureEARatio.
     */
    public enum PWMeasureViewType {
        HR, RI, PI, VTI, EA_RATIO
    }
}
