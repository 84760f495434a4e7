/*
 * Click listener that opens the recognition screen through RecognitionActivity.launch, using the
 * bottom bar's context.
 */
package fm.muses.android.phone.ui.views;

import android.view.View;

import fm.muses.android.phone.ui.views.animation.RecognitionActivity;

class RecognitionClickListener implements View.OnClickListener {

    final BottomBar bar;

    RecognitionClickListener(BottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        RecognitionActivity.launch(bar.getContext());
    }

}
