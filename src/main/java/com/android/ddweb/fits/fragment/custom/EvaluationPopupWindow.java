/*
 * Full-screen popup for rating and commenting on a purchased good. Five star images set a score
 * from 1 to 5, and the submit button checks the score and the trimmed text before send posts them
 * with the good and order ids read from the application when the popup is built. Only a server
 * reply with resultCode "0000" sets the success flag and closes the popup, so callers can read
 * getSuccess after dismissal to see whether the comment was stored.
 */
package com.android.ddweb.fits.fragment.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

/**
 * 评论按钮弹出页面
 *
 *
 */

public class EvaluationPopupWindow extends PopupWindow {
	private View mMenuView;
	private ImageView image1,image2,image3,image4,image5,image_icon;
	private RelativeLayout pop_layout;
	private EditText ed_name;
	private Button button14;
	/**
	 * 0 means no star is chosen yet; the star listeners in click() set it to 1 through 5.
	 */
	private int id = 0;// 评分
	private String txt;
	private LinearLayout backgroundLayout;
    /**
     * Stays false on validation errors, network failures and non-"0000" replies.
     */
    private Boolean success = false;
    private int goodid;
    private int orderid;
    private String url;// 商品图片地址
    LayoutInflater inflater;
    public EvaluationPopupWindow(Context context) {
         //加载布局文件
	mMenuView=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.evaluation_popupwindow, null);
	 FitsApplication  fisApp= FitsApplication.getApplication();
		ed_name = (EditText) mMenuView. findViewById(R.id.ed_name);
		image_icon = (ImageView) mMenuView. findViewById(R.id.image_icon);	
		image1 = (ImageView) mMenuView. findViewById(R.id.image1);
		image2 = (ImageView) mMenuView. findViewById(R.id.image2);
		image3 = (ImageView) mMenuView. findViewById(R.id.image3);
		image4 = (ImageView) mMenuView. findViewById(R.id.image4);
		image5 = (ImageView) mMenuView. findViewById(R.id.image5);
		button14 = (Button) mMenuView.findViewById(R.id.button14);
		pop_layout = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);
		backgroundLayout = (LinearLayout) mMenuView.findViewById(R.id.backgroundLayout);
		// Read once here, so changes made in the application after construction are not seen by
		// this popup.
		goodid = fisApp.getGoodid();
		orderid = fisApp.getOrderid();
		url = fisApp.getUrl();
		// A null or empty image address falls back to the launcher icon.
		if(TextUtils.isEmpty(url)){
			image_icon.setBackgroundResource(R.mipmap.ic_launcher);
		}else {
			ImageUtil.loadImage(url,image_icon);
		}
		// Tapping the backdrop closes the popup without sending anything.
		backgroundLayout.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		        // 销毁弹出窗口

		    	EvaluationPopupWindow.this.dismiss();

		    }

		});
     click();
		button14.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                // Checks run in order: a score must be chosen, then the trimmed text must be
                // non-empty and at most 80 characters, so 80 characters pass and 81 are rejected
                // with a toast.
                if (id == 0) {

                    Toast.makeText(mMenuView.getContext(), "请选择评分", Toast.LENGTH_SHORT).show();

                } else {

                    String textpinlun = ed_name.getText().toString().trim();

                    if (TextUtils.isEmpty(textpinlun)) {

                        Toast.makeText(mMenuView.getContext(), "评论为空", Toast.LENGTH_SHORT).show();

                    } else if (textpinlun.length() > 80) {

                        Toast.makeText(mMenuView.getContext(), "评论长度过长", Toast.LENGTH_SHORT).show();

                    } else {

                        send();

                    }
                }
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

        // PopupWindow handles touches outside its window only when it has a background drawable,
        // which is why an empty BitmapDrawable is set just above.
        this.setOutsideTouchable(true);

        // 设置PopupWindow的View点击事件

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

        	// Swallows touches that reach the root view so they go no further; child views such as
        	// the stars and buttons get their touches first.
        	public boolean onTouch(View v, MotionEvent event) {
        		return true;
            }
        });
	
}
    /**
     * True only after the server accepted the comment.
     */
    public boolean getSuccess() {

        return success;

    }
    private void send() {
        // Reads the text again, trimmed the same way as the check that allowed this call.
        txt =  ed_name.getText().toString().trim();
        // Score and text travel inside the request URL; the post carries no separate body
        // parameters.
        String requestUrl = ReqPackageStoreGood.addComment(goodid,orderid,id,txt);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // A cookie store from this context lets the request carry the stored session cookies.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mMenuView.getContext());
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mMenuView.getContext(), Integer.valueOf(0)) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // A reply with resultCode "0000" counts as success; any other code shows the
                // server's text from infoMap.errormsg and leaves the popup open.
                JSONObject content1 = JSONObject.parseObject(content);
                String  resultcode =    content1.getString("resultCode");
                System.out.println("GGGGGGGGGGGGGGGGGGGGGGGGG"+resultcode);
              if(resultcode.equals("0000")){
                  Toast.makeText(mMenuView.getContext(),"评论成功", Toast.LENGTH_SHORT).show();
                  EvaluationPopupWindow.this.success=true;
                  EvaluationPopupWindow.this.dismiss();
              }else{
                  Toast.makeText(mMenuView.getContext(),content1.getJSONObject("infoMap").getString("errormsg"), Toast.LENGTH_SHORT).show();
              }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On a failed request the popup stays open with success still false, so the user
                // can submit again.
                Toast.makeText(mMenuView.getContext(),R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                // content 为服务器端输出的内容
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

	/**
	 * Each star sets id to its own position and fills that star and all before it while blanking
	 * the rest; tapping image3, for example, gives id 3 with stars 1 to 3 red and 4 and 5 blank.
	 */
	private void click() {
		image1.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {

			        id = 1;
			        
			        image1.setBackgroundResource(R.mipmap.redstar_3x);
			        
			        image2.setBackgroundResource(R.mipmap.redstarblank_3x);
			        
			        image3.setBackgroundResource(R.mipmap.redstarblank_3x);
			        
			        image4.setBackgroundResource(R.mipmap.redstarblank_3x);
			        
			        image5.setBackgroundResource(R.mipmap.redstarblank_3x);

			    }

			});
		
		image2.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		        id = 2;
		        
		        image1.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image2.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image3.setBackgroundResource(R.mipmap.redstarblank_3x);
		        
		        image4.setBackgroundResource(R.mipmap.redstarblank_3x);
		        
		        image5.setBackgroundResource(R.mipmap.redstarblank_3x);

		    }

		});
		
		image3.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		        id = 3;
		        
		        image1.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image2.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image3.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image4.setBackgroundResource(R.mipmap.redstarblank_3x);
		        
		        image5.setBackgroundResource(R.mipmap.redstarblank_3x);

		    }

		});
		
		image4.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		        id = 4;
		        
		        image1.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image2.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image3.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image4.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image5.setBackgroundResource(R.mipmap.redstarblank_3x);

		    }

		});
		
		image5.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {

		        id = 5;
		        
		        image1.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image2.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image3.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image4.setBackgroundResource(R.mipmap.redstar_3x);
		        
		        image5.setBackgroundResource(R.mipmap.redstar_3x);

		    }

		});
		
		
		
	}
	
	
	
}
