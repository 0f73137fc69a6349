/*
 * Draws one right-aligned text label whose vertical position tracks a progress value from 0 to
 * maxValue (200), rising from near the bottom toward the top as progress grows. Color, text size
 * and a thumb width, halved into a radius, come from XML attributes. A pre-draw listener re-reads
 * the measured size, rebuilds the paint and recomputes the scale before each draw.
 * setProgressAndText stores new values and invalidates the view to trigger the next draw.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tellalia.pinying.merge.R;

public class ProgressTextView extends View {
	private static final String TAG = "f";
	private int textColor = 0xffffffff;
	private int progress = 0;
	private String text = "";
	private int maxValue = 200;
	private int textSize = 36;
	private Paint textPaint;

	private int viewHeight;
	private int viewWidth;
	private float thumbRadius;
	private float maxX;

	private double scale;
	/**
	 * Without attrs the field defaults stay, and thumbRadius stays 0. With attrs but no thumb
	 * width, the default width 20 gives radius 10.
	 */
	public ProgressTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		if (context != null && attrs != null) {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ProgressTextView);
			textColor = mTypedArray.getColor(
					R.styleable.ProgressTextView_ptv_textColor, 0xffffffff);
			textSize = mTypedArray.getDimensionPixelSize(
					R.styleable.ProgressTextView_ptv_textSize, 36);
			thumbRadius = mTypedArray.getDimension(
					R.styleable.ProgressTextView_ptv_thumWidth, 20f)/2;
		}
		addPreDrawListener();
	}

	private void addPreDrawListener(){
		this.getViewTreeObserver().addOnPreDrawListener(
	            new ViewTreeObserver.OnPreDrawListener() {
	                @Override
	                public boolean onPreDraw() {
	                	ProgressTextView.this.viewHeight = ProgressTextView.this.getMeasuredHeight();
	        			ProgressTextView.this.viewWidth = ProgressTextView.this.getMeasuredWidth();
	    				initPaint();
	    				computeScale();
	                    return true;
	                }
	            });
	 
	}
	
	/**
	 * maxX holds a vertical position, not a horizontal one: the lowest point is the height minus
	 * one radius, and the usable span is that minus two more radii. With height 400 and radius 10
	 * the span is 370, so scale is 1.85 pixels per progress unit.
	 */
	private void computeScale(){
		maxX = viewHeight - thumbRadius;
		float masterY = maxX - (thumbRadius*2);
		this.scale = (double) masterY / maxValue;
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawProgressText(canvas);
		super.onDraw(canvas);
	}

	private void drawProgressText(Canvas canvas) {
		// Progress is not clamped, so values below 0 or above 200 place the text beyond those
		// ends.
		float masterY = maxX - (float)(progress * scale);
		canvas.translate(thumbRadius, 0);
		// With height 400 and radius 10, the text baseline runs from 380 at progress 0 to 30 at
		// progress 200.
		canvas.drawText( text, viewWidth-20, (masterY-thumbRadius)+((float)progress/maxValue)*2*thumbRadius, textPaint );
	}
	
	private void initPaint() {
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setColor(textColor);
	}

	//同时提供上层更新进度及文本的接口，影响重调更新方法，完成重绘
	public void setProgressAndText(int progress,String text) {
		this.progress = progress;
		this.text = text;
		invalidate();
	}
}
