/*
 * Generates deterministic fictional prices from a symbol index and a day number, so the same
 * inputs always give the same price without external data.
 */
package com.lanmevan.mobile.core;

/** 외부 데이터 없는 재현 가상시장. 실제 종목/실제 가격 아님. */
public final class SimMarket {
    private SimMarket() {}
    public static final String[] SYMBOLS = {"T001", "T002", "T003"};
    public static final String[] NAMES = {"TEC 가상기업 A", "TEC 가상기업 B", "TEC 가상기업 C"};
    private static final long[] BASE = {74_000L, 52_000L, 96_000L};

    public static long price(int idx, int day) {
        if (idx < 0 || idx >= BASE.length || day < 0 || day > 10_000) throw new IllegalArgumentException("가상 종목/거래일 오류");
        double seasonal = Math.sin(day * 0.31 + idx * 1.77) * 0.046;
        double cycle = Math.cos(day * 0.81 + idx * 0.8) * 0.019;
        double drift = day * 0.0016;
        double wave = Math.sin(day * 0.071 + idx) * 0.024;
        // Scales the base price by one plus three bounded waves and a linear drift. For example,
        // index 0 on day 0 gives 74,000 × 1.019 = 75,406.
        double value = BASE[idx] * (seasonal + 1.0 + cycle + drift + wave);
        // Rounds to the nearest 100 with a floor of 100, so 75,406 becomes 75,400.
        return Math.max(100L, Math.round(value / 100.0) * 100L);
    }

    public static long[] recent(int idx, int day, int count) {
        long[] out = new long[count];
        // Days before 0 clamp to 0, so day 2 with count 5 reads days 0, 0, 0, 1 and 2.
        for (int i = 0; i < count; i++) out[i] = price(idx, Math.max(0, day - count + 1 + i));
        return out;
    }
}
