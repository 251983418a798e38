/*
 * Holds up to MAX_SERVER_NUM worklist server settings as parallel string arrays. Slot i across all
 * nine arrays describes one server, and every accessor takes that slot index. The constructor
 * fills every slot with an empty string, so a getter on an unset slot returns "" rather than null.
 * The server count is kept separately and is not derived from the arrays.
 */
package com.bradatra.leltekultrasound.model;

public class WorklistServer {
    /**
     * An instance constant, not static; it fixes the length of every array, so valid indexes run
     * from 0 to 99 and any other index throws ArrayIndexOutOfBoundsException.
     */
    public final int MAX_SERVER_NUM=100;
    private String[] mServer_Name=new String[MAX_SERVER_NUM];
    private String[] mLocal_AE_Title=new String[MAX_SERVER_NUM];
    private String[] mRemote_AE_Title=new String[MAX_SERVER_NUM];
    private String[] mIP=new String[MAX_SERVER_NUM];
    /**
     * The port is kept as text; nothing checks that it is numeric or in range.
     */
    private String[] mPort=new String[MAX_SERVER_NUM];
    private String[] mStation_Name_Input=new String[MAX_SERVER_NUM];
    private String[] mStation_Name_Input_Status=new String[MAX_SERVER_NUM];
    private String[] mInstitution_Name_Input=new String[MAX_SERVER_NUM];
    private String[] mInstitution_Name_Input_Status=new String[MAX_SERVER_NUM];

    /**
     * Static, so one count is shared by every WorklistServer instance, and a value set through one
     * instance is seen through all of them.
     */
    private static int mTotal_server_num=0;

    public WorklistServer(){
        for(int i=0;i<MAX_SERVER_NUM;i++){
            mServer_Name[i]="";
            mLocal_AE_Title[i]="";
            mRemote_AE_Title[i]="";
            mIP[i]="";
            mPort[i]="";
            mStation_Name_Input[i]="";
            mStation_Name_Input_Status[i]="";
            mInstitution_Name_Input[i]="";
            mInstitution_Name_Input_Status[i]="";
        }
    }

    /**
     * Reads the slot as stored: "" until a setter writes to it, or null if a setter was given
     * null.
     */
    public String getServer_Name(int i){
        return mServer_Name[i];
    }
    public String getLocal_AE_Title(int i){
        return mLocal_AE_Title[i];
    }
    public String getRemote_AE_Title(int i){
        return mRemote_AE_Title[i];
    }
    public String getIP(int i){
        return mIP[i];
    }
    public String getPORT(int i){
        return mPort[i];
    }
    public String getStation_Name_Input(int i){
        return mStation_Name_Input[i];
    }
    public String getStation_Name_Input_Status(int i){
        return mStation_Name_Input_Status[i];
    }
    public String getInstitution_Name_Input(int i){
        return mInstitution_Name_Input[i];
    }
    public String getInstitution_Name_Input_Status(int i){
        return mInstitution_Name_Input_Status[i];
    }
    public int getTotalServerNumber(){
        return mTotal_server_num;
    }
//Setter
    public void setServer_Name(int i,String pServer_Name){
         mServer_Name[i]=pServer_Name;
    }
    public void setLocal_AE_Title(int i ,String pLocal_AE_Title){
         mLocal_AE_Title[i]=pLocal_AE_Title;
    }
    public void setRemote_AE_Title(int i,String pRemote_AE_Title){
         mRemote_AE_Title[i]=pRemote_AE_Title;
    }
    public void setIP(int i,String pIP){
         mIP[i]=pIP;
    }
    public void setPort(int i,String pPORT){
         mPort[i]=pPORT;
    }
    public void setStation_Name_Input(int i,String pStation_Name_Input){
         mStation_Name_Input[i]=pStation_Name_Input;
    }
    public void setStation_Name_Input_Status(int i,String pStation_Name_Input_status){
         mStation_Name_Input_Status[i]=pStation_Name_Input_status;
    }
    public void setInstitution_Name_Input(int i,String pInstitution_Name_Input){
         mInstitution_Name_Input[i]=pInstitution_Name_Input;
    }
    public void setInstitution_Name_Input_Status(int i,String pInstitution_Name_Input_Status){
         mInstitution_Name_Input_Status[i]=pInstitution_Name_Input_Status;
    }
    /**
     * Stores any value, including a negative one or one above MAX_SERVER_NUM, and does not touch
     * the arrays.
     */
    public void setTotalServerNumber( int pi){
         mTotal_server_num=pi;
    }
}
