package com.zenmevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索框：单行输入，键盘上的"搜索"键或回车键触发 OnSearchClickListener，并收起键盘。
 */
public class IconCenterEditText extends EditText implements TextView.OnEditorActionListener {

	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	private OnSearchClickListener listener;

	public IconCenterEditText(Context context) {
		super(context);
		init();
	}

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IconCenterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		if (getHint() == null) {
			setHint("搜索");
		}
		setOnEditorActionListener(this);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
			return false;
		}
		// 回车键按下和抬起各来一次，只在按下（或输入法的搜索动作）时触发
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			if (listener != null) {
				listener.onSearchClick(this);
			}
		}
		return true;
	}
}
