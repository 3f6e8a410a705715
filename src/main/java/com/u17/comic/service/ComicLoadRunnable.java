/*
 * Runnable that asks the service to start its next chapter through loadNextChapter; the byte
 * constructor acts the same as the one-argument one.
 */
package com.u17.comic.service;

/*
 * 启动加载
 */
final class ComicLoadRunnable implements Runnable {

    final ComicLoadService service;

    ComicLoadRunnable(ComicLoadService comicLoadService) {
        super();
        service = comicLoadService;
    }

    ComicLoadRunnable(ComicLoadService comicLoadService, byte b) {
        this(comicLoadService);
    }

    @Override
    public final void run() {
        service.loadNextChapter();
    }
}
