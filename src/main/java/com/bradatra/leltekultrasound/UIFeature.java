/*
 * Turns a numeric probe id into probe-family flags, and a preset id plus part index into exam
 * flags, then picks the Mi and Ti values to show for the active probe. The constructor sets the
 * probe flags once. Each of the two id setters stores its value and reruns setFeature with both
 * stored ids. setFeature recomputes every exam flag, writes ScreenSplitHelper.mFolderType, and
 * refreshes the three static AI flags through license checks made via LelJNI. getMiTi reads the
 * probe flags and the ocular flag to choose a table pair and writes two strings into an array
 * supplied by the caller.
 */
package com.bradatra.leltekultrasound;

import com.bradatra.leltekultrasound.helper.ScreenSplitHelper;
import com.bradatra.utils.CommonId;

public class UIFeature {

    private int probeId;

    /**
     * All flags start false, and the constructor only ever sets them to true. One probe id can set
     * several flags: 329 sets isLinear, isNeedleEnhanceUse, isMultiFocus and isViewExtension.
     */
    private boolean isLinear = false;
    private boolean isLinear_501 = false;
    private boolean isLinear_51 = false;
    private boolean isConvex = false;
    private boolean isConvexTHI = false;
    private boolean isMicroConvex = false;
    private boolean isMicroConvexTHISL = false;
    private boolean isMicroConvexTHI = false;
    private boolean isPhaseArray = false;
    private boolean isEndo = false;
    private boolean isVeterinaryUse = false;
    private boolean isNeedleEnhanceUse = false;
    private boolean isMultiFocus = false;
    private boolean isViewExtension = false;

    private boolean isBladderMeasure = false;

    private boolean isSplitScreen = false;
    private boolean mIsNormalDualScreen = false;

    private boolean isOBMidLate = false;
    private boolean isOBEarly = false;
    private boolean isCardiac = false;
    private boolean isMSK = false;
    private boolean isRenal = false;
    private boolean isCarotid = false;
    private boolean isPeripheralVessels = false;
    private boolean isOcular = false;

    /**
     * These flags are static, so every UIFeature instance shares them. Whichever instance last ran
     * setFeature decides their values for all the others.
     */
    public static boolean isFatMeasureAI = false;
    public static boolean isIMTMeasureAI = false;
    public static boolean isBladderMeasureAI = false;

    /**
     * Each pair is indexed by the index passed to getMiTi. The six-entry tables accept 0 to 5. The
     * _501 and _51 tables hold a seventh entry, index 6, which getMiTi uses whenever the ocular
     * flag is set.
     */
    private final float[] Ti_Linear = new float[]{0.56f, 0.56f, 0.61f, 0.49f, 0.61f, 0.56f};
    private final float[] Mi_Linear = new float[]{0.54f, 0.54f, 0.54f, 0.67f, 0.54f, 0.54f};

    private final float[] Ti_Linear_501 = new float[]{0.27f, 0.16f, 0.14f, 0.16f, 0.14f, 0.31f, 0.08f};
    private final float[] Mi_Linear_501 = new float[]{0.60f, 1.04f, 0.67f, 0.86f, 0.67f, 1.49f, 0.18f};

    private final float[] Ti_Linear_51 = new float[]{0.18f, 0.11f, 0.08f, 0.80f, 0.08f, 0.31f, 0.08f};
    private final float[] Mi_Linear_51 = new float[]{0.57f, 0.80f, 0.51f, 1.21f, 0.51f, 1.22f, 0.18f};

    private final float[] Ti_Convex = new float[]{0.60f, 0.60f, 0.71f, 0.72f, 0.71f, 0.60f};
    private final float[] Mi_Convex = new float[]{0.42f, 0.42f, 0.42f, 1.09f, 0.42f, 0.42f};

    private final float[] Mi_ConvexTHI = new float[]{0.79f, 0.76f, 0.46f, 0.76f, 0.46f, 0.79f};
    private final float[] Ti_ConvexTHI = new float[]{0.700f, 0.044f, 1.060f, 2.240f, 1.060f, 0.700f};

    private final float[] Mi_Endo = new float[]{0.34f, 0.70f, 0.33f, 0.61f, 0.33f, 0.34f};
    private final float[] Ti_Endo = new float[]{0.59f, 0.005f, 0.70f, 0.20f, 0.70f, 0.59f};

    private final float[] Mi_MicroConvex = new float[]{0.37f, 0.69f, 0.33f, 0.91f, 0.33f, 0.37f};
    private final float[] Ti_MicroConvex = new float[]{0.59f, 0.005f, 0.70f, 0.42f, 0.70f, 0.59f};

    private final float[] Mi_PhaseArray = new float[]{0.72f, 0.39f, 0.65f, 0.41f, 0.65f, 0.72f};
    private final float[] Ti_PhaseArray = new float[]{0.34f, 0.011f, 0.49f, 0.82f, 0.49f, 0.34f};

    private final float[] Mi_MicroConvexTHI = new float[]{1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f};
    private final float[] Ti_MicroConvexTHI = new float[]{0.200f, 0.200f, 0.200f, 0.200f, 0.200f, 0.200f};

    /**
     * Both ids stay 0 until their setters run, so the first setter call passes 0 for the other id
     * into setFeature.
     */
    private int mDefpart_idx;
    private int preset_partid;

    // Probe capabilities are derived from the numeric probe id.
    public UIFeature(int probeid) {
        probeId = probeid;

        // Id 1281 also sets isLinear_501, and ids 81 and 83 set isLinear_51. All three still set
        // isLinear, which getMiTi tests first.
        if ((probeId == 72) ||
                (probeId == 73) ||
                (probeId == 1281) ||
                (probeId == 329) ||
                (probeId == 32841) ||
                (probeId == 81) ||
                (probeId == 83)) {
            isLinear = true;
            if (probeId == 1281) {
                isLinear_501 = true;
            } else if ((probeId == 81) || (probeId == 83)) {
                isLinear_51 = true;
            }
        }

        if ((probeId == 71) ||
                (probeId == 327)) {
            isConvex = true;
        }

        // Id 327 is also in the convex list above, so it sets both isConvex and isConvexTHI.
        // getMiTi tests isConvexTHI before falling back to the convex tables, so 327 gets the
        // ConvexTHI values.
        if ((probeId == 67) ||
                (probeId == 66) ||
                (probeId == 1089) ||
                (probeId == 32835) ||
                (probeId == 32834) ||
                (probeId == 1081) ||
                (probeId == 327)) {
            isConvexTHI = true;
        }

        if ((probeId == 70) ||
                (probeId == 32838) ||
                (probeId == 326)) {
            isMicroConvex = true;
        }

        if (probeId == 69) {
            isMicroConvexTHISL = true;
        }

        if ((probeId == 33) ||
                (probeId == 34) ||
                (probeId == 35) ||
                (probeId == 291) ||
                (probeId == 32803)) {
            isPhaseArray = true;
        }

        if ((probeId == 87) ||
                (probeId == 343) ||
                (probeId == 32855)) {
            isEndo = true;
        }

        // Each veterinary id also appears in one of the probe-family lists above, so this flag is
        // set alongside a family flag and never in place of one.
        if ((probeId == 32841) ||
                (probeId == 32835) ||
                (probeId == 32834) ||
                (probeId == 32838) ||
                (probeId == 32803) ||
                (probeId == 32855)) {
            isVeterinaryUse = true;
        }

        if ((probeId == 1281) ||
                (probeId == 73) ||
                (probeId == 329)) {
            isNeedleEnhanceUse = true;
        }

        if (probeId == 329) {
            isMultiFocus = true;
        }

        if (probeId == 329) {
            isViewExtension = true;
        }
    }

    /**
     * Both setters store one id and then recompute from both stored values. After both have run,
     * the flags are the same whichever setter ran first.
     */
    public void setId_PresetPartID(int ID) {
        preset_partid = ID;
        setFeature(mDefpart_idx, preset_partid);
    }

    public void setId_DefPartIdx(int ID) {
        mDefpart_idx = ID;
        setFeature(mDefpart_idx, preset_partid);
    }

    /**
     * Both arguments are tested against the same id lists, so a value matches whether it arrives
     * as a part index or as a preset id. Each flag is cleared before its test, so nothing from an
     * earlier call survives. A direct call with unstored values leaves getUIDefPartIdx and
     * getUIPresetID reporting the stored ids, not these.
     */
    public void setFeature(int part_idx, int presetId) {
        isBladderMeasure = false;
        if ((presetId == 4283) ||
                (presetId == 4783) ||
                (presetId == 4383) ||
                (presetId == 4483) ||
                (presetId == 14783) ||
                (part_idx == 4283) ||
                (part_idx == 4783) ||
                (part_idx == 4383) ||
                (part_idx == 4483) ||
                (part_idx == 14783)) {
            isBladderMeasure = true;
        }

        isSplitScreen = false;
        if ((presetId == 4984) ||
                (presetId == 4884) ||
                (presetId == 5084) ||
                (presetId == 5184) ||
                (presetId == 5384) ||
                (presetId == 14984) ||
                (part_idx == 4984) ||
                (part_idx == 4884) ||
                (part_idx == 5084) ||
                (part_idx == 5184) ||
                (part_idx == 5384) ||
                (part_idx == 14984)) {
            isSplitScreen = true;
        }

        // This is true exactly when neither bladder nor split screen matched. For example, preset
        // 4283 makes isBladderMeasure true, so this stays false and mFolderType becomes 0. Cardiac
        // preset 2104 matches neither list, so this becomes true and mFolderType becomes 1.
        mIsNormalDualScreen = false;
        if (!isBladderMeasure && !isSplitScreen) {
            mIsNormalDualScreen = true;
        }

        // This writes a static field on ScreenSplitHelper, so every setFeature call changes shared
        // state outside this object.
        if (mIsNormalDualScreen) {
            ScreenSplitHelper.mFolderType = 1;
        } else {
            ScreenSplitHelper.mFolderType = 0;
        }

        isOBMidLate = false;
        if ((part_idx == 4706) ||
                (part_idx == 4206) ||
                (part_idx == 4306) ||
                (part_idx == 4406) ||
                (part_idx == 14706) ||
                (part_idx == 12306) ||
                (presetId == 4706) ||
                (presetId == 4206) ||
                (presetId == 4306) ||
                (presetId == 4406) ||
                (presetId == 14706) ||
                (presetId == 12306)) {
            isOBMidLate = true;
        }

        isOBEarly = false;
        if ((part_idx == 4708) ||
                (part_idx == 4208) ||
                (part_idx == 4308) ||
                (part_idx == 4408) ||
                (part_idx == 14708) ||
                (part_idx == 5701) ||
                (part_idx == 805712) ||
                (part_idx == 15701) ||
                (presetId == 4708) ||
                (presetId == 4208) ||
                (presetId == 4308) ||
                (presetId == 4408) ||
                (presetId == 14708) ||
                (presetId == 5701) ||
                (presetId == 805712) ||
                (presetId == 15701)) {
            isOBEarly = true;
        }

        isCardiac = false;
        if ((presetId == 2104) ||
                (presetId == 2204) ||
                (presetId == 2304) ||
                (presetId == 4504) ||
                (presetId == 802310) ||
                (presetId == 12304) ||
                (presetId == 4622) ||
                (presetId == 14622) ||
                (part_idx == 2104) ||
                (part_idx == 2204) ||
                (part_idx == 2304) ||
                (part_idx == 4504) ||
                (part_idx == 802310) ||
                (part_idx == 12304) ||
                (part_idx == 4622) ||
                (part_idx == 14622)) {
            isCardiac = true;
        }

        isMSK = false;
        if ((presetId == 4815) ||
                (presetId == 4915) ||
                (presetId == 5015) ||
                (presetId == 5115) ||
                (presetId == 5315) ||
                (presetId == 14915) ||
                (part_idx == 4815) ||
                (part_idx == 4915) ||
                (part_idx == 5015) ||
                (part_idx == 5115) ||
                (part_idx == 5315) ||
                (part_idx == 14915)) {
            isMSK = true;
        }

        isRenal = false;
        if ((part_idx == 4203) ||
                (part_idx == 4303) ||
                (part_idx == 4403) ||
                (part_idx == 4703) ||
                (part_idx == 14703) ||
                (presetId == 4203) ||
                (presetId == 4303) ||
                (presetId == 4403) ||
                (presetId == 4703) ||
                (presetId == 14703)) {
            isRenal = true;
        }

        isCarotid = false;
        if ((presetId == 4817) ||
                (presetId == 4917) ||
                (presetId == 5017) ||
                (presetId == 5117) ||
                (presetId == 5317) ||
                (presetId == 14917) ||
                (part_idx == 4817) ||
                (part_idx == 4917) ||
                (part_idx == 5017) ||
                (part_idx == 5117) ||
                (part_idx == 5317) ||
                (part_idx == 14917)) {
            isCarotid = true;
        }

        isPeripheralVessels = false;
        if ((presetId == 4811) ||
                (presetId == 4911) ||
                (presetId == 5011) ||
                (presetId == 5111) ||
                (presetId == 5311) ||
                (presetId == 14911) ||
                (part_idx == 4811) ||
                (part_idx == 4911) ||
                (part_idx == 5011) ||
                (part_idx == 5111) ||
                (part_idx == 5311) ||
                (part_idx == 14911)) {
            isPeripheralVessels = true;
        }

        isOcular = false;
        if ((presetId == 5020) ||
                (presetId == 5120) ||
                (presetId == 5320) ||
                (part_idx == 5020) ||
                (part_idx == 5120) ||
                (part_idx == 5320)) {
            isOcular = true;
        }

        // These calls must come after the exam flags above, because they read isMSK, isCarotid and
        // isBladderMeasure. Called any earlier, they would see the values left by the previous
        // call.
        flavorIsFatMeasureAI();
        flavorIsIMTMeasureAI();
        flavorIsBladderMeasureAI();
    }

    public int getUIDefPartIdx() {
        return mDefpart_idx;
    }

    public int getUIPresetID() {
        return preset_partid;
    }

    public boolean isLinear() {
        return isLinear;
    }

    public boolean isLinear_501() {
        return isLinear_501;
    }

    public boolean isLinear_51() {
        return isLinear_51;
    }

    public boolean isConvex() {
        return isConvex;
    }

    public boolean isConvexTHI() {
        return isConvexTHI;
    }

    public boolean isMicroConvex() {
        return isMicroConvex;
    }

    public boolean isMicroConvexTHISL() {
        return isMicroConvexTHISL;
    }

    public boolean isPhaseArray() {
        return isPhaseArray;
    }

    public boolean isEndo() {
        return isEndo;
    }

    public boolean isVeterinaryUse() {
        return isVeterinaryUse;
    }

    public boolean isNeedleEnhanceUse() {
        return isNeedleEnhanceUse;
    }

    public boolean isMultiFocus() {
        return isMultiFocus;
    }

    public boolean isViewExtension() {
        return isViewExtension;
    }

    public boolean isBladderMeasure() {
        return isBladderMeasure;
    }

    public boolean isSplitScreen() {
        return isSplitScreen;
    }

    public boolean isNormalDualScreen() {
        return mIsNormalDualScreen;
    }

    public boolean isOBMidLate() {
        return isOBMidLate;
    }

    public boolean isOBEarly() {
        return isOBEarly;
    }

    public boolean isCardiac() {
        return isCardiac;
    }

    public boolean isMSK() {
        return isMSK;
    }

    public boolean isRenal() {
        return isRenal;
    }

    public boolean isCarotid() {
        return isCarotid;
    }

    public boolean isPeripheralVessels() {
        return isPeripheralVessels;
    }

    public boolean isOcular() {
        return isOcular;
    }

    /**
     * These three getters read the static fields. The result may come from a setFeature call made
     * on another instance.
     */
    public boolean isFatMeasureAI() {
        return isFatMeasureAI;
    }

    public boolean isIMTMeasureAI() {
        return isIMTMeasureAI;
    }

    public boolean isBladderMeasureAI() {
        return isBladderMeasureAI;
    }

    /**
     * value needs at least two slots: slot 0 receives Mi and slot 1 receives Ti. Probe flags are
     * tested in a fixed priority, and the linear branch writes the generic linear values first.
     * For example, probe 1281 with index 2 first writes 0.54 and 0.61, which are then overwritten
     * with "0.67" and "0.14". If ocular is also set, they end as "0.18" and "0.08". index is read
     * even when the ocular override follows, so an index outside a table's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public void getMiTi(int index, String[] value) {
        if (isLinear()) {
            // String concatenation formats each float with Float.toString, so 0.700f appears as
            // "0.7".
            value[0] = "" + Mi_Linear[index];
            value[1] = "" + Ti_Linear[index];
            if (isLinear_501()) {
                value[0] = "" + Mi_Linear_501[index];
                value[1] = "" + Ti_Linear_501[index];
                if (isOcular()) {
                    value[0] = "" + Mi_Linear_501[6];
                    value[1] = "" + Ti_Linear_501[6];
                }
            } else if (isLinear_51()) {
                value[0] = "" + Mi_Linear_51[index];
                value[1] = "" + Ti_Linear_51[index];
                if (isOcular()) {
                    value[0] = "" + Mi_Linear_51[6];
                    value[1] = "" + Ti_Linear_51[6];
                }
            }
        } else if (isMicroConvex()) {
            // The micro convex branch comes after the linear test, so a probe id in both lists
            // would get the linear values. None of the shown ids is in both.
            value[0] = "" + Mi_MicroConvex[index];
            value[1] = "" + Ti_MicroConvex[index];
        } else if (isMicroConvexTHISL()) {
            value[0] = "" + Mi_MicroConvexTHI[index];
            value[1] = "" + Ti_MicroConvexTHI[index];
        } else if (isPhaseArray()) {
            value[0] = "" + Mi_PhaseArray[index];
            value[1] = "" + Ti_PhaseArray[index];
        } else if (isEndo()) {
            value[0] = "" + Mi_Endo[index];
            value[1] = "" + Ti_Endo[index];
        } else if (isConvexTHI()) {
            // Id 327 reaches this branch even though it also set isConvex.
            value[0] = "" + Mi_ConvexTHI[index];
            value[1] = "" + Ti_ConvexTHI[index];
        } else {
            // This is the fallback for every probe id that set none of the flags tested above.
            // That includes id 71, which is convex only, and ids matched by no list at all.
            value[0] = "" + Mi_Convex[index];
            value[1] = "" + Ti_Convex[index];
        }
    }

    /**
     * The flag is cleared first, so a missing license or a non-matching probe or exam leaves it
     * false. The license is queried through the native call on every setFeature run. Fat
     * measurement also needs a linear probe and an MSK exam.
     */
    public void flavorIsFatMeasureAI() {
        isFatMeasureAI = false;

        if (LelJNI.LelGetSoftwareLicenceAvailable(CommonId.SoftwareLicenceID.FatMeasure.getValue())) {
            if (isLinear && isMSK) {
                isFatMeasureAI = true;
            }
        }
    }

    public void flavorIsIMTMeasureAI() {
        isIMTMeasureAI = false;

        // IMT and bladder measurement check the same ImtBladderEf license id. Beyond the license,
        // IMT needs a linear probe and a carotid exam.
        if (LelJNI.LelGetSoftwareLicenceAvailable(CommonId.SoftwareLicenceID.ImtBladderEf.getValue())) {
            if (isLinear && isCarotid) {
                isIMTMeasureAI = true;
            }
        }
    }

    public void flavorIsBladderMeasureAI() {
        isBladderMeasureAI = false;

        if (LelJNI.LelGetSoftwareLicenceAvailable(CommonId.SoftwareLicenceID.ImtBladderEf.getValue())) {
            // Unlike the other two AI flags, bladder AI ignores probe type. It depends only on the
            // license and on the bladder preset or part match.
            if (isBladderMeasure) {
                isBladderMeasureAI = true;
            }
        }
    }
}
