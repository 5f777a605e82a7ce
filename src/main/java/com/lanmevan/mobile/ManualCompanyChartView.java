/*
 * Draws a line chart of the monthly closes in one ManualCompanyRecord, with four labelled
 * horizontal grid lines on the right and alternate month labels along the bottom. A month whose
 * value is zero or less counts as not entered: it breaks the line into separate segments but keeps
 * its x slot. The vertical scale covers the entered closes and, when the record has a range, its
 * year low and high. The currency string only changes how the axis labels are formatted.
 */
package com.lanmevan.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lanmevan.mobile.core.ManualCompanyRecord;

import java.util.Locale;

/** User-entered yearly low/high/month-end series. Not automatically verified public data. */
final class ManualCompanyChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ManualCompanyRecord data;
    private final String currency;

    ManualCompanyChartView(Context context, ManualCompanyRecord data, String currency) {
        super(context);
        this.data = data; this.currency = currency;
        setContentDescription("사용자 수작업 입력 월별 종가 차트 " + data.year + "년 · " + currency
                + " · 입력된 달만 표시함. 출처 자동 검증되지 않음.");
    }

    /**
     * Converts a dp size into pixels using the display density.
     */
    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
    private void text(Canvas canvas, String value, float x, float y, int color, int sp,
                      Paint.Align align) {
        paint.setColor(color); paint.setTextAlign(align);
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(value, x, y, paint);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] values = data.monthlyClose;
        // Nothing is drawn unless at least two months are entered and the view is at least 170 by
        // 130 dp.
        if (data.closeCount() < 2) return;
        float width = getWidth(), height = getHeight();
        if (width < dp(170) || height < dp(130)) return;
        float left = dp(13), right = width - dp(69), top = dp(22), bottom = height - dp(30);
        double min = Double.POSITIVE_INFINITY, max = 0;
        // Only positive closes set the scale, so unentered months never pull the minimum down to
        // zero.
        for (double v : values) if (v > 0) { min = Math.min(min, v); max = Math.max(max, v); }
        if (data.hasRange()) { min = Math.min(min, data.yearLow); max = Math.max(max, data.yearHigh); }
        // Pads the range by 10% on each side, with a minimum pad of 1 unit, then clamps the lower
        // bound at zero. Example: closes from 100 to 200 give a pad of 10 and an axis from 90 to
        // 210. Two equal closes of 50 give a pad of 1 and an axis from 49 to 51.
        double pad = Math.max(1, (max - min) * 0.10);
        min = Math.max(0, min - pad); max += pad; if (max <= min) max = min + 1;
        for (int i = 0; i < 4; i++) {
            float y = top + (bottom - top) * i / 3;
            paint.setColor(0xFF35506A); paint.setStrokeWidth(dp(1)); paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(left, y, right, y, paint);
            // Row 0 is the top line at max and row 3 the bottom line at min. USD labels get a
            // dollar sign and US grouping; any other currency gets Korean-locale grouping with no
            // symbol.
            double v = max - (max - min) * i / 3;
            String value = "USD".equals(currency) ? String.format(Locale.US, "$%,.0f", v)
                    : String.format(Locale.KOREA, "%,.0f", v);
            text(canvas, value, right + dp(5), y + dp(4), 0xFFA7BDD1, 9, Paint.Align.LEFT);
        }
        Path path = new Path(); boolean started = false; int points = 0;
        for (int i = 0; i < values.length; i++) {
            // x divides by 11, so index i sits at fraction i/11 of the plot width, and twelve
            // slots span it exactly.
            double v = values[i]; float x = left + (right - left) * i / 11f;
            // Resetting started makes the next entered month begin a new subpath with moveTo,
            // leaving a visible gap.
            if (v <= 0) { started = false; continue; }
            float y = (float) (bottom - ((v - min) / (max - min)) * (bottom - top));
            if (!started) { path.moveTo(x, y); started = true; } else path.lineTo(x, y);
            points++;
        }
        paint.setColor(0xFF4CA8E7); paint.setStrokeWidth(dp(2.4f)); paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        // Dots are drawn in a second pass so they sit on top of the line. Labels appear for every
        // even index, that is months 1, 3, 5 and so on, even when that month has no value.
        for (int i = 0; i < values.length; i++) {
            double v = values[i]; float x = left + (right - left) * i / 11f;
            if (v > 0) {
                float y = (float) (bottom - ((v - min) / (max - min)) * (bottom - top));
                paint.setStyle(Paint.Style.FILL); paint.setColor(0xFF4CA8E7);
                canvas.drawCircle(x, y, dp(3), paint);
            }
            if (i % 2 == 0) text(canvas, (i + 1) + "월", x, height - dp(7), 0xFFB1C5D6, 9, Paint.Align.CENTER);
        }
    }
}
