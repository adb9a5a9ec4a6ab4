/*
 * Collects a company name and three photos, uploads each photo as soon as it is chosen, then sends
 * all four values in one verification request. Tapping one of three frames records the slot (1 to
 * 3) in pictureIndex and opens a bottom popup offering camera, gallery or cancel. onActivityResult
 * reads pictureIndex to pick the preview to update and the upload field to fill. Each upload runs
 * on its own thread and stores the server reply in uploadimg1, uploadimg2 or uploadimg3, sending
 * messages 1 and 2 to mhandle around the request. Submission picks one of two AsyncTasks by the
 * stored "secondReg" value; both open WaitAdmit when is_audit is "y" and CreateAreaActivity
 * otherwise.
 */
package com.example.weizhu;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ConpanyFragment extends Fragment implements View.OnClickListener{
	public static final String TAG = "frag_log";
	View companyLayout;
	EditText edt_companyName;
	Button btn_submit,btn_camera,btn_picture,btn_cancel;
	ImageView img1,img2,img3,img;
	FrameLayout frame1,frame2,frame3;
	TextView text1,text2,text3;
	Context context;
	Intent intent;
	String uid,url,companyName;
	/**
	 * Slot chosen by the latest frame tap, 1, 2 or 3. It keeps its value while the popup and the
	 * external camera or gallery activity are open, so onActivityResult fills the slot that was
	 * tapped last.
	 */
	int pictureIndex;
	String is_audit,msg_info;
	public static final int TAKE_PICTURE=1;
	/**
	 * Static, so every instance shares the same reference; onCreateView replaces it each time the
	 * view is created, and mhandle is the only code here that shows or hides it.
	 */
	public static Dialog mLoading;
	private LinearLayout lin_popup;  
    private PopupWindow pop = null; 
    RelativeLayout parent;
    /**
     * Set by bitmap() to the path of the saved copy; each camera upload thread reads it right
     * after bitmap() runs, so the order in those branches matters.
     */
    String imagePath;
    /**
     * The upload replies start empty, and the submit check treats an empty value as a slot not yet
     * uploaded, so a slot whose upload is still running or threw blocks submission.
     */
    String uploadimg1="";
    String uploadimg2="";
    String uploadimg3="";
	/**
	 * Request code for the gallery pick, distinct from TAKE_PICTURE (1), so onActivityResult can
	 * tell the two kinds of result apart.
	 */
	private int RESULT_LOAD_IMAGE = 200;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		companyLayout = inflater.inflate(R.layout.company_admit, container,false);
		context=getActivity();
		intent=new Intent();
		// uid comes from the "user" key of the "user_info" preferences and is empty when that key
		// is missing; it goes into every upload URL, saved file name and verification request.
		SharedPreferences sp= context.getSharedPreferences("user_info", context.MODE_PRIVATE);
		uid=sp.getString("user", "");
		System.out.println("uid......颇感兴趣......"+uid);
		edt_companyName=(EditText) companyLayout.findViewById(R.id.edt_companyName);
		btn_submit=(Button) companyLayout.findViewById(R.id.Yes_submit);
		btn_submit.setOnClickListener(this);
		img1=(ImageView) companyLayout.findViewById(R.id.picture1);
	    img2=(ImageView) companyLayout.findViewById(R.id.picture2);
	    img3=(ImageView) companyLayout.findViewById(R.id.picture3);
		img=(ImageView) companyLayout.findViewById(R.id.aaa);
		text1=(TextView) companyLayout.findViewById(R.id.text1);
		text2=(TextView) companyLayout.findViewById(R.id.text2);
		text3=(TextView) companyLayout.findViewById(R.id.text3);
		frame1=(FrameLayout) companyLayout.findViewById(R.id.frame1);
		frame2=(FrameLayout) companyLayout.findViewById(R.id.frame2);
		frame3=(FrameLayout) companyLayout.findViewById(R.id.frame3);
		mLoading=DialogUtils.createLoadingDialog(context);
	    frame1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The three frame listeners differ only in the slot number they store before
				// opening the same popup.
				pictureIndex=1;
				windows();
			}	    	
	    });
	    frame2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pictureIndex=2;
				windows();
			}	    	
	    });
	    frame3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pictureIndex=3;
				windows();
			}	    	
	    });
	    return companyLayout;
	}
	private void windows(){
		// Each call builds a new PopupWindow, and pop then points at the newest one; that is the
		// window the cancel, camera and gallery branches of onClick dismiss.
		pop = new PopupWindow(context);		
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		lin_popup = (LinearLayout) view.findViewById(R.id.lin_popus); 
		
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with focusable and outside-touchable on, a tap
		// outside the window can dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);		
		pop.setContentView(view);
		
		pop.showAtLocation(companyLayout, Gravity.BOTTOM, 0, 0);		
		
		parent = (RelativeLayout) view.findViewById(R.id.parent);
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_picture = (Button) view.findViewById(R.id.btn_piture);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// The popup buttons share the fragment's onClick with the submit button, which dispatches
		// on the view id.
		btn_camera.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		        case R.id.Yes_submit:
			    try {
				// The name is URL-encoded as UTF-8 because it becomes part of the request URL; an
				// empty field encodes to "", which the check below rejects.
				companyName=URLEncoder.encode(edt_companyName.getText().toString(), "UTF-8");
			    } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			    }
			    System.out.println("companyLayout.............."+companyLayout);
			    System.out.println("uploadimg1..............."+uploadimg1);
			    System.out.println("uploadimg2..............."+uploadimg2);
			    System.out.println("uploadimg3..............."+uploadimg3);
			  // The name and all three upload replies must be non-empty; otherwise the alert is
			  // shown and no request is sent.
			  if("".equals(companyName)||uploadimg1.equals("")||uploadimg2.equals("")||uploadimg3.equals("")){
			      alert();
			  }else{ 
			      System.out.println("return......................");
			      SharedPreferences s= context.getSharedPreferences("user_info", context.MODE_PRIVATE);
			      String rzCount=s.getString("secondReg", "");
			      System.out.println("认证参数。。。。。。。。。。。"+rzCount);
			      // Only the exact value "1" selects the first-time task; any other value,
			      // including "" when the key is absent, selects the second task.
			      if(rzCount.equals("1")){//这里不能用==，因为两种都是字符串
			          new CompanyRenZhengTask1().execute();
			      }else{
				  new CompanyRenZhengTask2().execute();//重新认证
			      }
			  }
			  break;
		     case R.id.btn_cancel:
			 pop.dismiss();
			 break;
		     case R.id.btn_camera:
			 pop.dismiss();
			 getCamera();
			 break;
		     case R.id.btn_piture:
			 {pop.dismiss();
			 // Picks from external image storage; the result comes back to onActivityResult under
			 // RESULT_LOAD_IMAGE (200).
			 Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			 }break;
		     default:break;
		}
	}
	private void getCamera(){//调用相机的方法
				 // The camera app writes its output to temporary.jpg in the directory from
				 // FileUtils.creatDir, and the camera branch of onActivityResult decodes the image
				 // back from disk.
				 File file=new File(FileUtils.creatDir(),"temporary.jpg");
				 Uri  uri= Uri.fromFile(file);
				 Intent camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				 camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				 startActivityForResult(camera,TAKE_PICTURE);		
			     }
	/**
	 * Saves the bitmap under the given name, shows it in the slot's preview, clears the slot's
	 * label and sets imagePath to FileUtils.SDPATH + name + ".jpg"; with a null bitmap nothing
	 * changes, imagePath included.
	 */
	private void bitmap(Bitmap bitmap,String name,ImageView img,TextView text){//抽象出为保存本地创建的方法
		 if (bitmap != null) {
                        FileUtils.saveBitmap(bitmap,  name);
                        img.setImageBitmap(bitmap);
                    imagePath = FileUtils.SDPATH + name + ".jpg";
                    text.setText("");
                    System.out.println("imagePath............."+imagePath);
                }
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The file name is uid plus a fixed slot suffix; for example, uid "42" in slot 2 gives
		// "421002", saved as SDPATH + "421002.jpg" and uploaded with tag "1002".
		if(requestCode== TAKE_PICTURE && resultCode==Activity.RESULT_OK  ){
			Bitmap bitmap=BitmapFactory.decodeFile(FileUtils.SDPATH+"/temporary.jpg");
			if(pictureIndex==1){
			    String name=uid+"1001";
			    bitmap(bitmap,name,img1,text1);
			    // The upload is network I/O, so it runs on a new thread; the loading dialog is
			    // shown and hidden by posting messages to mhandle instead of from this thread.
			    new Thread(){
				@Override
				public void run() {
				    try{
			    	String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;
			            File file=new File(imagePath);
			        // Message 1 shows the loading dialog before the request and message 2 hides it
			        // once uploadSubmit returns.
			        mhandle.sendEmptyMessage(1);
			         uploadimg1=UploadImg.uploadSubmit(actionUrl,file,uid,"1001");
			             mhandle.sendEmptyMessage(2);
			        System.out.println(uploadimg1);
			    }catch(Exception e){
				e.printStackTrace();
			    }
			    }
			}.start();
			}
			// Slots 2 and 3 repeat the same steps, each with its own suffix, preview, label and
			// result field.
			if(pictureIndex==2){
			    String name=uid+"1002";
			    bitmap(bitmap,name,img2,text2);
			    new Thread(){
				@Override
				public void run() {
				    try{
			    	String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;
			            File file=new File(imagePath);
			             mhandle.sendEmptyMessage(1);
			             uploadimg2=UploadImg.uploadSubmit(actionUrl,file,uid,"1002");
			             mhandle.sendEmptyMessage(2);
			        System.out.println(uploadimg2);
			    }catch(Exception e){
				e.printStackTrace();
			    }
			    }
			}.start();
			}
			if(pictureIndex==3){       
			    String name=uid+"1003";
			    bitmap(bitmap,name,img3,text3);
			    new Thread(){
				@Override
				public void run() {
				    try{
			    	String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;
			            File file=new File(imagePath);
			             mhandle.sendEmptyMessage(1);
			             uploadimg3=UploadImg.uploadSubmit(actionUrl,file,uid,"1003");
				     mhandle.sendEmptyMessage(2);
			        System.out.println(uploadimg3);
			    }catch(Exception e){
				e.printStackTrace();
			    }
			    }
			}.start();
			}
    		}
			// In the gallery branch the chosen content Uri is resolved to a file path through the
			// DATA column, and that file is uploaded directly without saving a copy.
			if(requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data!=null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA,};
				@SuppressWarnings("deprecation")
				Cursor cursor = context.getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				// The query gives one row for the picked image, so the cursor is moved to the
				// first row before the path is read.
				cursor.moveToFirst();
				if(pictureIndex==1){
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					final String picturePath = cursor.getString(columnIndex);					
					cursor.close();
					System.out.println("picturePath........"+picturePath);
					new Thread(){
						@Override
						public void run() {
						    try{
				        	String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;	
				                File file=new File(picturePath);
				                  mhandle.sendEmptyMessage(1);
				                 uploadimg1=UploadImg.uploadSubmit(actionUrl,file,uid,"1001");
				                  mhandle.sendEmptyMessage(2);
				                 sleep(3000);
				            System.out.println(uploadimg1);
				        }catch(Exception e){
					    e.printStackTrace();
				        }
				        }
					}.start();
					ImageLoader.getInstance().displayImage("file://" + picturePath, img1);
					text1.setText("");	
				}
			      if(pictureIndex==2){
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String picturePath = cursor.getString(columnIndex);					
				cursor.close();
				System.out.println("picturePath........"+picturePath);
				new Thread(){
				    @Override
				    public void run() {
					try{
			            String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;
			                File file=new File(picturePath);
			                 mhandle.sendEmptyMessage(1);
			                 uploadimg2=UploadImg.uploadSubmit(actionUrl,file,uid,"1002");
			                 mhandle.sendEmptyMessage(2);
			            System.out.println(uploadimg2);
			        }catch(Exception e){
				    e.printStackTrace();
			        }
				}
				}.start();
				ImageLoader.getInstance().displayImage("file://" + picturePath, img2);
				text2.setText("");	
			 }
			      if(pictureIndex==3){
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				final String picturePath = cursor.getString(columnIndex);					
				cursor.close();
				System.out.println("picturePath........"+picturePath);
				new Thread(){
				    @Override
				    public void run() {
					try{
			            String actionUrl="http://img.upload-host.example/wyios_img.php?pt=1&uid="+uid;
			                File file=new File(picturePath);
			                mhandle.sendEmptyMessage(1);
			                uploadimg3=UploadImg.uploadSubmit(actionUrl,file,uid,"1003");
			                 mhandle.sendEmptyMessage(2);
			            System.out.println(uploadimg3);
			        }catch(Exception e){
				    e.printStackTrace();
			        }
				}
				}.start();
				ImageLoader.getInstance().displayImage("file://" + picturePath, img3);
				text3.setText("");
				 }
			}
		}
	/**
	 * Single-button dialog that only dismisses itself; the form fields and uploads stay as they
	 * are.
	 */
	private void alert(){
		AlertDialog alert= new AlertDialog.Builder(context)
								  .setTitle("信息提示！")
								  .setMessage("请填写完整的企业信息")
								  .setNegativeButton("确定", new DialogInterface.OnClickListener() {
									  @Override
									  public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									  }
								  }).create();
								  alert.show();
	}
	/**
	 * Sends uid, the encoded name and the three upload replies in the URL built by
	 * UrlPath.getRenZheng, fetched in the background via GetUtils.getAsynResult; onPostExecute
	 * then routes by is_audit.
	 */
	class CompanyRenZhengTask1 extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			System.out.println("-------doInBackground");
			return GetUtils.getAsynResult(UrlPath.getRenZheng(uid, companyName, uploadimg1,uploadimg2,uploadimg3));
					}
		@Override
		protected void onPostExecute(String re) {
			System.out.println("re---公司首次认证返回参数----"+re);
			// A null or empty reply, or one that fails to parse or lacks is_audit, ends with the
			// same toast and no navigation.
			if (re != null &&  !re.equals("")){  
				  try {
				       JSONObject object;
				            object = new JSONObject(re);
				            is_audit=object.getString("is_audit");
		            } catch (JSONException e) {
			         e.printStackTrace();
			         Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			         return;
		            }
		System.out.println("is_audit................"+is_audit);
		 // "y" opens WaitAdmit and any other value opens CreateAreaActivity, reusing the intent
		 // field created in onCreateView.
		 if(is_audit.equals("y")){
			intent.setClass(context, WaitAdmit.class);
			startActivity(intent);
		 }else{
			intent.setClass(context, CreateAreaActivity.class);
			startActivity(intent);
		 }
	    }else{
		Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
	    }
	}
	}
	class CompanyRenZhengTask2 extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			System.out.println("-------doInBackground");
			// The printed URL is the one built by getRenZheng, while the request itself uses
			// getRenZhengChong with the same arguments.
			System.out.println("公司首次认证API.............."+UrlPath.getRenZheng(uid, companyName, uploadimg1, uploadimg2, uploadimg3));
			return GetUtils.getAsynResult(UrlPath.getRenZhengChong(uid, companyName, uploadimg1,uploadimg2, uploadimg3));
					}
		@Override
		protected void onPostExecute(String re) {
			System.out.println("re--公司重新认证返回参数-----"+re);
			// Handles the reply exactly as CompanyRenZhengTask1 does, with the same toast on an
			// empty or unparsable reply and the same is_audit routing.
			if (re != null &&  !re.equals("")){  
				  try {
				       JSONObject object;
				            object = new JSONObject(re);
				            is_audit=object.getString("is_audit");
		            } catch (JSONException e) {
			         e.printStackTrace();
			         Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			         return;
		            }
		System.out.println("is_audit................"+is_audit);
		 if(is_audit.equals("y")){
			intent.setClass(context, WaitAdmit.class);
			startActivity(intent);
		 }else{
			intent.setClass(context, CreateAreaActivity.class);
			startActivity(intent);
		 }
	    }else{
		Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
	    }
	}
    }
	// 1 shows the loading dialog, 2 hides it
	private Handler mhandle=new Handler(){
 		   // Message codes other than 1 and 2 are ignored.
 		   public void handleMessage(Message msg) {
 		 	 if(msg.what==1){
 			     mLoading.show();
 		 	 }else if(msg.what==2){
 			     mLoading.dismiss();
 		     }
 		   }
 		};
}
