/*
 * Keeps the signed-in account and the lists built from it in static fields shared by the whole
 * app. The account is saved as JSON in the "location" preferences, and the direct-show login is
 * saved in "directshow_login". init restores both at startup and starts network loads for
 * favourites, subscriptions, organizations, counties and departments, and each callback fills or
 * replaces a static field. setAccount changes the account and its saved copy, then reloads
 * favourites and subscriptions. The lookup methods scan those cached lists and return false, null
 * or an empty string until their load has delivered data.
 */
package com.alvozo.client.ui.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.client.application.DirectShowApplication;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.dao.LocationHttpDao;
import com.alvozo.client.net.dao.PoliticsAffairHttpDao;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.net.http.bean.AreaBean;
import com.alvozo.client.net.http.bean.FavouriteBean;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;
import com.alvozo.client.net.http.bean.SubscribeBean;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @类型 用户信息工具类
 * @业务 关于用户信息的工具
 */
public class AccountUtils {

    /**
     * Null while no one is signed in. Every favourite and subscription lookup checks it first, so
     * lists left over from an earlier account are ignored after sign-out.
     */
    private static Account sAccount;

    private static FavouriteHttpDao sFavouriteHttpDao = FavouriteHttpDao.getInstance();

    private static SubscribeHttpDao sSubscribeHttpDao = SubscribeHttpDao.getInstance();


    /**
     * Mirrors the account's ptuid, or holds "0" when there is no account, so readers always get a
     * non-null value.
     */
    public static String sPtUid;

    /**
     * 收藏新闻列表
     */
    public static List<FavouriteBean> sFavouriteList;

    /**
     * 用户订阅列表
     */
    public static List<SubscribeBean> sSubscribeList;

    /**
     * Holds one inner list per organization category, each list tagged with its category name.
     * Lists are appended as the per-category responses arrive.
     */
    public static List<List<OrganizationBean>> sOrganizationList = new ArrayList<>();

    public static List<AreaBean> sCountyList = new ArrayList<>();

    public static List<UnitTableBean.Bean> sWlwzDepartment = new ArrayList<>();

    public static Account getAccount() {
        return sAccount;
    }

    /**
     * Order matters here. The field and sPtUid are set first because saveUser and both reload
     * methods read sAccount rather than the argument. When the argument is null, the reloads do
     * nothing and the old lists stay in memory.
     */
    public static void setAccount(Account account) {
        sAccount = account;

        if(account != null) {
            sPtUid = sAccount.getPtuid();

        } else {
            sPtUid = "0";
        }

        saveUser(sAccount);

        getFavouriteList();

        getSubscribeList();

    }

    /**
     * The null check is on the argument, but the JSON is built from sAccount. Both callers shown
     * pass sAccount, so the two are the same object.
     */
    public static void saveUser(Account account) {
        SharedPreferences sp = SPUtils.getPre("location");

        if (account != null) {
            String jsonString = JSON.toJSONString(sAccount);
            // commit writes synchronously, so the stored account is on disk when the method
            // returns.
            sp.edit().putString("location", jsonString).commit();

        } else {
            // Clearing wipes the whole "location" file, including the install_time entry that init
            // writes.
            sp.edit().clear().commit();
        }
    }

    /**
     * 保存用户信息
     */
    public static void saveUser() {
        saveUser(sAccount);
    }

    /**
     * 保存直播秀的用户信息
     */
    public static void saveDirectShowUser(String name, String pass, String uid) {
        // apply saves in the background. The in-memory direct-show account is updated right after,
        // so readers see the new values even before the write finishes.
        SPUtils.getPre("directshow_login").edit().putString("username", name)
                .putString("pass", pass)
                .putString("userid", uid)
                .apply();

        MyApplication.sDirectShowAccount.setName(name);
        MyApplication.sDirectShowAccount.setUid(uid);

        //发送刷新广播
        ZApplication.getAppContext().getLocalBroadcastManager()
                .sendBroadcast(new Intent("direct_refresh"));

        //获取记者分类
        if (!TextUtils.isEmpty(MyApplication.sDirectShowAccount.getName())) {
            DirectShowApplication.getDirectCategory();

            DirectShowApplication.getReporterType();
        }

    }

    /**
     * Needs to run before any lookup. The saved account has to be restored before getFavouriteList
     * and getSubscribeList, because both return early when sAccount is null.
     */
    public static void init() {

        SharedPreferences sp = SPUtils.getPre("location");
        String locationJson = sp.getString("location", "");
        // An empty string means nothing was saved, so sAccount keeps its current value, which is
        // null at startup.
        if (!locationJson.equals("")) {

            sAccount = JSON.parseObject(locationJson, Account.class);
        }

        if (sAccount != null) {
            sp.edit().putString("install_time", sAccount.getPtuid()).apply();

            sPtUid = sAccount.getPtuid();
        } else {
            sPtUid = "0";
        }

        //从本地获取直播秀用户信息
        SharedPreferences directSp = SPUtils.getPre("directshow_login");
        MyApplication.sDirectShowAccount.setName(directSp.getString("username", ""));
        MyApplication.sDirectShowAccount.setUid(directSp.getString("userid", ""));

        //获取记者分类
        if (!TextUtils.isEmpty(MyApplication.sDirectShowAccount.getName())) {
            DirectShowApplication.getDirectCategory();

            DirectShowApplication.getReporterType();

        }

        getFavouriteList();

        getSubscribeList();

        getOrganizationList();

        getCountyList();

        getWlwzDepartment();

    }

    public static void getOrganizationList() {
        // The list is emptied before the request, so it stays empty until the per-category
        // responses start arriving.
        sOrganizationList.clear();

        PoliticsAffairHttpDao.getInstance().getOrganizationCategroy(new HttpCallback<List<OrganizationCategoryBean>>() {
            @Override
            public void onSuccess(List<OrganizationCategoryBean> organizationCategories) {
                Collections.sort(organizationCategories, new Comparator<OrganizationCategoryBean>() {
                    @Override
                    public int compare(OrganizationCategoryBean o1, OrganizationCategoryBean o2) {
                        // Sorts categories by ascending jgid. For example, jgids 3 and 7 give 3 -
                        // 7 = -4, so category 3 is requested first. The sort only fixes the order
                        // in which requests are sent.
                        return o1.getJgid() - o2.getJgid();
                    }
                });
                for (final OrganizationCategoryBean bean : organizationCategories) {
                    // Each category triggers its own request. The final bean lets the callback
                    // copy the category name onto every organization in the reply.
                    PoliticsAffairHttpDao.getInstance().getOrganizationList(bean.getJgid() + "", new HttpCallback<List<OrganizationBean>>() {
                        @Override
                        public void onSuccess(List<OrganizationBean> organizationFixeds) {
                            for (OrganizationBean fixed : organizationFixeds) {
                                fixed.setCateName(bean.getJgname());
                            }
                            // Appended in the order responses complete, so outer index positions
                            // depend on when each reply lands.
                            sOrganizationList.add(organizationFixeds);

                        }
                    });
                }

            }
        });
    }

    /**
     * 获得区县列表
     */
    public static void getCountyList() {

        LocationHttpDao.getInstance().getLoc(new HttpCallback<List<AreaBean>>() {
            @Override
            public void onSuccess(List<AreaBean> result) {
                super.onSuccess(result);
                // A null reply keeps the previous list. A non-null reply replaces the field's
                // reference instead of filling the existing list.
                if (result == null) {
                    return;
                }

                sCountyList = result;

            }
        });
    }

    public static void getFavouriteList() {

        // Does nothing when signed out, which leaves sFavouriteList as it was.
        if(sAccount != null)
        sFavouriteHttpDao.getFavouriteList(sAccount.getPtuid(), "0", new HttpCallback<List<FavouriteBean>>() {
            @Override
            public void onSuccess(List<FavouriteBean> result) {
                if (result == null) {
                    return;
                }
                // For example, keep_ids "9" and "10" give a length difference of 2 - 1 = 1, so
                // "10" sorts ahead of "9", which plain string order would not do.
                Collections.sort(result, new Comparator<FavouriteBean>() {
                    @Override
                    public int compare(FavouriteBean favouriteBean, FavouriteBean t1) {
                        // Sorts newest first by keep_id.
                        return compareIdsDescending(favouriteBean.getKeep_id(), t1.getKeep_id());
                    }
                });
                sFavouriteList = result;

            }
        });
    }

    /**
     * 列表是否在收藏列表里
     */
    /**
     * Descending numeric order of two ids held as digit strings: a longer id is larger, and ids of
     * equal length compare as strings. A null id throws.
     */
    public static int compareIdsDescending(String lhs, String rhs) {
        // With equal lengths, the string comparison is negated. For "12" against "15", compareTo
        // gives -3 and the result is 3, so "15" comes first.
        int diff = rhs.length() - lhs.length();
        return diff != 0 ? diff : -lhs.compareTo(rhs);
    }

    /**
     * Returns true on the first entry that matches id, type and state. An entry whose id and type
     * match but whose state is wrong does not stop the scan.
     */
    public static boolean isNewsInFavList(String articleId, String type, boolean isDirect) {

        if (sAccount == null || sFavouriteList == null) {
            return false;
        }

        for (int i = 0; i < sFavouriteList.size(); i++) {
            FavouriteBean bean = sFavouriteList.get(i);
            if (bean.getId().equals(articleId) &&
                    bean.getAr_type().equals(type)) {
                // State "1" marks a direct-show entry and "0" a normal one. Entries with any other
                // state never match. The type parameter is compared with ar_type, not with the
                // bean's state.
                if ((isDirect && bean.getState().equals("1")) ||
                        (!isDirect && bean.getState().equals("0"))) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * 获得收藏的id
     */
    public static String getKeepId(String articleId, String type, boolean isDirect) {
        // Uses the same matching rules as isNewsInFavList and returns that entry's keep_id. It
        // returns null when signed out, before favourites load, or when nothing matches.
        if (sAccount == null || sFavouriteList == null) {
            return null;
        }
        for (int i = 0; i < sFavouriteList.size(); i++) {
            FavouriteBean bean = sFavouriteList.get(i);
            if (bean.getId().equals(articleId) &&
                    bean.getAr_type().equals(type)) {
                if ((isDirect && bean.getState().equals("1")) ||
                        (!isDirect && bean.getState().equals("0"))) {
                    return bean.getKeep_id();
                }
            }
        }
        return null;

    }

    /**
     * 获得我的订阅列表
     */
    public static void getSubscribeList() {

        // Runs only for a signed-in account, using its ptuid.
        if (sAccount != null) {
            sSubscribeHttpDao.getSubscribeList(sAccount.getPtuid(), new HttpCallback<List<SubscribeBean>>() {
                @Override
                public void onSuccess(List<SubscribeBean> result) {
                    if (result == null) {
                        return;
                    }
                    Collections.sort(result, new Comparator<SubscribeBean>() {
                        @Override
                        public int compare(SubscribeBean subscribeBean, SubscribeBean t1) {
                            // Descending order on take_id, the same rule as favourites.
                            return compareIdsDescending(subscribeBean.getTake_id(), t1.getTake_id());
                        }
                    });
                    // The list is kept sorted by descending take_id, so when several entries
                    // match, the lookups below find the highest id first.
                    sSubscribeList = result;

                }
            });
        }
    }

    /**
     * 是否被订阅
     */
    public static boolean isSubscribed(String userId, boolean isDirect) {
        if (sAccount == null || sSubscribeList == null) {
            return false;
        }
        for (int i = 0; i < sSubscribeList.size(); i++) {
            SubscribeBean bean = sSubscribeList.get(i);
            // Subscriptions match on userid and state only. Unlike favourites, there is no type
            // check.
            if (bean.getUserid().equals(userId)) {
                if ((isDirect && bean.getState().equals("1")) ||
                        (!isDirect && bean.getState().equals("0"))) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * 获得订阅的id
     */
    public static String getSubscribeId(String userId, boolean isDirect) {
        // Returns the take_id of the first subscription that isSubscribed would accept, or null in
        // the same cases where it returns false.
        if (sAccount == null || sSubscribeList == null) {
            return null;
        }
        for (int i = 0; i < sSubscribeList.size(); i++) {
            SubscribeBean bean = sSubscribeList.get(i);
            if (bean.getUserid().equals(userId)) {
                if ((isDirect && bean.getState().equals("1")) ||
                        (!isDirect && bean.getState().equals("0"))) {
                    return bean.getTake_id();
                }

            }
        }

        return null;
    }

    /**
     * Called only from init, so the department table is loaded once per startup.
     */
    private static void getWlwzDepartment() {
        ProblemHttpDao.getInstance().getDepartmentList(new HttpCallback<UnitTableBean>() {
            @Override
            public void onSuccess(UnitTableBean result) {
                super.onSuccess(result);
                if (result == null) {
                    return;
                }
                // Replaces the initial empty list with the reply's data.
                sWlwzDepartment = result.getData();

            }
        });
    }

    /**
     * A linear scan that returns the first group whose unit_group_id equals polId. It returns an
     * empty string when none matches or before the table has loaded.
     */
    public static String getDepartmentName(int polId) {

        for (UnitTableBean.Bean bean : sWlwzDepartment) {
            if (bean.getUnit_group_id() == polId) {
                return bean.getGroup_name();
            }
        }

        return "";
    }
}
