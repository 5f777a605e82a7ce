/*
 * Draws a fixed line chart of the monthly closes in the bundled CLOSES_WON table, plus an optional
 * gold dot at the right edge for a user reference price. The y axis starts at a fixed 120000 to
 * 375000 range and is widened only to fit that reference price. The points are spaced evenly over
 * the table length, and axis labels show values in units of ten thousand followed by a suffix.
 */
package com.lanmevan.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.lanmevan.mobile.core.SamsungMonthlyClose2026;

/** Static custom chart drawn from bundled reference data. */
final class MonthlyCloseChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final double referencePrice;
    private final String referenceTimestamp;
    private static final int GRID = 0xFF35506A, LINE = 0xFF4CA8E7, GOLD = 0xFFFFD385;

    MonthlyCloseChartView(Context context, double referencePrice, String referenceTimestamp) {
        super(context);
        // A null timestamp is stored as an empty string.
        this.referencePrice = referencePrice; this.referenceTimestamp = referenceTimestamp == null ? "" : referenceTimestamp;
        setContentDescription("삼성전자 2026년 월별 종가 꺾은선 그래프. 1월 160500원, 2월 216500원, " +
                "3월 167200원, 4월 220500원, 5월 317000원, 6월 334000원, 7월 262500원, " +
                "8월 260000원, 9월 268500원, 10월 225000원, 11월 18일 194200원. " +
                "사용자 참고가격은 별도 금색 점.");
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }
    private void label(Canvas canvas, String s, float x, float y, int color, float sp, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL); paint.setColor(color);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * sp);
        paint.setTextAlign(align); canvas.drawText(s, x, y, paint);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn below 160 by 140 dp; the 49 dp right margin leaves room for axis labels
        // and the reference dot.
        super.onDraw(canvas); float w = getWidth(), h = getHeight(); if (w < dp(160) || h < dp(140)) return;
        float left = dp(12), right = w - dp(49), top = dp(27), bottom = h - dp(35);
        long[] prices = SamsungMonthlyClose2026.CLOSES_WON;
        // A reference price outside the fixed range stretches the axis with 7% headroom. Example:
        // 400000 raises max to 428000, and 100000 lowers min to 93000. A zero, negative or
        // non-finite reference leaves the fixed range unchanged.
        double min = 120000, max = 375000; if (referencePrice > 0 && Double.isFinite(referencePrice)) {
            min = Math.min(min, referencePrice * .93); max = Math.max(max, referencePrice * 1.07);
        } double range = max - min;
        for (int i = 0; i < 4; i++) {
            float y = top + (bottom - top) * i / 3f; paint.setColor(GRID); paint.setStrokeWidth(dp(1));
            paint.setStyle(Paint.Style.STROKE); canvas.drawLine(left, y, right, y, paint);
            // Labels are rounded to whole ten-thousands. With the default range, the grid values
            // 375000, 290000, 205000 and 120000 show as 38, 29, 21 and 12.
            double value = max - range * i / 3; label(canvas, Math.round(value / 10000.0) + "만",
                    right + dp(6), y + dp(4), 0xFFA7BDD1, 10, Paint.Align.LEFT);
        }
        Path path = new Path(); int n = prices.length;
        for (int i = 0; i < n; i++) {
            // The n points are spread over n-1 equal gaps, so the first sits at left and the last
            // at right.
            float x = left + (right - left) * (i / (float)(n - 1));
            float y = (float)(bottom - (bottom - top) * ((prices[i] - min) / range));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(dp(2.7f));
        paint.setStrokeJoin(Paint.Join.ROUND); paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(LINE); canvas.drawPath(path, paint);
        for (int i = 0; i < n; i++) {
            float x = left + (right - left) * (i / (float)(n - 1));
            float y = (float)(bottom - (bottom - top) * ((prices[i] - min) / range));
            paint.setStyle(Paint.Style.FILL); paint.setColor(LINE);
            // The last point gets a larger dot. Labels go on even indices and always on the last
            // one, so the final month is labelled even when its index is odd.
            canvas.drawCircle(x, y, dp(i == n - 1 ? 3.8f : 2.5f), paint);
            if (i % 2 == 0 || i == n - 1) label(canvas, SamsungMonthlyClose2026.MONTHS[i],
                    x, h - dp(8), 0xFFB1C5D6, 10, Paint.Align.CENTER);
        }
        if (Double.isFinite(referencePrice) && referencePrice > 0) {
            // The reference dot sits at x = right, on the same vertical as the last close, and is
            // drawn as a gold disc with a smaller dark disc on top so it reads as a ring.
            float x = right, y = (float)(bottom - ((referencePrice - min) / range) * (bottom - top));
            paint.setColor(GOLD); paint.setStyle(Paint.Style.FILL); canvas.drawCircle(x, y, dp(5), paint);
            paint.setColor(0xFF0B2237); canvas.drawCircle(x, y, dp(2), paint);
        }
    }
}
