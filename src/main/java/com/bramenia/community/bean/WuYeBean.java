package com.bramenia.community.bean;

import java.util.List;

/**
 * Property notices of a room. remakr (sic, the JSON key) is the notice text.
 */
public class WuYeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public String createTime;
        public String remakr;
    }
}
