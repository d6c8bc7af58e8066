/*
 * Response holder for a news list. Top-level status fields wrap a list of DataBean entries, and
 * each entry holds a creator, timestamps, an organisation code, a title, a type and a URL.
 */
package com.bramenia.community.bean;

import java.util.List;

public class NewsBean {

    /**
     * code : 200
     * data : [{"createBy":"admin","createTime":"2019-12-04 17:40:13","ctime":"2019-12-04 17:40:13","id":"95bda7931c1d5cb5afe67f7a0d93a82d","picUrl":"","source":"","sysOrgCode":"A01","title":"第三方","type":1,"updateBy":null,"updateTime":null,"url":"http:www.baidu.com"},{"createBy":"admin","createTime":"2019-11-22 11:15:06","ctime":"2019-11-22 11:15:06","id":"9bbdf6ee8b6b76dee2580f4cd438be15","picUrl":"","source":"","sysOrgCode":"A01","title":"","type":0,"updateBy":null,"updateTime":null,"url":"https://www.baidu.com"},{"createBy":"admin","createTime":"2019-11-22 11:13:44","ctime":"2019-11-22 11:13:44","id":"a6435c5758f58dc1cc838c2557cc0113","picUrl":"","source":"","sysOrgCode":"A01","title":"","type":0,"updateBy":null,"updateTime":null,"url":"https://www.baidu.com"},{"createBy":"admin","createTime":"2019-11-22 10:03:23","ctime":"2019-11-22 10:03:23","id":"7f5be86fca47e2f6e970e46892876640","picUrl":"","source":"","sysOrgCode":"A01","title":"","type":0,"updateBy":null,"updateTime":null,"url":"https://baike.baidu.com"}]
     * message : 处理成功
     * success : true
     * timestamp : 1577161945426
     */

    public int code;
    public String message;
    public boolean success;
    public long timestamp;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * createBy : admin
         * createTime : 2019-12-04 17:40:13
         * ctime : 2019-12-04 17:40:13
         * id : 95bda7931c1d5cb5afe67f7a0d93a82d
         * picUrl :
         * source :
         * sysOrgCode : A01
         * title : 第三方
         * type : 1
         * updateBy : null
         * updateTime : null
         * url : http:www.baidu.com
         */

        public String createBy;
        public String createTime;
        public String ctime;
        public String id;
        /**
         * In the sample, picUrl and source are empty strings rather than null, so an emptiness
         * check is needed as well as a null check.
         */
        public String picUrl;
        public String source;
        public String sysOrgCode;
        public String title;
        /**
         * The sample values for type are 0 and 1.
         */
        public int type;
        /**
         * updateBy and updateTime are declared as Object and are null in the sample, so callers
         * must check the runtime type before casting.
         */
        public Object updateBy;
        public Object updateTime;
        /**
         * url is kept as a raw string, and one sample value lacks the "//" after the scheme, so
         * callers should not assume the URL is well-formed.
         */
        public String url;
    }
}
