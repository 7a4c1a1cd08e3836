/*
 * Holds one statement of a topic as a serializable bean: its ids, its text and translation, and an
 * audio file reference. It also holds per-item state: two record flags, normal and slow playback
 * progress with their maxima, a count and a collect id. Every field is reached only through a
 * getter and setter pair with no checks, so callers must keep any relation between values
 * themselves.
 */
package com.zenbemex.sakura.ui.speak.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that id, and previously serialized instances then fail to
 * read back.
 */
public class TopicEntity implements Serializable {
    private String statementId;
    private String topicId;
    private String statementContent;
    private String statementChinese;
    private String filePath;
    private String fileId;
    private boolean hasRecord;
    private boolean hasShowRecordGroup;
    /**
     * max and progress pair with maxSlow and progressSlow, but nothing keeps progress at or below
     * its max. For example, setProgress(500) with max 300 is stored as is.
     */
    private long max;
    private long progress;
    private long progressSlow;
    private long maxSlow;
    private int count;
    /**
     * The two playing flags start false and are independent; setting one does not clear the other,
     * so both can be true at once.
     */
    private boolean isPlaying = false;
    private boolean isPlayingSlow = false;
    /**
     * Defaults to 0 when it is never set, the same as count.
     */
    private int collectId;

    public String getStatementId() {
        return statementId;
    }

    public void setStatementId(String statementId) {
        this.statementId = statementId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getStatementContent() {
        return statementContent;
    }

    public void setStatementContent(String statementContent) {
        this.statementContent = statementContent;
    }

    public String getStatementChinese() {
        return statementChinese;
    }

    public void setStatementChinese(String statementChinese) {
        this.statementChinese = statementChinese;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public boolean isHasShowRecordGroup() {
        return hasShowRecordGroup;
    }

    public void setHasShowRecordGroup(boolean hasShowRecordGroup) {
        this.hasShowRecordGroup = hasShowRecordGroup;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getMaxSlow() {
        return maxSlow;
    }

    public void setMaxSlow(long maxSlow) {
        this.maxSlow = maxSlow;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgressSlow() {
        return progressSlow;
    }

    public void setProgressSlow(long progressSlow) {
        this.progressSlow = progressSlow;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The field is named isPlaying, but its accessors are isPlaying() and setPlaying(). Bean-style
     * introspection therefore sees a property named "playing", and isPlayingSlow likewise appears
     * as "playingSlow".
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public boolean isPlayingSlow() {
        return isPlayingSlow;
    }

    public void setPlayingSlow(boolean playingSlow) {
        isPlayingSlow = playingSlow;
    }
}
