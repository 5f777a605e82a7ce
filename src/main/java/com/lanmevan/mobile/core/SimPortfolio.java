/*
 * A mutable fictional account that trades the three simulated symbols at the current day's price.
 * It tracks cash, holdings, weighted average costs, realized profit and a newest-first trade log.
 */
package com.lanmevan.mobile.core;

import java.util.ArrayList;
import java.util.List;

public final class SimPortfolio {
    public long cash = 10_000_000L;
    public final int[] quantity = {0, 0, 0};
    public final double[] averageCost = {0, 0, 0};
    public double realizedProfit = 0;
    public int day = 30;
    public final List<String> trades = new ArrayList<String>();

    public void trade(int idx, int shares, boolean buy) {
        if (idx < 0 || idx >= quantity.length || shares < 1 || shares > 1_000_000) throw new IllegalArgumentException("종목이나 수량이 올바르지 않습니다.");
        // Every check runs before any field changes, so a rejected trade leaves the account
        // untouched. multiplyExact throws ArithmeticException on overflow.
        long price = SimMarket.price(idx, day); long total = Math.multiplyExact(price, (long) shares);
        if (buy) {
            if (total > cash) throw new IllegalArgumentException("가상 예수금이 부족합니다.");
            long next = (long) quantity[idx] + shares; if (next > 1_000_000L) throw new IllegalArgumentException("보유 가능 수량을 초과했습니다.");
            // Weighted average cost: holding 10 shares at 50,000 and buying 10 more at 60,000
            // gives 1,100,000 / 20 = 55,000.
            averageCost[idx] = (averageCost[idx] * quantity[idx] + total) / next; quantity[idx] = (int) next; cash -= total;
        } else {
            if (quantity[idx] < shares) throw new IllegalArgumentException("보유하지 않은 수량은 매도할 수 없습니다.");
            realizedProfit += (price - averageCost[idx]) * shares; quantity[idx] -= shares; cash += total;
            // Reset so that a later buy starts a fresh average.
            if (quantity[idx] == 0) averageCost[idx] = 0;
        }
        trades.add(0, "D" + day + "  " + (buy ? "매수" : "매도") + "  " + SimMarket.SYMBOLS[idx] + "  " + shares + "주 × " + price + "원");
        // Keeps at most 150 entries by dropping the oldest one from the end.
        if (trades.size() > 150) trades.remove(trades.size() - 1);
    }

    public long assets() {
        long value = cash;
        // Valued at the current day's simulated price, so changing day revalues the holdings.
        for (int i = 0; i < quantity.length; i++) value += quantity[i] * SimMarket.price(i, day);
        return value;
    }

    public long marketValue() { return assets() - cash; }
}
