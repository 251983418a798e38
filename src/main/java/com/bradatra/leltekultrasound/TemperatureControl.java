/*
 * Maps a temperature in Celsius to one of four level icon drawables.
 */
package com.bradatra.leltekultrasound;

public class TemperatureControl {
    public static int[] idImageViewTemperatureLevel = {
            R.drawable.temp_lowest, R.drawable.temp_low, R.drawable.temp_high, R.drawable.temp_highest
    };

    public static int temperatureLevel(int temperatureInCelsius) {
        int index = 0;
        // Thresholds are strict: 61 gives the highest icon, 60 high, 41 low, 40 or below lowest.
        if (temperatureInCelsius > 60)
            index = 3;
        else if (temperatureInCelsius > 50)
            index = 2;
        else if (temperatureInCelsius > 40)
            index = 1;
        return idImageViewTemperatureLevel[index];
    }
}
