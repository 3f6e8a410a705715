/*
 * Handles a finished records request for a RecordsFragment by parsing the JSON array into
 * HistoryRecords and acting on its reply code. On success it appends the page or replaces the
 * adapter items, or it ends paging or shows an error. Paging flags live in the owner's shared
 * state object. RecordsLoadMoreListener and the click listeners set those flags before calling
 * loadRecords. This listener reads isLoadMore and isFirst to choose a branch, and it clears
 * isLoading once a reply has been parsed.
 */
package com.u17.comic.fragment;

import android.text.TextUtils;

import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.HistoryRecords;
import com.u17.comic.R;
import com.u17.loader.Loader;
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
            // Without a JSON array it returns before any view or state change.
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
                owner.showLoadError("");
                e.printStackTrace();
                if (owner.state.getIsLoadMore()) {
                    owner.listView.onLoadMoreComplete();
                }
                return;
            }
            owner.showListState();
            String code = records.getCode();
            // Code "1" is success. An empty page on the first load shows the error view, while on
            // a later page it marks the list over. A fixed fallback text is used when the fragment
            // is detached, because getString needs an attached fragment.
            if (!TextUtils.isEmpty(code) && code.equals("1")) {
                if (records.getRecords() == null || records.getRecords().size() == 0) {
                    if (!owner.state.getIsFirst()) {
                        owner.state.setIsOver(true);
                        owner.listView.onLoadMoreComplete(owner.isAdded() ? owner.getString(R.string.text_no_more_mes) : "别往下滑了，木有记录勒~");
                    } else {
                        owner.showLoadError("");
                    }
                } else {
                    // The page is stored in state, then appended for load-more or replaces the
                    // adapter items otherwise, and state.clear() runs only after the adapter has
                    // the data.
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
                // After any code-1 reply isFirst is false, so a later empty page counts as the end
                // of the list.
                if (owner.state.getIsFirst()) {
                    owner.state.setIsFirst(false);
                }
            }
            if (!TextUtils.isEmpty(code) && code.equals("-1")) {
                owner.showLoadError("");
            }

            // Code "-2" shows the server's message; "-1" shows the default error.
            if (!TextUtils.isEmpty(code) && code.equals("-2")) {
                owner.showLoadError(records == null ? owner.getString(R.string.text_network_error) : records.getMessage());
            }
            // Runs for every parsed reply whatever its code, so the next load-more can start.
            owner.state.setIsLoading(false);
        }
    }
