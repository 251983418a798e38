/*
 * Static builders turn one report item (a plain tag/value pair, a body mark, an annotation, a
 * mark, or a measurement such as a distance, ellipse, arrow, angle or polygon) into a flat
 * org.json object keyed by the constants declared here. Every builder writes TAG first and then
 * its own fixed set of keys, so a reader tells the kinds apart by which keys are present and by
 * the tag the caller passes. Numeric arguments are stored as strings built with "" + value, never
 * as JSON numbers, so any reader must parse them back. Each builder catches JSONException, prints
 * the trace and returns the object as filled so far.
 */
package com.bradatra.leltekultrasound.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON objects that describe report marks and measurements.
 */

public class JsonData {
    /**
     * Key names used in the JSON written below; the string values, not the constant names, are
     * what appear in the output, so changing a value changes the stored format for every reader
     * that matches on it.
     */
    public static final String TAG = "tag";
    /**
     * INDEX is written only by getTagIndexValue.
     */
    public static final String INDEX = "index";
    public static final String VALUE = "value";
    public static final String ICON_PATH = "iconPath";
    public static final String DEGREE = "degree";
    public static final String DEGREE_START_X = "degreeStartX";
    public static final String DEGREE_START_Y = "degreeStartY";
    public static final String DEGREE_END_X = "degreeEndX";
    public static final String DEGREE_END_Y = "degreeEndY";
    public static final String DEGREE_CIRCLE_X = "degreeCircleX";
    public static final String DEGREE_CIRCLE_Y = "degreeCircleY";
    public static final String DEGREE_VALUE_R = "degreeValueR";
    public static final String ANN_POINT_X = "annPointX";
    public static final String ANN_POINT_Y = "annPointY";
    public static final String ANN_TEXT = "annText";
    public static final String MARK_POINT_X = "markPointX";
    public static final String MARK_POINT_Y = "markPointY";
    /**
     * RES_ID holds whatever string getMark receives; a null argument becomes the text "null"
     * through the concatenation there.
     */
    public static final String RES_ID = "resId";
    public static final String DIST_POINT1_X = "distPoint1X";
    public static final String DIST_POINT1_Y = "distPoint1Y";
    public static final String DIST_POINT2_X = "distPoint2X";
    public static final String DIST_POINT2_Y = "distPoint2Y";
    public static final String DISTANCE = "distance";
    public static final String ARR_POINT1_X = "arrPoint1X";
    public static final String ARR_POINT1_Y = "arrPoint1Y";
    public static final String ARR_POINT2_X = "arrPoint2X";
    public static final String ARR_POINT2_Y = "arrPoint2Y";
    public static final String ELLI_POINT1_X = "elliPoint1X";
    public static final String ELLI_POINT1_Y = "elliPoint1Y";
    public static final String ELLI_POINT2_X = "elliPoint2X";
    public static final String ELLI_POINT2_Y = "elliPoint2Y";
    public static final String ELLI_POINT3_X = "elliPoint3X";
    public static final String ELLI_POINT3_Y = "elliPoint3Y";
    public static final String ELLI_POINT4_X = "elliPoint4X";
    public static final String ELLI_POINT4_Y = "elliPoint4Y";
    public static final String ELLI_POINT_MID_X = "elliPointMidX";
    public static final String ELLI_POINT_MID_Y = "elliPointMidY";
    public static final String ANG_PEAK_X = "angPeakX";
    public static final String ANG_PEAK_Y = "angPeakY";
    public static final String ANG_LEFT_X = "angLeftX";
    public static final String ANG_LEFT_Y = "angLeftY";
    public static final String ANG_RIGHT_X = "angRightX";
    public static final String ANG_RIGHT_Y = "angRightY";
    public static final String ANGLE = "angle";
    /**
     * Shared by getDistance, getEllipse, getArrow, getAngle and getPolygon; the colour int is
     * written as its signed decimal text.
     */
    public static final String DRAW_COLOR = "drawColor";
    /**
     * Shared by getEllipse and getPolygon, so the key alone does not tell which shape produced an
     * area.
     */
    public static final String AREA = "area";
    /**
     * Unlike the other coordinate keys, the two POLY_ALL keys hold the caller's strings unchanged,
     * in whatever point-list format the caller built.
     */
    public static final String POLY_ALL_X = "polyAllX";
    public static final String POLY_ALL_Y = "polyAllY";
    public static final String POLY_START_X = "polyStartX";
    public static final String POLY_START_Y = "polyStartY";
    public static final String POLY_MOUSE_X = "polyMouseX";
    public static final String POLY_MOUSE_Y = "polyMouseY";

    /**
     * Puts the two strings as given with no conversion, e.g. ("age", "42") gives
     * {"tag":"age","value":"42"}; a null value leaves that key out, because org.json's put removes
     * a key when handed null.
     */
    public static JSONObject getTagValue(String tag, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(VALUE, value);
        } catch (JSONException e) {
            // Failure is only logged; the caller still gets an object, which may lack the keys
            // after the failing put.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same as getTagValue with an extra INDEX string between tag and value; the index is neither
     * parsed nor range-checked here.
     */
    public static JSONObject getTagIndexValue(String tag, String index, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(INDEX, index);
            jsonObject.put(VALUE, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Body mark: the icon path plus a degree and the geometry of its indicator (start and end
     * points, a circle point and a value radius), with the caller's float coordinates stored as
     * text.
     */
    public static JSONObject getBodyMark(String tag,
                                         String iconPath,
                                         int degree,
                                         float degreeStartX,
                                         float degreeStartY,
                                         float degreeEndX,
                                         float degreeEndY,
                                         float degreeCircleX,
                                         float degreeCircleY,
                                         float degreeValueR) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(ICON_PATH, iconPath);
            // degree is an int, so it is written without a decimal point, e.g. 45 gives "45",
            // while the float fields below always carry one, e.g. 10f gives "10.0".
            jsonObject.put(DEGREE, "" + degree);
            jsonObject.put(DEGREE_START_X, "" + degreeStartX);
            jsonObject.put(DEGREE_START_Y, "" + degreeStartY);
            jsonObject.put(DEGREE_END_X, "" + degreeEndX);
            jsonObject.put(DEGREE_END_Y, "" + degreeEndY);
            jsonObject.put(DEGREE_CIRCLE_X, "" + degreeCircleX);
            jsonObject.put(DEGREE_CIRCLE_Y, "" + degreeCircleY);
            jsonObject.put(DEGREE_VALUE_R, "" + degreeValueR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Annotation text at one point; annText is stored as given while the float coordinates become
     * text such as "120.5".
     */
    public static JSONObject getAnnotate(String tag, float annPointX, float annPointY, String annText) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(ANN_POINT_X, "" + annPointX);
            jsonObject.put(ANN_POINT_Y, "" + annPointY);
            jsonObject.put(ANN_TEXT, annText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Distance measurement: the endpoints are whole-number ints but the measured distance is a
     * float, so a reader sees e.g. "30" for a coordinate next to "12.75" for the distance.
     */
    public static JSONObject getDistance(String tag,
                                         int distPoint1X,
                                         int distPoint1Y,
                                         int distPoint2X,
                                         int distPoint2Y,
                                         float distance,
                                         int drawColor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(DIST_POINT1_X, "" + distPoint1X);
            jsonObject.put(DIST_POINT1_Y, "" + distPoint1Y);
            jsonObject.put(DIST_POINT2_X, "" + distPoint2X);
            jsonObject.put(DIST_POINT2_Y, "" + distPoint2Y);
            jsonObject.put(DISTANCE, "" + distance);
            // An ARGB colour with the top alpha bit set is a negative int, so opaque red
            // 0xFFFF0000 is written as "-65536"; a reader must parse it as a signed int.
            jsonObject.put(DRAW_COLOR, "" + drawColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Ellipse measurement: four int points plus a midpoint and the float area, each under its
     * numbered key; nothing here checks that the points describe an ellipse.
     */
    public static JSONObject getEllipse(String tag,
                                        int elliPoint1X,
                                        int elliPoint1Y,
                                        int elliPoint2X,
                                        int elliPoint2Y,
                                        int elliPoint3X,
                                        int elliPoint3Y,
                                        int elliPoint4X,
                                        int elliPoint4Y,
                                        int elliPointMidX,
                                        int elliPointMidY,
                                        float area,
                                        int drawColor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(ELLI_POINT1_X, "" + elliPoint1X);
            jsonObject.put(ELLI_POINT1_Y, "" + elliPoint1Y);
            jsonObject.put(ELLI_POINT2_X, "" + elliPoint2X);
            jsonObject.put(ELLI_POINT2_Y, "" + elliPoint2Y);
            jsonObject.put(ELLI_POINT3_X, "" + elliPoint3X);
            jsonObject.put(ELLI_POINT3_Y, "" + elliPoint3Y);
            jsonObject.put(ELLI_POINT4_X, "" + elliPoint4X);
            jsonObject.put(ELLI_POINT4_Y, "" + elliPoint4Y);
            jsonObject.put(ELLI_POINT_MID_X, "" + elliPointMidX);
            jsonObject.put(ELLI_POINT_MID_Y, "" + elliPointMidY);
            // area uses Float's text form, which switches to exponent notation for large values,
            // e.g. 1.0E7 rather than 10000000.
            jsonObject.put(AREA, "" + area);
            jsonObject.put(DRAW_COLOR, "" + drawColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Arrow: two int endpoints and a colour, with no length or direction value stored.
     */
    public static JSONObject getArrow(String tag,
                                      int arrPoint1X,
                                      int arrPoint1Y,
                                      int arrPoint2X,
                                      int arrPoint2Y,
                                      int drawColor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(ARR_POINT1_X, "" + arrPoint1X);
            jsonObject.put(ARR_POINT1_Y, "" + arrPoint1Y);
            jsonObject.put(ARR_POINT2_X, "" + arrPoint2X);
            jsonObject.put(ARR_POINT2_Y, "" + arrPoint2Y);
            jsonObject.put(DRAW_COLOR, "" + drawColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Mark placed at an int point; resId is already a String, so the "" + resId step only matters
     * for null, which it turns into "null" instead of dropping the key.
     */
    public static JSONObject getMark(String tag, int markPointX, int markPointY, String resId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(MARK_POINT_X, "" + markPointX);
            jsonObject.put(MARK_POINT_Y, "" + markPointY);
            jsonObject.put(RES_ID, "" + resId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Angle measurement: the peak and the two arm points as floats, but the angle itself as an
     * int, so a fractional angle must be rounded by the caller before it reaches here.
     */
    public static JSONObject getAngle(String tag,
                                      float angPeakX,
                                      float angPeakY,
                                      float angLeftX,
                                      float angLeftY,
                                      float angRightX,
                                      float angRightY,
                                      int angle,
                                      int drawColor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(ANG_PEAK_X, "" + angPeakX);
            jsonObject.put(ANG_PEAK_Y, "" + angPeakY);
            jsonObject.put(ANG_LEFT_X, "" + angLeftX);
            jsonObject.put(ANG_LEFT_Y, "" + angLeftY);
            jsonObject.put(ANG_RIGHT_X, "" + angRightX);
            jsonObject.put(ANG_RIGHT_Y, "" + angRightY);
            jsonObject.put(ANGLE, "" + angle);
            jsonObject.put(DRAW_COLOR, "" + drawColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Polygon: the full point lists arrive as prebuilt strings, while the start point, the
     * polyMouse point and the area are floats converted to text.
     */
    public static JSONObject getPolygon(String tag,
                                        String polyAllX,
                                        String polyAllY,
                                        float polyStartX,
                                        float polyStartY,
                                        float polyMouseX,
                                        float polyMouseY,
                                        float area,
                                        int drawColor) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TAG, tag);
            jsonObject.put(POLY_ALL_X, polyAllX);
            jsonObject.put(POLY_ALL_Y, polyAllY);
            jsonObject.put(POLY_START_X, "" + polyStartX);
            jsonObject.put(POLY_START_Y, "" + polyStartY);
            jsonObject.put(POLY_MOUSE_X, "" + polyMouseX);
            jsonObject.put(POLY_MOUSE_Y, "" + polyMouseY);
            jsonObject.put(AREA, "" + area);
            jsonObject.put(DRAW_COLOR, "" + drawColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
