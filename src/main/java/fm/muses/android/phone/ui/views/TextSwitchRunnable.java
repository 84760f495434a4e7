/*
 * Cycles a text view through its strings, showing the next entry each time it runs and posting
 * itself again after refreshDelayMs.
 */
package fm.muses.android.phone.ui.views;

class TextSwitchRunnable  implements Runnable
{

    private int index;

    final TextChangeView textChangeView;

    TextSwitchRunnable(TextChangeView view)
    {
        super();
        textChangeView = view;
        index = 0;
    }

    @Override
    public void run()
    {
        // When running is false or there are no strings, it stops reposting itself.
        if(textChangeView.running && textChangeView.strings != null && textChangeView.strings.length > 0)
        {
            textChangeView.setText(String.format(textChangeView.strings[index]));
            index++;
            // With three strings, index goes 0, 1, 2 and then wraps back to 0.
            if(index >= textChangeView.strings.length)
                index = 0;
            textChangeView.postDelayed(this, textChangeView.refreshDelayMs);
            return;
        }
    }
}
