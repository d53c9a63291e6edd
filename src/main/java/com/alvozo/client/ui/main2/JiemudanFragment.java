/*
 * Shows one list of programme entries parsed from the JSON string in the "datalist" argument,
 * reversed before display. refresh hands a new list to the adapter once the view exists and does
 * nothing before that.
 */
package com.alvozo.client.ui.main2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.LiveTvBean;

import java.util.Collections;
import java.util.List;

public class JiemudanFragment extends Fragment {
    private LayoutInflater inflater;
    private ListView mlistView;
    private JiemudanAdapter mjiemuAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_fmdetail2, container, false);
        mlistView = view.findViewById(R.id.list_time);
        // The fragment must be created with arguments holding "datalist", since this reads them
        // without a null check.
        String json = getArguments().getString("datalist");
        List<LiveTvBean> fmInfos = JSONArray.parseArray(json, LiveTvBean.class);
        // Reverses in place, so entries appear in the opposite order to the JSON; lists passed to
        // refresh are shown as given, without reversing.
        Collections.reverse(fmInfos);
        mjiemuAdapter = new JiemudanAdapter(getActivity(), mlistView, fmInfos);
        mlistView.setAdapter(mjiemuAdapter);
        return view;
    }

    public void refresh(List<LiveTvBean> datas){
        if(mjiemuAdapter != null){
            mjiemuAdapter.setData(datas);
        }
    }
}
