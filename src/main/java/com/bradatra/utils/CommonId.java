/*
 * Defines the numeric ids for features, parameters, charge modes, UI event callbacks and software
 * licences. Most enums map a constant straight to its ordinal, so declaration order is the value.
 * ParamId instead splits its constants into four blocks: parameters, system options, read-only
 * registers and strings. Each block is closed by a _MAX marker and numbered from its own base of
 * 0, 200, 400 or 600. IdSum weighs the four markers' values into one total.
 */
package com.bradatra.utils;

public class CommonId {
    public static final int IdSum()
    {
        // With the current constants ParamId_MAX is 51, SysOptId_MAX 218, RDId_MAX 404 and
        // STR_ID_MAX 612, so the sum is 153 + 872 + 2020 + 3672 = 6717; adding or removing any
        // ParamId constant changes it.
        return
            ((ParamId.ParamId_MAX.getValue() * 3)  +
             (ParamId.SysOptId_MAX.getValue() * 4) +
             (ParamId.RDId_MAX.getValue() * 5)     +
             (ParamId.STR_ID_MAX.getValue() * 6));
    }

    /**
     * The five modes are 0-4 and the NONE_ entries fill positions 5-30, keeping Feature_DICOM at
     * 31; removing or reordering any entry shifts that value.
     */
    public enum FeatureId {
        Feature_MODE_B,
        Feature_MODE_M,
        Feature_MODE_C,
        Feature_MODE_PW,
        Feature_MODE_PD,
        NONE_5,
        NONE_6,
        NONE_7,
        NONE_8,
        NONE_9,
        NONE_10,
        NONE_11,
        NONE_12,
        NONE_13,
        NONE_14,
        NONE_15,
        NONE_16,
        NONE_17,
        NONE_18,
        NONE_19,
        NONE_20,
        NONE_21,
        NONE_22,
        NONE_23,
        NONE_24,
        NONE_25,
        NONE_26,
        NONE_27,
        NONE_28,
        NONE_29,
        NONE_30,
        Feature_DICOM,
        ;
        public int getValue() {
            return this.ordinal();
        }
    }

    /**
     * A constant's value is its offset within its block plus the block base, and each _MAX marker
     * evaluates to the base plus the number of entries before it in that block.
     */
    public enum ParamId {
        /* for b-mode */
        PARAM_FREQ,
        PARAM_FREQ_THI,
        PARAM_FREQ_RX,

        PARAM_DEPTH,
        PARAM_ENHANCEMENT,
        PARAM_DR,
        PARAM_GRAY_MAP,

        /************************************************************************/
        /* for b.c mode */
        PARAM_GAIN,
        PARAM_TGC_ARRAY,
        PARAM_PRF,

        /************************************************************************/
        /* for color mode (instant used) */
        PARAM_CYCLE_NUM,
        PARAM_COMPOUND_NUM,
        PARAM_FRAME_RATE,
        PARAM_TRUE_FRAME_RATE,
        PARAM_PERSISTENCE,
        PARAM_COLOR_ANGLE,
        PARAM_COLOR_SENSITIVITY,
        PARAM_COLOR_NOISE,
        PARAM_COLOR_VELOCITY_THRESHOLD,
        PARAM_COLOR_VARIANCE_THRESHOLD,
        PARAM_SCAN_LINES,

        PARAM_FOCUS_BMODE,
        PARAM_VOLTAGE,
        PARAM_OHM,

        /************************************************************************/
        /* for pw mode */
        PARAM_WALL_FILTER,
        PARAM_WALL_FILTER_FREQ,
        PARAM_GATE_NUM_PW,
        PARAM_GATE_MM_PW,
        PARAM_GATE_ANGLE_PW,
        PARAM_DECIMATION,
        PARAM_ENSEMBLE_PW,

        /************************************************************************/
        /* for other useful function */
        PARAM_QUERY_SYS_FOCUS,           /* control query wifi send focus id to app */
        PARAM_PW_MEASURE_VTI_ENV,
        PARAM_PW_MEASURE_VTI_POINT,

        PARAM_SPATIAL_COMPOUNDING,

        /************************************************************************/
        /* for system monitoring                                                */
        /************************************************************************/
        PARAM_ENABLE_RECONNECT,

        /* needle enhance */
        PARAM_NEEDLE_ENHANCE,            //needle enhance

        PARAM_NEEDLE_ANGLE,              //angle
        PARAM_NEEDLE_GAIN,               //gain

        /*
        possible needle enhancement adjust params:
            0: Angle
            1: Gain
        */
        PARAM_NEEDLE_ENHANCEMENT_ADJUST_PARAM_INDEX,

        PARAM_NEEDLE_ENHANCEMENT_PARAM_ADJUST_RATIO,

        PARAM_NEEDLE_ENHANCEMENT_PARAM_VALUE,
        PARAM_NEEDLE_ENHANCEMENT_FREQUENCY,

        PARAM_OUTPUT_NEEDLE_ENHANCE_RAW_IMAGE,

        PARAM_MULTI_FOCUS,
        PARAM_MULTI_FOCUS_POINT,
        PARAM_AUTO_ADJUST_IQ,
        PARAM_PW_DUPLEX_LOCATION,

        /* compound view extension */
        PARAM_VIEW_EXTENSION,
        PARAM_VIEW_EXTENSION_ANGLE,
        PARAM_VIEW_EXTENSION_MAX_DEPTH,

        /**
         * Closes the parameter block, so inserting a parameter above it shifts later parameters
         * only, not the other blocks.
         */
        ParamId_MAX,

        /* system option list */
        SYS_MENU_ADV_ON,
        SYS_PROBE_ANGLE,
        SYS_COLOR_MAP_ARRAY,
        SYS_FREEZE_TIMER,

        SYS_JPEG_ENCODE_BMODE,
        SYS_JPEG_ENCODE_QUALITY,

        SYS_CHARGE_CONTROL,
        SYS_FEATURE_TYPE_ARRAY,
        SYS_THROTTLE_HALF_TEMPERATURE,

        /* app status */
        SYS_APP_STATUS_RECONNECT,

        SYS_UPSIDE_DOWN,
        SYS_COLOR_NEG_INV,
        SYS_COLOR_POLARITY,

        //needle enhance
        SYS_NEEDLE_ENHANCE_VERTEX_LOCATION,

        //wifi 2.4G/5G
        SYS_2_4G_AVAILABLE_CHANNEL,
        SYS_5G_AVAILABLE_CHANNEL,
        SYS_INVALID_WIFI_CHANNEL,

        SYS_AUTH_FAIL,
        /*-------------*/
        SysOptId_MAX,

        /* read only reg content data */
        RD_REGISTERS_LOG,                 /* main board register */
        RD_TABLE_LOG,                     /* lel table parameter *.txt */
        RD_AFE_REG_ADDR,                  /* afe register addr require */
        RD_AFE_REG_VALUE,                 /* afe register data content */

        /*-------------*/
        RDId_MAX,

        STR_WORK_DIR,
        STR_DB_DIR,
        STR_PATIENT_INFO_MAX_ID,
        STR_PATIENT_INFO_QUERY,
        STR_PATIENT_INFO_UPDATE,
        STR_PATIENT_INFO_INSERT,
        STR_PATIENT_INFO_DELETE,
        STR_PATIENT_INFO_TOTAL,
        STR_PATIENT_INFO_LIMIT_OFFSET,
        STR_PROBE_NAME,                      //probe name
        STR_WIFI_COUNTRY_CODE,
        STR_PATIENT_FILE_INSERT,               //record patient's parameter path

        /*-------------*/
        STR_ID_MAX;

        public int getValue() {
            // Blocks are matched by comparing the ordinal with each marker in turn, and
            // subtracting the previous marker's ordinal plus one makes each block start at its
            // base. Example: SYS_MENU_ADV_ON has ordinal 52 and ParamId_MAX 51, giving 52 + 200 -
            // 51 - 1 = 200.
            if (this.ordinal() <= ParamId_MAX.ordinal()) {
                return this.ordinal() + StartId_Param;
            }

            if (this.ordinal() <= SysOptId_MAX.ordinal()) {
                return this.ordinal() + StartId_Sys - ParamId_MAX.ordinal() - 1;
            }

            if (this.ordinal() <= RDId_MAX.ordinal()) {
                return this.ordinal() + StartId_RD - SysOptId_MAX.ordinal() - 1;
            }

            // STR_WORK_DIR, ordinal 76, gives 76 + 600 - 75 - 1 = 600, and STR_ID_MAX gives 612.
            if (this.ordinal() <= STR_ID_MAX.ordinal()) {
                return this.ordinal() + StartId_STR - RDId_MAX.ordinal() - 1;
            }

            return -1;
        }



        /**
         * With bases 200 apart, each block including its marker can hold at most 200 constants
         * before its values collide with the next block.
         */
        static private final int StartId_Param = 0 ;
        static private final int StartId_Sys   = 200 ;
        static private final int StartId_RD    = 400 ;
        static private final int StartId_STR   = 600 ;

    }

    /**
     * Values 0-2 come from order, so reordering changes each mode's id.
     */
    public enum ChargeModeId {
        NO_CHAREG_AT_ALL,          //TNP,IBP off
        NO_CHARGE_IN_SCAN,         //TNP off, IBP on
        CHARGE_IN_SCAN;            //TPN,IBP on,freeze trigger
        public int getValue() {
            return this.ordinal();
        }
    }

    /**
     * NONE takes 0, so the real events are 1 to 5.
     */
    public enum UIEventCallbackId
    {
        NONE,
        UI_EVENT_SPATIAL_COMPOUND,
        UI_EVENT_FOCUS_BMODE,
        UI_EVENT_NEEDLE_ENHANCEMENT,
        UI_EVENT_MULTI_FOCUS,
        UI_EVENT_VIEW_EXTENSION;
        public int getValue() {
            return this.ordinal();
        }
    }

    /**
     * Ids are ordinals 0-2, so new licences go at the end to keep existing ids.
     */
    public enum SoftwareLicenceID
    {
        FatMeasure,
        ImtBladderEf,
        TestingLicence;
        public int getValue() {
            return this.ordinal();
        }
    }
}
