/*
 * Lets the user pick an area: onCreate adds a plain ListView of names into the fragment container,
 * asks LocationHttpDao for the areas, and fills the ArrayAdapter once they arrive. mList and the
 * adapter are filled in the same order, so a tapped position indexes straight into mList. The pick
 * goes into the "area" preferences before finishing, and the caller reads it from there, as the
 * result carries no data.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvozo.client.net.dao.LocationHttpDao;
import com.alvozo.client.net.http.bean.AreaBean;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.CommonFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * County picker: lists the areas; the picked one is saved in the "area" preferences (areaid,
 * name) and the screen closes with RESULT_OK.
 */
public class CountylistActivity extends CommonFragmentActivity {
    /**
     * Empty until the answer arrives, matching the empty list on screen, so no tap can reach a
     * missing index.
     */
    private List<AreaBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择区县");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaBean area = mList.get(position);
                // apply updates the preferences in memory at once and writes to disk later, so a
                // caller reading areaid after RESULT_OK sees the new value.
                SPUtils.getPre("area").edit().putString("areaid", area.getAr_areaid())
                        .putString("name", area.getAr_name()).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        ((ViewGroup) findViewById(getFragmentContainerId())).addView(listView);

        LocationHttpDao.getInstance().getLoc(new HttpCallback<List<AreaBean>>() {
            @Override
            public void onSuccess(List<AreaBean> result) {
                // A null answer keeps whatever list is already shown.
                if (result == null) {
                    return;
                }
                mList = result;
                adapter.clear();
                for (AreaBean area : result) {
                    adapter.add(area.getAr_name());
                }
            }
        });
    }
}
