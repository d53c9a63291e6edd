/*
 * An AlertDialog that hosts a DateTimePicker seeded from a millisecond time. The picker's own
 * buttons close the dialog: the confirm one first stores the picker's formatted text in datetimes.
 * Picker changes are copied into calendar, and the dialog's positive button passes calendar's
 * milliseconds to OnDateTimeSetListener.
 */
package com.alvozo.z.ui.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog extends AlertDialog implements
        DialogInterface.OnClickListener {

    /**
     * Holds the selection. Only year to minute are ever set, so seconds and milliseconds stay as
     * they were in the seeding time.
     */
    private Calendar calendar;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    private DateTimePicker dateTimePicker;
    /**
     * Stays null until the picker's confirm button is pressed.
     */
    public String datetimes;

    public static final String DATE_FORMATE = "yyyy-MM-dd HH:mm";

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }

    public DateTimePickerDialog(Context context,long date) {
        super(context);
        calendar = Calendar.getInstance();
        // This pattern yields the fixed character offsets that DateTimePicker's constructor
        // parses.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timedate = dateFormat.format(date);
        dateTimePicker = new DateTimePicker(context,timedate);
        setView(dateTimePicker);

        dateTimePicker.quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickerDialog.this.cancel();
            }
        });
        dateTimePicker.queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datetimes = dateTimePicker.dateTimeChecked();
                System.out.println(datetimes);
                DateTimePickerDialog.this.cancel();
            }
        });

        // 选择变化时同步到calendar
        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DateTimePicker view, int year,
                                          int month, int dayOfMonth, int hourOfDay, int minOfHour
            ) {
                calendar.set(Calendar.YEAR, year);
                // Calendar.MONTH is zero-based, so the picker's month 1-12 becomes 0-11.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minOfHour);
                DateTimePickerDialog.this.updateTitle(calendar.getTimeInMillis());
            }
        });
        // 监听确定和取消按钮下的功能。
        setButton("确定", this);
        // A null listener means this button only dismisses the dialog.
        setButton2("取消", (OnClickListener) null);
        // Seeds calendar here, since the picker's own setup ran before this listener was
        // registered.
        calendar.setTimeInMillis(date);
        updateTitle(calendar.getTimeInMillis());
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    private void updateTitle(long date) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            mOnDateTimeSetListener.OnDateTimeSet(this, calendar.getTimeInMillis());
        }
    }
}
