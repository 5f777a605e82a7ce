/*
 * Keeps one simulated portfolio and a rolling text audit log in a single private SharedPreferences
 * file. load parses the JSON that save writes and range-checks it field by field. On any parse or
 * range failure, load records an audit entry and returns a fresh SimPortfolio instead of throwing.
 * save writes synchronously with commit and turns every failure into IllegalStateException, while
 * audit writes asynchronously with apply.
 */
package com.lanmevan.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmevan.mobile.core.SimPortfolio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Private local store. No network access and no credential. */
final class AppStorage {
    private final SharedPreferences prefs;
    AppStorage(Context c) {
        prefs = c.getSharedPreferences("lanmevan_demo_v2", Context.MODE_PRIVATE);
    }

    SimPortfolio load() {
        SimPortfolio p = new SimPortfolio();
        String raw = prefs.getString("portfolio", null);
        // A missing key means nothing was ever saved, so a new portfolio is returned without an
        // audit entry.
        if (raw == null) return p;
        try {
            JSONObject o = new JSONObject(raw);
            p.day = o.getInt("day");
            p.cash = o.getLong("cash");
            p.realizedProfit = o.optDouble("realized", 0);
            if (p.day < 0 || p.day > 10000 || p.cash < 0 || !Double.isFinite(p.realizedProfit)) {
                throw new Exception("bad state");
            }
            JSONArray q = o.getJSONArray("quantity"), c = o.getJSONArray("average");
            // Exactly three holding slots are expected, matching the fixed loop bound here and in
            // save.
            if (q.length() != 3 || c.length() != 3) throw new Exception("bad portfolio");
            for (int i = 0; i < 3; i++) {
                p.quantity[i] = q.getInt(i); p.averageCost[i] = c.getDouble(i);
                if (p.quantity[i] < 0 || p.quantity[i] > 1_000_000 || p.averageCost[i] < 0 || !Double.isFinite(p.averageCost[i])) {
                    throw new Exception("bad quantity");
                }
            }
            JSONArray trades = o.optJSONArray("trades");
            if (trades != null) {
                // At most the first 150 stored trade strings are restored, and the rest are
                // dropped silently; a missing trades array leaves the list empty.
                for (int i = 0; i < Math.min(150, trades.length()); i++) p.trades.add(trades.getString(i));
            }
            return p;
        } catch (Exception e) {
            audit("저장 데이터 오류 - 새 가상계좌로 시작");
            return new SimPortfolio();
        }
    }

    void save(SimPortfolio p) {
        try {
            JSONObject o = new JSONObject();
            o.put("day", p.day); o.put("cash", p.cash); o.put("realized", p.realizedProfit);
            JSONArray q = new JSONArray(), c = new JSONArray(), trades = new JSONArray();
            for (int i = 0; i < 3; i++) { q.put(p.quantity[i]); c.put(p.averageCost[i]); }
            for (String t : p.trades) trades.put(t);
            o.put("quantity", q); o.put("average", c); o.put("trades", trades);
            // commit blocks until the write finishes and returns false on failure; that false is
            // thrown here and rewrapped by the catch, so callers see one exception type.
            if (!prefs.edit().putString("portfolio", o.toString()).commit()) {
                throw new IllegalStateException("기기 저장 실패");
            }
        } catch (Exception e) {
            throw new IllegalStateException("기기 저장 실패: " + e.getMessage(), e);
        }
    }

    /**
     * The new entry is prepended, so the log reads newest first, and truncating to 13000
     * characters cuts off the oldest tail. For example, a 12990-character log plus a 30-character
     * entry loses its last 20 characters. apply is asynchronous and its outcome is not checked.
     */
    void audit(String action) {
        String ts = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
        String old = prefs.getString("audit", "");
        String next = ts + "  " + action + "\n" + old;
        prefs.edit().putString("audit", next.substring(0, Math.min(next.length(), 13000))).apply();
    }
    String recentAudit() { return prefs.getString("audit", ""); }
}
