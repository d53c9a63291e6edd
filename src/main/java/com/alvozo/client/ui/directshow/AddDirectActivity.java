/*
 * Form screen that either creates a new live broadcast or edits an existing one, chosen by whether
 * the launching intent carries "category_id". onCreate fills the category spinner from the global
 * category list and starts an asynchronous fetch of the host list. In edit mode it also pre-fills
 * the title, description, cover and times from intent extras. The submit click validates the
 * fields and builds a DirectBean with times converted to epoch seconds. It then calls either
 * addDirect or updateDirect, and both share one callback that toasts and finishes on success.
 * Cover images come from the camera or the gallery, and onActivityResult scales them and keeps the
 * resulting path in mImgUri for submission.
 */
package com.alvozo.client.ui.directshow;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.net.directshow.bean.ReporterBean;
import com.alvozo.client.net.directshow.bean.ReporterListBean;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.DateTimePickerDialog;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddDirectActivity extends BaseActivity {

    @ViewInject(R.id.category)
    Spinner mCategory;
    @ViewInject(R.id.host)
    Spinner mHost;
    @ViewInject(R.id.direct_title)
    TextView mDirectTitle;
    @ViewInject(R.id.video)
    EditText mVideo;
    @ViewInject(R.id.des)
    EditText mDes;

    @ViewInject(R.id.starttime)
    TextView mStartTime;

    @ViewInject(R.id.endtime)
    TextView mEndTime;

    @ViewInject(R.id.image)
    ImageView mImage;

    private Uri mImgUri;
    private Uri mCameraImgUri;
    private List<ReporterBean> mReportList;
    private SelectPopupWindow mSelectPopupWindow;

    /**
     * A reply with code 0 counts as success and closes the screen. Any other code shows the
     * server's "Message" text. A missing key throws a JSON exception, which is only printed.
     */
    private HttpCallback<JSONObject> mHttpCallback = new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            if (result == null) {
                return;
            }
            try {
                int code = result.getInt("code");
                if (code == 0) {
                    ToastUtil.showShort(getApplicationContext(), mIsUpdate ? "修改成功" : "添加成功");
                    finish();
                } else {
                    String msg = result.getString("Message");
                    ToastUtil.showShort(getApplicationContext(), msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Re-enables the submit button that was disabled before the request, so the user can retry
        // after a failure.
        @Override
        public void onFinished() {
            super.onFinished();
            findViewById(R.id.add).setEnabled(true);
        }
    };

    /**
     * Set to true in onCreate only when a category_id extra is present. It selects update instead
     * of add and picks the success toast.
     */
    private boolean mIsUpdate = false;

    @Event({R.id.back, R.id.add})
    private void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else {
            // A spinner with no items reports -1, for example the host spinner before the host
            // list has loaded. In that case the click is ignored without any message.
            int classifyIndex = mCategory.getSelectedItemPosition();
            int hostIndex = mHost.getSelectedItemPosition();
            if (-1 == hostIndex || -1 == classifyIndex) {
                return;
            }
            String title = mDirectTitle.getText().toString();
            String video = mVideo.getText().toString();
            String des = mDes.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showShort(getApplicationContext(), "标题不能为空");
                return;
            } else if (TextUtils.isEmpty(des)) {
                ToastUtil.showShort(getApplicationContext(), "描述不能为空");
                return;
            }
            DirectBean bean = new DirectBean();
            // Spinner positions map directly onto these lists, because both adapters were built
            // from the same lists in the same order.
            bean.setClassify(MyApplication.sDirectCategoryList.get(classifyIndex).getClassifyid());
            bean.setPresenter(mReportList.get(hostIndex).getHostid());
            bean.setTitle(title);
            bean.setDepict(des);
            // The time fields are parsed back from their display text. On a parse failure the
            // exception is only printed and the bean is sent without times. Dividing by 1000 turns
            // milliseconds into the seconds the server gets, for example 90,000 ms becomes 90.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date start = sdf.parse(mStartTime.getText().toString());
                Date end = sdf.parse(mEndTime.getText().toString());
                bean.setStarttime(start.getTime() / 1000);
                bean.setEndtime(end.getTime() / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new broadcast requires a cover. An edit keeps the server's existing cover unless a
            // new image was picked.
            if (!mIsUpdate) {
                if (mImgUri == null) {
                    ToastUtil.showShort(getApplicationContext(), "封面不能为空");
                    return;
                }
                bean.setPhoto(TakePhotoUtils.getRealFilePath(AddDirectActivity.this, mImgUri));
                // Disabled before the request to block duplicate submissions. The callback's
                // onFinished turns it back on.
                view.setEnabled(false);
                mDao.addDirect(bean, mHttpCallback);
            } else {
                if (mImgUri != null) {
                    bean.setPhoto(TakePhotoUtils.getRealFilePath(AddDirectActivity.this, mImgUri));
                }
                // zb_id identifies which broadcast the update applies to.
                Intent intent = getIntent();
                if (intent != null) {
                    String zb_id = intent.getStringExtra("zb_id");
                    bean.setZb_id(zb_id);
                }
                view.setEnabled(false);
                mDao.updateDirect(bean, mHttpCallback);
            }
        }
    }

    @Event({R.id.starttime, R.id.endtime})
    private void onTimeSelected(final TextView view) {
        try {
            showDialog(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker's starting value comes from the field's current text, which must match
     * "yyyy-MM-dd HH:mm" or parse throws. onCreate always fills both fields in that format, and
     * onTimeSelected catches the exception.
     */
    public void showDialog(final TextView view) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date defDate = sdf.parse(view.getText().toString());
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, defDate.getTime());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // date is in milliseconds. DateFormat.format accepts a Number as epoch millis.
                String dateText = sdf.format(date);
                view.setText(dateText);
            }

        });
        dialog.show();
    }

    /**
     * The camera writes to the file named in EXTRA_OUTPUT, so the URI is kept in mCameraImgUri for
     * request code 7 to read back in onActivityResult.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                File outputImg = TakePhotoUtils.getOutputImage();
                mCameraImgUri = Uri.fromFile(outputImg);


                if (mCameraImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImgUri);
                    startActivityForResult(intent, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                File outputImg = TakePhotoUtils.getOutputImage();
                // For the gallery, request code 9 sets mImgUri to the picked one. Here this URI
                // only has to pass the null check.
                Uri outputUri = Uri.fromFile(outputImg);


                if (outputUri != null) {
                    TakePhotoUtils.pickFromGallary(AddDirectActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private DirectShowHttpDao mDao;

    /**
     * The DAO is created with the activity, so it exists before onCreate uses it.
     */
    public AddDirectActivity() {
        mDao = new DirectShowHttpDao();
    }

    @Event({R.id.addphoto})
    private void onSelectPhoto(View view) {
        // Created on first use and reused afterwards. onActivityResult dismisses it once a result
        // comes back.
        if (mSelectPopupWindow == null) {
            mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
        }
        mSelectPopupWindow.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddirect);
        x.view().inject(this);
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText("添加直播");
        // The category list is held globally. If it has not loaded, a reload is started and this
        // screen closes, so the user has to reopen it.
        if (MyApplication.sDirectCategoryList == null) {
            MyApplication.getDirectCategory();
            ToastUtil.showShort(getApplicationContext(), "获取直播类型错误");
            finish();
            return;
        }
        List<String> classifyList = new ArrayList<>();
        for (int i = 0; i < MyApplication.sDirectCategoryList.size(); i++) {
            classifyList.add(MyApplication.sDirectCategoryList.get(i).getClassifyname());
        }
        //第一个参数是上下文对象
        //第二个参数是下拉列表的布局，这个布局必须是TextView
        //第三个参数是数据内容(集合)
        ArrayAdapter<String> classifyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, classifyList);
        //然后下拉view的列表样式，以系统定义好的simple_spinner_dropdown_item形式来显示
        classifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将我们的初始化好的adapter对象绑定到我们定义的spinner_Spinner对象上。
        mCategory.setAdapter(classifyAdapter);

        // Until this request succeeds the host spinner stays empty and submit does nothing. When
        // editing, the host from "host_id" is preselected only after the list arrives.
        mDao.getReporterList("0", new HttpCallback<ReporterListBean>() {
            @Override
            public void onSuccess(ReporterListBean result) {
                if (result == null) {
                    return;
                }
                mReportList = result.getData();
                List<String> reporterList = new ArrayList<>();
                for (int i = 0; i < result.getData().size(); i++) {
                    reporterList.add(result.getData().get(i).getHostname());
                }
                ArrayAdapter<String> reporterAdapter = new ArrayAdapter<>(AddDirectActivity.this, android.R.layout.simple_spinner_item, reporterList);
                reporterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mHost.setAdapter(reporterAdapter);

                Intent intent = getIntent();
                if (intent != null) {
                    String host_id = intent.getStringExtra("host_id");
                    if (TextUtils.isEmpty(host_id)) {
                        return;
                    }
                    for (int i = 0; i < mReportList.size(); i++) {
                        if (host_id.equals(mReportList.get(i).getHostid())) {
                            mHost.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // A missing category_id means create mode, where both times default to now and nothing
            // else is pre-filled.
            String category_id = intent.getStringExtra("category_id");
            if (TextUtils.isEmpty(category_id)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String defDate = sdf.format(new Date());
                mStartTime.setText(defDate);
                mEndTime.setText(defDate);
                return;
            }
            mIsUpdate = true;

            for (int i = 0; i < MyApplication.sDirectCategoryList.size(); i++) {
                if (category_id.equals(MyApplication.sDirectCategoryList.get(i).getClassifyid())) {
                    mCategory.setSelection(i);
                    break;
                }
            }
            mDirectTitle.setText(intent.getStringExtra("title"));
            mDes.setText(intent.getStringExtra("des"));
            x.image().bind(mImage, intent.getStringExtra("photo"), MyApplication.sImageOptions);

            Button button = (Button) findViewById(R.id.add);
            button.setText("修    改");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The extras are epoch seconds and format needs milliseconds, so they are multiplied
            // by 1000, for example 3600 becomes 3,600,000 ms.
            String starttime = format.format(intent.getLongExtra("starttime", new Date().getTime()) * 1000);
            String endtime = format.format(intent.getLongExtra("endtime", new Date().getTime()) * 1000);

            mStartTime.setText(starttime);
            mEndTime.setText(endtime);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }
        // A cancelled capture or pick leaves any previously chosen cover untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 7:
                // The image is read from the file the camera was told to write to, not from the
                // result intent. The scaled copy's path becomes the cover URI used for display and
                // upload.
                String filePath = TakePhotoUtils.getRealFilePath(AddDirectActivity.this, mCameraImgUri);

                File file = TakePhotoUtils.scaleBitmap(filePath, 800);
                mImgUri = Uri.parse(file.getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setPadding(0, 0, 0, 0);
                break;
            case 9:
                if (data != null) {
                    // The gallery returns the picked item's URI, which is resolved to a file path,
                    // scaled, and then replaced by the scaled file's path.
                    mImgUri = data.getData();
                    filePath = TakePhotoUtils.getRealFilePath(AddDirectActivity.this, mImgUri);
                    file = TakePhotoUtils.scaleBitmap(filePath, 800);
                    mImgUri = Uri.parse(file.getAbsolutePath());
                    mImage.setImageURI(mImgUri);
                    mImage.setPadding(0, 0, 0, 0);
                }
                break;
        }
    }
}
