/*
 * Shows a settings screen for the user's company and keeps its name, ID and logo cached in the
 * "user_info" shared preferences. When no company name is cached, CompanyTask fetches the details
 * and writes them back, so later views read the cache instead. Taps on the rows start a server
 * check through ChooseAreaTask or RankTask, or open another screen directly. Tapping the head
 * image opens a popup that starts the camera or the gallery. The chosen file is uploaded on a
 * background thread, and ChangeCompanyImageTask then sends the upload response to the server and
 * shows the image. These steps pass data through shared fields such as uid, time, uploadimg and
 * the reused intent.
 */
package com.example.message;

import android.app.Activity;
import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.set.AboutZenmevan;
import com.example.set.My_wallet;
import com.example.set.PermissManager;
import com.example.util.AreaList;
import com.example.util.FileUtils;
import com.example.util.GetUtils;
import com.example.util.UploadImg;
import com.example.util.UrlPath;
import com.example.weizhu.AuditPassActivity;
import com.example.weizhu.ChooseAreaActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * One listener serves the five rows and the head image, and onClick tells them apart by view ID.
 */
public class SetFrag extends Fragment implements View.OnClickListener{
	Context context;
	LinearLayout linear_changeArea,linear_myMoney,linear_management,linear_aboutZenmevan,linear_backApp;
	View companyLayout;
	/**
	 * One Intent is reused for every screen launch, so an extra put on it, such as the areaList
	 * from ChooseAreaTask, stays attached when later screens are started from it.
	 */
	Intent intent;
	UrlPath path;
	/**
	 * These are filled by the AsyncTask callbacks below from server JSON and read later on the UI
	 * thread.
	 */
	String uid,company,companyId,rank,rank_add,tmp_state,logo;
	JSONArray array;
	List<AreaList> areaLists;
	TextView tv_company,tv_companyId;
	ImageView imge_head;
	String imagePath;// 图片存放路径
	public static final int TAKE_PICTURE =1; // 拍摄  
	/**
	 * uploadimg holds the raw upload response that ChangeCompanyImageTask forwards. time holds the
	 * 14-digit yyyyMMddHHmmss stamp last set by date().
	 */
	String uploadimg="",time,c_pubtime,companyNames,companyIds,logos;
	SharedPreferences  preferences;
	Bitmap bitmap;
	/**
	 * Only the hosting activity is added, in onCreateView, and exit() finishes what is listed
	 * here.
	 */
	private List<Activity> list=new ArrayList<Activity>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		companyLayout=inflater.inflate(R.layout.set1, container,false);
		context=getActivity();
		intent=new Intent();
		// Keys read here are written by CompanyTask, so they are empty strings until that task has
		// succeeded once.
		preferences=context.getSharedPreferences("user_info", context.MODE_PRIVATE);
		uid=preferences.getString("user", "");
		logos=preferences.getString("logo", "");
		companyIds=preferences.getString("companyIds", "");
		companyNames=preferences.getString("companyNames", "");
		linear_changeArea=(LinearLayout) companyLayout.findViewById(R.id.tv_change_area);
		linear_myMoney=(LinearLayout) companyLayout.findViewById(R.id.layout_Mymoney);
		linear_management=(LinearLayout) companyLayout.findViewById(R.id.layout_Management);
		linear_aboutZenmevan=(LinearLayout) companyLayout.findViewById(R.id.layout_aboutZenmevan);
		linear_backApp=(LinearLayout) companyLayout.findViewById(R.id.layout_backApp);
		
		linear_changeArea.setOnClickListener(this);
		linear_aboutZenmevan.setOnClickListener(this);
		linear_management.setOnClickListener(this);
		linear_myMoney.setOnClickListener(this);
		linear_backApp.setOnClickListener(this);
		
		imge_head=(ImageView) companyLayout.findViewById(R.id.idHead);
		imge_head.setOnClickListener(this);
		list.add(getActivity());
		
	
		tv_company=(TextView) companyLayout.findViewById(R.id.tv_company);
		tv_companyId=(TextView) companyLayout.findViewById(R.id.companyid);
		// An empty cached name is taken to mean nothing is cached yet, so the server is queried
		// instead of filling the views here.
		if(companyNames.equals("")){
			new CompanyTask().execute();
		}else{
			if(logos.equals("")){
				imge_head.setBackgroundResource(R.drawable.annount);
			}else{
				ImageLoader.getInstance().displayImage(logos,imge_head);
			}
			tv_company.setText(companyNames);
			// The cached path shows the ID with an "ID " prefix, for example "ID 42", while
			// CompanyTask sets the bare value "42".
			tv_companyId.setText("ID"+" "+companyIds);	
		
		}
	
		return companyLayout;
	}

	/**
	 * Finishes every tracked activity, skipping null entries.
	 */
	protected void exit() {
		for(Activity activity:list){
			if(activity!=null){
				activity.finish();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_area:
			new ChooseAreaTask().execute();
			break;
		case R.id.layout_Mymoney: 
			new RankTask().execute();
			break;
		case R.id.idHead:
			windows();
			break;
		case R.id.layout_Management:
			intent.setClass(context, PermissManager.class);
			startActivity(intent);
			break;
		case R.id.layout_aboutZenmevan:
			intent.setClass(context, AboutZenmevan.class);
			startActivity(intent);
			break;
		// The tracked activities are finished first, then the SecondLogin screen is started with
		// the shared intent.
		case R.id.layout_backApp:
			exit();
			intent.setClass(context, SecondLogin.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/*
	 * 窗口
	 */
	
	
	private PopupWindow pop=null; 
	private Button btn_camera,btn_picture,btn_cancel;
	/**
	 * A new popup is built on each tap and replaces the previous reference in pop. Each button
	 * dismisses it before acting.
	 */
	private void windows(){
		pop = new PopupWindow(context); 
		
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null); 

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable()); 
		pop.setFocusable(true); 
		pop.setOutsideTouchable(true); 
		pop.setContentView(view); 

		// The popup is shown full-width along the bottom edge of the window.
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0); 

		//控件处理
		btn_camera = (Button) view.findViewById(R.id.btn_camera); 
		btn_picture = (Button)view.findViewById(R.id.btn_piture);
		btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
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
				// Gallery picks use request code RESULT_LOAD_IMAGE (200), and the camera uses
				// TAKE_PICTURE (1), so onActivityResult can route each result to its branch.
				Intent photoCap=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult( photoCap, RESULT_LOAD_IMAGE);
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
	 * The camera app writes the full-size photo to temporary.jpg in FileUtils.creatDir().
	 * onActivityResult reads it back from FileUtils.SDPATH, so both must name the same folder.
	 */
	private void getCamera() {
		// 创建file
		File file = new File(FileUtils.creatDir(),"temporary.jpg");// file地址
		Uri uri = Uri.fromFile(file);// 转换成Uri地址
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// android 内置的拍照Intent
		// 将拍照结果保存至file对应的Uri中
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(camera,TAKE_PICTURE);// 执行这个Intent, 第二个参数是请求代号
	}
	private String picturePath;
	private int RESULT_LOAD_IMAGE=200;
	/**
	 * Handles two independent results. A camera capture is read from the temporary file, and a
	 * gallery pick is resolved from its content Uri. Both paths upload and then run
	 * ChangeCompanyImageTask.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)// 重写方法
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK)// resultCode是RESULT_OK就是拍照完毕
		{
			// decodeFile gives null when the file is missing or cannot be decoded, and the save
			// step below is skipped in that case.
			bitmap=BitmapFactory.decodeFile(FileUtils.SDPATH+"/temporary.jpg");//从sd卡获取图片
			// The stamp set here names the saved copy, for example a capture at 14:05:09 gets a
			// name ending in 140509.jpg.
			date();
			if(bitmap!=null){
				
				FileUtils.saveBitmap(bitmap,time);//保存图片
				imagePath=FileUtils.SDPATH+time+".jpg";
				System.out.println("imagePath............."+imagePath);
			}
			// The upload is a blocking network call, so it runs on its own thread. date() is
			// called again inside it, so the stamp sent to the server can differ from the file
			// name when the clock has moved on.
			new Thread(){
				public void run() {  
				try {
					File file=new File(imagePath);
					date();
					System.out.println("time,,,,,,,,,,"+time);
					// Sends the file with uid and time, and the server's reply text becomes
					// uploadimg, which ChangeCompanyImageTask then submits.
					uploadimg = UploadImg.uploadSubmit("http://img.upload.example/wyios_img.php?pt=1&uid="+uid, file,uid,time);
					/*
					 * 更改公司logo图片
					 */

					new ChangeCompanyImageTask().execute();

					System.out.println(uploadimg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}.start();
		}
		// A null data Intent is excluded because the selected Uri comes from data.getData().
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
	        Uri selectedImage = data.getData();
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };

	        // The picked content Uri is turned into a file path by querying its MediaStore DATA
	        // column and reading the first row.
	        Cursor cursor = context.getContentResolver().query(selectedImage,
	                filePathColumn, null, null, null);
	        cursor.moveToFirst();
	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	        picturePath = cursor.getString(columnIndex);
	        cursor.close();
	        System.out.println("picturePath........"+picturePath);
			new Thread(){
				public void run() {  
					try {
						File file=new File(picturePath);
						date();
						System.out.println("time,,,,,,,,,,"+time);
						uploadimg = UploadImg.uploadSubmit("http://img.upload.example/wyios_img.php?pt=1&uid="+uid, file,uid,time);
						System.out.println(uploadimg);
						/*
						 * 更改公司logo图片
						 */
						new ChangeCompanyImageTask().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	        
	    }
		
	}
	private void date() {
		Date d = new Date();   
	    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	    time=df.format(d);
	    System.out.println(time);
	}
	
	/*
	 * 更改公司logo图片
	 */
	
	class ChangeCompanyImageTask extends AsyncTask<Void, Void, String> {
		/**
		 * Posts uid and the stored upload response to the change-logo request and returns the body
		 * as a string.
		 */
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("uploadimg/////////////"+uploadimg);
			return GetUtils.getAsynResult(path.getChangeCompanyImage(uid, uploadimg));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("rellllllllll-------"+result);
			// A null or empty body is treated as a network failure and shown as a toast.
			if(result==null||result.equals("")){//判断网络异常的返回值（ERROR）
				Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					tmp_state=jsonObject.getString("tmp_state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only "1" counts as success. The camera bitmap is set first, then ImageLoader
				// loads picturePath from disk, which replaces it when that path names a readable
				// image.
				if (tmp_state.equals("1")) {
					imge_head.setImageBitmap(bitmap);//显示图片
					ImageLoader.getInstance().displayImage("file://"+picturePath,imge_head);
				
				}
				
		 	}
		}
	}
	/*
	 * 修改更换分区async
	 */
		class ChooseAreaTask extends AsyncTask<Void, Void, String> {

			/**
			 * Requests the user's area list. The reply drives whether the audit screen or the area
			 * chooser opens.
			 */
			@Override
			protected String doInBackground(Void... params) {
				System.out.println("-------doInBackground");
				System.out.println("vvvvvvvvvvurl"+uid);
				return GetUtils.getAsynResult(path.getArea(uid));
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("re-------"+result);
				if(result==null||result.equals("")){//判断网络异常的返回值（ERROR）
					Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
				}else{
					areaLists=new ArrayList<AreaList>();
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Each "xiaoqulist" entry must carry xq_name, xqid, xq_img and xq_isdef,
						// and the first entry missing one ends parsing, keeping only the entries
						// before it.
						array = jsonObject.getJSONArray("xiaoqulist");
						rank_add=jsonObject.getString("rank_add");
						for(int i=0;i<array.length();i++){
							AreaList areaList=new AreaList();
							JSONObject object=array.getJSONObject(i);
							areaList.setArea(object.getString("xq_name"));
							areaList.setAreaId(object.getString("xqid"));
							areaList.setAreaImg(object.getString("xq_img"));
							areaList.setXq_isdef(object.getString("xq_isdef"));
							areaLists.add(areaList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An empty list sends the user to AuditPassActivity. Otherwise flags are
					// stored and the parsed list is handed to ChooseAreaActivity.
					if(array.length()==0){
						intent.setClass(context, AuditPassActivity.class);
						startActivity(intent);
					}else{
						SharedPreferences preferences=context.getSharedPreferences("user_info", context.MODE_PRIVATE);
						// Stores "ann1" under "annount", which the screen that reads it uses to
						// decide whether to show a notice.
						preferences.edit().putString("annount","ann1" ).commit();//判断active页面是否显示公告
						preferences.edit().putString("rank_add",rank_add).commit();
						System.out.println("rank_add............."+rank_add);
						// The list travels as a Serializable extra, so AreaList instances must be
						// serializable for the extra to be written.
						intent.putExtra("areaList", (Serializable)areaLists);
						
						intent.setClass(context, ChooseAreaActivity.class);
						startActivity(intent);
					}
					
				}
			}
		}

	/*
	 * 公司async
	 */
	
	class CompanyTask extends AsyncTask<Void, Void, String> {

		/**
		 * Requests company details with the fixed first argument "1" and the user's uid.
		 */
		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			return GetUtils.getAsynResult(path.getCompanyNameq("1",uid));
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			if(result==null||result.equals("")){//判断网络异常的返回值（ERROR）
				Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject objectCorp=jsonObject.getJSONObject("corpinfo");
					company=objectCorp.getString("corp_name");
					companyId=objectCorp.getString("cid");
					logo=objectCorp.getString("c_logo");
					c_pubtime=objectCorp.getString("c_pubtime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("company........................"+company);
				System.out.println("companyId.....  ..................."+companyId);
				tv_company.setText(company);//公司名称
				// Unlike the cached path in onCreateView, the ID is shown here without the "ID "
				// prefix.
				tv_companyId.setText(companyId);//公司ID
				// An empty logo URL falls back to the default drawable as the background.
				if(logo.equals("")){
					imge_head.setBackgroundResource(R.drawable.annount);
				}else {
					ImageLoader.getInstance().displayImage(logo,imge_head);
				}
				// These four values are cached so the next onCreateView finds companyNames set and
				// skips this request.
				SharedPreferences preferences=context.getSharedPreferences("user_info", context.MODE_PRIVATE);
				/*
				 * 存入公司创建时间
				 */
				preferences.edit().putString("personTime", c_pubtime).commit();
				
				preferences.edit().putString("companyNames", company).commit();
				
				preferences.edit().putString("companyIds", companyId).commit();
				preferences.edit().putString("logo", logo).commit();
			}
		}
	}

	/*
	 * 钱包是否有权限access
	 */
	class RankTask extends AsyncTask<Void, Void, String> {

		/**
		 * Asks the server whether this uid may open the wallet.
		 */
		@Override
		protected String doInBackground(Void... params) {
			return GetUtils.getAsynResult(path.getRankWallet(uid));
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------"+result);
			if(result==null||result.equals("")){//判断网络异常的返回值（ERROR）
				Toast.makeText(context, "访问网络异常", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					rank=jsonObject.getString("rank");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// "n" denies access with a toast, and any other rank value opens My_wallet.
				if (rank.equals("n")) {
					Toast.makeText(context, "暂无权限进入钱包页面", Toast.LENGTH_LONG).show();
				}else{
					intent.setClass(context, My_wallet.class);
					startActivity(intent);
				}
			}
		}
	}

}
