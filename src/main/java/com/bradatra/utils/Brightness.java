/*
 * Reads the system screen-brightness setting, overrides brightness for one activity's window, and
 * writes the system-wide setting while notifying anyone observing it.
 */
package com.bradatra.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

public class Brightness {
    //获取屏幕的亮度
    public static int getScreenBrightness(Context mContext){

        ContentResolver contentResolver = mContext.getContentResolver();
        // Returns 0 when the setting cannot be read, because any exception is caught and defVal
        // keeps its initial value.
        int defVal = 0;
        try {
            defVal = android.provider.Settings.System.getInt(contentResolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return defVal;
    }

    //调节窗口亮度为0.8，仅在6.0及以上版本生效
    public static boolean setLelBrightnessMax(Activity activity) {
        // Window brightness is a 0-1 fraction that overrides the system level only for this
        // window; below API 23 nothing changes, yet true is still returned.
        if (Build.VERSION.SDK_INT >= 23) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            float brightness = 0.8f;
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
        return true;
    }

    public static void saveBrightness(Context context, int brightness) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = android.provider.Settings.System
                .getUriFor("screen_brightness");
        // Writing a system setting needs the WRITE_SETTINGS permission; notifyChange then lets
        // content observers of this URI see the new value.
        android.provider.Settings.System.putInt(resolver, "screen_brightness",
                brightness);
        // Let the system know the brightness changed.
        resolver.notifyChange(uri, null);
    }


}
