/*
 * Keeps static state for the whole app: the current Account and the unit table sorted by priority.
 * setAccount replaces the account and then starts two asynchronous requests. One reloads and sorts
 * sUnitTable. The other fills the new account's rank fields. Until those replies arrive, readers
 * may see a null or old table and "--" rank values.
 */
package com.alvozo.asklib.ui.account;

import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.RankBean;
import com.alvozo.asklib.net.http.bean.UnitTableBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountUtils {
    private static Account sAccount;
    public static List<UnitTableBean.Bean> sUnitTable;
    private static AccountUtils sAccountUtils;

    /**
     * Created on the first call. Every other member shown here is static.
     */
    public static AccountUtils getInstance() {
        if (sAccountUtils == null)
            sAccountUtils = new AccountUtils();
        return sAccountUtils;
    }

    public static void setAccount(String sign, int groupId, int unitGroupId, String shangjiPhone) {
        AccountUtils.sAccount = new Account(sign, groupId, unitGroupId, shangjiPhone);
        // Both requests return at a later time, so the table and the rank are not ready when
        // setAccount returns.
        getUnitTable();
        getRank(unitGroupId);
    }

    public static void getUnitTable() {
        HttpDao.upDateUnitTable(new BaseHttpCallback<UnitTableBean>() {
            @Override
            public void onSuccess(UnitTableBean bean) {
                super.onSuccess(bean);
                // A null reply keeps whatever table was loaded before.
                if(bean == null)
                    return;
                AccountUtils.sUnitTable = bean.getData();
                sortUnitTable(AccountUtils.sUnitTable);
            }
        });
    }

    /**
     * Sorts the given list in place by ascending priority. Collections.sort is stable, so units
     * with the same priority keep the server's order.
     */
    public static void sortUnitTable(List<UnitTableBean.Bean> unitTable) {
        Collections.sort(unitTable, new Comparator<UnitTableBean.Bean>() {
            @Override
            public int compare(UnitTableBean.Bean lhs, UnitTableBean.Bean rhs) {
                return lhs.getPriority() - rhs.getPriority();
            }
        });
    }

    public static void getRank(int unit_group_id) {
        final Account account = sAccount;
        HttpDao.showRank(unit_group_id + "", new BaseHttpCallback<RankBean>() {
            @Override
            public void onSuccess(RankBean bean) {
                super.onSuccess(bean);
                if(bean == null)
                    return;
                if(bean.getCode() == 200)
                {
                    // Writes into the account that was current when the request was made.
                    account.mReplyRate = bean.getData().getReply_rate();
                    account.mSatisfactionDegree = bean.getData().getSatisfaction_degree();
                }
            }
        });
    }

    public static Account getAccount() {
        return sAccount;
    }

    /**
     * Returns the unit group id as text only when an account exists and its group id is 4.
     * Otherwise it returns "". For example, group 4 with unit group 17 gives "17".
     */
    public static String getUnitGroupId() {
        if(sAccount == null)
            return "";
        if(sAccount.mGroupId == 4)
            return sAccount.mUnitGroupId + "";
        else
            return "";
    }
}
