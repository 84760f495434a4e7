/*
 * Keeps download settings (network type, retry count and prompt mode) in a private
 * SharedPreferences file behind a process-wide singleton. init must run once with a Context before
 * getInstance is used. Writes go through commit, and a network-type change also makes
 * DownloadRegistry reload.
 */
package fm.muses.android.phone.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载配置类
 * */
public class DownloadConfig {

    /**
     * Set only by init and null until then, so getInstance throws if init has not run.
     */
    private static DownloadConfig instance = null;
    
    private SharedPreferences prefs;

    private Context context;

    private DownloadConfig(Context ctx) {
        context = ctx;
        prefs = context.getSharedPreferences("download_config",
                Context.MODE_PRIVATE);
    }

    /**
     * init must be called first; otherwise this throws.
     */
    public static DownloadConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("please first call init(c)");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new DownloadConfig(context);
        }
    }
    
    /**保存网络类型。*/
    public void setNetWorkType(int type) {
        // Only 0 and 1 are stored; any other value, such as 2, is ignored and triggers no reload.
        if(type == 0 || type == 1){
            prefs.edit().putInt("net_work_type", type).commit();
            DownloadRegistry.getInstance().reload();
        }
       
    }
    
    /**重置配置*/
    public void resetConfig(){
        // This writes 0, whereas an unset key reads back as 1.
        saveNetWorkType(0);
        setRetryNum(5);
    }
    

    /**保存网络类型。*/
    public void saveNetWorkType(int type) {
        if(type == 0 || type == 1){
            prefs.edit().putInt("net_work_type", type).commit();
            DownloadRegistry.getInstance().reload();
        }
       
    }
    
    /**读取网络类型。*/
    public int getNetWorkType() {
        return prefs.getInt("net_work_type", 1);
    }
    
    
    
    /**设置重试次数*/
    public void setRetryNum(int num){
        // Accepts 1 to 5 inclusive; 0 or 6 is dropped silently and the previous value stays.
        if(num>0 && num<=5){
            prefs.edit().putInt("retry_num", num).commit();
        }
    }
    /**获取重试次数*/
    public int getRetryNum(){
        return prefs.getInt("retry_num", 5);
    }
    
    
    /**获取提示模式*/
    public int getPromptModes(){
        return prefs.getInt("prompt_modes", 4);
    }
    
   
}
