/*
 * A reply that carries a list of categories, each with a cat_id, a cat_name and a type, all kept
 * as strings.
 */
package com.example.parkerbs.person;

import java.io.Serializable;
import java.util.List;

public class DianFenLeiRet implements Serializable {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String cat_id;
        private String cat_name;
        private String type;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getType() {
            return type;
        }
    }
}
