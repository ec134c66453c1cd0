/*
 * Draws a ring chart of up to three people levels, with the total money and headcount in the
 * centre and, for each level, a leader line to a label holding an icon, a count and an amount.
 * setProgress stores counts and money and turns the counts into sweep angles. onSizeChanged runs
 * setupBounds, which derives text sizes, radius, ring bounds, stroke widths and scaled icons from
 * the smaller side. onDraw reads all of that state, so it relies on setupBounds having run first:
 * the font metrics and icons are set nowhere else.
 */
package com.caltetix.teemomaker.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.caltetix.teemomaker.R;

public class PieChart extends View {
	private int height = 0;
	private int width = 0;
	private int circleRadius = 80;//圆的半径
	private int circleWidth = 80;//大圆环的宽度
	private RectF circleBounds = new RectF();
	
	/**
	 * Start angle in degrees of the first slice; Canvas angles run clockwise from three o'clock,
	 * so -178 starts just above nine o'clock and slices follow clockwise.
	 */
	int deviation = -178;	
	float AllProgress = 0;
	/**
	 * Sweep angles in degrees, each including a 2-degree gap; a slice is drawn only when its value
	 * is above 2.
	 */
	float No1Progress = 0;
	float No2Progress = 0;
	float No3Progress = 0;
	
	private Paint ValuePaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint TextPaint = new Paint();
	private Paint CenterPaint = new Paint();
	private Paint LinePaint = new Paint();
	private Paint BitmapPaint = new Paint();
	
	/**
	 * Set only by setProgress; the counts are truncated from the float arguments.
	 */
	int AllPeople;
	double AllMoney;
	int No1People;
	double No1Money;
	int No2People;
	double No2Money;
	int No3People;
	double No3Money;
	
	/**
	 * Line height of TextPaint, used as the unit for icon size, leader lengths and underline
	 * length.
	 */
	int TextHeight;
	Bitmap No1Bitmap;
	Bitmap No2Bitmap;
	Bitmap No3Bitmap;
	
	FontMetricsInt fontMetrics;//TextPaint的
	FontMetricsInt CirclefontMetrics;//CenterPaint的
	int circleX;
	int circleY;
	
	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupPaints();
	}
	
	private void setupPaints() {
		LinePaint.setColor(0xffd8d8d8);
		LinePaint.setStrokeWidth(1);
		LinePaint.setAntiAlias(true);
		
		circlePaint.setColor(0xffd8d8d8);//圆环
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.STROKE);
		
		ValuePaint.setAntiAlias(true);
		ValuePaint.setStyle(Style.STROKE);
		
		TextPaint.setAntiAlias(true);
		TextPaint.setColor(0xff585858);
		
		CenterPaint.setAntiAlias(true);//圆心文字画笔
		CenterPaint.setColor(0xff585858);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A full 360-degree sweep paints the grey ring under the slices, so any angle no slice
		// covers stays grey.
		canvas.drawArc(circleBounds, 360, 360, false, circlePaint);
		
		CenterPaint.setTextAlign(Align.CENTER);
		// Total money sits on the centre baseline, the headcount one line below it and the caption
		// one line above it, each offset by the line height (bottom minus top); the divider uses
		// circleWidth as its half length.
		canvas.drawText(getPrice(AllMoney), circleX, circleY, CenterPaint);
		canvas.drawText("团队共" + AllPeople + "人", circleX, circleY - CirclefontMetrics.top + CirclefontMetrics.bottom, CenterPaint);
		canvas.drawLine(circleX - circleWidth, circleY + CirclefontMetrics.bottom,
				        circleX + circleWidth, circleY + CirclefontMetrics.bottom, LinePaint);
		TextPaint.setTextAlign(Align.CENTER);
		canvas.drawText("总收入(元)", circleX, circleY + CirclefontMetrics.top - CirclefontMetrics.bottom, TextPaint);
		
		if(No1Progress > 2) {
			ValuePaint.setColor(0xfff46f74);
			canvas.drawArc(circleBounds, deviation, No1Progress, false, ValuePaint);
			// The anchor is the midpoint of the slice without its gap, on radius circleRadius, the
			// ring's outer edge. With a sweep of 90.5 the angle is -178 + 88.5 / 2 = -133.75,
			// which is upper left.
			float Y = (float)circleY + (float)(circleRadius * Math.sin((deviation + (No1Progress - 2) / 2) * Math.PI / 180.0));
			float X = (float)circleX + (float)(circleRadius * Math.cos((deviation + (No1Progress - 2) / 2) * Math.PI / 180.0));
			// The leader goes 1.5 line heights further away from the horizontal centre line, down
			// below it and up above it.
			if(Y > circleY) {
				canvas.drawLine(X, Y, X, Y + TextHeight * 3 / 2, LinePaint);
				Y += TextHeight * 3/2;
			} else {
				canvas.drawLine(X, Y, X, Y - TextHeight * 3 / 2, LinePaint);
				Y -= TextHeight * 3/2;
			}
			// On the right half the label reads left to right from the anchor: icon, then the
			// count text after one icon width, with the amount under the underline. Drawing at Y -
			// bottom keeps the count above the line and drawing at Y - top keeps the amount below
			// it.
			if(X > circleX) {
				TextPaint.setTextAlign(Align.LEFT);
				canvas.drawBitmap(No1Bitmap, X, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No1People + "人", TextHeight + X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No1Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X + TextHeight * 4, Y, LinePaint);
			} else {
				TextPaint.setTextAlign(Align.RIGHT);
				// When right-aligned, the icon is placed left of the count text by measuring that
				// text, so the two still sit side by side.
				canvas.drawBitmap(No1Bitmap, X - getTextWidth(TextPaint, "级代言人:" + No1People + "人") - TextHeight, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No1People + "人", X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No1Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X - TextHeight * 4, Y, LinePaint);
			}
		}
		if(No2Progress > 2) {
			ValuePaint.setColor(0xfff6c2b4);
			// Each slice starts where the previous one ends, so the sweeps stack in level order.
			canvas.drawArc(circleBounds, deviation + No1Progress, No2Progress, false, ValuePaint);
			float Y = (float)circleY + (float)(circleRadius * Math.sin((deviation + No1Progress + (No2Progress - 2) / 2) * Math.PI / 180.0));
			float X = (float)circleX + (float)(circleRadius * Math.cos((deviation + No1Progress + (No2Progress - 2) / 2) * Math.PI / 180.0));
			if(Y > circleY) {
				// The middle slice's anchor can lie near the horizontal, next to the other labels.
				// When its vertical distance from the centre is at most circleRadius - 3 line
				// heights, the leader doubles to 3 line heights, which pushes this label further
				// out.
				if(Math.abs(Y - circleY) > circleRadius - TextHeight * 3) {
					canvas.drawLine(X, Y, X,Y + TextHeight * 3/2, LinePaint);
					Y += TextHeight * 3/2;
				} else {
					canvas.drawLine(X, Y, X, Y + TextHeight * 3, LinePaint);
					Y += TextHeight * 3;
				}
			}
			else {
				if(Math.abs(Y - circleY) > circleRadius - TextHeight * 3) {
					canvas.drawLine(X, Y, X, Y - TextHeight*3/2, LinePaint);
					Y -= TextHeight * 3/2;
				} else {
					canvas.drawLine(X, Y, X, Y - TextHeight * 3, LinePaint);
					Y -= TextHeight * 3;
				}
			}
			if(X > circleX) {
				TextPaint.setTextAlign(Align.LEFT);
				canvas.drawBitmap(No2Bitmap, X, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No2People + "人", TextHeight + X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No2Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X + TextHeight * 4, Y, LinePaint);
			} else {
				TextPaint.setTextAlign(Align.RIGHT);
				canvas.drawBitmap(No2Bitmap, X - getTextWidth(TextPaint, "级代言人:" + No2People + "人") - TextHeight, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No2People + "人", X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No2Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X - TextHeight * 4, Y, LinePaint);
			}
		}
		if(No3Progress > 2) {
			ValuePaint.setColor(0xfffbcd5d);
			// The third slice starts after the first two sweeps; when they sum with the 6 gap
			// degrees to 360, it ends back at the start angle.
			canvas.drawArc(circleBounds, deviation + No1Progress + No2Progress, No3Progress, false, ValuePaint);
			float Y = (float)circleY + (float)(circleRadius * Math.sin((deviation + No1Progress + No2Progress + (No3Progress - 2) / 2) * Math.PI / 180.0));
			float X = (float)circleX + (float)(circleRadius * Math.cos((deviation + No1Progress + No2Progress + (No3Progress - 2) / 2) * Math.PI / 180.0));
			if(Y > circleY) {
				canvas.drawLine(X, Y, X, Y + TextHeight * 3 / 2, LinePaint);
				Y += TextHeight * 3/2;
			} else {
				canvas.drawLine(X, Y, X, Y - TextHeight * 3 / 2, LinePaint);
				Y -= TextHeight * 3/2;
			}
			if(X > circleX) {
				TextPaint.setTextAlign(Align.LEFT);
				canvas.drawBitmap(No3Bitmap, X, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No3People + "人", TextHeight + X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No3Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X + TextHeight * 4, Y, LinePaint);
			} else {
				TextPaint.setTextAlign(Align.RIGHT);
				canvas.drawBitmap(No3Bitmap, X - getTextWidth(TextPaint, "级代言人:" + No3People + "人") - TextHeight, Y - TextHeight, BitmapPaint);
				canvas.drawText("级代言人:" + No3People + "人", X, Y - fontMetrics.bottom, TextPaint);
				canvas.drawText(getPrice(No3Money), X, Y - fontMetrics.top, TextPaint);
				canvas.drawLine(X, Y, X - TextHeight * 4, Y, LinePaint);
			}
		}

		//用画没有的圆弧的方法来画边界
		if(No1Progress > 2)
			canvas.drawArc(circleBounds, deviation + No1Progress, -2, false, circlePaint);
		// The gaps are painted after every slice so they overdraw slice ends. circlePaint is wider
		// than ValuePaint, so the grey fully covers the coloured stroke there.
		if(No2Progress > 2)
			canvas.drawArc(circleBounds, deviation + No1Progress + No2Progress, -2, false, circlePaint);
		if(No3Progress > 2)
			canvas.drawArc(circleBounds, deviation + No1Progress + No2Progress + No3Progress, -2, false, circlePaint);

	}

	private void setupBounds() {
		
		// Sizes follow the smaller side. For a 1000-wide view onMeasure gives 800 high, so rL is
		// 800, label text 28 and centre text 42.
		int rL = Math.min(width, height);
		TextPaint.setTextSize(rL / 28);
		CenterPaint.setTextSize(rL / 19);
		CirclefontMetrics = CenterPaint.getFontMetricsInt();
		fontMetrics = TextPaint.getFontMetricsInt();
		TextHeight = fontMetrics.bottom - fontMetrics.top;//文字高度
		
		// Three line heights of margin are kept outside the ring for the leaders and labels. With
		// TextHeight 33 and rL 800, the radius is 400 - 99 = 301 and the ring is 120 wide.
		circleRadius = rL / 2 - TextHeight * 3;//圆半径
		circleWidth = circleRadius * 2 / 5;//圆环的宽度
		circleX = width / 2;//圆心X坐标
		circleY = height / 2;//圆心Y坐标
		
		int rectLeft = width / 2 - circleRadius;//圆外接正方形左X
		int rectTop = height / 2 - circleRadius;//圆外接正方形上Y
		// Mirroring the left and top margins keeps the square centred on circleX and circleY.
		int rectRight = width - rectLeft;//圆外接正方形右X
		int rectBottom = height - rectTop;//圆外接正方形下Y	
		
		// Insetting by half the stroke puts the stroke's outer edge on the circleRadius square and
		// its inner edge at circleRadius - circleWidth.
		int left = rectLeft + circleWidth / 2;
		int top = rectTop + circleWidth / 2;
		int right = rectRight - circleWidth / 2;
		int bottom = rectBottom - circleWidth / 2;	
		
		circleBounds = new RectF(left, top, right, bottom);//大圆环的外接矩形
		circlePaint.setStrokeWidth(circleWidth);//大圆环的宽度
		// A thinner slice stroke leaves a grey rim on both sides of every coloured slice.
		ValuePaint.setStrokeWidth(circleWidth * 9 / 10);//代言人圆环的宽度
		
		// The icons are decoded again and scaled to a TextHeight square on every size change.
		No1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_1);
		No1Bitmap = Bitmap.createScaledBitmap(No1Bitmap, TextHeight, TextHeight, true);
		No2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_2);
		No2Bitmap = Bitmap.createScaledBitmap(No2Bitmap, TextHeight, TextHeight, true);
		No3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_3);	
		No3Bitmap = Bitmap.createScaledBitmap(No3Bitmap, TextHeight, TextHeight, true);
		
	}
	
	@SuppressLint("DefaultLocale")
	public String getPrice(double price) {
		// Two decimals, padded with a space each side; the default locale picks the decimal
		// separator.
		return String.format(" %.2f ", price);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.e("q", "w=" + w);
		Log.e("q", "h=" + h);
		width = w;
		height = h;
		// Bounds are rebuilt before the redraw request, so the next onDraw uses the new size.
		setupBounds();
		invalidate();
	}
	
	/**
	 * All three sweeps drop below the "> 2" check, so no slice is drawn; counts and money are
	 * kept, so the centre text still shows the old totals.
	 */
	public void resetCount() {
		No1Progress = 0;
		No2Progress = 0;
		No3Progress = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		int height;

		width = widthSize;
		// The height is always four fifths of the given width, whatever the spec's mode, so 1000
		// gives 800.
		height = widthSize * 4 / 5;

		setMeasuredDimension(width, height);
	}
	

	public void setProgress(float no1, float no2, float no3, double m1, double m2, double m3) {
		
		//不能全为0
		AllPeople = (int)(no1 + no2 + no3);
		No1People = (int)no1;
		No2People = (int)no2;
		No3People = (int)no3;
		
		AllMoney = m1 + m2 + m3;
		No1Money = m1;
		No2Money = m2;
		No3Money = m3;
		
		// 2 degrees are kept back for the gap of each level that has people, so the drawn slices
		// total 360.
		int Degrees = 360;
		if(no1 != 0)	Degrees -= 2;
		if(no2 != 0)	Degrees -= 2;
		if(no3 != 0)	Degrees -= 2;
		
		// Every slice gets 2 extra degrees; onDraw repaints the last 2 of each in the ring colour
		// as a gap, so a zero share ends up exactly 2 and fails the "> 2" checks. With no1=1,
		// no2=1, no3=2 and Degrees 354, the slices are 90.5, 90.5 and 179. If all three counts
		// are 0, the division gives NaN and no slice is drawn.
		No1Progress = (float)(Degrees * no1 / (no1 + no2 + no3)) + 2;
		No2Progress = (float)(Degrees * no2 / (no1 + no2 + no3)) + 2;
		No3Progress = (float)(Degrees * no3 / (no1 + no2 + no3)) + 2;
		
		invalidate();
	}
	
	//得到文字的长度
	public static int getTextWidth(Paint paint, String str) {
        // Each character width is rounded up before summing, so the result can be slightly wider
        // than the drawn text; null or empty input gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
