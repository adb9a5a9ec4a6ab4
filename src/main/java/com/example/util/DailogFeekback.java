/*
 * Shows a styled dialog with a text field and a button. When a listener is set, pressing the
 * button URL-encodes the text as UTF-8 and shows an alert if the text is empty. Otherwise it sends
 * uid, bxid and the encoded text through UrlPath.getFeekbackRepair and GetUtils.getAsynResult on a
 * background task. Touches outside the dialog do not close it.
 */
package com.example.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.zenmevan.R;

public class DailogFeekback extends Dialog {

	String content;
	private EditText edt_content;
	ImageButton imageButton;
	private Context context;
	private OnDialogClickListener dialogClickListener;
	String uid;
	String clinfo;
	String bxid;
	/**
	 * Stores uid and bxid for the request that is built at submit time.
	 */
	public DailogFeekback(Context context,String uid,String bxid) {
		super(context, R.style.dialogApp2);
		this.context = context;
		this.uid = uid;
		this.bxid = bxid;
		initalize();
	}

	/**
	 * Leaves uid and bxid null, and those nulls are what the submit request receives.
	 */
	public DailogFeekback(Context context) {
		super(context, R.style.dialogApp2);
		this.context = context;
		initalize();
	}

	private void initalize() {
		View view = LayoutInflater.from(context).inflate(R.layout.feedback_dailog, null);
		setContentView(view);
		edt_content=(EditText) findViewById(R.id.edt_content);
		imageButton=(ImageButton) findViewById(R.id.imageView);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless setOnDialogClickListener has first been called with a
				// non-null listener.
				if (dialogClickListener != null) {
					try {
						clinfo=URLEncoder.encode(edt_content.getText().toString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// URLEncoder turns empty input into an empty string, so this check catches a
					// blank field; a single space encodes to "+" and passes.
					if (clinfo.equals("")) {
						alert("提示！","请输入回馈内容");

					} else {

						new FeekbackTask()
								.execute();
					}
				}
			}
		});
	
		setCanceledOnTouchOutside(false);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		dialogClickListener = listener;
	}

	public void alert(String bt, String nr) {

		AlertDialog isExit = new AlertDialog.Builder(context).setTitle(bt)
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


	public interface OnDialogClickListener {
		void onCancelClick();
		void onOKClick();
	}


	class FeekbackTask extends AsyncTask<Void, Void, String> {


		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the main thread and reads clinfo, uid and bxid from the enclosing dialog.
			return GetUtils.getAsynResult(UrlPath.getFeekbackRepair(uid, bxid, clinfo));
		}
	}

}
