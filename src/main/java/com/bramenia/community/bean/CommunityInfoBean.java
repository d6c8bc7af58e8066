package com.bramenia.community.bean;

/**
 * Here data is one object, not a list. Number-like values such as projectNo "001", iccId and
 * uniqueNo are strings, so leading zeros survive.
 */
public class CommunityInfoBean {

    /**
     * code : 200
     * data : {"appId":1,"buildNo":"1号楼","buildingName":"master","createTime":"2019-11-20 16:02:31","iccId":"12456789","id":1,"model":"model-1234","projectName":"验证测试","projectNo":"001","roomNo":"101","uniqueNo":"3660111565157","unitNo":"1单元","version":"1.0.1"}
     * message : 处理成功
     * success : true
     * timestamp : 1575559269422
     */

    public int code;
    public DataBean data;
    public String message;
    public boolean success;
    public long timestamp;

    public static class DataBean {
        /**
         * appId : 1
         * buildNo : 1号楼
         * buildingName : master
         * createTime : 2019-11-20 16:02:31
         * iccId : 12456789
         * id : 1
         * model : model-1234
         * projectName : 验证测试
         * projectNo : 001
         * roomNo : 101
         * uniqueNo : 3660111565157
         * unitNo : 1单元
         * version : 1.0.1
         */

        public int appId;
        public String buildNo;
        public String buildingName;
        public String createTime;
        public String iccId;
        public int id;
        public String model;
        public String projectName;
        public String projectNo;
        public String roomNo;
        public String uniqueNo;
        public String unitNo;
        public String version;

    }
}
