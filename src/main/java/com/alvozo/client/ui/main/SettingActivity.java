/*
 * Settings screen for toggling push notifications, choosing a cloud voice, and viewing and
 * clearing cached files, with a hidden title tap counter that opens the VR player on a fixed
 * stream. onCreate works out the image and database folders, wires the switch, spinner and title
 * listeners, and restores the saved voice. onResume then calls refresh, which syncs the switch
 * with the stored and live push state and recomputes the cache size. The folder paths set in
 * onCreate are read later by both refresh and the clear-cache handler, so onCreate must run first.
 */
package com.alvozo.client.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvozo.arcvrplayer.PlayerActivity;
import com.alvozo.client.R;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.common.DataCleanManager;
import com.alvozo.z.common.RestartAppTool;
import com.alvozo.z.common.SDCardUtil;
import com.alvozo.z.ui.BaseActivity;

import java.io.File;

import org.xutils.common.util.FileUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.push) SwitchCompat mSwitchCompat;
    @ViewInject(R.id.cacheSize) TextView mCacheSize;
    @ViewInject(R.id.voicerlist) Spinner mVoicerList;
    
	private String mImagePath;
	/**
	 * Stays null when xUtils reports no image cache folder, and is passed to cleanApplicationData
	 * as is.
	 */
	private String mUtilsImagePath = null;
	private String mDatabasePath;
	/**
	 * Parallel arrays from resources: the spinner shows the entries, and the same position indexes
	 * the values for what is saved, so the value array must be at least as long as the entry
	 * array.
	 */
	private String[] mCloudVoicersEntries;
	private String[] mCloudVoicersValue ;

	@Event({ R.id.back, R.id.clearCache })
	private void onClick(View v) {
		switch (v.getId()) {
        case R.id.back:
            SettingActivity.this.finish();
            break;
        case R.id.clearCache:
        	// Cleans using the folder paths from onCreate, then refresh recomputes the size label
        	// at once so it shows the emptied folders before the restart prompt.
        	DataCleanManager.cleanApplicationData(this, mImagePath, mUtilsImagePath, mDatabasePath);
            refresh();
			AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
			builder.setTitle("重启示例新闻").setMessage("缓存文件已被清空，点击确定重启示例新闻").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					RestartAppTool.restartAPP(getApplicationContext());
				}
			});
			AlertDialog dialog = builder.create();
			// Neither the back key nor an outside touch dismisses the dialog, so OK, which
			// restarts the app, is the only way out.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
            break;
		}
	}
	/**
	 * Counts title taps for the activity's whole life and is never reset, so every sixth tap (6,
	 * 12, 18...) opens the player.
	 */
	private int mCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        x.view().inject(this);

		((TextView)findViewById(R.id.title)).setText("设置");
		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCount ++;
				if(mCount % 6 == 0){
					Intent intent = new Intent(SettingActivity.this,PlayerActivity.class);
					intent.setData(Uri.parse("http://live.media.example/video/app-livevr/livestream1/livestream1.m3u8"));
					startActivity(intent);
				}
			}
		});
        // With external storage mounted, the folders live under its root; otherwise they live
        // under the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mImagePath = Environment.getExternalStorageDirectory().getPath() + "/alvozo/images/";
			mDatabasePath = Environment.getExternalStorageDirectory().getPath() + "/alvozo/database/";
		} else {
			mImagePath = this.getFilesDir().getPath() + "/alvozo/images/";
			mDatabasePath = this.getFilesDir().getPath() + "/alvozo/database/";
		}
		if (FileUtil.getCacheDir("xUtils_img") != null) {
			mUtilsImagePath = FileUtil.getCacheDir("xUtils_img").getAbsolutePath();
		}
        
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					JPushInterface.stopPush(getApplicationContext());
				} else {
					JPushInterface.resumePush(getApplicationContext());
				}
				// The choice is saved after the push service is stopped or resumed; refresh reads
				// this key back with a default of true.
				SPUtils.getPre("push").edit().putBoolean("push", isChecked).apply();
			}
        	
        });
		mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
		mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
		ArrayAdapter<String> mCloudVoicerSpinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mCloudVoicersEntries);
		mCloudVoicerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mVoicerList.setAdapter(mCloudVoicerSpinnerAdapter);
		mVoicerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
				// The position indexes the value array, not the shown entry, so the stored string
				// is the value code.
				SPUtils.getPre("voicer").edit().putString("voicer", mCloudVoicersValue[position]).apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		String voicer = SPUtils.getPre("voicer").getString("voicer", "xiaoyu");
		// Select the stored voicer only when it is one of the known values
		int index;
		// The linear search stops at the first match, or at the array length when the stored value
		// is absent. For example, with values [a, b, c], a stored b gives index 1, while a stored
		// z gives 3 and the spinner keeps its default position.
		for(index = 0; index < mCloudVoicersValue.length && !mCloudVoicersValue[index].equals(voicer); index++);
		if (index < mCloudVoicersValue.length) {
			mVoicerList.setSelection(index);
		}
    }
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh(){

		// The default of true shows push as on when nothing is stored. setChecked notifies the
		// listener set in onCreate when the state changes, so this call can also stop or resume
		// the push service and rewrite the preference.
		boolean push = SPUtils.getPre("push").getBoolean("push",true);
    	mSwitchCompat.setChecked(push);
		// The live push state wins: if the service reports stopped, the switch goes off even when
		// the preference says on, and the listener then stores false.
		if(JPushInterface.isPushStopped(getApplicationContext())){
			mSwitchCompat.setChecked(false);
		}
		
		// Adds the sizes of the app image folder and the xUtils image cache, then formats the byte
		// total for display.
		String formatSize = SDCardUtil.getFormatSize(SDCardUtil.getFolderSize(new File(mImagePath)) + SDCardUtil.getFolderSize(FileUtil.getCacheDir("xUtils_img")));
		mCacheSize.setText(formatSize);
	}
}
