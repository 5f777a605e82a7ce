/*
 * Maps a typed stock code to a fixed profile of descriptive text and public disclosure links,
 * without fetching any data. The code is trimmed and uppercased first. Six hard-coded codes return
 * verified profiles through known(), and a demo code returns an unverified simulation profile.
 * Other six-digit codes and ticker-shaped codes return unverified Korean or US placeholders that
 * reuse the typed name, and anything else returns a format-error profile. Every path returns a
 * non-null Profile.
 */
package com.lanmevan.mobile.core;

import java.util.Locale;

/** Conservative company registry boundary. Unknown codes are never promoted to fabricated trading data. */
public final class ListedCompanyDirectory {
    /**
     * An immutable holder whose constructor is private, so only the enclosing directory creates
     * instances. verified is true only for the hard-coded cases.
     */
    public static final class Profile {
        public final String symbol, name, market, currency, industry, website, irUrl, filingUrl;
        public final String factTitle, factDetail, factSource;
        public final boolean verified;
        public final String status;
        private Profile(String symbol,String name,String market,String currency,String industry,String website,String irUrl,String filingUrl,String factTitle,String factDetail,String factSource,boolean verified,String status){
            this.symbol=symbol;this.name=name;this.market=market;this.currency=currency;this.industry=industry;this.website=website;this.irUrl=irUrl;this.filingUrl=filingUrl;this.factTitle=factTitle;this.factDetail=factDetail;this.factSource=factSource;this.verified=verified;this.status=status;
        }
    }

    private ListedCompanyDirectory(){}

    /**
     * Sets verified to true and uses one status text for every hard-coded company, so those cases
     * differ only in their descriptive fields.
     */
    private static Profile known(String symbol,String name,String market,String currency,String industry,String website,
                                 String ir,String filing,String factTitle,String factDetail,String factSource){
        return new Profile(symbol,name,market,currency,industry,website,ir,filing,factTitle,factDetail,factSource,true,
                "기본 기업정보 연결 · 재무·시세 자동 갱신 전");
    }

    public static Profile lookup(String rawCode,String typedName){
        // A null code becomes empty, and " aapl " becomes AAPL so it matches its case. An empty
        // code matches neither pattern below and ends in the format-error profile.
        String code=rawCode==null?"":rawCode.trim().toUpperCase(Locale.ROOT);
        // Only the unverified placeholders use the typed name. The hard-coded cases ignore it, and
        // it may be empty.
        String typed=typedName==null?"":typedName.trim();
        switch(code){
            case "005930": return known("005930","삼성전자","KR · 한국 주식","KRW",
                    "반도체 · 모바일 · 전자기기","https://www.samsung.com/sec/","https://www.samsung.com/sec/ir/main/",
                    "https://dart.fss.or.kr/","삼성전자 공식 공시 현금흐름",
                    "2026년 1~9월 누적자료는 아래 별도 공시 카드에서 확인할 수 있습니다. 당기 수치를 지속 가능한 연간 FCF로 자동 사용하지 않습니다.",
                    "삼성전자 2026년 3분기 연결현금흐름표");
            case "000660": return known("000660","SK하이닉스","KR · 한국 주식","KRW",
                    "메모리 반도체 · 데이터센터","https://www.skhynix.com/","https://www.skhynix.com/ir/UI-FR-IR01/",
                    "https://dart.fss.or.kr/","2025년 SK하이닉스 발표 실적",
                    "2025년 매출 97.1467조 원, 영업이익 47.2063조 원(잠정 발표). 이는 주당 FCF나 현재 시세가 아니며 2026년 실적은 별도 확인이 필요합니다.",
                    "SK하이닉스 2026-01-28 FY2025 실적 뉴스룸");
            case "AAPL": return known("AAPL","Apple Inc.","US · NASDAQ","USD","소비자 전자기기 · 소프트웨어 · 서비스",
                    "https://www.apple.com/","https://investor.apple.com/","https://www.sec.gov/edgar/browse/?CIK=320193",
                    "Apple 공시 원문 확인","10-K/10-Q의 실제 현금흐름과 주당 자료를 확인해야 하며 실시간 시세·평가값은 아직 연동되지 않았습니다.",
                    "Apple Investor Relations / SEC EDGAR");
            case "MSFT": return known("MSFT","Microsoft Corporation","US · NASDAQ","USD","클라우드 · 업무용 소프트웨어 · AI",
                    "https://www.microsoft.com/","https://www.microsoft.com/en-us/Investor","https://www.sec.gov/edgar/browse/?CIK=789019",
                    "Microsoft 공시 원문 확인","사업·회계연도와 재무공시를 확인해야 하며 주당 정상화 현금흐름은 아직 연결되지 않았습니다.",
                    "Microsoft Investor Relations / SEC EDGAR");
            case "NVDA": return known("NVDA","NVIDIA Corporation","US · NASDAQ","USD","GPU · AI 컴퓨팅 · 데이터센터",
                    "https://www.nvidia.com/","https://investor.nvidia.com/","https://www.sec.gov/edgar/browse/?CIK=1045810",
                    "NVIDIA 공시 원문 확인","NVIDIA는 회계연도와 달력연도가 다를 수 있습니다. 분기·연간 영업현금흐름, 설비투자 및 주식 수를 원문 확인 후 채워야 합니다. 미검증 숫자는 표시하지 않습니다.",
                    "NVIDIA 투자자 정보 / SEC EDGAR");
            case "IBM": return known("IBM","International Business Machines (IBM)","US · NYSE","USD","기업용 소프트웨어 · 하이브리드 클라우드 · 컨설팅 · 인프라",
                    "https://www.ibm.com/","https://www.ibm.com/investor/financial-reporting",
                    "https://www.sec.gov/edgar/browse/?CIK=51143","IBM 2025년 10-K 기반 현금흐름 참고",
                    "2025년 영업활동 현금흐름 약 132억 달러(13.2B USD), IBM 회사 정의의 FCF 약 147억 달러(14.7B USD). 기업 정의의 FCF는 금융채권 조정 등이 있어 단순 CFO-설비투자와 다를 수 있습니다. 주당 정상화 FCF는 미산출입니다.",
                    "IBM 2025 Form 10-K(2026-02-24), IBM 2026 Proxy");
            default:
                // T001 is checked before the patterns because it also fits the ticker pattern.
                if("T001".equals(code)) return new Profile(code,"TEC 가상기업 A","DEMO","KRW","교육용 가상기업",
                        "","","","시뮬레이션 데이터","이 기업은 실존하는 상장기업이 아닙니다.","LANMEVAN 가상 시나리오",false,"시연용 자료");
                // Exactly six digits, such as 123456, give a Korean placeholder that links to the
                // DART disclosure search.
                if(code.matches("[0-9]{6}")) return new Profile(code,typed,"KR · 상장여부 검증 전","KRW","기업정보 자동조회 준비",
                        "","","https://dart.fss.or.kr/","한국 기업 공시 자동조회 대기","종목코드만으로 현재 상장·폐지 상태 또는 기업명을 확인한 것은 아닙니다. TEC 서버에서 OpenDART 고유번호 목록과 실제 기업공시를 확인해야 합니다.","DART 공식 공시검색",false,"공시 자동조회 서버 연동 전");
                // A leading letter followed by up to nine letters, digits, dots or hyphens, such
                // as XY.Z, gives a US placeholder that links to the SEC EDGAR search. Inputs such
                // as 12345 or 7ABC fail both patterns.
                if(code.matches("[A-Z][A-Z0-9.-]{0,9}")) return new Profile(code,typed,"US · 상장여부 검증 전","USD","기업정보 자동조회 준비",
                        "","","https://www.sec.gov/edgar/search/","미국 기업 공시 자동조회 대기","입력 티커가 실제 미국 상장기업인지 아직 확인되지 않았습니다. TEC 서버에서 SEC ticker/CIK 매핑을 검증하고 기업 개요 및 재무 데이터를 채워야 합니다.","SEC EDGAR 공식 검색",false,"공시 자동조회 서버 연동 전");
                // The format-error profile is the only one with currency "-" and an empty source.
                return new Profile(code,typed,"코드 확인 필요","-","종목코드 형식 오류","","","","종목코드 확인 필요","한국 6자리 종목코드 또는 미국 영문 티커를 입력하세요.","",false,"코드 형식 확인 필요");
        }
    }
}
