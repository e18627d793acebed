/*
 * Checks a server for a newer app build, then downloads and installs it, all through one shared
 * instance. startUpdate runs CheckUpdateThread in the background, which tries up to twice to fetch
 * version info and posts the verdict to checkUpdateHandler. That handler shows an ask-to-update
 * dialog or a "latest version" toast. Accepting calls download, which checks the external storage
 * state and free space, then starts a DownloadTask that splits the file into byte ranges for
 * FileDownloadThread workers. The task polls the workers every second and posts to handler, which
 * updates an ongoing notification and launches the package installer when the download finishes.
 * Failures and killUpdate go through downloadErrorAlertHandler, which stops the download and
 * clears notifications.
 */
package com.android.kstone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.kstone.util.JSONParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every Handler here is built with the no-argument constructor, so each one binds to the Looper of
 * the thread that creates the instance. That thread also runs the dialogs, toasts and notification
 * updates.
 */
public class UpdateDialog {
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;

	private static UpdateDialog instance;

	/**
	 * The first call creates the instance, and that call's thread decides which Looper all the
	 * handlers use.
	 */
	public static UpdateDialog getInstance() {
		if (instance == null) {
			instance = new UpdateDialog();
		}
		return instance;
	}

	private static final String apkName ="swca.apk";
	
	public static final String URL="http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername=";
	
	/**
	 * Upper bound on getLatestVersionInfo calls per check; the loop breaks early once a call
	 * returns non-null.
	 */
	private static final int CHECK_UPDATE_TRY_TIMES = 2;

	
	/**
	 * Filled from the first element of the server's JSON data array. Fields keep their defaults (0
	 * or null) when the array is empty or parsing fails.
	 */
	private class VersionInfo {
		String details;
		int securityVersionId;
		int versionCode;
		String versionName;
		String versionDate;
	}

	private VersionInfo mVersionInfo;
	/**
	 * Set to true in DownloadTask's constructor and to false by closeDownLoad. It gates
	 * downLoadApk, the progress handler and the task's polling loop.
	 */
	private boolean isDownloading;
	protected Handler downloadErrorAlertHandler;

	Handler checkUpdateHandler;

	// 手机存储空间不足进程Handler
	Handler noEnoughSpaceAlertHandler;

	// 检测更新加载进度条
	private ProgressDialog checkUpdateProgressDialog;


	// 无法使用SD卡对话框Handler
	Handler noSDCardAlertHandler;

	Handler handler;

	/**
	 * Copied from each non-null VersionInfo passed to checkUpdate and exposed through
	 * getVersionDate.
	 */
	private static String versionDate = "";
	/**
	 * Rebuilt on every poll as the sum of the workers' downloaded sizes; handler divides it by
	 * fileSize to get the percent.
	 */
	private int downloadedSize = 0;

	/**
	 * Holds the optional progress bar weakly so the view can still be collected, prepares the
	 * notification objects, then starts the background check whose result arrives on
	 * checkUpdateHandler.
	 */
	public void startUpdate(ProgressBar progressBar) {

		referenceProgressBar = new WeakReference<ProgressBar>(progressBar);
		
		Application application = FitsApplication.getApplication();
		manager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(application.getPackageName(),
				R.layout.update_notification_downloading);
		pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
		startCheckUpadteProgress();
	}

	public void startUpdate() {
		startUpdate(null);
	}

	/**
	 * Acts only while a download runs. The message's arg1 defaults to 0, so the error handler
	 * stops everything and clears notifications without showing the failure toast.
	 */
	public void killUpdate() {
		if (isDownloading) {
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * After a check, this holds the value returned by getDownloadLength, which is the content
	 * length plus 3000. For example, a 5,000,000-byte package leaves 5,003,000, and download
	 * compares that number with free space. DownloadTask then resets it to the response's actual
	 * length.
	 */
	private int fileSize = 0;
	/**
	 * Number of parallel range workers each DownloadTask splits the file into.
	 */
	private final int downloadTN = 3;

	/**
	 * Serves startDownLoad's request on the constructing thread's Looper. It rebuilds the
	 * notification objects before calling download for the shared package name.
	 */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Application application = FitsApplication.getApplication();
			manager = (NotificationManager) application
					.getSystemService(Context.NOTIFICATION_SERVICE);
			view = new RemoteViews(application.getPackageName(),
					R.layout.update_notification_downloading);
			pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);

			notification.icon = R.mipmap.ic_launcher;
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			download("http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername="+apkName, apkName);

			super.handleMessage(msg);
		}

	};

	public void startDownLoad() {

		downLoadApk();

	}

	private void downLoadApk() {

		// Ignores requests while a download is already marked as running.
		if (!isDownloading) {
			downloadHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Starts as an empty reference, so get() returns null when startUpdate was given no bar.
	 */
	private WeakReference<ProgressBar> referenceProgressBar = new WeakReference<ProgressBar>(null);

	private UpdateDialog() {
		// msg.obj carries a Boolean from CheckUpdateThread. If it is true, the ask dialog is shown
		// only when createAskUpdateDialog finds a live activity. If it is false, the handler
		// reacts only to a manual check (clickedUpdate): it resets the flag, hides the bar and
		// shows the up-to-date toast.
		checkUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				closeCheckUpadteProgress();

				Boolean isNeedUpdate = (Boolean) msg.obj;
				if (isNeedUpdate) {
					AlertDialog dialog = createAskUpdateDialog();
					if (dialog != null) {
						dialog.show();
					}
				} else {
					if (FitsApplication.clickedUpdate) {
						FitsApplication.clickedUpdate = false;
						ProgressBar progressBar = referenceProgressBar.get();
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						Toast.makeText(FitsApplication.getApplication(), "您当前的版本就是最新版本，无需更新", Toast.LENGTH_SHORT).show();
					}
				}

				super.handleMessage(msg);
			}
		};

		// Posted by download when external storage isn't mounted. The dialog uses
		// FitsApplication.lastActivity as its context.
		noSDCardAlertHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				AlertDialog dialog = createNoSDCardDialog();
				dialog.show();
				super.handleMessage(msg);
			}
		};

		noEnoughSpaceAlertHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				AlertDialog dialog = createNoEnoughSpaceDialog();
				dialog.show();
				super.handleMessage(msg);
			}

		};
		
		// Receives the DownloadTask polls: msg.obj says whether all workers finished, and arg1 is
		// the task type. Only type 1, the type download uses, touches the notification or the
		// installer.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (isDownloading) {

					// The cast makes this a double division, so the ratio isn't truncated before
					// scaling. For example, 2,500,000 of 5,000,000 bytes gives 50.
					int percent = Double
							.valueOf((double) downloadedSize / fileSize * 100)
							.intValue();
					boolean isFinished = (Boolean) msg.obj;
					// 设置进度
					view.setProgressBar(R.id.pb, 100, percent, false);

					int downloadType = msg.arg1;
					if (downloadType == 1) {
						if (isFinished) {
							// The starter is the application context rather than an activity, so
							// FLAG_ACTIVITY_NEW_TASK is required. The saved file is opened with
							// the package-archive MIME type, and then the progress notification is
							// removed.
							Intent intent = new Intent(Intent.ACTION_VIEW)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(new File(
									filePath)),
									"application/vnd.android.package-archive");
							FitsApplication.getApplication().startActivity(
									intent);
							manager.cancelAll();
						} else {
							// Reposting under id 0 replaces the previous progress notification
							// rather than adding another.
							view.setTextViewText(R.id.tv, "当前进度:" + percent + "%");
							notification.contentView = view;
							notification.contentIntent = pIntent;
							manager.notify(0, notification);
						}
					}

					super.handleMessage(msg);
				}
			}
		};
		
		// arg1 carries the task type, and only type 1 shows the network-failure toast.
		downloadErrorAlertHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				int type = msg.arg1;
				closeDownLoad();
				manager.cancelAll();
				if (type == 1){
					Toast.makeText(FitsApplication.getApplication(), "下载更新失败，请确保您有可用的网络", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 下载文件线程
	 * 
	 * @ClassName: DownloadTask
	 * @Description: 下载文件线程
	 * 
	 */
	public class DownloadTask extends Thread {
		private int threadNum = 5;
		String urlStr;
		String fileName;
		private int blockSize;
		private int downloadSizeMore;
		String threadNo;

		private int type = 0;

		/**
		 * Marks the download as running at construction, before start, so downLoadApk refuses new
		 * requests from this point on.
		 */
		public DownloadTask(String urlStr, int threadNum, String fileName,
				int type) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.type = type;
			isDownloading = true;
		}

		@Override
		public void run() {

			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				HttpURLConnection conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				
				// A non-200 response is reported as a failure of this task's type, and no workers
				// are started.
				if (conn.getResponseCode() == 200) {
					fileSize = conn.getContentLength();
					// Example: 10,000,003 bytes over 3 workers gives blockSize 3,333,334 and a
					// remainder of 1.
					blockSize = fileSize / threadNum;
					downloadSizeMore = fileSize % threadNum;
				} else {
					Message msg = new Message();
					msg.arg1 = type;
					downloadErrorAlertHandler.sendMessage(msg);
					return;
				}

				// 创建File
				File file = new File(fileName);
				// Deletes any file already at the path before the workers are created.
				if (file.exists()) {
					file.delete();
				}
				// Registers this dialog with FileDownloadThread before any worker starts.
				FileDownloadThread.setUpdateDialog(UpdateDialog.this);
				// 启动线程下载
				for (int i = 0; i < threadNum; i++) {
					// Ranges are inclusive. Continuing the example, they are 0..3,333,333, then
					// 3,333,334..6,666,667, then 6,666,668..10,000,002; the last worker absorbs
					// the remainder byte.
					int startPos = i * blockSize;
					int endPos = (i + 1) * blockSize - 1;
					if (i == (threadNum - 1)) { // 最后一个线程下载文件余下来的所有字节
						endPos += downloadSizeMore;
					}
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							startPos, endPos);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}

				// 轮询各线程是否完成下载
				boolean isFinished = false;
				// The loop ends when every worker reports finished or when closeDownLoad clears
				// isDownloading. The last message sent when all are done carries isFinished true,
				// which triggers the install.
				while (!isFinished && isDownloading) {
					// 重新累计已下载的总长度
					downloadedSize = 0;
					isFinished = true;
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							isFinished = false;
						}
					}

					Message msg = new Message();
					msg.obj = isFinished;
					msg.arg1 = type;
					handler.sendMessage(msg);
					// Polls once per second, and the progress message goes out before each sleep.
					this.sleep(1000);
				}
			} catch (Exception e) {
				// Any exception, including a malformed URL, a timeout or an interrupted sleep, is
				// reported as a download failure of this task's type.
				Message msg = new Message();
				msg.arg1 = type;
				downloadErrorAlertHandler.sendMessage(msg);

			}
		}
	}

	private String filePath;

	/**
	 * Returns null when there is no live top activity, so callers must check the result. Before
	 * building, it marks an update as existing and stores the server's version code. Automatic
	 * checks show only the server details; manual checks show the version name as well, hide the
	 * progress bar, and reset clickedUpdate if the user declines.
	 */
	public AlertDialog createAskUpdateDialog() {
		AlertDialog dialog = null;
		Activity topActivity = FitsApplication.lastActivity;

		if (topActivity != null && !topActivity.isFinishing()) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(topActivity);
			FitsApplication.getApplication().setExistUpdate(true);
			saveVersionCode(topActivity, mVersionInfo.versionCode);
			if (!FitsApplication.clickedUpdate) {
				alertDialogBuilder.setTitle("自动更新");
				alertDialogBuilder.setMessage(mVersionInfo.details);
				alertDialogBuilder.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								notification.icon = R.mipmap.ic_launcher;
								notification.flags = Notification.FLAG_ONGOING_EVENT;
								download("http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername="+apkName,
										apkName);
							}
						});
				alertDialogBuilder.setNegativeButton("不，谢谢",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
			} else {
				alertDialogBuilder.setTitle("检测更新");
				alertDialogBuilder.setMessage("发现新版本:V"
						+ mVersionInfo.versionName + " \n" + mVersionInfo.details
						+ " \n" + "是否更新？");
				alertDialogBuilder.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								notification.icon = R.mipmap.ic_launcher;
								notification.flags = Notification.FLAG_ONGOING_EVENT;
								download("http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername="+apkName,
										"swca.apk");
							}
						});

				ProgressBar progressBar = referenceProgressBar.get();
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);

				}

				alertDialogBuilder.setNegativeButton("不，谢谢",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								FitsApplication.clickedUpdate = false;
							}
						});
			}

			dialog = alertDialogBuilder.create();
		}

		return dialog;

	}

	/**
	 * 记忆当前版本号
	 * 
	 * @Title: saveVersionCode
	 * @Description: 记忆当前版本号
	 * @param activity
	 * @param num
	 */
	private void saveVersionCode(Activity activity, int num) {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously on the calling thread.
		SharedPreferences sp = activity.getSharedPreferences("user_guide", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("VersionCode", num);
		editor.commit();
	}

	/**
	 * 创建无SD卡使用的对话框
	 * 
	 * @Title: createNoSDCardDialog
	 * @Description: 创建无SD卡使用的对话框
	 * @return
	 */
	private AlertDialog createNoSDCardDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FitsApplication.lastActivity);
		alertDialogBuilder.setTitle("没有可用的SD卡");
		alertDialogBuilder.setMessage("需要SD卡来存储更新安装包");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		return alertDialogBuilder.create();
	}

	/**
	 * 获取更新信息
	 * 
	 * @Title: getLatestVersionInfo
	 * @Description: 获取更新信息
	 * @return
	 */
	private VersionInfo getLatestVersionInfo() {
		// Sends the installed version name, with one-second connect and socket timeouts. Any
		// network or I/O exception returns null. An empty body, a PARSE_ERROR code or an empty
		// array still returns a VersionInfo with versionCode 0, so checkUpdate sees no newer
		// build.
		String url = "http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername="+ FitsApplication.getApplication().getVersionName();
		HttpGet httpGet = new HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
		// 设置socket超时
		HttpConnectionParams.setSoTimeout(httpParameters, 1000);
		try {
			// 执行请求
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// Routes the request through the proxy Connector supplies, when it supplies one.
			HttpHost proxy = Connector.getProxy();
			if (proxy != null) {
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			HttpResponse response = httpClient.execute(httpGet);
			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			Log.e("Update", "send update http response:" + response.getStatusLine().getStatusCode() + ">>>" + sb.toString());

			VersionInfo versionInfo = new VersionInfo();
			if (sb != null) {
				String resultStr = sb.toString();
				if (resultStr != null && resultStr.length() > 0) {
					if (JSONParser.parseJSONCode(resultStr) != JSONParser.PARSE_ERROR) {
						JSONArray versionArr;
						try {
							versionArr = JSONParser.parseJSONData(resultStr);
							if (versionArr != null) {
								if (versionArr.length() > 0) {
									versionInfo.versionCode = versionArr.getJSONObject(0).getInt("verid");
									versionInfo.versionDate = versionArr.getJSONObject(0).getString("createtime");
									versionInfo.versionName = versionArr.getJSONObject(0).getString("vername");
									versionInfo.details = versionArr.getJSONObject(0).getString("verinfo");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			} else {
				return null;
			}

			return versionInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getVersionDate() {
		return versionDate;
	}

	/**
	 * 获取下载文件长度
	 * 
	 * @Title: getDownloadLength
	 * @Description: 获取下载文件长度，失败时返回-1
	 * @param urlStr
	 * @return
	 */
	private int getDownloadLength(String urlStr) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);

			// On HTTP 200, stores the raw length in fileSize and returns it plus a 3000-byte
			// margin. Anything else, including exceptions, returns -1.
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
				return fileSize + 3000;
			}

		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * 检测更新子线程
	 * 
	 * @ClassName: CheckUpdateThread
	 * @Description: 检测更新子线程
	 * 
	 */
	class CheckUpdateThread implements Runnable {
		private Handler handler;

		public CheckUpdateThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Each attempt is followed by a 1.5 s sleep, even a successful one; the next iteration
			// then sees a non-null result and breaks.
			VersionInfo v = null;
			for (int i = 0; i < CHECK_UPDATE_TRY_TIMES; i++) {
				if (v == null) {
					v = getLatestVersionInfo();
					try {
						Thread.sleep(1500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
			// mVersionInfo is set before the message is sent because checkUpdateHandler reads it
			// through createAskUpdateDialog when the verdict is true.
			mVersionInfo = v;
			boolean isNeedUpdate = checkUpdate(v);
			FitsApplication.getApplication().setExistUpdate(isNeedUpdate);
			Message msg = new Message();
			msg.obj = isNeedUpdate;
			handler.sendMessage(msg);

		}
	}

	private void startCheckUpadteProgress() {
		new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
	}

	private void closeCheckUpadteProgress() {
		if (checkUpdateProgressDialog != null
				&& checkUpdateProgressDialog.isShowing()) {
			checkUpdateProgressDialog.cancel();
		}
	}

	/**
	 * Synchronous single attempt that does network I/O on the caller's thread, so it cannot run on
	 * Android's main thread.
	 */
	public boolean softIsNeedUpdate() {
		mVersionInfo = getLatestVersionInfo();
		return checkUpdate(mVersionInfo);
	}

	/**
	 * 检测更新
	 * 
	 * @Title: checkUpdate
	 * @Description: 获取最新的版本信息
	 * @return true:需要更新 false:无需更新
	 */
	private boolean checkUpdate(VersionInfo v) {

		// 当前版本
		int curVersion = 0;
		// An update is needed only when the server's code exceeds the installed versionCode and
		// the length probe returns a positive size. For example, installed 15, server 16 and a 200
		// response give true. A null v leaves latestVersion at 0, so the result is false.
		boolean isNeedUpdate = false;
		try {
			PackageInfo packageInfo = FitsApplication.getApplication().getPackageManager().getPackageInfo(FitsApplication.getApplication().getPackageName(), 0);
			curVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 最新版本
		int latestVersion = 0;
		if (v != null) {
			latestVersion = v.versionCode;
			versionDate = v.versionDate;
		}

		if (latestVersion > curVersion) {
			fileSize = getDownloadLength("http://appcon.example:8080/deadmine//qsjy/other/versionlist.do?vertype=a&vername="+apkName);
			if (fileSize > 0) {
				isNeedUpdate = true;
			}
		}

		return isNeedUpdate;
	}

	/**
	 * 检测SD卡相关状态
	 * 
	 * @Title: checkSDCard
	 * @Description: 检测SD卡相关状态
	 * @return
	 */
	private boolean checkSDCard() {

		// Only the MEDIA_MOUNTED state counts as usable storage.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		return true;
	}

	/**
	 * 获取SD卡可用容量
	 * 
	 * @Title: getSDCardCapacity
	 * @Description: 获取SD卡可用容量
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private long getSDCardCapacity() {
		// Returns free bytes minus four blocks. For example, 4096-byte blocks with 1000 available
		// give (1000 - 4) * 4096 = 4,079,616.
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());
		long blocSize = statFs.getBlockSize();
		long aBlocks = statFs.getAvailableBlocks();
		// 预留4个块不计入可用空间
		long available = (aBlocks - 4) * blocSize;
		return available;
	}

	/**
	 * 创建储存空间已满提示框
	 * 
	 * @Title: createNoEnoughSpaceDialog
	 * @Description: 创建储存空间已满提示框
	 * @return
	 */
	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FitsApplication.lastActivity);
		alertDialogBuilder.setTitle("SD卡可用空间不足");
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * 下载文件
	 * 
	 * @Title: download
	 * @Description: 下载文件
	 * @param url
	 * @param fileName
	 */
	private void download(String url, String fileName) {
		// Uses the fileSize from the last check to test free space, and raises the storage dialogs
		// through their handlers.
		if (checkSDCard()) { // SD卡可用
			// 判断SD卡可用空间是不是足够存储文件
			if (fileSize > getSDCardCapacity()) {
				noEnoughSpaceAlertHandler.sendEmptyMessage(0);
			} else {
				String dowloadDir = Environment.getExternalStorageDirectory()
						+ "/eastmoney/";
				File file = new File(dowloadDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// filePath is kept in the field so handler can pass the same file to the installer
				// when the download finishes.
				filePath = dowloadDir + fileName;
				// Type 1 enables notification progress, the install step and the failure toast.
				new DownloadTask(url, downloadTN, filePath, 1).start();
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}

	}

	public void closeDownLoad() {
		// Clearing the flag ends DownloadTask's polling loop at its next check and makes handler
		// ignore later progress messages.
		isDownloading = false;
		FileDownloadThread.close();
	}

	public boolean isDownloading() {
		return isDownloading;
	}

}
