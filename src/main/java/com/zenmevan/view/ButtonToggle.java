package com.zenmevan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.zenmevan.R;

/**
 * 开关按钮：圆角底条加一个圆点，打开时底条为 onColor、圆点在右。
 * 点击切换并回调 OnToggleChanged；setToggleOn/setToggleOff 只改显示，不回调。
 */
public class ButtonToggle extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor = Color.parseColor("#4EBB7F");
	private int offBorderColor = Color.parseColor("#DADBDA");
	private int offColor = Color.WHITE;
	private int spotColor = Color.WHITE;
	private int borderWidth;
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ButtonToggle(Context context) {
		this(context, null);
	}

	public ButtonToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderWidth = (int) (2 * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonToggle);
		borderWidth = a.getDimensionPixelSize(R.styleable.ButtonToggle_borderWidth, borderWidth);
		offBorderColor = a.getColor(R.styleable.ButtonToggle_offBorderColor, offBorderColor);
		offColor = a.getColor(R.styleable.ButtonToggle_offColor, offColor);
		onColor = a.getColor(R.styleable.ButtonToggle_onColor, onColor);
		spotColor = a.getColor(R.styleable.ButtonToggle_spotColor, spotColor);
		a.recycle();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setStyle(Paint.Style.FILL);
		// 底条：打开时整条 onColor；关闭时 offBorderColor 的边框里填 offColor
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, r, r, paint);
		if (!toggleOn) {
			rect.inset(borderWidth, borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, r - borderWidth, r - borderWidth, paint);
		}
		// 圆点
		float spotR = r - borderWidth;
		paint.setColor(spotColor);
		canvas.drawCircle(toggleOn ? w - r : r, r, spotR, paint);
		if (!toggleOn) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(offBorderColor);
			canvas.drawCircle(r, r, spotR, paint);
		}
	}
}
