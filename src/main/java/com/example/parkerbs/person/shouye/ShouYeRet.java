/*
 * A home-page reply whose single data object holds the shop's logo, name, star, total_money and
 * order_count, all strings.
 */
package com.example.parkerbs.person.shouye;

import java.io.Serializable;

public class ShouYeRet implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shop_logo;
        private String shop_name;
        private String star;
        /**
         * total_money and order_count can be shown as they arrive, but they must be parsed before
         * any sum or comparison.
         */
        private String total_money;
        private String order_count;

        public String getShop_logo() {
            return shop_logo;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getStar() {
            return star;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getOrder_count() {
            return order_count;
        }
    }
}
