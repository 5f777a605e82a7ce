/*
 * Checks a user-entered watchlist item and turns it into a briefing. The briefing compares the
 * price against a base DCF and a stressed DCF, both from ValuationEngine.calculate. The Item
 * constructor sanitizes text through clean and then runs validate, so any constructed Item has
 * passed the range checks; analyze runs validate again before valuing. A zero price or zero cash
 * flow counts as missing data and stops analyze before any valuation. The two factory methods
 * build ready-made items, one with zero cash flow and one with a full set of figures.
 */
package com.lanmevan.mobile.core;

/**
 * LANMEVAN 모바일의 개인 관심종목 검증과 5년 DCF 참고계산을 담당한다.
 * 입력 관리는 저장과 외부전송이 없는 로컬 계산이며, 네트워크 접근은 수행하지 않는다.
 */
public final class WatchlistEngine {
    private WatchlistEngine() {}

    /**
     * Text fields are trimmed, kept to one line and truncated at construction. The numeric rates
     * are fractions, as in ValuationEngine.
     */
    public static final class Item {
        public final String code;
        public final String name;
        public final String source;
        public final String asOf;
        public final double price;
        public final double fcf;
        public final double growth;
        public final double discount;
        public final double terminal;
        public final double margin;

        public Item(String code, String name, String source, String asOf, double price,
                    double fcf, double growth, double discount, double terminal, double margin) {
            this.code = clean(code, 20);
            this.name = clean(name, 55);
            this.source = clean(source, 180);
            this.asOf = clean(asOf, 65);
            this.price = price;
            this.fcf = fcf;
            this.growth = growth;
            this.discount = discount;
            this.terminal = terminal;
            this.margin = margin;
            // Runs after every field is assigned, so a bad value throws from the constructor.
            validate(this);
        }
    }

    /**
     * When enoughData is false, every number is 0 and both pass flags are false. terminalShare is
     * the fraction of the base intrinsic value that comes from the terminal term.
     */
    public static final class Briefing {
        public final boolean enoughData;
        public final boolean basePricePass;
        public final boolean stressPricePass;
        public final String judgement;
        public final String sourceWarning;
        public final String explanation;
        public final double value;
        public final double ceiling;
        public final double stressValue;
        public final double stressCeiling;
        public final double terminalShare;

        Briefing(boolean enoughData, boolean basePricePass, boolean stressPricePass,
                 String judgement, String sourceWarning, String explanation,
                 double value, double ceiling, double stressValue, double stressCeiling,
                 double terminalShare) {
            this.enoughData = enoughData;
            this.basePricePass = basePricePass;
            this.stressPricePass = stressPricePass;
            this.judgement = judgement;
            this.sourceWarning = sourceWarning;
            this.explanation = explanation;
            this.value = value;
            this.ceiling = ceiling;
            this.stressValue = stressValue;
            this.stressCeiling = stressCeiling;
            this.terminalShare = terminalShare;
        }
    }

    private static String clean(String value, int max) {
        // Null becomes an empty string, which validate rejects for code and name. Line breaks
        // become spaces, and trimming happens before the length cut, so "  A\nB " becomes "A B"
        // before max is applied.
        String v = value == null ? "" : value.trim().replace('\n', ' ').replace('\r', ' ');
        return v.length() > max ? v.substring(0, max) : v;
    }

    public static void validate(Item x) {
        if (x.code.isEmpty() || x.name.isEmpty()) {
            throw new IllegalArgumentException("종목코드와 종목명을 입력하세요.");
        }
        // Unlike calculate, price and fcf accept 0 here, because analyze treats 0 as "not entered"
        // and returns before calling calculate, which would reject it.
        if (!Double.isFinite(x.price) || x.price < 0 || x.price > 1_000_000_000) {
            throw new IllegalArgumentException("참고가격은 0~10억 원 범위로 입력하세요.");
        }
        if (!Double.isFinite(x.fcf) || x.fcf < 0 || x.fcf > 1_000_000_000) {
            throw new IllegalArgumentException("주당 잉여현금흐름은 0~10억 원 범위여야 합니다.");
        }
        if (!Double.isFinite(x.growth) || x.growth < -0.80 || x.growth > 0.80) {
            throw new IllegalArgumentException("성장률은 -80~80% 범위여야 합니다.");
        }
        if (!Double.isFinite(x.discount) || x.discount < 0.01 || x.discount > 1.00) {
            throw new IllegalArgumentException("할인율은 1~100% 범위여야 합니다.");
        }
        // This mirrors calculate's rule, so the base valuation in analyze never throws on these
        // fields.
        if (!Double.isFinite(x.terminal) || x.terminal < -0.20 || x.terminal >= x.discount - 0.005) {
            throw new IllegalArgumentException("영구성장률은 할인율보다 0.5%p 이상 낮아야 합니다.");
        }
        if (!Double.isFinite(x.margin) || x.margin < 0 || x.margin > 0.90) {
            throw new IllegalArgumentException("안전마진은 0~90% 범위여야 합니다.");
        }
    }

    public static Briefing analyze(Item x) {
        validate(x);
        String warning = (x.source.isEmpty() || x.asOf.isEmpty())
                ? "출처·기준시각 미입력 — 자료 검증 전입니다."
                : "자료 출처·시각은 사용자 입력값이며 자동 검증되지 않았습니다.";
        // Negatives are already rejected, so exact zero is the only non-positive case left. The
        // result carries a warning but no values.
        if (x.price == 0 || x.fcf == 0) {
            return new Briefing(false, false, false, "자료 부족 · 분석 보류", warning,
                    "현재가와 주당 연간 잉여현금흐름(FCF)을 입력해야 평가할 수 있습니다. 0원은 미입력값입니다. 적자기업에는 별도 모형이 필요합니다.",
                    0, 0, 0, 0, 0);
        }
        ValuationEngine.Result base = ValuationEngine.calculate(new ValuationEngine.Inputs(
                x.fcf, x.growth, x.discount, x.terminal, x.margin, x.price));

        // 가정 악화: 성장률 최대 0%, 할인율 +3%p, 영구성장률 최대 1%이면서 할인율보다 1%p 이상 낮게 유지
        double stressedGrowth = Math.min(0, x.growth);
        // The discount cap keeps the stressed rate inside calculate's 1.0 limit; 0.99 becomes 1.0,
        // not 1.02. With growth 0.07, discount 0.11 and terminal 0.03, the stressed inputs are 0,
        // 0.14 and 0.01.
        double stressedDiscount = Math.min(1.0, x.discount + 0.03);
        double stressedTerminal = Math.min(x.terminal, 0.01);
        stressedTerminal = Math.min(stressedTerminal, stressedDiscount - 0.01);
        ValuationEngine.Result stress = ValuationEngine.calculate(new ValuationEngine.Inputs(
                x.fcf, stressedGrowth, stressedDiscount, stressedTerminal, x.margin, x.price));

        // Base intrinsic value is positive here, because fcf > 0, growth is at least -0.80 and the
        // terminal denominator is positive, so the division is defined. A share above 0.70 adds
        // the sensitivity sentence to the explanation.
        double terminalShare = base.presentValueOfTerminal / base.intrinsicValue;
        // Both checks compare the price with the margin-adjusted buy-below price, not with
        // intrinsic value.
        boolean pass = x.price <= base.buyBelowPrice;
        boolean stressPass = x.price <= stress.buyBelowPrice;
        // A base failure takes priority. The stress result is reported only when the base check
        // passes, and even passing both only defers the final decision.
        String judgement = !pass
                ? "안전마진 미충족 · 신규매수 보류"
                : !stressPass
                ? "스트레스 검증 미통과 · 신규매수 보류"
                : "가격조건 통과 · 재무자료 검증 전 최종 판단 보류";
        String explanation = "기본 5년 DCF와 가정 악화(성장률 최대 0%, 할인율 +3%p, 영구성장률 최대 1%)를 비교했습니다. "
                + (terminalShare > 0.70 ? "잔존가치 비중이 70%를 넘어 모형 민감도가 높습니다. " : "")
                + "이익의 질, 부채, 배당, 산업 경기와 공시 원문은 자동 검증하지 않습니다.";
        return new Briefing(true, pass, stressPass, judgement, warning, explanation,
                base.intrinsicValue, base.buyBelowPrice, stress.intrinsicValue, stress.buyBelowPrice, terminalShare);
    }

    /**
     * The cash flow is 0, so analyze returns the insufficient-data briefing for this item instead
     * of a valuation.
     */
    public static Item samsungReference() {
        return new Item(
                "005930",
                "삼성전자",
                "사용자 제공 Stock Analysis 화면 캡처 (공시 미확인)",
                "2026-11-19 13:18 KST, 지연 화면",
                194_600, 0, 0.070, 0.110, 0.030, 0.25);
    }

    /**
     * All values pass validate, with terminal 0.03 below 0.11 - 0.005. The nonzero cash flow makes
     * analyze run both the base and the stressed DCF.
     */
    public static Item fictionalDemo() {
        return new Item("T001", "TEC 가상기업 A", "LANMEVAN 교육용 가상자료",
                "가상거래일 D30", 80_400, 6_000, 0.070, 0.110, 0.030, 0.15);
    }
}
