package com.zy.zlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zy.zlistview.enums.DragEdge;
import com.zy.zlistview.enums.ShowMode;
import com.zy.zlistview.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向拉开的条目。两个子视图：第一个是底层（菜单）视图，第二个是表层视图。
 * DragEdge.Right：表层向左拖，右侧露出底层；DragEdge.Left 反之（本项目只用左右两种，Top/Bottom 按 Right 处理）。
 * ShowMode.PullOut：底层随表层一起被拉出；LayDown：底层固定在边上，被表层盖住。
 * 拖过底层宽度一半松手即打开，否则收回；轻点表层见 tap()。
 */
public class ZSwipeItem extends FrameLayout {
	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private int touchSlop;
	/** 表层的横向偏移：0 为关闭，Right 时为负 */
	private int offset;
	private boolean opened;
	private float downX, downY;
	private int startOffset;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
		requestLayout();
	}

	public void setDragEdge(DragEdge edge) {
		dragEdge = edge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void open() {
		if (!opened) {
			for (SwipeListener l : listeners) {
				l.onStartOpen(this);
			}
		}
		settle(true);
	}

	public void close() {
		if (opened || offset != 0) {
			for (SwipeListener l : listeners) {
				l.onStartClose(this);
			}
		}
		settle(false);
	}

	private View bottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View surfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private int bottomWidth() {
		View b = bottomView();
		return b == null ? 0 : b.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeChildren();
	}

	private void placeChildren() {
		View surface = surfaceView();
		View bottom = bottomView();
		if (surface == null) {
			return;
		}
		int w = getWidth(), h = getHeight(), bw = bottomWidth();
		surface.layout(offset, 0, offset + w, h);
		if (bottom != null) {
			int l;
			if (dragEdge == DragEdge.Left) {
				l = showMode == ShowMode.PullOut ? offset - bw : 0;
			} else {
				l = showMode == ShowMode.PullOut ? offset + w : w - bw;
			}
			bottom.layout(l, 0, l + bw, h);
		}
	}

	private void setOffset(int x) {
		int bw = bottomWidth();
		offset = dragEdge == DragEdge.Left ? Math.max(0, Math.min(x, bw)) : Math.max(-bw, Math.min(x, 0));
		placeChildren();
		invalidate();
		for (SwipeListener l : listeners) {
			l.onUpdate(this, offset, 0);
		}
	}

	private void settle(boolean open) {
		setOffset(open ? (dragEdge == DragEdge.Left ? bottomWidth() : -bottomWidth()) : 0);
		if (open != opened) {
			opened = open;
			for (SwipeListener l : listeners) {
				if (open) {
					l.onOpen(this);
				} else {
					l.onClose(this);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev);
			if (dragging) {
				setOffset(startOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				velocityTracker.computeCurrentVelocity(1000);
				for (SwipeListener l : listeners) {
					l.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
				}
				settle(Math.abs(offset) * 2 > bottomWidth());
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				tap();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	// 轻点表层：打开着就收回，否则当作列表的条目点击
	private void tap() {
		if (opened) {
			close();
		} else if (getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		startOffset = offset;
		dragging = false;
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (dragging || bottomWidth() == 0 || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return;
		}
		dragging = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		for (SwipeListener l : listeners) {
			if (opened) {
				l.onStartClose(this);
			} else {
				l.onStartOpen(this);
			}
		}
	}
}
