/*
 * Plain serializable holder of one patient's demographic, study and per-image fields, passed whole
 * between screens, for example as the "Patient" extra that ReportSelectImgActivity reads. Every
 * field starts as an empty string, so a getter returns null only after a setter has stored null.
 * Setters keep their argument unchanged, with no trimming, parsing or validation. With no
 * serialVersionUID declared, Java derives one from the class, so adding, removing or renaming a
 * field changes it and copies serialized earlier will no longer load.
 */
package com.bradatra.leltekultrasound.model;

import java.io.Serializable;

/**
 * One patient and the records of its exam. Values are kept as given. List fields hold one
 * comma-joined entry per image; a multi-frame entry joins its frames with ';'.
 */
public class PatientModel implements Serializable {
    /**
     * Starts empty like every field here, so callers can test for length 0 rather than null.
     */
    private String _MRN = "";
    private String _lastName = "";
    private String _firstName = "";
    private String _middleName = "";
    /**
     * Stored separately from the last, first and middle names; setting those never updates this
     * field, and the reverse is also true.
     */
    private String _full_name = "";
    private String _sex = "";
    private String _birthday = "";
    private String _performedBy = "";
    /**
     * _date and _time are free text; this class never parses them or checks their format.
     */
    private String _date = "";
    private String _time = "";
    /**
     * Read by splitting on ',' and then on ';'. For example, "a.jpg,b1.jpg;b2.jpg" holds two
     * images, the second a multi-frame record whose first frame is b1.jpg.
     */
    private String _imagePath = "";
    /**
     * Like the other per-image strings, its entries match _imagePath only by position, and this
     * class never checks that the counts agree.
     */
    private String _pixelSpacing = "";
    private String _ssid = "";
    private String _frameTime = "";
    private String _series = "";
    private String _instance = "";
    private String _accessionNumber = "";
    /**
     * Stored as given; the name says path, but nothing here checks what the string holds.
     */
    private String _pwInfoPath = "";
    /**
     * _columnsNum and _rowsNum hold numbers as text, so a value that is not a number is kept here
     * and fails only where a caller parses it.
     */
    private String _columnsNum = "";
    private String _rowsNum = "";
    private String _stationName = "";
    private String _institutionName = "";
    private String _referring_physician_name = "";
    private String _referring_record = "";
    private String _indication = "";
    private String _scheduledStationName = "";
    private String _study_description = "";
    private String _study_id = "";
    private String _study_instance_uid = "";
    /**
     * Stored as text like every other field; nothing in this class applies it to the other
     * strings.
     */
    private String _specific_character_set = "";

    public String get_MRN() {
        return _MRN;
    }

    /**
     * Like every setter here, it stores null as given, after which the matching getter returns
     * null instead of an empty string.
     */
    public void set_MRN(String MRN) {
        this._MRN = MRN;
    }

    public String get_lastName() {
        return _lastName;
    }

    public void set_lastName(String lastName) {
        this._lastName = lastName;
    }

    public String get_firstName() {
        return _firstName;
    }

    public void set_firstName(String firstName) {
        this._firstName = firstName;
    }

    public String get_middleName() {
        return _middleName;
    }

    public void set_middleName(String middleName) {
        this._middleName = middleName;
    }

    public String get_full_name() {
        return _full_name;
    }

    public void set_full_name(String full_name) {
        this._full_name = full_name;
    }

    public String get_sex() {
        return _sex;
    }

    public void set_sex(String sex) {
        this._sex = sex;
    }

    public String get_birthday() {
        return _birthday;
    }

    public void set_birthday(String birthday) {
        this._birthday = birthday;
    }

    public String get_performedBy() {
        return _performedBy;
    }

    public void set_performedBy(String performedBy) {
        this._performedBy = performedBy;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String date) {
        this._date = date;
    }

    public String get_time() {
        return _time;
    }

    public void set_time(String time) {
        this._time = time;
    }

    public String get_imagePath() {
        return _imagePath;
    }

    public void set_imagePath(String imagePath) {
        this._imagePath = imagePath;
    }

    public String get_pixelSpacing() {
        return _pixelSpacing;
    }

    public void set_pixelSpacing(String pixelSpacing) {
        this._pixelSpacing = pixelSpacing;
    }

    public String get_ssid() {
        return _ssid;
    }

    public void set_ssid(String ssid) {
        this._ssid = ssid;
    }

    public String get_frameTime() {
        return _frameTime;
    }

    public void set_frameTime(String frameTime) {
        this._frameTime = frameTime;
    }

    public String get_series() {
        return _series;
    }

    public void set_series(String series) {
        this._series = series;
    }

    public String get_instance() {
        return _instance;
    }

    public void set_instance(String instance) {
        this._instance = instance;
    }

    public String get_accessionNumber() {
        return _accessionNumber;
    }

    public void set_accessionNumber(String accessionNumber) {
        this._accessionNumber = accessionNumber;
    }

    public String get_pwInfoPath() {
        return _pwInfoPath;
    }

    public void set_pwInfoPath(String pwInfoPath) {
        this._pwInfoPath = pwInfoPath;
    }

    public String get_columnsNum() {
        return _columnsNum;
    }

    public void set_columnsNum(String columnsNum) {
        this._columnsNum = columnsNum;
    }

    public String get_rowsNum() {
        return _rowsNum;
    }

    public void set_rowsNum(String rowsNum) {
        this._rowsNum = rowsNum;
    }

    public String get_stationName() {
        return _stationName;
    }

    public void set_stationName(String stationName) {
        this._stationName = stationName;
    }

    public String get_institutionName() {
        return _institutionName;
    }

    public void set_institutionName(String institutionName) {
        this._institutionName = institutionName;
    }

    public String get_referring_physician_name() {
        return _referring_physician_name;
    }

    public void set_referring_physician_name(String referring_physician_name) {
        this._referring_physician_name = referring_physician_name;
    }

    public String get_referring_record() {
        return _referring_record;
    }

    public void set_referring_record(String referring_record) {
        this._referring_record = referring_record;
    }

    public String get_indication() {
        return _indication;
    }

    public void set_indication(String indication) {
        this._indication = indication;
    }

    public String get_scheduledStationName() {
        return _scheduledStationName;
    }

    public void set_scheduledStationName(String scheduledStationName) {
        this._scheduledStationName = scheduledStationName;
    }

    public String get_study_description() {
        return _study_description;
    }

    public void set_study_description(String study_description) {
        this._study_description = study_description;
    }

    public String get_study_id() {
        return _study_id;
    }

    public void set_study_id(String study_id) {
        this._study_id = study_id;
    }

    public String get_study_instance_uid() {
        return _study_instance_uid;
    }

    public void set_study_instance_uid(String study_instance_uid) {
        this._study_instance_uid = study_instance_uid;
    }

    public String get_specific_character_set() {
        return _specific_character_set;
    }

    public void set_specific_character_set(String specific_character_set) {
        this._specific_character_set = specific_character_set;
    }
}
