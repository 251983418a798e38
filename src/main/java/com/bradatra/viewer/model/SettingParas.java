/*
 * Plain mutable holder for one preset's imaging parameters, filled field by field from a float
 * array by PreSettings.DB_SettingsParas.
 */
package com.bradatra.viewer.model;

public class SettingParas {
    public float depth;
    public float freq;
    public float freq_Harmonic;
    public int gainBC;

    public int gainPW;
    public int enhancement;
    public int dr;
    public int grayMap;
    public int compound;

    public float frameRateB;
    public float cycleNumB;
    public float cycleNumB_THI;
    public int tgcB;
    /**
     * Twelve entries, each defaulting to 50; DB_SettingsParas overwrites all twelve from array
     * indexes 13 to 24.
     */
    public int[] tgcArray = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    public int scanline;
    public int beamform;

    public int beamformMethod;
    public int voltage;
    public int voltage_B;
    public float rx;

    public float frameRateC;
    public float cycleNumC;
    public int noiseC;
    public float prf;
    public int sensitivity;

    public float angleC;
    public int persistence;
    public int tgcC;
    public int gainM;

    public int gainCtrl;
    public int ByPwr;
    public int VelocityRejH;
    public int colorWall;

    public float TXFreqC;
    public float TXFreqPW;
    public int logdPW;
    public int loggPW;

    public float prfPW;
    public float cyclePW;
    public int deciPW;
    public int gatePW;
    public int anglePW;
    public int ensemblePW;

    public float LogGama;
    public float LogMin;
    public float LogMax;
    public int pseudoColorB;

    public float gainMMode;
    public float logdMMode;
    public float logdOffset;
    public float prfMMode;

    public int pseudoColorM;
    public int pseudoColorPW;
    /**
     * Declaration order here does not match the array layout: DB_SettingsParas reads the two
     * spatial compound fields at indexes 61 and 62, before this field at 63.
     */
    public int lelEnableMultiFocus;

    public int lelPersistenceSpatialCompd;
    public int lelEnableSpatialCompd;
    public int lelMultiFocusDepthRatio;
    public int lelPersistenceMultiFocus;

    public String comment;

    /**
     * This field and those below it, like beamform, voltage_B and gainM above, are not assigned by
     * DB_SettingsParas, so loading a preset leaves them as they were.
     */
    public float colorWallPW;
    public int baselinePW;

    public float freq_PlaneWave;
    public boolean THIBMode;
    public boolean mirrorOn;
    public boolean reversePW;
    public boolean autoMeasurePW;
    public boolean autoEnvelopPW;
}
