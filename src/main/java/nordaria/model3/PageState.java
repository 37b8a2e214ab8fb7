/*
 * Public-field holder for paging state and related counters. It has no methods, so its list fields
 * start as null.
 */
package nordaria.model3;

import java.util.List;

public class PageState {
    public List<Integer> everydayCoins;
    public int continueDays;
    public boolean todayFinished;
    public boolean extraFinished;
    public int extraFinishCoin;
    public int extraType;
    public int pageNo;
    public int pageSize;
    public int total;
    public boolean hasMore;
    public boolean loading;
    public List<Integer> pageIds;
}
