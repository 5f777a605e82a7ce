/*
 * One test per job, each driving the launcher Activity the way a user does: typing into fields found
 * by their hints, pressing buttons found by their labels and reading the screen's text. A restart is
 * a new Activity over the same stored preferences.
 */
package com.lanmevan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmevan.mobile.core.ManualCompanyRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Helpers find views by walking the live view tree. restart() builds a new Activity that reads the
 * same stored preferences within one test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() { restart(); }

    /**
     * Starts through the launcher intent; setup() runs onCreate and the later start-up steps, so
     * the screen is fully built and filled.
     */
    private void restart() {
        activity = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanmevan.mobile")).setup().get();
    }

    private List<View> views() {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first, parent before children, so views come out in screen order. The nth count in
     * type and the spinner count in pick rely on that order.
     */
    private void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Types into the nth field (counting from 0) whose hint is the given one. */
    private EditText type(String hint, int nth, String text) {
        // nth-- counts down only on matching hints. "종목코드" is 0 for the watchlist, 1 for the
        // lookup and 2 for the company record.
        for (View v : views())
            if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint()) && nth-- == 0) {
                ((EditText) v).setText(text);
                return (EditText) v;
            }
        throw new AssertionError("no field " + hint);
    }

    private EditText type(String hint, String text) { return type(hint, 0, text); }

    private void click(String label) {
        for (View v : views()) if (v instanceof Button && label.contentEquals(((Button) v).getText())) { v.performClick(); return; }
        throw new AssertionError("no button " + label);
    }

    /**
     * Spinner 0 is the trade stock, 1 the watchlist choice and 2 the backtest stock. A missing
     * spinner is ignored silently.
     */
    private void pick(int spinner, int position) {
        for (View v : views()) if (v instanceof Spinner && spinner-- == 0) { ((Spinner) v).setSelection(position); return; }
    }

    private String screen() {
        StringBuilder b = new StringBuilder();
        // Buttons are TextViews too, so their labels are part of this text. Form fields are left
        // out.
        for (View v : views()) if (v instanceof TextView && !(v instanceof EditText)) b.append(((TextView) v).getText()).append('\n');
        return b.toString();
    }

    private boolean shows(Class<?> type) {
        for (View v : views()) if (type.isInstance(v)) return true;
        return false;
    }

    @Test
    public void tradingShowsRejectedTradesAndSurvivesRestart() {
        assertTrue(screen().contains("TEC 가상기업 A 오늘 80,400원 · 최근 5일"));
        // Ten shares at 80,400 cost 804,000. Cash becomes 10,000,000 − 804,000 = 9,196,000, and
        // total assets stay 10,000,000 at the same price.
        type("주식 수", "10");
        click("매수");
        assertTrue(screen().contains("예수금 9,196,000원\n평가금액 804,000원\n총자산 10,000,000원"));
        type("주식 수", "11");
        click("매도");
        assertTrue(screen().contains("오류: 보유하지 않은 수량은 매도할 수 없습니다."));
        type("주식 수", "0");
        click("매수");
        assertTrue(screen().contains("오류: 종목이나 수량이 올바르지 않습니다."));
        click("다음 날");
        // The day advance was saved, so the new Activity shows D31 with the D30 trade still held.
        restart();
        String s = screen();
        assertTrue(s.contains("거래일 D31"));
        assertTrue(s.contains("보유 10주 · 평균 80,400원"));
        assertTrue(s.contains("D30  매수  T001  10주 × 80400원"));
    }

    @Test
    public void auditLogListsSucceededAndFailedActions() {
        // abc fails in number(), yet the audit line still names the typed text, because the label
        // is built before parsing.
        type("주식 수", "abc");
        click("매수");
        click("다음 날");
        String s = screen();
        assertTrue(s.contains("다음 날 이동\n"));
        assertTrue(s.contains("매수 T001 abc주 실패 - 주식 수: 숫자를 입력하세요."));
    }

    @Test
    public void watchlistAddsEditsDeletesAndSurvivesRestart() {
        String s = screen();
        assertTrue(s.contains("1. 005930 삼성전자 · 참고가격 194,600\n판단: 자료 부족 · 분석 보류"));
        assertTrue(s.contains("2. T001 TEC 가상기업 A"));
        String[] values = {"AAPL", "애플", "10-K", "2026-12-01", "100", "10", "5", "10", "3", "20"};
        String[] hints = {"종목코드", "종목명", "자료 출처", "기준시각", "참고가격", "주당 FCF", "성장률 %", "할인율 %", "영구성장률 %", "안전마진 %"};
        for (int i = 0; i < 10; i++) type(hints[i], values[i]);
        // 9.6% is only 0.4 points below the 10% discount rate, under the 0.5-point gap the engine
        // demands.
        type("영구성장률 %", "9.6");
        click("추가");
        assertTrue(screen().contains("오류: 영구성장률은 할인율보다 0.5%p 이상 낮아야 합니다."));
        type("영구성장률 %", "3");
        click("추가");
        assertTrue(screen().contains("3. AAPL 애플 · 참고가격 100\n판단: 스트레스 검증 미통과"));
        // Deletes the default first item, so T001 moves to position 1 and AAPL to position 2.
        pick(1, 0);
        click("선택 삭제");
        assertTrue(screen().contains("1. T001 TEC 가상기업 A"));
        pick(1, 1);
        click("선택 불러오기");
        type("참고가격", "1000");
        click("선택 수정");
        restart();
        s = screen();
        assertTrue(s.contains("2. AAPL 애플 · 참고가격 1,000\n판단: 안전마진 미충족"));
        assertTrue(s.contains("관심종목 2/20개"));
        assertFalse(s.contains("삼성전자 ·"));
        // Stores an item missing its fields. After restart the load fails and items stay empty; an
        // add must then fail without overwriting the stored string.
        SharedPreferences prefs = activity.getSharedPreferences("lanmevan_watchlist_v03", Context.MODE_PRIVATE);
        prefs.edit().putString("stocks", "[{\"code\":\"X\"}]").commit();
        restart();
        for (int i = 0; i < 10; i++) type(hints[i], values[i]);
        click("추가");
        assertTrue(screen().contains("오류: 관심종목 데이터 오류."));
        assertEquals("[{\"code\":\"X\"}]", prefs.getString("stocks", null));
    }

    @Test
    public void positionScreenShowsLabelAndHypotheticalGain() {
        pick(1, 1);
        type("보유수량", "10");
        type("평균매입가", "50000");
        // 60.8% is the gain from 50,000 to 80,400: 80,400 / 50,000 − 1 = 0.608.
        click("포지션 점검");
        assertTrue(screen().contains("보유종목 · 위험 재점검\n가정 악화 시 안전마진이 부족합니다."));
        assertTrue(screen().contains("가상 평가손익률: 60.8%"));
    }

    @Test
    public void questionIsCopiedWithProfileCurrencyAndSavedRecord() {
        // Simple FCF is 500 − 200 − 50 = 250 million, the figure the copied question must carry.
        new ManualCompanyStorage(activity).save(Collections.singletonMap("T001", new ManualCompanyRecord("T001", "2026", 0, 0, null,
                "", "", "가상 공시", "2026 1~9월", 500, 200, 50, 50, "", "")));
        pick(1, 1);
        type("보유수량", "10");
        type("평균매입가", "50000");
        click("AI 질문 복사");
        String copied = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("TEC 가상기업 A 10주를 보유하고 있는데"));
        assertTrue(copied.contains("통화: KRW"));
        assertTrue(copied.contains("공시기간: 2026 1~9월\n공시 출처: 가상 공시\n공시기간 단순 FCF(연간 정상화 FCF 아님): 250 백만 KRW"));
        // A negative average cost can be typed into the signed field, but the question builder
        // rejects it.
        type("평균매입가", "-1");
        click("AI 질문 복사");
        assertTrue(screen().contains("오류: 평균매입단가를 확인하세요."));
    }

    @Test
    public void lookupShowsProfileWithSafeLinksOnly() {
        // Lower-case input still finds the directory entry.
        type("종목코드", 1, "aapl");
        click("조회");
        String s = screen();
        assertTrue(s.contains("AAPL Apple Inc.\n시장: US · NASDAQ · 통화: USD"));
        assertTrue(s.contains("IR: https://investor.apple.com/"));
        assertTrue(s.contains("검증된 기본정보 · 기본 기업정보 연결"));
        type("종목코드", 1, "123456");
        type("종목명", 1, "새기업");
        click("조회");
        s = screen();
        // An unknown code gets a filing link but no homepage line, and is marked unverified.
        assertTrue(s.contains("123456 새기업\n시장: KR · 상장여부 검증 전 · 통화: KRW"));
        assertTrue(s.contains("공시: https://dart.fss.or.kr/"));
        assertFalse(s.contains("홈페이지:"));
        assertTrue(s.contains("미검증"));
    }

    @Test
    public void manualRecordIsValidatedSavedChartedAndReloaded() {
        String[] hints = {"종목코드", "가격 연도", "연중 최저가", "연중 최고가", "월별 종가 CSV (1~12월)", "공시 출처", "공시 기간",
                "영업현금흐름 (백만)", "유형자산 취득 (백만)", "무형자산 취득 (백만)", "주식수 (백만)", "IR https://"};
        // Hints not listed (price source, price date, homepage) stay empty. 1999 fails the 20XX
        // year check, so the first save is rejected.
        String[] values = {"msft", "1999", "100", "200", "150,160,,170", "10-Q", "2026 1~9월", "500", "200", "50", "50", "https://example.com/ir"};
        for (int i = 0; i < hints.length; i++) type(hints[i], i == 0 ? 2 : 0, values[i]);
        click("저장");
        assertTrue(screen().contains("오류: 가격 연도는 20XX 형식으로 입력하세요."));
        type("가격 연도", "2026");
        click("저장");
        // 250 million over 50 million shares is 5 per share. USD comes from the directory entry
        // for MSFT.
        assertTrue(screen().contains("2026 1~9월 단순 FCF 250 백만 USD · 주당 5 USD"));
        assertTrue(shows(ManualCompanyChartView.class));
        restart();
        assertTrue(screen().contains("저장된 기업정보 1/20개: MSFT"));
        // Clearing the CSV first shows the reload writes it: three closes come back padded to
        // twelve comma-separated slots.
        EditText csv = type("월별 종가 CSV (1~12월)", "");
        type("종목코드", 2, "MSFT");
        click("코드로 불러오기");
        assertEquals("150,160,,170,,,,,,,,", csv.getText().toString());
        assertTrue(screen().contains("월별 종가 3/12개월\n연중 최저 100 · 최고 200"));
        assertTrue(shows(ManualCompanyChartView.class));
    }

    @Test
    public void referenceCardShowsRangePositionChartAndFilingFigures() {
        type("참고가격 (원)", "247350");
        type("기준시각", 1, "2026-11-20 15:30");
        click("카드 보기");
        String s = screen();
        // 247,350 is the midpoint of 120,200 and 374,500, hence 50%.
        assertTrue(s.contains("현재가 위치 (2026 연중 120,200~374,500원): 50%"));
        assertTrue(s.contains("2월 34.89%"));
        assertTrue(s.contains("9개월 단순 FCF 2026: 183,314,470 백만원"));
        assertTrue(s.contains("9개월 단순 FCF 2025: 15,454,002 백만원"));
        assertTrue(shows(MonthlyCloseChartView.class));
        type("참고가격 (원)", "0");
        click("카드 보기");
        assertTrue(screen().contains("오류: 현재가가 유효하지 않습니다."));
    }

    @Test
    public void backtestComparesReturnsAndReportsEntryDay() {
        pick(2, 1);
        // With 1,000,000 as the level the rule enters at D0. At 100 it never enters and its return
        // stays 0%.
        type("매수 기준가 (이하 매수)", "1000000");
        click("백테스트 실행");
        assertTrue(screen().contains("TEC 가상기업 B 60거래일"));
        assertTrue(screen().contains("진입일 D0"));
        type("매수 기준가 (이하 매수)", "100");
        click("백테스트 실행");
        assertTrue(screen().contains("안전마진 규칙 수익률 0%\n진입 없음"));
    }
}
