/*
 * Shows one member's health card groups in a HealthCardFragment and shares a card to WeChat, QQ or
 * the Sina screen. The member id comes from the intent, or failing that from a nickname match in
 * the application's member list. share asks the server for a share title and link and stores them
 * in shareContent and shareUrl. It then offers a chooser whose options call wechatShare or
 * shareToQQ, which read those fields. The right button opens the add-card screen, whose result can
 * close this activity.
 */
package com.android.ddweb.fits.activity.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.healthcard.AddHealthCardActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.ShareToSinaActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.home.HealthCardFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.ui.MMAlert;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.android.social.api.WeixinUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.PrintlnUtil;
import com.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 指标健康卡片详情页
 */
public class IndexHealthActivity extends ThreadBaseActivity {
    private Context mContext = IndexHealthActivity.this;
    /**
     * Static so getHealthCardFragment can return the current instance without a reference to this
     * activity; each onCreate replaces it.
     */
    private static HealthCardFragment fragment;
    private String memberid;
    private String shareUrl;
    /**
     * Overwritten by the title from the share reply before the chooser appears.
     */
    private String shareContent = "test";
    private String titleText;
    private IWXAPI wxApi;
    private Tencent mTencent;
    /**
     * Thumbnail source for WeChat shares; the launcher icon is used while this is null, and
     * onDestroy recycles it.
     */
    private Bitmap shareBitMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framelayout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleText = bundle.getString("titleText");
            memberid = bundle.getString("memberid");
            // Without a memberid extra, titleText is compared with each member's nickname. The
            // loop does not stop at a match, so with duplicate nicknames the last member wins;
            // with no match memberid stays null.
            if (memberid == null) {
                List<Member> members = FitsApplication.members;
                for (Member member : members) {
                    if (titleText.equals(member.getNickname())) {
                        memberid = member.getId();
                    }
                }
            }
        }
        PrintlnUtil.print("zzs--memberid:" + memberid + "titleText:" + titleText);
        // With a titleText of X, the title reads "X的指标分组".
        initCustomStringSpinnerActionBar(titleText + "的指标分组", true, "添加指标分组");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new HealthCardFragment();
        // The fragment gets the same extras as this activity, so it does not see a memberid
        // resolved by the nickname lookup above.
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.sample_content_fragment, fragment);
        transaction.commit();
        // The WeChat API is created and registered once here; wechatShare sends through it.
        wxApi = WXAPIFactory.createWXAPI(this, WeixinUtil.APP_ID);
        wxApi.registerApp(WeixinUtil.APP_ID);
    }

    @Override
    protected void onResume() {
        // The stored fragment's onResume is called directly, before the activity's own, each time
        // this screen resumes.
        getHealthCardFragment().onResume();
        super.onResume();
    }

    public static HealthCardFragment getHealthCardFragment() {
        return fragment;
    }

    @Override
    protected void rightEvent(View v) {
        Intent intent = new Intent();
        intent.putExtra("isAddOrEdit", 1);
        intent.setClass(mContext, AddHealthCardActivity.class);
        // Request code 17 is matched in onActivityResult.
        startActivityForResult(intent, 17);

    }

    /**
     * flag 0 shares to a WeChat chat with the app name as title. Any other value shares to the
     * timeline with the share text as both title and description. Without a link from the server,
     * a fixed fallback address is used.
     */
    public void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = TextUtils.isEmpty(shareUrl) ? "http://www.baidu.com" :
                shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (flag == 0) {
            msg.title = getString(R.string.app_name);
            msg.description = shareContent;
            Bitmap bmp = shareBitMap == null ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : shareBitMap;
            // The thumbnail is scaled to 150 by 150 pixels with filtering.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Inside this branch flag is 0, so the scene is always the chat session.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            msg.title = shareContent;
            msg.description = shareContent;
            Bitmap bmp = shareBitMap == null ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : shareBitMap;
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);

            if (thumb != null) {
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Here flag is non-zero, so the scene is always the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * 分享到新浪
     */
    public void shareSina() {
        Intent intent = new Intent(this, ShareToSinaActivity.class);
        // For example, title T and link L give "T>>>>L".
        intent.putExtra("content", shareContent + ">>>>" + shareUrl);
        startActivity(intent);
    }

    public void shareToQQ() {
        // A new Tencent instance is made on each share and kept in the field so onActivityResult
        // can pass QQ results to it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        IUiListener iUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                PrintlnUtil.print("onComplete");
            }


            protected void doComplete(JSONObject values) {
            }

            @Override
            public void onError(UiError e) {
                PrintlnUtil.print("onError:" + "code:" + e.errorCode + ", msg:"
                        + e.errorMessage + ", detail:" + e.errorDetail);
            }

            @Override
            public void onCancel() {
                PrintlnUtil.print("onCancel");
            }
        };
        //参数配置
        Bundle params = new Bundle();
        // The share link fills both targetUrl and imageUrl.
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", shareUrl);
        params.putString("appName", getResources().getString(R.string.app_name));
        mTencent.shareToQQ(this, params, iUiListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when the add-card screen returns extra backNOfinish equal to 99 for
        // request 17.
        if (requestCode == 17 && data.getIntExtra("backNOfinish", 0) == 99) {
            finish();
        }
        if (mTencent != null) {
            // Forwarded to the QQ instance once shareToQQ has created one.
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 调用 分享接口
     */
    public void share(int memberid, int hcardid) {
        // Both ids are sent as strings, and the request is posted with the persistent cookie
        // store.
        String _hcardid = String.valueOf(hcardid);
        String _memberid = String.valueOf(memberid);
        String requestUrl = ReqPackageMember.share(_memberid, _hcardid);

        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        asyncHttpClient.setCookieStore(myCookieStore);
        PrintlnUtil.print("获取分享url:" + requestUrl);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(mContext, Integer.valueOf(0)) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();

                System.out.println("sharehardcard_content : " + content);

                int code = JSONParser.parseJSONCode(content);
                // Only a parsable reply can open the chooser. A missing title or url key throws,
                // is printed, and no chooser appears.
                if (code != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject json = null;
                        json = JSONParser.parseJSON(content);
                        shareContent = json.getString("title");
                        shareUrl = json.getString("url");
                        PrintlnUtil.print("shareUrl" + shareUrl);
                        // The option order fixes the switch indices: 0 chat, 1 timeline, 2 a
                        // not-supported toast, 3 QQ.
                        MMAlert.showAlert(IndexHealthActivity.this, "分享", new String[]{"微信好友", "微信朋友圈", "微博", "QQ"}, null, new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        wechatShare(0);

                                        break;

                                    case 1:
                                        wechatShare(1);
                                        break;

                                    case 2:
                                        ToastUtil.toast("微博分享暂不支持", Toast.LENGTH_SHORT);
                                        break;
                                    case 3:
                                        shareToQQ();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }, null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request only closes the dialog and logs; the user sees no message.
                hideProgressDialog();
                Log.e("TAG", content + "errorURL");
            }
        };
        asyncHttpClient.post(requestUrl, responseHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled once and the field is cleared, so a later check skips it.
        if (shareBitMap != null) {
            if (!shareBitMap.isRecycled()) {
                shareBitMap.recycle();
                shareBitMap = null;
            }
        }
    }
}
