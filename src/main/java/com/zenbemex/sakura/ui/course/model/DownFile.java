/*
 * Serializable record for one file entry: name and path, a selection flag, long values for
 * last-modified time, size, duration and progress, an integer priority and a separate char array.
 * Only the three-argument constructor sets anything, and it sets just name, path and the flag. All
 * other fields come from setters and default to zero or null, and nameChar is never derived from
 * name here.
 */
package com.zenbemex.sakura.ui.course.model;

import java.io.Serializable;
import java.util.Arrays;

public class DownFile implements Serializable {
    private String name,path;
    private boolean isSelect;
    private long lastModified;
    private long size;
    private long duration;
    private long progress;
    /**
     * The array is stored and returned as the same reference, so a caller that edits the array it
     * passed in or got back changes this object too.
     */
    private char[] nameChar;
    private int priority;

    public long getDuration() {
        return duration;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    public char[] getNameChar() {
        return nameChar;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameChar(char[] nameChar) {
        this.nameChar = nameChar;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DownFile{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", isSelect=" + isSelect +
                ", lastModified=" + lastModified +
                ", size=" + size +
                ", duration=" + duration +
                ", progress=" + progress +
                ", nameChar=" + Arrays.toString(nameChar) +
                ", priority=" + priority +
                '}';
    }

    /**
     * Size, duration, progress, lastModified and priority stay at zero, and nameChar stays null.
     */
    public DownFile(String name, String path, boolean isSelect) {
        this.name = name;
        this.path = path;
        this.isSelect = isSelect;
    }

    public DownFile() {
    }
}
