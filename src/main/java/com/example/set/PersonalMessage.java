/*
 * Shows the signed-in user's nickname, account, time and avatar from the "user_info" preferences
 * and lets the user replace the avatar. Tapping the avatar opens a popup that offers the camera or
 * the gallery. Each choice returns through onActivityResult, which finds the image file, uploads
 * it with UploadImg on a new thread, and then runs ChangeImageTask with the upload reply stored in
 * uploadimg. When ChangeImageTask gets a tmp_state of "1", it shows the picture from picturePath
 * and saves its file URI as "a_logo". The other rows open ChangeName, ChangePassword or
 * PermissManager and close this screen.
 */
package com.example.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.FileUtils;
import com.example.util.GetUtils;
import com.example.util.UploadImg;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PersonalMessage extends BaseActivity implements View.OnClickListener {
	LinearLayout linear_members;
	LinearLayout linear_returns;
	LinearLayout linesr_changePasswors;

	TextView tv_nickname;
	TextView tv_username;
	TextView tv_time;
	ImageView imge_head;

	/**
	 * Decoded camera photo; it is set only on the camera path.
	 */
	Bitmap bitmap;

	String uid;
	String logo;
	/**
	 * The yyyyMMddHHmmss stamp last written by date(); it names the saved copy and is sent with
	 * the upload.
	 */
	String time;
	/**
	 * Local path of the chosen image; ChangeImageTask reads it after the upload finishes.
	 */
	String picturePath;
	/**
	 * Upload reply, written on the worker thread and read by ChangeImageTask.
	 */
	String uploadimg = "";
	/**
	 * The request codes 1 here and 200 below keep camera and gallery results apart in
	 * onActivityResult.
	 */
	public static final int TAKE_PICTURE = 1;
	private PopupWindow pop = null;
	private Button btn_camera;
	private Button btn_picture;
	private View btn_cancel;

	private int RESULT_LOAD_IMAGE = 200;

	Intent intent;

	String nickname;
	String username;
	String personTime;
	String name;
	String imagePath;
	String telephone;
	String tmp_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.personal_message);
		idView();

	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences("user_info",
				MODE_PRIVATE);
		logo = preferences.getString("a_logo", "");
		uid = preferences.getString("user", "");
		System.out.println("");
		telephone = preferences.getString("username", "");
		name = preferences.getString("nickname", "");
		personTime = preferences.getString("personTime", "");

		imge_head = (ImageView) findViewById(R.id.img_logo);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_time = (TextView) findViewById(R.id.tv_time);

		linear_members = (LinearLayout) findViewById(R.id.linear_members);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areMag);
		linesr_changePasswors = (LinearLayout) findViewById(R.id.linear_changePassword);

		imge_head.setOnClickListener(this);
		linear_members.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		linesr_changePasswors.setOnClickListener(this);

		tv_nickname.setText(name);
		tv_username.setText("注册帐号  " + telephone);
		tv_time.setText(personTime);
		if (logo.equals("")) {
			imge_head.setBackgroundResource(R.drawable.logohead);
		} else {
			ImageLoader.getInstance().displayImage(logo, imge_head);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_logo:
			windows();
			break;
		case R.id.linear_members:
			intent.setClass(PersonalMessage.this, ChangeName.class);
			startActivity(intent);
			finish();
			break;
		case R.id.returns_areMag:
			intent.setClass(PersonalMessage.this, PermissManager.class);
			startActivity(intent);
			finish();
			break;
		case R.id.linear_changePassword:
			intent.setClass(PersonalMessage.this, ChangePassword.class);
			startActivity(intent);
			finish();

		default:
			break;
		}
	}

	/**
	 * Builds a new popup on every avatar tap; the empty BitmapDrawable background together with
	 * outside-touchable lets a touch outside the popup close it.
	 */
	private void windows() {
		pop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow,
				null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The buttons are looked up after showing, which works because the view is already
		// inflated.
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_picture = (Button) view.findViewById(R.id.btn_piture);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

				// 实例化SD卡路径和图片路径名称
				getCamera();

			}
		});

		btn_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/**
	 * Asks the camera app to write the photo to temporary.jpg in the directory from
	 * FileUtils.creatDir; onActivityResult reads it back through FileUtils.SDPATH, so the photo is
	 * only found if both name the same folder.
	 */
	private void getCamera() {
		File file = new File(FileUtils.creatDir(), "temporary.jpg");
		Uri uri = Uri.fromFile(file);
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs only when the result is RESULT_OK; a cancelled capture leaves the avatar unchanged.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			bitmap = BitmapFactory
					.decodeFile(FileUtils.SDPATH + "/temporary.jpg");
			date();

			if (bitmap != null) {
				FileUtils.saveBitmap(bitmap, time);
				// picturePath is pointed at the saved copy, so ChangeImageTask shows that file
				// after the upload.
				imagePath = FileUtils.SDPATH + time + ".jpg";
				picturePath = imagePath;
				System.out.println("imagePath............." + imagePath);
			}
			// The upload runs off the main thread, and ChangeImageTask is started from this worker
			// thread once uploadSubmit returns.
			new Thread() {
				public void run() {

					try {
						File file = new File(imagePath);
						// date() runs again here, so the stamp sent with the upload can differ
						// from the one in the file name.
						date();
						System.out.println("time,,,,,,,,,," + time);

						uploadimg = UploadImg.uploadSubmit(
								"http://img.service.example/wyios_img.php?pt=1&uid=" + uid,
								file, uid, time);

						new ChangeImageTask().execute();

						System.out.println(uploadimg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}

		// Reads the MediaStore DATA column of the picked URI to turn it into a file path for the
		// upload.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
			System.out.println("picturePath........" + picturePath);
			new Thread() {
				public void run() {

					try {
						File file = new File(picturePath);
						date();
						System.out.println("time,,,,,,,,,," + time);

						uploadimg = UploadImg.uploadSubmit(
								"http://img.service.example/wyios_img.php?pt=1&uid=" + uid,
								file, uid, time);

						new ChangeImageTask().execute();

						System.out.println(uploadimg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	/**
	 * Formats the current time as a 14-digit yyyyMMddHHmmss string into the shared time field;
	 * both upload paths call it.
	 */
	private void date() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		time = df.format(date);
		System.out.println(time);
	}

	/**
	 * Sends uid and the upload reply to the change-image URL, then updates the avatar according to
	 * the reply's tmp_state.
	 */
	class ChangeImageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("uploadimg/////////////" + uploadimg);
			return GetUtils.getAsynResult(UrlPath.getChangeImage(uid,
					uploadimg));
		}

		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);
			System.out.println("rellllllllll-------" + re);
			// A null or empty reply shows the network-error toast; any tmp_state other than "1"
			// leaves the avatar and preferences unchanged without a message.
			if (re != null && !re.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(re);
					tmp_state = jsonObject.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the avatar view and the "a_logo" preference are set from picturePath.
				if ("1".equals(tmp_state)) {
					imge_head.setImageBitmap(bitmap);
					ImageLoader.getInstance().displayImage(
							"file://" + picturePath, imge_head);
					SharedPreferences preferences = getSharedPreferences(
							"user_info", MODE_PRIVATE);
					// commit writes synchronously, so the next idView read sees the new "a_logo".
					preferences.edit()
							.putString("a_logo", "file://" + picturePath)
							.commit();
				}
			} else {
				Toast toast = Toast
						.makeText(PersonalMessage.this, "访问网络异常",
								Toast.LENGTH_LONG);
				toast.show();
			}

		}

	}

}
