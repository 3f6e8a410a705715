package unnamed;

public interface TaskEventListener {
    /**
     * 进度
     */
    public void onProgressUpdated(long progress);

    /**
     * 总大小
     */
    public void onTotalSizeChanged(long totalSize);

    /**
     * 异常
     */
    public void onErrorReported(String error);

    /**
     * 状态变化
     */
    public void onStatusChanged(int status);

    /**
     * 消息提示
     */
    public void onMessage(String message);

    /**
     * 文件保存
     */
    public void onFileSaved(long size, String fileName);

    void onItemUpdated(String package1, long progress);
}
