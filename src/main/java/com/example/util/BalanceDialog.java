/*
 * Shows a six-character password dialog over a BankWithdrawal activity and submits a withdrawal
 * once the sixth character is typed. A TextWatcher on the password field makes as many of six
 * TextViews visible as there are characters, with Rest_Length carrying the count from
 * onTextChanged to afterTextChanged. At six characters the password is MD5-hashed, a URL is built
 * from the stored uid, kaid and money, and initData posts the hash. The reply's tmp_userstate
 * picks the outcome: "1" opens BalanceSuccess and closes the dialog and activity, while "2" and
 * "3" show an alert and clear the field.
 */
package com.example.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.set.BalanceSuccess;
import com.example.set.BankWithdrawal;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenmevan.entity.ZenmeVanUrl;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenmevan.R;

public class BalanceDialog extends Dialog
{
	private OnDialogClickListener dialogClick;
	private BankWithdrawal mActivity;
	/**
	 * Built only when the sixth character arrives, just before initData sends to it.
	 */
	private String urlList;
	private TextView tv_money;
	EditText edt_password;
	LinearLayout  btn_cancel;
	String password,password1;
	String money,kaid,bankName;
	/**
	 * Set from the server reply in getResult; a reply that cannot be parsed forces it to "2".
	 */
	String tmp_userstate,msg_info;
	private TextWatcher watcher;

	TextView tv_gone1,tv_gone2,tv_gone3,tv_gone4,tv_gone5,tv_gone6;

	final int MAX_LENGTH = 6;		
	/**
	 * Written in onTextChanged and read in afterTextChanged, which TextWatcher calls after it, so
	 * the hiding step sees the length just computed.
	 */
	int Rest_Length = MAX_LENGTH;

	/**
	 * Created once in idView and reused for the success launch, so extras set there go out with
	 * BalanceSuccess.
	 */
	Intent intent;
	String uid;



	/**
	 * The context must be a BankWithdrawal or the cast throws; with this constructor kaid and
	 * bankName stay null.
	 */
	public BalanceDialog( Context context, String money)
	{
		super(context,R.style.dialogApp2);
		mActivity = (BankWithdrawal) context;

		this.money=money;
		idView();
		
	}
	public BalanceDialog( Context context, String money, String kaid, String bankName)
	{
		super(context,R.style.dialogApp2);
		mActivity = (BankWithdrawal) context;

		this.money=money;
		this.kaid=kaid;
		this.bankName=bankName;
		idView();

	}

	public interface OnDialogClickListener
	{
		void onCancelClick();
	}

	/**
	 * Inflates the layout, wires the cancel button and watcher, reads the uid and requests the
	 * keyboard; the watcher is attached last, after every view it uses is found.
	 */
	private void idView()
	{
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pay_dailog, null);
		setContentView(view);
		intent=new Intent();

		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_gone1=(TextView) findViewById(R.id.gone1);
		tv_gone2=(TextView) findViewById(R.id.gone2);
		tv_gone3=(TextView) findViewById(R.id.gone3);
		tv_gone4=(TextView) findViewById(R.id.gone4);
		tv_gone5=(TextView) findViewById(R.id.gone5);
		tv_gone6=(TextView) findViewById(R.id.gone6);

		edt_password=(EditText) findViewById(R.id.edt_password);
		btn_cancel=(LinearLayout) findViewById(R.id.btn_cancle);
		tv_money.setText(money);

		// Only forwards to the listener if one was set; the dialog does not dismiss itself here,
		// so the listener must do it.
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dialogClick!=null)
				{
					dialogClick.onCancelClick();
					System.out.println("提现界面消失");
				}



			}
		});
		// Tapping outside the dialog does not close it, so it leaves only through cancel or
		// success.
		setCanceledOnTouchOutside(false);


		// An absent "user" entry leaves uid empty, and that empty value still goes into the
		// request URL.
		SharedPreferences settings = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		uid = settings.getString("user", "");

		System.out.println("uid........."+uid);

		watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Example: typing the fourth character gives length 4, so Rest_Length is 2 and the
				// branch below shows dots one to four.
				Rest_Length = MAX_LENGTH - edt_password.getText().length();     //算出剩余需要输入的个数

				if(s.length()==1)
				{
					tv_gone1.setVisibility(View.VISIBLE);
				}else if(s.length()==2)
				{
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);

				}else if(s.length()==3)
				{
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);

				}else if(s.length()==4)
				{
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);

				}else if(s.length()==5)
				{
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);
					tv_gone5.setVisibility(View.VISIBLE);

				}else if(s.length()==6)
				{
					tv_gone1.setVisibility(View.VISIBLE);
					tv_gone2.setVisibility(View.VISIBLE);
					tv_gone3.setVisibility(View.VISIBLE);
					tv_gone4.setVisibility(View.VISIBLE);
					tv_gone5.setVisibility(View.VISIBLE);	
					tv_gone6.setVisibility(View.VISIBLE);

					// Hashing and sending happen only when the length is exactly six; each return
					// to six by deleting and retyping sends again.
					password=edt_password.getText().toString();
					password1=getMD5(password); //password为传过来的字符串
					System.out.println("mmmmmmmmmmmmmmmmm"+uid);
					System.out.println("mmmmmmmmmmmmmmmmm"+kaid);
					System.out.println("mmmmmmmmmmmmmmmmm"+money);

					urlList=ZenmeVanUrl.getBalance(uid, kaid, money);

					System.out.println("uid..........."+uid);
					System.out.println("kaid..........."+kaid);
					System.out.println("money..........."+money);
					initData();
				}

			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			// Hides the dots past the current length. For example, going from four characters down
			// to three gives Rest_Length 3, so dots four to six are hidden. At length 0
			// Rest_Length is 6 and all dots hide, which is how setText("") resets the row.
			public void afterTextChanged(Editable s) {

				System.out.println("Rest_Length................."+Rest_Length);
				if (Rest_Length == 1) {
					tv_gone6.setVisibility(View.GONE);
				}
				else if (Rest_Length == 2) {
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);

				}
				else if (Rest_Length == 3) {
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);

				}
				else if (Rest_Length == 4) {
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);

				}
				else if (Rest_Length == 5) {
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);

				} 
				else if (Rest_Length == 6) {
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);
					tv_gone1.setVisibility(View.GONE);

				} 

			}
		};


		edt_password.setFocusable(true);
		edt_password.setFocusableInTouchMode(true);
		edt_password.requestFocus();

		// After 998 ms, asks the input method to show the keyboard for the password field, which
		// already holds focus.
		new Timer().schedule(new TimerTask(){
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)edt_password.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
				inputManager.showSoftInput( edt_password,0);
			}
		}, 998);

		edt_password.addTextChangedListener(watcher);

	}
	public void setOnDialogClickListener(OnDialogClickListener listener)
	{
		dialogClick = listener;
	}

	/**
	 * Posts the hashed password as the "txpwd" body field to urlList; the uid, kaid and money
	 * travel only in the URL.
	 */
	private void initData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("txpwd", password1);
		HttpUtil.getInstance().getHttpClient().send(HttpRequest.HttpMethod.POST, urlList, params, new RequestCallBack<String>() {
			// Clearing the field fires the watcher, which hides all six dots so the user can
			// retype.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				alert("提示！", "访问网络异常");
				edt_password.setText("");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// Replies shorter than 40 characters are ignored, leaving the typed password and
				// dots as they are.
				if (responseInfo.result.length() >=40) {
					getResult(responseInfo.result);
				}
			}

			private void getResult(String string) {

				try {
					// If either key is missing, the catch below overrides tmp_userstate, even if
					// the first key was read.
					JSONObject jo=new JSONObject(string);
					tmp_userstate = jo.getString("tmp_userstate");
					msg_info = jo.getString("msg_info");
				} catch (JSONException e) {
					e.printStackTrace();
					tmp_userstate = "2";// 回复读不出时按提现失败处理
				}		

				System.out.println("tmp_userstate.............."+tmp_userstate);

				// Any value other than "1", "2" or "3" matches no branch and leaves the dialog
				// unchanged.
				if(tmp_userstate.equals("3")){

					alert("提示！", "密码错误，请重新输入");
					edt_password.setText("");
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);
					tv_gone1.setVisibility(View.GONE);

				}

				// Both failure branches clear the field and hide the dots, so the next attempt
				// starts from zero.
				if(tmp_userstate.equals("2")){

					alert("提示！", "提现失败");
					edt_password.setText("");
					tv_gone6.setVisibility(View.GONE);

					tv_gone5.setVisibility(View.GONE);
					tv_gone4.setVisibility(View.GONE);
					tv_gone3.setVisibility(View.GONE);
					tv_gone2.setVisibility(View.GONE);
					tv_gone1.setVisibility(View.GONE);

				}

				// Starts BalanceSuccess with the bank name and amount, then dismisses this dialog
				// before finishing the activity that hosts it.
				if(tmp_userstate.equals("1")){

					intent.putExtra("bankName", bankName);
					intent.putExtra("money", money);
					intent.setClass(mActivity, BalanceSuccess.class);
					mActivity.startActivity(intent);
					BalanceDialog.this.dismiss();
					mActivity.finish();

				}

			}
		});
	}
	
	/**
	 * Shows a modal alert on the activity with one button that only dismisses it.
	 */
	public void alert(String bt, String nr) {

		AlertDialog isExit = new AlertDialog.Builder(mActivity).setTitle(bt)
				.setMessage(nr).setNegativeButton("确定",
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		isExit.show();	
	}

	/**
	 * Lowercase hex MD5 of the string, or null if hashing fails.
	 * @param source
	 * @return
	 */
	public static String getMD5(String source) {
		// Stays null if any exception occurs, including a null source, so callers can receive
		// null.
		String s = null;
		String toMd5 = source;
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			messageDigest.update(toMd5.getBytes());
			s = getHashString(messageDigest);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Lowercase hex string of the digest.
	 * @param digest
	 * @return
	 */
	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		// Each byte yields two hex digits, high nibble first, giving 32 characters for MD5's 16
		// bytes. For example, byte -1 gives (b >> 4) & 0xf = 15 and b & 0xf = 15, so "ff", and
		// byte 10 gives "0a".
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}

}
