/*
 * Replays 60 simulated daily prices for one stock and compares two 1,000,000 portfolios: one buys
 * whole shares on day 0 and holds, the other keeps cash until the price first reaches the
 * threshold or falls below it. Both are valued as a percent of starting capital.
 */
package com.lanmevan.mobile.core;

public final class BacktestEngine {
    public static final class Result {
        public final double[] passive;
        public final double[] valueRule;
        public final double passiveReturn;
        public final double valueReturn;
        public final int entryDay;
        Result(double[] passive,double[] valueRule,double passiveReturn,double valueReturn,int entryDay){this.passive=passive;this.valueRule=valueRule;this.passiveReturn=passiveReturn;this.valueReturn=valueReturn;this.entryDay=entryDay;}
    }
    private BacktestEngine(){}
    public static Result run(int stockIndex, double buyBelow){
        if(!Double.isFinite(buyBelow)||buyBelow<=0) throw new IllegalArgumentException("안전마진 기준값 오류");
        long firstPrice=SimMarket.price(stockIndex,0);
        long passiveQty=(long)(1_000_000d/firstPrice);
        double passiveCash=1_000_000d-passiveQty*firstPrice;
        long ruleQty=0; double ruleCash=1_000_000d; int entry=-1;
        double[] p=new double[60], v=new double[60];
        for(int day=0;day<60;day++){
            long price=SimMarket.price(stockIndex,day);
            // Buys at most once. If one share costs more than all the cash, ruleQty is 0, entry
            // stays -1 and the check repeats the next day.
            if(entry<0&&price<=buyBelow){ruleQty=(long)(ruleCash/price); if(ruleQty>0){ruleCash-=ruleQty*price; entry=day;}}
            // Example: a first price of 30,000 buys 33 shares and leaves 10,000 cash, so a later
            // price of 33,000 gives 109.9.
            p[day]=(passiveQty*price+passiveCash)/1_000_000d*100d;
            v[day]=(ruleQty*price+ruleCash)/1_000_000d*100d;
        }
        return new Result(p,v,p[59]-100d,v[59]-100d,entry);
    }
}
