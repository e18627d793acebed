/*
 * Shows a full-screen list popup whose rows come from the given strings, sliding in with the
 * bottom animation style. The constructor inflates one of two layouts depending on state, attaches
 * a ListviewAdapter, and passes row clicks straight to the caller's listener. The overloads first
 * run the base constructor, then store a view and a MultiSign. The getters return those objects,
 * so the click handler can tell which field the popup serves. The popup dismisses itself when its
 * root view is touched, and in state 0 also when the preview area is clicked.
 */
package com.android.ddweb.fits.fragment.custom;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.ListviewAdapter;
import com.android.ddweb.fits.bean.MultiSign;

import java.util.ArrayList;

/**
 * 弹出选择spinner框
 */

public class SelectSpinnerPopupWindow extends PopupWindow {
    private View mMenuView;
    /**
     * Only passed to the adapter at construction; later changes to this list are not re-read here.
     */
    private ArrayList<String> datas;
    /**
     * Caller-supplied view, stored but never read inside this class; it is exposed through getView
     * and setView.
     */
    private View view;
    /**
     * Layout selector: 0 picks the layout with a clickable preview_layout, and any other value
     * picks the alternate layout. The default of 1 is always overwritten by the constructor.
     */
    private int state = 1;
    /**
     * Set only by the six-argument constructor and returned by getMultiSign; null for the other
     * constructors.
     */
    private MultiSign multiSign;

    public SelectSpinnerPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, ArrayList<String> datas, int state) {
        super(context);
        this.datas = datas;
        this.state = state;
        Log.i("PopupWindow", "99999999999999999999999999 SelectSpinnerPopupWindow datas size:" + datas.size());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the state-0 layout has preview_layout, so looking it up in the other layout would
        // find nothing.
        if (state == 0) {
            mMenuView = inflater.inflate(R.layout.select_spinner_popupwindow, null);
            LinearLayout preview_layout = (LinearLayout) mMenuView.findViewById(R.id.preview_layout);
            preview_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    // Sets the activity window's alpha back to 1 (fully opaque) as the popup
                    // closes.
                    WindowManager.LayoutParams lp = context.getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    context.getWindow().setAttributes(lp);
                }
            });
        } else {
            mMenuView = inflater.inflate(R.layout.select_spinner_popupwindow1, null);
        }

        // Both layouts must contain formcustomspinner_list, because the lookup runs for either
        // state.
        ListView listview = (ListView) mMenuView.findViewById(R.id.formcustomspinner_list);

        ListviewAdapter adapters = new ListviewAdapter(context, datas);
        listview.setAdapter(adapters);
        // Row clicks do not dismiss the popup here; the caller's listener must call dismiss if the
        // popup should close.
        listview.setOnItemClickListener(itemsOnClick);

        // 设置SelectSpinnerPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectSpinnerPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectSpinnerPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectSpinnerPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置SelectSpinnerPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置SelectSpinnerPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // Together with the non-null background drawable above, this lets touches outside the
        // popup window dismiss it.
        this.setOutsideTouchable(true);
        // Resets the window alpha to 1 while building the popup, so the popup opens over an
        // undimmed window.
        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
        // mMenuView添加OnTouchListener监听，触摸时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch that reaches the root view, and is not handled by a child such as the
                // list, closes the popup.
                dismiss();
                return true;
            }
        });

    }

    public SelectSpinnerPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, ArrayList<String> datas, View view, int state) {
        // Runs the full setup first; the extra fields are assigned only after the content view and
        // listeners exist.
        this(context, itemsOnClick, datas, state);
        this.view = view;
    }

    public SelectSpinnerPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, ArrayList<String> datas, View view, MultiSign multiSign, int state) {
        this(context, itemsOnClick, datas, state);
        this.view = view;
        this.multiSign = multiSign;
    }

    public MultiSign getMultiSign() {
        return multiSign;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

}
