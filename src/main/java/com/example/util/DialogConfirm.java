/*
 * Shows a confirm dialog with a title, a message and two buttons, styled by dialogApp2 and laid
 * out from confirm_dialog. Each constructor stores its texts and then calls initalize. initalize
 * inflates the layout, binds the views, applies the texts and wires both buttons to forward clicks
 * to the listener. The buttons never dismiss the dialog themselves, so the listener must call
 * dismiss. The listener may be set after construction, because each click reads it at that moment.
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
public class DialogConfirm extends Dialog {
	
	/**
	 * Any of these left null keeps the layout's own text, or hides the title or message view.
	 */
	private String title,content,ok,cancel;
	private Context context;
	private TextView titleTv,contentTv;
	private Button btn_cancel,btn_ok;
	private OnDialogClickListener dialogClickListener;
	
	public DialogConfirm(Context context, String tt,String ct) {
		super(context, R.style.dialogApp2);
		this.context = context;
		this.title=tt;
		this.content=ct;
		initalize();
	}
	
	public DialogConfirm(Context context, String tt,String ct,String cancel, String ok) {
		super(context, R.style.dialogApp2);
		this.context = context;
		this.title=tt;
		this.content=ct;
		this.ok=ok;
		this.cancel=cancel;
		initalize();
	}
	
	/**
	 * Note the order cancel then ok; content stays null, so the message view is hidden.
	 */
	public DialogConfirm(Context context, String tt, String cancel, String ok) {
		super(context, R.style.dialogApp2);
		this.context = context;
		this.title=tt;
		this.ok=ok;
		this.cancel=cancel;
		initalize();
	}
	
	
	
	private void initalize(){
	
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
		setContentView(view);
		
		titleTv = (TextView) findViewById(R.id.title_name);
		contentTv = (TextView) findViewById(R.id.content_name);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		if(ok!=null){btn_ok.setText(ok);}
		if(cancel!=null){btn_cancel.setText(cancel);}
		
		if(content!=null){
			contentTv.setText(content);
			contentTv.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so an absent message takes no space.
			contentTv.setVisibility(View.GONE);
		}
		if(title!=null){
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}else{
			titleTv.setVisibility(View.GONE);
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(dialogClickListener!=null){
						dialogClickListener.onOKClick();
					}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(dialogClickListener!=null){
						dialogClickListener.onCancelClick();
				}
			}
		});
		// Only outside touches are blocked; the back key still cancels by the Dialog default, with
		// no callback to the listener.
		setCanceledOnTouchOutside(false);   
	}
	
	public void setOnDialogClickListener(OnDialogClickListener clickListener){
		this.dialogClickListener = clickListener;
	}
	
	public interface OnDialogClickListener{
		public void onCancelClick();
		public void onOKClick();
	}

}
