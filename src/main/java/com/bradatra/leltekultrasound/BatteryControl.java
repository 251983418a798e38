/*
 * Maps a battery reading to one of ten drawable ids, first five plain and last five charging.
 */
package com.bradatra.leltekultrasound;

public class BatteryControl {
    public static int[] idImageViewBatteryLevel = {R.drawable.icon_battery_0, R.drawable.icon_battery_25, R.drawable.icon_battery_50, R.drawable.icon_battery_75, R.drawable.icon_battery_100, R.drawable.icon_battery_0_charging, R.drawable.icon_battery_25_charging, R.drawable.icon_battery_50_charging, R.drawable.icon_battery_75_charging, R.drawable.icon_battery_100_charging};

    public static int batteryLevel(int batLevel) {
        int imageIndex = 2; // default
        // Values of 400 and up mean charging, with the percent being the value minus 400; for
        // example, 430 gives 30 and index 7.
        if (batLevel >= 400) {
            batLevel = batLevel - 400;
            if (batLevel > 75)
                imageIndex = 9;
            else if (batLevel > 50)
                imageIndex = 8;
            else if (batLevel > 25)
                imageIndex = 7;
            else if (batLevel > 2)
                imageIndex = 6;
            else
                imageIndex = 5;
        } else {
            // Values from 200 to 399 lose 200 and use the plain icons, so 230 gives 30 and index
            // 2; lower values are used as they are.
            if (batLevel >= 200) {
                batLevel = batLevel - 200;
            }
            if (batLevel > 75)
                imageIndex = 4;
            else if (batLevel > 50)
                imageIndex = 3;
            else if (batLevel > 25)
                imageIndex = 2;
            else if (batLevel > 2)
                imageIndex = 1;
            else
                imageIndex = 0;
        }
        return idImageViewBatteryLevel[imageIndex];
    }
}
