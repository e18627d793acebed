/*
 * A row view that binds a left icon, a left label and an optional right label from XML attributes,
 * inflating the item_my_uis layout into itself. It reads the same MyItemLayout styleable as the
 * single-item row, so both accept identical XML attributes. The XML constructor must run for the
 * children to exist. Construction from code alone leaves every getter returning null.
 */
package com.android.ddweb.fits.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;

public class MyItemsLayout extends FrameLayout{
		
		private LayoutInflater mInflater;
		private View mRootView;
		
		private String leftString;
		private String rightString;
		private Drawable leftDrawable;
		private Drawable rightDrawable;
		
		private ImageView leftImageView;
		private TextView leftTextView;
		private TextView rightTextView;
		private ImageView rightImageView;
		private View dividerLine;
		private UISwitch switchButton;
		
		public MyItemsLayout(Context context) {
			super(context);
		}
		
		public MyItemsLayout(Context context, AttributeSet attrs){
			super(context, attrs);
			// Indices into the shared styleable: 1 is the left text, 4 the right text, 0 the left
			// drawable and 3 the right drawable.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyItemLayout);
			leftString = a.getString(1);
			rightString = a.getString(4);
			leftDrawable = a.getDrawable(0);
			rightDrawable = a.getDrawable(3);
			// The fields already hold the copied values, so recycling here is safe, and the array
			// is not used again.
			a.recycle();
			initView(context);
		}


		private void initView(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// Attached to this view, so the returned root is this FrameLayout, and the
			// findViewById calls below search the freshly inflated children.
			mRootView = mInflater.inflate(R.layout.item_my_uis, this, true); 
			
			leftImageView = (ImageView) mRootView.findViewById(R.id.iv_left_image);
			leftImageView.setImageDrawable(leftDrawable);
			leftTextView = (TextView) mRootView.findViewById(R.id.tv_left_text);
			leftTextView.setText(leftString);
			rightTextView = (TextView) mRootView.findViewById(R.id.tv_right_text);
			rightTextView.setText(rightString);
			// The right label collapses with GONE when its text is null or empty, leaving the left
			// side to take the row's width.
			if(!TextUtils.isEmpty(rightString)){
				rightTextView.setVisibility(View.VISIBLE);
			}else{
				rightTextView.setVisibility(View.GONE);
			}

			// These children are located but left in their layout state; callers configure them
			// through the getters.
			rightImageView = (ImageView) mRootView.findViewById(R.id.iv_right_image);
			dividerLine = mRootView.findViewById(R.id.divider_line);
			switchButton = (UISwitch)mRootView.findViewById(R.id.switch_night);
		}
		
		public ImageView getLeftImageView(){
			return leftImageView;
		}

		public TextView getLeftTextView(){
			return leftTextView;
		}
		
		public TextView getRightTextView(){
			return rightTextView;
		}

		public ImageView getRightImageView(){
			return rightImageView;
		}
		
		public View getDividerLine(){
			return dividerLine;
		}

		public UISwitch getSwitchButton(){
			return switchButton;
		}

}
