/*
 * A reply whose data lists categories, each with a cid and a name. The goods pane's left-column
 * adapter shows the name.
 */
package com.example.parkerbs.person.shangpinguanli.fenlei;

import java.io.Serializable;
import java.util.List;

public class FenLeiLieBiaoRet implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cid;
        private String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
