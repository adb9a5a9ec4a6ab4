/*
 * Shows a one-button notice dialog built like DialogConfirm but from the dialog_single layout. The
 * constructor stores the title, message and button text, then initalize inflates the layout, hides
 * the title or message when its text is null, and forwards the button click to onOKClickSingle.
 * The click does not dismiss the dialog, and outside touches cannot close it.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.zenmevan.R;

@SuppressLint("InflateParams")
public class DialogSingle extends Dialog {
	
	private String title,content,ok;
	private Context context;
	private TextView titleTv,contentTv;
	private Button btn_ok;
	private OnDialogClickListener dialogClickListener;
	
	public DialogSingle(Context context, String tt,String ct,String ok) {
		super(context, R.style.dialogApp2);
		this.context = context;
		this.title=tt;
		this.content=ct;
		this.ok=ok;
		initalize();
	}
	
	private void initalize(){
	
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_single, null);
		setContentView(view);
		
		titleTv = (TextView) findViewById(R.id.title_name);
		contentTv = (TextView) findViewById(R.id.content_name);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		// A null ok keeps the label from the layout.
		if(ok!=null){btn_ok.setText(ok);}
		
		if(content!=null){
			contentTv.setText(content);
			contentTv.setVisibility(View.VISIBLE);
		}else{
			contentTv.setVisibility(View.GONE);
		}
		if(title!=null){
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}else{
			titleTv.setVisibility(View.GONE);
		}
		
		// Clicks before a listener is set are ignored, since the field is checked on each click.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(dialogClickListener!=null){
						dialogClickListener.onOKClickSingle();
					}
			}
		});
		
		setCanceledOnTouchOutside(false);   
	}
	
	public void setOnDialogClickListener(OnDialogClickListener clickListener){
		this.dialogClickListener = clickListener;
	}
	
	public interface OnDialogClickListener{
		public void onOKClickSingle();
	}

}
