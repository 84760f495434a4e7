/*
 * Holder for one suggestion reply: the keyword it answers and its suggestion strings.
 */
package fm.muses.android.phone.ui.activites.downloadsearch;

import java.util.List;

public class SearchTips {
    public String keyword;
    public List tips;
}
