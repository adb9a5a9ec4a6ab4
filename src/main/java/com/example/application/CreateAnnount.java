/*
 * Lets a user write an announcement with a title, a body and an optional picture, and submit it to
 * the server. Tapping the picture opens a popup to shoot or pick an image. onActivityResult then
 * uploads it on a worker thread, using mhandle to show and hide the loading dialog, and stores the
 * server's reply in uploadimg. The submit button runs chinese(), which encodes and checks the
 * fields before AddAnountTask sends them with uploadimg; a reply state of "1" clears the form and
 * opens Announcement. The back button asks for confirmation whenever either field holds text.
 */
package com.example.application;

import android.content.Intent;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.util.DialogConfirm;
import com.example.util.FileUtils;
import com.example.util.GetUtils;
import com.example.util.UploadImg;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevan.view.FilletImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class CreateAnnount extends BaseActivity implements View.OnClickListener,DialogConfirm.OnDialogClickListener
{
	private PopupWindow pop=null;
	FilletImageView img_picture;
	EditText edt_title,edt_content;
	Intent intent;
	private Button btn_camera;
	private Button btn_picture;
	private View btn_cancel;
	String imagePath,picturn;
	/**
	 * Starts empty, so an announcement sent before any upload finishes carries "" as its picture;
	 * the upload thread writes this field, and mhandle and AddAnountTask both read it.
	 */
	String uploadimg="";
	private DialogConfirm confirmDialog;
	LinearLayout lay,lay1;
	RelativeLayout parent;
	String title,content;
	String uidCreate,url_annount;
	String addAnount_userstate;
	String addContent_result;
	public static final int TAKE_PICTURE =1;
	/**
	 * Holds the latest yyyyMMddHHmmss stamp from date(); each call overwrites it, including calls
	 * made from upload threads.
	 */
	private String time;
	/**
	 * Request code for the gallery pick; the camera uses TAKE_PICTURE (1), and onActivityResult
	 * tells the two apart by these codes.
	 */
	private int RESULT_LOAD_IMAGE=200;
	private String saveDir=Environment.getExternalStorageDirectory().getPath()+"/temp_image";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.release_annount);
		idView();
	}
	private void idView()
	{
		lay=(LinearLayout)findViewById(R.id.appl_announcement);
		lay.setOnClickListener(this);
		lay1=(LinearLayout)findViewById(R.id.appl_pay);
		lay1.setOnClickListener(this);
		edt_title=(EditText)findViewById(R.id.edt_title);
		edt_content=(EditText)findViewById(R.id.edt_content_release);
		img_picture=(FilletImageView)findViewById(R.id.img_picturn_release);
		img_picture.setOnClickListener(this);
		
		intent=new Intent();
		// The user id comes from the "user_info" preferences under the key "user", or is "" when
		// it was never stored; it goes into both the upload URL and the announcement request.
		uidCreate=this.getSharedPreferences("user_info", MODE_PRIVATE).getString("user", "");
		System.out.println("uidCreate,,,,,,,,,,,"+uidCreate);
	}
	private void chinese(){
		try
		{
			// Encoding runs before the checks, and empty text encodes to empty, so the length
			// tests still catch blank fields; spaces encode to "+", so a title of only spaces
			// passes.
			title=URLEncoder.encode(edt_title.getText().toString(),"UTF-8");
			content=URLEncoder.encode(edt_content.getText().toString(),"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		if(title.length()==0&&content.length()==0){
			alert("提示！", "公告标题和内容不能为空");
		}else if(title.length()==0){
			alert("提示！", "公告标题不能为空");
		}else if(content.length()==0){
			alert("提示！", "公告内容不能为空");
		}
		else{
			new AddAnountTask().execute();
		}
	}
	private void judgeAddAnount(){
		// Only state "1" leaves the screen; any other value keeps the typed text so the user can
		// retry. Before any successful parse the field is null, which also fails this test.
		if("1".equals(addAnount_userstate)){
			edt_content.setText("");
			edt_title.setText("");
			Intent nextIntent = new Intent();
			nextIntent.setClass(CreateAnnount.this,com.example.application.Announcement.class);
			startActivity(nextIntent);
			this.finish();
		}
	}
	class AddAnountTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			System.out.println("-------doInBackground");
			// Runs off the main thread; the two empty arguments are sent as they are, and the
			// encoded title and content plus uploadimg make up the rest of the request.
			return GetUtils.getAsynResult(UrlPath.getAddAnnount(uidCreate, "", "", title,content,uploadimg));
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out.println("rellllllllll-------"+result);
			if (result == null || result.equals(""))
			{
				
				alert("提示！", "访问网络异常");
			}
			else{
				JSONObject jsonObject = null;
				try
				{
					jsonObject = new JSONObject(result);
					// The reply must nest an object named msg_info that holds tmp_userstate and a
					// message also named msg_info; the message is shown as a toast whatever the
					// state is.
					JSONObject jsonObject_msg = jsonObject.getJSONObject("msg_info");
					addAnount_userstate = jsonObject_msg.getString("tmp_userstate");
					addContent_result = jsonObject_msg.getString("msg_info");
					System.out.println("addAnount_userstate..............."+addAnount_userstate);
					System.out.println("addContent_result..................."+addContent_result);
					Toast.makeText(CreateAnnount.this, addContent_result, Toast.LENGTH_SHORT).show();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				judgeAddAnount();
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.appl_pay:
				chinese();
				break;
			case R.id.appl_announcement:{
				String title_d=edt_title.getText().toString();
				String content_d=edt_content.getText().toString();
				// Checks the raw text, so a single character in either field brings up the discard
				// prompt.
				if(!title_d.equals("")||!content_d.equals("")){
					alertDouble();
				}else{
					intent.setClass(CreateAnnount.this,Announcement.class);
					startActivity(intent);
					this.finish();
				}
				break;
			}
			case R.id.img_picturn_release:
				windows();
				break;
		}
	}
	private void alertDouble() {
		confirmDialog = new DialogConfirm(this, "提示！", "是否放弃本次公告的发布", "取消", "确定");
		confirmDialog.show();
		// The dialog reports back through onOKClick, which discards the draft and opens
		// Announcement, or through onCancelClick, which only closes the dialog.
		confirmDialog.setOnDialogClickListener(this);
	}
	@Override
	public void onOKClick()
	{
		confirmDialog.dismiss();
		intent.setClass(CreateAnnount.this,Announcement.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	public void onCancelClick()
	{
		confirmDialog.dismiss();
	}
	private void windows() {
		pop=new PopupWindow(this);
		View view=LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touchability lets a tap outside the popup
		// dismiss it; the popup is rebuilt each time the picture is tapped.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_picture = (Button) view.findViewById(R.id.btn_piture);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				getCamera();
			}
		});
		btn_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent pickIntent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
				// Creates the temp_image directory if it does not exist yet, after the picker has
				// been launched.
				File savePath=new File(saveDir);
				if(!savePath.exists()){
					savePath.mkdirs();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	
	 private void getCamera() {
        // The camera writes the full-size photo to this file, and onActivityResult reads it back
        // from FileUtils.SDPATH, so both paths must name the same directory.
        File file=new File(FileUtils.creatDir(),"temporary.jpg");
        Uri mTemporaryUri= Uri.fromFile(file);  
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTemporaryUri);  
        startActivityForResult(intent,TAKE_PICTURE);  
    }  
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TAKE_PICTURE&&resultCode==RESULT_OK){
			 Bitmap bitmap=BitmapFactory.decodeFile(FileUtils.SDPATH+"/temporary.jpg");
			 date();
			 if(bitmap!=null){
				 FileUtils.saveBitmap(bitmap,time);
				 img_picture.setImageBitmap(bitmap);
				 imagePath=FileUtils.SDPATH+time+".jpg";
				 System.out.println("imagePath............."+imagePath);
			 }
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						File file = new File(imagePath);
						date();
						System.out.println("time,,,,,,,,,,"+time);
						// mhandle was created on the main thread, so messages 1 and 2 let this
						// worker show and hide the loading dialog, which must be touched from that
						// thread.
						mhandle.sendEmptyMessage(1);
						uploadimg = UploadImg.uploadSubmit("http://img.community.example/wyios_img.php?pt=1&uid=" + uidCreate, file, uidCreate, time);
						mhandle.sendEmptyMessage(2);
						System.out.println(uploadimg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		if(requestCode==RESULT_LOAD_IMAGE&&resultCode==RESULT_OK&&data!=null){
			Uri selectedImage = data.getData();
			 String[] filePathColumn = { MediaStore.Images.Media.DATA };
			 // Turns the content URI into a file path by reading the DATA column of the first row.
			 Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			 cursor.moveToFirst();
			 int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			 final String picturePath = cursor.getString(columnIndex);
			 cursor.close();
			 System.out.println("picturePath........"+picturePath);
			 new Thread()
				{
				@Override
				public void run()
				{
					try
					{
						File file = new File(picturePath);
						date();
						mhandle.sendEmptyMessage(1);
						System.out.println("time,,,,,,,,,,"+time);
						uploadimg = UploadImg.uploadSubmit("http://img.community.example/wyios_img.php?pt=1&uid=" + uidCreate, file, uidCreate, time);
						mhandle.sendEmptyMessage(2);
						System.out.println(uploadimg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
			 // The preview appears at once from the local file while the upload runs in parallel.
			 ImageLoader.getInstance().displayImage("file://"+picturePath, img_picture);
		}
	}
	 // timestamp used as the uploaded image's name
	 private void date(){
		 Date date=new Date();
		 SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
		 time=df.format(date);
		 System.out.println(time);
	 }
	 private Handler mhandle = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Message 1 is sent before the upload and message 2 after it returns, so the
				// loading dialog covers the whole upload.
				if (msg.what == 1)
				{
					mLoading.show();
				}
				else if (msg.what == 2)
				{
					mLoading.dismiss();
					// 上传失败时 uploadimg 为"", 公告会不带图片发布
					if (uploadimg.equals(""))
					{
						alert("提示！", "访问网络异常");
					}
				}
			}
		};
	
}
