/*
 * Parses a flat string table of presets into SetInfo rows for one probe, tracks the next free
 * setting id, and unpacks a flat float array into the shared SettingParas object. Init must run
 * before getInfoCount, getSetInfo and getNewSettingId give meaningful results, since it fills
 * infolist and settingInfoCount and raises MAX_SID_NOW. DB_SettingsParas writes into the single
 * paras instance created by the constructor, so a caller holding the object from getParams() sees
 * each update in place. Which rows Init keeps depends on the probe id, one bit of the native board
 * id and values saved in SharedPreferences.
 */
package com.bradatra.viewer.model;

import android.content.SharedPreferences;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.utils.Log;

public class PreSettings {
    public SettingParas paras = null;

    public PreSettings() {
        paras = new SettingParas();
    }

    /**
     * column count each Prest part
     */
    private final int COLUMN_COUNT_PART = 5;

    /**
     * Number of leading infolist slots filled by the last Init; the slots after it stay null.
     */
    private int settingInfoCount = 0;
    /**
     * Largest settingId seen that is at most 12000, raised to 10000 at the end of Init; Init does
     * not reset it, so repeated calls keep the largest value seen so far.
     */
    private int MAX_SID_NOW = 0;
    private SetInfo[] infolist;

    /**
     * Reads settings as consecutive groups of five strings: partId, probeId, settingId, title and
     * icon file. A length that is not a multiple of five drops the leftover strings, e.g. 11
     * strings give 2 rows. Each numeric column goes through Integer.valueOf, so a non-numeric
     * entry throws NumberFormatException.
     */
    public void Init(int probeId, String[] settings, SharedPreferences sp) {
        int totalCount = settings.length / COLUMN_COUNT_PART;
        settingInfoCount = 0;
        // Sized for every row, but kept rows are packed at the front.
        infolist = new SetInfo[totalCount];
        for (int i = 0; i < totalCount; i++) {
            SetInfo parsedata = new SetInfo();
            parsedata.partId = Integer.valueOf(settings[i * COLUMN_COUNT_PART]);
            parsedata.probeId = Integer.valueOf(settings[i * COLUMN_COUNT_PART + 1]);
            parsedata.settingId = Integer.valueOf(settings[i * COLUMN_COUNT_PART + 2]);
            parsedata.Name_title = settings[i * COLUMN_COUNT_PART + 3];
            parsedata.Name_icon_file = settings[i * COLUMN_COUNT_PART + 4];

            // Rows with partId at or above 20200421 are skipped entirely: they are neither kept
            // nor counted toward MAX_SID_NOW.
            if (parsedata.partId < 20200421) {

                if (parsedata.probeId == probeId) {
                    // With bit 0x04 of the native board id clear, every row for this probe is
                    // kept; with it set, the rows are filtered below.
                    if ((LelJNI.LelGetBoardID() & 0x04) == 0) {
                        infolist[settingInfoCount++] = parsedata;
                    } else {
                        if (parsedata.partId != 5020 && parsedata.partId != 5120 && parsedata.partId != 5320) {
                            // For partId strictly between 10000 and 12000, the int saved under the
                            // settingId as a string key is checked. A missing key reads as -1 and
                            // the row is kept, while a stored 5020, 5120 or 5320 drops it.
                            if (parsedata.partId > 10000 && parsedata.partId < 12000) {
                                int ret = sp.getInt(parsedata.settingId + "", -1);
                                if (ret != 5020 && ret != 5120 && ret != 5320)
                                    infolist[settingInfoCount++] = parsedata;

                            } else
                                infolist[settingInfoCount++] = parsedata;
                        }
                    }
                }

                // Counts rows for any probe, not just probeId. Example: settingIds 10003 and 12500
                // leave 10003, since 12500 exceeds 12000.
                if (MAX_SID_NOW < parsedata.settingId && parsedata.settingId <= 12000)
                    MAX_SID_NOW = parsedata.settingId;

                // The flags change after the row may already be stored in infolist; it is the same
                // object, so the kept entry sees the change. Only index 0 stays allowed.
                if (parsedata.partId == 4213 || parsedata.partId == 4313 || parsedata.partId == 4413 || parsedata.partId == 4713) {
                    parsedata.modeAllow[0] = true;
                    parsedata.modeAllow[1] = false;
                    parsedata.modeAllow[2] = false;
                    parsedata.modeAllow[3] = false;
                    parsedata.modeAllow[4] = false;
                }
            }
        }

        Log.d(LelJNI.DEBUG_TAG,"probeId= 0x" + Integer.toHexString(probeId) + ", settingInfoCount= " + settingInfoCount);
        Log.d(LelJNI.DEBUG_TAG,"LelJNI.LelGetBoardID():" + Integer.toHexString(LelJNI.LelGetBoardID()));
        Log.d(LelJNI.DEBUG_TAG,"LelJNI.LelGetBoardID():" + Integer.toHexString(LelJNI.LelGetBoardID() & 0x04));

        // With no qualifying id, or only ids below 10000, getNewSettingId then returns 10001.
        if (MAX_SID_NOW < 10000) MAX_SID_NOW = 10000;

    }

    /**
     * Copies values by position: indexes 0 to 12 fill the leading fields, 13 to 24 fill the twelve
     * tgcArray entries, and 25 to 65 fill the rest in the order written. The array therefore needs
     * at least 66 entries; a shorter one throws ArrayIndexOutOfBoundsException partway and leaves
     * the earlier fields already changed. Int fields take a cast that truncates toward zero, e.g.
     * 7.9 becomes 7. SettingParas fields not listed here keep their values.
     */
    public void DB_SettingsParas(float[] paras_from_database) {

        paras.comment = "";
        paras.depth = paras_from_database[0];
        paras.freq = paras_from_database[1];
        paras.freq_Harmonic = paras_from_database[2];
        paras.gainBC = (int) paras_from_database[3];

        paras.gainPW = (int) paras_from_database[4];
        paras.enhancement = (int) paras_from_database[5];
        paras.dr = (int) paras_from_database[6];
        paras.grayMap = (int) paras_from_database[7];
        paras.compound = (int) paras_from_database[8];

        paras.frameRateB = paras_from_database[9];
        paras.cycleNumB = paras_from_database[10];
        paras.cycleNumB_THI = paras_from_database[11];
        paras.tgcB = (int) paras_from_database[12];
        int paras_from_database_count = 13;
        int i = 0;
        for (i = 0; i < 12; i++) {
            paras.tgcArray[i] = (int) paras_from_database[paras_from_database_count++];
        }
        Log.i("xxcc", "paras.tgcArray= , " + paras.tgcArray[0] + ", " + paras.tgcArray[1] + ", " + paras.tgcArray[2]);
        Log.i("xxcc", "paras.tgcArray= , " + paras.tgcArray[3] + ", " + paras.tgcArray[4] + ", " + paras.tgcArray[5]);
        Log.i("xxcc", "paras.tgcArray= , " + paras.tgcArray[6] + ", " + paras.tgcArray[7] + ", " + paras.tgcArray[8]);
        Log.i("xxcc", "paras.tgcArray= , " + paras.tgcArray[9] + ", " + paras.tgcArray[10] + ", " + paras.tgcArray[11]);

        paras.scanline = (int) paras_from_database[paras_from_database_count++];
        paras.beamformMethod = (int) paras_from_database[paras_from_database_count++];
        paras.voltage = (int) paras_from_database[paras_from_database_count++];
        paras.rx = paras_from_database[paras_from_database_count++];

        paras.frameRateC = paras_from_database[paras_from_database_count++];
        paras.cycleNumC = paras_from_database[paras_from_database_count++];
        paras.noiseC = (int) paras_from_database[paras_from_database_count++];
        paras.prf = paras_from_database[paras_from_database_count++];

        paras.sensitivity = (int) paras_from_database[paras_from_database_count++];
        paras.angleC = paras_from_database[paras_from_database_count++];
        paras.persistence = (int) paras_from_database[paras_from_database_count++];
        paras.tgcC = (int) paras_from_database[paras_from_database_count++];

        paras.gainCtrl = (int) paras_from_database[paras_from_database_count++];
        paras.ByPwr = (int) paras_from_database[paras_from_database_count++];
        paras.VelocityRejH = (int) paras_from_database[paras_from_database_count++];
        paras.colorWall = (int) paras_from_database[paras_from_database_count++];

        paras.TXFreqC = paras_from_database[paras_from_database_count++];
        paras.TXFreqPW = paras_from_database[paras_from_database_count++];
        paras.logdPW = (int) paras_from_database[paras_from_database_count++];
        paras.loggPW = (int) paras_from_database[paras_from_database_count++];

        paras.prfPW = paras_from_database[paras_from_database_count++];
        paras.cyclePW = paras_from_database[paras_from_database_count++];
        paras.deciPW = (int) paras_from_database[paras_from_database_count++];
        paras.gatePW = (int) paras_from_database[paras_from_database_count++];

        paras.anglePW = (int) paras_from_database[paras_from_database_count++];

        paras.ensemblePW = (int) paras_from_database[paras_from_database_count++];

        paras.LogGama = paras_from_database[paras_from_database_count++];
        paras.LogMin = paras_from_database[paras_from_database_count++];

        paras.LogMax = paras_from_database[paras_from_database_count++];
        paras.pseudoColorB = (int) paras_from_database[paras_from_database_count++];

        paras.gainMMode = paras_from_database[paras_from_database_count++];
        paras.logdMMode = paras_from_database[paras_from_database_count++];

        paras.logdOffset = paras_from_database[paras_from_database_count++];
        paras.prfMMode = paras_from_database[paras_from_database_count++];

        paras.pseudoColorM = (int) paras_from_database[paras_from_database_count++];
        paras.pseudoColorPW = (int) paras_from_database[paras_from_database_count++];

        paras.lelEnableSpatialCompd = (int) paras_from_database[paras_from_database_count++];
        paras.lelPersistenceSpatialCompd = (int) paras_from_database[paras_from_database_count++];
        paras.lelEnableMultiFocus = (int) paras_from_database[paras_from_database_count++];
        paras.lelPersistenceMultiFocus = (int) paras_from_database[paras_from_database_count++];
        paras.lelMultiFocusDepthRatio = (int) paras_from_database[paras_from_database_count++];
    }


    /**
     * Returns one past the largest id recorded by Init, so at least 10001 after any Init call; two
     * calls without another Init return the same id.
     */
    public int getNewSettingId() {
        return MAX_SID_NOW + 1;
    }

    public int getInfoCount() {
        return settingInfoCount;
    }

    /**
     * Meaningful only for i below getInfoCount(); higher indexes inside the array return null,
     * indexes past its length throw, and before Init infolist is null.
     */
    public SetInfo getSetInfo(int i) {
        return infolist[i];
    }

    public SettingParas getParams() {
        return paras;
    }

}
