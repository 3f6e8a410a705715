/*
 * Replaces the stored tucao rows of one image on its own thread. Existing rows for the image and
 * chapter are deleted, the new list is converted to entities and inserted as one list. Message 5
 * is then sent to the service handler to go on loading that image.
 */
package com.u17.comic.service;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.model.TuCao;

import java.util.ArrayList;
import java.util.List;

/*
 * 将吐槽数据保存到数据库
 */
final class TucaoSaveThread extends Thread {
    final TucaoLoadCompleteListener listener;
    final List tucaoList;

    TucaoSaveThread(TucaoLoadCompleteListener listener, List list) {
        super();
        this.listener = listener;
        tucaoList = list;
    }

    @Override
    public final void run() {
        List<TucaoEntity> tucaoEntities = new ArrayList<TucaoEntity>();

        TucaoEntityDao tucaoEntityDao = new TucaoEntityDao();
        try {
            tucaoEntityDao.deleteTucaoByImageId(listener.entity.getId(), listener.entity.getChapterId());
            for (TuCao tuCao : (List<TuCao>) tucaoList) {
                TucaoEntity tucaoEntity = new TucaoEntity();
                tucaoEntity.convertTucaoToEntity(tuCao, listener.entity.getId(), listener.entity.getChapterId());
                tucaoEntities.add(tucaoEntity);
            }

            tucaoEntityDao.insertList(tucaoEntities);
        } catch (Exception exception) {
            exception.printStackTrace();
            listener.service.sendLoadError(listener.entity.getChapterId().intValue(), "下载任务:"
                    + listener.task.getChapterName() + " 保存数据库错误，下载失败");
            return;
        } finally {
            tucaoEntityDao.closeConnect(listener.entity.getChapterId().toString());
        }
        listener.service.handler.entity = listener.entity;
        listener.service.handler.task = listener.task;
        listener.service.handler.sendEmptyMessage(5);
    }
}
