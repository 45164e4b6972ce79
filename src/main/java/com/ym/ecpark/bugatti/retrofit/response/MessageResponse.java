/*
 * Models the latest-message list reply. Each record gives the last content, a phone number, the
 * time, a user id, an unread count and a source type.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: 最新消息列表[item]
 */

public class MessageResponse extends BaseResponse {

    public List<MessageInfo> list;

    /**
     * Static nested class, so records can be built without an enclosing response.
     */
    public static class MessageInfo {
        public String content;
        public String mobileNo;
        public String dateTime;
        public String userId;
        public int unreadUser;
        public String sourceType;
    }
}
