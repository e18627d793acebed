/*
 * Lets a user reset the account password by phone. The phone field is prefilled from the intent
 * extra "zhanghaopassword". The code button requests a verification code, and the base class's
 * right-side event (rightEvent) submits the number, code and new password. Both actions first pass
 * the same phone checks (non-empty, 11 characters, isMobileNO), then show the inherited progress
 * dialog and post asynchronously; each response handler in this class hides that dialog. After a
 * code is sent, MyCount locks the code button and shows a 60-second countdown on it. A successful
 * reset closes the activity, while any other result only shows a toast and leaves the form as
 * entered.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class ChangePasswordActivity extends ThreadBaseActivity {

    /**
     * Form fields are bound once in findViewById(); every check and request re-reads and trims
     * their text, so what is sent is what is on screen at that moment.
     */
    private EditText ed_name;
    private EditText ed_yanzhengma;
    private EditText ed_xinmima;
    private EditText ed_zhongfuxinmima;
    /**
     * Disabled after a code is accepted and re-enabled by MyCount.onFinish.
     */
    private Button btn_yanzhengma;

    /**
     * Holds the timer started by the latest successful code request.
     */
    private MyCount mc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initCustomStringSpinnerActionBar("修改密码",true,"确定");
        // Must run after setContentView so the views exist, and before the next line uses ed_name.
        findViewById();

        // A missing extra gives null, which setText shows as an empty field.
        ed_name.setText(getIntent().getStringExtra("zhanghaopassword"));

        btn_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVarCode();
            }
        });

    }


    /**
     * A no-argument overload that binds all five views; the calls inside resolve to the Activity's
     * findViewById(int).
     */
    private void findViewById(){
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        ed_xinmima = (EditText) findViewById(R.id.ed_xinmima);
        ed_zhongfuxinmima = (EditText) findViewById(R.id.ed_zhongfuxinmima);
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
    }


    /**
     * Only validates here; the request is sent from inside isInvalidate once every check passes.
     */
    @Override
    protected void rightEvent(View v) {
        isInvalidate();
    }



    /**
     * 验证信息是否正确
     */
    private void isInvalidate() {

        // Checks run in the order phone, code, new password, repeat, match. The first failure
        // shows a toast, moves focus to that field and stops, so at most one message appears per
        // press.
        String tel = ed_name.getText().toString().trim();
        String code = ed_yanzhengma.getText().toString().trim();
        String password = ed_xinmima.getText().toString().trim();
        String password2 = ed_zhongfuxinmima.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            toast("手机号码不能为空");
            ed_name.requestFocus();
        } else {
            // The length test and the pattern test show the same message. For example,
            // "1381234567" (10 digits) fails here, while "19912345678" passes this test but fails
            // isMobileNO.
            if (tel.length() == 11) {
                if (isMobileNO(tel)) {
                    if (TextUtils.isEmpty(code)) {
                        toast("请输入验证码");
                        ed_yanzhengma.requestFocus();
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            toast(R.string.passwd_not_null);
                            ed_xinmima.requestFocus();

                        } else {

                            // The repeat field only serves this comparison and is not sent. Both
                            // values were trimmed, so trailing spaces never cause a mismatch.
                            if (TextUtils.isEmpty(password2)) {
                                toast(R.string.passwd_not_null2);
                                ed_zhongfuxinmima.requestFocus();
                            }else
                            { if(!password.equals(password2))
                            { toast(R.string.passwd_not_correct);
                                ed_zhongfuxinmima.requestFocus();
                            }else {
                                // This dialog is hidden in the callbacks of send().
                                mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading_text));
                                mProgressDialog.show(getFragmentManager(), null);
                                send();
                            }
                            }




                        }
                    }
                } else {
                    toast("手机号码输入有误");
                    ed_name.requestFocus();
                }
            } else {
                toast("手机号码输入有误");
                ed_name.requestFocus();
            }
        }

    }

    /**
     * 发送修改密码网络请求
     */
    private void send() {
        // Re-reads the fields instead of taking parameters; its only caller runs it right after
        // those same values passed validation.
        String tel = ed_name.getText().toString().trim();
        String code = ed_yanzhengma.getText().toString().trim();
        String password = ed_xinmima.getText().toString().trim();

        // ReqPackageUserInfo.forget turns the number, new password and code into the URL that is
        // posted below.
        String requestUrl = ReqPackageUserInfo.forget(tel, password,code);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // Each request builds its own client and attaches a PersistentCookieStore created on this
        // activity.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // Any code other than PARSE_ERROR counts as accepted. If parseJSON still throws, a
                // data-error toast shows and the activity stays open for another try.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    try {
                        JSONParser.parseJSON(content);
                        Toast.makeText(ChangePasswordActivity.this,R.string.forgetpass_success, Toast.LENGTH_SHORT).show();

                        finish();
                    } catch (JSONException e) {
                        Toast.makeText(ChangePasswordActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();

                    }

                } else {
                    // Shows the server's own message for a rejected request.
                    Toast.makeText( ChangePasswordActivity.this,JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(ChangePasswordActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();

                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }


    /**
     * 判断是否获取验证码
     */
    private void isVarCode() {
        // Runs the same phone checks as isInvalidate but ignores the other fields, so a code can
        // be requested before anything else is typed.
        String user = ed_name.getText().toString().trim();

        if (TextUtils.isEmpty(user)) {
            toast("手机号码不能为空");
            ed_name.requestFocus();
        } else {
            if (user.length() == 11) {
                if (isMobileNO(user)) {
                    mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.getcode));
                    mProgressDialog.show(getFragmentManager(), null);
                    yanzhengma();
                } else {
                    toast("手机号码输入有误");
                    ed_name.requestFocus();
                }
            } else {
                toast("手机号码输入有误");
                ed_name.requestFocus();
            }
        }
    }

    /**
     * 发送获取验证码网络请求
     */
    private void yanzhengma() {
        String tel = ed_name.getText().toString().trim();
        String requestUrl = ReqPackageUserInfo.getVarcode(tel, 1);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    // The button is locked only after the server accepts the request, so a
                    // rejected or failed request leaves it enabled for a retry.
                    btn_yanzhengma.setEnabled(false);
                    // Ticks every 1000 ms for 60000 ms in total.
                    mc = new MyCount(60000, 1000);             //倒计时60s
                    mc.start();

                    Toast.makeText(ChangePasswordActivity.this,R.string.progressdialog_code_send, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ChangePasswordActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
              Toast.makeText(ChangePasswordActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * 验证手机格式
     */
    public boolean isMobileNO(String mobiles) {
        // Eleven digits in all: 13 with any third digit, 15 with any third digit except 4, or 18
        // with 0 or 5 to 9, followed by eight more digits. For example, "13812345678" and
        // "15912345678" match, while "15412345678" and "18312345678" do not.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * An inner class, so its callbacks can reach btn_yanzhengma directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button so another code can be requested.
            btn_yanzhengma.setEnabled(true);
            btn_yanzhengma.setText(R.string.getcode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42800 ms remaining is shown as
            // "剩余时间(42)...".
            btn_yanzhengma.setText("剩余时间(" + millisUntilFinished / 1000 + ")...");
        }


    }
}
