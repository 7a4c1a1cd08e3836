/*
 * Serializable bean for one course summary: picture, class hours, percent, course id, lecturer,
 * name, a comment count and a favour value. Only the implicit no-argument constructor exists, so
 * fields come from setters; strings start null and favour starts at zero.
 */
package com.zenbemex.sakura.ui.course.model;

import java.io.Serializable;

public class MyCourseInfo implements Serializable {
    private String picture;
    private String classHours;
    /**
     * Percent is text here, as in MyCourse, so it must be parsed before use as a number.
     */
    private String percent;
    private String courseId;
    private String lecturer;
    private String courseName;
    /**
     * The comment count is kept as text while favour is an int, so the two need different handling
     * when counted or compared.
     */
    private String commentCount;
    private int favour;

    public String getClassHours() {
        return classHours;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getFavour() {
        return favour;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getPercent() {
        return percent;
    }

    public String getPicture() {
        return picture;
    }

    public void setClassHours(String classHours) {
        this.classHours = classHours;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "MyCourseInfo{" +
                "picture='" + picture + '\'' +
                ", classHours='" + classHours + '\'' +
                ", percent='" + percent + '\'' +
                ", courseId='" + courseId + '\'' +
                ", lecturer='" + lecturer + '\'' +
                ", courseName='" + courseName + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", favour=" + favour +
                '}';
    }
}
