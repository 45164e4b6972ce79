/*
 * Models the SA list reply as entries that each pair an SA id with its name.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.util.List;

/**
 * Questions: SA列表
 */
public class SaListResponse extends BaseResponse {

    public List<Sa> list;

    /**
     * Non-static inner class, so each entry needs an enclosing response.
     */
    public class Sa {
        public String saId;
        public String saName;
    }
}
