/*
 * Serializable bean for one course record linked to a user id. It holds a cover path, class hours,
 * lecturer, expiry time, two separate status strings, a percent, the last video, a begin time, the
 * course id and name, and a selection flag. There is only the implicit no-argument constructor, so
 * every field is filled through setters and strings stay null until set. No getter derives or
 * checks a value.
 */
package com.zenbemex.sakura.ui.course.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class MyCourse implements Serializable {
    private String coverPath;
    private String classHours;
    private String lecturer;
    /**
     * Expiry is a long while beginTime is kept as a string, so comparing the two means converting
     * one of them first.
     */
    private long expiryTime;
    /**
     * courseStatus and status are separate fields with their own setters; setting one never
     * changes the other.
     */
    private String courseStatus;
    /**
     * Percent is held as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String percent;
    private String lastVideo;
    private String status;
    private String userId;
    private String beginTime;
    private String courseId;
    private String courseName;
    /**
     * Selection flag, false until setSelect is called.
     */
    private boolean isSelect;

    public String getBeginTime() {
        return beginTime;
    }

    public String getClassHours() {
        return classHours;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getLastVideo() {
        return lastVideo;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getPercent() {
        return percent;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setLastVideo(String lastVideo) {
        this.lastVideo = lastVideo;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The concatenation always yields a string, printing null for unset fields, which is why the
     * result can be marked NonNull.
     */
    @NonNull
    @Override
    public String toString() {
        return "MyCourse{" +
                "coverPath='" + coverPath + '\'' +
                ", classHours='" + classHours + '\'' +
                ", lecturer='" + lecturer + '\'' +
                ", expiryTime=" + expiryTime +
                ", courseStatus='" + courseStatus + '\'' +
                ", percent='" + percent + '\'' +
                ", lastVideo='" + lastVideo + '\'' +
                ", status='" + status + '\'' +
                ", userId='" + userId + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", courseId='" + courseId + '\'' +
                ", courseName='" + courseName + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
