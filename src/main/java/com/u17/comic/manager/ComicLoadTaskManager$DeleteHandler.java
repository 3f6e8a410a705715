package com.u17.comic.manager;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class ComicLoadTaskManager$DeleteHandler extends Handler {
        /**
         * Callbacks are used first in, first out; since only one delete runs at a time, the head
         * belongs to the current delete.
         */
        private List<ComicLoadTaskManager$DeleteTaskCallback> callbacks = new ArrayList<ComicLoadTaskManager$DeleteTaskCallback>();

        public void addCallBack(ComicLoadTaskManager$DeleteTaskCallback callback) {
             this.callbacks.add(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // What 1 reports success and 2 failure; both clear the pending delete so the next
                // one can start.
                case 1:
                    ComicLoadTaskManager$DeleteTaskCallback successCallback = this.callbacks.get(0);
                    if (successCallback != null)
                    {
                        successCallback.run(true, "删除成功");
                        this.callbacks.remove(0);
                    }
                    ComicLoadTaskManager.clearPendingDelete();
                    break;
                case 2:
                    ComicLoadTaskManager$DeleteTaskCallback failureCallback = this.callbacks.get(0);
                    if (failureCallback != null)
                    {
                        failureCallback.run(false, "任务删除失败");
                        this.callbacks.remove(0);
                    }
                    ComicLoadTaskManager.clearPendingDelete();
                    break;
                default:
                    break;
            }
        }
    }
