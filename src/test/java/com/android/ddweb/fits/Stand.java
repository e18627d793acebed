package com.android.ddweb.fits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.Backend;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.bean.User;
import com.android.ddweb.fits.common.ActivityUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** Test helpers: the backend stand-in as a rule, logging in through the app, and waiting for its HTTP answers. */
public class Stand extends ExternalResource {
	/**
	 * Public so tests can seed and inspect the backend's data areas.
	 */
	public Backend backend;

	@Override
	protected void before() throws Exception {
		// One JVM starts the app for every test: each begins signed out, with no members and no activities.
		FitsApplication.mUser = new User();
		// The app keeps these in statics that outlive a test. Resetting them keeps members, change
		// flags and open activities from leaking into the next test.
		FitsApplication.members = new ArrayList<Member>();
		FitsApplication.memberIsChangeId = null;
		FitsApplication.membersChanged = 0;
		FitsApplication.clickedUpdate = false;
		FitsApplication.lastActivity = null;
		ActivityUtil.mAllActivityList.clear();
		// Started after the reset, so the app's first requests in a test already find the backend
		// running.
		backend = new Backend().start();
	}

	@Override
	protected void after() {
		backend.stop();
	}

	/** {@link #login(String, String)} with the stand-in's first account. */
	public UserApi.User login() {
		return login("13800138000", "123456");
	}

	/**
	 * Opens the login screen (the app's launcher), types tel and password (an account the stand-in
	 * makes when it has none for tel), taps login and waits until the app opened MainActivity.
	 */
	public UserApi.User login(String tel, String password) {
		// An existing account keeps its stored password, so the password typed must match that
		// one.
		UserApi.User user = backend.users().byTel(tel);
		if (user == null) {
			user = backend.users().add(tel, password);
		}
		// LoginActivity is built directly; nothing is started through an intent.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_editView_userName)).setText(tel);
		((EditText) activity.findViewById(R.id.login_editView_password)).setText(password);
		activity.findViewById(R.id.login_btn_login).performClick();
		// The login screen finishes only after the backend's answer has been handled on the main
		// looper.
		waitFor(activity::isFinishing);
		// getNextStartedActivity also removes the intent from the queue, so later checks do not
		// see it again.
		Intent home = shadowOf(activity).getNextStartedActivity();
		Assert.assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		return user;
	}

	/** Types the texts into the views of the ids, in pairs. */
	public static void type(Activity activity, Object... idsAndTexts) {
		// Arguments alternate an Integer id and a String text. An odd count throws
		// ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Runs the main looper until the condition holds (answers arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds of wall-clock time from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the main-looper work that falls due within the next 50 ms, including answers
			// posted from other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a result arriving in the last pass
			// still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A real sleep gives the backend and HTTP threads time to respond before the next
				// pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
