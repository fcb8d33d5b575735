/*
 * Holds the user's balance and its change log. AccountBean has the current user_money and
 * frozen_money, and each AccountLogBean records one change with its time, description and the
 * user_money and frozen_money for that change. All amounts are ints with no conversion here.
 * Interaldapter uses a different log type with the same nested name, InteralBean's AccountLogBean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class BalanceBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private AccountBean account;
        private List<AccountLogBean> accountLog;

        public AccountBean getAccount() { return account; }
        public List<AccountLogBean> getAccountLog() { return accountLog; }

        public static class AccountBean implements Serializable {

            private int user_money;
            private int frozen_money;

            public int getUser_money() { return user_money; }
            public int getFrozen_money() { return frozen_money; }
        }

        public static class AccountLogBean implements Serializable {

            private long change_time;
            private String desc;
            private int user_money;
            private int frozen_money;

            public long getChange_time() { return change_time; }
            public String getDesc() { return desc; }
            public int getUser_money() { return user_money; }
            public int getFrozen_money() { return frozen_money; }
        }
    }
}
