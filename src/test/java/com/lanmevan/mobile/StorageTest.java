/*
 * Damaged, missing and over-limit stored data in the three preference stores.
 */
package com.lanmevan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lanmevan.mobile.core.ManualCompanyRecord;
import com.lanmevan.mobile.core.WatchlistEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests write raw strings straight into the stores' preference files to reproduce damage the
 * storage classes must detect.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void store(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Checks the exact exception class and message. fail() throws an AssertionError, which is not
     * a RuntimeException, so a missing exception is not swallowed by the catch.
     */
    private static void fails(Class<? extends RuntimeException> type, String message, Runnable work) {
        try {
            work.run();
            fail("no error: " + message);
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void damagedPortfolioStartsFreshAndIsAudited() {
        AppStorage storage = new AppStorage(context);
        assertEquals(10_000_000L, storage.load().cash);
        assertEquals("", storage.recentAudit());
        // The negative quantity makes this stored account unusable, so load starts fresh at day 30
        // instead of 31. Each fresh start adds one audit line, two in all with the bad JSON below.
        store("lanmevan_demo_v2", "portfolio", "{\"day\":31,\"cash\":5,\"quantity\":[1,-1,0],\"average\":[1,1,0]}");
        assertEquals(30, storage.load().day);
        store("lanmevan_demo_v2", "portfolio", "{not json");
        assertEquals(10_000_000L, storage.load().cash);
        // Each line is a two-token timestamp, two spaces, then the message.
        assertTrue(storage.recentAudit().matches("(?s)\\S+ \\S+  저장 데이터 오류 - 새 가상계좌로 시작\n\\S+ \\S+  저장 데이터 오류 - 새 가상계좌로 시작\n"));
    }

    @Test
    public void watchlistHasDefaultsOnlyUntilSavedAndRejectsDamageAndOverflow() {
        WatchlistStorage storage = new WatchlistStorage(context);
        assertEquals("005930", storage.load().get(0).code);
        // Defaults appear only while nothing is saved: an explicitly saved empty list loads as
        // empty.
        storage.save(new ArrayList<>());
        assertEquals(0, storage.load().size());
        List<WatchlistEngine.Item> many = new ArrayList<>();
        // 21 items, one over the 20 limit, so save rejects them.
        for (int i = 0; i < 21; i++) many.add(WatchlistEngine.fictionalDemo());
        fails(IllegalArgumentException.class, "관심종목은 최대 20개까지 등록할 수 있습니다.", () -> storage.save(many));
        store("lanmevan_watchlist_v03", "stocks", "[{\"code\":\"A\",\"name\":\"n\"}]");
        fails(IllegalStateException.class, "관심종목 데이터 오류. 앱을 삭제하지 말고 자료를 확인하세요.", storage::load);
    }

    @Test
    public void companyRecordsRejectOverflowDamageAndDuplicateCodes() {
        ManualCompanyStorage storage = new ManualCompanyStorage(context);
        Map<String, ManualCompanyRecord> records = new LinkedHashMap<>();
        // 21 records, one over the 20 limit.
        for (int i = 0; i < 21; i++) records.put("A" + i, new ManualCompanyRecord("A" + i, "2026", 0, 0, null, "", "", "", "", 0, 0, 0, 0, "", ""));
        fails(IllegalArgumentException.class, "최대 20개까지 저장 가능합니다.", () -> storage.save(records));
        String damaged = "기업정보 저장데이터가 손상됐을 수 있습니다. 삭제하지 말고 원본을 보관하세요.";
        // Two entries whose codes differ only by case and a leading space. load rejects the list
        // with the damage message.
        store("lanmevan_manual_company_v10", "company_records", "[{\"code\":\"AAPL\"},{\"code\":\" aapl\"}]");
        fails(IllegalStateException.class, damaged, storage::load);
        // A two-digit year gets the same damage message.
        store("lanmevan_manual_company_v10", "company_records", "[{\"code\":\"AAPL\",\"year\":\"19\"}]");
        fails(IllegalStateException.class, damaged, storage::load);
    }
}
