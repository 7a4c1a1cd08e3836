/*
 * Abstract base for custom chat message payloads that holds a sender flag, a type identifier and
 * the message text behind plain accessors. The String constructor passes its argument straight to
 * initJsonData, so a subclass that overrides that hook fills these fields from the JSON text while
 * the object is being built.
 */
package com.zenbemex.sakura.base.bean;

/**
 * Description 自定义的TIM 消息基类
 */
public abstract class TIMBaseCustomExtraContent {
    public boolean isSelf;//是否是自己发的消息
    public String sysMsgTypeIden;
    public String content;//消息内容

    public TIMBaseCustomExtraContent() {
    }

    public String getContent() {
        return content;
    }

    public String getSysMsgTypeIden() {
        return sysMsgTypeIden;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setSysMsgTypeIden(String sysMsgTypeIden) {
        this.sysMsgTypeIden = sysMsgTypeIden;
    }

    public TIMBaseCustomExtraContent(String jsonData) {
        initJsonData(jsonData);
    }

    /**
     * Empty hook: unless a subclass overrides it, the JSON argument is ignored and content and
     * sysMsgTypeIden stay null while isSelf stays false.
     */
    public void initJsonData(String jsonData) {

    }
}
