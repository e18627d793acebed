/*
 * Shows two payment-channel rows and, when one is tapped, asks the server for a charge on a
 * background task, then hands that charge to the in-package payment entry activity and reports the
 * outcome. Control runs from onClick to PaymentTask, which disables the rows, posts the JSON of a
 * PaymentRequest and parses the reply. A good reply leads to startActivityForResult, and
 * onActivityResult re-enables the rows, reports back through finishRmbBuy and shows a dialog. The
 * fields type, orderid and isContinue are shared by these steps: onClick sets type before the task
 * reads it, and isContinue, read once from the launching intent, picks the request URL.
 */
package com.android.ddweb.fits.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackagePayinfo;
import com.android.ddweb.fits.ui.MyItemLayout;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NewpayActivity extends ThreadBaseActivity {
    /**
     * Filled in initView so that index i holds the view found for myItemLayoutIds[i]; every loop
     * over the rows depends on that pairing.
     */
    private MyItemLayout[] myItemLayouts;
    private int[] myItemLayoutIds = {R.id.weixin, R.id.zhifubao};
    private TextView tv_pay;
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPMP = "upmp";
    private static final String CHANNEL_BFB = "bfb";
    private static final int REQUEST_CODE_PAYMENT = 1;
    private int orderid;
    /**
     * Channel code put into the request URLs: 1 after a tap on the zhifubao row, 2 after a tap on
     * the weixin row. It stays 1 until the first tap.
     */
    private int type = 1;
    /**
     * When true, taken from the "isContinue" extra, the task posts to continuePayinfo instead of
     * pay.
     */
    private boolean isContinue = false;

    private GenerateOrders generateOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpay);
        initCustomActionBar("支付", true, false, 0);
        isContinue = getIntent().getBooleanExtra("isContinue", false);
        initView();
        initValue();

    }

    /**
     * Must run after setContentView, since it looks each row up by id and makes this activity its
     * click listener.
     */
    private void initView() {
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        myItemLayouts = new MyItemLayout[this.myItemLayoutIds.length];
        for (int i = 0; i < myItemLayouts.length; i++) {
            myItemLayouts[i] = (MyItemLayout) this.findViewById(myItemLayoutIds[i]);
            myItemLayouts[i].setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhifubao:
                // type is written before execute, so doInBackground, which reads it on the worker
                // thread, builds the URL for the tapped channel.
                type = 1;
                // The body carries only channel and amount; the order id and channel code travel
                // in the URL.
                new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, 1));
                break;
            case R.id.weixin:
                type = 2;
                new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, 1));
                break;
            default:
                break;
        }
    }

    /**
     * If generateOrders is null, tv_pay keeps whatever text the layout gives it.
     */
    private void initValue() {
        if (generateOrders != null) {
            tv_pay.setText(generateOrders.getPay_RMB().toString());
        }
    }

    /**
     * Gson serializes this into the POST body, so the field names become JSON keys, e.g.
     * {"channel":"alipay","amount":1}.
     */
    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String fid, int amount) {
            this.channel = fid;
            this.amount = amount;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so all view changes stay outside doInBackground.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // disable the payment buttons while the charge is requested
            for (int i = 0; i < myItemLayouts.length; i++) {
                // Removing the listeners means further taps cannot start a second task until the
                // reply arrives; every exit path of onPostExecute, or onActivityResult, restores
                // them.
                myItemLayouts[i] = (MyItemLayout) findViewById(myItemLayoutIds[i]);
                myItemLayouts[i].setOnClickListener(null);

            }
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest paymentRequest = pr[0];
            String data = null;
            Gson gson = new Gson();
            String json = gson.toJson(paymentRequest);
            try {
                if (isContinue) {
                    Logger(PayActivity.class.getSimpleName(), ReqPackagePayinfo.pay(orderid, type));
                    data = postJson(ReqPackagePayinfo.continuePayinfo(orderid, type), json);
                } else {
                    Logger(PayActivity.class.getSimpleName(), ReqPackagePayinfo.pay(orderid, type));
                    data = postJson(ReqPackagePayinfo.pay(orderid, type), json);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null reply means the request failed, so the rows are made tappable again before
            // the error toast.
            if (data == null) {
                for (int i = 0; i < myItemLayouts.length; i++) {
                    myItemLayouts[i].setOnClickListener(NewpayActivity.this);
                }
                Toast.makeText(NewpayActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("charge", data);
            // When the server reports an error code, the rows are re-enabled and the server's own
            // message is shown.
            if (JSONParser.parseJSONCode(data) == JSONParser.PARSE_ERROR) {
                for (int i = 0; i < myItemLayouts.length; i++) {
                    myItemLayouts[i].setOnClickListener(NewpayActivity.this);
                }
                Toast.makeText(NewpayActivity.this, JSONParser.parseJSONMessage(data), Toast.LENGTH_SHORT).show();
            } else {
                // The success path expects a "charge" object in the reply. It is passed on as a
                // string extra, and the outcome returns to onActivityResult under
                // REQUEST_CODE_PAYMENT.
                JSONObject result = JSONObject.parseObject(data);
                Intent intent = new Intent();
                String packageName = getPackageName();
                // The target class name is built from the package name, so package "a.b" gives
                // "a.b.wxapi.WXPayEntryActivity".
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result.getJSONObject("charge").toString());
                NewpayActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }
    }


    /**
     * Rows are re-enabled first, for every request code and result, because the task left them
     * without listeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < myItemLayouts.length; i++) {
            myItemLayouts[i] = (MyItemLayout) this.findViewById(myItemLayoutIds[i]);
            myItemLayouts[i].setOnClickListener(this);
        }
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {

                // The server is notified on every RESULT_OK, whatever pay_result says, and before
                // the dialog is built.
                finishRmbBuy();
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // The four known results map to fixed messages. Any other value shows the raw
                // result as the first line, followed by error_msg.
                if ("success".equals(result)) {
                    showMsg("", "支付成功", extraMsg);
                } else if ("fail".equals(result)) {
                    showMsg("", "支付失败，请重新支付", extraMsg);
                } else if ("cancel".equals(result)) {
                    showMsg("", "您取消了支付", extraMsg);
                } else if ("invalid".equals(result)) {
                    showMsg("", "参数不合法", extraMsg);
                } else {
                    showMsg(result, errorMsg, extraMsg);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showMsg("", "您取消了支付", "");
            }
        }
    }

    /**
     * Joins the title with each non-null, non-empty message on a new line, so ("", "A", null)
     * gives "\nA". The OK button calls onBackPressed, so confirming the dialog leaves the screen.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NewpayActivity.this.onBackPressed();
            }
        });
        builder.create().show();
    }

    /**
     * Runs a blocking OkHttp call on a new client, so it must only be called off the main thread.
     * It returns the body whatever the HTTP status, and an IOException propagates to
     * doInBackground.
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType type = MediaType
                .parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Shows a loading dialog, then POSTs to the pay URL with a persistent cookie store bound to
     * this activity, so stored session cookies go along. Both callbacks hide the dialog before
     * showing a toast.
     */
    private void finishRmbBuy() {
        mProgressDialog = ProgressDialogFragment.getInstance("default",
                getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);

        String requestUrl = ReqPackagePayinfo.pay(orderid, type);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, Integer.valueOf(0)) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // Any code other than PARSE_ERROR counts as success and shows the server's success
                // message.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(NewpayActivity.this, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewpayActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(NewpayActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * Sends the same report as a GET through the other HTTP client and runs it on the
     * application's thread pool instead of the client's own.
     */
    private void finishRmbBuy1() {
        mProgressDialog = ProgressDialogFragment.getInstance("default",
                getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);

        String requestUrl = ReqPackagePayinfo.pay(orderid, type);

        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(NewpayActivity.this, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewpayActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(NewpayActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        mApp.getThreadPool().execute(asyncHttpClient);
    }


}
