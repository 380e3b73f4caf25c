/*
 * Holds a status snapshot for one doctor account. It has integer codes for user, consult, message,
 * order-grabbing, find, doctor and certification states, plus the doctor id, an update time kept
 * as text and a list of consult ids. It is a plain mutable bean with no logic: each getter returns
 * the field as stored, and nothing here gives the codes a meaning. Every int code reads 0 until
 * set.
 */
package com.beltato.client.model;

import java.util.ArrayList;

public class StatusUpdateDtoModel {
    private int userStatus;
    private int consultStatus;
    private int msgStatus;
    private int grabOrderStatus;
    private int findStatus;
    private int doctorStatus;
    private int doctorId;
    /**
     * Kept as an unparsed string; no format is enforced here.
     */
    private String updateTime;
    private int certificationStatus;
    /**
     * Not copied: the getter returns the same list the setter received, so changes through either
     * side are shared. It is null until set.
     */
    private ArrayList<Long> consultList;

    public int getUserStatus() {
        return userStatus;
    }
    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
    public int getConsultStatus() {
        return consultStatus;
    }
    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }
    public int getMsgStatus() {
        return msgStatus;
    }
    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
    public int getGrabOrderStatus() {
        return grabOrderStatus;
    }
    public void setGrabOrderStatus(int grabOrderStatus) {
        this.grabOrderStatus = grabOrderStatus;
    }
    public int getFindStatus() {
        return findStatus;
    }
    public void setFindStatus(int findStatus) {
        this.findStatus = findStatus;
    }
    public int getDoctorStatus() {
        return doctorStatus;
    }
    public void setDoctorStatus(int doctorStatus) {
        this.doctorStatus = doctorStatus;
    }
    public int getDoctorId() {
        return doctorId;
    }
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public int getCertificationStatus() {
        return certificationStatus;
    }
    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }
    public ArrayList<Long> getConsultList() {
        return consultList;
    }
    public void setConsultList(ArrayList<Long> consultList) {
        this.consultList = consultList;
    }
}
