/*
 * Holds one parsed preset row: its ids, title, icon file name and five per-mode flags that default
 * to true.
 */
package com.bradatra.viewer.model;

public class SetInfo {
    public String Name_title = "";
    public String Name_icon_file = "";
    public int settingId = 0;
    public int probeId = 47;
    public int partId = 0;

    public boolean modeAllow[] = new boolean[]{true, true, true, true, true};

    public SetInfo() {
    }

    public SetInfo(String title, String iconFile) {
        Name_title = title;
        Name_icon_file = iconFile;
    }
}
