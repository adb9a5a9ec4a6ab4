/*
 * Implements the confirm-dialog click callbacks with empty handlers, so both OK and cancel do
 * nothing.
 */
package com.example.util;

import android.content.Context;

public class BalancePassword implements DialogConfirm.OnDialogClickListener {


	private Context mContext;





	@Override
	public void onOKClick() {
	}

	@Override
	public void onCancelClick() {

	}
}
