package com.zenmevan.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 折叠区的展开/收起动画：按视图高度从 0 拉到内容高度，或从当前高度收到 0。
 * 视图初始应为 GONE（收起）。用法：anim = new ExpandAnimation(view, 300); boolean 展开 = anim.toggle();
 * view.startAnimation(anim);
 */
public class ExpandAnimation extends Animation {
	private final View view;
	private int from;
	private int to;
	private boolean expanding;

	public ExpandAnimation(View view, int duration) {
		this.view = view;
		setDuration(duration);
	}

	/**
	 * 定下方向并把视图放到起点：收起的（GONE）就展开，否则收起。
	 * @return true 表示这次是展开
	 */
	public boolean toggle() {
		expanding = view.getVisibility() != View.VISIBLE;
		if (expanding) {
			View parent = (View) view.getParent();
			int width = parent == null ? 0 : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			from = 1; // 高度为 0 的视图在旧系统上会取消动画，所以从 1 开始
			to = view.getMeasuredHeight();
			setHeight(from);
			view.setVisibility(View.VISIBLE);
		} else {
			from = view.getHeight();
			to = 0;
		}
		return expanding;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1f) {
			setHeight(from + (int) ((to - from) * interpolatedTime));
		} else {
			// 结束：展开的恢复自适应高度，收起的隐藏
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			if (!expanding) {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
