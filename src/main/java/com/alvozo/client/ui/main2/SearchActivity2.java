/*
 * Searches the handy-service list from a text field. A request goes out after every edit that
 * leaves the field non-empty, on the keyboard's search action, and from the search button. Each
 * request gets its own callback that remembers its keyword and passes a result on to mHttpCallback
 * only if the field still holds that keyword. mHttpCallback then fills or refills one shared list
 * adapter and shows the item count.
 */
package com.alvozo.client.ui.main2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.HandyServiceHttpDao;
import com.alvozo.client.net.http.bean.HandyserviceDataBean;
import com.alvozo.z.net.callback.HttpCallback;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchActivity2 extends AppCompatActivity {
    @ViewInject(R.id.keyword)
    EditText mKeyWord; // 搜索框
    @ViewInject(R.id.gridView)
    ListView gridView;
    @ViewInject(R.id.clear)
    View mClear;
    /**
     * Looked up by hand in onCreate, unlike the fields injected above.
     */
    TextView item_count;
    /**
     * Stays null until the first accepted result arrives, then is reused for all later results.
     */
    private HandyServiceHomeItemAdapter mAdapter;
    private HandyServiceHttpDao mHandyServiceDao = HandyServiceHttpDao.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        // Injection must follow setContentView so the annotated fields and click handlers can find
        // their views; gridView is used right after.
        x.view().inject(this);

        gridView.setDividerHeight(0);
        item_count = (TextView) findViewById(R.id.item_count);
        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old results are cleared and the count shows "0" at once, before any new
                // response, but only once an adapter exists.
                if (mAdapter != null) {
                    mAdapter.clearAll();
                    item_count.setText("0");
                }
                // Emptying the field hides the clear button and sends no request.
                if (TextUtils.isEmpty(s)) {
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    String keyWord = s.toString();
                    // Each edit sends a request. Only a response for the text still in the field
                    // refills the list through mHttpCallback.
                    mHandyServiceDao.getSeachHandyservicelist(keyWord,newSearchCallback(keyWord));
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mKeyWord.getText().toString();
                    if (!TextUtils.isEmpty(keyWord)) {
                        mHandyServiceDao.getSeachHandyservicelist(keyWord,newSearchCallback(keyWord));
                    }
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
    }

    @Event({R.id.back, R.id.clear, R.id.search, R.id.cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clear:
            case R.id.cancel:
                // Setting empty text fires afterTextChanged, which also clears the list and hides
                // the clear button.
                mKeyWord.setText("");
                mClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.search:
                String keyWord = mKeyWord.getText().toString();
                if (TextUtils.isEmpty(keyWord)) break;
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search runs; an empty field skips both.
                inputMethodManager.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);
                mHandyServiceDao.getSeachHandyservicelist(keyWord,newSearchCallback(keyWord));
                break;
        }
    }

    /**
     * Several requests can be in flight at once, since one goes out per keystroke.
     */
    private HttpCallback<HandyserviceDataBean> newSearchCallback(final String keyWord) {
        return new HttpCallback<HandyserviceDataBean>() {
            @Override
            public void onSuccess(HandyserviceDataBean handyserviceDataBean) {
                // Stale responses are dropped: if "ab" then "abc" is typed, a late response for
                // "ab" is ignored because the field now reads "abc".
                if (keyWord.equals(mKeyWord.getText().toString())) {
                    mHttpCallback.onSuccess(handyserviceDataBean);
                }
            }

            @Override
            public void onFinished() {
                // Completion is always forwarded, whether or not the result was accepted.
                mHttpCallback.onFinished();
            }
        };
    }

    private HttpCallback mHttpCallback = new HttpCallback<HandyserviceDataBean>() {

        @Override
        public void onSuccess(HandyserviceDataBean handyserviceDataBean) {
            if (handyserviceDataBean != null) {
                List<HandyserviceDataBean.HandyserviceBean.HandyserviceListBean> handyserviceList = handyserviceDataBean.getSeachdata();
                // The first accepted result creates the adapter; later ones replace its contents.
                if (mAdapter == null) {

                    mAdapter = new HandyServiceHomeItemAdapter(SearchActivity2.this, handyserviceList,1);
                    gridView.setAdapter(mAdapter);
                } else {

                    mAdapter.clearAll();
                    mAdapter.addAll(handyserviceList);
                }
                // The count reflects the size of the list just shown.
                item_count.setText(handyserviceList.size() + "");
            }
        }

        @Override
        public void onFinished() {

        }
    };
}
