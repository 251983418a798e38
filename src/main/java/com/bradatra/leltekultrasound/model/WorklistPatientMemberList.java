/*
 * Holds one worklist entry: a numeric id plus eighteen text fields covering the patient, the
 * physicians, the study and the scheduled procedure step. A constructor fills all of them, and
 * each has a getter and a setter. Nothing is parsed, checked or derived; each value is stored and
 * returned exactly as given, so format rules lie with whoever builds or reads the entry. Instances
 * are mutable, and every holder of a reference sees changes made through the setters.
 */
package com.bradatra.leltekultrasound.model;

public class WorklistPatientMemberList {
    /**
     * Set only by the constructor or setId; nothing here keeps ids unique, so two entries can
     * carry the same value.
     */
    private int ID;//IDentifer
    private String PatientID;
    private String PatientSex ;
    private String PatientName ;
    /**
     * This and the other date and time fields are kept as text with no date type involved, so
     * comparing or sorting them depends on the string format the caller supplies.
     */
    private String PatientBirthDate ;
    private String ScheduledPerformingPhysicianName ;
    private String ReferringPhysicianName ;
    private String ReferringRecord ;
    private String AccessionNumber ;
    private String Indication ;
    private String StudyDescription ;
    private String ScheduledStationName ;
    /**
     * The scheduled start and end are split into separate date and time strings; combining them
     * into one moment is left to the caller.
     */
    private String ScheduledProcedureStepStartDate ;
    private String ScheduledProcedureStepEndDate ;
    private String ScheduledProcedureStepStartTime ;
    private String ScheduledProcedureStepEndTime ;
    private String StudyInstanceUID ;
    private String StudyID ;
    private String SpecificCharacterSet ;
/**
 * Every parameter after id is a String, so passing two in the wrong order still compiles and
 * stores the values in the wrong fields; the parameter order here is the only guide. Null and
 * empty strings are accepted and stored unchanged.
 */
public WorklistPatientMemberList(int id, String patientID, String patientSex, String patientName, String patientBirthDate, String scheduledPerformingPhysicianName, String referringPhysicianName, String referringRecord, String accessionNumber, String indication, String studyDescription, String scheduledStationName, String scheduledProcedureStepStartDate, String scheduledProcedureStepEndDate, String scheduledProcedureStepStartTime, String scheduledProcedureStepEndTime, String studyInstanceUID, String studyID, String specificCharacterSet) {
        ID = id;
        PatientID = patientID;
        PatientSex = patientSex;
        PatientName = patientName;
        PatientBirthDate = patientBirthDate;
        ScheduledPerformingPhysicianName = scheduledPerformingPhysicianName;
        ReferringPhysicianName = referringPhysicianName;
        ReferringRecord = referringRecord;
        AccessionNumber = accessionNumber;
        Indication = indication;
        StudyDescription = studyDescription;
        ScheduledStationName = scheduledStationName;
        ScheduledProcedureStepStartDate = scheduledProcedureStepStartDate;
        ScheduledProcedureStepEndDate = scheduledProcedureStepEndDate;
        ScheduledProcedureStepStartTime = scheduledProcedureStepStartTime;
        ScheduledProcedureStepEndTime = scheduledProcedureStepEndTime;
        StudyInstanceUID = studyInstanceUID;
        StudyID = studyID;
        SpecificCharacterSet = specificCharacterSet;
}

    /**
     * The ID accessors are named getId and setId, while the other fields keep their capitalised
     * names in their accessors.
     */
    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
    }

    /**
     * Like every getter here, returns the value last stored by the constructor or a setter, null
     * included.
     */
    public String getPatientID() {
        return PatientID;
    }

    /**
     * Like every setter here, overwrites one field with no validation and leaves the others
     * untouched.
     */
    public void setPatientID(String patientID) {
        this.PatientID = patientID;
    }

    public String getPatientSex() {
        return PatientSex;
    }

    public void setPatientSex(String patientSex) {
        this.PatientSex = patientSex;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        this.PatientName = patientName;
    }

    public String getPatientBirthDate() {
        return PatientBirthDate;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        this.PatientBirthDate = patientBirthDate;
    }

    public String getScheduledPerformingPhysicianName() {
        return ScheduledPerformingPhysicianName;
    }

    public void setScheduledPerformingPhysicianName(String scheduledPerformingPhysicianName) {
        this.ScheduledPerformingPhysicianName = scheduledPerformingPhysicianName;
    }

    public String getReferringPhysicianName() {
        return ReferringPhysicianName;
    }

    public void setReferringPhysicianName(String referringPhysicianName) {
        this.ReferringPhysicianName = referringPhysicianName;
    }

    public String getReferringRecord() {
        return ReferringRecord;
    }

    public void setReferringRecord(String referringRecord) {
        this.ReferringRecord = referringRecord;
    }

    public String getAccessionNumber() {
        return AccessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.AccessionNumber = accessionNumber;
    }

    public String getIndication() {
        return Indication;
    }

    public void setIndication(String indication) {
        this.Indication = indication;
    }

    public String getStudyDescription() {
        return StudyDescription;
    }

    public void setStudyDescription(String studyDescription) {
        this.StudyDescription = studyDescription;
    }

    public String getScheduledStationName() {
        return ScheduledStationName;
    }

    public void setScheduledStationName(String scheduledStationName) {
        this.ScheduledStationName = scheduledStationName;
    }

    public String getScheduledProcedureStepStartDate() {
        return ScheduledProcedureStepStartDate;
    }

    public void setScheduledProcedureStepStartDate(String scheduledProcedureStepStartDate) {
        this.ScheduledProcedureStepStartDate = scheduledProcedureStepStartDate;
    }

    public String getScheduledProcedureStepEndDate() {
        return ScheduledProcedureStepEndDate;
    }

    public void setScheduledProcedureStepEndDate(String scheduledProcedureStepEndDate) {
        this.ScheduledProcedureStepEndDate = scheduledProcedureStepEndDate;
    }

    public String getScheduledProcedureStepStartTime() {
        return ScheduledProcedureStepStartTime;
    }

    public void setScheduledProcedureStepStartTime(String scheduledProcedureStepStartTime) {
        this.ScheduledProcedureStepStartTime = scheduledProcedureStepStartTime;
    }

    public String getScheduledProcedureStepEndTime() {
        return ScheduledProcedureStepEndTime;
    }

    public void setScheduledProcedureStepEndTime(String scheduledProcedureStepEndTime) {
        this.ScheduledProcedureStepEndTime = scheduledProcedureStepEndTime;
    }

    public String getStudyInstanceUID() {
        return StudyInstanceUID;
    }

    public void setStudyInstanceUID(String studyInstanceUID) {
        this.StudyInstanceUID = studyInstanceUID;
    }

    public String getStudyID() {
        return StudyID;
    }

    public void setStudyID(String studyID) {
        this.StudyID = studyID;
    }

    /**
     * Stored only as a value; no text in this class is re-encoded according to it.
     */
    public String getSpecificCharacterSet() {
        return SpecificCharacterSet;
    }

    public void setSpecificCharacterSet(String specificCharacterSet) {
        this.SpecificCharacterSet = specificCharacterSet;
    }

}
