/*
 * A reply with a reg status and one data object holding shop_qisong_money, shop_dispatch_money and
 * shop_charge, all kept as strings.
 */
package com.example.parkerbs.person.evalaute;

import java.io.Serializable;

public class DisriburionRetRet implements Serializable {
    private String reg;
    private DataBean data;

    public String getReg() {
        return reg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The amounts stay text here, so a caller must parse them before doing any arithmetic.
     */
    public static class DataBean {
        private String shop_qisong_money;
        private String shop_dispatch_money;
        private String shop_charge;

        public String getShop_qisong_money() {
            return shop_qisong_money;
        }

        public String getShop_dispatch_money() {
            return shop_dispatch_money;
        }

        public String getShop_charge() {
            return shop_charge;
        }
    }
}
