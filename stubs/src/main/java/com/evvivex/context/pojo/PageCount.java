// Stands in for the absent framework: the page asked for (nowPage, 1-based; rows4Page) and the
// total row count that a paged query writes back.
package com.evvivex.context.pojo;

public class PageCount {

    private Integer nowPage;

    private Integer rows4Page;

    private Integer allRows = 0;

    public Integer getNowPage() {
        return nowPage;
    }

    public void setNowPage(Integer nowPage) {
        this.nowPage = nowPage;
    }

    public Integer getRows4Page() {
        return rows4Page;
    }

    public void setRows4Page(Integer rows4Page) {
        this.rows4Page = rows4Page;
    }

    public Integer getAllRows() {
        return allRows;
    }

    public void setAllRows(Integer allRows) {
        this.allRows = allRows;
    }
}
