/*
 * Holds only languageOption, a flat array read in pairs. Each even index is the name shown to the
 * user and the odd index after it is that language's locale code.
 */
package com.bradatra.leltekultrasound;

import androidx.appcompat.app.AppCompatActivity;

public class UserSettingsActivity extends AppCompatActivity {
    /**
     * Pairs of {display name, "lang_COUNTRY"}.
     */
    public static String[] languageOption = {
            "English", "en_US",
            "Deutsch", "de_DE",
            "Español", "es_ES",
            "Français", "fr_FR",
            "Italiano", "it_IT",
            "Português", "pt_PT",
            "简体中文", "zh_CN",
            "繁體中文", "zh_TW",
            "日本語", "ja_JP",
            "Русский", "ru_RU"
    };
}
