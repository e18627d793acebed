/*
 * Drives the login, registration, password and profile screens under Robolectric against a backend
 * held by the Stand rule. Each test seeds users there, fills views with type and click, then waits
 * on a toast or on the activity finishing before checking FitsApplication.mUser or the backend's
 * user records. Backend work completes asynchronously, so checks on its results go through
 * Stand.waitFor rather than asserting at once. typeCode reads the SMS code from System.out, so it
 * must wrap the click that requests the code.
 */
package com.android.ddweb.fits.login;

import static com.android.ddweb.fits.Stand.click;
import static com.android.ddweb.fits.Stand.text;
import static com.android.ddweb.fits.Stand.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.login.ForgetPassActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.activity.login.RegisterActivity;
import com.android.ddweb.fits.activity.login.ResetPassActivity;
import com.android.ddweb.fits.activity.login.UserInfoActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.backend.ShopApi;
import com.android.ddweb.fits.backend.UserApi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(FitsTestRunner.class)
public class LoginTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own Stand and backend.
	 */
	@Rule
	public Stand stand = new Stand();

	/**
	 * setup() runs the activity through its create, start and resume steps, so its views are ready
	 * to be typed into.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Polls rather than asserts, because the toast comes from an asynchronous reply; calling
	 * equals on the expected text also tolerates no toast yet.
	 */
	private static void waitToast(String text) {
		Stand.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks for a code on the register/forgotten-password form and types the one the stand-in printed. */
	private void typeCode(Activity form, String tel, String password) {
		type(form, R.id.mobile, tel, R.id.passwordinput, password, R.id.passwordinput2, password);
		// System.out is swapped for an autoflushing buffer only around the code request, and
		// restored in finally so a failed wait cannot leave the rest of the run captured.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			click(form, R.id.get_varcode);
			waitToast(form.getString(R.string.progressdialog_code_send));
		} finally {
			System.setOut(out);
		}
		// The code is exactly six digits after the phone number; if nothing matching was printed,
		// find returns false and the test fails here.
		Matcher code = Pattern.compile("SMS code for " + tel + ": (\\d{6})").matcher(console.toString());
		assertTrue(code.find());
		type(form, R.id.validatecode, code.group(1));
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		stand.backend.users().add("13800138000", "123456");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_btn_login);
		// Read without waiting, so the empty-field check must toast before any request is made.
		assertEquals(login.getString(R.string.tips_login1), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_editView_userName, "13800138000", R.id.login_editView_password, "654321");
		click(login, R.id.login_btn_login);
		waitToast("密码错误");

		UserApi.User user = stand.login("13800138000", "123456");
		assertEquals(String.valueOf(user.id), FitsApplication.mUser.userid);
		assertEquals(user.token, FitsApplication.mUser.token);
		// mUser.integraltotal is a string filled after login, hence the string conversion and the
		// wait.
		String points = String.valueOf(stand.backend.area(ShopApi.class).points(user));
		Stand.waitFor(() -> points.equals(FitsApplication.mUser.integraltotal));
	}

	@Test
	public void prefillsRememberedPhoneAndPassword() {
		stand.backend.users().add("13800138000", "123456");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_editView_userName, "13800138000", R.id.login_editView_password, "123456");
		((CheckBox) login.findViewById(R.id.remeber)).setChecked(true);
		click(login, R.id.login_btn_login);
		// Waiting for finish lets the remembered phone and password be stored before a second
		// LoginActivity reads them.
		Stand.waitFor(login::isFinishing);

		LoginActivity again = open(LoginActivity.class);
		assertEquals("13800138000", text(again, R.id.login_editView_userName));
		assertEquals("123456", text(again, R.id.login_editView_password));
		assertTrue(((CheckBox) again.findViewById(R.id.remeber)).isChecked());
	}

	@Test
	public void registersWithSmsCode() {
		RegisterActivity form = open(RegisterActivity.class);
		typeCode(form, "13900139000", "abc123");
		// Sending a code must disable the button so it cannot be requested again at once.
		assertTrue(!form.findViewById(R.id.get_varcode).isEnabled());
		String code = text(form, R.id.validatecode);
		// Appending 1 gives a seven-digit code, which must be rejected.
		type(form, R.id.validatecode, code + "1");
		((CheckBox) form.findViewById(R.id.trade_confirmToggleButton)).setChecked(true);
		click(form, R.id.login);
		waitToast("验证码错误");

		type(form, R.id.validatecode, code);
		click(form, R.id.login);
		Stand.waitFor(form::isFinishing);
		// A successful registration must go on to AddMemberActivity.
		assertEquals(AddMemberActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("abc123", stand.backend.users().byTel("13900139000").password);
		assertEquals(String.valueOf(stand.backend.users().byTel("13900139000").id), FitsApplication.mUser.userid);
	}

	@Test
	public void termsLinkOpensTheTermsPageInABrowser() throws Exception {
		RegisterActivity form = open(RegisterActivity.class);
		click(form, R.id.mzsm);
		// The started intent carries the VIEW intent in EXTRA_INTENT, as a chooser does.
		Intent view = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is fetched for real, so whatever serves it must answer with UTF-8 HTML
		// containing the heading.
		URLConnection page = new URL(view.getDataString()).openConnection();
		assertEquals("text/html; charset=utf-8", page.getContentType());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>用户协议</h1>"));
	}

	/** A 17x number (one that can register) gets its reset too. */
	@Test
	public void resetsForgottenPasswordThenLogsInWithIt() {
		stand.backend.users().add("17012345678", "123456");
		ForgetPassActivity form = open(ForgetPassActivity.class);
		typeCode(form, "17012345678", "654321");
		click(form, R.id.login);
		Stand.waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.forgetpass_success), ShadowToast.getTextOfLatestToast());
		// Succeeds only if the backend now holds the new password.
		stand.login("17012345678", "654321");
	}

	@Test
	public void changesPassword() {
		// The default login must use 123456, since that is typed below as the old password.
		UserApi.User user = stand.login();
		ResetPassActivity form = open(ResetPassActivity.class);
		type(form, R.id.old_password, "123456", R.id.new_password, "654321", R.id.new_password_confirm, "654321");
		click(form, R.id.submit_modify);
		Stand.waitFor(form::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The User returned by login is read back here after the change, so it must be the same
		// record the backend updates.
		assertEquals("654321", user.password);
	}

	@Test
	public void viewsAndEditsProfile() {
		UserApi.User user = stand.login();
		UserInfoActivity info = open(UserInfoActivity.class);
		// The form fills in after loading, so the phone field is awaited before typing over other
		// fields.
		Stand.waitFor(() -> user.tel.equals(text(info, R.id.mobileEdit)));
		type(info, R.id.userNameEdit, "张三", R.id.addressEdit, "中山路1号");
		((Spinner) info.findViewById(R.id.spinner4)).setSelection(1);
		click(info, R.id.birthText);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and is saved as 1990-5-6.
		date.updateDate(1990, 4, 6);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		click(info, R.id.areaEdit);
		// The first list picks the province and the second the city; the two positions must match
		// 广东 and 深圳 asserted below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(19);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// The save button is in the action bar's custom view, not in the activity layout.
		info.getActionBar().getCustomView().findViewById(R.id.rightbtn2).performClick();
		Stand.waitFor(info::isFinishing);
		assertEquals("张三 1 1990-5-6 广东 深圳 中山路1号",
				user.nickname + " " + user.sex + " " + user.birth + " " + user.province + " " + user.city + " " + user.address);

		UserInfoActivity again = open(UserInfoActivity.class);
		Stand.waitFor(() -> "张三".equals(text(again, R.id.userNameEdit)));
		// The area field shows province and city joined by |, and the spinner returns to the saved
		// sex 1.
		assertEquals("广东|深圳 1990-5-6 1", text(again, R.id.areaEdit) + " " + text(again, R.id.birthText) + " "
				+ ((Spinner) again.findViewById(R.id.spinner4)).getSelectedItemPosition());
	}

	@Test
	public void logsInWithAPasswordThatHasSigns() {
		// & separates fields in URL-encoded data, so this checks that such a password still signs
		// in.
		UserApi.User user = stand.login("13800138000", "abc&123");
		assertEquals(String.valueOf(user.id), FitsApplication.mUser.userid);
	}
}
