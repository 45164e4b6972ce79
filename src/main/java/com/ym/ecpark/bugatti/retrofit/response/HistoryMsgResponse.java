/*
 * Models the message history reply as a list of records, each with content, time, a sender type,
 * sender and user ids, and the sender's name.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: 历史消息
 */

public class HistoryMsgResponse extends BaseResponse {

    public List<MessageInfo> list;

    /**
     * Static nested class, so records can be built without an enclosing response.
     */
    public static class MessageInfo {
        public String content;
        public String dateTime;
        public int senderType;
        public String senderId;
        public String senderName;
        public String userId;
    }
}
