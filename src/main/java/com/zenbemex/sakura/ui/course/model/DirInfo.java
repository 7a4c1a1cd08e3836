/*
 * Serializable holder for one directory entry: a name, a path, a picture path, an integer download
 * field, a size kept as ready-made text, a last-modified time and a selection flag. Fields are
 * filled either by the six-argument constructor or by the setters. The no-argument constructor
 * leaves strings null and numbers zero, and nothing here checks or derives any value.
 */
package com.zenbemex.sakura.ui.course.model;

import java.io.Serializable;

public class DirInfo implements Serializable {
    private String name;
    private String path;
    private String picPath;
    private int download;
    /**
     * Size is text, not a byte count, so ordering or summing entries by size means parsing it
     * first.
     */
    private String size;
    /**
     * Selection flag. No constructor sets it, so every new entry starts false.
     */
    private boolean isSelect;
    private long lastModified;

    public int getDownload() {
        return download;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getSize() {
        return size;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * The setter takes select but writes isSelect, and the matching getter is isSelect(), not
     * getSelect().
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DirInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", picPath='" + picPath + '\'' +
                ", download=" + download +
                ", size='" + size + '\'' +
                ", isSelect=" + isSelect +
                ", lastModified=" + lastModified +
                '}';
    }

    /**
     * Sets every field except isSelect, which stays false.
     */
    public DirInfo(String name, String path, String picPath, int download, String size, long lastModified) {
        this.name = name;
        this.path = path;
        this.picPath = picPath;
        this.download = download;
        this.size = size;
        this.lastModified = lastModified;
    }

    public DirInfo() {
    }
}
