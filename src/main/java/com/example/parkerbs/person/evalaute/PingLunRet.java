/*
 * A reply that lists reviews. Each has the user's name and user_head, the content, addtime and
 * shop_star, all kept as strings.
 */
package com.example.parkerbs.person.evalaute;

import java.io.Serializable;
import java.util.List;

public class PingLunRet implements Serializable {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String user_name;
        private String user_head;
        private String content;
        /**
         * addtime is kept as raw text, and no date parsing happens in this class.
         */
        private String addtime;
        private String shop_star;

        public String getUser_name() {
            return user_name;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getShop_star() {
            return shop_star;
        }
    }
}
