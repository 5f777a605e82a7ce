/*
 * Saves and restores the watchlist items and their DCF inputs as a JSON array in private
 * SharedPreferences. When no key is stored, load returns two built-in WatchlistEngine items. After
 * that, load returns only what was saved, capped at twenty, and damaged data throws instead of
 * being replaced. save rejects more than twenty items and commits synchronously.
 */
package com.lanmevan.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmevan.mobile.core.WatchlistEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Separate local store for the watchlist and its DCF inputs. */
final class WatchlistStorage {
    private final SharedPreferences pref;
    WatchlistStorage(Context context) {
        pref = context.getSharedPreferences("lanmevan_watchlist_v03", Context.MODE_PRIVATE);
    }

    List<WatchlistEngine.Item> load() {
        List<WatchlistEngine.Item> out = new ArrayList<>();
        String raw = pref.getString("stocks", null);
        // Once any list has been saved, even an empty one stored as "[]", these two defaults are
        // no longer added.
        if (raw == null) { out.add(WatchlistEngine.samsungReference()); out.add(WatchlistEngine.fictionalDemo()); return out; }
        try {
            JSONArray array = new JSONArray(raw);
            // Stored entries past the twentieth are skipped silently here, while save throws for a
            // list over 20.
            for (int i = 0; i < Math.min(array.length(), 20); i++) {
                JSONObject o = array.getJSONObject(i);
                // code, name and all six numbers are required, and a missing or non-numeric one
                // fails the whole load; source and asOf default to empty strings.
                out.add(new WatchlistEngine.Item(o.getString("code"), o.getString("name"), o.optString("source", ""),
                        o.optString("asOf", ""), o.getDouble("price"), o.getDouble("fcf"), o.getDouble("growth"),
                        o.getDouble("discount"), o.getDouble("terminal"), o.getDouble("margin")));
            }
        } catch (Exception e) {
            throw new IllegalStateException("관심종목 데이터 오류. 앱을 삭제하지 말고 자료를 확인하세요.", e);
        }
        return out;
    }

    void save(List<WatchlistEngine.Item> items) {
        if (items.size() > 20) throw new IllegalArgumentException("관심종목은 최대 20개까지 등록할 수 있습니다.");
        JSONArray array = new JSONArray();
        try {
            for (WatchlistEngine.Item item : items) {
                JSONObject o = new JSONObject(); o.put("code", item.code); o.put("name", item.name);
                o.put("source", item.source); o.put("asOf", item.asOf); o.put("price", item.price);
                o.put("fcf", item.fcf); o.put("growth", item.growth); o.put("discount", item.discount);
                o.put("terminal", item.terminal); o.put("margin", item.margin); array.put(o);
            }
            // A false commit is turned into an exception so the catch rewraps it like any other
            // failure as IllegalStateException.
            if (!pref.edit().putString("stocks", array.toString()).commit()) throw new Exception("저장 실패");
        } catch (Exception e) { throw new IllegalStateException("기기 저장 오류", e); }
    }
}
