/*
 * Holds ClickId, whose declaration order gives its values the ordinals 0 to 4.
 */
package com.bradatra.leltekultrasound.constants;

public class AppConstant {
    /**
     * Clicks recorded by TraceInfo4Debug.
     */
    public enum ClickId {
        End_Exam_User_Click,
        Back_Press_User_Click,
        Back_Press_Prog_Click,
        Eng_B_MODE_Click,
        Eng_C_MODE_Click
    }
}
