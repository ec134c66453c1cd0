/*
 * Draws a two-series line chart over at most the last seven AllUser entries, with income and
 * memberNum plotted on one shared vertical scale. setInfo picks the entries and computes
 * MinScale/MaxScale. onSizeChanged derives the column and row spacing from the view size. onDraw
 * maps each value to a y coordinate using those fields, joins neighbouring points, labels the last
 * point and writes month/year under each column. onMeasure uses 600 px for any dimension that is
 * not given exactly.
 */
package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.AllUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChartView2 extends View {

	Paint RoundRectPaint;
	Paint AxisPaint;// 坐标轴画笔
	Paint AxisLinePaint;// 坐标轴画笔
	/**
	 * Pixel offset of the first column from the left edge and of the plot area from the top; also
	 * subtracted in the spacing formulas of onSizeChanged.
	 */
	int Margin = 50;// 刻度 间距
	/**
	 * Set in onSizeChanged as (width - 2 * Margin) / 6, so seven columns span the width between
	 * the two margins.
	 */
	int XSpacing;// X轴间距
	/**
	 * Set in onSizeChanged as (height - Margin) / 9; the plot, the x axis and the bottom label
	 * band are all laid out in multiples of it.
	 */
	int YSpacing;// Y轴间距
	/**
	 * Range of both income and memberNum together, so the two series share one scale; setInfo
	 * widens it by 10 on each side when it would be empty.
	 */
	float MaxScale, MinScale;// y轴 最高 最低 刻度
	/**
	 * Pixel height that MaxScale - MinScale is mapped onto, 5 * YSpacing.
	 */
	float MaxHeight;// 高度总数
	Paint TextPaint;
	Paint TextPaintOther;// 2个线的文本画笔
	Paint TextPaintTop;
	Paint LinePaint;// 线条画笔
	int screenWidth;
	TextView textView;
	int layout_width, layout_height;
	/**
	 * 定义一个圆角矩形
	 */
	RectF oval = new RectF();
	RectF ovalOther = new RectF();
	/**
	 * 文字bound
	 */
	Rect textBounds = new Rect();
	Rect textBoundsOther = new Rect();
	Path path = new Path();

	public ChartView2(Context context) {
		super(context);
		init(context);
	}

	public ChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Entries drawn by onDraw; with seven or fewer inputs this is the caller's own list object,
	 * not a copy.
	 */
	ArrayList<AllUser> AllUsers;

	private void init(final Context context) {
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		RoundRectPaint = new Paint();
		RoundRectPaint.setStyle(Paint.Style.FILL);
		RoundRectPaint.setAntiAlias(true);
		RoundRectPaint.setColor(Color.TRANSPARENT);

		AxisPaint = new Paint();
		AxisPaint.setStyle(Paint.Style.FILL);
		AxisPaint.setStrokeWidth(2);
		AxisPaint.setColor(0xffedeeeb);
		AxisPaint.setAntiAlias(true);
		AxisLinePaint = new Paint();
		AxisLinePaint.setStrokeWidth(2);
		AxisLinePaint.setAntiAlias(true);
		AxisLinePaint.setColor(0xfff7f8f3);

		LinePaint = new Paint();
		LinePaint.setStyle(Paint.Style.FILL);
		LinePaint.setStrokeWidth(2);
		LinePaint.setColor(0xffdcddda);
		LinePaint.setAntiAlias(true);
		TextPaint = new Paint();
		TextPaint.setAntiAlias(true);

		TextPaintOther = new Paint();
		TextPaintOther.setAntiAlias(true);
		TextPaintOther.setTextSize(40);

		TextPaintTop = new Paint();
		TextPaintTop.setAntiAlias(true);
		TextPaintTop.setColor(0xffd9dad7);
		TextPaintTop.setTextSize(18);
		AllUsers = new ArrayList<AllUser>();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/**
	 * A null argument leaves the previous data and scale in place. More than seven entries keep
	 * only the last seven in order, e.g. 10 entries keep indices 3..9.
	 */
	public void setInfo(ArrayList<AllUser> allUsers) {
		if (allUsers != null) {
			int s = allUsers.size();
			if (s > 7) {
				AllUsers = new ArrayList<AllUser>();
				AllUsers.add(allUsers.get(s - 7));
				AllUsers.add(allUsers.get(s - 6));
				AllUsers.add(allUsers.get(s - 5));
				AllUsers.add(allUsers.get(s - 4));
				AllUsers.add(allUsers.get(s - 3));
				AllUsers.add(allUsers.get(s - 2));
				AllUsers.add(allUsers.get(s - 1));

			} else {
				AllUsers = allUsers;
			}
			for (int i = 0; i < AllUsers.size(); i++) {
				float inc = (float) AllUsers.get(i).income;

				float incother = AllUsers.get(i).memberNum;
				// The first entry seeds both bounds from its income; memberNum is folded in on the
				// same pass. Example: (income 100, members 5), (80, 12) gives 100/100, then Min 5,
				// and the second entry changes nothing, so the range is 5..100.
				if (i == 0) {
					MaxScale = inc;
					MinScale = inc;
				} else if (inc > MaxScale) {
					MaxScale = inc;
				} else if (inc < MinScale) {
					MinScale = inc;
				}
				if (incother > MaxScale) {
					MaxScale = incother;
				} else if (incother < MinScale) {
					MinScale = incother;
				}
			}
			// Equal bounds would make MaxScale - MinScale zero, the divisor in every y mapping in
			// onDraw; widening by 10 each way gives a span of 20.
			if (MinScale == MaxScale) {
				MinScale = MinScale - 10;
				MaxScale = MaxScale + 10;
			}
			// Layout and redraw are both requested so onDraw runs again with the new scale.
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Strings longer than 7 characters are parsed as yyyy-MM-dd and returned as MM-dd; shorter
	 * strings, or strings that fail to parse, come back unchanged.
	 */
	public String getDate(String date) {
		if (date.length() > 7) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				SimpleDateFormat fmt2 = new SimpleDateFormat("MM-dd",
						Locale.getDefault());
				date = fmt2.format(fmt.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAxis(canvas);
		Log.e("q", "onDraw");
		Paint.FontMetricsInt fontMetrics = TextPaint.getFontMetricsInt();
		Paint.FontMetricsInt fontMetricsOther = TextPaintOther.getFontMetricsInt();
		// Centres a line of TextPaint text in the bottom band of height 2 * YSpacing; month is
		// drawn 10 px above and year 20 px below it. The metrics use TextPaint's size left by the
		// previous draw, which is 20 after the first draw.
		int baseline = layout_height - YSpacing * 2 + (YSpacing * 2 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		for (int i = 0; i < AllUsers.size(); i++) {
			float x = (float) Margin + i * XSpacing;

			// MinScale maps to Margin + YSpacing + MaxHeight and MaxScale to Margin + YSpacing.
			// Example: height 950 gives YSpacing 100 and MaxHeight 500; with range 5..100, income
			// 100 gives y 150 and members 5 gives y 650.
			float y = (float) Margin + YSpacing + MaxHeight
					- ((float) AllUsers.get(i).income - MinScale) * MaxHeight
					/ (MaxScale - MinScale);
			float yo = (float) Margin + YSpacing + MaxHeight
					- (AllUsers.get(i).memberNum - MinScale) * MaxHeight
					/ (MaxScale - MinScale);

			// Every point but the last draws a segment to the next point for each series; the last
			// point gets value labels instead.
			if (i != AllUsers.size() - 1) {
				float x1 = (float) Margin + (i + 1) * XSpacing;
				float y1 = (float) Margin + YSpacing
						+ (MaxHeight - ((float) AllUsers.get(i + 1).income - MinScale)
								* MaxHeight / (MaxScale - MinScale));
				float y1o = (float) Margin + YSpacing
						+ (MaxHeight - (AllUsers.get(i + 1).memberNum - MinScale)
								* MaxHeight / (MaxScale - MinScale));
				canvas.drawLine(x, y, x1, y1, LinePaint);
				canvas.drawLine(x, yo, x1, y1o, LinePaint);
			} else {
				// Colour and size are set again here because the column labels at the end of each
				// pass switch TextPaint to grey at size 20.
				TextPaint.setColor(0xfffbcc5d);
				TextPaint.setTextSize(40);

				TextPaintOther.setColor(0xfff66c72);
				Log.e("q", "fontMetrics.top=" + fontMetrics.top);
				Log.e("q", "fontMetrics.bottom=" + fontMetrics.bottom);

				String e = Utils.getPrice2(AllUsers.get(i).income) + "元";
				String other = AllUsers.get(i).memberNum + "人";

				TextPaint.getTextBounds(e, 0, e.length(), textBounds);
				TextPaintOther.getTextBounds(other, 0, other.length(),
						textBoundsOther);
				// Points in columns 0 to 3 get left-aligned labels extending right; later columns
				// get right-aligned labels extending left, keeping text away from the right edge.
				// With seven entries the last index is 6, so the labels are right-aligned.
				if (i < 4) {
					TextPaint.setTextAlign(Paint.Align.LEFT);
					TextPaintOther.setTextAlign(Paint.Align.LEFT);
					TextPaintTop.setTextAlign(Paint.Align.LEFT);

					oval.left = x - 20;
					oval.top = y - fontMetrics.bottom + fontMetrics.top - 32;
					oval.right = x + textBounds.right;
					oval.bottom = y - 18;

					ovalOther.left = x - 20;
					ovalOther.top = yo - fontMetricsOther.bottom
							+ fontMetricsOther.top - 32;
					ovalOther.right = x + textBoundsOther.right;
					ovalOther.bottom = yo - 18;

					// The caption sits 40 px above the value, and the value's baseline sits
					// fontMetrics.bottom above the point.
					canvas.drawText("共收益:(元)", x - 10, y - fontMetrics.bottom
							- 40, TextPaintTop);
					canvas.drawText(Utils.getPrice2(AllUsers.get(i).income), x
							- 10, y - fontMetrics.bottom, TextPaint);

					canvas.drawText("创客人数:(人)", x - 10, yo
							- fontMetricsOther.bottom - 40, TextPaintTop);
					canvas.drawText(AllUsers.get(i).memberNum + "", x - 10, yo
							- fontMetricsOther.bottom, TextPaintOther);

				} else {
					TextPaint.setTextAlign(Paint.Align.RIGHT);
					TextPaintOther.setTextAlign(Paint.Align.RIGHT);
					TextPaintTop.setTextAlign(Paint.Align.RIGHT);

					oval.left = x - textBounds.right;
					oval.top = y - fontMetrics.bottom + fontMetrics.top - 32;
					oval.right = x + 20;
					oval.bottom = y - 18;

					ovalOther.left = x - textBoundsOther.right;
					ovalOther.top = yo - fontMetricsOther.bottom
							+ fontMetricsOther.top - 32;
					ovalOther.right = x + 20;
					ovalOther.bottom = yo - 18;

					canvas.drawText("共收益:(元)", x + 10, y - fontMetrics.bottom
							- 40, TextPaintTop);
					canvas.drawText(Utils.getPrice2(AllUsers.get(i).income), x
							+ 10, y - fontMetrics.bottom, TextPaint);

					canvas.drawText("创客人数:(人)", x + 10, yo
							- fontMetricsOther.bottom - 40, TextPaintTop);
					canvas.drawText(AllUsers.get(i).memberNum + "", x + 10, yo
							- fontMetricsOther.bottom, TextPaintOther);

				}
			}

			// Leaves TextPaint at size 20, which the next draw reads for its font metrics before
			// the loop.
			TextPaint.setColor(0xffaaaba6);
			TextPaint.setTextSize(20);

			canvas.drawText(AllUsers.get(i).month + "月", x, baseline - 10,
					TextPaint);
			canvas.drawText(AllUsers.get(i).year + "", x, baseline + 20,
					TextPaint);

		}

	}

	/**
	 * 画坐标轴
	 * 
	 * @param canvas
	 */
	private void drawAxis(Canvas canvas) {

		// One vertical grid line per possible column, seven in all, each ending at layout_height -
		// 2 * YSpacing. This equals the x-axis y of Margin + 7 * YSpacing when (height - Margin)
		// divides evenly by 9, e.g. 750 for height 950.
		canvas.drawLine(Margin, 0, Margin, layout_height - YSpacing * 2,
				AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 1, 0, Margin + XSpacing * 1,
				layout_height - YSpacing * 2, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 2, 0, Margin + XSpacing * 2,
				layout_height - YSpacing * 2, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 3, 0, Margin + XSpacing * 3,
				layout_height - YSpacing * 2, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 4, 0, Margin + XSpacing * 4,
				layout_height - YSpacing * 2, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 5, 0, Margin + XSpacing * 5,
				layout_height - YSpacing * 2, AxisLinePaint);
		canvas.drawLine(Margin + XSpacing * 6, 0, Margin + XSpacing * 6,
				layout_height - YSpacing * 2, AxisLinePaint);
		// x轴
		canvas.drawLine(0, Margin + YSpacing * 7, layout_width - 12, Margin
				+ YSpacing * 7, AxisPaint);
		// The axis line stops 12 px short of the right edge, where this path draws a 12 px long,
		// 14 px tall arrowhead.
		path.reset();
		path.moveTo(layout_width, Margin + YSpacing * 7);// 此点为多边形的起点
		path.lineTo(layout_width - 12, Margin + YSpacing * 7 + 7);
		path.lineTo(layout_width - 12, Margin + YSpacing * 7 - 7);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, AxisPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		layout_width = w;
		layout_height = h;
		// Integer division; e.g. width 1080 gives XSpacing (1080 - 100) / 6 = 163, so the columns
		// run from x 50 to 1028.
		YSpacing = (layout_height - Margin) / 9;
		XSpacing = (layout_width - Margin * 2) / 6;

		MaxHeight = 5 * YSpacing;
		Log.e("q", "layout_width=" + layout_width);
		Log.e("q", "layout_height=" + layout_height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.e("q", "onMeasure  screenWidth=" + screenWidth);
		int measuredHeight, measuredWidth;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthAttr = MeasureSpec.getSize(widthMeasureSpec);
		int heightAttr = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST and UNSPECIFIED both fall back to 600 px, without checking the AT_MOST limit.
		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthAttr;
		} else {
			measuredWidth = 600;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightAttr;
		} else {
			measuredHeight = 600;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
