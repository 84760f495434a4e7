package fm.muses.android.phone.download;

/**
 * 后台下载服务的线程
 * */
class DownloadThread extends Thread{   
	final DownloadManager _dm;
    
    DownloadThread(DownloadManager dm) {
        super();
        _dm = dm;
    }
    
    @Override
    public void run() {
        // Status must be refreshed before the queue is processed.
        _dm.refresh();//更新状态
        
        _dm.processQueue();//开始下载
    }
    
}
