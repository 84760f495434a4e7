/*
 * Worker thread that refreshes the manager's state and then processes its download queue, in that
 * order.
 */
package fm.muses.android.phone.download;

/**
 * 后台下载服务的线程
 * */
class DownloadThread extends Thread{   
	final DownloadManager manager;
    
    DownloadThread(DownloadManager dm) {
        super();
        manager = dm;
    }
    
    @Override
    public void run() {
        manager.refresh();//更新状态
        
        manager.processQueue();//开始下载
    }
    
}
