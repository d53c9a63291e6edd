/*
 * Lets a user view and edit one unit's contact details on the personal-settings screen. init()
 * takes the unit chosen by the "unit_index" extra from AccountUtils.sUnitTable, enables the
 * contact fields and asks the server for that unit's admin record. The reply fills the fields,
 * sets mAdminId and then mAdminLoaded. The change_pass button is relabelled as a submit button,
 * and it sends the edited fields to HttpDao.fixAdmin only after the record has loaded.
 */
package com.alvozo.asklib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvozo.asklib.R;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.PersonalInfoBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.z.common.ToastUtil;

public class WlwzUnitEditActivity extends WlwzPersonalSettingActivity {
	private int mAdminId;
	private int mUnitIndex;
	/**
	 * Set true only by a reply with code 200, after every field has been filled, so submit never
	 * sends a half-loaded form.
	 */
	private boolean mAdminLoaded;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			onBackPressed();
		} else if (id == R.id.change_pass) {
			if (!mAdminLoaded)
				return;
			String unitName = mUnitName.getText().toString();
			String userPhone = mUserPhone.getText().toString();
			// Undoes the display split made in init, where a phone longer than 11 characters gets
			// a comma after the 11th. For example, "12345678901,98765" is sent as
			// "1234567890198765".
			String leaderPhone = mLeaderPhone.getText().toString().replace(",", "");
			String fixedPhone = mFixedPhone.getText().toString();
			String email = mEmail.getText().toString();
			String address = mAddress.getText().toString();
			
			HttpDao.fixAdmin(mAdminId + "", unitName, userPhone, leaderPhone, fixedPhone, email, address, new BaseHttpCallback<CommonBean>() {
				@Override
				public void onSuccess(CommonBean bean) {
					super.onSuccess(bean);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() looks up the unit by index in sUnitTable. Without a loaded table there is nothing
		// to show, so the screen closes right after super.onCreate.
		super.onCreate(savedInstanceState);
		if(AccountUtils.sUnitTable == null){
			finish();
			return;
		}
	}

	protected void init() {
		if (AccountUtils.sUnitTable == null)
			return;
		// A missing extra gives index 0, which is the first unit in the sorted table.
		mUnitIndex = getIntent().getIntExtra("unit_index", 0);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(AccountUtils.sUnitTable.get(mUnitIndex).getGroup_name());
		TextView changePass = (TextView) findViewById(R.id.change_pass);
		changePass.setText("提交修改");
		((View) mAccount.getParent()).setVisibility(View.GONE);
		mUserPhone.setEnabled(true); 
		mLeaderPhone.setEnabled(true);
		mFixedPhone.setEnabled(true);
		mEmail.setEnabled(true);
		mAddress.setEnabled(true);

		// The unit's group id is sent as a string. The reply arrives later and fills the fields.
		HttpDao.getAdmin(AccountUtils.sUnitTable.get(mUnitIndex).getUnit_group_id() + "", "4", new BaseHttpCallback<PersonalInfoBean>() {
			
			@Override
			public void onSuccess(PersonalInfoBean bean) {
				super.onSuccess(bean);
				if(bean == null)
				    return;
				if (bean.getCode() == 200) {
					// mAdminId stays 0 until this reply arrives, so a submit before then is
					// ignored.
					mAdminId = bean.getData().getAdmin_id();
					mUnitName.setText(bean.getData().getName());
					mUserPhone.setText(bean.getData().getUphone());
					String phone = bean.getData().getPhone();
					// Splits a long phone value so that its first 11 characters stay apart. Submit
					// removes the comma again before sending.
					if (phone.length() > 11)
						mLeaderPhone.setText(phone.substring(0, 11) + ","
								+ phone.substring(11));
					else 
						mLeaderPhone.setText(phone);
					mFixedPhone.setText(bean.getData().getTelephone());
					mEmail.setText(bean.getData().getEmail());
					mAddress.setText(bean.getData().getAddress());
					mAdminLoaded = true;
				} else
					ToastUtil.showShort(getApplicationContext(), bean.getMsg());
			}
		});
	}
}
