/*
 * A single-line picker view. currentItem starts at 0 and changes only through setCurrentItem.
 * Because setCurrentItem ignores out-of-range and unchanged indexes, change listeners fire only on
 * a real move. Scroll listeners fire around every tap, even at either end.
 */
package com.example.addPay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 年月日滚轮（简化）：显示适配器的当前项；点上半部分选上一项，点下半部分选下一项，
 * 并通知 OnWheelScrollListenerYearMD 和 OnWheelChangedListenerYeayMD。
 */
public class WheelViewYearMD extends View {
	private WheelAdapterYearMD adapter;
	private int currentItem;
	private final List<OnWheelChangedListenerYeayMD> changingListeners = new ArrayList<OnWheelChangedListenerYeayMD>();
	private final List<OnWheelScrollListenerYearMD> scrollingListeners = new ArrayList<OnWheelScrollListenerYearMD>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelViewYearMD(Context context) {
		this(context, null);
	}

	public WheelViewYearMD(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is 18 scaled pixels, so it follows the user's font-size setting.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public WheelAdapterYearMD getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapterYearMD adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Rejects a null adapter, indexes outside 0..count-1 and the current index. A tap on the
		// top half at item 0, or on the bottom half at the last item, therefore changes nothing.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListenerYeayMD l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListenerYeayMD listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListenerYearMD listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			for (OnWheelScrollListenerYearMD l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			// getHeight() / 2 is integer division. For example, a 101-pixel view splits at 50, and
			// a release at y below 50 moves up.
			setCurrentItem(currentItem + (event.getY() < getHeight() / 2 ? -1 : 1));
			for (OnWheelScrollListenerYearMD l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		// Returning true for every event is needed to receive the ACTION_UP that follows
		// ACTION_DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			String text = adapter.getItem(currentItem);
			// The baseline (height - ascent - descent) / 2 centres the glyphs vertically because
			// ascent is negative. A null item draws as empty text.
			canvas.drawText(text == null ? "" : text, getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
