/*
 * Shows a paged list of messages filtered by the integer status passed in the fragment arguments.
 * Pages of 15 come from HttpDao.listMessageFOCUS into mList, and an inline BaseAdapter draws them.
 * A refresh clears mList and resets mCurPage to 0, while loading more reuses mCurPage. The shared
 * mCallback appends each non-empty page and advances the page. Row taps and row buttons branch on
 * the account group id and the row's status and delay fields to open edit, details or quick-reply
 * screens, send an SMS reminder, or open a delay dialog. A local broadcast receiver removes a row
 * or reloads the list when a broadcast carries this list's status.
 */
package com.alvozo.asklib.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.alvozo.asklib.R;
import com.alvozo.asklib.application.AskApplication;
import com.alvozo.asklib.net.dao.BaseHttpCallback;
import com.alvozo.asklib.net.dao.HttpDao;
import com.alvozo.asklib.net.http.bean.CommonBean;
import com.alvozo.asklib.net.http.bean.ListMessageBean;
import com.alvozo.asklib.net.http.bean.MessageBean;
import com.alvozo.asklib.net.http.bean.UnitTableBean;
import com.alvozo.asklib.ui.account.AccountUtils;
import com.alvozo.asklib.ui.common.WlwzBaseListFragment;
import com.alvozo.asklib.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import org.xutils.common.util.LogUtil;

public class WlwzProblemListFragment extends WlwzBaseListFragment {

    /**
     * Status this list filters on, read once from the "status" argument; it is sent to the server,
     * matched against broadcasts and used for edit-versus-details and SMS button choices.
     */
    private int mStatus;
    ListView mListView;

    /**
     * Zero-based page index sent with each request; it advances only when a page returns at least
     * one item and is reset to 0 on every refresh.
     */
    private int mCurPage;

    @Override
    protected int getPullToRefreshListId() {
        return R.id.smoothRefreshLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wlwz_fragment_problemlist;
    }

    @Override
    protected void onViewInited(View view) {
        super.onViewInited(view);

        // getArguments() must hold an int "status"; if it is absent, getInt returns 0.
        mStatus = getArguments().getInt("status");
        mCurPage = 0;
        mListView = (ListView) view.findViewById(R.id.listview);

        // The notice layout is only made visible, never hidden, so it depends on the layout's
        // default visibility for other lists and groups.
        if (mStatus == 2 && AccountUtils.getAccount().mGroupId == 4) {
            view.findViewById(R.id.notice_layout).setVisibility(View.VISIBLE);
        }
        mPullRefreshListView.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                LogUtil.e(" >>> " + mStatus + " " + isRefresh);

                // Accounts in group 9 send type "1"; every other group sends an empty type.
                String type = "";
                if (AccountUtils.getAccount().mGroupId == 9) {
                    type = "1";
                }
                // A refresh empties the list and redraws before requesting page 0, so the shared
                // callback's append builds the list from scratch.
                if (isRefresh) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mCurPage = 0;
                    HttpDao.listMessageFOCUS("", AccountUtils.getUnitGroupId(), "" + mStatus, "",
                            type, "15", "" + mCurPage, mCallback);
                } else { //加载
                    // Load-more sends the current mCurPage unchanged, because the callback already
                    // advanced it after the previous non-empty page.
                    HttpDao.listMessageFOCUS("", AccountUtils.getUnitGroupId(), "" + mStatus, "", type, "15", "" + mCurPage, mCallback);
                }
            }

            @Override
            public void onRefreshComplete(boolean isRefresh) {
                LogUtil.e(" <<< " + mStatus + " " + isRefresh);
                // The list is redrawn only after a refresh; after load-more a short toast is shown
                // instead.
                if (isRefresh) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(getContext(), "加载完毕");
                }
            }
        });
        // Triggers the first pull-to-refresh load once the listener above is set, so the initial
        // page goes through onRefreshBegin and mCallback.
        mPullRefreshListView.autoRefresh(true, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside this listener, mStatus is a local holding the row's status; the fragment
                // field is reached through WlwzProblemListFragment.this.
                ListMessageBean.Bean bean1 = mList.get(position);
                String mDelay = bean1.getDelay();
                int mStatus = bean1.getStatus();
                //延期天数
                String mDelay_days = bean1.getDelay_days();
                //延期理由
                String mDelay_reason = bean1.getDelay_reason();
                // Group 9 with a row of status 2 and delay "2" opens the delay dialog with no
                // suggested time (0). The field message_id is set here as well as passed along.
                if (mStatus == 2 && AccountUtils.getAccount().mGroupId == 9 && mDelay.equals("2")) {

                    message_id = bean1.getMessage_id();
                    showDialog(message_id, mDelay_days, mDelay_reason, 0);

                } else if (mStatus == 2 && AccountUtils.getAccount().mGroupId == 1 && mDelay.equals("3")) {

                    // Group 1 with a row of status 2 and delay "3" opens the dialog with the row's
                    // suggested delay time in epoch seconds.
                    message_id = bean1.getMessage_id();
                    String jianyi_delay_time = bean1.getJianyi_delay_time();
                    // An empty suggested time becomes "0", which showDialog treats as "no
                    // suggestion", so parseInt does not receive an empty string.
                    if (jianyi_delay_time.equals("")) {
                        jianyi_delay_time = "0";
                    }

                    // For example, a suggested time of "0" passes 0, leaving the date label
                    // untouched and starting the picker at today.
                    showDialog(message_id, mDelay_days, mDelay_reason, Integer.parseInt(jianyi_delay_time));
                } else if (AccountUtils.getAccount().mGroupId == 1 || AccountUtils.getAccount().mGroupId == 9) {
                    // the list's own status decides between editing and details
                    if (WlwzProblemListFragment.this.mStatus == 1 || WlwzProblemListFragment.this.mStatus == 2
                            || WlwzProblemListFragment.this.mStatus == 4) {
                        Intent intent = new Intent(getActivity(), WlwzEditProblemActivity.class);
                        ListMessageBean.Bean bean = mList.get(position);
                        intent.putExtra("message_id", bean.getMessage_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WlwzProblemDetailsActivity.class);
                        ListMessageBean.Bean bean = mList.get(position);
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("message_id", bean.getMessage_id());
                        startActivity(intent);
                    }
                } else {
                    // Accounts outside groups 1 and 9 always get the read-only details screen,
                    // whatever the list status.
                    Intent intent = new Intent(getActivity(), WlwzProblemDetailsActivity.class);
                    ListMessageBean.Bean bean = mList.get(position);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("message_id", bean.getMessage_id());
                    startActivity(intent);
                }
            }
        });

        // Both actions share one receiver; senders must put an int "status" extra, and
        // "remove_message" also needs a "msg_id" string.
        IntentFilter filter = new IntentFilter("remove_message");
        filter.addAction("refresh");
        AskApplication.getAppContext().getLocalBroadcastManager()
                .registerReceiver(mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A missing status extra yields -1, which is never a status this list is
                        // created with via getInt unless -1 was passed, so such broadcasts are
                        // ignored. Any action other than "remove_message" reloads the list.
                        if (intent.getIntExtra("status", -1) == mStatus) {

                            if (intent.getAction().equals("remove_message")) {
                                String msg_id = intent.getStringExtra("msg_id");
                                rmMsg(msg_id);
                            } else {
                                refreshList();
                            }
                        }
                    }
                }, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewInited, so a destroyed view no
        // longer receives list updates.
        AskApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    /**
     * Removes the first row whose message id equals msg_id and redraws; if none matches, nothing
     * changes. Breaking right after the remove keeps the for-each loop from advancing over the
     * changed list.
     */
    private void rmMsg(String msg_id) {
        for (ListMessageBean.Bean bean : mList) {
            if (bean.getMessage_id().equals(msg_id)) {
                mList.remove(bean);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Rows backing the adapter, filled only by mCallback and emptied by refresh paths.
     */
    List<ListMessageBean.Bean> mList = new ArrayList<>();

    private BroadcastReceiver mReceiver;

    /**
     * Same request as a pull-to-refresh: clears rows, resets the page to 0 and asks again for page
     * 0 with page size 15. Used after broadcasts and after successful dialog actions.
     */
    private void refreshList() {
        String type = "";
        if (AccountUtils.getAccount().mGroupId == 9) {
            type = "1";
        }
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mCurPage = 0;
        HttpDao.listMessageFOCUS(
                "",
                AccountUtils.getUnitGroupId(),
                "" + mStatus,
                "",
                type,
                "15",
                "" + mCurPage,
                mCallback);
    }

    /**
     * Shared by refresh and load-more, so its behavior is always "append"; callers that want a
     * fresh list must clear mList before requesting.
     */
    private BaseHttpCallback<ListMessageBean> mCallback = new BaseHttpCallback<ListMessageBean>() {
        @Override
        public void onSuccess(ListMessageBean listMessageBean) {
            super.onSuccess(listMessageBean);
            // A null body ends the refresh or load state with refreshComplete(false) and leaves
            // rows and page as they were.
            if (listMessageBean == null) {
                mPullRefreshListView.refreshComplete(false);
                return;
            }

            if (listMessageBean.getCode() == 200) {
                List<ListMessageBean.Bean> addList = listMessageBean.getData();

                boolean refresh = mPullRefreshListView.isRefreshing();
                LogUtil.e(" === " + mStatus + " " + refresh);

                // Example: page 0 returns 15 rows, so mList grows by 15 and mCurPage becomes 1,
                // the next load-more asks for page 1. An empty page leaves mCurPage unchanged, so
                // repeated load-more keeps asking for the same page.
                if (addList.size() > 0) {
                    mList.addAll(addList);
                    mAdapter.notifyDataSetChanged();
                    mCurPage++;
                    mPullRefreshListView.refreshComplete(true);
                } else {
                    mPullRefreshListView.refreshComplete(false);
                }
            } else {
                // Any code other than 200 shows the server's message and keeps the current rows.
                ToastUtil.showShort(getContext(), listMessageBean.getMsg());
                mPullRefreshListView.refreshComplete(false);
            }
        }
    };
    /**
     * One Date and one formatter are reused for every row in getTime instead of being allocated
     * per bind.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Adapter over mList; getItem and getItemId return fixed values, so the item click listener
     * reads rows from mList by position rather than through the adapter.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated and their holder built only when no recycled view is given;
            // recycled views reuse the holder stored in the tag.
            View contentView = convertView;
            if (contentView == null) {
                contentView = LayoutInflater.from(WlwzProblemListFragment.this.getContext()).inflate(R.layout.wlwz_fragment_problemlist_item, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) contentView.findViewById(R.id.title);
                holder.type = (TextView) contentView.findViewById(R.id.type);
                holder.unitType = (TextView) contentView.findViewById(R.id.unit_type);
                holder.superiors = (TextView) contentView.findViewById(R.id.superiors);
                // Keeps the layout's original superiors text so each bind can restore it after the
                // delay branches below overwrite it with other labels.
                holder.superiorsText = holder.superiors.getText();
                holder.time = (TextView) contentView.findViewById(R.id.time);
                holder.sendMsg = (TextView) contentView.findViewById(R.id.send_msg);
                holder.quick_replay = (TextView) contentView.findViewById(R.id.quick_replay);
                holder.content = (TextView) contentView.findViewById(R.id.content);
                holder.rollback = (ImageView) contentView.findViewById(R.id.rollback);
                holder.deplay_dack = (ImageView) contentView.findViewById(R.id.deplay_dack);
                contentView.setTag(holder);
            }
            final ListMessageBean.Bean bean = mList.get(position);

            // Reset first because a recycled row may still carry the tint set for a previous row.
            contentView.setBackgroundColor(Color.TRANSPARENT);
            // The tint applies only when read_num is non-null, the account is in group 4, the
            // row's status is 2 and read_num is not "0".
            if (bean.getRead_num() != null) {
                if (AccountUtils.getAccount().mGroupId == 4) {
                    if (bean.getStatus() == 2) {
                        if (!bean.getRead_num().equals("0")) {
                            contentView.setBackgroundColor(Color.parseColor("#c3facd"));
                        }
                    }
                }
            }

            ViewHolder holder = (ViewHolder) contentView.getTag();
            holder.title.setText(bean.getTitle());
            holder.type.setText(getType(bean));
            // xz_flag 1 shows the multi-unit label; any other value shows the ordinary label.
            holder.unitType.setText("处理单位类型:" + (bean.getXz_flag() == 1 ? "多单位" : "普通"));
            holder.content.setText(bean.getJianjie());
            holder.time.setText(getTime(bean));

            // Text and visibility of superiors are set on every bind so recycled rows never show
            // another row's label.
            holder.superiors.setText(holder.superiorsText);
            if (bean.getSuperiors() == 1) {
                holder.superiors.setVisibility(View.VISIBLE);
            } else {
                holder.superiors.setVisibility(View.INVISIBLE);
            }

            // Quick reply shows only for group 1 on rows with status 1. The listener is replaced
            // each bind so it captures this row's bean, not a recycled one.
            if (AccountUtils.getAccount().mGroupId != 1 || bean.getStatus() != 1) {
                holder.quick_replay.setVisibility(View.GONE);
            } else {
                holder.quick_replay.setVisibility(View.VISIBLE);
                holder.quick_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), QuickReplayActivity.class);
                        intent.putExtra("message_id", bean.getMessage_id());
                        startActivity(intent);
                    }
                });
            }

            // Icon choice by row status and delay: status 5 shows rollback; status 2 with delay
            // "2" or "3" shows the delay icon. Status 2 with delay "1" or "4" hides both icons and
            // forces the superiors label visible with its own text, overriding the setting just
            // above. Everything else hides both icons. getDelay() is compared with equals, so
            // status-2 rows are expected to carry a non-null delay.
            if (bean.getStatus() == 5) {
                Log.v("111", bean.getStatus() + "status:" + bean.getTitle() + "title");
                holder.deplay_dack.setVisibility(View.INVISIBLE);
                holder.rollback.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 2 && (bean.getDelay().equals("2") || bean.getDelay().equals("3"))) {
                holder.rollback.setVisibility(View.INVISIBLE);
                holder.deplay_dack.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 2 && bean.getDelay().equals("1")) {
                holder.rollback.setVisibility(View.INVISIBLE);
                holder.deplay_dack.setVisibility(View.INVISIBLE);
                holder.superiors.setVisibility(View.VISIBLE);
                holder.superiors.setText("延期已办结");
            } else if (bean.getStatus() == 2 && bean.getDelay().equals("4")) {
                holder.rollback.setVisibility(View.INVISIBLE);
                holder.deplay_dack.setVisibility(View.INVISIBLE);
                holder.superiors.setVisibility(View.VISIBLE);
                holder.superiors.setText("不同意延期");
            } else {
                holder.rollback.setVisibility(View.INVISIBLE);
                holder.deplay_dack.setVisibility(View.INVISIBLE);
            }

            // The SMS button appears only for groups 1 and 9, and only in a list created with
            // status 2 (the fragment field, not the row's status).
            if ((AccountUtils.getAccount().mGroupId != 1 && AccountUtils.getAccount().mGroupId != 9)
                    || mStatus != 2) {
                holder.sendMsg.setVisibility(View.INVISIBLE);
            } else {
                holder.sendMsg.setVisibility(View.VISIBLE);
                // The bean is stored on the button so the async reply below can check whether this
                // view still shows the same row.
                holder.sendMsg.setTag(bean);
                // Rows already marked as sent get a disabled button with no listener; others get a
                // listener bound to this bean.
                if (bean.getSend() == 1) {
                    holder.sendMsg.setText("已发短信");
                    holder.sendMsg.setEnabled(false);
                    holder.sendMsg.setOnClickListener(null);
                } else {
                    holder.sendMsg.setText("短信提醒");
                    holder.sendMsg.setEnabled(true);
                    holder.sendMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            String phone = "";
                            String group_name = "";
                            // Finds the phone and group name of the unit whose id matches the
                            // row's unit group id; with no match both stay empty strings and the
                            // request is still sent with them.
                            Iterator<UnitTableBean.Bean> iter = AccountUtils.sUnitTable.iterator();
                            while (iter.hasNext()) {
                                UnitTableBean.Bean next = iter.next();
                                if (next.getUnit_group_id() == bean.getUnit_group_id()) {
                                    phone = next.getUphone();
                                    group_name = next.getGroup_name();
                                    break;
                                }
                            }
                            HttpDao.sendPhone_type(phone, "2", group_name, "",
                                    bean.getMessage_id(),
                                    new BaseHttpCallback<CommonBean>() {
                                        @Override
                                        public void onSuccess(CommonBean commonBean) {
                                            super.onSuccess(commonBean);
                                            if (commonBean == null) return;
                                            ToastUtil.showShort(getContext(), commonBean.getMsg());
                                            // Marking the bean as sent makes every later bind of
                                            // this row show the disabled "sent" state, even if the
                                            // view was recycled.
                                            bean.setSend(1);
                                            // v may have been recycled for another row meanwhile.
                                            if (v.getTag() == bean) {
                                                ((TextView) v).setText("已发短信");
                                                v.setEnabled(false);
                                                v.setOnClickListener(null);
                                            }
                                            // Redraws all visible rows so the row that was sent
                                            // updates even when v now belongs to another row.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                }
            }

            return contentView;
        }

        // Holds the views of one row so getView avoids repeated findViewById on recycled views.
        class ViewHolder {
            TextView title;
            TextView type;
            TextView superiors;
            /**
             * Original superiors text captured at inflate time, restored on each bind.
             */
            CharSequence superiorsText;
            TextView unitType;
            TextView time;
            TextView content;
            TextView sendMsg;
            ImageView rollback;
            ImageView deplay_dack;
            TextView quick_replay;
        }

        // Builds the type label: a base word for types 1 to 4 (empty otherwise), then optional
        // suffixes for rdzx_fenlei, private message and focus count.
        private String getType(ListMessageBean.Bean bean) {
            String result;
            if (bean.getType() == 1) {
                result = "投诉";
            } else if (bean.getType() == 2) {
                result = "咨询";
            } else if (bean.getType() == 3) {
                result = "建议";
            } else if (bean.getType() == 4) {
                result = "其他";
            } else {
                result = "";
            }
            // Example: type 2, rdzx_fenlei 1, sixin 1, focus 3 gives "咨询-【人大代表】-【私信】-【关注度:3】".
            // With an unknown type the label starts with "-".
            if (bean.getRdzx_fenlei() == 1) {
                result += "-【人大代表】";
            } else if (bean.getRdzx_fenlei() == 2) {
                result += "-【政协委员】";
            }
            if (bean.getSixin() == 1) {
                result += "-【私信】";
            }

            // Focus counts of zero or less add no suffix.
            if (bean.getFocus() > 0) {
                result += "-【关注度:" + bean.getFocus() + "】";
            }
            return result;
        }

        // create_time is in seconds; it is widened to milliseconds before formatting.
        private String getTime(ListMessageBean.Bean bean) {
            long timeStamp = bean.getCreate_time();
            // Example: create_time 60 becomes 60000 ms, one minute after the epoch, formatted in
            // the device's time zone.
            timeStamp = timeStamp * 1000;
            DATE.setTime(timeStamp);
            return "发布时间: " + SDF.format(DATE);
        }
    };

    /**
     * Builds and shows the delay dialog for one message. The delay reason is shown read-only and
     * the delay days can be edited. Group 1 also gets a date field, prefilled from
     * jianyi_delay_time (epoch seconds, 0 meaning none). Confirm and cancel send group-specific
     * requests and close the dialog on a 200 reply.
     */
    private void showDialog(final String mMessage_id, final String mDelay_days, String mDelay_reason, final int jianyi_delay_time) {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dagle, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(rootView)
                .create();
        // Touching outside does not close the dialog. It closes after a successful server
        // reply, or when group 1 presses cancel.
        dialog.setCanceledOnTouchOutside(false);
        final Button button = (Button) rootView.findViewById(R.id.btn_define);
        final Button button1 = (Button) rootView.findViewById(R.id.btn_cancel);
        final EditText yqremart = (EditText) rootView.findViewById(R.id.yqremart);
        final TextView yqly = (TextView) rootView.findViewById(R.id.yqly);
        final EditText yqts = (EditText) rootView.findViewById(R.id.yqts);

        // The date row is made visible only for group 1; it is never hidden here, so other groups
        // see its layout default.
        final LinearLayout picker_time_layout = (LinearLayout) rootView.findViewById(R.id.picker_time_layout);
        // Stored in a field because the time picker callback in initTimePicker writes the chosen
        // date into it; showDialog must therefore run before initTimePicker.
        set_noreply_time = (TextView) rootView.findViewById(R.id.set_noreply_time);
        final TextView button2 = (TextView) rootView.findViewById(R.id.set_noreply_time);
        if (AccountUtils.getAccount().mGroupId == 1) {
            picker_time_layout.setVisibility(View.VISIBLE);
        }

        //如果有推荐时间 显示推荐时间
        if (jianyi_delay_time != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Multiplying in long avoids int overflow: seconds above 2147483 would overflow an int
            // when multiplied by 1000.
            String date = format.format(Long.valueOf(jianyi_delay_time) * 1000);
            set_noreply_time.setText(date);
        }

        //这里是弹出时间选择器
        set_noreply_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no suggested time the picker opens at the current date; otherwise it opens
                // at the suggested date.
                if (jianyi_delay_time == 0) {
                    initTimePicker(0, 0, 0);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = format.format(Long.valueOf(jianyi_delay_time) * 1000);

                    // The formatted date splits into year, month and day text, for example three
                    // parts from "yyyy-MM-dd"; any other count falls back to the current date.
                    String[] split = date.split("-");

                    if (split.length == 3) {
                        initTimePicker(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                    } else {
                        initTimePicker(0, 0, 0);
                    }


                }

                pvTime.show();
            }
        });

        //延期理由赋值
        yqremart.setText(mDelay_reason);
        // The reason is display-only; only the days field is editable.
        yqremart.setEnabled(false);
        //延期天数赋值
        yqts.setText(mDelay_days);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Group 9 confirms with code 3 and the days currently typed; group 1 sends the
                // chosen date instead. Other groups' confirm does nothing.
                if (AccountUtils.getAccount().mGroupId == 9) {
                    String yts = yqts.getText().toString();
                    // On a 200 reply the list is reloaded before the dialog closes; on any other
                    // code the dialog stays open with the server message, and a null reply does
                    // nothing.
                    HttpDao.shangji_delayBack(mMessage_id, 3, yts, new BaseHttpCallback<MessageBean>() {
                        @Override
                        public void onSuccess(MessageBean messageBean) {
                            super.onSuccess(messageBean);
                            if (messageBean == null) return;

                            if (messageBean.getCode() == 200) {
                                refreshList();
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(getContext(), messageBean.getMsg());
                            }

                        }
                    });
                } else if (AccountUtils.getAccount().mGroupId == 1) {

                    String time = null;

                    // button2 is the same date label that the picker writes to, so its text is the
                    // date chosen or prefilled.
                    time = button2.getText().toString();

                    // An empty label means no date was chosen or suggested, so a toast asks for a
                    // date and nothing is sent.
                    if (time.equals("")) {
                        ToastUtil.showShort(getContext(), "请选择推荐时间");
                        return;
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date_time = null;
                    try {
                        date_time = format.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts the chosen day, at local midnight, to epoch seconds, the same unit
                    // the suggested time arrives in.
                    long longtime = date_time.getTime() / 1000;


                    HttpDao.set_delay_message(mMessage_id, longtime + "", new BaseHttpCallback<MessageBean>() {
                        @Override
                        public void onSuccess(MessageBean messageBean) {
                            super.onSuccess(messageBean);
                            if (messageBean == null) return;

                            if (messageBean.getCode() == 200) {
                                refreshList();
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(getContext(), messageBean.getMsg());
                            }

                        }
                    });

                }


            }
        });
        // Cancel for group 9 sends code 4 with the original delay days rather than the edited
        // ones, and closes only on a 200 reply. Other groups just close the dialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccountUtils.getAccount().mGroupId == 9) {
                    HttpDao.shangji_delayBack(mMessage_id, 4, mDelay_days, new BaseHttpCallback<MessageBean>() {
                        @Override
                        public void onSuccess(MessageBean messageBean) {
                            super.onSuccess(messageBean);
                            if (messageBean == null) return;

                            if (messageBean.getCode() == 200) {
                                refreshList();
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(getContext(), messageBean.getMsg());
                            }

                        }
                    });
                } else {
                    dialog.dismiss();
                }


            }
        });

        // Keeps the days field within 1 to 99 by restoring the previous text when a change goes
        // out of range.
        yqts.addTextChangedListener(new TextWatcher() {

            // Last accepted text as a number, captured in beforeTextChanged; 1 until the field
            // first holds text.
            int i = 1;//默认值

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int null_int = i;
                // Empty text falls back to i, so clearing the field passes the range check and
                // leaves it empty. Example: clearing "12" stores i = 12, then 12 is in range.
                if (!s.toString().equals("")) {
                    null_int = Integer.parseInt(s.toString());
                }


                if (null_int >= 1 && null_int <= 99) {
                    //输入正常
                } else {
                    // Example: text "12" becomes "123"; i was stored as 12, 123 is out of range,
                    // so the field is set back to "12" with a toast. The setText here runs the
                    // watcher again on the restored text.
                    yqts.setText(i + "");
                    Toast.makeText(getContext(),
                            "请输入正确的数值", Toast.LENGTH_SHORT).show();
                }
                //设置光标在最后
                yqts.setSelection(yqts.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Runs before each change, so i holds the text as it was just before the edit.
                if (!s.toString().equals("")) {
                    i = Integer.parseInt(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.show();
        // Sets the window to four fifths of the screen width, computed with integer division
        // first: a width of 1080 gives 1080 / 5 * 4 = 864. The height -2 is WRAP_CONTENT. The
        // window exists only after show(), so this follows it.
        dialog.getWindow().setLayout(com.alvozo.asklib.ui.utils.SPUtils.getScreenWidth(getContext()) / 5 * 4, -2);
    }

    /**
     * Rebuilt on each tap of the date label by initTimePicker and shown from the click handler.
     */
    private TimePickerView pvTime;

    /**
     * Creates and shows a date picker starting at the given day, or at now when year is 0; the
     * chosen day is written to set_noreply_time as yyyy-MM-dd.
     */
    private void initTimePicker(int year, int month, int day) {

        Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();

        // Calendar months are zero-based, so month 3 from the formatted date becomes index 2.
        if (year != 0) {
            startDate.set(year, month - 1, day);
        }

        //时间选择器
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time = format.format(date);

                set_noreply_time.setText(time);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .build();
        // The start date is applied after build so the picker opens on the suggested day rather
        // than the current time.
        pvTime.setDate(startDate);
        pvTime.show();
    }

    /**
     * Date label of the currently open dialog, shared between showDialog and the picker callback.
     */
    private TextView set_noreply_time;

    /**
     * Message id of the last row that opened the delay dialog; showDialog itself uses its
     * parameter.
     */
    private String message_id;
}
