/*
 * Hard-coded closing prices held in parallel arrays, with a helper for the percent change between
 * any two entries.
 */
package com.lanmevan.mobile.core;

/** 2026년 월별 종가(원); 체결값이나 수익률 자료가 아님. */
public final class SamsungMonthlyClose2026 {
    private SamsungMonthlyClose2026() {}

    public static final String DATA_AS_OF = "2026-11-18";
    public static final String SOURCE_URL = "https://www.snapvestai.com/stock/005930";

    /**
     * Eleven entries kept index-aligned with CLOSES_WON; size reports this length.
     */
    public static final String[] MONTHS = {"1월", "2월", "3월", "4월", "5월", "6월", "7월", "8월", "9월", "10월", "11월"};
    public static final long[] CLOSES_WON = {160_500L, 216_500L, 167_200L, 220_500L, 317_000L, 334_000L, 262_500L, 260_000L, 268_500L, 225_000L, 194_200L};

    public static int size() { return MONTHS.length; }
    public static String summary() { return "2026년 1~10월 월말 종가 + 11월 18일 종가"; }

    /**
     * Percent change from entry from to entry to; for example, 0 to 1 gives 216,500 / 160,500 − 1
     * ≈ 34.9%. Either index out of range throws.
     */
    public static double changePct(int from, int to) {
        if (from < 0 || to < 0 || from >= CLOSES_WON.length || to >= CLOSES_WON.length) throw new IllegalArgumentException("Index out of range");
        return (CLOSES_WON[to] / (double) CLOSES_WON[from] - 1.0) * 100.0;
    }
}
