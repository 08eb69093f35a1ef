/*
 * A shop-settings reply with a reg status and one data object holding shop_is_receive,
 * shop_bd_mobile, shop_address, shop_notice and yytime, all strings.
 */
package com.example.parkerbs.person.storemanager;

import java.io.Serializable;

public class StoreManaRet implements Serializable {
    private String reg;
    private DataBean data;

    public String getReg() {
        return reg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * shop_is_receive is a flag kept as text, so callers test it by comparing strings, not
         * booleans.
         */
        private String shop_is_receive;
        private String shop_bd_mobile;
        private String shop_address;
        private String shop_notice;
        private String yytime;

        public String getShop_is_receive() {
            return shop_is_receive;
        }

        public String getShop_bd_mobile() {
            return shop_bd_mobile;
        }

        public String getShop_address() {
            return shop_address;
        }

        public String getShop_notice() {
            return shop_notice;
        }

        public String getYytime() {
            return yytime;
        }
    }
}
