/*
 * Shows five NumberPickers for year, month, day, hour and minute, inflated from a layout that also
 * holds two text buttons. The pickers start from a "yyyy-MM-dd HH:mm" string parsed by fixed
 * character positions. Each picker's listener copies its value into a field and reports the
 * combined result through onDateTimeChanged. Year and month changes first narrow the day picker's
 * maximum to that month's length. dateTimeChecked reads the pickers directly and builds a
 * zero-padded text timestamp.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvozo.z.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout implements
        NumberPicker.Formatter {
    private final NumberPicker mYearSpinner;
    private final NumberPicker mMonthSpinner;
    private final NumberPicker mDaySpinner;
    private final NumberPicker mHourSpinner;
    private final NumberPicker mMinuteSpinner;
    private Calendar calendar;
    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    /**
     * Cached picker values. Month is reported from the picker itself, not from mMonth.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Public so the hosting dialog can attach click handlers to these buttons.
     */
    public TextView quxiao;
    public TextView queren;

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year,
                               int month, int dayOfMonth, int hourOfDay, int minOfHour);
    }

    /**
     * timeString must have at least 16 characters with digits at fixed offsets: year 0-4, month
     * 5-7, day 8-10, hour 11-13, minute 14-16. A shorter string throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public DateTimePicker(Context context, String timeString) {
        super(context);
        System.out.println(timeString);
        mYear = Integer.valueOf(timeString.substring(0, 4));
        mMonth = Integer.valueOf(timeString.substring(5, 7));
        mDay = Integer.valueOf(timeString.substring(8, 10));
        mHour = Integer.valueOf(timeString.substring(11, 13));
        mMinute = Integer.valueOf(timeString.substring(14, 16));
        System.out.println(mYear);
        //调用datetimepicker.xml
        inflate(context, R.layout.datetimepicker, this);

        quxiao = (TextView) findViewById(R.id.quxiao);
        queren = (TextView) findViewById(R.id.queren);

        mYearSpinner = (NumberPicker) findViewById(R.id.npYear);
        // The year range is the current year ±5. mYear is re-read after setValue so it matches
        // what the picker actually shows if the parsed year lay outside that range.
        mYearSpinner.setMinValue(Calendar.getInstance().get(Calendar.YEAR) - 5);
        mYearSpinner.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) + 5);
        mYearSpinner.setValue(mYear);
        mYear = mYearSpinner.getValue();
        mYearSpinner.setOnValueChangedListener(mOnYearChangeListener);

        mMonthSpinner = (NumberPicker) findViewById(R.id.npMonth);
        // The formatter (format below) shows months, days, hours and minutes with two digits.
        mMonthSpinner.setFormatter(this);
        mMonthSpinner.setMinValue(1);
        mMonthSpinner.setMaxValue(12);
        mMonthSpinner.setValue(mMonth);
        mMonthSpinner.setOnValueChangedListener(mOnMonthChangeListener);

        mDaySpinner = (NumberPicker) findViewById(R.id.npDay);
        mDaySpinner.setFormatter(this);
        mDaySpinner.setMinValue(1);
        // The day maximum starts at 31 and is then narrowed to the start month by the month
        // listener.
        mDaySpinner.setMaxValue(31);
        mDaySpinner.setValue(mDay);
        mDaySpinner.setOnValueChangedListener(mOnDayChangeListener);
        // Calling the month listener directly applies the start month's length. No callback is
        // registered yet, so nothing is reported.
        mOnMonthChangeListener.onValueChange(mMonthSpinner, mMonth, mMonth);

        mHourSpinner = (NumberPicker) findViewById(R.id.npHour);
        mHourSpinner.setFormatter(this);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setMaxValue(23);
        mHourSpinner.setValue(mHour);
        mHourSpinner.setOnValueChangedListener(mOnHourChangeListener);

        mMinuteSpinner = (NumberPicker) findViewById(R.id.npMinute);
        mMinuteSpinner.setFormatter(this);
        mMinuteSpinner.setMinValue(0);
        mMinuteSpinner.setMaxValue(59);
        mMinuteSpinner.setValue(mMinute);
        mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangeListener);
    }

    private NumberPicker.OnValueChangeListener mOnYearChangeListener = new NumberPicker.OnValueChangeListener() {


        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mYear = mYearSpinner.getValue();
            // February's length depends on the year, so a year change reruns the month logic.
            mOnMonthChangeListener.onValueChange(mMonthSpinner, mMonthSpinner.getValue(),
                    mMonthSpinner.getValue());
        }
    };

    private NumberPicker.OnValueChangeListener mOnMonthChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMonth = mMonthSpinner.getValue();
            int days;
            switch (mMonth) {
                case 2:
                    // Gregorian leap rule: 2000 is a leap year (divisible by 400), 1900 is not
                    // (divisible by 100 but not 400), and other years divisible by 4 are.
                    if ((mYear % 400 == 0) || ((mYear % 100 != 0) && (mYear % 4 == 0))) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                default:
                    days = 31;
                    break;
            }
            // NumberPicker lowers its current value when it exceeds the new maximum, so day 31
            // becomes 30 on switching to a 30-day month. mDay is re-read afterwards.
            mDaySpinner.setMaxValue(days);
            mDay = mDaySpinner.getValue();

            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnDayChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mDay = mDaySpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnHourChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mHour =mHourSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mMinute = mMinuteSpinner.getValue();
            onDateTimeChanged();
        }
    };

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        mOnDateTimeChangedListener = callback;
    }

    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            // The month passed on is 1-based (1-12).
            mOnDateTimeChangedListener.onDateTimeChanged(this, mYear, mMonthSpinner.getValue(),
                    mDay, mHour,mMinute);
        }
    }

    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

  /**
   * Builds "year-MM-dd HH:mm:ss" from the pickers. The year is not padded, and the seconds come
   * from the current clock, not from any picker.
   */
  public String dateTimeChecked() {
        int yearchiose = mYearSpinner.getValue();
        String monthchiose = format(mMonthSpinner.getValue());
        String daychiose =format(mDaySpinner.getValue());
        String hourchiose =format(mHourSpinner.getValue());
        String minuieschiose =format(mMinuteSpinner.getValue());
        String secondchiose =format(Calendar.getInstance().get(Calendar.SECOND));
        System.out.println();
        String monthcheckd= yearchiose+"-"+monthchiose+"-"+daychiose+" "+hourchiose+":"+minuieschiose+":"+secondchiose;

        return monthcheckd;
    }
}
