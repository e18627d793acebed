/*
 * Shows a web page for one member in a WebView, lets that page pick an image from the camera or
 * the gallery, and acts on a JSON result the page sends back. onCreate reads the member id and
 * onCreateView builds the view, so initWebView can load the page with that id in its query. When
 * the page asks for a file, the WebChromeClient stores the pending callback and selectImage offers
 * camera or gallery; onActivityResult then hands the chosen Uri back and clears the callback. The
 * page calls showImgListUI on the "interfaces" object, which either opens ArchivesUpdateAcitivity
 * and finishes the host or reloads the page with a toast.
 */
package com.android.ddweb.fits.fragment.index;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.ArchivesUpdateAcitivity;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.kstone.util.FileUtils;
import com.utils.PrintlnUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class RecordFragment extends BaseFragment {
    private View mRootView;

    /**
     * Read from the "memberid" argument. It is appended to the page URL and later passed to
     * Long.parseLong, so navigation succeeds only when it holds a numeric string; with no
     * arguments it stays null and the URL carries "memberid=null".
     */
    private String memberid;

    private final static String TAG = "H5TradeFragment";

    // webView
    private WebView mWebView;
    /**
     * Static, so every instance shares it. It holds the single-Uri callback from the
     * openFileChooser overloads, and onShowFileChooser declines while it is non-null.
     * onActivityResult and onDestroy set it back to null.
     */
    private static ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 1;

    private ProgressBar pBar;
    private RelativeLayout _layout;

    private String DEFAULT_URL = "http://ocrservice.example/ocrservice/";

    private String mCameraFilePath = null;

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult before API 21.
     */
    private static final int REQ_CAMERA = 2;

    private static final int REQ_CHOOSE = 3;

    /**
     * A field rather than a local, so onActivityResult and onDestroy can also close the gallery
     * query cursor.
     */
    private Cursor cursor;

    /**
     * Holds the result of the most recent isEmptyforJson call.
     */
    Boolean isEmpty;

    /**
     * Both are set by openCarcme and read once the camera returns: the file path by
     * afterOpenCamera, the Uri by onActivityResult.
     */
    String imagePaths;
    Uri cameraUri;

    /**
     * The Uri[] callback from onShowFileChooser. While it is non-null, onActivityResult must
     * answer it exactly once on API 21 and above.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so memberid stays null when the fragment is created without
        // them.
        if (getArguments() != null) {
            memberid = getArguments().getString("memberid");
        }
        Log.e("RecordFragment", memberid + ">>>>>>>>");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.webview, null);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View mRootView) {
        pBar = (ProgressBar) mRootView.findViewById(R.id.progress);
        _layout = (RelativeLayout) mRootView.findViewById(R.id.webview_layout);
        // Runs after the progress bar and layout are found. selectImage's cancel button calls
        // initView again, which rebuilds and reloads the page.
        initWebView(mRootView);
    }

    private void initWebView(View mRootView) {
        mWebView = (WebView) mRootView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only the @JavascriptInterface methods of CusJavaScriptInterface can be called from page
        // script, under the name "interfaces".
        mWebView.addJavascriptInterface(new CusJavaScriptInterface(), "interfaces");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // A private app directory named "database" receives the WebView's database storage, which
        // must be set before the page runs.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(dir);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // The member id is concatenated without encoding, so its text goes into the query exactly
        // as stored.
        mWebView.loadUrl(DEFAULT_URL + "?memberid=" + memberid);
    }

    /**
     * This method on the fragment only logs. The object registered with the WebView is
     * CusJavaScriptInterface, so page calls to showImgListUI reach that class instead.
     */
    @JavascriptInterface
    public void showImgListUI(String param) {
        Log.e("devtag", param);
    }

    /**
     * Returns false only when the string parses as JSON, "picurl" is non-empty, and at least one
     * of key0 to key1000 exists. For example, {"picurl":"a","key3":"b"} gives false, while
     * {"picurl":"a"} gives true. A parse error or a missing "picurl" makes getString throw; the
     * exception is caught and true is returned.
     */
    public boolean isEmptyforJson(String jsonstr){
        isEmpty = true;
        try {
            if (!TextUtils.isEmpty(jsonstr)) {
                Log.e("devtag", ">>>ArchivesUpdateFragment5" + jsonstr);
                JSONObject json = new JSONObject(jsonstr);
                if (!TextUtils.isEmpty(json.getString("picurl"))) {
                    // The bound is inclusive, so 1001 names are checked. The loop does not stop at
                    // the first match; any single match is enough to clear isEmpty.
                    for (int i = 0; i <= 1000; i++) {
                        if (json.has("key" + i)) {
                            isEmpty = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmpty;
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("webtag", "url=" + url);
            // A "tel:" link opens the dialer and is consumed. If startActivity throws, control
            // falls through to the default handling, and so does every other URL.
            if (url.startsWith("tel:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 开始载入页面
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 在页面加载结束时执行
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e("webtag", "onPageFinished");

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("devtag", "onReceivedError");
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Logs a marker for every console message. The default handling then decides the
            // return value.
            Log.e("devtag", "onConsoleMessage4");
            try {
                @SuppressWarnings("unused")
                boolean b = consoleMessage.message().contains("Uncaught ReferenceError: AppBackPage is not defined");
            } catch (Exception e) {
            }
            return super.onConsoleMessage(consoleMessage);
        }

        // -- 扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The older entry point for the page's file input; the two shorter overloads below
            // forward here. The callback is stored before the dialog opens so onActivityResult can
            // answer it later.
            Log.e("devtag", uploadMsg + ">>>>>>>>222>>>>>>" + mUploadMessage);
            mUploadMessage = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.e("devtag", uploadMsg + ">>>>>>>>3333>>>>>>");
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.e("devtag", uploadMsg + ">>>>>>>>>4444>>>>>");
            openFileChooser(uploadMsg, acceptType);
        }

        // Returns false when an old-style callback is still pending, so this request is not
        // handled. Otherwise it returns true, which commits onActivityResult to calling
        // onReceiveValue on uploadMessage.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("devtag", "onShowFileChooser1");
            if (mUploadMessage != null)
                return false;
            uploadMessage = filePathCallback;
            System.out.println("uploadMessage---------" + uploadMessage);
            selectImage();
            return true;
        }

    };

    /**
     * Target passed to FileUtils.compressFile after both camera and gallery picks.
     */
    String compressPath = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void disableHardwareAcc() {
        try {
            // Switches the WebView to software rendering; any exception is logged and ignored.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * WebView calls these methods off the UI thread, so the work is posted through runOnUiThread
     * before it touches views or starts activities.
     */
    private final class CusJavaScriptInterface {

        @JavascriptInterface
        public void showImgListUI(final String param) {
            Log.e("showImgListUI", param + ">>>haha");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isEmptyforJson(param)) {
                            Log.e("devtag", "if___start" + param);
                            Intent intent = new Intent(mActivity, ArchivesUpdateAcitivity.class);
                            intent.putExtra("json", param);
                            // A null or non-numeric memberid makes Long.parseLong throw here. The
                            // catch below absorbs it, so nothing is started.
                            intent.putExtra("id", Long.parseLong(memberid));
                            Log.e("devtag", param + "Long.parseLong(memberid)：" + Long.parseLong(memberid));
                            startActivity(intent);
                            mWebView.stopLoading();
                            ((IndexAnalysisActivity) getActivity()).finish();
                            Log.e("devtag", "if___end" + param);
                        } else {
                            Log.e("devtag", "else___start");
                            mWebView.stopLoading();
                            // Rerunning initWebView reapplies the settings and reloads the page,
                            // which clears whatever the user had done on it.
                            initWebView(mRootView);
                            Toast toast = Toast.makeText(mActivity, "截取图片有误,请按上述步骤正确操作", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.e("devtag", "else___end" + param);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The cursor may be null or already closed here; either exception is caught. Clearing the
     * static callback keeps a later instance from having its file chooser requests declined. The
     * WebView is detached from its layout before it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.e("devtag", "cursor.close();3333");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUploadMessage = null;
        _layout.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public final boolean checkSDcard() {
        // True only when external storage is mounted. Every call that finds it unmounted shows the
        // toast.
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 选择图片
     */
    protected final void selectImage() {
        Log.e("devtag", "selectImage2");
        Log.e(TAG, ">>>>>>>>checkSDcard>>>>>>" + checkSDcard());
        // When storage is missing, this returns before any dialog is shown.
        if (!checkSDcard()) {
            return;
        }
        String[] selectPicTypeStr = { "拍照", "相册" };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 of the dialog opens the camera and item 1 opens the gallery.
                switch (which) {
                    case 0:
                        openCarcme();
                        break;
                    case 1:
                        chosePic();
                        break;
                    default:
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrintlnUtil.print("20160203");
                // Cancelling reruns initView, which reloads the page.
                initView(mRootView);
            }
        });
        AlertDialog alert = builder.create();
        // Touching outside the dialog does not dismiss it, so the user must choose an item or
        // press the negative button.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void openCarcme() {
        Log.e("devtag", "openCarcme");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped .jpg path under external storage, so each capture gets its own file name.
        imagePaths = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        // Creates the parent directories for a new file; an existing file at the same path is
        // deleted first.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        ContentValues values = new ContentValues();
        values.put("title", imagePaths);
        if (cameraUri == null) {
            PrintlnUtil.print("devtag-cameraUri" + cameraUri);
            cameraUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // With EXTRA_OUTPUT, the camera writes the full image to cameraUri. The result intent can
        // therefore be null, and onActivityResult falls back to cameraUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Used only before API 21. It registers the photo with MediaStore and then compresses it.
     */
    private void afterOpenCamera() {
        Log.e("devtag", "afterOpenCamera");
        File f = new File(imagePaths);
        addImageGallery(f);
        FileUtils.compressFile(f.getPath(), compressPath);
    }

    private void addImageGallery(File file) {
        Log.e("devtag", "addImageGallery");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void chosePic() {
        Log.e("devtag", "chosePic3");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        // The pick activity starts only if some activity resolves the intent; otherwise nothing
        // happens.
        if (apps.size() > 0) {
            startActivityForResult(intent, REQ_CHOOSE);
        }
    }

    /**
     * Resolves the picked content Uri to a file path through the DATA column. Only paths ending in
     * .png, .PNG, .jpg or .JPG are accepted, so "a.jpeg" is rejected with a toast. For an accepted
     * path it returns a file Uri of the compressed copy.
     */
    private Uri afterChosePic(Intent data) {
        Log.e("devtag", "afterChosePic");
        Uri uri = null;
        if (data == null)
            return null;
        String[] proj = { MediaStore.Images.Media.DATA };

        String path = "";
        try {
            cursor = mActivity.getContentResolver().query(data.getData(), proj, null, null, null);
            Log.e("devtag", "cursor___+" + cursor);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                if (path == null || !(path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                    Toast.makeText(mActivity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                    return null;
                }
                File newFile = FileUtils.compressFile(path, compressPath);
                return uri = Uri.fromFile(newFile);
            } else {
                Toast.makeText(mActivity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on every exit path, including the early returns.
            if (cursor != null) {
                Log.e("devtag", "cursor.close();");
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(TAG, requestCode + ">>>>requestCode>>>>" + resultCode + ">>>>>" + mUploadMessage + ">>>>3");
        // From API 21, only the Uri[] callback is answered: null when the user cancelled,
        // cameraUri when the intent is null, or else the intent's data string. These Uris are
        // passed on without compression.
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] results = null;
            if (uploadMessage != null) {
                if (resultCode != Activity.RESULT_OK) {
                    results = null;
                } else if (intent == null) {
                    //Capture Photo if no image available
                    Log.e("filetag", "intent null");
                    if (cameraUri != null) {
                        results = new Uri[] { cameraUri };
                        Log.e("filetag", "cameraUri not null");
                    }
                } else {
                    Log.e("filetag", "intent not null");
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        Log.e("filetag", "dataString not null");
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
                Log.e("filetag", "here");
                // Always delivered, even when null, and then cleared, so the WebView can open a
                // chooser again.
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            }
        } else {
            // Before API 21, nothing is done unless a single-Uri callback is waiting.
            if (mUploadMessage == null)
                return;
            Uri uri = null;
            // The camera counts only when the result is OK. A gallery result is processed for any
            // result code, and afterChosePic returns null when there is no data.
            if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
                afterOpenCamera();
                uri = cameraUri;
            } else if (requestCode == REQ_CHOOSE) {
                uri = afterChosePic(intent);
                if (uri != null) {
                    Log.e("devtag", "cursor.close();222");
                    cursor.close();
                }
            }
            Log.e("devtag", uri + ">>>>>>>>devtag");
            // A null Uri is delivered too, so the page's pending request is always released.
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
            if (cursor != null) {
                cursor.close();
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
