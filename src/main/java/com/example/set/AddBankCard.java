/*
 * Lets the user bind a withdrawal account. When the screen is created, an AsyncTask loads the
 * account types into the spinner. Choosing a type switches the form between a short layout and a
 * bank layout, and text watchers enable the submit button only when the required fields are
 * filled. Submitting URL-encodes the typed names and sends them, with the chosen type id and the
 * number, through a second AsyncTask; its reply either returns to the card list or shows the
 * server's message. The spinner listener, onClick and the submit task share the selected type's
 * alipay_id and alipay_name through fields.
 */
package com.example.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.Bank;
import com.example.util.GetUtils;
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

public class AddBankCard extends BaseActivity implements View.OnClickListener {

	LinearLayout linear_returns, linear_type, linear_gone;
	EditText edt_number, edt_name, edt_hyNmae;
	TextView tv_zhanghao;
	Button btn_complete;
	Spinner spinner;
	Intent intent;
	String uid, msg_info, tmp_userstate;
	private String alipay_name;
	String name, zhanghao;
	/**
	 * alipay_id holds the selected type's id once the type list has loaded and the spinner has
	 * reported a selection; number and hyName are filled from the form on submit, and hyName is
	 * already URL-encoded at that point.
	 */
	String alipay_id = "", number = "",hyName="";
	LinearLayout linear_footerView;
	private MyTextWatcher myWatcher;
	private MyTextWatcher1 myWatcher1;
	/**
	 * list holds the type names for the spinner adapter; BankTypeTask builds it in the same order
	 * as listBank, so one spinner position indexes both.
	 */
	List<String> list = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFullScreen();
		setContentView(R.layout.bankcard_add);
		idView();
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences shareprefer = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		uid = shareprefer.getString("user", "");
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_type = (LinearLayout) findViewById(R.id.linear_type);
		linear_gone = (LinearLayout) findViewById(R.id.linear_gones);
		btn_complete = (Button) findViewById(R.id.btn_withdrawal);
		linear_returns.setOnClickListener(this);
		linear_type.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.tv_type);
		tv_zhanghao = (TextView) findViewById(R.id.zhanghao);
		edt_hyNmae=(EditText) findViewById(R.id.tv_yhname);
		edt_name = (EditText) findViewById(R.id.tv_name);
		edt_number = (EditText) findViewById(R.id.tv_number);
		// Loads the account types as soon as the views are bound; the submit button gets no click
		// listener until a text watcher, attached on spinner selection, finds the required fields
		// filled.
		new BankTypeTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			intent.setClass(AddBankCard.this, BankCardActivity1.class);
			startActivity(intent);
			break;
		case R.id.btn_withdrawal:
			// number is sent exactly as typed, while both names and the selected type name are
			// URL-encoded with UTF-8 before they are used; the catch cannot fire in practice,
			// because every Java platform must support UTF-8.
			number = edt_number.getText().toString();
			try {
				name = URLEncoder.encode(edt_name.getText().toString(), "UTF-8");
				hyName=URLEncoder.encode(edt_hyNmae.getText().toString(), "UTF-8");
				alipay_name = URLEncoder.encode(alipay_name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			new BankAddTask().execute();
			break;

		}
	}

	class BankAddTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... param) {
			// The third argument is always the empty string; the selected type is passed only as
			// alipay_id.
			return GetUtils.getAsynResult(UrlPath.getBankAdd(uid, alipay_id,
					"", hyName, number, name));
		}

		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {
				try {

					JSONObject jsonObject = new JSONObject(result);
					// A reply that cannot be parsed is treated like a failed request.
					tmp_userstate = jsonObject.getString("tmp_userstate");
					msg_info = jsonObject.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddBankCard.this, "访问网络异常", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// Only a tmp_userstate of "1" counts as success and returns to the card list; any
				// other value shows the msg_info from the same reply in a dialog.
				if (tmp_userstate.equals("1")) {
					intent.setClass(AddBankCard.this, BankCardActivity1.class);
					startActivity(intent);
				} else {
					alert("提示", msg_info);
				}

			} else {

				Toast.makeText(AddBankCard.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	class BankTypeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... param) {
			return GetUtils.getAsynResult(UrlPath.getBillList("3", uid));
		}

		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			System.out.println("re--银行卡类型-----" + result);
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {

				JSONArray array = null;
				final List<Bank> listBank = new ArrayList<Bank>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					array = jsonObject.getJSONArray("yinhanglist");
					// Each entry becomes one Bank in listBank, and alipay_id and alipay_name are
					// overwritten on every pass, so after the loop they hold the last entry until
					// the spinner reports a selection. A parse error stops the loop, but the
					// entries read before it are still shown.
					for (int i = 0; i < array.length(); i++) {
						Bank bank = new Bank();
						JSONObject object = array.getJSONObject(i);
						alipay_id = object.getString("alipay_id");
						alipay_name = object.getString("alipay_name");
						bank.setBankType(alipay_name);
						bank.setId(alipay_id);
						listBank.add(bank);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("listBank。。。。hhhhhhhhhhhhhhhhh。。。。。。。。"
						+ listBank);
				for (int i = 0; i < listBank.size(); i++) {
					alipay_name = listBank.get(i).getBankType();

					list.add(alipay_name);
				}
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
						AddBankCard.this,
						android.R.layout.select_dialog_item, list);
				spinner.setAdapter(adapter1);

				// spinner选择监听
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						alipay_name = listBank.get(position).getBankType()
								.toString();
						alipay_id = listBank.get(position).getId().toString();
						// Ids "2", "3" and "4" use the short form, which hides linear_gone and
						// needs only the name and the number; any other id shows the bank-name
						// field and, through MyTextWatcher1, requires all three fields.
						if (alipay_id.equals("2") || alipay_id.equals("3") || alipay_id.equals("4") ) {
							linear_gone.setVisibility(View.GONE);
							tv_zhanghao.setText("帐号");
							edt_number.setHint("请输入您的帐号");
							myWatcher = new MyTextWatcher();
							edt_name.addTextChangedListener(myWatcher);
							edt_number.addTextChangedListener(myWatcher);
						}else{
							linear_gone.setVisibility(View.VISIBLE);
							tv_zhanghao.setText("银行卡号");
							edt_number.setHint("请输入您的银行卡号码");
							
							myWatcher1 = new MyTextWatcher1();
							edt_name.addTextChangedListener(myWatcher1);
							edt_hyNmae.addTextChangedListener(myWatcher1);
							edt_number.addTextChangedListener(myWatcher1);
						}
						System.out.println("bankType.........."+ alipay_name);
						System.out.println("ids.........." + alipay_id);
						// Restyles the selected row's view, which the select_dialog_item layout
						// given to the adapter makes a TextView.
						TextView tp = (TextView) view;
						tp.setTextSize(16.0f);
						tp.setTextColor(getResources().getColor(R.color.blue));
						tp.setGravity(Gravity.LEFT);

					}

					public void onNothingSelected(AdapterView<?> parent) {
						// parent.getSelectedView can return null, and in that case nothing is
						// restyled.
						TextView tp = (TextView) parent.getSelectedView();
						if (tp == null)
							return;
						tp.setTextSize(16.0f);
						tp.setText("请选择帐号类型");
						tp.setTextColor(getResources().getColor(R.color.blue));
						tp.setGravity(Gravity.LEFT);
					}

				});

			} else {

				Toast.makeText(AddBankCard.this, "访问网络异常", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Enables the submit button at full opacity only when both the name and the number are
			// non-empty; otherwise the button is dimmed to half opacity and made unclickable.
			// Registering the activity as its click listener here is the only way the button
			// starts accepting clicks.
			boolean sign1 = edt_name.getText().length() > 0;
			boolean sign2 = edt_number.getText().length() > 0;

			if (sign1 && sign2) {
				btn_complete.setAlpha(1);
				btn_complete.setClickable(true);
				btn_complete.setOnClickListener(AddBankCard.this);
			} else {
				btn_complete.setAlpha((float) 0.5);
				btn_complete.setClickable(false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	class MyTextWatcher1 implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same rule as MyTextWatcher with the bank-name field added, so all three fields must
			// be non-empty.
			boolean sign1 = edt_name.getText().length() > 0;
			boolean sign3 = edt_hyNmae.getText().length() > 0;
			boolean sign2 = edt_number.getText().length() > 0;

			if (sign1 && sign2 && sign3) {
				btn_complete.setAlpha(1);
				btn_complete.setClickable(true);
				btn_complete.setOnClickListener(AddBankCard.this);
			} else {
				btn_complete.setAlpha((float) 0.5);
				btn_complete.setClickable(false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

}
