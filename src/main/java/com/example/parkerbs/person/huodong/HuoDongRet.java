/*
 * Holds a reg code, a msg text and one DataBean with a shop's activity settings. DataBean adds two
 * lists of string pairs: ShopIsFullcat2Bean pairs order_money with relief_money, and
 * ShopIsVoucher2Bean pairs sv_satisfied_money with sv_money. All classes are mutable beans with
 * only field access, and each implements Serializable. Every value is a String that callers must
 * parse before comparing amounts.
 */
package com.example.parkerbs.person.huodong;

import java.io.Serializable;
import java.util.List;

public class HuoDongRet implements Serializable {

    /**
     * Status code as text; nothing here checks its value.
     */
    private String reg;
    private String msg;
    /**
     * Null until setData is called, so a chained call such as getData().getShop_is_voucher()
     * throws NullPointerException when no data was set.
     */
    private DataBean data;

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String shop_first_discount;
        private String shop_is_mmpsf;
        private String shop_is_manzeng;
        private String shop_is_voucher;
        private String shop_is_fullcat;
        /**
         * Both lists hold amounts as strings, so comparing an amount with them needs parsing,
         * because as strings "100" sorts before "30".
         */
        private List<ShopIsFullcat2Bean> shop_is_fullcat_2;
        private List<ShopIsVoucher2Bean> shop_is_voucher_2;

        public String getShop_first_discount() {
            return shop_first_discount;
        }

        public void setShop_first_discount(String shop_first_discount) {
            this.shop_first_discount = shop_first_discount;
        }

        public String getShop_is_mmpsf() {
            return shop_is_mmpsf;
        }

        public void setShop_is_mmpsf(String shop_is_mmpsf) {
            this.shop_is_mmpsf = shop_is_mmpsf;
        }

        public String getShop_is_manzeng() {
            return shop_is_manzeng;
        }

        public void setShop_is_manzeng(String shop_is_manzeng) {
            this.shop_is_manzeng = shop_is_manzeng;
        }

        public String getShop_is_fullcat() {
            return shop_is_fullcat;
        }

        public void setShop_is_fullcat(String shop_is_fullcat) {
            this.shop_is_fullcat = shop_is_fullcat;
        }

        public String getShop_is_voucher() {
            return shop_is_voucher;
        }

        public void setShop_is_voucher(String shop_is_voucher) {
            this.shop_is_voucher = shop_is_voucher;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this DataBean.
         */
        public List<ShopIsFullcat2Bean> getShop_is_fullcat_2() {
            return shop_is_fullcat_2;
        }

        public void setShop_is_fullcat_2(List<ShopIsFullcat2Bean> shop_is_fullcat_2) {
            this.shop_is_fullcat_2 = shop_is_fullcat_2;
        }

        public List<ShopIsVoucher2Bean> getShop_is_voucher_2() {
            return shop_is_voucher_2;
        }

        public void setShop_is_voucher_2(List<ShopIsVoucher2Bean> shop_is_voucher_2) {
            this.shop_is_voucher_2 = shop_is_voucher_2;
        }

        public static class ShopIsFullcat2Bean implements Serializable {

            private String relief_money;
            private String order_money;

            /**
             * Both members are plain text, and nothing links them, so either can be null while the
             * other is set.
             */
            public String getOrder_money() {
                return order_money;
            }

            public void setOrder_money(String order_money) {
                this.order_money = order_money;
            }

            public String getRelief_money() {
                return relief_money;
            }

            public void setRelief_money(String relief_money) {
                this.relief_money = relief_money;
            }
        }

        public static class ShopIsVoucher2Bean implements Serializable {

            private String sv_money;
            private String sv_satisfied_money;

            /**
             * As with the other pair class, the two amounts are independent strings that must be
             * parsed before they are compared or subtracted.
             */
            public String getSv_satisfied_money() {
                return sv_satisfied_money;
            }

            public void setSv_satisfied_money(String sv_satisfied_money) {
                this.sv_satisfied_money = sv_satisfied_money;
            }

            public String getSv_money() {
                return sv_money;
            }

            public void setSv_money(String sv_money) {
                this.sv_money = sv_money;
            }
        }
    }
}
