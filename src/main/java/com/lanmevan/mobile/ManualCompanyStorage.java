/*
 * Persists manually entered company records as a JSON array in a private SharedPreferences file,
 * returned as a map keyed by code in stored order. load rebuilds each ManualCompanyRecord, using
 * defaults for optional fields, and rejects arrays of more than 20 records or duplicate codes.
 * Unlike the portfolio store, load never falls back to empty data: it throws IllegalStateException
 * and leaves the stored string untouched. save validates every record before committing
 * synchronously.
 */
package com.lanmevan.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmevan.mobile.core.ManualCompanyRecord;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Separate local storage for user-entered company financial data. */
final class ManualCompanyStorage {
    private final SharedPreferences pref;
    ManualCompanyStorage(Context context) {
        pref = context.getSharedPreferences("lanmevan_manual_company_v10", Context.MODE_PRIVATE);
    }

    Map<String, ManualCompanyRecord> load() {
        Map<String, ManualCompanyRecord> out = new LinkedHashMap<>();
        String raw = pref.getString("company_records", null);
        if (raw == null) return out;
        try {
            JSONArray array = new JSONArray(raw);
            // The 20-record cap is checked here as well as in save, so a longer stored array is
            // treated as damaged.
            if (array.length() > 20) throw new IllegalArgumentException("수작업 종목이 20개를 초과합니다.");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONArray a = o.optJSONArray("monthly");
                double[] monthly = new double[12];
                // A missing monthly array leaves all twelve months at 0, which the chart treats as
                // not entered. Elements past the twelfth are ignored, and non-numeric elements
                // become 0.
                if (a != null) for (int j = 0; j < Math.min(12, a.length()); j++) monthly[j] = a.optDouble(j, 0);
                // Only "code" is required; every other field falls back to a default, so a record
                // saved with fewer keys still loads.
                ManualCompanyRecord r = new ManualCompanyRecord(
                        o.getString("code"), o.optString("year", "2026"),
                        o.optDouble("low", 0), o.optDouble("high", 0), monthly,
                        o.optString("priceSource", ""), o.optString("priceAsOf", ""),
                        o.optString("financeSource", ""), o.optString("financePeriod", ""),
                        o.optDouble("cash", 0), o.optDouble("ppe", 0),
                        o.optDouble("intangibles", 0), o.optDouble("shares", 0),
                        o.optString("site", ""), o.optString("ir", ""));
                // put returns the previous mapping, so a second record with the same code is
                // caught here instead of silently replacing the first.
                if (out.put(r.code, r) != null) throw new IllegalArgumentException("중복 종목코드");
            }
            return out;
        } catch (Exception e) {
            // load never writes the preference, so the raw string stays on the device and the
            // cause is kept in the wrapped exception.
            throw new IllegalStateException("기업정보 저장데이터가 손상됐을 수 있습니다. 삭제하지 말고 원본을 보관하세요.", e);
        }
    }

    void save(Map<String, ManualCompanyRecord> records) {
        if (records.size() > 20) throw new IllegalArgumentException("최대 20개까지 저장 가능합니다.");
        JSONArray array = new JSONArray();
        try {
            for (ManualCompanyRecord r : records.values()) {
                // validate runs before anything is written, so one invalid record aborts the whole
                // save and the earlier stored array stays as it was.
                r.validate(); JSONObject o = new JSONObject();
                o.put("code", r.code); o.put("year", r.year);
                o.put("low", r.yearLow); o.put("high", r.yearHigh);
                JSONArray monthly = new JSONArray();
                for (double v : r.monthlyClose) monthly.put(v); o.put("monthly", monthly);
                o.put("priceSource", r.priceSource); o.put("priceAsOf", r.priceAsOf);
                o.put("financeSource", r.financeSource); o.put("financePeriod", r.financePeriod);
                // The JSON keys differ from the field names (cash, ppe, intangibles, shares), and
                // load must read these same keys.
                o.put("cash", r.operatingCashM); o.put("ppe", r.ppePurchaseM);
                o.put("intangibles", r.intangiblePurchaseM); o.put("shares", r.sharesMillion);
                o.put("site", r.website); o.put("ir", r.irUrl); array.put(o);
            }
            if (!pref.edit().putString("company_records", array.toString()).commit()) {
                throw new IllegalStateException("기기 저장 실패");
            }
        } catch (Exception e) { throw new IllegalStateException("기업정보 저장에 실패했습니다.", e); }
    }
}
