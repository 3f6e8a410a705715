package com.u17.comic.fragment;

import android.text.TextUtils;

import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.HistoryRecords;
import com.u17.comic.R;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class RecordsLoadCompleteListener implements
            Loader.OnLoadCompleteListener {
        final RecordsFragment owner;

        RecordsLoadCompleteListener(RecordsFragment recordsFragment) {
            owner = recordsFragment;
        }

        @Override
        public final void onLoadComplete(LoaderTask task) {
            JSONArray result = (JSONArray) task.getObject();
            if (result == null) {
                if (owner.logEnabled) {
                    ULog.i(RecordsFragment.logTag + "--onCompelete", "result:网络请求得到空数据");
                }
                return;
            }

            HistoryRecords records = null;
            try {
                records = JsonParse.parseRecords(owner.pageType, owner.tabIndex, result);
            } catch (Exception e) {
                RecordsFragment.access$1500(owner, "");
                e.printStackTrace();
                if (owner.state.getIsLoadMore()) {
                    owner.listView.onLoadMoreComplete();
                }
                return;
            }
            RecordsFragment.access$2600(owner);
            String code = records.getCode();
            if (!TextUtils.isEmpty(code) && code.equals("1")) {
                if (records.getRecords() == null || records.getRecords().size() == 0) {
                    if (!owner.state.getIsFirst()) {
                        owner.state.setIsOver(true);
                        owner.listView.onLoadMoreComplete(owner.isAdded() ? owner.getString(R.string.text_no_more_mes) : "别往下滑了，木有记录勒~");
                    } else {
                        RecordsFragment.access$1500(owner, "");
                    }
                } else {
                    owner.state.setDatas(records.getRecords());
                    if (owner.state.getIsLoadMore()) {
                        owner.adapter.addMoreItems(owner.state.getDatas());
                        owner.listView.onLoadMoreComplete();
                    } else {
                        owner.listView.setBottomGone();
                        owner.adapter.refreshItems(owner.state.getDatas());
                    }
                    owner.state.clear();
                }
                if (owner.state.getIsFirst()) {
                    owner.state.setIsFirst(false);
                }
            }
            if (!TextUtils.isEmpty(code) && code.equals("-1")) {
                RecordsFragment.access$1500(owner, "");
            }

            if (!TextUtils.isEmpty(code) && code.equals("-2")) {
                RecordsFragment.access$1500(owner, records == null ? owner.getString(R.string.text_network_error) : records.getMessage());
            }
            owner.state.setIsLoading(false);
        }
    }
