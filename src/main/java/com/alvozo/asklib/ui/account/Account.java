/*
 * Holds the values passed in when the current account is set. The reply-rate and satisfaction
 * strings show "--" until AccountUtils.getRank replaces them.
 */
package com.alvozo.asklib.ui.account;

public class Account {
    public String mSgin;
    public int mGroupId;
    public int mUnitGroupId;
    public String mShangjiPhone;
    public String mReplyRate = "--";
    public String mSatisfactionDegree = "--";
    
    public Account(String sign, int groupId, int unitGroupId, String shangjiPhone){
        this.mSgin = sign;
        this.mGroupId = groupId;
        this.mUnitGroupId = unitGroupId;
        this.mShangjiPhone = shangjiPhone;
    }
}
