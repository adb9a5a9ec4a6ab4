package com.zenmevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆角图片：把内容裁成圆角矩形（圆角半径 8dp） */
public class FilletImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public FilletImageView(Context context) {
		this(context, null);
	}

	public FilletImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilletImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		rect.set(0, 0, getWidth(), getHeight());
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
