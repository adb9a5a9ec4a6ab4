/*
 * Lets the user withdraw part of the stored balance to one of their bank cards. Setup reads the
 * balance string and uid from the user_info preferences and shows the balance in the amount hint.
 * It also attaches a watcher that reshapes the typed amount and toggles the withdraw button, and
 * starts BankMyTask to fill the spinner with the card list. ids and bankType track the chosen
 * card: the task sets them while parsing and the spinner's selection listener replaces them.
 * Pressing withdraw checks the amount against the balance and, if it passes, opens a BalanceDialog
 * with the two-decimal amount and the chosen card.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.BalanceDialog;
import com.example.util.Bank;
import com.example.util.GetUtils;
import com.example.util.UrlPath;
import com.example.weizhu.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class BankWithdrawal extends BaseActivity implements
		BalanceDialog.OnDialogClickListener, View.OnClickListener {
	Spinner spinner;
	List<String> list = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	/**
	 * cash is the balance kept as text; ids and bankType describe the card handed to the dialog
	 * and stay null until the task fills them.
	 */
	String uid, ids, bankType, cash, num;
	private TextWatcher watcher;
	private BalanceDialog balanceDialog1;
	LinearLayout linear_returns;
	EditText edt_num;
	Number number;
	Button btn_withdrawal;
	Number number1;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.withdrawal);
		idView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still open from outliving the destroyed activity.
		if (balanceDialog1 != null && balanceDialog1.isShowing()) {
			balanceDialog1.dismiss();
		}
	}

	private void idView() {
		intent = new Intent();
		SharedPreferences preferences = getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		cash = preferences.getString("c_allmoney", "");
		uid = preferences.getString("user", "");

		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.bankSpinner);
		edt_num = (EditText) findViewById(R.id.edt_money);
		btn_withdrawal = (Button) findViewById(R.id.btn_withdrawal);

		edt_num.setHint("当前余额" + cash + "元");

		// 监听输入框
		watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					// The click listener is attached only once text exists, so before the first
					// keystroke the button does nothing.
					btn_withdrawal.setAlpha(1);
					btn_withdrawal.setClickable(true);
					btn_withdrawal.setOnClickListener(BankWithdrawal.this);
					if (s.toString().contains(".")) {
						// Cuts input to two decimals: for 12.345 the length is 6 and the dot is at
						// 2, so 6-1-2=3 exceeds 2 and the text becomes 12.34. setText re-enters
						// this watcher with the shortened text.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							edt_num.setText(s);
							edt_num.setSelection(s.length());
						}
					}
					// A lone dot becomes 0. with the cursor placed after it.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						edt_num.setText(s);
						edt_num.setSelection(2);
					}

					// A leading zero must be followed by a dot: 05 is reset to 0, while 0.5
					// passes.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							edt_num.setText(s.subSequence(0, 1));
							edt_num.setSelection(1);
							return;
						}
					}
				} else {
					// Emptied input makes the button unclickable and dims it to half opacity;
					// afterTextChanged makes it clickable again as soon as text returns.
					btn_withdrawal.setClickable(false);
					btn_withdrawal.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edt_num.getText().toString().length() > 0) {
					btn_withdrawal.setClickable(true);
				}
			}
		};
		edt_num.addTextChangedListener(watcher);
		new BankMyTask().execute();

	}

	@Override
	public void onCancelClick() {
		balanceDialog1.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			intent.setClass(BankWithdrawal.this, BalanceActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_withdrawal:
			num = edt_num.getText().toString();
			// A parse failure throws here, e.g. for an empty or non-numeric stored balance.
			double d = Double.parseDouble(num);
			double d1 = Double.parseDouble(cash);
			double d2 = Double.parseDouble("0.00");
			System.out.println("double d1= number1.doubleValue();" + d);
			System.out.println("double d1= number1.doubleValue();" + d1);
			// The over-balance check runs before the zero check; either failure clears the field,
			// and the watcher then disables the button again.
			if (d > d1) {
				Toast.makeText(BankWithdrawal.this, "超出本次可提现金额", Toast.LENGTH_LONG).show();
				edt_num.setText("");
				return;
			} else if (d == d2) {
				Toast.makeText(BankWithdrawal.this, "请输入提现金额大于0", Toast.LENGTH_LONG).show();
				edt_num.setText("");
				return;
			} else {
				// #0.00 always prints two decimals and at least one integer digit: 5 becomes 5.00
				// and 0.5 becomes 0.50.
				DecimalFormat df = new DecimalFormat("#0.00");
				String a = df.format(Double.parseDouble(num));
				System.out.println("aaaaaaaaaadd............." + a);
				balanceDialog1 = new BalanceDialog(this, a, ids, bankType);
				balanceDialog1.show();
				// Cancelling from the dialog calls onCancelClick, which dismisses it.
				balanceDialog1.setOnDialogClickListener(this);
			}

			break;

		default:
			break;
		}
	}

	class BankMyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread; a null or empty result is reported as a network error
			// in onPostExecute.
			String path = UrlPath.getBillList("7", uid);
			String re = GetUtils.getAsynResult(path);
			return re;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("re-------" + result);
			super.onPostExecute(result);
			if (result != null && !result.equals("")) {
				List<Bank> listBank = new ArrayList<Bank>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonA = jsonObject.getJSONArray("pagelist");

					for (int i = 0; i < jsonA.length(); i++) {
						Bank bank = new Bank();
						JSONObject obj = jsonA.getJSONObject(i);
						String ka_yhname = obj.getString("ka_yhname");
						String ka_num = obj.getString("ka_num");
						// ids and bankType are overwritten for every card, so after parsing they
						// hold the last card until the user picks another.
						ids = obj.getString("id");
						// 卡号后四位
						String str =ka_num.substring(ka_num.length()-4, ka_num.length());
						// The same label is shown in the spinner and passed to the dialog as
						// bankType.
						bankType = ka_yhname + " (" + str + ")";
						System.out.println("bankType....hhhhhhhhhhhh......"
								+ bankType);
						bank.setBankType(bankType);
						bank.setId(ids);
						listBank.add(bank);
						System.out
								.println("listBank。。。。 。。。。。。。。。"
										+ listBank);
					}

				} catch (JSONException e) {
					// A parse error stops reading further cards but keeps those already added, and
					// they still fill the spinner.
					e.printStackTrace();
				}

				System.out.println("listBank。。。。hhhhhhhhhhhhhhhhh。。。。。。。。。"
						+ listBank);

				for (int i = 0; i < listBank.size(); i++) {
					bankType = listBank.get(i).getBankType();
					list.add(bankType);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						BankWithdrawal.this, android.R.layout.select_dialog_item,
						list);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes listBank, which lines up with list because both were
						// filled in the same order.
						bankType = listBank.get(position).getBankType()
								.toString();
						ids = listBank.get(position).getId().toString();
						System.out.println("bankType.........." + bankType);
						System.out.println("ids.........." + ids);
						// Restyles the selected row's view; the cast relies on select_dialog_item
						// rows being TextViews.
						TextView v = (TextView) view;
						v.setTextSize(16);
						v.setTextColor(getResources().getColor(R.color.blue));
						v.setGravity(Gravity.LEFT);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} else {
				Toast.makeText(BankWithdrawal.this, "访问网络异常", Toast.LENGTH_LONG).show();
			}
		}
	}

}
