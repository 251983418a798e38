/*
 * Pairs a bitmap decoded from a drawable resource with a position. The getters and setters read
 * and write the shared Point directly, so a move is seen by every holder of that Point.
 */
package com.bradatra.leltekultrasound.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Middle handle of a measure line. It holds the caller's Point, so setX and setY move it.
 */
public class AddIconOnEnd {
    Bitmap bitmap;
    Point point;
    Context mContext;
    int id;

    public AddIconOnEnd(Context context, int ID, Point point, int id) {
        // ID selects the drawable resource to decode; the separate lowercase id argument is stored
        // as given.
        bitmap = BitmapFactory.decodeResource(context.getResources(), ID);
        mContext = context;
        this.point = point;
        this.id = id;
    }

    /**
     * Width in pixels of the decoded bitmap.
     */
    public int getWidthOfBall() {
        return bitmap.getWidth();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return point.x;
    }

    public void setX(int x) {
        point.x = x;
    }

    public int getY() {
        return point.y;
    }

    public void setY(int y) {
        point.y = y;
    }
}
