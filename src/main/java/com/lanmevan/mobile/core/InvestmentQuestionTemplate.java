/*
 * Turns a watchlist item and the user's holding into Korean text to paste into an AI app. The text
 * has a question chosen by share count, labelled snapshot lines, the result of
 * WatchlistEngine.analyze, and a closing request to verify the data and not give firm advice.
 */
package com.lanmevan.mobile.core;

import java.text.DecimalFormat;

public final class InvestmentQuestionTemplate {
    /**
     * Adds thousands separators and keeps at most two decimals, so 1234.567 prints as 1,234.57.
     */
    private static final DecimalFormat NUMBER=new DecimalFormat("#,##0.##");
    private InvestmentQuestionTemplate(){}
    private static String n(double value){return NUMBER.format(value);}

    public static String question(WatchlistEngine.Item item,long shares){
        // Accepts 0 to one billion shares. Zero selects the new-purchase wording and any positive
        // count selects the keep-holding wording.
        if(item==null||shares<0||shares>1_000_000_000L) throw new IllegalArgumentException("관심종목 및 보유수량을 확인하세요.");
        if(shares>0) return item.name+" "+NUMBER.format(shares)+"주를 보유하고 있는데, 최근 재무성과와 안전마진을 고려하면 계속 보유할 근거가 충분한가?";
        return item.name+" 신규매수를 검토 중인데, 최근 재무성과와 안전마진을 고려하면 매수 근거가 충분한가?";
    }

    /** Builds the user-entered snapshot as text ready to paste into an AI app. */
    public static String clipboardBriefing(WatchlistEngine.Item item,long shares,double averageCost,String currency,ManualCompanyRecord manual){
        // An averageCost of 0 passes this check and is later printed as not entered.
        if(!Double.isFinite(averageCost)||averageCost<0||averageCost>1_000_000_000d) throw new IllegalArgumentException("평균매입단가를 확인하세요.");
        // Any currency other than exactly USD, including null, is labelled KRW.
        String unit="USD".equals(currency)?"USD":"KRW";
        StringBuilder b=new StringBuilder();
        b.append(question(item,shares)).append("\n\n");
        b.append("[LANMEVAN AI 사용자 입력 참고자료 · 미검증]\n");
        b.append("종목코드: ").append(item.code).append(" / 통화: ").append(unit).append("\n");
        b.append("보유수량: ").append(n(shares)).append("주 (사용자 입력/가정)\n");
        b.append("평균매입단가: ").append(averageCost>0?n(averageCost)+" "+unit:"미입력").append("\n");
        // A price or FCF of zero or less, and an empty asOf or source, prints a not-entered marker
        // instead of a value.
        b.append("현재 참고주가: ").append(item.price>0?n(item.price)+" "+unit:"미입력").append("\n");
        b.append("가격 기준일·시각: ").append(item.asOf.isEmpty()?"미입력":item.asOf).append("\n");
        b.append("가격 출처: ").append(item.source.isEmpty()?"미입력":item.source).append("\n");
        b.append("주당 정상화 연간 FCF 가정: ").append(item.fcf>0?n(item.fcf)+" "+unit:"미입력").append("\n");
        // Disclosure lines appear only when a manual record is passed. Its period FCF line also
        // needs hasFinance() to be true.
        if(manual!=null){
            b.append("공시기간: ").append(manual.financePeriod.isEmpty()?"미입력":manual.financePeriod).append("\n");
            b.append("공시 출처: ").append(manual.financeSource.isEmpty()?"미입력":manual.financeSource).append("\n");
            if(manual.hasFinance()) b.append("공시기간 단순 FCF(연간 정상화 FCF 아님): ").append(n(manual.periodSimpleFcfMillion())).append(" 백만 ").append(unit).append("\n");
        }
        WatchlistEngine.Briefing briefing=WatchlistEngine.analyze(item);
        b.append("LANMEVAN AI 규칙기반 판단: ").append(briefing.judgement).append("\n");
        // The DCF value and the buy ceiling are printed only when the analysis reports enough
        // data.
        if(briefing.enoughData){
            b.append("입력 가정 기반 5년 DCF 추정 내재가치: ").append(n(briefing.value)).append(" ").append(unit).append("\n");
            b.append("입력 가정 기반 안전마진 매수가 상한: ").append(n(briefing.ceiling)).append(" ").append(unit).append("\n");
        }
        b.append("\n위 정보는 LANMEVAN AI에 사용자가 입력한 자료로 자동 검증되지 않았습니다. ")
         .append("최신 공식 공시와 주가의 기준일·단위·사업 변화, 현금흐름의 지속가능성, 부채와 산업위험을 직접 검증하고, ")
         .append("매수·보유·축소를 고려할 때의 근거와 반대 근거를 나누어 설명해주세요. ")
         .append("정보가 부족하면 부족한 항목을 밝히고 판단을 보류해주세요. 확정적인 투자 권유는 하지 마세요.");
        return b.toString();
    }
}
