/*
 * Callbacks through which a Recognizer reports each interim query result and then the finish.
 */
package fm.muses.android.core;

import fm.muses.android.phone.auth.response.RecognizeResult;

public interface QueryResultListener {
    void onQueryFinish(final Recognizer recognizer, final RecognizeResult queryResult);

    void onQueryResultChange(final Recognizer recognizer, final RecognizeResult queryResult);
}
