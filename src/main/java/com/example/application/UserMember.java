/*
 * Shows the members registered under the signed-in user's stored address. On creation it reads the
 * user id, address and state from the "user_info" preferences and starts UserMessage1Task to fetch
 * the member list. When the JSON arrives it fills a ListView through MyAdapter. The parsed members
 * are kept in the shared list field, which the item click handler reads to pass the chosen
 * member's zid and uid to UserMemberDetial. The back row calls application() or message(),
 * depending on the stored "annount" flag, before returning to UsersManager.
 */
package com.example.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.Member;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class UserMember extends BaseActivity implements View.OnClickListener{
	
	TextView tv_addState;
	LinearLayout linear_return;
	Intent intent;
	ListView listView1;
	MyAdapter adapter;
	
	/**
	 * address1 is the UTF-8 URL-encoded copy of address used in the request query, while address
	 * itself is only logged; url, member_uid and member_zid are filled per click or left unset.
	 */
	String address1,address,uid,state,url,member_uid,member_zid;
	/**
	 * Stays null until the first non-empty response is parsed, and each such response replaces it
	 * with a new list.
	 */
	List<Member> list;
	
	
	// 程序UI呈现
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.user_member);
		idView();
	}

	// 为view获得id
	private void idView() {
		// A single Intent is shared by the item click and the back button, and its target class is
		// set just before each startActivity call.
		intent=new Intent();
		SharedPreferences preferences=getSharedPreferences("user_info", MODE_PRIVATE);
		// Missing keys fall back to empty strings, so uid, address and state are never null here.
		uid=preferences.getString("user", "");
		address=preferences.getString("addressNum", "");
		try {
			address1=URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		state=preferences.getString("states", "");
		
		
		System.out.println("uid..............."+uid);
		System.out.println("address..............."+address);
		System.out.println("state..............."+state);
	
		linear_return =(LinearLayout) findViewById(R.id.return_user_member);
		linear_return.setOnClickListener(this);
		tv_addState=(TextView)findViewById(R.id.tv_addState);
		// Only the exact value "y" selects the first label; any other value, including the empty
		// default, shows the second.
		if(state.equals("y")){
			tv_addState.setText("待激活");
		}else{
			tv_addState.setText("已激活");

		}
		//请求住户的网络信息
		new UserMessage1Task().execute();		
		
        // The task started above delivers its result on the main thread only after this method
        // returns, so listView1 is assigned before onPostExecute uses it.
        listView1 = (ListView)findViewById(R.id.add_member_1);
        //设置ListView某个item的点击事件
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println(".UserMember.............");
				// position indexes list directly, which matches the rows because the adapter wraps
				// that same list object.
				member_zid=list.get(position).getUser_stayZid();
				member_uid=list.get(position).getUser_stayUid();
				intent.putExtra("memberZid", member_zid);
				intent.putExtra("memberUid", member_uid);
				intent.setClass(UserMember.this, UserMemberDetial.class);
				startActivity(intent);
				finish();			
			}
		});		
	}
	
	//接入Url访问网络请求用户信息
	class UserMessage1Task extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			
			System.out.println("-------doInBackground");
			// Runs off the main thread, builds the request from uid and the encoded address, and
			// returns the raw body for onPostExecute.
			return GetUtils.getAsynResult(UrlPath.getUserDetail1(uid,address1));		

		}
		@Override
		protected void onPostExecute(final String result) {
			System.out.println("re-------"+result);
			super.onPostExecute(result);
			if (result != null && !result.equals("")){
				// A fresh list is made per response, so the click handler never mixes members from
				// an earlier load.
				list = new ArrayList<Member>();			
				try {
					
					JSONObject jsonObject=new JSONObject(result);
					// Expects a "pagelist" array. A missing key, or a missing field in any entry,
					// throws a JSONException that is only printed, and entries parsed before it
					// stay in the list.
					JSONArray array=jsonObject.getJSONArray("pagelist");
					for(int i=0;i<array.length();i++){
						Member member = new Member();
						JSONObject jsonObject2= array.getJSONObject(i);
						
						System.out.println("ddddddddddddddddddd"+jsonObject2.getString("u_realname"));
						System.out.println("ddddddddddddddddddd"+jsonObject2.getString("u_mobilephone"));
						System.out.println("ddddddddddddddddddd"+jsonObject2.getString("uid"));
						System.out.println("ddddddddddddddddddd"+jsonObject2.getString("is_status"));

						member.setUser_name(jsonObject2.getString("u_realname"));
						member.setUser_telephone(jsonObject2.getString("u_mobilephone"));
						member.setUser_stayZid(jsonObject2.getString("zid"));
						member.setUser_stayUid(jsonObject2.getString("uid"));
						member.setUser_state(jsonObject2.getString("is_status"));

						
						list.add(member);
						
						// Rebuilt and reattached after each entry, so after the loop the ListView
						// shows every parsed member; an empty array sets no adapter at all.
						adapter=new MyAdapter(list);
						listView1.setAdapter(adapter);
		            	
		                System.out.println(",,,,,,,,,,,,,,,,,,,,,,,llkkkk"+array);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else{
				Toast.makeText(UserMember.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
			
		}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.return_user_member:
			SharedPreferences preferences2=getSharedPreferences("user_info", MODE_PRIVATE);
			String annount = preferences2.getString("annount", "");
			// Only the exact value "ann" calls application(); anything else, including a missing
			// key, calls message().
			if (annount.equals("ann")) {
				application();
			} else {
				message();
			}
			intent.setClass(UserMember.this, UsersManager.class);
			startActivity(intent);
			finish();
			break;	
		}		
	}
	class MyAdapter extends BaseAdapter{
		
		List<Member> members;
		
		public MyAdapter(List<Member> members){
			this.members = members;
		}
		@Override
		public int getCount() {
			return members.size();
		}
		@Override
		public Object getItem(int position) {
			return members.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Member member1=members.get(position);
			LayoutInflater factory=getLayoutInflater();
			View item=factory.inflate(R.layout.user_member_item, null);
			
			TextView tv_addressName=(TextView)item.findViewById(R.id.tv_addressName);
			TextView tv_tele=(TextView)item.findViewById(R.id.tv_tele);
			
			//设置控件显示的内容
			tv_addressName.setText(member1.getUser_name());
			tv_tele.setText(member1.getUser_telephone());
			
			
			return item;
		}
		

}
}
