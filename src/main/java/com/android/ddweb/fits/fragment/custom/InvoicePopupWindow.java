/*
 * Full-screen popup that shows the invoice rules page from the server in a WebView, with one
 * button that closes it. It uses the same popup settings as the other popups here, so outside
 * touches are handled and the content view swallows stray touches.
 */
package com.android.ddweb.fits.fragment.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.ddweb.fits.R;

/**
 * 
 * 发票规则弹出窗口
 *
 */
public class InvoicePopupWindow extends PopupWindow{
	
	 private View mMenuView;
	 private Button btn;
	 private WebView webview;
	 
	 public InvoicePopupWindow(Activity context){
	             super(context);

	             //加载布局文件
		 LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout parameters are ignored and the size comes
		// from setWidth and setHeight below.
		mMenuView=inflater.inflate(R.layout.invoice_popupwindow, null);
			btn = (Button) mMenuView. findViewById(R.id.btn);
			webview = (WebView) mMenuView.findViewById(R.id.webview);
				  //准备要显示的视图 
	         /* 滚动条覆盖在内容区域内*/
	         webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	         /*网页显示设置 */     
	         webview.getSettings(). setUseWideViewPort(true); //支持viewport    
	         // Together with the wide viewport, this zooms the page out so its full width fits the
	         // screen.
	         webview.getSettings(). setLoadWithOverviewMode(true); //自适应    
	         webview.setHorizontalScrollBarEnabled(false); //水平不显示    

			// The page starts loading as soon as the popup is built, before it is shown.
			webview.loadUrl("http://api.example:8080/deadmine//StoreGood/getInvoiceRules.do?");

		 // The button only closes the popup; the WebView is left as it is.
		 btn.setOnClickListener(new View.OnClickListener() {

	                public void onClick(View v) {
	                     //销毁弹出框

	                	 InvoicePopupWindow.this.dismiss();

	                }

	            });

	             //设置弹出窗体的View
	             this.setContentView(mMenuView);
	             //设置弹出窗体的宽
	             this.setWidth(LayoutParams.MATCH_PARENT);
	             //设置弹出窗体的高
	             this.setHeight(LayoutParams.MATCH_PARENT);
	             //设置弹出窗体可获得焦点
	             this.setFocusable(true);
	             //设置弹出窗体动画效果
	             this.setAnimationStyle(R.style.AnimBottom);
	             //设置弹出窗体的背景
	             this.setBackgroundDrawable(new BitmapDrawable());

	             this.setOutsideTouchable(true);

	             // 设置PopupWindow的View点击事件

	             mMenuView.setOnTouchListener(new View.OnTouchListener() {

	                 public boolean onTouch(View v, MotionEvent event) {
	                	 // Consumes every touch that reaches the root view so none passes through
	                	 // to the screen behind.
	                	 return true;
	                 }
	             });
	         
	         
	       
	     }


}
