/*
 * Decides, after a log upload returns, whether its log data goes back into the service's readLogs.
 * A result code of zero or less counts as a failed upload, so that data is kept.
 */
package com.u17.comic.service;

import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

/**
 * 上传未成功时保留日志数据
 */
final class LogUploadCompleteListener implements Loader.OnLoadCompleteListener {
    final ComicLogService service;
    final ComicLogService.ImageLogLoader loader;

    LogUploadCompleteListener(ComicLogService comicLogService, ComicLogService.ImageLogLoader imagelogloader) {
        service = comicLogService;
        loader = imagelogloader;
    }

    @Override
    public final void onLoadComplete(LoaderTask loaderTask) {
        if (JsonParse.parseJsonResult((JSONArray) loaderTask.getObject()).getCode() <= 0) {
            service.readLogs.addAll(this.loader.getLogData());
        }

        // Clearing runs in both cases and after the copy, so kept data is taken before the loader
        // is emptied.
        loader.clearLogData();
    }
}
