/*
 * Collects identity-verification data: a document type chosen in IdCardType, a typed real name,
 * and three photos, each taken with the camera or picked from the gallery. Tapping a frame records
 * its slot in pictureIndex and opens a chooser popup. When the photo returns, onActivityResult
 * uses that index to fill the matching preview. It then uploads the file on its own thread, with
 * mhandle showing and hiding the shared loading dialog. Submit URL-encodes the text, requires
 * every field and upload result to be non-empty, and then picks one of two tasks from the
 * "secondReg" preference; both tasks send the user to WaitAdmit or CreateAreaActivity depending on
 * is_audit.
 */
package com.example.weizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.DialogUtils;
import com.example.util.FileUtils;
import com.example.util.GetUtils;
import com.example.util.UploadImg;
import com.example.util.UrlPath;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class PeopleFragment extends Fragment implements View.OnClickListener {
	View peopleLayout;
	LinearLayout linear_types;
	TextView tv_type;
	EditText edt_realName;
	ImageView img1, img2, img3, img;
	TextView text1, text2, text3;
	Button btn_camera, btn_picture, btn_cancel, btn_commit;
	FrameLayout frame1, frame2, frame3;
	private LinearLayout lin_popup;
	// 选择图片的条目窗口
	private PopupWindow pop = null;

	Context context;
	Intent intent;
	RelativeLayout parent;
	/**
	 * An empty string means no upload result yet; the submit check requires all three to be
	 * non-empty, and each upload thread replaces the value with whatever uploadSubmit returns.
	 */
	String uploadimg1 = "";
	String uploadimg2 = "";
	String uploadimg3 = "";
	String is_audit;// 审核状态
	// 存储保存在sp中的用户id号
	String uid;
	/**
	 * imagePath is set by bitmap() on the main thread and read by the camera upload threads when
	 * they start.
	 */
	String idCardType, realName, imagePath;

	/**
	 * The same request code serves the camera and the IdCardType picker; onActivityResult tells
	 * them apart by result code, 2 for a document type and RESULT_OK for a photo.
	 */
	public static final int TAKE_PICTURE = 1;
	/**
	 * Values 1 to 3 select the image view, label and upload field; at the default 0, returning
	 * photos are ignored.
	 */
	int pictureIndex;// 标记选择的图片
	String url;
	/**
	 * Static and recreated in each onCreateView, so it always refers to the dialog of the most
	 * recently created view.
	 */
	public static Dialog mLoading;
	public static final String TAG = "zhang_san";
	private int RESULT_LOAD_IMAGE = 200;
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/temp_image";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		intent = new Intent();
		// 动态加载个人信息页面的布局文件
		peopleLayout = inflater.inflate(R.layout.people_admit, container, false);
		context = getActivity();
		// 获取缓存在sp中的用户唯一标示
		SharedPreferences sp = context.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		// Falls back to "" when no user is stored; uid is part of every upload URL and saved file
		// name.
		uid = sp.getString("user", "");
		String canshu = "aa";
		// Each time the view is created, this overwrites the "renzhengState" preference with the
		// same fixed string.
		sp.edit().putString("renzhengState", canshu).commit();// 记录修改后的认证参数
		btn_commit = (Button) peopleLayout.findViewById(R.id.PYes_submit);
		btn_commit.setOnClickListener(this);
		linear_types = (LinearLayout) peopleLayout.findViewById(R.id.linear_type);
		linear_types.setOnClickListener(this);
		tv_type = (TextView) peopleLayout.findViewById(R.id.tv_type);
		edt_realName = (EditText) peopleLayout.findViewById(R.id.edt_realName);

		img1 = (ImageView) peopleLayout.findViewById(R.id.picture_zheng);
		img2 = (ImageView) peopleLayout.findViewById(R.id.picture_zheng1);
		img3 = (ImageView) peopleLayout.findViewById(R.id.picture_fang);
		img = (ImageView) peopleLayout.findViewById(R.id.aaa);

		text1 = (TextView) peopleLayout.findViewById(R.id.text1);
		text2 = (TextView) peopleLayout.findViewById(R.id.text2);
		text3 = (TextView) peopleLayout.findViewById(R.id.text3);

		frame1 = (FrameLayout) peopleLayout.findViewById(R.id.frame1);
		frame2 = (FrameLayout) peopleLayout.findViewById(R.id.frame2);
		frame3 = (FrameLayout) peopleLayout.findViewById(R.id.frame3);

		mLoading = DialogUtils.createLoadingDialog(context);
		// 弹出设置界面
		frame1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot is recorded before the popup opens because the photo only arrives
				// later, in onActivityResult.
				pictureIndex = 1;
				windows();// 弹出照相和相册选择窗口
			}

		});
		frame2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureIndex = 2;
				windows();// 弹出照相和相册选择窗口
			}

		});
		frame3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureIndex = 3;
				windows();// 弹出照相和相册选择窗口
			}

		});
		return peopleLayout;
	}

	/**
	 * 弹出照相和向相册选择图片窗口
	 */
	private void windows() {
		// A new popup is built on each call and pop holds the newest one, which the camera,
		// gallery and cancel buttons dismiss.
		pop = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow, null);
		lin_popup = (LinearLayout) view.findViewById(R.id.lin_popus);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.showAtLocation(peopleLayout, Gravity.BOTTOM, 0, 0);
		parent = (RelativeLayout) view.findViewById(R.id.parent);
		// The popup buttons route to this fragment's onClick, next to the submit and type
		// handlers.
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_picture = (Button) view.findViewById(R.id.btn_piture);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_camera.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	/**
	 * 启动相机拍摄照片
	 */
	private void getCamera() {
		// The camera writes here, and onActivityResult later decodes FileUtils.SDPATH +
		// "/temporary.jpg", so both paths must name the same file.
		File file = new File(FileUtils.creatDir(), "temporary.jpg");
		Uri imageUri = Uri.fromFile(file);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(camera, TAKE_PICTURE);
	}

	/**
	 * 设置相应的图片到控件上
	 */
	private void bitmap(Bitmap bt, String uid, ImageView img,
			TextView textView) {
		// If decoding failed, nothing changes and imagePath keeps its earlier value for the upload
		// thread that follows.
		if (bt != null) {
			FileUtils.saveBitmap(bt, uid);// 将相机返回的照片存入到本地存储卡中
			img.setImageBitmap(bt);// 将图片显示到ImageView中
			// The path is built from the name passed to saveBitmap; for example, uid "42" in slot
			// 1 gives SDPATH + "421001.jpg".
			imagePath = FileUtils.SDPATH + uid + ".jpg";
			img.setImageBitmap(bt);
			textView.setText("");
			System.out.println("imagePath............." + imagePath);
		}
	}

	@Override
	public void onClick(View v) {// 设置点击事件
		switch (v.getId()) {
		case R.id.linear_type:// 选择证件类型
			intent.setClass(context, IdCardType.class);
			startActivityForResult(intent, TAKE_PICTURE);
			break;
		case R.id.PYes_submit:// 通过个人提交发送服务器
			try {
				// Encoding happens before the emptiness check, and an empty field encodes to "",
				// so the check still catches it.
				idCardType = URLEncoder.encode(tv_type.getText().toString(),
						"UTF-8");
				realName = URLEncoder.encode(edt_realName.getText().toString(),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("idCardType.............." + idCardType);
			System.out.println("realName.............." + realName);
			System.out.println("uploadimg1.............." + uploadimg1);
			System.out.println("uploadimg2.............." + uploadimg2);
			System.out.println("uploadimg3.............." + uploadimg3);
			if (idCardType.equals("") || realName.equals("")
					|| uploadimg1.equals("") || uploadimg2.equals("")
					|| uploadimg3.equals("")) {
				alert();
			} else {
				SharedPreferences sps = context.getSharedPreferences(
						"user_info", Context.MODE_PRIVATE);
				String rzCount = sps.getString("secondReg", "");
				System.out.println("认证参数。。。。。。。。。。。"+rzCount);
				// Only the exact value "1" selects PeopleRenZhengTask1; any other value, including
				// a missing one, selects PeopleRenZhengTask2.
				if (rzCount.equals("1")) {
					new PeopleRenZhengTask1().execute();
				} else {
					new PeopleRenZhengTask2().execute();
				}
			}
			break;
		case R.id.btn_camera:// 照相
			// The popup is dismissed before the camera starts, so it is gone when the user
			// returns.
			pop.dismiss();// 选中界面后退出该菜单
			getCamera();// 获取摄像头
			
			break;
		case R.id.btn_piture:// 从相册获取图片
			pop.dismiss();
			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			// The directory is created if absent each time the gallery is chosen, after the picker
			// has been launched.
			File savePath = new File(saveDir);
			if (!savePath.exists()) {
				savePath.mkdirs();
			}
			
			break;
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == 2) {// 证件类型
			// IdCardType returns its choice under the "IdCardType" extra together with result code
			// 2.
			tv_type.setText(data.getStringExtra("IdCardType"));
		}
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {// 通过相机返回获取图片
			Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.SDPATH
					+ "/temporary.jpg");
			
			if (pictureIndex == 1) {
				// The slot suffix makes each saved file name unique per user, for example "421001"
				// for uid "42".
				String name = uid + "1001";
				bitmap(bitmap, name, img1, text1);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							File file = new File(imagePath);
							// Messages 1 and 2 go through mhandle so that the dialog is shown and
							// dismissed on the handler's thread, not on this worker thread.
							mhandle.sendEmptyMessage(1);
							// The last argument tells the slots apart: camera uploads send 1001 to
							// 1003, and gallery uploads send 1004 to 1006.
							uploadimg1 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1001");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				thread.start();
			}
			if (pictureIndex == 2) {
				String name = uid + "1002";
				bitmap(bitmap, name, img2, text2);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							File file = new File(imagePath);
							mhandle.sendEmptyMessage(1);
							uploadimg2 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1002");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				thread.start();
			}
			if (pictureIndex == 3) {
				String name = uid + "1003";
				bitmap(bitmap, name, img3, text3);
				Thread thread = new Thread() {

					@Override
					public void run() {
						try {
							File file = new File(imagePath);
							mhandle.sendEmptyMessage(1);
							uploadimg3 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1003");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg3);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
				thread.start();
			}
		}

		// A gallery result is resolved to a file path through the MediaStore DATA column of the
		// returned content URI.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			// The picked URI names one image, so the first row holds its path.
			cursor.moveToFirst();
			if (pictureIndex == 1) {
				// 获取图片的路径
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String picturePath = cursor.getString(columnIndex);
				cursor.close();
				System.out.println("picturePath........" + picturePath);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							File file = new File(picturePath);
							mhandle.sendEmptyMessage(1);
							uploadimg1 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1004");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				thread.start();
				ImageLoader.getInstance().displayImage("file://" + picturePath,
						img1);
				text1.setText("");
			}
			if (pictureIndex == 2) {
				// 获取图片的路径
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String picturePath = cursor.getString(columnIndex);
				cursor.close();
				System.out.println("picturePath........" + picturePath);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							File file = new File(picturePath);
							mhandle.sendEmptyMessage(1);
							uploadimg2 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1005");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				thread.start();
				ImageLoader.getInstance().displayImage("file://" + picturePath,
						img2);
				text2.setText("");

			}
			if (pictureIndex == 3) {
				// 获取图片的路径
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String picturePath = cursor.getString(columnIndex);
				cursor.close();
				System.out.println("picturePath........" + picturePath);
				Thread thread = new Thread() {

					@Override
					public void run() {
						try {
							File file = new File(picturePath);
							mhandle.sendEmptyMessage(1);
							uploadimg3 = UploadImg.uploadSubmit("http://img.photohost.example/wyios_img.php?pt=1&uid="+uid, file, uid, "1006");
							mhandle.sendEmptyMessage(2);
							System.out.println(uploadimg3);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};
				thread.start();
				ImageLoader.getInstance().displayImage("file://" + picturePath,
						img3);
				text3.setText("");
			}
		}

	}

	/**
	 * A Handler built without a looper binds to the thread that constructs the fragment; message 1
	 * shows the loading dialog and message 2 dismisses it.
	 */
	private Handler mhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				mLoading.show();
			} else if (msg.what == 2) {
				mLoading.dismiss();
			}
		}
	};
	/**
	 * 显示资料填写不全提示框
	 */
	private void alert() {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("信息提示！").setMessage("请填写完整的个人信息")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	/**
	 * 个人认证任务
	 */
	class PeopleRenZhengTask1 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------" + "doInBackground");
			System.out.println("个人首次认证。。。。。。。。。。。。。。"
					+ UrlPath.getRenZheng1(uid, realName, idCardType,
							uploadimg1, uploadimg2, uploadimg3));
			// The request URL is built a second time here, with the same arguments used in the log
			// line above, and sent as a GET.
			return GetUtils.getAsynResult(UrlPath.getRenZheng1(uid, realName, idCardType,
					uploadimg1, uploadimg2, uploadimg3));
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(context, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {

				try {
					JSONObject jsonObject = new JSONObject(result);
					// A body that is not JSON or lacks is_audit gets the same toast as a network
					// failure, and the early return skips navigation.
					is_audit = jsonObject.getString("is_audit");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "访问网络异常",
							Toast.LENGTH_LONG).show();
					return;
				}
				System.out.println("is_audit................"+is_audit);
				// "y" leads to WaitAdmit; any other value leads to CreateAreaActivity, and both
				// reuse the fragment's shared intent.
				if (is_audit.equals("y")) {
					intent.setClass(context, WaitAdmit.class);
					startActivity(intent);
				} else {
					intent.setClass(context, CreateAreaActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	// 个人已经认证过的递交审核

	class PeopleRenZhengTask2 extends AsyncTask<Void, Void, String> {

		/**
		 * Handles the result exactly as PeopleRenZhengTask1 does: empty or unparsable bodies show
		 * a toast and stop, otherwise is_audit chooses the next screen.
		 */
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			if (result == null || result.equals("")) {
				Toast.makeText(context, "访问网络异常",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					is_audit = jsonObject.getString("is_audit");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "访问网络异常",
							Toast.LENGTH_LONG).show();
					return;
				}
				System.out.println("is_audit................"+is_audit);
				if (is_audit.equals("y")) {
					intent.setClass(context, WaitAdmit.class);
					startActivity(intent);
				} else {
					intent.setClass(context, CreateAreaActivity.class);
					startActivity(intent);
				}
			}
			
		}

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------" + "doInBackground");
			System.out.println("个人认证。。。。。。。。。。。。。。"+
					UrlPath.getRenZheng1Chong(uid, realName, idCardType,
							uploadimg1, uploadimg2, uploadimg3));
			// The only difference from PeopleRenZhengTask1 is the URL builder, getRenZheng1Chong
			// instead of getRenZheng1, with the same six arguments.
			return GetUtils.getAsynResult(UrlPath.getRenZheng1Chong(uid, realName, idCardType,
					uploadimg1, uploadimg2, uploadimg3));
		}

	}

}
