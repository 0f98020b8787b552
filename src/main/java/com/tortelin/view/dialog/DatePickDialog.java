/*
 * Shows a bottom popup with year, month and day wheels limited to the range from startDate to
 * endDate. Each wheel position is an offset rather than a value. Year item 0 is the start year.
 * Month item 0 is the start month in the start year and January otherwise. Day item 0 is the start
 * day in the start year and month, and the 1st otherwise. When the year or month wheel stops
 * scrolling, the wheels to its right get new adapters. OK turns the three offsets back into a
 * local midnight timestamp for the callback.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.framework.view.wheelview.adapters.NumericWheelAdapter;
import com.tortelin.framework.view.wheelview.views.OnWheelScrollListener;
import com.tortelin.framework.view.wheelview.views.WheelView;
import com.tortelin.util.ViewUtils;

import java.util.Date;

public class DatePickDialog extends PopupWindow implements View.OnClickListener{

    @Bind(R.id.wheel_view_year)
    WheelView wheel_view_year ;

    @Bind(R.id.wheel_view_month)
    WheelView wheel_view_month ;

    @Bind(R.id.wheel_view_day)
    WheelView wheel_view_day ;

    @Bind(R.id.btn_ok)
    TextView btn_ok ;

    @Bind(R.id.btn_cancel)
    TextView btn_cancel ;

    Activity context ;
    OnDatePickCallback callback ;
    View contentView ;
    /**
     * Inclusive range bounds. All arithmetic uses Date.getYear() (years since 1900) and 0-based
     * months.
     */
    Date startDate, endDate;

    public DatePickDialog(final Activity context, long sTimeStamp, long eTimeStamp,
                          long cTimeStamp ,final OnDatePickCallback callback){
        super(context);
        this.context = context ;
        this.callback = callback ;
        startDate = new Date(sTimeStamp);
        endDate = new Date(eTimeStamp);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pick_date, null);
        ButterKnife.bind(this ,contentView );
        wheel_view_year.setVisibleItems(5);
        wheel_view_month.setVisibleItems(5);
        wheel_view_day.setVisibleItems(5);
        wheel_view_year.addScrollingListener(scrollListener);
        wheel_view_month.addScrollingListener(scrollListener);
        wheel_view_day.addScrollingListener(scrollListener);
        // Year labels run from the start year to the end year, inclusive, with 1900 added to show
        // full years.
        NumericWheelAdapter yearAdaper = new NumericWheelAdapter(context, startDate.getYear() + 1900, endDate.getYear() + 1900);
        yearAdaper.setLabel("年");
        wheel_view_year.setViewAdapter(yearAdaper);
        // The initial date is used only if it lies after the start and at or before the end. A
        // timestamp equal to the start takes the else branch, which selects the start date anyway.
        if( cTimeStamp > sTimeStamp && cTimeStamp <= eTimeStamp ){
            Date date = new Date(cTimeStamp);
            wheel_view_month.setViewAdapter( getMonthAdaper(date.getYear()) );
            wheel_view_day.setViewAdapter( getDayAdaper( date.getYear() ,date .getMonth()) );
            // For example, with a start of 2015-03-10 and an initial date of 2016-05-20, the year
            // item is 1. The month item is 4 − 0 = 4, which is "05" because 2016 starts at
            // January. The day item is 20 − 1 = 19, which is "20".
            wheel_view_year.setCurrentItem( date.getYear() - startDate.getYear() );
            wheel_view_month.setCurrentItem( date.getMonth() - (startDate.getYear() == date.getYear() ?
                    startDate.getMonth() : 0 ) );
            wheel_view_day.setCurrentItem( date.getDate() - (startDate.getYear() == date.getYear() &&
                    startDate.getMonth() == date.getMonth() ? startDate.getDate() :1 ));
        }else{
            wheel_view_month.setViewAdapter( getMonthAdaper(startDate.getYear()) );
            wheel_view_day.setViewAdapter( getDayAdaper(startDate.getYear(), startDate.getMonth()) );
            wheel_view_year.setCurrentItem(0);
            wheel_view_month.setCurrentItem(0);
            wheel_view_day.setCurrentItem(0);
        }
        setContentView(contentView);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x4c000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Shared by all three wheels. It acts only when scrolling finishes, and day scrolling changes
     * nothing here.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // This is still in Date's years-since-1900 form, taken from the year wheel's current
            // offset.
            int yearNum = startDate.getYear() + wheel_view_year.getCurrentItem();
            switch (wheel.getId()) {
                case R.id.wheel_view_year:
                    wheel_view_month.setViewAdapter(getMonthAdaper( yearNum ));
                    // The month wheel is reset to item 0, so the day adapter is built for the
                    // first month available in that year.
                    int month = startDate.getYear() == yearNum ? startDate.getMonth() : 0 ;
                    wheel_view_day.setViewAdapter(getDayAdaper(yearNum ,month));
                    wheel_view_day.setCurrentItem(0);
                    wheel_view_month .setCurrentItem(0);
                    break;
                case R.id.wheel_view_month:
                    // For example, in the start year with a start month of March (2), month item 2
                    // gives monthNumber 4, which is May.
                    int monthNumber = (yearNum == startDate.getYear() ? startDate.getMonth() : 0) + wheel_view_month.getCurrentItem();
                    wheel_view_day.setViewAdapter(getDayAdaper( yearNum ,monthNumber));
                    wheel_view_day.setCurrentItem(0);
                    break;
            }
        }
    };

    @OnClick({R.id.btn_ok,R.id.btn_cancel})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                if( null != callback ){
                    // This reverses the offset mapping used by the adapters to recover the year,
                    // 0-based month and day of month.
                    int year = startDate.getYear() + wheel_view_year.getCurrentItem();
                    int month = (year == startDate.getYear() ? startDate.getMonth() : 0) + wheel_view_month.getCurrentItem() ;
                    int day = (year == startDate.getYear() && month == startDate.getMonth() ?
                            startDate.getDate() :1 )  + wheel_view_day.getCurrentItem() ;
                    // The fields are set in the default time zone before converting to epoch
                    // milliseconds. The day goes to 1 first: where setMonth normalises at once
                    // (older Android), today's 31st would turn a picked April into May.
                    Date date = new Date();
                    date.setDate(1);
                    date.setYear(year);
                    date.setMonth(month);
                    date.setDate(day);
                    // Only the hours, minutes and seconds are zeroed. The milliseconds of the
                    // current time stay in the timestamp.
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                    callback.onDatePick( date.getTime());
                }
                dismiss();
                break;
        }
    }

    public void show(){
        try {
            // Exceptions while showing are swallowed, and this show() returns nothing.
            showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ViewUtils.setBackgroundDark( context ,true );
            // Each show() replaces any dismiss listener set earlier, so that the dimming is undone
            // on every close.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtils.setBackgroundDark( context ,false );
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from PopupWindow.dismiss are swallowed.
            super.dismiss();
        }catch (Exception e){
        }
    }

    private NumericWheelAdapter getMonthAdaper(int year){
        // Months are shown 1-based. For example, with a start month of March (2), the start year
        // lists 03 to 12. The end year stops at the end month plus one. If the start and end share
        // a year, both limits apply.
        NumericWheelAdapter monthAdaper = new NumericWheelAdapter(context, year == startDate.getYear() ? startDate.getMonth()+1 : 1,
                year == endDate.getYear() ? endDate.getMonth() + 1 : 12, "%02d");
        monthAdaper.setLabel("月");
        return  monthAdaper ;
    }

    private NumericWheelAdapter getDayAdaper( int year ,int monthNumber ){
        // monthNumber is 0-based. The list starts at the start day only in the start year and
        // month.
        int minDate = year == startDate.getYear() && monthNumber == startDate.getMonth() ? startDate.getDate() : 1 ;
        // year 是 Date.getYear() 的值（从1900年起算），计算天数需要完整年份
        int maxDate = year == endDate.getYear() && monthNumber == endDate.getMonth() ? endDate.getDate() : getDay(year + 1900, monthNumber + 1);
        NumericWheelAdapter dayAdaper = new NumericWheelAdapter(context, minDate ,maxDate, "%02d");
        dayAdaper.setLabel("日");
        return  dayAdaper ;
    }

    /**
     * Takes a full year and a 1-based month. For example, February gives 29 in 2000 and 28 in
     * 1900, because century years must be divisible by 400 to be leap years.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean leapYear = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = leapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    public interface OnDatePickCallback {
        /**
         * timeStamp is epoch milliseconds for the picked day in the default time zone.
         */
        void onDatePick(long timeStamp);
    }
}
