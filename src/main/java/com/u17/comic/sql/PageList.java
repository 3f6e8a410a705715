/*
 * Contract for one page of results: its data list and a start record computed from page number and
 * size.
 */
package com.u17.comic.sql;

import java.util.List;

public interface PageList<T> {

    void setDataList(List<T> dataList);

    void calculatePageInfo(int currentPage, int pageSize, long totalRecords);

    long getStartRecordNum();
}
