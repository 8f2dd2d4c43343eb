/*
 * Wraps a message list response. data holds newsList, and each Newsbean carries an id, name, title
 * and url beside the wrapper's isSuccess and msg.
 */
package edu.alsanex.makereargao.bean;

import java.util.List;

public class MessageBean {
    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public List<Newsbean> newsList;

        public static class Newsbean {
            public int messageId;
            public String messageName;
            public String messageTitle;
            public String url;
        }
    }
}
