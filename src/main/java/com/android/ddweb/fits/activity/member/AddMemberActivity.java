/*
 * Collects the member form and checks the nickname, birth date, height and weight. It then builds
 * either the add or the update request URL and posts it while a progress dialog shows. Disease
 * picks come back from DiseaseActivity and build up as parallel id and name lists. A picked
 * gallery image is uploaded through HttpMultipartPost, which reports the stored path to
 * uploadCallback. A successful save sets the static change flags other screens read, then hands
 * off to login, returns a result, or opens the main screen.
 */
package com.android.ddweb.fits.activity.member;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Addmember;
import com.android.ddweb.fits.fragment.custom.CircleImageView;
import com.android.ddweb.fits.fragment.custom.ImageLoader;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectTimePopupWindow;
import com.android.ddweb.fits.fragment.custom.upload.HttpMultipartPost;
import com.android.ddweb.fits.fragment.custom.view.BloodTypePopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.network.req.ReqPackageUploadImage;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a family member (extra "type" 1) or edits one (type 2, the member's fields as String
 * extras, or as the Parcelable "Addmember" when "Addlist" is 1): nickname, sex, birth date,
 * height, weight, blood type, city, diseases (DiseaseActivity type 3) and head image. After an add
 * the result carries add_result 1, and a first member opens a new main screen (its member tab sets
 * up its pages only when created); after registration ("thisbiaoji" 1) it opens the login screen
 * with the new account's phone and password instead.
 */
public class AddMemberActivity extends ThreadBaseActivity {
	/** 1 after a member was added or edited; screens that show members reload on it. */
	public static int doResult = -1;

	/**
	 * Request codes that let onActivityResult tell the gallery pick from the disease pick.
	 */
	private static final int REQUEST_IMAGE = 1;
	private static final int REQUEST_SICK = 101;
	/**
	 * Prefix joined to a stored head image path to display it.
	 */
	private static final String IMAGE_HOST = "http://appcon.example:8080/deadmine/";

	/**
	 * 1 adds and 2 edits; only 2 is tested, so any other value takes the add path.
	 */
	private int type;
	private String id;
	/**
	 * Stored path of the head image, not a full URL; null when there is none, and passed as is to
	 * the request.
	 */
	private String headimgurl;
	/**
	 * Kept in step: index i of sicknames names the id at index i of sickids. Both start empty even
	 * when editing, so an edit sends null for diseases unless new ones are picked here.
	 */
	private final List<String> sickids = new ArrayList<String>();
	private final List<String> sicknames = new ArrayList<String>();

	private CircleImageView headImage;
	private EditText nicknameEdit, heightEdit, weightEdit, cityEdit;
	private RadioGroup sexGroup;
	private TextView birthText, bloodTypeText, sickText;
	private ImageLoader imageLoader;
	private SelectTimePopupWindow timePopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 1, so an intent without "type" opens in add mode.
		type = intent.getIntExtra("type", 1);
		initCustomStringSpinnerActionBar(type == 2 ? "编辑成员" : "添加成员", true, "保存");
		setContentView(R.layout.activity_add_member);
		imageLoader = new ImageLoader(getApplicationContext());

		headImage = (CircleImageView) findViewById(R.id.headImage);
		nicknameEdit = (EditText) findViewById(R.id.nicknameEdit);
		sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
		birthText = (TextView) findViewById(R.id.birthText);
		heightEdit = (EditText) findViewById(R.id.heightEdit);
		weightEdit = (EditText) findViewById(R.id.weightEdit);
		bloodTypeText = (TextView) findViewById(R.id.bloodTypeText);
		cityEdit = (EditText) findViewById(R.id.cityEdit);
		sickText = (TextView) findViewById(R.id.sickText);

		if (type == 2) {
			// The Parcelable member is used only when "Addlist" is 1; otherwise every field falls
			// back to its own String extra.
			Addmember member = intent.getIntExtra("Addlist", 0) == 1
					? (Addmember) intent.getParcelableExtra("Addmember") : null;
			id = member != null ? member.getId() : intent.getStringExtra("id");
			nicknameEdit.setText(member != null ? member.getNickname() : intent.getStringExtra("nickname"));
			String sex = member != null ? member.getSex() : intent.getStringExtra("sex");
			// "1" selects female; any other value, null included, selects male.
			sexGroup.check("1".equals(sex) ? R.id.sexFemale : R.id.sexMale);
			birthText.setText(member != null ? member.getBirth() : intent.getStringExtra("birth"));
			heightEdit.setText(member != null ? member.getHeight() : intent.getStringExtra("height"));
			weightEdit.setText(member != null ? member.getWeight() : intent.getStringExtra("weight"));
			bloodTypeText.setText(member != null ? member.getBloodType() : intent.getStringExtra("bloodType"));
			cityEdit.setText(member != null ? member.getCity() : intent.getStringExtra("city"));
			sickText.setText(member != null ? member.getSickname() : intent.getStringExtra("sickname"));
			headimgurl = member != null ? member.getHeadimgurl() : intent.getStringExtra("headimgurl");
			// A literal "null" string counts as no image, and headimgurl is cleared so null is
			// passed on save.
			if (!TextUtils.isEmpty(headimgurl) && !"null".equals(headimgurl)) {
				imageLoader.displayImage(IMAGE_HOST + headimgurl, headImage);
			} else {
				headimgurl = null;
			}
		} else {
			// the birth date is set when the member is added; updateMemberInfo does not send it
			birthText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is rebuilt on each tap. Its ok button carries the chosen date as
					// its tag, and any button press closes the popup.
					timePopupWindow = new SelectTimePopupWindow(AddMemberActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View button) {
							if (button.getId() == R.id.ok) {
								birthText.setText((String) button.getTag());
							}
							timePopupWindow.dismiss();
						}
					});
					timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			});
		}

		bloodTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BloodTypePopupWindow(AddMemberActivity.this, bloodTypeText).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		sickText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sick = new Intent(AddMemberActivity.this, DiseaseActivity.class);
				sick.putExtra("type", 3);
				startActivityForResult(sick, REQUEST_SICK);
			}
		});
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early when no data came back, which covers a cancelled pick.
		if (data == null) {
			return;
		}
		// DiseaseActivity reports a pick with result code 10, not RESULT_OK.
		if (requestCode == REQUEST_SICK && resultCode == 10) {
			String sickid = data.getStringExtra("commonid");
			// A disease already chosen is ignored. Picking ids 3, 5 and 3 keeps 3 and 5, and the
			// text shows their two names separated by a space.
			if (!sickids.contains(sickid)) {
				sickids.add(sickid);
				sicknames.add(data.getStringExtra("commonname"));
				sickText.setText(TextUtils.join(" ", sicknames));
			}
		} else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data.getData() != null) {
			// Uploads the picked file at once; the head image changes only when uploadCallback
			// receives the path.
			new HttpMultipartPost(ReqPackageUploadImage.uploadHeadImage(), new File(imagePath(data.getData())), this)
					.execute();
		}
	}

	/** The file of a picked image. */
	private String imagePath(Uri uri) {
		// Asks the media store for the DATA column, which holds the file path. If the query gives
		// no cursor or no row, the URI's own path is used instead.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			// Closing in finally releases the cursor whichever branch returns.
			cursor.close();
		}
	}

	/** Called by HttpMultipartPost with the uploaded head image's path, or null when it failed. */
	public void uploadCallback(String url) {
		if (url == null) {
			toast(R.string.tips_connection_error);
			return;
		}
		headimgurl = url;
		// The uploaded path replaces the old one and is what the save request sends.
		imageLoader.displayImage(IMAGE_HOST + url, headImage);
	}

	@Override
	protected void rightEvent(View v) {
		String nickname = nicknameEdit.getText().toString().trim();
		String birth = birthText.getText().toString().trim();
		String height = heightEdit.getText().toString().trim();
		String weight = weightEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			toast("请输入昵称");
			return;
		}
		if (TextUtils.isEmpty(birth)) {
			toast("请选择出生日期");
			return;
		}
		if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
			toast("请输入身高和体重");
			return;
		}
		// Female is sent as "1" and male as "0", matching how onCreate reads sex.
		String sex = sexGroup.getCheckedRadioButtonId() == R.id.sexFemale ? "1" : "0";
		// Ids are joined with commas, so 3 and 5 give "3,5"; with no picks, null is sent.
		String sick = sickids.isEmpty() ? null : TextUtils.join(",", sickids);
		String url;
		if (type == 2) {
			// The update request carries no user id. Birth, sex, weight, height and the head path
			// go into it unencoded.
			url = ReqPackageMember.updateMemberInfo(id, encode(nickname), birth, sex, weight, height, headimgurl, sick,
					encode(bloodTypeText.getText().toString()), encode(cityEdit.getText().toString()));
		} else {
			// The add request is tied to the logged-in user and passes the encoded nickname twice.
			url = ReqPackageMember.addMember(FitsApplication.mUser.userid, encode(nickname), sex, birth,
					encode(nickname), weight, height, headimgurl, sick, encode(bloodTypeText.getText().toString()),
					encode(cityEdit.getText().toString()));
		}
		// Kept in mProgressDialog so that hideProgressDialog can dismiss it from either callback.
		mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);
		AsyncHttpClient client = new FasyncHttpClient().getAsyncHttpClient();
		client.setCookieStore(new PersistentCookieStore(this));
		client.post(url, new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				// On PARSE_ERROR the server message is toasted and the screen stays open for
				// another try.
				if (JSONParser.parseJSONCode(content) == JSONParser.PARSE_ERROR) {
					toast(JSONParser.parseJSONMessage(content));
					return;
				}
				toast(JSONParser.parseJSONSuccMessage(content));
				// These flags are set before any navigation, so the screens that follow see the
				// change.
				doResult = 1;
				FitsApplication.membersChanged = 1;
				FitsApplication.getApplication().setIschange(1);
				Intent intent = getIntent();
				// The registration hand-off takes priority over both the edit result and the add
				// result.
				if (intent.getIntExtra("thisbiaoji", -1) == 1) {
					Intent login = new Intent(AddMemberActivity.this, LoginActivity.class);
					login.putExtra("thisbiaoji", 1);
					login.putExtra("Registertel", intent.getStringExtra("Registertel"));
					login.putExtra("Registerpassword", intent.getStringExtra("Registerpassword"));
					startActivity(login);
				} else if (type == 2) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("add_result", 1));
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing main screen
					// in the task.
					if (FitsApplication.members.isEmpty()) {
						startActivity(new Intent(AddMemberActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				toast(R.string.tips_connection_error);
				Log.e("TAG", String.valueOf(content));
			}
		});
	}

	/** A text for the query string, or null when it is empty. */
	private static String encode(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// UTF-8 form encoding turns a space into "+". UTF-8 is always supported, so the
			// checked exception is rethrown unchecked.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
