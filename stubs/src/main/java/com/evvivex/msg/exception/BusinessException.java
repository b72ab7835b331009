// Stands in for the absent framework: an unchecked business failure. Built from a Message, its
// text starts with the message code (callers test getMessage().startsWith("9999")).
package com.evvivex.msg.exception;

import com.evvivex.msg.pojo.Message;

public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Message msg;

    public BusinessException(String message) {
        super(message);
        this.msg = new Message(message);
    }

    public BusinessException(Message msg) {
        super(msg.getMsgInfo());
        this.msg = msg;
    }

    public Message getMsg() {
        return msg;
    }
}
