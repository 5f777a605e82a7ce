/*
 * The launcher screen. One scrolling column, built in code, holds every section: the simulated
 * account, the audit log, the watchlist with its DCF briefings, the position screen and AI question,
 * the company lookup, the hand-entered company records, the reference card and the backtest. Each
 * button runs through act, which records the action in the audit log and shows any
 * IllegalArgumentException or IllegalStateException message in the section's result text.
 */
package com.lanmevan.mobile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmevan.mobile.core.BacktestEngine;
import com.lanmevan.mobile.core.InvestmentQuestionTemplate;
import com.lanmevan.mobile.core.ListedCompanyDirectory;
import com.lanmevan.mobile.core.ManualCompanyRecord;
import com.lanmevan.mobile.core.PositionScreenEngine;
import com.lanmevan.mobile.core.SamsungFilingSnapshot;
import com.lanmevan.mobile.core.SamsungMonthlyClose2026;
import com.lanmevan.mobile.core.SamsungPriceRange2026;
import com.lanmevan.mobile.core.SimMarket;
import com.lanmevan.mobile.core.SimPortfolio;
import com.lanmevan.mobile.core.WatchlistEngine;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 모든 기능을 한 화면에 코드로 구성한다. 네트워크 접근 없음. */
public final class MainActivity extends Activity {
    /**
     * Shared formatter behind n(): Korean symbols, thousands grouping and at most two decimals.
     * For example 804000 prints as 804,000, 60.8 stays 60.8, and whole numbers get no decimal
     * point.
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.KOREA));
    /**
     * Fill colour of both chart holders made by chartHolder.
     */
    private static final int CHART_BACKGROUND = 0xFF0F1C2A;
    private AppStorage storage;
    private WatchlistStorage watchlistStorage;
    private ManualCompanyStorage companyStorage;
    private SimPortfolio portfolio;
    /**
     * In-memory copy of the stored watchlist. It is replaced only after a save returns, and
     * selected() checks spinner positions against it, so the spinner labels and this list must
     * stay index-aligned.
     */
    private List<WatchlistEngine.Item> items = new ArrayList<>();
    private LinearLayout root, companyChart, referenceChart;
    private Spinner stock, watchChoice, backtestStock;
    private EditText shares, quantity, averageCost, lookupCode, lookupName, referencePrice, referenceTime, buyBelow;
    /**
     * Fields in the order of the hint arrays built in onCreate. formItem, fillItem, saveCompany
     * and loadCompany address them by these fixed indices, so reordering a hint means changing all
     * four.
     */
    private final EditText[] itemFields = new EditText[10], companyFields = new EditText[15];
    private TextView tradeMessage, account, audit, watchlist, position, lookup, company, reference, backtest;

    /**
     * Builds every section from top to bottom. Each helper appends its view to root when it is
     * called, so call order here is screen order. Stored data is shown only after all sections
     * exist, because loading failures write into their section's text view.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        storage = new AppStorage(this);
        watchlistStorage = new WatchlistStorage(this);
        companyStorage = new ManualCompanyStorage(this);
        // A damaged stored account loads as a fresh one rather than throwing, so this call needs
        // no guard like the two loads at the end.
        portfolio = storage.load();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12); root.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this); scroll.addView(root); setContentView(scroll);

        // Labels share SimMarket's indices, so a spinner position is directly the symbol index
        // passed to trade and BacktestEngine.run.
        String[] names = new String[SimMarket.SYMBOLS.length];
        for (int i = 0; i < names.length; i++) names[i] = SimMarket.NAMES[i] + " (" + SimMarket.SYMBOLS[i] + ")";

        title("가상 모의투자");
        stock = spinner(names);
        shares = field("주식 수", true);
        // The lambdas read tradeMessage only when clicked, so assigning it two lines later is in
        // time. The day advance is saved at once, so a restart resumes from the new day.
        buttons(button("매수", v -> trade(true)), button("매도", v -> trade(false)), button("다음 날", v -> act(tradeMessage,
                "다음 날 이동", () -> { portfolio.day++; storage.save(portfolio); tradeMessage.setText("D" + portfolio.day + "로 이동했습니다."); })));
        tradeMessage = text();
        account = text();

        title("최근 감사기록");
        audit = text();

        title("관심종목");
        watchChoice = spinner(new String[0]);
        String[] itemHints = {"종목코드", "종목명", "자료 출처", "기준시각", "참고가격", "주당 FCF", "성장률 %", "할인율 %", "영구성장률 %", "안전마진 %"};
        // Fields 4 to 9 hold numbers and get a numeric keyboard. The last four are typed as
        // percentages, e.g. 10 for a 10% discount rate, and formItem divides them by 100.
        for (int i = 0; i < 10; i++) itemFields[i] = field(itemHints[i], i >= 4);
        buttons(button("추가", v -> act(watchlist, "관심종목 추가", () -> saveItems(-1))),
                button("선택 수정", v -> act(watchlist, "관심종목 수정", () -> saveItems(selected()))),
                button("선택 삭제", v -> act(watchlist, "관심종목 삭제", () -> {
                    // Removes by index from a copy of the in-memory list, unlike saveItems, which
                    // rereads storage. items changes only after save returns, so a rejected save
                    // leaves the list and the screen as they were.
                    List<WatchlistEngine.Item> next = new ArrayList<>(items); next.remove(selected());
                    watchlistStorage.save(next); items = next; showItems(); })));
        buttons(button("선택 불러오기", v -> act(watchlist, "관심종목 불러오기", this::fillItem)));
        watchlist = text();

        title("보유 포지션 점검 · AI 질문");
        quantity = field("보유수량", true);
        averageCost = field("평균매입가", true);
        buttons(button("포지션 점검", v -> act(position, "포지션 점검", this::screen)),
                button("AI 질문 복사", v -> act(position, "AI 질문 복사", this::copyQuestion)));
        position = text();

        title("기업정보 조회");
        lookupCode = field("종목코드", false);
        lookupName = field("종목명", false);
        buttons(button("조회", v -> act(lookup, "기업정보 조회", this::lookup)));
        // Web addresses in the lookup result become tappable links.
        lookup = text(); lookup.setAutoLinkMask(Linkify.WEB_URLS);

        title("기업정보 수작업 입력");
        String[] companyHints = {"종목코드", "가격 연도", "연중 최저가", "연중 최고가", "월별 종가 CSV (1~12월)", "가격 출처", "가격 기준일",
                "공시 출처", "공시 기간", "영업현금흐름 (백만)", "유형자산 취득 (백만)", "무형자산 취득 (백만)", "주식수 (백만)", "홈페이지 https://", "IR https://"};
        // Only the year low/high fields (2, 3) and the cash-flow and share-count fields (9 to 12)
        // get a numeric keyboard. The monthly CSV stays a text field because it needs commas.
        for (int i = 0; i < 15; i++) companyFields[i] = field(companyHints[i], (i >= 2 && i <= 3) || (i >= 9 && i <= 12));
        buttons(button("저장", v -> act(company, "기업정보 저장", this::saveCompany)),
                button("코드로 불러오기", v -> act(company, "기업정보 불러오기", this::loadCompany)));
        company = text();
        companyChart = chartHolder();

        title("삼성전자 참고 카드");
        referencePrice = field("참고가격 (원)", true);
        referenceTime = field("기준시각", false);
        buttons(button("카드 보기", v -> act(reference, "참고 카드 보기", this::referenceCard)));
        reference = text();
        referenceChart = chartHolder();

        title("가상 백테스트");
        backtestStock = spinner(names);
        buyBelow = field("매수 기준가 (이하 매수)", true);
        buttons(button("백테스트 실행", v -> act(backtest, "백테스트 실행", this::backtest)));
        backtest = text();

        // A damaged watchlist leaves items empty and shows the storage message instead. showItems
        // is skipped, so the choice spinner stays empty and selected() rejects every watchlist
        // action until the data is fixed.
        try { items = watchlistStorage.load(); showItems(); } catch (IllegalStateException e) { watchlist.setText(e.getMessage()); }
        try { showCompanies(companyStorage.load()); } catch (IllegalStateException e) { company.setText(e.getMessage()); }
        showAccount();
        audit.setText(storage.recentAudit());
    }

    /** Runs one user action; its message, if the engines or storages reject it, replaces the result text. */
    private void act(TextView out, String action, Runnable work) {
        // Success is audited only after work finishes, so a step that throws midway is logged as a
        // failure with the exception's message, e.g. "매수 T001 abc주 실패 - 주식 수: 숫자를 입력하세요.".
        // Exceptions of other types are not caught and skip the refresh below.
        try {
            work.run();
            storage.audit(action);
        } catch (IllegalArgumentException | IllegalStateException e) {
            out.setText("오류: " + e.getMessage());
            storage.audit(action + " 실패 - " + e.getMessage());
        }
        // Account and audit views are refreshed after both outcomes, so the log shows this
        // action's entry either way.
        showAccount();
        audit.setText(storage.recentAudit());
    }

    private void trade(boolean buy) {
        int idx = stock.getSelectedItemPosition();
        // The audit label is built from the raw field text before parsing, so even unparsable
        // input like abc is named in the log.
        act(tradeMessage, (buy ? "매수 " : "매도 ") + SimMarket.SYMBOLS[idx] + " " + shares.getText() + "주", () -> {
            // The cast truncates fractions, so 10.7 trades 10 shares. A rejected trade throws
            // before save, leaving storage untouched.
            portfolio.trade(idx, (int) number(shares), buy);
            storage.save(portfolio);
            // Shows the entry at index 0 of the trade list as this fill.
            tradeMessage.setText("체결: " + portfolio.trades.get(0));
        });
    }

    private void showAccount() {
        StringBuilder b = new StringBuilder("거래일 D").append(portfolio.day).append("\n예수금 ").append(n(portfolio.cash)).append("원")
                .append("\n평가금액 ").append(n(portfolio.marketValue())).append("원")
                .append("\n총자산 ").append(n(portfolio.assets())).append("원")
                .append("\n실현손익 ").append(n(portfolio.realizedProfit)).append("원\n");
        // For each symbol: today's simulated price, the five prices from SimMarket.recent, and the
        // holding with its average cost.
        for (int i = 0; i < SimMarket.SYMBOLS.length; i++) {
            b.append("\n").append(SimMarket.NAMES[i]).append(" 오늘 ").append(n(SimMarket.price(i, portfolio.day))).append("원 · 최근 5일");
            for (long p : SimMarket.recent(i, portfolio.day, 5)) b.append(' ').append(n(p));
            b.append("\n  보유 ").append(portfolio.quantity[i]).append("주 · 평균 ").append(n(portfolio.averageCost[i])).append("원");
        }
        b.append("\n\n거래내역");
        for (String t : portfolio.trades) b.append("\n").append(t);
        account.setText(b);
    }

    private WatchlistEngine.Item formItem() {
        String[] t = new String[4];
        for (int i = 0; i < 4; i++) t[i] = itemFields[i].getText().toString();
        // Percent fields become fractions, so 5 is stored as 0.05. Empty numeric fields become 0.
        return new WatchlistEngine.Item(t[0], t[1], t[2], t[3], number(itemFields[4]), number(itemFields[5]),
                number(itemFields[6]) / 100, number(itemFields[7]) / 100, number(itemFields[8]) / 100, number(itemFields[9]) / 100);
    }

    /** Adds the form's item when index is -1, otherwise replaces the item at index; nothing changes if loading or saving fails. */
    private void saveItems(int index) {
        // Rereads storage instead of copying items, so a damaged store throws here and is never
        // overwritten with the form's item. The store's save enforces the 20-item limit.
        List<WatchlistEngine.Item> next = new ArrayList<>(watchlistStorage.load());
        if (index < 0) next.add(formItem()); else next.set(index, formItem());
        watchlistStorage.save(next);
        items = next;
        showItems();
        // After an add, selects the new last item; after an edit, keeps the edited one. This runs
        // after showItems and overrides the position it restored.
        watchChoice.setSelection(index < 0 ? items.size() - 1 : index);
    }

    private int selected() {
        int i = watchChoice.getSelectedItemPosition();
        // An empty spinner reports a negative position, which is rejected here too.
        if (i < 0 || i >= items.size()) throw new IllegalArgumentException("관심종목을 먼저 선택하세요.");
        return i;
    }

    private void fillItem() {
        WatchlistEngine.Item x = items.get(selected());
        String[] v = {x.code, x.name, x.source, x.asOf, n(x.price), n(x.fcf), n(x.growth * 100), n(x.discount * 100), n(x.terminal * 100), n(x.margin * 100)};
        // Grouping commas from n() are stripped so number() can read the value back. Percentages
        // come back multiplied by 100 (0.05 shows as 5), rounded by n() to two decimals.
        for (int i = 0; i < 10; i++) itemFields[i].setText(v[i].replace(",", ""));
    }

    private void showItems() {
        String[] labels = new String[items.size()];
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            WatchlistEngine.Item x = items.get(i);
            labels[i] = x.code + " " + x.name;
            // Each item is analysed afresh on every refresh. Intrinsic and stress values are
            // printed only when the briefing reports enough data.
            WatchlistEngine.Briefing d = WatchlistEngine.analyze(x);
            b.append(i + 1).append(". ").append(labels[i]).append(" · 참고가격 ").append(n(x.price))
                    .append("\n판단: ").append(d.judgement).append("\n").append(d.sourceWarning);
            if (d.enoughData) b.append("\n내재가치 ").append(n(d.value)).append(" · 매수가 상한 ").append(n(d.ceiling))
                    .append("\n악화 시 내재가치 ").append(n(d.stressValue)).append(" · 상한 ").append(n(d.stressCeiling))
                    .append("\n잔존가치 비중 ").append(n(d.terminalShare * 100)).append("%");
            b.append("\n").append(d.explanation).append("\n\n");
        }
        // A new adapter resets the spinner, so the old position is reapplied only while it still
        // exists, e.g. not after the last item was deleted.
        int keep = watchChoice.getSelectedItemPosition();
        watchChoice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels));
        if (keep >= 0 && keep < labels.length) watchChoice.setSelection(keep);
        // The 20 shown here matches the watchlist store's save limit.
        watchlist.setText(b.append("관심종목 ").append(items.size()).append("/20개"));
    }

    private void screen() {
        // Quantity is truncated to a whole count. An empty quantity or cost reaches the engine as
        // 0.
        PositionScreenEngine.Result r = PositionScreenEngine.screen(items.get(selected()), (long) number(quantity), number(averageCost));
        // A NaN gain prints as a dash instead of NaN.
        position.setText(r.label + "\n" + r.explanation + "\n가상 평가손익률: "
                + (Double.isNaN(r.hypotheticalGainPct) ? "-" : n(r.hypotheticalGainPct) + "%"));
    }

    private void copyQuestion() {
        WatchlistEngine.Item x = items.get(selected());
        // The saved record is looked up by the upper-cased code, the key form loadCompany also
        // uses. With no saved record, get returns null and that null is what the template
        // receives.
        String text = InvestmentQuestionTemplate.clipboardBriefing(x, (long) number(quantity), number(averageCost),
                ListedCompanyDirectory.lookup(x.code, x.name).currency, companyStorage.load().get(x.code.toUpperCase(Locale.ROOT)));
        // Replaces the clipboard's primary clip. The label is clip metadata, not part of the
        // pasted text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("LANMEVAN AI 질문", text));
        position.setText("클립보드에 복사했습니다.\n\n" + text);
    }

    private void lookup() {
        ListedCompanyDirectory.Profile p = ListedCompanyDirectory.lookup(lookupCode.getText().toString(), lookupName.getText().toString());
        StringBuilder b = new StringBuilder(p.symbol + " " + p.name + "\n시장: " + p.market + " · 통화: " + p.currency + "\n업종: " + p.industry);
        String[][] links = {{"홈페이지", p.website}, {"IR", p.irUrl}, {"공시", p.filingUrl}};
        // A link line is printed only when ManualCompanyRecord.safeUrl accepts its URL; otherwise
        // the whole line is left out.
        for (String[] link : links) if (ManualCompanyRecord.safeUrl(link[1])) b.append("\n").append(link[0]).append(": ").append(link[1]);
        b.append("\n\n").append(p.factTitle).append("\n").append(p.factDetail).append("\n출처: ").append(p.factSource)
                .append("\n").append(p.verified ? "검증된 기본정보" : "미검증").append(" · ").append(p.status);
        lookup.setText(b);
    }

    private void saveCompany() {
        String[] t = new String[15];
        for (int i = 0; i < 15; i++) t[i] = companyFields[i].getText().toString();
        // The record's constructor checks the fields, e.g. a year not in 20XX form, and throws
        // before anything is stored.
        ManualCompanyRecord r = new ManualCompanyRecord(t[0], t[1], number(companyFields[2]), number(companyFields[3]),
                ManualCompanyRecord.readMonthlyCsv(t[4]), t[5], t[6], t[7], t[8], number(companyFields[9]), number(companyFields[10]),
                number(companyFields[11]), number(companyFields[12]), t[13], t[14]);
        Map<String, ManualCompanyRecord> records = new LinkedHashMap<>(companyStorage.load());
        // A code already saved is replaced, and LinkedHashMap keeps that code at its original
        // place in the listing.
        records.put(r.code, r);
        companyStorage.save(records);
        // showCompanies resets the text and showCompany appends to it, so this order matters.
        showCompanies(records);
        showCompany(r);
    }

    private void loadCompany() {
        Map<String, ManualCompanyRecord> records = companyStorage.load();
        // Trimmed and upper-cased to match stored keys, so " msft" finds MSFT.
        ManualCompanyRecord r = records.get(companyFields[0].getText().toString().trim().toUpperCase(Locale.ROOT));
        if (r == null) throw new IllegalArgumentException("저장된 기업정보가 없습니다.");
        double[] numbers = {r.yearLow, r.yearHigh, r.operatingCashM, r.ppePurchaseM, r.intangiblePurchaseM, r.sharesMillion};
        String[] v = {r.code, r.year, null, null, r.monthlyCsv(), r.priceSource, r.priceAsOf, r.financeSource, r.financePeriod,
                null, null, null, null, r.website, r.irUrl};
        // Null slots in v mark the six numeric fields, and k walks numbers in the same order, so
        // field 2 gets yearLow and field 12 gets sharesMillion. Double.toString writes 100 as
        // 100.0, which number() parses back.
        for (int i = 0, k = 0; i < 15; i++) companyFields[i].setText(v[i] != null ? v[i] : Double.toString(numbers[k++]));
        showCompanies(records);
        showCompany(r);
    }

    private void showCompanies(Map<String, ManualCompanyRecord> records) {
        company.setText("저장된 기업정보 " + records.size() + "/20개: " + String.join(", ", records.keySet()));
    }

    private void showCompany(ManualCompanyRecord r) {
        // Currency comes from the directory by code alone, with an empty name, e.g. USD for MSFT.
        String currency = ListedCompanyDirectory.lookup(r.code, "").currency;
        company.append("\n\n" + r.code + " · " + r.year + "년 · 월별 종가 " + r.closeCount() + "/12개월"
                + (r.hasRange() ? "\n연중 최저 " + n(r.yearLow) + " · 최고 " + n(r.yearHigh) : "\n연중 범위 미입력")
                + (r.hasFinance() ? "\n" + r.financePeriod + " 단순 FCF " + n(r.periodSimpleFcfMillion()) + " 백만 " + currency
                        + " · 주당 " + (Double.isNaN(r.periodSimpleFcfPerShare()) ? "주식수 미입력" : n(r.periodSimpleFcfPerShare()) + " " + currency)
                        + "\n출처: " + r.financeSource : "\n공시 출처·기간 미입력"));
        // The previous chart is removed so only the shown record's chart remains.
        companyChart.removeAllViews();
        companyChart.addView(new ManualCompanyChartView(this, r, currency), chartParams());
    }

    private void referenceCard() {
        // An invalid price throws from SamsungPriceRange2026 while the text is being built, before
        // the chart is replaced. The old chart then stays, and act writes the error into the
        // reference text.
        double price = number(referencePrice);
        StringBuilder b = new StringBuilder("현재가 위치 (2026 연중 " + n(SamsungPriceRange2026.LOW_WON) + "~" + n(SamsungPriceRange2026.HIGH_WON) + "원): "
                + n(SamsungPriceRange2026.positionPct(price)) + "%\n저가 대비 " + n(SamsungPriceRange2026.fromLowPct(price))
                + "% · 고가 대비 " + n(SamsungPriceRange2026.fromHighPct(price)) + "%\n\n월별 등락 (" + SamsungMonthlyClose2026.summary() + ")");
        // Starts at 1 because each line is the change from the previous month's close. The
        // January-to-last change follows the loop.
        for (int i = 1; i < SamsungMonthlyClose2026.size(); i++)
            b.append("\n").append(SamsungMonthlyClose2026.MONTHS[i]).append(' ').append(n(SamsungMonthlyClose2026.changePct(i - 1, i))).append('%');
        b.append("\n1월 대비 ").append(n(SamsungMonthlyClose2026.changePct(0, SamsungMonthlyClose2026.size() - 1))).append('%')
                .append("\n\n9개월 단순 FCF 2026: ").append(n(SamsungFilingSnapshot.fcf2026_9m_mkrw())).append(" 백만원")
                .append("\n9개월 단순 FCF 2025: ").append(n(SamsungFilingSnapshot.fcf2025_9m_mkrw())).append(" 백만원")
                .append("\n9개월 주당 FCF 약 ").append(n(SamsungFilingSnapshot.nineMonthFcfPerShareWonApprox())).append("원")
                .append("\n출처: ").append(SamsungFilingSnapshot.SOURCE);
        reference.setText(b);
        referenceChart.removeAllViews();
        referenceChart.addView(new MonthlyCloseChartView(this, price, referenceTime.getText().toString()), chartParams());
    }

    private void backtest() {
        int idx = backtestStock.getSelectedItemPosition();
        BacktestEngine.Result r = BacktestEngine.run(idx, number(buyBelow));
        // A negative entryDay means the rule never bought.
        backtest.setText(SimMarket.NAMES[idx] + " 60거래일\n단순 보유 수익률 " + n(r.passiveReturn) + "%\n안전마진 규칙 수익률 "
                + n(r.valueReturn) + "%\n" + (r.entryDay < 0 ? "진입 없음 (기준가 이하 가격이 없었습니다)" : "진입일 D" + r.entryDay));
    }

    private static String n(double v) { return NUMBER.format(v); }

    /** An empty field reads as 0, which the engines treat as not entered. */
    private static double number(EditText e) {
        // Grouping commas may be typed, so 1,000 reads as 1000.
        String s = e.getText().toString().trim().replace(",", "");
        if (s.isEmpty()) return 0;
        try { return Double.parseDouble(s); } catch (NumberFormatException x) {
            // The hint names the field in the message. IllegalArgumentException lets act catch it
            // and show it in the section's error text.
            throw new IllegalArgumentException(e.getHint() + ": 숫자를 입력하세요.");
        }
    }

    /**
     * Converts dp to pixels: 12 at density 2.0 gives 24.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    private void title(String s) {
        TextView t = text(); t.setTextSize(18); t.setPadding(0, dp(16), 0, dp(4)); t.setText(s);
    }

    /**
     * Every text view is selectable so results can be copied by hand. It is appended to root at
     * once, in call order.
     */
    private TextView text() { TextView t = new TextView(this); t.setTextIsSelectable(true); root.addView(t); return t; }

    private EditText field(String hint, boolean numeric) {
        EditText e = new EditText(this); e.setHint(hint); e.setSingleLine(true);
        // The signed flag lets negative numbers be typed. The engines decide whether they are
        // allowed, e.g. a negative average cost is rejected.
        if (numeric) e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        root.addView(e);
        return e;
    }

    private Spinner spinner(String[] labels) {
        Spinner s = new Spinner(this);
        s.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels));
        root.addView(s);
        return s;
    }

    private Button button(String label, View.OnClickListener click) {
        Button b = new Button(this); b.setText(label); b.setOnClickListener(click); return b;
    }

    private void buttons(Button... list) {
        LinearLayout row = new LinearLayout(this);
        // Zero width with weight 1 splits the row evenly among its buttons.
        for (Button b : list) row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
    }

    private LinearLayout chartHolder() {
        LinearLayout l = new LinearLayout(this); l.setBackgroundColor(CHART_BACKGROUND); root.addView(l); return l;
    }

    private LinearLayout.LayoutParams chartParams() {
        // Charts span the full width at a fixed 240dp height.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(240));
    }
}
