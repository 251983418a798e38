/*
 * Keeps three rolling debug histories: the latest ten mode changes, UI activity names and click
 * events. Each entry is stamped with the local time in the pattern (MM/dd HH:mm:ss). All state is
 * static, so every caller shares the same lists. Each record method builds its current string,
 * appends the time through its matching CombineTimeInfo helper, pushes the result to index 0,
 * drops the last entry and logs the whole list.
 */
package com.bradatra.leltekultrasound.model;

import com.bradatra.leltekultrasound.LelJNI;
import com.bradatra.leltekultrasound.constants.AppConstant;
import com.bradatra.utils.Log;
import com.bradatra.viewer.model.Probe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TraceInfo4Debug {
    /**
     * Capacity of each history; index 0 holds the newest entry and index N-1 the oldest.
     */
    private final static int N = 10;
    /**
     * These hold the last built entry of each kind; printCurrentActivityAndLine also reads the
     * activity one to skip repeats.
     */
    private static String currentClickString="";
    private static String currentModeString="";
    private static String currentUIActivityString="";
    private static String[] OperationUIActivityList= new String[N];
    private static String[] OperationModeList= new String[N];
    private static String[] OperationClickList= new String[N];
    static {

        // Fills every slot with "None" so that, until ten events are recorded, the lists print a
        // placeholder instead of null.
        for(int i=0;i<N;i++){
            OperationUIActivityList[i]="None";
            OperationModeList[i]="None";
            OperationClickList[i]="None";
        }

    }
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("(MM/dd HH:mm:ss)");

    /**
     * Clears only the mode and click histories; the UI activity history and the three current
     * strings keep their values.
     */
    public static void modeListReset(){
        for(int i=0;i<N;i++){
            OperationModeList[i]="None";
            OperationClickList[i]="None";
        }
    }

    public static void addMode(Probe.EnumMode pMode){
        currentModeString="";

        // Any enum value not named below is recorded as MODE_Unknow; a null mode throws
        // NullPointerException at the switch.
        switch (pMode) {
            case MODE_B:
                currentModeString="MODE_B";
                break;

            case MODE_M:
                currentModeString="MODE_M";
                break;

            case MODE_C:
                currentModeString="MODE_C";
                break;
            case MODE_PW:
                currentModeString="MODE_PW";
                break;
            case MODE_PD:
                currentModeString="MODE_PD";
                break;
            default:
                currentModeString="MODE_Unknow";
                break;
        }
        // Must run after the switch because it appends to currentModeString; a B-mode entry
        // becomes "MODE_B-" followed by the formatted time.
        modeCombineTimeInfo();
        // After the insert the list holds N+1 entries, so removing index N drops the oldest one.
        List<String> mList = new ArrayList<>(Arrays.asList(OperationModeList));
        mList.add(0,currentModeString);
        mList.remove(N);
        // The list holds exactly N elements again, so toArray writes them back into the same array
        // instead of allocating a new one.
        OperationModeList=mList.toArray(OperationModeList);
        Log.d(LelJNI.DEBUG_TAG, "TraceInfo4Debug addMode:" + Arrays.toString(OperationModeList));
    }

    public static void modeCombineTimeInfo() {
        // Dividing by 1000 and multiplying back drops the fraction of a second, which the pattern
        // would not show anyway.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        Date date = new Date(timestamp * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("(MM/dd HH:mm:ss)");
        // Unlike activity and click entries, mode entries put a hyphen between the name and the
        // time.
        currentModeString = currentModeString + "-" + formatter.format(date);
    }



    public static void printCurrentActivityAndLine(String pCurrentActivityString){
        // The stored entry ends in a time suffix, so this skips any non-empty name contained in
        // the last entry, including a repeat of the same activity. An empty name records "nil". A
        // null argument throws NullPointerException here.
        if(!pCurrentActivityString.equals("") && currentUIActivityString.contains(pCurrentActivityString))
            return;
        else if(!pCurrentActivityString.equals("")){
            currentUIActivityString=pCurrentActivityString;
            ActivityCombineTimeInfo();
            // arraycopy treats the overlapping ranges as if it copied through a temporary array,
            // so each entry moves one slot right and the entry at index N-1 is discarded.
            System.arraycopy(OperationUIActivityList, 0, OperationUIActivityList, 1, N - 1);
            OperationUIActivityList[0] = currentUIActivityString;
        }
        else{
            // This branch leaves currentUIActivityString unchanged, so after a "nil" entry the
            // activity recorded before it still counts as a repeat.
            System.arraycopy(OperationUIActivityList, 0, OperationUIActivityList, 1, N - 1);
            OperationUIActivityList[0] = "nil";
        }
        Log.d(LelJNI.DEBUG_TAG, "TraceInfo4Debug printCurrentActivityAndLine:" + Arrays.toString(OperationUIActivityList));
    }

    public static void ActivityCombineTimeInfo() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        Date date = new Date(timestamp * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("(MM/dd HH:mm:ss)");
        currentUIActivityString = currentUIActivityString + formatter.format(date);
    }



    public static void clickEvent(AppConstant.ClickId pClickId) {
        // Every branch sets the name and appends the time, so each click, including unrecognised
        // ones recorded as Unknown_Click, adds exactly one entry; a null id throws
        // NullPointerException.
        switch (pClickId) {
            case End_Exam_User_Click:
                currentClickString="End_Exam_User_Click";
                clickEventCombineTimeInfo();
                break;
            case Back_Press_User_Click:
                currentClickString="Back_Press_User_Click";
                clickEventCombineTimeInfo();
                break;
            case Back_Press_Prog_Click:
                currentClickString="Back_Press_Prog_Click";
                clickEventCombineTimeInfo();
                break;
            case Eng_B_MODE_Click:
                currentClickString="Eng_B_MODE_Click";
                clickEventCombineTimeInfo();
                break;
            case Eng_C_MODE_Click:
                currentClickString="Eng_C_MODE_Click";
                clickEventCombineTimeInfo();
                break;
            default:
                currentClickString="Unknown_Click";
                clickEventCombineTimeInfo();
                break;
        }
        System.arraycopy(OperationClickList, 0, OperationClickList, 1, N - 1);
        OperationClickList[0] = currentClickString;
        Log.d(LelJNI.DEBUG_TAG, "TraceInfo4Debug clickEvent:" + Arrays.toString(OperationClickList));
    }

    public static void clickEventCombineTimeInfo() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        Date date = new Date(timestamp * 1000L);

        currentClickString = currentClickString + new SimpleDateFormat("(MM/dd HH:mm:ss)").format(date);
    }
}
