/*
 * The rules the jobs rest on: trade checks and accounting, valuation, the watchlist briefing, the
 * position gates, the question text, the company directory, hand-entered records, the reference
 * data and the backtest.
 */
package com.lanmevan.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CoreRulesTest {
    /**
     * Runs the work and passes only when it throws IllegalArgumentException with exactly this
     * message; the AssertionError from fail() is not caught here, so work that returns normally
     * fails the test with "no error:" plus the expected message.
     */
    private static void fails(String message, Runnable work) {
        try {
            work.run();
            fail("no error: " + message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Builds a watchlist item that differs only by price and source; the remaining arguments are
     * growth 5%, discount 10%, perpetual growth 3% and safety margin 20%, in the positions the
     * checks below exercise.
     */
    private static WatchlistEngine.Item item(double price, String source) {
        return new WatchlistEngine.Item("A", "가나", source, "2026-12-01", price, 10, 0.05, 0.10, 0.03, 0.20);
    }

    /**
     * Builds a manual record with operating cash flow 500 and the following figure 50, so the
     * simple period FCF below comes to 500 − 50 − 0 = 450 when ppe is zero.
     */
    private static ManualCompanyRecord record(String code, double low, double high, double ppe, String site, String period) {
        return new ManualCompanyRecord(code, "2026", low, high, null, "", "", "10-Q", period, 500, ppe, 50, 0, site, "");
    }

    @Test
    public void portfolioAveragesCostRealizesProfitAndRejectsBadTradesUnchanged() {
        SimPortfolio p = new SimPortfolio();
        // Quantities are equal, so the expected average cost is the plain mean of the day-30 and
        // day-31 prices; a new portfolio trades at day-30 prices until day is moved.
        long first = SimMarket.price(0, 30), second = SimMarket.price(0, 31);
        p.trade(0, 10, true);
        p.day = 31;
        p.trade(0, 10, true);
        assertEquals((first + second) / 2.0, p.averageCost[0], 1e-9);
        // Selling all 20 at the day-31 price against an average of (first + second) / 2 realizes
        // 20·second − 10·(first + second) = 10·(second − first), resets average cost to 0, and
        // leaves cash at the 10,000,000 start plus that profit, with no fee.
        p.trade(0, 20, false);
        assertEquals(0, p.averageCost[0], 0);
        assertEquals(10 * (second - first), p.realizedProfit, 1e-6);
        assertEquals(10_000_000L + 10 * (second - first), p.cash);
        long cash = p.cash;
        // Each rejected trade must leave cash and the trade log untouched; the log still holds
        // only the three earlier trades. Stock index 3 and a zero quantity are both refused.
        fails("가상 예수금이 부족합니다.", () -> p.trade(1, 1_000_000, true));
        fails("보유하지 않은 수량은 매도할 수 없습니다.", () -> p.trade(2, 1, false));
        fails("종목이나 수량이 올바르지 않습니다.", () -> p.trade(3, 1, true));
        fails("종목이나 수량이 올바르지 않습니다.", () -> p.trade(0, 0, true));
        assertEquals(cash, p.cash);
        assertEquals(3, p.trades.size());
        // Cash is raised so that only the holding cap can stop the buy: 1,000,000 shares are
        // accepted and one more is refused.
        p.cash = Long.MAX_VALUE / 4;
        p.trade(1, 1_000_000, true);
        fails("보유 가능 수량을 초과했습니다.", () -> p.trade(1, 1, true));
        // Stock 0 was sold out, so market value is just stock 1's holding at the day-31 price.
        assertEquals(1_000_000L * SimMarket.price(1, 31), p.marketValue());
        // After 160 more buys the log keeps 150 entries, newest first; stock index 2 is shown as
        // T003.
        for (int i = 0; i < 160; i++) p.trade(2, 1, true);
        assertEquals(150, p.trades.size());
        assertEquals("D31  매수  T003  1주 × " + SimMarket.price(2, 31) + "원", p.trades.get(0));
    }

    @Test
    public void valuationDiscountsFiveYearsAndTerminalValueAndRejectsBadInputs() {
        // Flat FCF of 100 at 10% over five years discounts to 100·(1 − 1.1⁻⁵)/0.1 ≈ 379.08. The
        // terminal 100/0.1 = 1000 discounted by 1.1⁵ adds ≈ 620.92, giving 1000. A 25% margin
        // gives 750, and upside 1000/50 − 1 = 19 is a ratio, not a percent.
        ValuationEngine.Result r = ValuationEngine.calculate(new ValuationEngine.Inputs(100, 0, 0.10, 0, 0.25, 50));
        assertEquals(379.0786769, r.presentValueOfForecast, 1e-6);
        assertEquals(1000, r.intrinsicValue, 1e-9);
        assertEquals(750, r.buyBelowPrice, 1e-9);
        assertEquals(19, r.upside, 1e-9);
        // A discount rate of 10% against 9.6% perpetual growth is inside the required 0.5-point
        // gap, so it is rejected.
        fails("입력값을 확인하세요. 할인율은 영구성장률보다 0.5%p 이상 높아야 합니다.",
                () -> ValuationEngine.calculate(new ValuationEngine.Inputs(100, 0, 0.10, 0.096, 0.25, 50)));
    }

    @Test
    public void watchlistItemsAreCleanedValidatedAndJudged() {
        // Code text is trimmed and its inner line break becomes a single space.
        assertEquals("A B", new WatchlistEngine.Item("  A\nB ", "n", "", "", 0, 0, 0, 0.1, 0.03, 0.2).code);
        fails("종목코드와 종목명을 입력하세요.", () -> new WatchlistEngine.Item(null, "n", "", "", 0, 0, 0, 0.1, 0.03, 0.2));
        fails("참고가격은 0~10억 원 범위로 입력하세요.", () -> new WatchlistEngine.Item("A", "n", "", "", -1, 0, 0, 0.1, 0.03, 0.2));
        fails("성장률은 -80~80% 범위여야 합니다.", () -> new WatchlistEngine.Item("A", "n", "", "", 0, 0, Double.NaN, 0.1, 0.03, 0.2));
        // Discount 0.005 is below 1% and is reported first, although the perpetual growth on the
        // same call is also out of range.
        fails("할인율은 1~100% 범위여야 합니다.", () -> new WatchlistEngine.Item("A", "n", "", "", 0, 0, 0, 0.005, -0.1, 0.2));
        fails("영구성장률은 할인율보다 0.5%p 이상 낮아야 합니다.", () -> new WatchlistEngine.Item("A", "n", "", "", 0, 0, 0, 0.1, 0.096, 0.2));
        fails("안전마진은 0~90% 범위여야 합니다.", () -> new WatchlistEngine.Item("A", "n", "", "", 0, 0, 0, 0.1, 0.03, 0.95));

        // The reference item lacks enough data, so analysis is held and value stays 0.
        WatchlistEngine.Briefing none = WatchlistEngine.analyze(WatchlistEngine.samsungReference());
        assertFalse(none.enoughData);
        assertEquals("자료 부족 · 분석 보류", none.judgement);
        assertEquals(0, none.value, 0);
        assertEquals("출처·기준시각 미입력 — 자료 검증 전입니다.", WatchlistEngine.analyze(item(1, "")).sourceWarning);

        // For the demo item the buy ceiling is 85% of value, the stress value is lower, and a
        // terminal share above 70% is called out.
        WatchlistEngine.Briefing demo = WatchlistEngine.analyze(WatchlistEngine.fictionalDemo());
        assertEquals("안전마진 미충족 · 신규매수 보류", demo.judgement);
        assertEquals(demo.value * 0.85, demo.ceiling, 1e-6);
        assertTrue(demo.stressValue < demo.value);
        assertTrue(demo.explanation.contains("잔존가치 비중이 70%를 넘어"));
        // Price 100 clears the base value test but not the stress test; price 1 clears both, yet
        // the judgement still waits for verified financials.
        assertEquals("스트레스 검증 미통과 · 신규매수 보류", WatchlistEngine.analyze(item(100, "s")).judgement);
        WatchlistEngine.Briefing both = WatchlistEngine.analyze(item(1, "s"));
        assertTrue(both.basePricePass && both.stressPricePass);
        assertEquals("가격조건 통과 · 재무자료 검증 전 최종 판단 보류", both.judgement);
    }

    @Test
    public void positionGatesCheckDataThenNewBuyersThenHolders() {
        // The hypothetical gain on 10 shares at 100,000 is reported even though data is missing.
        PositionScreenEngine.Result missing = PositionScreenEngine.screen(WatchlistEngine.samsungReference(), 10, 100_000);
        assertEquals("자료 부족 · 판단 보류", missing.label);
        assertFalse(missing.enoughData);
        assertEquals(94.6, missing.hypotheticalGainPct, 1e-9);
        assertEquals("자료 부족 · 판단 보류", PositionScreenEngine.screen(item(1, ""), 0, 0).label);
        // With no holding, the gain is NaN instead of a number.
        PositionScreenEngine.Result watch = PositionScreenEngine.screen(item(150, "s"), 0, 0);
        // New-buyer labels follow the same price tiers as the briefing: 150 fails the base margin,
        // 100 fails the stress case, and 1 passes both.
        assertEquals("관망 · 기본 안전마진 미달", watch.label);
        assertTrue(Double.isNaN(watch.hypotheticalGainPct));
        assertEquals("관망 · 악화 시나리오 미통과", PositionScreenEngine.screen(item(100, "s"), 0, 0).label);
        assertEquals("신규 관심 후보 · 실사 필수", PositionScreenEngine.screen(item(1, "s"), 0, 0).label);
        // With 5 shares at 100 held, prices 300, 150 and 1 give the holder labels for reducing
        // weight, rechecking risk and checking the holding thesis.
        assertEquals("보유종목 · 비중축소 검토", PositionScreenEngine.screen(item(300, "s"), 5, 100).label);
        assertEquals("보유종목 · 위험 재점검", PositionScreenEngine.screen(item(150, "s"), 5, 100).label);
        assertEquals("보유종목 · 보유 근거 점검", PositionScreenEngine.screen(item(1, "s"), 5, 100).label);
        fails("보유수량 또는 평균매입가가 범위를 벗어났습니다.", () -> PositionScreenEngine.screen(item(1, "s"), -1, 100));
    }

    @Test
    public void questionTextFollowsHoldingCurrencyAndManualRecord() {
        // A null item and a negative quantity produce the same message; a NaN average price is
        // checked separately.
        fails("관심종목 및 보유수량을 확인하세요.", () -> InvestmentQuestionTemplate.question(null, 1));
        fails("관심종목 및 보유수량을 확인하세요.", () -> InvestmentQuestionTemplate.question(item(1, "s"), -1));
        fails("평균매입단가를 확인하세요.", () -> InvestmentQuestionTemplate.clipboardBriefing(item(1, "s"), 1, Double.NaN, "USD", null));
        // With no shares the text opens with the new-buy phrasing, shows the average price as not
        // entered, and labels the price with the given USD currency; without a record there is no
        // period line.
        String usd = InvestmentQuestionTemplate.clipboardBriefing(item(100, "s"), 0, 0, "USD", null);
        assertTrue(usd.startsWith("가나 신규매수를 검토 중인데"));
        assertTrue(usd.contains("통화: USD") && usd.contains("평균매입단가: 미입력") && usd.contains("현재 참고주가: 100 USD"));
        assertTrue(usd.contains("5년 DCF 추정 내재가치"));
        assertFalse(usd.contains("공시기간"));
        // Currency "-" on code 005930 becomes KRW. An all-zero record prints "not entered" for FCF
        // and period and adds neither the simple FCF line nor the DCF line.
        String krw = InvestmentQuestionTemplate.clipboardBriefing(WatchlistEngine.samsungReference(), 3, 1000, "-", record("005930", 0, 0, 0, "", ""));
        assertTrue(krw.contains("통화: KRW") && krw.contains("주당 정상화 연간 FCF 가정: 미입력") && krw.contains("공시기간: 미입력"));
        assertFalse(krw.contains("단순 FCF") || krw.contains("DCF 추정"));
    }

    @Test
    public void directoryTellsKnownDemoPlaceholderAndMalformedCodesApart() {
        // Lookup trims and ignores case, and a verified entry keeps its own name over the typed
        // one.
        ListedCompanyDirectory.Profile known = ListedCompanyDirectory.lookup(" nvda ", "무시");
        assertTrue(known.verified);
        assertEquals("NVIDIA Corporation", known.name);
        ListedCompanyDirectory.Profile demo = ListedCompanyDirectory.lookup("T001", "");
        assertEquals("DEMO", demo.market);
        assertFalse(demo.verified);
        // An unlisted ticker of US form gets USD and the trimmed typed name; a code matching
        // neither form gets "-", and null inputs give an empty fact source instead of an
        // exception.
        ListedCompanyDirectory.Profile us = ListedCompanyDirectory.lookup("xy.z", " 입력명 ");
        assertEquals("USD", us.currency);
        assertEquals("입력명", us.name);
        assertEquals("-", ListedCompanyDirectory.lookup("7ABC", "").currency);
        assertEquals("", ListedCompanyDirectory.lookup(null, null).factSource);
    }

    @Test
    public void manualRecordsValidateInOrderAndComputeSimpleCashFlow() {
        // The code is trimmed and upper-cased; five digits match neither the six-digit Korean form
        // nor a ticker.
        assertEquals("AAPL", record(" aapl ", 0, 0, 0, "", "").code);
        fails("한국 6자리 코드 또는 미국 영문 티커를 입력하세요.", () -> record("12345", 0, 0, 0, "", ""));
        // A range needs both ends set and low ≤ high, so 0–500 and 600–500 both fail.
        fails("연중 최고·최저가는 양쪽 모두 입력하고 최저 ≤ 최고를 지키세요.", () -> record("AAPL", 0, 500, 0, "", ""));
        fails("연중 최고·최저가는 양쪽 모두 입력하고 최저 ≤ 최고를 지키세요.", () -> record("AAPL", 600, 500, 0, "", ""));
        fails("투자액과 주식수는 0 이상으로 입력하세요.", () -> record("AAPL", 0, 0, -1, "", ""));
        fails("홈페이지는 https:// 공식 주소만 입력하세요.", () -> record("AAPL", 0, 0, 0, "http://apple.com", ""));
        fails("월별 종가에 잘못된 값이 있습니다.", () -> new ManualCompanyRecord("AAPL", "2026", 0, 0, new double[] {-1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                "", "", "", "", 0, 0, 0, 0, "", ""));
        fails("월별 종가는 12개월 칸이어야 합니다.", () -> new ManualCompanyRecord("AAPL", "2026", 0, 0, new double[3], "", "", "", "", 0, 0, 0, 0, "", ""));
        fails("영업현금흐름 입력값이 범위를 벗어났습니다.", () -> new ManualCompanyRecord("AAPL", "2026", 0, 0, null, "", "", "", "", -2e9, 0, 0, 0, "", ""));
        // A filled period makes finance present while the zero range does not count as a range;
        // the per-share FCF is NaN with these inputs.
        ManualCompanyRecord r = record("AAPL", 0, 0, 0, "", "2026 1~9월");
        assertFalse(r.hasRange());
        assertTrue(r.hasFinance());
        assertEquals(450, r.periodSimpleFcfMillion(), 0);
        assertTrue(Double.isNaN(r.periodSimpleFcfPerShare()));
        assertFalse(record("AAPL", 0, 0, 0, "", "").hasFinance());
    }

    @Test
    public void monthlyCsvReadsBackAndNamesTheBadMonth() {
        // Blank fields stay empty months and the list is padded to twelve; writing back gives
        // twelve comma-separated fields, and reading that again yields the same text.
        double[] v = ManualCompanyRecord.readMonthlyCsv(" 71000,,70500.5 ");
        ManualCompanyRecord r = new ManualCompanyRecord("005930", "2026", 0, 0, v, "", "", "", "", 0, 0, 0, 0, "", "");
        assertEquals("71000,,70500.5,,,,,,,,,", r.monthlyCsv());
        assertEquals(2, r.closeCount());
        assertEquals(r.monthlyCsv(), new ManualCompanyRecord("005930", "2026", 0, 0, ManualCompanyRecord.readMonthlyCsv(r.monthlyCsv()),
                "", "", "", "", 0, 0, 0, 0, "", "").monthlyCsv());
        assertEquals(12, ManualCompanyRecord.readMonthlyCsv("").length);
        // A thirteenth value is refused, and parse errors name the month by its 1-based position.
        fails("월별 종가는 1~12월 총 12개까지만 입력하세요.", () -> ManualCompanyRecord.readMonthlyCsv("1,2,3,4,5,6,7,8,9,10,11,12,13"));
        fails("2월 종가가 숫자가 아닙니다.", () -> ManualCompanyRecord.readMonthlyCsv("1,x"));
        fails("3월 종가가 잘못되었습니다.", () -> ManualCompanyRecord.readMonthlyCsv("1,2,-3"));
    }

    @Test
    public void safeUrlAcceptsOnlyPlainHttpsHosts() {
        assertTrue(ManualCompanyRecord.safeUrl("https://investor.apple.com/ir?x=1"));
        // Rejected forms include plain http, user info, an explicit port, a fragment, local or IP
        // hosts, an empty label, a one-letter final label and a host without a dot.
        String[] unsafe = {null, "http://apple.com", "https://user@apple.com", "https://apple.com:8443", "https://apple.com/#top",
                "https://localhost", "https://printer.local", "https://10.0.0.1", "https://a..com", "https://a.b", "https://apple"};
        for (String u : unsafe) assertFalse(u, ManualCompanyRecord.safeUrl(u));
    }

    @Test
    public void referenceDataRejectsOutOfRangeMonthsAndBadPrices() {
        // Index size() is one past the last month and must be refused.
        fails("Index out of range", () -> SamsungMonthlyClose2026.changePct(0, SamsungMonthlyClose2026.size()));
        fails("현재가가 유효하지 않습니다.", () -> SamsungPriceRange2026.fromHighPct(Double.NaN));
        // At the range low the position is 0%, and at the high the distance from the high is 0%.
        assertEquals(0, SamsungPriceRange2026.positionPct(SamsungPriceRange2026.LOW_WON), 0);
        assertEquals(0, SamsungPriceRange2026.fromHighPct(SamsungPriceRange2026.HIGH_WON), 0);
        assertEquals(28_111, SamsungFilingSnapshot.nineMonthFcfPerShareWonApprox(), 1);
    }

    @Test
    public void backtestEntersOnceAtTheFirstPriceAtOrBelowTheThreshold() {
        // A threshold of 0 is rejected before any simulation.
        fails("안전마진 기준값 오류", () -> BacktestEngine.run(0, 0));
        // A very high threshold buys on day 0, so the value rule matches buy-and-hold.
        BacktestEngine.Result all = BacktestEngine.run(0, 1e9);
        assertEquals(0, all.entryDay);
        assertEquals(all.passiveReturn, all.valueReturn, 1e-9);
        // When the threshold is never reached, nothing is bought, the return stays 0 and the
        // series stays flat at 100 through index 59.
        BacktestEngine.Result none = BacktestEngine.run(0, 100);
        assertEquals(-1, none.entryDay);
        assertEquals(0, none.valueReturn, 0);
        assertEquals(100, none.valueRule[59], 0);
        // Finds the first day stock 1 trades below its day-0 price; using that exact price as the
        // threshold checks that an equal price triggers entry and that the series is still 100 the
        // day before.
        int day = 1;
        while (SimMarket.price(1, day) >= SimMarket.price(1, 0)) day++;
        BacktestEngine.Result later = BacktestEngine.run(1, SimMarket.price(1, day));
        assertEquals(day, later.entryDay);
        assertEquals(100, later.valueRule[day - 1], 0);
    }
}
