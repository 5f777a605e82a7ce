/*
 * Computes a per-share discounted cash flow value. Five years of free cash flow are compounded at
 * a constant growth rate and discounted year by year. A growing-perpetuity terminal value is
 * added, discounted back from year five. Inputs is a plain holder passed to calculate, which
 * checks ranges and then returns a Result. That Result also derives a margin-of-safety buy price
 * and the upside against a quoted price.
 */
package com.lanmevan.mobile.core;

/**
 * 사용자가 직접 조사해 입력한 값으로 기본 5년 DCF를 계산한다.
 * 입력값은 자동 검증되지 않으므로 산식과 민감도 비교만 제공한다. 네트워크 접근이 없다.
 */
public final class ValuationEngine {
    private ValuationEngine() {}

    /**
     * All four rates are fractions (0.07 means 7%). Nothing is checked at construction; calculate
     * does the checking.
     */
    public static final class Inputs {
        public final double freeCashFlowPerShare;
        public final double annualGrowth;
        public final double discountRate;
        public final double terminalGrowth;
        public final double marginOfSafety;
        public final double quotedPrice;

        public Inputs(double freeCashFlowPerShare,
                      double annualGrowth,
                      double discountRate,
                      double terminalGrowth,
                      double marginOfSafety,
                      double quotedPrice) {
            this.freeCashFlowPerShare = freeCashFlowPerShare;
            this.annualGrowth = annualGrowth;
            this.discountRate = discountRate;
            this.terminalGrowth = terminalGrowth;
            this.marginOfSafety = marginOfSafety;
            this.quotedPrice = quotedPrice;
        }
    }

    public static final class Result {
        public final double presentValueOfForecast;
        public final double presentValueOfTerminal;
        public final double intrinsicValue;
        public final double buyBelowPrice;
        public final double upside;

        Result(double presentValueOfForecast,
               double presentValueOfTerminal,
               double intrinsicValue,
               double buyBelowPrice,
               double upside) {
            this.presentValueOfForecast = presentValueOfForecast;
            this.presentValueOfTerminal = presentValueOfTerminal;
            this.intrinsicValue = intrinsicValue;
            this.buyBelowPrice = buyBelowPrice;
            this.upside = upside;
        }
    }

    public static Result calculate(Inputs i) {
        // NaN and infinities are rejected before any arithmetic. Terminal growth must sit at least
        // 0.005 below the discount rate so the terminal denominator stays positive and away from
        // zero; with discount 0.11, terminal must be below 0.105.
        if (!Double.isFinite(i.freeCashFlowPerShare) || i.freeCashFlowPerShare <= 0 || i.freeCashFlowPerShare > 1_000_000_000 ||
                !Double.isFinite(i.quotedPrice) || i.quotedPrice <= 0 || i.quotedPrice > 1_000_000_000 ||
                !Double.isFinite(i.annualGrowth) || i.annualGrowth < -0.80 || i.annualGrowth > 0.80 ||
                !Double.isFinite(i.discountRate) || i.discountRate < 0.01 || i.discountRate > 1.0 ||
                !Double.isFinite(i.terminalGrowth) || i.terminalGrowth < -0.20 || i.terminalGrowth >= i.discountRate - 0.005 ||
                !Double.isFinite(i.marginOfSafety) || i.marginOfSafety < 0 || i.marginOfSafety > 0.90) {
            throw new IllegalArgumentException("입력값을 확인하세요. 할인율은 영구성장률보다 0.5%p 이상 높아야 합니다.");
        }

        double fcf = i.freeCashFlowPerShare;
        double forecast = 0;
        // Each year the running cash flow grows first and is then discounted by (1+r)^year, so
        // year 1 already includes one year of growth. After the loop, fcf holds the year-5 cash
        // flow.
        for (int year = 1; year <= 5; year++) {
            fcf *= (1 + i.annualGrowth);
            forecast += fcf / Math.pow(1 + i.discountRate, year);
        }

        // This is year-6 cash flow over (r - g), a value as of the end of year 5, so it is
        // discounted five years, not six.
        double terminalValueAtYear5 = fcf * (1 + i.terminalGrowth) / (i.discountRate - i.terminalGrowth);
        double terminalPresentValue = terminalValueAtYear5 / Math.pow(1 + i.discountRate, 5);
        double intrinsic = forecast + terminalPresentValue;
        // Keeps non-finite values out of Result, whose fields callers compare directly.
        if (!Double.isFinite(intrinsic)) {
            throw new IllegalArgumentException("계산 범위를 초과했습니다.");
        }
        // Intrinsic 100 with margin 0.25 gives a buy-below price of 75, and a quoted price of 80
        // gives upside 100/80 - 1 = 0.25. Upside is negative when the quoted price exceeds
        // intrinsic value.
        return new Result(forecast, terminalPresentValue, intrinsic,
                intrinsic * (1.0 - i.marginOfSafety), (intrinsic / i.quotedPrice) - 1.0);
    }
}
