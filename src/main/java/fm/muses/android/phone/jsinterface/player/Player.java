package fm.muses.android.phone.jsinterface.player;

/**
 * seekTo takes milliseconds, and AndroidPlayer reports position and duration in the same unit.
 */
public interface Player {

    // If path is invalid, return false;
    public boolean setPath(String path);

    public int getBufferPercent();

    public String getPath();

    public int getCurrentPosition();

    public int getDuration();

    public boolean isPlaying();

    public void pause();

    // Returns false if no valid path is set
    public boolean play();

    public void release();

    public void seekTo(int msec);

    public void stop();

    public void setListener(PlayerListener listener);

}
