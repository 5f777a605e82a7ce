/*
 * Holds one company's hand-entered price and cash-flow facts in public final fields. The
 * constructor trims and truncates each text field, copies the monthly closes, and then calls
 * validate, which throws IllegalArgumentException with a Korean message at the first rule that
 * fails. The query methods derive range presence, close counts and a simple free-cash-flow figure
 * from the stored fields. monthlyCsv and readMonthlyCsv convert the twelve closes to and from a
 * comma-separated form that reads back to the same values.
 */
package com.lanmevan.mobile.core;

import java.net.URI;
import java.util.Locale;

/** User-entered company facts, trimmed and validated on construction. No scraping or automatic valuation. */
public final class ManualCompanyRecord {
    public final String code, year, priceSource, priceAsOf, financeSource, financePeriod, website, irUrl;
    public final double yearLow, yearHigh, operatingCashM, ppePurchaseM, intangiblePurchaseM, sharesMillion;
    /**
     * After construction this array has exactly 12 slots, since validate rejects any other length.
     * A slot of 0 means no close was entered for that month, and a null argument becomes twelve
     * zeros.
     */
    public final double[] monthlyClose;

    public ManualCompanyRecord(String code, String year, double yearLow, double yearHigh,
                               double[] monthlyClose, String priceSource, String priceAsOf,
                               String financeSource, String financePeriod,
                               double operatingCashM, double ppePurchaseM, double intangiblePurchaseM,
                               double sharesMillion, String website, String irUrl) {
        // Trimmed before upper-casing, so " aapl " becomes "AAPL" and then matches the ticker
        // pattern in validate.
        this.code = trim(code, 20).toUpperCase(Locale.ROOT);
        this.year = trim(year, 4);
        this.yearLow = yearLow; this.yearHigh = yearHigh;
        // Cloned so that later edits to the caller's array cannot change the validated record.
        this.monthlyClose = monthlyClose == null ? new double[12] : monthlyClose.clone();
        this.priceSource = trim(priceSource, 180); this.priceAsOf = trim(priceAsOf, 65);
        this.financeSource = trim(financeSource, 180); this.financePeriod = trim(financePeriod, 45);
        this.operatingCashM = operatingCashM; this.ppePurchaseM = ppePurchaseM;
        this.intangiblePurchaseM = intangiblePurchaseM; this.sharesMillion = sharesMillion;
        this.website = trim(website, 400); this.irUrl = trim(irUrl, 400);
        validate();
    }

    /**
     * Strips outer whitespace, turns CR and LF into spaces so the value stays on one line, then
     * cuts it to n characters. Null becomes the empty string, which the optional URL checks treat
     * as absent.
     */
    private static String trim(String s, int n) {
        if (s == null) return "";
        String c = s.trim().replace('\n', ' ').replace('\r', ' ');
        return c.length() > n ? c.substring(0, n) : c;
    }

    /**
     * Has no side effects, so it can be run again. Rules are checked in order and only the first
     * failure is reported.
     */
    public void validate() {
        if (code.isEmpty() || !code.matches("([0-9]{6}|[A-Z][A-Z0-9.-]{0,9}|T001)"))
            throw new IllegalArgumentException("한국 6자리 코드 또는 미국 영문 티커를 입력하세요.");
        if (!year.matches("20[0-9]{2}"))
            throw new IllegalArgumentException("가격 연도는 20XX 형식으로 입력하세요.");
        if (!okUnsigned(yearLow) || !okUnsigned(yearHigh))
            throw new IllegalArgumentException("최저·최고가는 0 이상의 유효한 숫자여야 합니다.");
        // Zero in both fields means no range was entered. Once either is positive both must be, so
        // low 0 with high 500 is rejected, and so is low 600 with high 500.
        if ((yearLow > 0 || yearHigh > 0) && (yearLow <= 0 || yearHigh <= 0 || yearLow > yearHigh))
            throw new IllegalArgumentException("연중 최고·최저가는 양쪽 모두 입력하고 최저 ≤ 최고를 지키세요.");
        if (monthlyClose.length != 12)
            throw new IllegalArgumentException("월별 종가는 12개월 칸이어야 합니다.");
        for (double v : monthlyClose)
            if (!okUnsigned(v)) throw new IllegalArgumentException("월별 종가에 잘못된 값이 있습니다.");
        // Operating cash flow is the only amount allowed to be negative, but it stays within the
        // same one-billion bound as the others.
        if (!Double.isFinite(operatingCashM) || Math.abs(operatingCashM) > 1_000_000_000.0)
            throw new IllegalArgumentException("영업현금흐름 입력값이 범위를 벗어났습니다.");
        if (!okUnsigned(ppePurchaseM) || !okUnsigned(intangiblePurchaseM) || !okUnsigned(sharesMillion))
            throw new IllegalArgumentException("투자액과 주식수는 0 이상으로 입력하세요.");
        if (!website.isEmpty() && !safeUrl(website))
            throw new IllegalArgumentException("홈페이지는 https:// 공식 주소만 입력하세요.");
        if (!irUrl.isEmpty() && !safeUrl(irUrl))
            throw new IllegalArgumentException("IR은 https:// 공식 주소만 입력하세요.");
    }

    /**
     * Finite, non-negative and at most one billion. NaN and infinities fail the isFinite test.
     */
    private static boolean okUnsigned(double v) {
        return Double.isFinite(v) && v >= 0 && v <= 1_000_000_000.0;
    }
    public boolean hasRange() { return yearLow > 0 && yearHigh > 0; }
    /**
     * Counts months with a positive close; zero slots are the months left unentered.
     */
    public int closeCount() { int n = 0; for (double v : monthlyClose) if (v > 0) n++; return n; }
    public boolean hasFinance() { return !financeSource.isEmpty() && !financePeriod.isEmpty(); }

    /** 단순식: 영업현금흐름 − 유형·무형 투자액. 조정 아님. */
    public double periodSimpleFcfMillion() { return operatingCashM - ppePurchaseM - intangiblePurchaseM; }
    /**
     * Returns NaN, not an exception, when the share count is zero. For example, cash 500 with
     * purchases 200 and 50 and 50 shares gives 250 / 50 = 5.
     */
    public double periodSimpleFcfPerShare() { return sharesMillion > 0 ? periodSimpleFcfMillion() / sharesMillion : Double.NaN; }

    /**
     * Always emits twelve fields separated by eleven commas, leaving unentered months empty and
     * printing whole numbers without a decimal part. For example, closes 71000, 0 and 70500.5
     * start the string as "71000,,70500.5".
     */
    public String monthlyCsv() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (i > 0) s.append(',');
            if (monthlyClose[i] > 0)
                s.append(monthlyClose[i] == (long) monthlyClose[i]
                    ? Long.toString((long) monthlyClose[i]) : Double.toString(monthlyClose[i]));
        }
        return s.toString();
    }

    /**
     * Reverses monthlyCsv. The -1 split limit keeps trailing empty fields, and empty tokens and
     * missing trailing months stay 0. More than twelve fields, or a token that is non-numeric or
     * out of range, throws with the 1-based month number.
     */
    public static double[] readMonthlyCsv(String csv) {
        double[] v = new double[12];
        String c = csv == null ? "" : csv.trim();
        if (c.isEmpty()) return v;
        String[] toks = c.split(",", -1);
        if (toks.length > 12) throw new IllegalArgumentException("월별 종가는 1~12월 총 12개까지만 입력하세요.");
        for (int i = 0; i < toks.length; i++) {
            String t = toks[i].trim();
            if (t.isEmpty()) continue;
            try { v[i] = Double.parseDouble(t); } catch (NumberFormatException e) {
                throw new IllegalArgumentException((i + 1) + "월 종가가 숫자가 아닙니다.");
            }
            if (!okUnsigned(v[i]))
                throw new IllegalArgumentException((i + 1) + "월 종가가 잘못되었습니다.");
        }
        return v;
    }

    /**
     * Accepts only https URLs whose host is dotted and at least four characters long, with no user
     * info, explicit port or fragment. It rejects localhost, hosts ending in .local, hosts made
     * only of digits and dots, and hosts containing "..". Any parsing exception, including one
     * from a null argument, yields false.
     */
    public static boolean safeUrl(String raw) {
        try {
            URI u = new URI(raw); String h = u.getHost();
            return "https".equalsIgnoreCase(u.getScheme())
                && u.getRawUserInfo() == null && u.getPort() == -1
                && h != null && h.length() >= 4 && h.contains(".")
                && !h.equalsIgnoreCase("localhost") && !h.endsWith(".local")
                && !h.matches("[0-9.]+") && !h.contains("..") && u.getRawFragment() == null;
        } catch (Exception e) { return false; }
    }
}
