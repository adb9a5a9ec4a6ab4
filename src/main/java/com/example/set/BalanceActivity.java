/*
 * Shows the account balance fetched from the server and sends the user on from it. Depending on
 * the account state in the same reply, the withdrawal button leads to adding a card, setting a
 * withdrawal password or withdrawing, and a bottom dialog offers the bill list and password
 * management. MyTask fills cid, c_allmoney, yinhangka_allnum and yinhangka_txpwd on the main
 * thread after the request, and onClick reads them later, so the withdrawal branch depends on that
 * reply having arrived.
 */
package com.example.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
TextView tv_balance;
LinearLayout linear_more,linear_returns;
Button btn_withdrawal;
/**
 * Each of these stays null until MyTask reads it from the "corpinfo" object of a reply.
 */
String cid,c_allmoney,yinhangka_allnum,yinhangka_txpwd;//编号， 账户金额， 已绑定银行卡数
String uid;
Intent intent;
JSONObject object;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.balance);
		idView();
	}

	private void idView() {
		intent=new Intent();
		SharedPreferences shareprefer = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		uid = shareprefer.getString("user", "");
		linear_more=(LinearLayout)findViewById(R.id.appl_bank);
		linear_returns=(LinearLayout)findViewById(R.id.returns);
		tv_balance=(TextView)findViewById(R.id.tv_banlanceMon);
		btn_withdrawal=(Button)findViewById(R.id.btn_withdrawal);
		linear_more.setOnClickListener(this);
		linear_returns.setOnClickListener(this);
		btn_withdrawal.setOnClickListener(this);
		
		// The withdrawal branch reads yinhangka_allnum, so until this reply has been read it only
		// shows the failure toast.
		new MyTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			intent.setClass(BalanceActivity.this, My_wallet.class);
			startActivity(intent);
			finish();
			break;
		case R.id.appl_bank:
			showMoredialog();
			break;
		case R.id.btn_withdrawal:
			System.out.println("yinhangka_allnum............."+yinhangka_allnum);
			// 账户情况还没取到(请求未返回或失败)
			if (yinhangka_allnum == null || yinhangka_txpwd == null) {
				Toast.makeText(BalanceActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
				break;
			}
			// A bound-card count of "0" leads to adding a card first; with any other count, a
			// yinhangka_txpwd of "n" leads to setting a withdrawal password, and any other value
			// leads to the withdrawal screen.
			if (yinhangka_allnum.equals("0")) {
				intent.setClass(BalanceActivity.this, AddBankCard.class);
				startActivity(intent);
				finish();
			} else {
				if(yinhangka_txpwd.equals("n")){
					intent.setClass(BalanceActivity.this, BalanceFirst1Pwd.class);
					startActivity(intent);
					finish();
				}else{
					SharedPreferences shareprefer = getSharedPreferences("user_info",
							Context.MODE_PRIVATE);
					// Hands the account state to BankWithdrawal through the "user_info"
					// preferences rather than Intent extras; each put is committed in its own
					// edit.
					shareprefer.edit().putString("c_allmoney", c_allmoney).commit();
					shareprefer.edit().putString("yinhangka_allnum", yinhangka_allnum).commit();
					shareprefer.edit().putString("yinhangka_txpwd", yinhangka_txpwd).commit();
					intent.setClass(BalanceActivity.this, BankWithdrawal.class);
					startActivity(intent);
					finish();
				}
				
			}
			break;
		}
	}

	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... param) {
			// Requests type "1" from the same bill-list call that AddBankCard uses with "3" to
			// load bank types.
			return GetUtils.getAsynResult(UrlPath.getBillList("1",uid));// 账户情况信息
		}

		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("re-------"+result);
			if (result != null && !result.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					object = jsonObject.getJSONObject("corpinfo");
		
		// If corpinfo or a key is missing, the catch only logs it; fields read before the failure
		// keep their new values, and the rest keep whatever they held before.
		cid=object.getString("cid");
		c_allmoney=object.getString("c_allmoney");
		yinhangka_allnum=object.getString("yinhangka_allnum");
		yinhangka_txpwd=object.getString("yinhangka_txpwd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error and shows whatever c_allmoney holds at that point.
		tv_balance.setText(c_allmoney);//微住账户余额
		} else {
		
		Toast.makeText(BalanceActivity.this, "访问网络异常", Toast.LENGTH_LONG).show();
		}
		}
		}
	
	/**
	 * Opens a dialog docked to the bottom edge at full width. Each navigating button cancels the
	 * dialog before starting its screen and finishing this one, and the cancel button only closes
	 * the dialog.
	 */
	private void showMoredialog() {
				View view = LayoutInflater.from(BalanceActivity.this).inflate(
						R.layout.balance_dialog, null);
				final Dialog moreDialog = new Dialog(BalanceActivity.this, R.style.dialog);
				moreDialog.setContentView(view);
				moreDialog.show();
				
				view.findViewById(R.id.reg_user).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								moreDialog.cancel();
								intent.setClass(BalanceActivity.this,BillListActivity.class);
								startActivity(intent);
								finish();
							}

						});
				view.findViewById(R.id.balancePass).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								moreDialog.cancel();
								intent.setClass(BalanceActivity.this,BalancePasswordManger.class);
								startActivity(intent);
								finish();
							}
						});

				view.findViewById(R.id.cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								moreDialog.cancel();
							}
						});
				// The window attributes are changed after show(); clearing the decor view's
				// padding lets the dialog's content reach the screen edges.
				Window win = moreDialog.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.gravity = Gravity.BOTTOM;
				win.setAttributes(lp);
	}


}
