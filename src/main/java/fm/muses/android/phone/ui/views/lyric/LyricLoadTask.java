/*
 * Parses lyric data on a background thread and applies the result to the owning LyricView on the
 * UI thread. onPreExecute tells the view's parse listener that parsing has started. doInBackground
 * parses either a file path or raw text. onPostExecute then either installs the text and shows the
 * view or resets it, and finally reports success or failure.
 */
package fm.muses.android.phone.ui.views.lyric;

import android.os.AsyncTask;
import android.view.View;

class LyricLoadTask extends AsyncTask {
    final LyricView view;
    private boolean fromPath;
    private String source;

    public LyricLoadTask(LyricView lyricView, boolean isFilePath, String path) {
        this.view = lyricView;
        this.fromPath = isFilePath;
        this.source = path;
    }

    protected LyricParser parseLyric(Void... unused) {
        LyricParser lyric = null;
        if (this.fromPath) {
            lyric = LyricParser.parseFile(this.source);
        } else {
            lyric = LyricParser.parse(this.source);
        }
        return lyric;
    }

    protected void applyResult(LyricParser result) {
        // A null parser comes from empty input, a missing file or text without any timed lines; in
        // each case the view is reset and the listener receives false.
        boolean lyricIsValid = result != null;

        this.view.lyric = result;

        if (lyricIsValid) {
            this.view.lyricText = this.view.lyric.getText();
            this.view.textView.setText(this.view.lyricText);
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.reset();
        }
        if (this.view.parseListener != null) {
            this.view.parseListener.onParseFinished(lyricIsValid);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // With the raw AsyncTask type the parameters arrive as Object[]; the cast holds because
        // loadLyric executes the task with a Void[].
        return parseLyric((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((LyricParser) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.view.parseListener != null) {
            this.view.parseListener.onParseStart();
        }
    }
}
