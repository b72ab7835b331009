// Stands in for the absent framework: one message of a result, a code and its text.
package com.evvivex.msg.pojo;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgCode;

    private String msgRemark;

    public Message() {
    }

    /** A single argument is the text to show; its code stays blank. */
    public Message(String msgRemark) {
        this.msgRemark = msgRemark;
    }

    public Message(String msgCode, String msgRemark) {
        this.msgCode = msgCode;
        this.msgRemark = msgRemark;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgRemark() {
        return msgRemark;
    }

    public void setMsgRemark(String msgRemark) {
        this.msgRemark = msgRemark;
    }

    public String getMsgInfo() {
        return msgCode == null || msgCode.isEmpty() ? msgRemark : msgCode + ":" + msgRemark;
    }

    @Override
    public String toString() {
        return getMsgInfo();
    }
}
