/*
 * Full-screen popup, animated from the bottom, that offers four blood-type buttons. Tapping a
 * button copies that button's label into the TextView passed to the constructor and closes the
 * popup. The root view consumes every touch, so touches outside the buttons do nothing.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.ddweb.fits.R;

public class BloodTypePopupWindow extends PopupWindow {

    private Button    btn_a, btn_b, btn_o, btn_ab;
    private TextView  textView;
    private View      mMenuView;

    public BloodTypePopupWindow(Activity context, TextView textView) {
        super();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.bloodtypepopupwindow, null);
        this.textView = textView;
        btn_a = (Button) mMenuView.findViewById(R.id.btn_a);
        btn_b = (Button) mMenuView.findViewById(R.id.btn_b);
        btn_o = (Button) mMenuView.findViewById(R.id.btn_o);
        btn_ab = (Button) mMenuView.findViewById(R.id.btn_ab);

        // 设置按钮监听
        btn_a.setOnClickListener(new Click());
        btn_b.setOnClickListener(new Click());
        btn_o.setOnClickListener(new Click());
        btn_ab.setOnClickListener(new Click());

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        // mMenuView添加OnTouchListener监听，拦截所有触屏事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * 点击监听
     */
    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every case writes the pressed button's label, not a fixed string, so the layout text
            // decides what ends up in textView; an unmatched id leaves the popup open.
            switch (v.getId()) {
            case R.id.btn_a:
                String a = btn_a.getText().toString();
                textView.setText(a);
                dismiss();
                break;
            case R.id.btn_b:
                String b = btn_b.getText().toString();
                textView.setText(b);
                dismiss();
                break;
            case R.id.btn_o:
                String o = btn_o.getText().toString();
                textView.setText(o);
                dismiss();
                break;
            case R.id.btn_ab:
                String ab = btn_ab.getText().toString();
                textView.setText(ab);
                dismiss();
                break;
            default:
                break;
            }
        }
    }

}
