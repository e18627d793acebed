/*
 * Shows the user's profile form. When the host activity is created, it asks the server for the
 * user's info and fills the name, address, phone, birth date, area and sex fields from the
 * "UserCenterView" object in the reply. The birth date and area are set by tapping, through a date
 * dialog and a picker alert. saveInfo reads the fields back, stops at the first empty text field,
 * and sends the values in a GET request built by ReqPackageUserInfo. The views must be bound in
 * onCreateView before a reply arrives, because the reply handlers write straight into them.
 */
package com.android.ddweb.fits.activity.login.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.ddweb.fits.ui.MMAlert;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that showDateDialog can pass this fragment as the callback, and
 * onDateSet writes the chosen date into birthText.
 */
public class UserinfoFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener{
	private View layoutView = null;
	private TextView areaEdit;
	private EditText userNameEdit,addressEdit,mobileEdit;
	private TextView birthText;
	/**
	 * Spinner for sex. Loading selects position 0 or 1, and saveInfo sends the selected position
	 * index as the sex value.
	 */
	private Spinner sp4;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because onActivityCreated comes after onCreateView, so
        // the fields the reply fills are already bound.
        send();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_my_info, container,
				false);

		initView();
		return layoutView;
	}
	
	/**
	 * Binds the fields from layoutView, so it must run after inflation and before any reply or
	 * click handler touches them.
	 */
	private void initView(){
		addressEdit = (EditText) layoutView.findViewById(R.id.addressEdit);
		userNameEdit = (EditText) layoutView.findViewById(R.id.userNameEdit);
		mobileEdit = (EditText) layoutView.findViewById(R.id.mobileEdit);
		areaEdit = (TextView) layoutView.findViewById(R.id.areaEdit);
		birthText = (TextView) layoutView.findViewById(R.id.birthText);
		birthText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDateDialog();
			}
		});
		
		sp4 = (Spinner) layoutView.findViewById(R.id.spinner4);
		areaEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// saveInfo splits this field's text on "|" into province and city, so text placed
				// here should keep that form.
				MMAlert.showPickerAlert(mActivity, areaEdit);
			}
		});
	}
	
	private void send() {
        // Stored in the shared mProgressDialog field so that hideProgressDialog can dismiss it
        // from the reply handler.
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
        mProgressDialog.show(mActivity.getFragmentManager(), null);
        String url = ReqPackageUserInfo.getUserInfo();
        FasyncHttpClient httpclient = new FasyncHttpClient();
        AsyncHttpClient AsyncHttpClient = httpclient.getAsyncHttpClient();
        // Attaches the persistent cookie store so that saved session cookies go out with the
        // request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());  
        AsyncHttpClient.setCookieStore(myCookieStore); 
        AsyncHttpResponseHandler  AsyncHttpResponseHandler1 = new AsyncHttpResponseHandler (mActivity,0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // Fields are filled only when the reply code is not PARSE_ERROR. Otherwise the
                // server's message is shown as a toast.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                	 try {
                		 JSONObject result = JSONParser.parseJSON(content).getJSONObject("UserCenterView");
                		 // Each field is set only when the value is non-empty and is not the text
                		 // "null", which optString returns for a JSON null. For example, {"tel":
                		 // null} leaves mobileEdit unchanged.
                		 if(!TextUtils.isEmpty(result.optString("nickname")) && !result.optString("nickname").equals("null")){
                			 userNameEdit.setText(result.optString("nickname"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("address")) && !result.optString("address").equals("null")){
                			 addressEdit.setText(result.optString("address"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("tel")) && !result.optString("tel").equals("null")){
                			 mobileEdit.setText(result.optString("tel"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("birth")) && !result.optString("birth").equals("null")){
                			 birthText.setText(result.optString("birth"));
                		 }
                		 // The area is shown only when both province and city are present, joined
                		 // as "province|city". For example, province "P" and city "C" give "P|C",
                		 // the form saveInfo expects.
                		 if((!TextUtils.isEmpty(result.optString("province")) && !TextUtils.isEmpty(result.optString("city")))&& 
                				 (!result.optString("province").equals("null") && !result.optString("city").equals("null"))){
                			 areaEdit.setText(result.optString("province")+"|"+result.optString("city"));
                		 }
                		 // getInt throws JSONException if "sex" is missing or not numeric. The
                		 // catch below swallows it, and the fields set above stay filled. A value
                		 // of 0 selects position 0, and any other value, such as 2, selects
                		 // position 1.
                		 int sex = result.getInt("sex");
                		 sp4.setSelection(sex == 0?0:1);
                	 } catch (JSONException e){
                		 
                	 }
                	
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error,  String content){
                super.onFailure(error, content);
            }
        };
        // Sends the request as a POST. The result arrives only through the handler above.
        AsyncHttpClient.post(url,AsyncHttpResponseHandler1);
    }
	
	/**
	 * Applies the same reply handling as send. The request, however, is a GET through the kstone
	 * client, run on mApp's thread pool and without the cookie store.
	 */
	private void send1() {
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
        mProgressDialog.show(mActivity.getFragmentManager(), null);
        String url = ReqPackageUserInfo.getUserInfo();
        com.android.kstone.http.AsyncHttpClient client = new com.android.kstone.http.AsyncHttpClient(url,new com.android.kstone.http.AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                	 try {
                		 JSONObject result = JSONParser.parseJSON(content).getJSONObject("UserCenterView");
                		 if(!TextUtils.isEmpty(result.optString("nickname")) && !result.optString("nickname").equals("null")){
                			 userNameEdit.setText(result.optString("nickname"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("address")) && !result.optString("address").equals("null")){
                			 addressEdit.setText(result.optString("address"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("tel")) && !result.optString("tel").equals("null")){
                			 mobileEdit.setText(result.optString("tel"));
                		 }
                		 if(!TextUtils.isEmpty(result.optString("birth")) && !result.optString("birth").equals("null")){
                			 birthText.setText(result.optString("birth"));
                		 }
                		 if((!TextUtils.isEmpty(result.optString("province")) && !TextUtils.isEmpty(result.optString("city")))&& 
                				 (!result.optString("province").equals("null") && !result.optString("city").equals("null"))){
                			 areaEdit.setText(result.optString("province")+"|"+result.optString("city"));
                		 }
                		 int sex = result.getInt("sex");
                		 sp4.setSelection(sex == 0?0:1);
                	 } catch (JSONException e){
                		 
                	 }
                	
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error,  String content){
                super.onFailure(error, content);
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET,null);
        // The client is run as a task on the app's thread pool, and its handler fills the form
        // when the reply comes back.
        mApp.getThreadPool().execute(client);
    }
	
	/**
	 * Checks name, mobile, birth, area and address in that order. The first empty one shows its
	 * toast and returns, so at most one message appears and nothing is sent.
	 */
	public void saveInfo(){
		String realname = userNameEdit.getText().toString().trim();
		// Sends the spinner position as text, for example position 1 becomes "1".
		String sex = String.valueOf(sp4.getSelectedItemPosition());
		String mobile = mobileEdit.getText().toString().trim();
		String birth = birthText.getText().toString().trim();
		String area = areaEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		if(realname ==null || realname.equals("")){
			Toast.makeText(mActivity, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(mobile ==null || mobile.equals("")){
			Toast.makeText(mActivity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(birth ==null || birth.equals("")){
			Toast.makeText(mActivity, "年龄不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(area ==null || area.equals("")){
			Toast.makeText(mActivity, "地区不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(address ==null || address.equals("")){
			Toast.makeText(mActivity, "联系地址不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		String url;
		// area is shown as "province|city"
		String[] temp = area.split("\\|");
		// The split takes a regex, so the pipe is escaped. "P|C" gives ["P","C"], and "P|C|X"
		// still uses only P and C. Text without "|" gives one element, so empty province and city
		// are sent.
		if(temp.length >= 2){
			url = ReqPackageUserInfo.updateUserInfo(mobile,realname,temp[0],temp[1],address,birth,sex);
		}else {
			 url = ReqPackageUserInfo.updateUserInfo(mobile,realname,"","",address,birth,sex);
		}
		
		// Sent as a GET, with every value carried in the URL that updateUserInfo built.
		com.android.kstone.http.AsyncHttpClient client = new com.android.kstone.http.AsyncHttpClient(url,new com.android.kstone.http.AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                	 try {
                		 // Parsed only so that a malformed body throws JSONException before the
                		 // success toast and the return to the previous screen. A malformed body
                		 // shows tips_data_error instead.
                		 JSONParser.parseJSON(content);
                		 Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                		 // Leaves this screen after a successful save.
                		 mActivity.onBackPressed();
                	 } catch (JSONException e){
                		 Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                	 }
                	
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error,  String content){
                super.onFailure(error, content);
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET,null);
        mApp.getThreadPool().execute(client);
	}
	
	/**
	 * dismissAllowingStateLoss lets a reply that arrives after the activity saved its state close
	 * the dialog without an IllegalStateException. The null check covers calls made before any
	 * dialog was created.
	 */
	@Override
	public void hideProgressDialog() {
	    if (mProgressDialog != null) {
	        mProgressDialog.dismissAllowingStateLoss();
	    }
	}
	
	/**
	 * The dialog always opens on today's date, not on the date currently in birthText.
	 */
	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickDialog = new DatePickerDialog(mActivity, this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickDialog.show();
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so 5 March 1990
		// becomes "1990-3-5".
		String data = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		birthText.setText(data);
		
	}

	/**
	 * Hands the JSON object to MyPreference.storeLoginInfo for the host activity's context.
	 */
	public void savaLoginInfo(JSONObject result){
		MyPreference.getInstance(mActivity).storeLoginInfo(result);
	}
}
