/*
 * Models the accident reminder list reply. Each record gives a phone number, the vehicle model,
 * the mileage, and where and when the accident happened.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: 事故提醒[item]
 */

public class RemindAccidentResponse extends BaseResponse {

    public List<RemindInfo> list;

    public static class RemindInfo {
        public String phoneNo;
        public String model;
        public String mileage;
        public String accidentLocation;
        public String accidentTime;

        /**
         * The page count is held on each record, not on the response, so a reader takes it from a
         * record and has none when the list is empty.
         */
        public int totalPage; // 总页数
    }
}
