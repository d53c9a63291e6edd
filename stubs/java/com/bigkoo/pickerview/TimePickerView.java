/* Stand-in for the picker library's TimePickerView: a dialog with Android's date (and time) pickers. */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/** Shows the date set by setDate; confirming calls onTimeSelect with the picked date. */
public class TimePickerView {

    /** Called with the picked date when the dialog is confirmed. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /** Collects the options of a TimePickerView. */
    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** Which of year, month, day, hour, minute, second are picked; hour or minute adds a time picker. */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        /** Accepted; the picker is always a dialog here. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder mBuilder;
    private Calendar mDate = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setDate(Calendar date) {
        mDate = date == null ? Calendar.getInstance() : date;
    }

    public void show() {
        Context context = mBuilder.mContext;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
        boolean[] type = mBuilder.mType;
        final boolean withTime = type.length > 4 && (type[3] || type[4]);
        if (withTime) {
            content.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (withTime) {
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        mDate = picked;
                        mBuilder.mListener.onTimeSelect(picked.getTime(), datePicker);
                    }
                })
                .show();
    }
}
