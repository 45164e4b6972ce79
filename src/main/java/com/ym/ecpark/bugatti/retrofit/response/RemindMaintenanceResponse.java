/*
 * Models the maintenance reminder list reply. Each record gives the phone, sender id, model,
 * current and target mileage, care time and message id, plus reserved and replied markers.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: 保养提醒[item]
 */

public class RemindMaintenanceResponse extends BaseResponse {

    public List<RemindInfo> list;

    public static class RemindInfo {
        public String phoneNo;
        public String senderId;
        public String model;
        public String mileage; // 里程
        public String targetMiles;
        public String careTime;
        public String tipId; // 消息Id
        /**
         * hasReserved and hasReplied are ints, not booleans, so readers must compare them with
         * numeric values.
         */
        public int hasReserved; // 是否预约
        public int hasReplied; // 是否回复

        /**
         * Held on each record rather than on the response, so an empty list carries no page count.
         */
        public int totalPage; // 总页数
    }
}
