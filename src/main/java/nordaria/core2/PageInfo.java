/*
 * Holds the paging counters for one list request, starting on page 1 of 1 with no records;
 * toString prints the page, total pages and total records.
 */
package nordaria.core2;

import java.io.Serializable;

/**
 * 翻页信息
 *
 */
public class PageInfo implements Serializable {
    private static final long serialVersionUID = -3687753242127348682L;
    /** 当前页 */
    public int currentPageNum = 1;
    /** 总页数 */
    public int totalPages = 1;
    /** 总条数 */
    public int totalRecordNums = 0;
    /** 是否有下一页 */
    public boolean hasNext = false;
    /** 是否有上一页 */
    public boolean hasPrev = false;
    /** 每页条数 */
    public int pageSize = 0;
    /** 本页条数 */
    public int count = 0;
    /** 本页是否滤掉了条目, 比服务端的一页短 */
    public boolean filtered = false;

    public PageInfo() {
    }

    /** 构造方法 */
    public PageInfo(int currentPageNum, int pageSize) {
        this.currentPageNum = currentPageNum;
        this.pageSize = pageSize;
    }

    /**
     * Only currentPageNum goes back to 1; the totals, sizes and flags keep their values.
     */
    public void resetCurrentPage() {
        currentPageNum = 1;
    }

    @Override
    public String toString() {
        return "currentPageNum=" + currentPageNum + ", totalPages=" + totalPages + ", totalRecordNums=" + totalRecordNums;
    }

    /**
     * Any non-zero value, negative ones included, sets hasNext; for example 0 gives false and 2
     * gives true.
     */
    public void setHasNext(int value){
        if(value == 0){
            hasNext = false;
        }else{
            hasNext = true;
        }
    }
}
