/*
 * Holds one page's list and its start offset.
 */
package com.u17.comic.sql;

import java.util.List;

public class PageListImpl<T> implements PageList<T> {

    private long startRecordNum;

    private List<T> dataList;

    /**
     * Pages count from 0: page 2 of size 10 starts at 20, and with 15 records the start is clamped
     * to 15. The product is computed in int before widening.
     */
    @Override
    public void calculatePageInfo(int currentPage, int pageSize, long totalRecords) {

        //起始记录 = 列表的当前页编号 * 每页记录的条数
        startRecordNum = currentPage * pageSize;

        //如果起始记录的位置，大于或等于总记录数，则直接将起始记录数设置为总记录数
        if (startRecordNum >= totalRecords) {
            startRecordNum = totalRecords;
        }
    }

    @Override
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public long getStartRecordNum() {
        return startRecordNum;
    }
}
