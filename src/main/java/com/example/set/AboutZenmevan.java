/*
 * Reads the signed-in user id from the "user_info" preferences when the screen starts, shows the
 * app version, and sends each tapped row to another screen through one reused Intent. Only the
 * system notice row uses the network: an AsyncTask fetches notice data for the stored uid off the
 * main thread, and its onPostExecute decides whether to leave the screen or stay and show an error
 * toast.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.message.MessageActivity;
import com.example.message.Secretaty;
import com.example.util.APPutil;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;
import com.example.weizhu.ProtocolActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

/**
 * Screen that shows the app version and links to help, the service rules and the system notice
 * list; each link opens its screen and closes this one, the notice once the server has replied.
 */
public class AboutZenmevan extends BaseActivity implements View.OnClickListener {
	LinearLayout linear_returns, linear_help, linear_system_notice;
	LinearLayout layout_weliverules;//微住规则
	Intent intent;
	String uid,url_secretaty;
	JSONArray jsonArray;
	TextView tv_version,tv_click;
	private String versionName;
 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.aboutwelive);
		idView();

	}

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * aboutwelive layout; the uid read here is what MyTask later sends, and it is the empty string
	 * when no "user" entry is stored.
	 */
	private void idView() {
		intent = new Intent();
		SharedPreferences shareprefer = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		uid = shareprefer.getString("user", "");
		linear_help = (LinearLayout) findViewById(R.id.layou_help);
		linear_returns = (LinearLayout) findViewById(R.id.returns_areaMag);
		linear_system_notice = (LinearLayout) findViewById(R.id.layout_system_notice);
		tv_version=(TextView) findViewById(R.id.tv_version);
	
		linear_help.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		linear_system_notice.setOnClickListener(this);
		layout_weliverules=(LinearLayout) findViewById(R.id.layout_weliverules);
		layout_weliverules.setOnClickListener(this);
		versionName=APPutil.getVersionName(this);
		System.out.println("versionName............"+versionName);
		tv_version.setText("微住 ZenmeVan  "+versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns_areaMag:
			set();
			
			intent.setClass(AboutZenmevan.this, MessageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout_weliverules:
			SharedPreferences sharedPreferences = getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			// Stores the "protocol_feekback" marker in the "user_info" preferences before
			// ProtocolActivity starts; commit writes synchronously, so the value is written before
			// startActivity runs.
			sharedPreferences.edit().putString("protocol", "protocol_feekback")
					.commit();
			intent.setClass(AboutZenmevan.this, ProtocolActivity.class);
			startActivity(intent);
			finish();
			
			break;
		case R.id.layout_system_notice:// 系统公告
			// Does not leave the screen here; navigation waits for MyTask's reply, so a failed
			// request keeps the user on this screen.
			new MyTask().execute();
			break;
		case R.id.layou_help:
			intent.setClass(AboutZenmevan.this,HelpFeedback.class);
			startActivity(intent);
			finish();
			break;
		
		}
	}

	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... param) {
			return GetUtils.getAsynResult(UrlPath.getSecretaty(uid));
		}

		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			// A null or empty reply is the only case that stops navigation; a reply that is not
			// valid JSON or lacks "pagelist" is only logged by the catch below, and the notice
			// screen still opens.
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonArray = jsonObject.getJSONArray("pagelist");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				SharedPreferences shareprefer = getSharedPreferences(
						"user_info", Context.MODE_PRIVATE);
				// Clears the stored "annount" entry before the notice screen starts.
				shareprefer.edit().putString("annount", "").commit();
				intent.setClass(AboutZenmevan.this, Secretaty.class);
				startActivity(intent);
				finish();

			} else {

				Toast.makeText(AboutZenmevan.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
