/*
 * Holds the parsed reply of the login call: status code and message at the top, and under data the
 * session token, account id, nickname and bound rooms. The fields have no setters, so their values
 * come only from the parsed reply.
 */
package com.bramenia.community.bean;

import java.util.List;

/**
 * Reply of login: code "0" is success, "10001" an unknown number. building lists the rooms bound
 * to the number, empty when none.
 */
public class LoginBeanOne {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getData, and getBuilding inside it, return null when the reply lacks that object or list.
     */
    public static class DataBean {

        private String token;
        private String accountID;
        private String nick;
        private List<BuildingBean> building;

        public String getToken() {
            return token;
        }

        public String getAccountID() {
            return accountID;
        }

        public String getNick() {
            return nick;
        }

        public List<BuildingBean> getBuilding() {
            return building;
        }

        public static class BuildingBean {

            private String unique_no;

            public String getUnique_no() {
                return unique_no;
            }
        }
    }
}
