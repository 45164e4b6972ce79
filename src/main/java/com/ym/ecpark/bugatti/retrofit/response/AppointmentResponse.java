/*
 * Models the paged appointment list reply: the base success fields plus the appointment records
 * and the page size.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: 预约保养列表item实体类
 */

public class AppointmentResponse extends BaseResponse {
    public List<AppointmentInfo> list;
    public int pageSize;

    /**
     * This is a non-static inner class, so each record instance needs an enclosing
     * AppointmentResponse.
     */
    public class AppointmentInfo {
        public String id;
        public String modelName;
        public String customerName;
        public String mobileNo;
        public String faultCode;
        public String combo;
        public String saId;
        public String saName;
        public String dateTime;
        public String remark;
        public String totalMileage;
        public int status;

    }
}
