/*
 * Lets the user pick one of two payment channels for the order passed in under the "orderPayRMB"
 * extra, fetches a charge from the server and hands it to a payment screen inside this app.
 * Tapping a row sets the shared type field, and the pay button then runs PaymentTask, which posts
 * a JSON body with the stored cookies through postJson. onPostExecute extracts the "charge" object
 * and starts the payment screen for a result. onActivityResult reads its outcome and shows a
 * dialog through showMsg. Whether confirming that dialog opens OrderGoodsActivity or simply backs
 * out depends on the pendingIntent field it may set.
 */
package com.android.ddweb.fits.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.discover.OrderGoodsActivity;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.network.req.ReqPackagePayinfo;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
public class PayOneActivity extends ThreadBaseActivity {
    /**
     * Channel names that Gson writes into the request body; type 1 sends CHANNEL_ALIPAY and type 2
     * sends CHANNEL_WECHAT.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_BFB = "bfb";
    private static final String CHANNEL_UPMP = "upmp";

    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the
     * payment screen's reply.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private Button bt_pay;// 确定支付
    private ImageView iv_dui;// 对号
    private ImageView iv_dui1;
    private TextView tv_pay;//支付金额
    private GenerateOrders generateOrders;
    private String requestUrl;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;

    private boolean isContinue = false;
    /**
     * Screen to open once the result dialog is confirmed; only onActivityResult assigns it, and
     * while it is null the dialog's button calls onBackPressed instead.
     */
    private Intent pendingIntent;
    /**
     * Selected channel, 0 until a row is tapped: 2 after relativeLayout1 and 1 after
     * relativeLayout2. The pay button accepts only 1 or 2, and the value is also put into the pay
     * URL.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_one);

        initCustomActionBar("支付", true, false, 0);
        findViewById();
        // The amount text is set only when both the order and its pay_RMB value are present;
        // otherwise the layout's own text stays.
        generateOrders = getIntent().getParcelableExtra("orderPayRMB");
        if (generateOrders != null && generateOrders.getPay_RMB() != null) {
            tv_pay.setText(generateOrders.getPay_RMB());
        }

        //微信支付
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each row puts the tick on its own image and clears the other (resource 0 removes
                // the background), so only one tick shows at a time.
                iv_dui.setBackgroundResource(R.mipmap.tick_3x);
                iv_dui1.setBackgroundResource(0);
                type = 2;

            }
        });
        //支付宝支付
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                iv_dui1.setBackgroundResource(R.mipmap.tick_3x);
                iv_dui.setBackgroundResource(0);
                type = 1;

            }
        });

        //确定支付  到 生成支付单的地方面
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("this is type" + type);
                // For example, tapping pay before choosing a row leaves type at 0, which skips
                // both branches and shows the choose-a-method toast.
                if (type == 1 || type == 2) {
                    if (type == 1) {
                        // The body always carries amount 1, whatever sum is displayed; Gson turns
                        // this request into {"channel":"alipay","amount":1}.
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, 1));
                        Toast.makeText(PayOneActivity.this, "正在跳转，请等待...", Toast.LENGTH_SHORT).show();
                    }
                    if (type == 2) {
                        new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, 1));
                        Toast.makeText(PayOneActivity.this, "正在跳转，请等待...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayOneActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Binds every view used by the listeners, so onCreate must call it before registering them.
     */
    private void findViewById() {
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        iv_dui = (ImageView) findViewById(R.id.iv_dui);
        iv_dui1 = (ImageView) findViewById(R.id.iv_dui1);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
    }

    /**
     * Shape of the JSON body: Gson serialises the two fields by their names.
     */
    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // Only the first argument is used; each button press executes a new task with exactly
            // one request.
            PaymentRequest paymentRequest = pr[0];
            String data = null;

            String json = new Gson().toJson(paymentRequest);

            // The URL combines the order id with the current type. An IOException leaves data
            // null, which onPostExecute reports as a data error.
            try {
                //支付单
                requestUrl = ReqPackagePayinfo.pay(generateOrders.getId(), type);
                data = postJson(requestUrl, json, PayOneActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // Null means the request threw before a body was read.
            if (data == null) {
                Toast.makeText(PayOneActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("charge", data);
            //判断Ping++返回的结果代码
            if (JSONParser.parseJSONCode(data) != JSONParser.PARSE_ERROR) {
                try {
                    JSONObject result = JSONParser.parseJSON(data);

                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The target component is built from this app's own package name, so the
                    // charge goes to its payment entry screen; starting it with
                    // REQUEST_CODE_PAYMENT routes the reply to onActivityResult.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    //调用Ping++ activity以实现支付功能
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result.getJSONObject("charge").toString());
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } catch (JSONException e) {
                    Toast.makeText(PayOneActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a parse error, the server's own message is shown instead.
                Toast.makeText(PayOneActivity.this, JSONParser.parseJSONMessage(data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Two branches depend on getZidaun(). When it is 1, every RESULT_OK reply sets pendingIntent:
     * success passes state 1, while fail, cancel and invalid pass state 0. When it is not 1, only
     * success sets pendingIntent, so other outcomes back out of the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //生成支付单是否成功
        if (generateOrders.getZidaun() == 1) {
            //支付返回值
            if (requestCode == REQUEST_CODE_PAYMENT) {
                if (resultCode == Activity.RESULT_OK) {
                    // The payment screen replies with a pay_result of success, fail, cancel or
                    // invalid, plus error_msg and extra_msg for display.
                    String result = data.getExtras().getString("pay_result");
                    /* 处理返回值
                     * "success" - payment succeed
                     * "fail"    - payment failed
                     * "cancel"  - user canceld
                     */

                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    //描述信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Log.e("michael", errorMsg);
                    Log.e("michael", extraMsg);
                    Log.e("michael", result);
                    Intent intent = new Intent();
                    intent.setClass(PayOneActivity.this, OrderGoodsActivity.class);
                    if ("success".equals(result)) {
                        showMsg("", "支付成功", extraMsg);
                        intent.putExtra("state", 1);//支付状态为成功
                    } else if ("fail".equals(result)) {
                        showMsg("", "支付失败，请重新支付", extraMsg);
                        intent.putExtra("state", 0);//支付状态为失败
                    } else if ("cancel".equals(result)) {
                        showMsg("", "您取消了支付", extraMsg);
                        intent.putExtra("state", 0);//支付状态为失败
                    } else if ("invalid".equals(result)) {
                        showMsg("", "参数不合法", extraMsg);
                        intent.putExtra("state", 0);//支付状态为失败
                    } else {
                        // For an unrecognised result, the result itself becomes the dialog title
                        // and the error message its first line; the intent then carries no state
                        // extra.
                        showMsg(result, errorMsg, extraMsg);
                    }

                    // Navigation and finish happen once the dialog is confirmed, whatever the payment outcome was.
                    pendingIntent = intent;

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled screen sets no intent here, so confirming backs out unless an
                    // earlier reply already set pendingIntent.
                    showMsg("", "您取消了支付", "");
                }
            }
        } else if (requestCode == REQUEST_CODE_PAYMENT) {//此次支付如果不成功跳转到我的订单的付款中去
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("pay_result");
                    /* 处理返回值
                     * "success" - payment succeed
                     * "fail"    - payment failed
                     * "cancel"  - user canceld
                     */

                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    //描述信息
                    String extraMsg = data.getExtras().getString("extra_msg");

                    // Only a successful payment leads to the order screen in this branch.
                    if ("success".equals(result)) {
                        Intent intent = new Intent(PayOneActivity.this, OrderGoodsActivity.class);
                        showMsg("", "支付成功", extraMsg);
                        intent.putExtra("state", 1);//支付状态为成功
                        System.out.println("this is success");
                        pendingIntent = intent;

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
     * Builds the message by adding each non-empty part on a new line after the title. For example,
     * ("", "A", "B") gives "\nA\nB", and ("", "A", "") gives "\nA". Navigation is deferred until
     * the user confirms.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog opens the pending screen if one is set, else leaves this
                // screen through the normal back handling.
                if (pendingIntent != null) {
                    // finish() after starting the pending screen keeps this payment screen out of
                    // the back stack.
                    startActivity(pendingIntent);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Sends the POST synchronously and returns the response body as text, so it must run off the
     * main thread, as doInBackground does. IOException propagates to the caller.
     */
    private static String postJson(String url, String json, Context context) throws IOException {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, json);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body);

        //request add cookie
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context); //新建一个PersistentCookieStore
        StringBuilder cookieSB = new StringBuilder();
        // Every stored cookie is appended as name=value followed by ';'; for example two cookies
        // give "a=1;b=2;".
        for (Cookie c : myCookieStore.getCookies()) {
            cookieSB.append(c.getName()).append("=").append(c.getValue()).append(";");
        }

        // With an empty store no Cookie header is sent.
        if (cookieSB.length() > 0) {
            // Drops the trailing ';', so "a=1;b=2;" is sent as "a=1;b=2".
            requestBuilder.addHeader("Cookie", cookieSB.toString().substring(0, cookieSB.length() - 1));
        }

        Request request = requestBuilder.build();

        // A new client is built for every call.
        OkHttpClient client = new OkHttpClient();

        client.setCookieHandler(client.getCookieHandler());

        // The body is returned for any HTTP status; only transport failures throw.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
