/*
 * Changes the account password: the submit button checks the old, new and confirmation fields,
 * then sends the old and new passwords to the server. The request is an AsyncHttpClient task built
 * as a GET and handed to mThreadPool from the base activity, with a progress dialog shown
 * meanwhile. A non-error response shows the server's success message and closes the screen through
 * onBackPressed; a server error or connection failure shows a message and leaves the form for
 * another try.
 */
package com.android.ddweb.fits.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.AsyncHttpClient;
import com.android.kstone.http.AsyncHttpResponseHandler;
import com.android.kstone.util.JSONParser;

public class ResetPassActivity extends ThreadBaseActivity{
	
	private EditText oldpassword, passwordET, passwordET2;
	public Button loginBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomActionBar(R.string.modify_password, true, false, 0);
		setContentView(R.layout.activity_sync_modifypswd);

		passwordET2 = (EditText) findViewById(R.id.new_password_confirm);
		passwordET = (EditText) findViewById(R.id.new_password);
		oldpassword = (EditText) findViewById(R.id.old_password);
		loginBtn = (Button) findViewById(R.id.submit_modify);
		loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isInvalidate();
            }
        });

	}

	/**
	 * Checks stop at the first failure and focus that field; unlike registration, no length range
	 * is enforced on the new password, and the old one is only checked for being non-empty.
	 */
	private void isInvalidate() {

        String oldpass = oldpassword.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String password2 = passwordET2.getText().toString().trim();

        if (TextUtils.isEmpty(oldpass)) {
            toast(R.string.oldpass_is_not_null);
            oldpassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            toast(R.string.passwd_not_null);
            passwordET.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            toast(R.string.passwd_not_null2);
            passwordET2.requestFocus();
            return;
        }

        // Both sides are already known to be non-empty here, so this catches only a typed
        // mismatch.
        if (!password.equals(password2)) {
            toast(R.string.passwd_not_correct);
            passwordET2.requestFocus();
            return;
        }

         mProgressDialog = ProgressDialogFragment.getInstance("default",
         getResources().getString(R.string.loading_text));
         mProgressDialog.show(getFragmentManager(), null);
       
         // The request is built from ReqPackageUserInfo.modifypass with both passwords trimmed,
         // and the finished client is run as a task by mThreadPool.execute.
         AsyncHttpClient asyncHttpClient = new AsyncHttpClient(
         ReqPackageUserInfo.modifypass(oldpass, password), new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(String content) {
         super.onSuccess(content);
         hideProgressDialog();

         int flag = JSONParser.parseJSONCode(content);
         // Any code other than PARSE_ERROR counts as success.
         if(flag!=JSONParser.PARSE_ERROR){           
        		 Toast.makeText(ResetPassActivity.this, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
        		 onBackPressed();
         }else{
        	 Toast.makeText(ResetPassActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
         }                  
         }

         @Override
         public void onFailure(Throwable error, String content) {
         super.onFailure(error, content);
         hideProgressDialog();
         Toast.makeText(ResetPassActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
         Log.e("TAG", String.valueOf(content));
         }
         }, AsyncHttpClient.RequestType.GET, null);
         mThreadPool.execute(asyncHttpClient);
    }

}
