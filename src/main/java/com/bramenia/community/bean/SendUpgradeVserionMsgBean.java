package com.bramenia.community.bean;

import java.util.List;

/**
 * SIP message announcing a firmware upgrade: each param names a device model and its package url.
 */
public class SendUpgradeVserionMsgBean {

    private List<ParamsBean> params;

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {

        private String model;
        private String url;

        public String getModel() {
            return model;
        }

        public String getUrl() {
            return url;
        }
    }
}
