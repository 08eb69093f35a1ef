/*
 * Holds a response made of a ret code, a msg text and a list of InfoBean entries, each of which
 * nests its own list of GoodsInfoBean lines, so the data forms a three-level tree reached through
 * getInfo and then getGoods_info. Every class is a plain mutable bean. Fields start as null and
 * change only through their setters, with no checks, defaults or conversions in between. All
 * scalar values, including amounts, counts, flags and times, are Strings, so any arithmetic or
 * comparison must parse them first and must handle null or non-numeric text.
 */
package com.example.parkerbs.person.Ordermanage;

import java.io.Serializable;
import java.util.List;

public class OrderRet implements Serializable {

    /**
     * Result code kept as raw text. Nothing here tests its value, so whoever reads it decides
     * which strings count as success.
     */
    private String ret;
    private String msg;
    /**
     * Null until setInfo is called. A null list and an empty list are both possible and are not
     * told apart here.
     */
    private List<InfoBean> info;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object.
     */
    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Stores the caller's reference as given, so later changes the caller makes to that list stay
     * visible here.
     */
    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One entry of the info list. It is static, so it can be created without an OrderRet instance.
     */
    public static class InfoBean {

        private String order_id;
        private String order_createtime;
        private String order_mobile;
        private String order_address;
        /**
         * The money fields from here to order_distribution_m are strings. Summing them means
         * parsing each: "12.50" and "3" give 15.5 only after conversion, while string
         * concatenation gives "12.503".
         */
        private String order_real_pay;
        private String order_discount_m;
        private String order_box_m;
        private String order_distribution_m;
        /**
         * Flag-like values are kept as text, so a check must compare strings rather than test a
         * boolean, and null is a possible third state.
         */
        private String order_is_manjian;
        private String order_is_first;
        private String order_shop_vouid;
        private String phone;
        private String money_voucher;
        /**
         * Line items of this entry, held and returned by reference in the same way as the outer
         * info list.
         */
        private List<GoodsInfoBean> goods_info;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_createtime() {
            return order_createtime;
        }

        public void setOrder_createtime(String order_createtime) {
            this.order_createtime = order_createtime;
        }

        public String getOrder_mobile() {
            return order_mobile;
        }

        public void setOrder_mobile(String order_mobile) {
            this.order_mobile = order_mobile;
        }

        public String getOrder_address() {
            return order_address;
        }

        public void setOrder_address(String order_address) {
            this.order_address = order_address;
        }

        public String getOrder_real_pay() {
            return order_real_pay;
        }

        public void setOrder_real_pay(String order_real_pay) {
            this.order_real_pay = order_real_pay;
        }

        public String getOrder_discount_m() {
            return order_discount_m;
        }

        public void setOrder_discount_m(String order_discount_m) {
            this.order_discount_m = order_discount_m;
        }

        public String getOrder_box_m() {
            return order_box_m;
        }

        public void setOrder_box_m(String order_box_m) {
            this.order_box_m = order_box_m;
        }

        public String getOrder_distribution_m() {
            return order_distribution_m;
        }

        public void setOrder_distribution_m(String order_distribution_m) {
            this.order_distribution_m = order_distribution_m;
        }

        public String getOrder_is_manjian() {
            return order_is_manjian;
        }

        public void setOrder_is_manjian(String order_is_manjian) {
            this.order_is_manjian = order_is_manjian;
        }

        public String getOrder_is_first() {
            return order_is_first;
        }

        public void setOrder_is_first(String order_is_first) {
            this.order_is_first = order_is_first;
        }

        public String getOrder_shop_vouid() {
            return order_shop_vouid;
        }

        public void setOrder_shop_vouid(String order_shop_vouid) {
            this.order_shop_vouid = order_shop_vouid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMoney_voucher() {
            return money_voucher;
        }

        public void setMoney_voucher(String money_voucher) {
            this.money_voucher = money_voucher;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<GoodsInfoBean> goods_info) {
            this.goods_info = goods_info;
        }

        /**
         * One line item. go_gnums and go_price are both text, so a line total such as "2" times
         * "4.5" = 9.0 needs both values parsed first.
         */
        public static class GoodsInfoBean {

            private String go_oid;
            private String go_gname;
            private String go_gnums;
            private String go_price;

            public String getGo_oid() {
                return go_oid;
            }

            public void setGo_oid(String go_oid) {
                this.go_oid = go_oid;
            }

            public String getGo_gname() {
                return go_gname;
            }

            public void setGo_gname(String go_gname) {
                this.go_gname = go_gname;
            }

            public String getGo_gnums() {
                return go_gnums;
            }

            public void setGo_gnums(String go_gnums) {
                this.go_gnums = go_gnums;
            }

            public String getGo_price() {
                return go_price;
            }

            public void setGo_price(String go_price) {
                this.go_price = go_price;
            }
        }
    }
}
