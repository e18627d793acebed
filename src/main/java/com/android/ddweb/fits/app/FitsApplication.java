/*
 * Holds process-wide state. onCreate records the single instance for getApplication, builds a
 * fixed pool of five worker threads, initialises ImageUtil and registers lifecycle callbacks.
 * Those callbacks track the resumed activity and drop destroyed activities from both this class's
 * list and ActivityUtil's list. Static fields carry the user, the members and change flags between
 * screens. Instance fields hold values that one screen sets and another reads through
 * getApplication, which returns null until onCreate has run.
 */
package com.android.ddweb.fits.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.common.ActivityUtil;
import com.android.ddweb.fits.bean.User;
import com.android.kstone.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The application: holds the signed-in user, the family members, the shared thread pool and the
 * values that screens hand to each other.
 */
public class FitsApplication extends Application {
	/**
	 * Starts as an empty User rather than null.
	 */
	public static User mUser = new User();
	/**
	 * Shared and unsynchronised; starts empty.
	 */
	public static List<Member> members = new ArrayList<Member>();
	public static String memberIsChangeId;
	public static int membersChanged;
	public static boolean clickedUpdate;
	/** The activity last resumed, kept by the lifecycle callbacks registered in onCreate. */
	public static Activity lastActivity;

	private static FitsApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();
	private ThreadPoolExecutor threadPool;
	private boolean existUpdate;
	private int position;
	/**
	 * Starts at 0, unlike the other boxed fields, which start as null.
	 */
	private Integer ischange = 0;
	private Integer goodid;
	private Integer orderid;
	private String url;
	private String image_url;
	private int shop_num;
	private Object id;
	private String shop_title;
	private JSONArray resultList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getApplication returns this object from here on.
		instance = this;
		// Five core and five maximum threads with an unbounded queue. Tasks beyond five wait in
		// the queue instead of creating more threads or being rejected. The 60-second keep-alive
		// applies only to threads above the core count, so with no such threads the idle ones stay
		// alive.
		threadPool = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		ImageUtil.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				lastActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Removing the destroyed activity from both lists stops them holding it, and stops
				// popAllActivityExceptOne and ActivityUtil.deleteAllActivity from finishing it
				// again.
				activityList.remove(activity);
				ActivityUtil.mAllActivityList.remove(activity);
				// Cleared only when the destroyed activity is still the last resumed one, so a
				// newer resumed activity is not lost.
				if (lastActivity == activity) {
					lastActivity = null;
				}
			}
		});
	}

	public static FitsApplication getApplication() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** Finishes every activity added with addActivity, except those of the given class. */
	public void popAllActivityExceptOne(Class<?> keep) {
		// The loop walks a copy because it removes from activityList; walking the list itself
		// would throw ConcurrentModificationException. The class is compared exactly, so an
		// activity of a subclass of keep is finished too.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass() != keep) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	public ThreadPoolExecutor getThreadPool() {
		return threadPool;
	}

	public void setExistUpdate(boolean existUpdate) {
		this.existUpdate = existUpdate;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the package lookup fails.
			return "";
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Integer getIschange() {
		return ischange;
	}

	public void setIschange(Integer ischange) {
		this.ischange = ischange;
	}

	public Integer getGoodid() {
		return goodid;
	}

	public void setGoodid(Integer goodid) {
		this.goodid = goodid;
	}

	public Integer getOrderid() {
		return orderid;
	}

	public void setOrderid(Integer orderid) {
		this.orderid = orderid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_url() {
		return image_url;
	}

	public int getShop_num() {
		return shop_num;
	}

	public Object getId() {
		return id;
	}

	public String getShop_title() {
		return shop_title;
	}

	public JSONArray getResultList() {
		return resultList;
	}
}
