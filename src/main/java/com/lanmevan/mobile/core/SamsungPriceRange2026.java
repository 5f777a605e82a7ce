/*
 * Fixed yearly low and high, with helpers that express a positive price as a percentage relative
 * to them.
 */
package com.lanmevan.mobile.core;

/** 2026년 연중 최저·최고가(KRW). */
public final class SamsungPriceRange2026 {
    private SamsungPriceRange2026() {}
    /**
     * positionPct maps LOW_WON to 0 and HIGH_WON to 100 without clamping, so 247,350 gives 127,150
     * × 100 / 254,300 = 50.
     */
    public static final long LOW_WON = 120_200L;
    public static final String LOW_DATE = "2026-01-02";
    public static final long HIGH_WON = 374_500L;
    public static final String HIGH_DATE = "2026-06-19";
    /**
     * Every helper calls this first, so a zero, negative, NaN or infinite price throws.
     */
    private static void check(double p) { if (!Double.isFinite(p) || p <= 0) throw new IllegalArgumentException("현재가가 유효하지 않습니다."); }
    /** 연중 저가=0%, 고가=100%. */
    public static double positionPct(double p) { check(p); return (p - LOW_WON) * 100.0 / (HIGH_WON - LOW_WON); }
    public static double fromLowPct(double p) { check(p); return (p / LOW_WON - 1.0) * 100.0; }
    public static double fromHighPct(double p) { check(p); return (p / HIGH_WON - 1.0) * 100.0; }
}
