/*
 * Entry points for sharing the app or a song. Song sharing runs FetchShareTextTask, and
 * formatShareText fills the [artist_name], [song_name], [album_name] and [field:default] tokens
 * from the Music, then appends SystemUtils.buildShareUrl. App and template texts come from
 * share_app or share_music entries in AppConfig's default share text, with fixed fallbacks.
 * refreshShareTextIfStale refetches that setting once it is more than a day old.
 */
package fm.muses.android.phone.share;

import android.content.Context;
import android.text.TextUtils;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.app.SystemUtils;
import fm.muses.android.phone.model.Music;

public class ShareHelper {
    /**
     * True from a share task's onPreExecute until it shares or times out; while it is set,
     * shareMusic drops new requests.
     */
    static boolean sharing = false;

    public static String buildAppShareText() {
        String defaultShareText = AppConfig.getInstance().getDefaultShareText();
        ShareTextPicker picker = new ShareTextPicker();
        String text = picker.pickAppShare(defaultShareText);
        if (TextUtils.isEmpty(text)) {
            text = "之前听了首很有feel的歌，一直都不知道歌名。今天又碰巧听到了，音乐猎手一听就帮我识别出来了，好开心啊！不信，你也去试试！";
        }
        // A fixed link is appended to whichever text was chosen, with no separator.
        text = text + "http://www.listen.example";
        return text;
    }

    public static void shareMusic(Music music, Context context) {
        // A null song, a null context, or a share already running makes this a no-op.
        if (music != null && context != null && sharing == false) {
            new FetchShareTextTask(music, context).execute();
        }
    }

    public static String getMusicShareTemplate() {
        String defaultShareText = AppConfig.getInstance().getDefaultShareText();
        ShareTextPicker picker = new ShareTextPicker();
        String text = picker.pickMusicShare(defaultShareText);
        return TextUtils.isEmpty(text)
                ? "@[artist_name]在《#[album_name]#》中的#[song_name]#真心不错，之前听过好几次，一直不知道歌名，今天用#音乐猎手#一听就知道歌名了，好开心~你也快去听听吧!(分享自@音乐猎手)"
                : text;
    }

    // Replaces tokens of the form [field:default] with the music's value, or the default.
    private static String replaceTokens(String result, Music music) {
        // Each pass handles the first bracketed token. Example: in "Listen [url:none]" the field
        // is url and the default is none, so the token becomes getShareUrl(), or none when that is
        // null. Only lyrics, download_url and url are looked up; any other field gets its default.
        while (result.contains("[") && result.contains("]")) {
            int indexStart = result.indexOf('[', 0);
            int indexEnd = result.indexOf(']', 0);
            int indexSeparator = result.indexOf(':', indexStart);
            if (indexStart+1 < result.length() && indexSeparator+1 < result.length() && indexEnd-1 < result.length()) {
                String field = result.substring(indexStart+1, indexSeparator);
                String value = result.substring(indexSeparator+1, indexEnd);
                String replacement = value;

                if (field.equals("lyrics")) {
                    replacement = music.getLyrics();
                } else if (field.equalsIgnoreCase("download_url")) {
                    replacement = music.getDownloadUrl();
                } else if (field.equalsIgnoreCase("url")) {
                    replacement = music.getShareUrl();
                }
                if (replacement == null) {
                    // A song without the value keeps the token's default.
                    replacement = value;
                }
                // replace swaps every identical token at once, so a repeated token needs only one
                // pass.
                result = result.replace("[" + field + ":" + value + "]", replacement);
            } else {
                // No [field:default] token can follow, so the rest of the text stays as it is.
                break;
            }
        }

        return result;
    }

    static String formatShareText(String result, Music music) {
        // Plain placeholders are filled first, with a null field becoming an empty string, so no
        // brackets from them remain when replaceTokens runs.
        result = result.replace("[artist_name]", music.getArtistName() != null ? music.getArtistName() : "");
        result = result.replace("[song_name]", music.getTitle() != null ? music.getTitle() : "");
        result = result.replace("[album_name]", music.getAlbumName() != null ? music.getAlbumName() : "");

        // An exception from a malformed token, such as a ']' before the '[' or no colon after it,
        // is swallowed, and the text from the three replacements above is kept.
        try {
            result = replaceTokens(result, music);
        } catch (Exception ex){}

        return (result + SystemUtils.buildShareUrl(music));
    }

    public static void refreshShareTextIfStale() {
        long lastUpdateTime = AppConfig.getInstance().getUpdateShareTextTime();
        // Compares against AppConfig's stored update time: anything older than one day (86,400,000
        // ms) starts a RefreshShareTextThread, and otherwise nothing happens.
        boolean stale = System.currentTimeMillis() - lastUpdateTime > 24 * 60 * 60 * 1000;
        if(stale)
        {
            new RefreshShareTextThread().start();
        }
    }

}
