/*
 * Base activity that the app's screens extend. onCreate creates a main-thread Handler and
 * registers the activity with ActivityUtil. The init methods each inflate a title-bar layout, look
 * up buttons by the shared ids leftbtn, rightbtn, rightbtn2 and leftbtn2, set their text and
 * visibility, and install the view as the ActionBar's custom view. Those buttons use this activity
 * as listener, so taps reach onClick, which routes by id to overridable hooks such as leftEvent
 * and rightEvent; leftEvent finishes the activity by default. The button fields point at whatever
 * bar was built last, and the login helpers copy the stored user id and token into the shared
 * FitsApplication.mUser.
 */
package com.android.ddweb.fits.activity.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.common.ActivityUtil;
import com.utils.PrintlnUtil;

public class BaseActivity extends FragmentActivity implements android.view.View.OnClickListener {

    /**
     * Date pattern with Chinese year, month and day markers followed by 24-hour hours and minutes,
     * for subclasses that format timestamps.
     */
    protected static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
	/**
	 * Each init method that assigns these fields overwrites them, so they refer to the buttons of
	 * the most recently built bar and stay null until an init method runs. initMallTitleBar and
	 * both train-spec bars declare locals with the same names and leave the fields untouched.
	 */
	protected ImageButton leftBtn;
	protected ImageButton rightBtn;
	protected Button rightTextBtn;
	protected Button leftTextBtn;
	protected ActionBar bar;
	protected int mThemeId = -1;
	/**
	 * Created in onCreate on the main looper, so runnables posted here run on the UI thread; it is
	 * null before onCreate.
	 */
	protected Handler mHandler;
	/**
	 * Nothing in this class assigns it. While it stays null, onTouchEvent passes every touch
	 * straight to the superclass.
	 */
	protected InputMethodManager mImm;
	protected boolean isRootActivity = false;

	@Override
	protected void onCreate(Bundle arg0) {
		// The framework requires super.onCreate to run before anything else in this override.
		super.onCreate(arg0);
		mHandler = new Handler(getMainLooper());
		// Every activity built on this base joins ActivityUtil's list as soon as it is created,
		// before the subclass sets its content.
		ActivityUtil.addActivityToList(this);
	}

 
	/**
	 * Builds the basic bar from ui_custom_actionbar. Button visibility is left as the layout
	 * defines it, and the title is always the modify_password string whatever the calling screen
	 * is.
	 */
	protected void initCustomActionBar() {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar, null);
		// Every button found here is given this activity as its listener, so a tap goes to onClick
		// and then to leftEvent, rightEvent or rightEvent2 according to its id.
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(R.string.modify_password);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		// Each init method uses these same steps. getActionBar() returns null when the window has
		// no action bar, so the theme must provide one or these calls throw. setDisplayOptions
		// replaces the whole option mask with DISPLAY_SHOW_CUSTOM only. The custom view is then
		// laid out to fill the bar, centred.
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
	}

	/**
	 * Shop-screen bar built from ui_custom_actionbar3. The icon back button is swapped for a text
	 * button labelled 我的订单. A tap on it carries id leftbtn2, so onClick sends it to rightEvent3.
	 * The view is returned so the caller can reach its children later.
	 */
	protected View  initMallTitleBar(boolean flag) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar3, null);
		// These are locals, not the fields, so the protected button fields keep whatever an
		// earlier bar put there.
		ImageButton leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
        Button leftTextBtn = (Button) viewTitleBar.findViewById(R.id.leftbtn2);
        leftTextBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.GONE);
        leftTextBtn.setVisibility(View.VISIBLE);
        leftTextBtn.setText("我的订单");
		// This method sets no click listener on the right icon button.
		ImageButton rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
        // flag picks the cart icon: true shows redcart and false shows cart_3x.
        if (flag)
            rightBtn.setImageResource(R.mipmap.redcart);
        else
            rightBtn.setImageResource(R.mipmap.cart_3x);
        rightBtn.setVisibility(View.VISIBLE);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText("商城");
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
        return viewTitleBar;
	}

	/**
	 * Bar from ui_custom_actionbar with a resource title, an optional back icon and an optional
	 * text button on the right. The right icon button's visibility is left as the layout defines
	 * it.
	 */
	protected void initCustomActionBar(int titleres, boolean isLeftBtn,
			boolean isRightBtn, int rightTitleres) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		// GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		// rightTitleres is resolved only when isRightBtn is true, so callers may pass any value,
		// such as 0, when the text button is hidden.
		if (isRightBtn) {
			rightTextBtn.setVisibility(View.VISIBLE);
			rightTextBtn.setText(getText(rightTitleres));

		} else
			rightTextBtn.setVisibility(View.GONE);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(getText(titleres));
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
	}

    /**
     * Same as the overload above, except the title is a literal string and is set directly rather
     * than looked up as a resource.
     */
    protected void initCustomActionBar(String titleres, boolean isLeftBtn,
                                       boolean isRightBtn, int rightTitleres) {
        // 设置自定义标题栏的Layout参数
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // 获取自定义标题栏的view
        View viewTitleBar = getLayoutInflater().inflate(
                R.layout.ui_custom_actionbar, null);
        leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
        leftBtn.setOnClickListener(this);
        if (isLeftBtn)
            leftBtn.setVisibility(View.VISIBLE);
        else
            leftBtn.setVisibility(View.GONE);
        rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
        rightBtn.setOnClickListener(this);
        rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
        rightTextBtn.setOnClickListener(this);
        if (isRightBtn) {
            rightTextBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setText(getText(rightTitleres));

        } else
            rightTextBtn.setVisibility(View.GONE);
        TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
        title.setText(titleres);
        // 将自定义的标题横设置到ActionBar上
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(viewTitleBar, lp);
    }

	/**
	 * Bar from ui_custom_actionbar3 with a text button on the left and an icon button on the
	 * right. Unlike initMallTitleBar, it stores the buttons in the fields. The left text button's
	 * taps carry id leftbtn2 and reach rightEvent3; the right icon's taps reach rightEvent2.
	 */
	protected View initCustomActionBar1(String titleres,String lefttitleres, int imageIcon) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar3, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
        leftBtn.setOnClickListener(this);
        leftTextBtn = (Button) viewTitleBar.findViewById(R.id.leftbtn2);
        leftTextBtn.setOnClickListener(this);
        // The icon back button is hidden so that only the text label shows on the left.
        leftBtn.setVisibility(View.GONE);
        leftTextBtn.setVisibility(View.VISIBLE);
        leftTextBtn.setText(lefttitleres);
        rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
        rightBtn.setOnClickListener(this);
        rightBtn.setImageResource(imageIcon);
        rightBtn.setVisibility(View.VISIBLE);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(titleres);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
        return viewTitleBar;
	}

	/**
	 * Bar from ui_custom_actionbar whose right side always shows the icon button with imageIcon
	 * and hides the text button. Taps on the icon carry id rightbtn and go to rightEvent2.
	 */
	protected void initCustomActionBar(int titleres, boolean isLeftBtn,
			int imageIcon) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setImageResource(imageIcon);
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(getText(titleres));
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
	}

	/**
	 * Builds the bar from ui_custom_spinner_actionbar and sets no title text, so the layout's own
	 * title content stays as inflated. The view is returned so the caller can reach that content.
	 */
	protected View initCustomSpinnerActionBar(int titleres, boolean isLeftBtn,
			int imageIcon) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setImageResource(imageIcon);
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

	/**
	 * Builds the bar from ui_custom_spinner_actionbar3. The back icon is always shown and set to
	 * ic_back_btn. The right icon button is made visible, but this method gives it no image.
	 */
	protected View initCustomSpinnerActionBar(int titleres) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar3, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.ic_back_btn);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.GONE);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}


	/**
	 * Builds the bar from ui_custom_spinner_actionbar_er with the right icon hidden and the text
	 * button showing rightText. It differs from the overload below only in the layout it inflates.
	 */
	protected View initCustomSpinnerActionBarer(int titleres,
			boolean isLeftBtn, String rightText) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar_er, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setText(rightText);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

	/**
	 * Same arrangement as initCustomSpinnerActionBarer, but built from
	 * ui_custom_spinner_actionbar.
	 */
	protected View initCustomSpinnerActionBar(int titleres, boolean isLeftBtn,
			String rightText) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setText(rightText);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

    /**
     * Bar from ui_custom_spinner_actionbar4 with a text button on each side. The leftBtn and
     * rightBtn fields are not assigned here, so they keep earlier values. A tap on the left text
     * carries id leftbtn2 and goes to rightEvent3, not leftEvent.
     */
    protected View initCustomSpinnerActionBarindex(int titleres, String leftText, String rightText) {
        // 设置自定义标题栏的Layout参数
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // 获取自定义标题栏的view
        View viewTitleBar = getLayoutInflater().inflate(
                R.layout.ui_custom_spinner_actionbar4, null);
        leftTextBtn = (Button) viewTitleBar.findViewById(R.id.leftbtn2);
        leftTextBtn.setOnClickListener(this);
        rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
        rightTextBtn.setOnClickListener(this);
        leftTextBtn.setVisibility(View.VISIBLE);
        leftTextBtn.setText(leftText);
        // Reads the label back from the button after setText, so the log shows the text the button
        // actually holds.
        PrintlnUtil.print("leftTextBtn:"+leftTextBtn.getText().toString());
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setText(rightText);
        // 将自定义的标题横设置到ActionBar上
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(viewTitleBar, lp);
        return viewTitleBar;
    }

	/**
	 * Builds the bar from ui_custom_spinner_actionbar2, taking a literal title string and showing
	 * a text button on the right with rightText.
	 */
	protected View initCustomStringSpinnerActionBar(String titleres,
			boolean isLeftBtn, String rightText) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar2, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setText(rightText);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(titleres);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

	/**
	 * Builds the bar from ui_custom_actionbar4 and looks up no rightbtn2, so rightTextBtn keeps
	 * the button from any earlier bar. The right icon's visibility follows isRightBtn, with the
	 * layout's own image.
	 */
	protected View initCustomSpinnerActionBar1(int titleres, boolean isLeftBtn,
			boolean isRightBtn) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar4, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		if (isRightBtn)
			rightBtn.setVisibility(View.VISIBLE);
		else
			rightBtn.setVisibility(View.GONE);
		TextView title = (TextView) viewTitleBar.findViewById(R.id.textView);
		title.setText(getText(titleres));
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

	/**
	 * The icon is applied only when isRightBtn is true. When it is false, imageIcon is ignored and
	 * the icon button is hidden.
	 */
	protected View initCustomSpinnerActionBar(int titleres, boolean isLeftBtn,
			int imageIcon,boolean isRightBtn) {
		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_spinner_actionbar, null);
		leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		leftBtn.setOnClickListener(this);
		if (isLeftBtn)
			leftBtn.setVisibility(View.VISIBLE);
		else
			leftBtn.setVisibility(View.GONE);
		rightBtn = (ImageButton) viewTitleBar.findViewById(R.id.rightbtn);
		rightBtn.setOnClickListener(this);
		rightTextBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightTextBtn.setOnClickListener(this);
		if(isRightBtn){
			rightBtn.setImageResource(imageIcon);
			rightBtn.setVisibility(View.VISIBLE);	
		}else{
			rightBtn.setVisibility(View.GONE);
		}	
		rightTextBtn.setVisibility(View.GONE);
		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);
		return viewTitleBar;
	}

	/**
	 * Bar from ui_custom_actionbar5 with two tappable title buttons for switching between views.
	 * Each title's tap calls clicktitle3 or clicktitle4 with the tapped button first and the other
	 * second, so a subclass can mark one as selected and clear the other.
	 */
	protected void initCustomTrainSpecActionBar1(int tag,
			String title1, String title2, View.OnClickListener onClickListener) {

		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar5, null);

		ImageButton leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		// A non-null listener replaces this activity for the back button, so its taps skip onClick
		// and leftEvent entirely.
		if (onClickListener == null) {
			leftBtn.setOnClickListener(this);
		} else {
			leftBtn.setOnClickListener(onClickListener);;
		}

		final Button titleView1 = (Button) viewTitleBar.findViewById(R.id.textView1);
		final Button titleView2 = (Button) viewTitleBar.findViewById(R.id.textView2);
		titleView1.setText(title1);
		titleView2.setText(title2);
		titleView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clicktitle3(titleView1, titleView2);

			}
		});

		titleView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicktitle4(titleView2, titleView1);

			}
		});
		// performClick runs the listener registered just above, so the listeners must be set
		// before this branch. Tags 0 and 2 select the first title and 3 or any other value selects
		// the second; this bar has no right button to hide. The hook fires before the bar is
		// attached to the ActionBar.
		if (tag == 0) {
			titleView1.performClick();

		} else if (tag == 2) {
			titleView1.performClick();

		} else if (tag == 3) {

			titleView2.performClick();

		} else {
			titleView2.performClick();
		}

		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);

	}




	/**
	 * Bar from ui_custom_actionbar2 with two TextView titles and a right text button. Taps on the
	 * titles call clicktitle1 or clicktitle2 with the tapped view first. The right button is
	 * local, so rightTextBtn is not updated.
	 */
	protected void initCustomTrainSpecActionBar(int tag,
			String title1, String title2, View.OnClickListener onClickListener) {

		// 设置自定义标题栏的Layout参数
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		// 获取自定义标题栏的view
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.ui_custom_actionbar2, null);

		ImageButton leftBtn = (ImageButton) viewTitleBar.findViewById(R.id.leftbtn);
		if (onClickListener == null) {
			leftBtn.setOnClickListener(this);
		} else {
			leftBtn.setOnClickListener(onClickListener);;
		}

		// Its id is rightbtn2, so taps reach rightEvent through onClick.
		Button rightBtn = (Button) viewTitleBar.findViewById(R.id.rightbtn2);
		rightBtn.setOnClickListener(this);

		final TextView titleView1 = (TextView) viewTitleBar.findViewById(R.id.textView1);
		final TextView titleView2 = (TextView) viewTitleBar.findViewById(R.id.textView2);
		titleView1.setText(title1);
		titleView2.setText(title2);
		titleView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clicktitle1(titleView1, titleView2);

			}
		});

		titleView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicktitle2(titleView2, titleView1);

			}
		});
		// performClick runs the title listeners registered above, so the subclass's clicktitle
		// hook fires before the bar is attached. For example, tag 3 calls clicktitle2(titleView2,
		// titleView1) and hides the right button. Tag 1 falls to the last branch and selects the
		// second title with the right button still shown. Tag 2 selects the first title and hides
		// it.
		if (tag == 0) {
			titleView1.performClick();

		} else if (tag == 2) {
			titleView1.performClick();
			rightBtn.setVisibility(View.GONE);

		} else if (tag == 3) {

			titleView2.performClick();
			rightBtn.setVisibility(View.GONE);

		} else {
			titleView2.performClick();
		}

		// 将自定义的标题横设置到ActionBar上
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(viewTitleBar, lp);

	}

	/**
	 * Returns true for every item, so this consumes all menu selections, not only the home item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// super targets FragmentActivity, so an onBackPressed override in a subclass is
			// bypassed on this path.
			super.onBackPressed();
		}
		return true;
	}

	/**
	 * Activity.onTouchEvent runs only for touches no view consumed, such as taps on empty space.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImm != null) {
			// hideSoftInputFromWindow returns true only when the keyboard was actually hidden.
			// Only that tap is consumed; otherwise the event goes on to the superclass.
			if (mImm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Toggles translucent status-bar drawing. The flag exists from API 19, hence the target
	 * annotation.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean isTrans) {
		Window window = getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		if (isTrans) {
			// OR sets only this bit, and AND with the complement clears only this bit, so other
			// window flags are kept either way.
			windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			windowParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		// The changed flags take effect only once the parameters are written back to the window.
		window.setAttributes(windowParams);
	}

	/**
	 * Single dispatcher for every bar button that was given this activity as its listener. The
	 * title views of the train-spec bars have their own listeners and never arrive here; unknown
	 * ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftbtn:
			leftEvent();
			break;
		case R.id.rightbtn2:
			rightEvent(v);
			break;
		case R.id.rightbtn:
			rightEvent2(v);
			break;

        // leftbtn2 is the left text button, yet it is routed to rightEvent3. Screens that show a
        // left label must override rightEvent3 to react to it.
        case R.id.leftbtn2:
           rightEvent3(v);
            break;

        default:
			break;

		}

	}

	/**
	 * Default back handling. Overriding back() changes both this path and any other caller of
	 * back().
	 */
	protected void leftEvent() {
		back();
	}

	/**
	 * Empty hook for the right text button (id rightbtn2). Subclasses override it to act on taps.
	 */
	protected void rightEvent(View v) {

	}

	/**
	 * Empty hook for the right icon button (id rightbtn).
	 */
	protected void rightEvent2(View v) {

	}

    protected void back() {
        finish();
    }

    /**
     * Empty hook for the left text button (id leftbtn2).
     */
    protected void rightEvent3(View v) {

    }

    /**
     * Empty hooks called when a title is selected, by a tap or by the performClick in the
     * train-spec bars. The first argument is the selected view.
     */
    protected void clicktitle1(TextView currentTextView, TextView textView2) {

	}

	protected void clicktitle2(TextView currentTextView, TextView textView1) {

	}

    protected void clicktitle3(Button currentTextView, Button textView2) {

    }

    protected void clicktitle4(Button currentTextView, Button textView1) {

    }

	/**
	 * Short toast; the resource overload resolves the string id through the context.
	 */
	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

    /**
     * 用户登录状态初始化
     */
    protected void initLoginStatu() {
        // Only a logged-in user has the id and token refreshed; otherwise mUser is left as it is.
        if(FitsApplication.mUser.isLogin){
            initUserInfo();
        }
    }

    private void initUserInfo(){
        // Writes into the static user object shared by the whole app, so every activity sees the
        // values read here from the stored login info.
        FitsApplication.mUser.userid=MyPreference.getInstance(this).getLoginInfo("userid");
        FitsApplication.mUser.token=MyPreference.getInstance(this).getLoginInfo("token");
    }

    /**
     * loger打印工具方法
     */
    public static void Logger(String TAG ,String message){
        // Logs at error level whatever the message, so the output shows even under strict log
        // filters.
        Log.e(TAG, message);
    }

}
