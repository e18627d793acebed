/*
 * Shows a full-screen date picker popup with OK and Cancel buttons. The chosen date is kept as a
 * "yyyy-MM-dd" string in the OK button's tag. The tag starts as today's date and is rewritten
 * whenever the picker's date changes. Both buttons report to the caller's click listener, which
 * can read the tag from the clicked OK view. The root view consumes every touch, so touches on the
 * content never pass through to the screen behind it.
 */
package com.android.ddweb.fits.fragment.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.android.ddweb.fits.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择时间的弹出window
 */

public class SelectTimePopupWindow extends PopupWindow {

    /**
     * The button views are kept in fields so the date listener can update btn_ok's tag after
     * construction.
     */
    private Button btn_cancel;
    private Button btn_ok;
    private DatePicker datePicker;
    private View mMenuView;

    public SelectTimePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_time_popupwindow, null);
        btn_ok = (Button) mMenuView.findViewById(R.id.ok);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        datePicker = (DatePicker) mMenuView.findViewById(R.id.dpPicker);
        Calendar calendarnow = Calendar.getInstance();
        calendarnow.setTime(new Date());
        // The tag is set to today before any change, so pressing OK without moving the picker
        // still yields a date.
        SimpleDateFormat formatnow = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = formatnow.format(calendarnow.getTime());
        btn_ok.setTag(currentTime);
        int year = calendarnow.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month argument DatePicker.init expects.
        int month = calendarnow.get(Calendar.MONTH);
        int day = calendarnow.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // monthOfYear is zero-based, and the "MM" pattern prints it one higher: an index
                // of 0 becomes "01".
                calendar.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String selectTime = format.format(calendar.getTime());
                btn_ok.setTag(selectTime);
            }

        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_ok.setOnClickListener(itemsOnClick);
        btn_cancel.setOnClickListener(itemsOnClick);

        // 设置SelectPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置SelectPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听，消费所有触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true stops touches not taken by the picker or buttons, so the popup
                // does not close when its content is tapped.
                return true;
            }
        });

    }

}
