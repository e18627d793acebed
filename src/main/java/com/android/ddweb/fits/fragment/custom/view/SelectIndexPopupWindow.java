/*
 * Builds a full-screen popup that lists the given strings in a ListView and forwards item clicks
 * to the caller's listener. The list and the popup's window settings are all set up once in the
 * constructor. Touches that reach the inflated root view close the popup, and so do taps outside
 * it.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.ListviewAdapter;

import java.util.ArrayList;

public class SelectIndexPopupWindow extends PopupWindow {

    private View mMenuView;

    private ArrayList<String> datas;

    /**
     * datas must be non-null, because its size is read for the log line before anything else
     * happens.
     */
    public SelectIndexPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
                                  ArrayList<String> datas) {
        super(context);


        this.datas = datas;
        Log.i("PopupWindow", "99999999999999999999999999 SelectSpinnerPopupWindow datas size:" + datas.size());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_index_popupwindow, null);

        ListView listview = (ListView) mMenuView.findViewById(R.id.form_custom_index_list);
        ListviewAdapter adapters = new ListviewAdapter(context, datas, 0);
        listview.setAdapter(adapters);
        listview.setOnItemClickListener(itemsOnClick);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set so that the outside-touchable flag below takes effect and
        // taps outside the popup dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Alpha 1 keeps the host activity's window fully opaque behind the popup, so nothing is
        // dimmed.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
        // Any touch that reaches the root view, rather than being consumed by the list, closes the
        // popup; returning true consumes the event.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });

    }
}
