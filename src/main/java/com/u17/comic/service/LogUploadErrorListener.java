/*
 * On an upload error, puts all of the loader's log data back into the service's readLogs so it is
 * kept. Only then is the loader cleared.
 */
package com.u17.comic.service;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 上传失败时保留日志数据
 */
final class LogUploadErrorListener implements Loader.OnLoadErrorListener {
    final ComicLogService service;
    final ComicLogService.ImageLogLoader loader;

    LogUploadErrorListener(ComicLogService comicLogService, ComicLogService.ImageLogLoader imagelogloader) {
        service = comicLogService;
        loader = imagelogloader;
    }

    @Override
    public final void onLoadError(LoaderTask loaderTask, int i, String s) {
        service.readLogs.addAll(loader.getLogData());
        loader.clearLogData();
    }


}
