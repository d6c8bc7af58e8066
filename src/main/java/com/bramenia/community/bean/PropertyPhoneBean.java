/*
 * Response holder for property contacts: status code, message and a list of company names with
 * their contact phone numbers.
 */
package com.bramenia.community.bean;

import java.util.List;

public class PropertyPhoneBean {

    /**
     * code : 200
     * message : 处理成功
     */

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * companyName : 测试你好
         */

        public String companyName;
        public String contactPhone;
    }
}
