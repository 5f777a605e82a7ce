/*
 * Turns a watchlist item, a held quantity and an average cost into one labelled screening result,
 * built from the item's analysis briefing. Data sufficiency is checked first; after that,
 * non-holders and holders go through separate ordered gates.
 */
package com.lanmevan.mobile.core;

/** 수량/평균매입가/참고가를 함께 비교하는 결정론적 포지션 게이트. */
public final class PositionScreenEngine {
    private PositionScreenEngine() {}

    public static Result screen(WatchlistEngine.Item item, long qty, double avg) {
        if (qty < 0 || qty > 1_000_000_000L || !Double.isFinite(avg) || avg < 0 || avg > 1_000_000_000.0)
            throw new IllegalArgumentException("보유수량 또는 평균매입가가 범위를 벗어났습니다.");
        WatchlistEngine.Briefing d = WatchlistEngine.analyze(item);
        // Percent gain of the reference price over the average cost; for example, avg 50,000 and
        // price 60,000 give 20. The result is NaN whenever any of the three is zero.
        double pnl = qty > 0 && avg > 0 && item.price > 0 ? (item.price / avg - 1) * 100 : Double.NaN;
        if (!d.enoughData || item.source.isEmpty() || item.asOf.isEmpty())
            return new Result("자료 부족 · 판단 보류", "실제 시세와 검증된 주당 정상화 FCF, 공시 출처 및 기준시각을 확인해야 합니다. 보유 유무와 관계없이 매매 근거가 불충분합니다.", false, pnl);
        if (qty == 0) {
            if (!d.basePricePass) return new Result("관망 · 기본 안전마진 미달", "입력한 가격이 내재가치 대비 안전마진 매수가 상한보다 높습니다. 단순 가격 신호이며 매수 권유가 아닙니다.", true, pnl);
            if (!d.stressPricePass) return new Result("관망 · 악화 시나리오 미통과", "기본 가정에서는 할인돼 보여도 현금흐름 악화 가정에서는 마진이 부족합니다. 신규 매수 전 업황·현금흐름을 재검증하세요.", true, pnl);
            return new Result("신규 관심 후보 · 실사 필수", "두 가지 모형의 가격조건만 통과했습니다. 부채, 일시적 호황, 공시 신뢰성, 투자자 위험 감내도 검증 전에는 매수 결정을 내리지 마세요.", true, pnl);
        }
        // Checked before the stress gate, so a holding priced above 125% of value, such as 130,000
        // against 100,000, gets the reduce label even if it also fails stress.
        if (item.price > d.value * 1.25) return new Result("보유종목 · 비중축소 검토", "현재 참고가격이 계산 내재가치의 125%를 초과합니다. 세금·분산·전망과 기업가치 변화를 검토하되 자동 매도 신호는 아닙니다.", true, pnl);
        if (!d.stressPricePass) return new Result("보유종목 · 위험 재점검", "가정 악화 시 안전마진이 부족합니다. 실적 추세, 원금 손실 허용범위, 사업경쟁력 및 자산배분을 검토하세요. 보유·매도 자동 판정이 아닙니다.", true, pnl);
        return new Result("보유종목 · 보유 근거 점검", "모형 가격조건은 통과하지만 업황 변화와 현금흐름은 수동 검증해야 합니다. 정기 재평가가 필요합니다.", true, pnl);
    }

    public static final class Result {
        public final String label, explanation; public final boolean enoughData; public final double hypotheticalGainPct;
        Result(String l, String e, boolean d, double g) { label = l; explanation = e; enoughData = d; hypotheticalGainPct = g; }
    }
}
