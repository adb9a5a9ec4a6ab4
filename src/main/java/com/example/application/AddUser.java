/*
 * Collects a new resident's building, unit, room, area, name and phone, submits them to the
 * server, and on success sends an SMS notice and opens UsersManager. idView wires the views, sets
 * the house and stay types to defaults with id "1", and then calls Initialize, which creates the
 * shared intent and reads the uid. The two type pickers and the contacts picker report back
 * through onActivityResult, which replaces the type ids or fills in the name and phone. The create
 * button URL-encodes every field into string fields that AddUserTask reads on its background
 * thread. On success that task starts GetMessTask, which reads the same telephone and areaName
 * fields.
 */
package com.example.application;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.addPay.PropertyMainList;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * @explain 创建用户信息
 */
public class AddUser extends BaseActivity implements OnClickListener {
	
	LinearLayout linear_return,linear_HouseType,linear_liveType,linear_contacts;
	
	Button btn_createUser;
	
	TextView tv_areaName,tv_houseType,tv_liveType;
	
	EditText edit_Dong,edit_danYuan,edit_number,edit_meter,edit_name,edit_telephone;
	
	/**
	 * One intent is reused for every navigation and picker launch. It is created in Initialize,
	 * which runs at the end of idView, so it exists before any click can use it.
	 */
	Intent intent;
	
	/**
	 * The form values are stored here in URL-encoded form by the create click and read later by
	 * AddUserTask. The type ids start as "1" and are replaced by the picker results. state holds
	 * tmp_userstate from the last server reply.
	 */
	String dong,danYuan,houseNumber,name,telephone,meter,houseType,houseTypeId,liveType,liveTypeId,uid,state,url_user;
	
	/**
	 * The area name is shown read-only and is also sent with the SMS notice. It comes from
	 * preferences, so it is blank when the "areaName" key was never stored.
	 */
	String areaName;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();    //主程序构造方法中请全屏
		setContentView(R.layout.user_add);
		idView();
	}
	/**
	 * @explain 初始化
	 */
	private void Initialize(){
		intent=new Intent();
		SharedPreferences users=getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);
		uid=users.getString("user", "");
	}
	
	/**
	 * @explain 获得控件
	 */
	private void idView(){
		linear_return=(LinearLayout) findViewById(R.id.linear_return_user);
		linear_return.setOnClickListener(this);
		btn_createUser=(Button) findViewById(R.id.addUser);
		btn_createUser.setOnClickListener(this);
		tv_areaName=(TextView) findViewById(R.id.tv_areaName);
		tv_houseType=(TextView) findViewById(R.id.tv_houseType);
		tv_liveType=(TextView) findViewById(R.id.tv_liveType);
		edit_Dong=(EditText) findViewById(R.id.edit_Dong);
		edit_danYuan=(EditText) findViewById(R.id.edit_danYuan);
		edit_number=(EditText) findViewById(R.id.edit_number);
		edit_meter=(EditText) findViewById(R.id.edit_meter);
		edit_name=(EditText) findViewById(R.id.edit_name);
		edit_telephone=(EditText) findViewById(R.id.edit_telephone);
		linear_HouseType=(LinearLayout) findViewById(R.id.linear_HouseType);
		linear_liveType=(LinearLayout) findViewById(R.id.linear_liveType);
		linear_contacts=(LinearLayout) findViewById(R.id.linear_contacts);
		linear_HouseType.setOnClickListener(AddUser.this);
		linear_liveType.setOnClickListener(AddUser.this);
		//点击跳转到通信录
		linear_contacts.setOnClickListener(AddUser.this);
		SharedPreferences users=getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);
		areaName=users.getString("areaName", "");
		tv_areaName.setText(areaName);
		tv_houseType.setText("住宅");
		// These defaults match the labels set beside them, so the form can be submitted without
		// opening either picker.
		houseTypeId="1";
		tv_liveType.setText("业主");
		liveTypeId="1";
		Initialize();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 comes from the house-type picker and 3 from the stay-type picker. Both are
		// launched with request code 1, so the result code is the only thing that tells them
		// apart.
		if(resultCode==2&&data!=null){
			tv_houseType.setText(data.getStringExtra("types"));
			tv_houseType.setTextColor(getResources().getColor(R.color.black2));
			houseTypeId=data.getStringExtra("id");
		}
		if(resultCode==3&&data!=null){
			tv_liveType.setText(data.getStringExtra("stayType"));
			tv_liveType.setTextColor(getResources().getColor(R.color.black2));
			liveTypeId=data.getStringExtra("id");			
		}
		// Only the contacts picker is handled here. It is launched with request code 0, and its
		// result is recognised by RESULT_OK alone.
		if (resultCode== Activity.RESULT_OK) {  

		     //获取地址簿URI
			ContentResolver reContentResolverol = getContentResolver();
		     Uri contactData = data.getData();  

		     //查询该URI下的记录
		     @SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null,null, null, null);  
		     cursor.moveToFirst();  

		     //获取联系人的名称
		     name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 
		     //联系人ID
			 String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			 //查找该联系人的phone信息
			 Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,null,
			 Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
			 // When a contact has several numbers, each pass overwrites telephone and the field,
			 // so the last number returned is the one that stays.
			 while (phone.moveToNext()) {  
				 //获取联系人的电话号码
			     telephone = phone.getString(phone.getColumnIndex(Phone.NUMBER)); 
			     edit_telephone.setText(telephone);
			     edit_telephone.setTextColor(getResources().getColor(R.color.black2));
			     edit_name.setText(name);
			     edit_name.setTextColor(getResources().getColor(R.color.black2));
			 } 
		}  
	}  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_return_user:
			SharedPreferences shares=getSharedPreferences("user_info", getApplicationContext().MODE_PRIVATE);
			// The back target depends on a flag set by the calling screen. "propertyMain" returns
			// to PropertyMainList, and any other value, or no value, returns to UsersManager.
			if(shares.getString("propertyMains", "").equals("propertyMain")){
				intent.setClass(AddUser.this, PropertyMainList.class);
				startActivity(intent);
				finish();
			}else{
				intent.setClass(AddUser.this, UsersManager.class);
				startActivity(intent);
				finish();		
			}
			break;
		case R.id.addUser:
			try {				
				edit_telephone.setTextColor(getResources().getColor(R.color.black2));
				edit_name.setTextColor(getResources().getColor(R.color.black2));
				// Encoding keeps an empty field empty, so the completeness check below still works
				// on the encoded values. Chinese input becomes %XX sequences that can go straight
				// into the request URL.
				dong=URLEncoder.encode(edit_Dong.getText().toString(), "UTF-8");
				danYuan=URLEncoder.encode(edit_danYuan.getText().toString(), "UTF-8");
				houseNumber=URLEncoder.encode(edit_number.getText().toString(), "UTF-8");
				meter=URLEncoder.encode(edit_meter.getText().toString(), "UTF-8");
				name=URLEncoder.encode(edit_name.getText().toString(), "UTF-8");
				telephone=URLEncoder.encode(edit_telephone.getText().toString(), "UTF-8");
				houseType=URLEncoder.encode(tv_houseType.getText().toString(), "UTF-8");
				liveType=URLEncoder.encode(tv_liveType.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// All eight fields must be non-empty. The type labels always have text because of the
			// defaults, so in practice only the typed fields and the contact fields can fail this
			// check.
			if(dong.equals("")||danYuan.equals("")||houseNumber.equals("")||meter.equals("")||name.equals("")||telephone.equals("")||houseType.equals("")||liveType.equals("")){
				String title="消息提示！";
				String content="请填写完整的住户信息";
				alert(title, content);
			}else{
				//判断输入手机号码是否符合规定
				if(!TextUtils.isEmpty(telephone.trim())){
					// The number is checked only by length. For example, 13800000000 has 11
					// characters and is submitted, while a 10-digit entry shows the prompt.
					if(telephone.trim().length()==11){
						new AddUserTask().execute();
					}else{						
						String title="信息提示";
						String content="请输入11位手机号码";
						alert(title, content);
					}
				}
			}
			
			break;
		case R.id.linear_HouseType:
			intent.setClass(AddUser.this, ChooseHouseType.class);
			startActivityForResult(intent, 1);
			break;
		// The system contact picker returns a contact URI, which onActivityResult reads once the
		// picker finishes.
		case R.id.linear_contacts:
			//跳转到联系人界面
			startActivityForResult(new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI), 0);
			
		break;
		case R.id.linear_liveType:
			intent.setClass(AddUser.this, ChooseStayType.class);
			startActivityForResult(intent, 1);
		break;
		default:
			break;
		}
	}
	
	/**
	 * 添加用户
	 */
	class AddUserTask extends AsyncTask<Void, Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			System.out.println("-------doInBackground");
			System.out.println("houseTypeId...................."+houseTypeId);
			System.out.println("liveTypeId....................."+liveTypeId);
			System.out.println("wnag........."+UrlPath.getAddUser(uid, dong, danYuan, houseNumber, telephone, name, meter, houseTypeId, liveTypeId));
			// The request URL is built from the encoded fields and the ids, and GetUtils returns
			// the response body as a string, or null or empty when the request fails.
			return GetUtils.getAsynResult(UrlPath.getAddUser(uid, dong, danYuan, houseNumber, telephone, name, meter, houseTypeId, liveTypeId));
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			System.out.println("re-------"+result);
		
				// A null or empty body is treated as a network error, so the user stays on the
				// form and can retry.
				if (result ==null ||result.equals("")) {
					String title ="提示！";
					String content ="访问网络异常";
					alert(title, content);
					return;
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only tmp_userstate is read from the reply. The value "1" means the user
						// was created.
						state=jsonObject.getString("tmp_userstate");
						System.out.println("state................"+state);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The SMS task is started just before this activity finishes. It keeps running
					// after navigation because it only reads this activity's fields.
					if("1".equals(state)){
						//发送短信通知
						new GetMessTask().execute();
						intent.setClass(AddUser.this, UsersManager.class);
						startActivity(intent);
						finish();
					}
					
				}
			

		}
		
	}
	
	/*
	 * 发送短信通知
	 */
	class GetMessTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Sends the new user's phone number and area name so the server can text the resident.
			String re=GetUtils.getAsynResult(UrlPath.getMessageAddUser(telephone, areaName));
			return re;
			
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("...............///"+result);
			try {
				// The reply is only parsed, so a malformed body is logged and nothing else
				// happens.
				new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
