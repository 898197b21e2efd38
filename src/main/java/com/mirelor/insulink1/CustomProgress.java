/*
 * Draws a 290-degree ring gauge. The border arc is always drawn, and when progress is positive an
 * overlay arc of proportional length and a percentage label at the ring's bottom opening are
 * added. Sizes and colours come from XML attributes read once in the constructor, after which
 * initPaints builds the paints from them. setProgress stores the value and schedules a redraw, and
 * onDraw recomputes the geometry from the current width and height on every pass.
 */
package com.mirelor.insulink1;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirelor.R;

public class CustomProgress extends View {

		private float strokeWidth;
		private int fillColor;
		private int progress;
		private Paint fillPaint;
		private Paint progressPaint;
		private Paint textPaint;
		private float textHeight;
		private int centerX;
		private int centerY; 
		private int progressColor;
		private int textColor;
		private int borderColor;
		private float size;
		private float textWidth;
		private int totalProgress;
		private Paint borderPaint;
		private float radius;
		public CustomProgress(Context context ,AttributeSet attrs) {
			super(context,attrs);
			readAttributes(context,attrs);
			initPaints();
		}
		private void initPaints(){
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setColor(fillColor);
			fillPaint.setStyle(Paint.Style.FILL);

			progressPaint = new Paint();
			progressPaint.setAntiAlias(true);
			progressPaint.setColor(progressColor);
			progressPaint.setStyle(Paint.Style.STROKE);
			progressPaint.setStrokeWidth(strokeWidth);

			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(textColor);
			textPaint.setTextSize(size/6);

			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(4.0f);;

			Paint.FontMetrics fm = textPaint.getFontMetrics();
			this.textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		}
		
		/**
		 * Attributes are read by index within R.styleable.CustomProgress, and the defaults apply
		 * when the XML omits them.
		 */
		private void readAttributes(Context context, AttributeSet attrs) {
			TypedArray attributes = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.CustomProgress, 0, 0);

			size = attributes.getDimension(3, 300);
			strokeWidth = attributes.getDimension(
					4, 20);
			fillColor = attributes.getColor(1,
					Color.BLUE);
			progressColor = attributes.getColor(
					5,
					getResources().getColor(R.color.RGB_5D9CEC));
			totalProgress = attributes.getInt(6, 100);
			textColor = attributes.getColor(2,
					getResources().getColor(R.color.RGB_5D9CEC));
			borderColor = attributes.getColor(0, Color.WHITE);

				attributes.recycle();

				// The radius adds half the stroke to size, so the defaults 300 and 20 give 310;
				// size also sets the text size in initPaints (300/6 = 50).
				radius = size + strokeWidth/2;
		}
		
		public int getCurrentProgess()
		{
			return this.progress;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			centerX = this.getWidth() /2; //获取圆心的x坐标
			centerY = this.getHeight()/2;
			RectF rectF = new RectF();
			rectF.left = centerX - radius;
			rectF.top = centerY - radius;
			rectF.right = (centerX - radius)+ 2*radius;
			rectF.bottom = (centerY - radius)+ 2*radius;
			float sweep = 290;

			// Angles run clockwise from the 3 o'clock direction, so starting at 125 and sweeping
			// 290 leaves a 70-degree gap centred on the bottom.
			canvas.drawArc(rectF, 125, sweep, false,borderPaint); //绘制底部圆弧

			if (progress > 0) {

				// For example, progress 50 of 100 sweeps 145 degrees and is labelled 50%; the
				// ratio needs a non-zero totalProgress.
				float newsweep = (float)progress/totalProgress*290;
				canvas.drawArc(rectF, 125, newsweep, false, progressPaint);// 画圆弧 ，画圆环的进度

				String pr =  (int)(progress*1.0f/totalProgress*100)+"%";
				textWidth = textPaint.measureText(pr, 0, pr.length());
				// The label's baseline sits on the bottom of the bounding box, inside the gap.
				canvas.drawText(pr, centerX - textWidth / 2, rectF.bottom, textPaint);// 画字符串
			}
		}
		public void setProgress(int progress)
		{
			Log.d("CustomProgress",progress+"");
			this.progress = progress;

			// postInvalidate lets this method be called from a thread other than the UI thread.
			postInvalidate();
		}

		/**
		 * Only stores the value, which appears on the next redraw, for example after a setProgress
		 * call.
		 */
		public void setmTotalProgress(int totalProgress) {
				this.totalProgress = totalProgress;
		}
}
