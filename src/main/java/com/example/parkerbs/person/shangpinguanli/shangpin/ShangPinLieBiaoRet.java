/*
 * A reply whose data lists goods. Each has a gid, name, price, sales_volume and image, all kept as
 * strings.
 */
package com.example.parkerbs.person.shangpinguanli.shangpin;

import java.io.Serializable;
import java.util.List;

public class ShangPinLieBiaoRet implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String name;
        /**
         * price and sales_volume are text, so sorting or adding them up means parsing them first.
         */
        private String price;
        private String sales_volume;
        private String image;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSales_volume() {
            return sales_volume;
        }

        public String getImage() {
            return image;
        }
    }
}
