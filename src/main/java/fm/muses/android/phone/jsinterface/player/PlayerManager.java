/*
 * Holds one process-wide Player, created lazily. init must run before getInstance, which otherwise
 * throws, and later init calls are ignored. The first getPlayer starts PlayerService through
 * OverallService and creates an AndroidPlayer; every later call returns that same instance.
 */
package fm.muses.android.phone.jsinterface.player;

import android.content.Context;

import fm.muses.android.phone.app.OverallService;

public class PlayerManager {

    private static PlayerManager instance;

    private Player player = null;

    private Context context;

    private PlayerManager(Context context) {
        this.context = context;
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("please first call init(AppContext)");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
    }

    public Player getPlayer() {
        if (player == null) {
            context.startService(OverallService.createIntent(context, PlayerService.class));
            player = new AndroidPlayer();
        }
        return player;
    }

}
