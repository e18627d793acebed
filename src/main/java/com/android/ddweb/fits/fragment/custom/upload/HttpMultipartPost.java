/*
 * Uploads one file as a multipart POST on a background thread while a horizontal progress dialog
 * shows the percentage sent. The request carries the cookies held in PersistentCookieStore as a
 * single Cookie header. The JSON reply is read for the "url" field of the first "resultList"
 * entry. That url goes to the optional OnConnectSuccess callback from the worker thread. In
 * onPostExecute it is passed to the uploadCallback of the owning activity, or null if anything
 * failed.
 */
package com.android.ddweb.fits.fragment.custom.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.kstone.http.PersistentCookieStore;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * String params passed to execute are ignored; Integer is the percent sent, and the String result
 * is the uploaded file's url or null.
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

    private String            IMAGE_URL;// 上传地址
    private ProgressDialog    pd;
    private Activity          activity;
    private File              file;
    private OnConnectSuccess  onConnectSuccess;

    /**
     * Set once the file part is added and before the request runs, and used as the divisor when
     * bytes sent are turned into a percentage.
     */
    private long              totalSize;

    public interface OnConnectSuccess {
        public void onSuccess(String result);
    }

    public HttpMultipartPost(String IMAGE_URL, File file, Activity activity, OnConnectSuccess onConnectSuccess) {
        this.IMAGE_URL = IMAGE_URL;
        this.file = file;
        this.activity = activity;
        this.onConnectSuccess = onConnectSuccess;
    }

    /**
     * Leaves onConnectSuccess null, so the url reaches the activity only through onPostExecute.
     */
    public HttpMultipartPost(String IMAGE_URL, File file, Activity activity) {
        this.IMAGE_URL = IMAGE_URL;
        this.file = file;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Built on the UI thread before doInBackground starts; it cannot be cancelled, so it stays
        // up until onPostExecute dismisses it.
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("上传图片中...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String serverResponse = null;
        String url = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(IMAGE_URL);
        try {
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    // Example: 2500 of 10000 bytes sent gives (2500 / 10000f) * 100 = 25.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            });
            multipartContent.addPart("data", new FileBody(file));
            // Must follow addPart so the length covers the file; the listener above reads it
            // during the transfer.
            totalSize = multipartContent.getContentLength();
            httpPost.setEntity(multipartContent);

            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);
            List<Cookie> cookiesA = myCookieStore.getCookies();
            // Joins cookies as "name=value;" pairs, e.g. "a=1;b=2;", and trims the last ';' before
            // sending; no header is added when the store is empty.
            StringBuilder cookieStringBuilder = new StringBuilder();
            for (Cookie cookie : cookiesA) {
                cookieStringBuilder.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
            }
            // 去掉末尾的分号
            if (cookieStringBuilder.length() > 0) {
                httpPost.addHeader("Cookie", cookieStringBuilder.toString().substring(0, cookieStringBuilder.length() - 1));
            }
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            serverResponse = EntityUtils.toString(response.getEntity());
            System.out.println("url222 = " + serverResponse);
            // url stays null if the body is empty, has no "resultList", or the list is empty; JSON
            // or network exceptions are caught and also leave it null.
            if (serverResponse != null && !serverResponse.equals("")) {
                JSONObject jsonObject = new JSONObject(serverResponse);
                System.out.println("url222 = 0");
                if (!jsonObject.isNull("resultList")) {
                    JSONArray resultList = jsonObject.getJSONArray("resultList");
                    System.out.println("url333 = 0");
                    if (resultList != null && resultList.length() > 0) {
                        JSONObject contentObject = resultList.getJSONObject(0);
                        url = contentObject.getString("url");
                        System.out.println("url444 = 0");
                        if (onConnectSuccess != null) {
                            System.out.println("url555 = 0");
                            // Runs on the worker thread, not the UI thread, so the callback must
                            // not touch views directly.
                            onConnectSuccess.onSuccess(url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the 0–100 value published by the transfer listener.
        pd.setProgress(progress[0]);
        Log.i("Upload", "44444444444444444444444444444444 5555:" + progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("result: " + result);
        pd.dismiss();
        // Only these two activity types receive the result; any other activity just sees the
        // dialog close.
        if (activity instanceof AddMemberActivity) {
            ((AddMemberActivity) activity).uploadCallback(result);
        } else if (activity instanceof IndexAnalysisActivity) {
            ((IndexAnalysisActivity) activity).uploadCallback(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation does not dismiss the progress dialog.
        System.out.println("cancle");
    }

}
