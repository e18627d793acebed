/*
 * A settings screen with four actions: clear the app's cache directories, check for a newer
 * version, open the about screen, and log out. The update check is posted to the handler, which
 * runs checkUpdate on the main thread. If the server returns a link, a prompt asks the user to
 * confirm, then a progress dialog opens and a background thread streams the APK to external
 * storage. That thread reports through the same handler: DOWNLOADING messages read the shared
 * progress field, and DOWNLOAD_FINISH triggers the install intent. The fields downloadUrl, apkName
 * and mSavePath must be set before the thread and instalApk read them, and cancleUpdate is the
 * only signal from the cancel button to the thread.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.common.ActivityUtil;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class SystenSet2Activity extends BaseActivity {
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayouttuichu;
	/**
	 * Kept as a field so the prompt's own confirm listener can dismiss it after opening the
	 * download dialog.
	 */
	private SweetAlertDialog s;
	private String apkName;
	/* 下载中 */
	private static final int DOWNLOADING = 3;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 更新检查 */
	private static final int CHECK_UPDATE = 1;
	/* 新版本下载地址 */
	private String downloadUrl;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private float progress;
	/* 是否取消更新 */
	private boolean cancleUpdate = false;
	/**
	 * Created in showDownloadDialog, updated by the handler while bytes arrive, and dismissed by
	 * the download thread when it ends.
	 */
	private SweetAlertDialog sownloadDialog;
	private ProgressHelper progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systen_set2);
		initCustomStringSpinnerActionBar("系统设置", true, "");
		// Must run before init, which attaches listeners to the layouts looked up here.
		findViewById();
		init();

	}

	private void findViewById() {
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayouttuichu = (RelativeLayout) findViewById(R.id.relativeLayouttuichu);

	}

	private void init() {
		/**
		 * 清除缓存
		 * */
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllCache(SystenSet2Activity.this);
				Toast.makeText(SystenSet2Activity.this, "缓存清除成功!",
						Toast.LENGTH_SHORT).show();
			}
		});

		/**
		 * 检測新版本
		 * */
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the handler instead of calling checkUpdate directly, so the request
				// and its dialogs start from the handler's thread.
				handler.sendEmptyMessage(CHECK_UPDATE);
			}
		});

		/**
		 * 关于
		 * */
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivities(SystemSet1Activity.class);
			}
		});

		/**
		 * 退出
		 * */
		relativeLayouttuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SweetAlertDialog(SystenSet2Activity.this,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText("您确定要退出当前账号吗？")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelText("取消")
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sDialog) {
										// Other activities are finished and persisted cookies
										// cleared before logout resets the in-memory user and
										// opens the login screen.
										ActivityUtil
												.deleteAllActivity(SystenSet2Activity.this);
										PersistentCookieStore myCookieStore = new PersistentCookieStore(
												SystenSet2Activity.this);
										myCookieStore.clear();
										logout();

									}
								}).show();

			}
		});
	}

	/**
	 * 启动某个界面
	 */
	private void startActivities(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(SystenSet2Activity.this, cls);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are closed instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void logout() {
		// Resets the shared static login state on FitsApplication so other screens see a
		// logged-out user; members is emptied and membersChanged is set to -1.
		FitsApplication.mUser.isLogin = false;
		FitsApplication.mUser.id = 0;
		FitsApplication.mUser.userid = "";
		FitsApplication.mUser.password = "";
		FitsApplication.members.clear();
		FitsApplication.memberIsChangeId = null;
		FitsApplication.membersChanged = -1;
		System.gc();
		FitsApplication.members.clear();
		Intent intent = new Intent(SystenSet2Activity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Finishing removes this screen, so pressing back from login does not return here.
		finish();
	}

	/**
	 * 检查是否有新版本
	 */
	private void checkUpdate() {
		// The current version is fixed in the query string; the server decides whether a newer
		// build exists.
		String requestUrl = "http://appcon.example:8080/deadmine/Common/getAppStoreLink.do?version=1.6.16";
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				// Only this result code leads to the update prompt; any other code shows the
				// "already latest" dialog.
				if (result.getString("resultCode").equals("0000")) {
					downloadUrl = result.getJSONObject("infoMap").getString(
							"link");
					Log.e("tester",
							downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
					// The last path segment of the link becomes the file name, e.g. a link ending
					// in "/files/app-2.apk" gives "app-2.apk". instalApk later reuses it to find
					// the saved file.
					apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
					s = new SweetAlertDialog(SystenSet2Activity.this, SweetAlertDialog.NORMAL_TYPE);
					s.setTitleText(
									"有新版本："+ result.getJSONObject("infoMap").getString("version") + "， 是否更新？")
							.setConfirmText("更新")
							.showCancelButton(true)
							.setCancelText("取消")
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											// The download dialog is opened before this prompt is
											// dismissed.
											showDownloadDialog();
											s.dismiss();
										}
									}).show();

				} else {
					new SweetAlertDialog(SystenSet2Activity.this,SweetAlertDialog.WARNING_TYPE)
							.setTitleText("已经是最新版")
							.setConfirmText("确定").show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(SystenSet2Activity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		// Sent as a POST with the persisted cookie store, so stored session cookies go with the
		// request.
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		Log.e("tester", "starting download");
		sownloadDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("正在下载...")
				.setCancelText("取消更新")
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Only sets the flag; the download thread checks it after each written
						// chunk and leaves its loop, then dismisses this dialog itself.
						cancleUpdate = true;
					}
				});
		sownloadDialog.show();
		// The network read runs on a separate thread because Android rejects network I/O on the
		// main thread.
		downloadApk();
	}
	/**
	 * 下载apk
	 */
	private void downloadApk() {
		new downloadThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadThread extends Thread {
		@Override
		public void run() {
			try {
				Log.e("tester", "download start");
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获取存储卡的路径
					String sdPath = Environment.getExternalStorageDirectory() + "/";
					// The file goes in a "weizhi" folder under the external storage root.
					// instalApk rebuilds the same path from mSavePath and apkName.
					mSavePath = sdPath + "weizhi";

					URL url = new URL(downloadUrl);
                    // 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
                    // 获取文件大小
					int length = conn.getContentLength();
                    // 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only this last directory, since its parent is the storage
						// root.
						file.mkdir();
					}

					File apkFile = new File(mSavePath, apkName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
                    Log.e("tester", "downloading");
					// 写入到文件中
					do {
						// read returns -1 at end of stream, which takes the numread <= 0 branch,
						// posts DOWNLOAD_FINISH and leaves before writing. Otherwise, after 512000
						// of 1024000 bytes, progress is 0.5. DOWNLOADING is posted before progress
						// is updated, so the handler shows whatever value the field holds when it
						// runs.
						int numread = is.read(buf);
						count += numread;
						// 更新进度条
						handler.sendEmptyMessage(DOWNLOADING);
						progress = (float) count / length;
						Log.e("tester", "downloading: "+(progress*100)+"%");
						if (numread <= 0) {
							// 下载完成
							handler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancleUpdate);// 点击取消就停止下载.

					is.close();
					fos.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			sownloadDialog.dismiss();
		}
	};

	/**
	 * 下载完成后自己主动提示安装
	 */
	private void instalApk() {
		// 下载保存的apk文件
		File apkfile = new File(mSavePath, apkName);
		// Returns silently when no file was written, for example when external storage was not
		// mounted.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type hands the APK to the system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		SystenSet2Activity.this.startActivity(i);
	}

	/**
	 * 更新UI
	 */
	Handler handler = new Handler() {
		// "#.00" gives two decimals with no forced leading digit: progress 0.4567 shows as
		// "45.67", but 0.005 shows as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The handler is created in a field initializer on the main thread, so this case and
			// the dialog updates below run there.
			case CHECK_UPDATE:
				checkUpdate();
				break;
			case DOWNLOADING:
				// The download thread cannot touch views, so it reaches the dialog only through
				// these messages.
				sownloadDialog.getProgressHelper().setInstantProgress(progress);
				sownloadDialog.setTitleText("正在下载... " + df.format(progress*100)+"%");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				Log.e("tester", "download finish");
				instalApk();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 清除缓存
	 */
	public static void clearAllCache(Context context) {
		System.out.println("this is clear");
		// The internal cache is always cleared; the external cache only when storage is mounted.
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. The first
	 * failure returns false at once and leaves the remaining entries. On success the directory
	 * itself is deleted too, not just its contents.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}
}
