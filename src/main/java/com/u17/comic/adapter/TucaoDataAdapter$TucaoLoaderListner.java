package com.u17.comic.adapter;

import com.u17.comic.model.TuCao;

import java.util.List;

/**
 * 吐槽数据加载监听器
 */
public interface TucaoDataAdapter$TucaoLoaderListner {
    
    /**
     * 没有数据
     */
    void onLoadEmptyData();
    
    /**
     * 数据已经准备
     * 
     * @param tucaoList
     */
    void onLoadComplete(List<TuCao> tucaoList);
    
    /**
     * 数据读取错误
     */
    void onLoadError();
}
