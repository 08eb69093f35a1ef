/*
 * A finance reply made of a ret status and one data object with seven string values: total_money,
 * shop_subsidy, s_order_count, t_order_count, income, takein and expenditure.
 */
package com.example.parkerbs.person.storemanager;

import java.io.Serializable;

public class FinanceRet implements Serializable {
    private String ret;
    private DataBean data;

    public String getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total_money;
        private String shop_subsidy;
        private String s_order_count;
        private String t_order_count;
        /**
         * None of these values are numbers. A caller must parse them first, and Double.parseDouble
         * throws on an empty string and on null.
         */
        private String income;
        private String takein;
        private String expenditure;

        public String getTotal_money() {
            return total_money;
        }

        public String getShop_subsidy() {
            return shop_subsidy;
        }

        public String getS_order_count() {
            return s_order_count;
        }

        public String getT_order_count() {
            return t_order_count;
        }

        public String getIncome() {
            return income;
        }

        public String getTakein() {
            return takein;
        }

        public String getExpenditure() {
            return expenditure;
        }
    }
}
