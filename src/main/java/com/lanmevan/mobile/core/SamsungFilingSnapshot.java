/*
 * Fixed filing figures for one company, with plain subtraction helpers that derive nine-month free
 * cash flow for two periods and a per-share figure.
 */
package com.lanmevan.mobile.core;

/** 2026년 3분기 연결 재무제표 기준 삼성전자 수치. */
public final class SamsungFilingSnapshot {
    private SamsungFilingSnapshot() {}
    public static final long OPERATING_CASH_2025_9M_MKRW = 56515496L;
    public static final long PPE_PURCHASE_2025_9M_MKRW = 37640726L;
    public static final long INTANGIBLE_PURCHASE_2025_9M_MKRW = 3420768L;
    public static final long OPERATING_CASH_2026_9M_MKRW = 243942116L;
    public static final long PPE_PURCHASE_2026_9M_MKRW = 58153127L;
    public static final long INTANGIBLE_PURCHASE_2026_9M_MKRW = 2474519L;
    public static final long OUTSTANDING_COMMON_2026_09_30 = 5718607814L;
    public static final long OUTSTANDING_PREFERRED_2026_09_30 = 802371203L;
    public static final String AS_OF = "2026-09-30";
    public static final String SOURCE = "삼성전자 2026년 3분기 연결재무제표 p.10 (2026-11 공시)";
    public static final String URL = "https://images.samsung.com/kdp/ir/financial-info/2026/2026_con_quarter03_all.pdf";

    /** 단순 2지표 FCF: 영업현금흐름 − 유형자산 취득 − 무형자산 취득. 배당등 미차감. */
    public static long fcf2026_9m_mkrw() {
        // Long arithmetic on the constants: 243,942,116 − 58,153,127 − 2,474,519 = 183,314,470.
        return OPERATING_CASH_2026_9M_MKRW - PPE_PURCHASE_2026_9M_MKRW - INTANGIBLE_PURCHASE_2026_9M_MKRW;
    }

    public static long fcf2025_9m_mkrw() {
        // Same formula on the earlier period, which gives 15,454,002.
        return OPERATING_CASH_2025_9M_MKRW - PPE_PURCHASE_2025_9M_MKRW - INTANGIBLE_PURCHASE_2025_9M_MKRW;
    }

    /** 참고값이지 주가 예측 아님. 9개월 누적값이므로 연간 주당 FCF가 아닙니다. */
    public static double nineMonthFcfPerShareWonApprox() {
        // Scales the amount by 1,000,000 and divides by common plus preferred shares combined
        // (6,520,979,017), giving roughly 28,111.
        return fcf2026_9m_mkrw() * 1_000_000.0 / (OUTSTANDING_COMMON_2026_09_30 + OUTSTANDING_PREFERRED_2026_09_30);
    }
}
