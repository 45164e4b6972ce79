/*
 * Models the home screen reply. It holds module groups of menu items, each with a name, icon,
 * request URL and count, plus reserved entries that carry total and finished counts.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.io.Serializable;
import java.util.List;

public class MainDataResponse extends BaseResponse {

    public List<Module> module;
    public List<Reserved> reserved;

    public static class Module implements Serializable {
        /**
         * The "" and 0 defaults apply to any instance built by its constructor whose fields are
         * never assigned, so such readers see "" or 0 rather than null. List fields such as items
         * still start as null.
         */
        public String title = "";
        public List<Item> items;
    }

    public static class Item implements Serializable {
        public String name = "";
        public String menuName = "";
        public String iconUrl = "";
        public String reqUrl = "";
        public int totalCount = 0;
    }

    public static class Reserved implements Serializable {
        public int totalCount = 0;
        public int finishedCount = 0;
        public String name = "";
        public String menuName = "";
        public String reqUrl = "";
    }
}
