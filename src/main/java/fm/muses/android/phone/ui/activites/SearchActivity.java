/*
 * Search screen built around a WebView: the search bar feeds keyword tips and searches, tips
 * appear in a list laid over the page, and the page is driven through WebViewControl and a
 * JavaScript interface. onCreate sets up views, the JS bridge and the download and network
 * listeners, then loads a start page or shows the timeout view when offline; onDestroy stops
 * playback and removes those listeners again. Helper classes of the package call back through
 * package-visible fields and final methods.
 */
package fm.muses.android.phone.ui.activites;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import fm.muses.android.phone.R;
import fm.muses.android.phone.download.Downloads;
import fm.muses.android.phone.download.DownloadRegistry;
import fm.muses.android.phone.download.DownloadStatusListener;
import fm.muses.android.phone.download.NetworkListener;
import fm.muses.android.phone.jsinterface.WebJSInterface;
import fm.muses.android.phone.jsinterface.player.Player;
import fm.muses.android.phone.jsinterface.player.PlayerManager;
import fm.muses.android.phone.ui.activites.base.StatisticsActivity;
import fm.muses.android.phone.ui.activites.downloadsearch.SearchHistory;
import fm.muses.android.phone.ui.activites.downloadsearch.SearchTips;
import fm.muses.android.phone.ui.activites.downloadsearch.SearchWebHelper;
import fm.muses.android.phone.ui.views.BottomBar;
import fm.muses.android.phone.ui.views.SearchBar;
import fm.muses.android.phone.ui.views.SearchListener;
import fm.muses.android.phone.util.Logger;
import fm.muses.android.phone.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends StatisticsActivity {

  static final String logTag = SearchActivity.class.getSimpleName();

  /**
   * Wraps the page's WebView; created in initViews, so it is null before onCreate.
   */
  WebViewControl webContainer;
  private SearchHistory history;
  ListView tipsList;
  SearchBar searchBar;
  private BottomBar bottomBar;
  EditText searchInput;

  /**
   * Package-visible and never written by this class itself; keyed by keyword.
   */
  HashMap<String, SearchTips> keywordCache = new HashMap<String, SearchTips>();

  WebJSInterface jsInterface;
  boolean applyingTip = false;

  /**
   * These listener objects exist from construction; initViews wires them to views and onCreate to
   * the registries.
   */
  private SearchListener searchListener = new SearchInputListener(this);

  private AdapterView.OnItemClickListener tipsClickListener =
      new SearchTipItemClickListener(this);

  private NavigationListener navigationListener = new SearchNavigationListener(
      this);

  private JsPromptListener promptListener = new SearchJsPromptHandler(this);

  private DownloadStatusListener downloadStatusListener = new SearchDownloadStatusListener(
      this);

  private NetworkListener networkListener = new SearchNetworkListener(
      this);

  private ArrayAdapter createTipsAdapter(List tips) {
    return new ArrayAdapter(this,
        R.layout.simple_dropdown_item_1line, tips);
  }

  /**
   * The tips request in flight, or null; cancelTipTask clears it.
   */
  private SearchTipTask tipTask;

  // lets other classes of the package show the tips list
  static void deliverTips(SearchActivity activity, SearchTips keywordResult) {
    activity.showTips(keywordResult);
  }

  void showTips(SearchTips keywordResult) { // check content
    // Tips for an outdated keyword are dropped: if the user typed "ab" then "abc", a late result
    // for "ab" no longer matches the input and only a warning is logged.
    if (searchInput.getText().toString().equals(keywordResult.keyword)) {
      ArrayAdapter adapter = createTipsAdapter(keywordResult.tips);
      tipsList.setAdapter(adapter);
      tipsList.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the WebView's layout space while the tips list covers it.
      webContainer.getWebView().setVisibility(View.INVISIBLE);
    } else {
      Logger.warn("TAG",
          "showDropDown,AutoCompleteTextView content changed");
    }
  }

  private void loadUrl(String url) {
    webContainer.loadPage(url);
  }

  final void doSearch(String keyword) {
    Logger.debug(logTag, "doSearch keyword:" + keyword);
    // The keyboard is hidden even offline, in which case nothing else happens.
    hideKeyboard();
    if (isNetworkAvailable()) {
      // An empty keyword is neither stored nor sent, but still closes the tips and reveals the
      // page.
      if (!TextUtils.isEmpty(keyword)) {
        history.addKeyword(keyword);
        SearchWebHelper.sendSearch(webContainer.getWebView(), keyword);
      }
      // Cancelling pending tips stops a late result from reopening the list over the results.
      cancelTipTask();
      tipsList.setVisibility(View.GONE);
      webContainer.getWebView().setVisibility(View.VISIBLE);
    }
  }

  // the previous task is cancelled before a new one starts
  final void startTipTask(String keyword) {
    cancelTipTask();
    tipTask = new SearchTipTask(this);
    tipTask.execute(keyword);
  }




  private boolean isNetworkAvailable() {
    return NetworkUtils.isAnyNetworkConnected(this);
  }

  private void initViews() {
    webContainer = new WebViewControl(this);
    webContainer.setNavigationListener(navigationListener);
    webContainer.setPromptListener(promptListener);
    tipsList = (ListView) findViewById(R.id.search_tips_list);
    searchBar = (SearchBar) findViewById(R.id.search_bar);
    searchBar.setOnSearchListener(searchListener);
    tipsList.setOnItemClickListener(tipsClickListener);
    searchInput = searchBar.getInputText();
    searchInput.addTextChangedListener(new SearchTextWatcher(this));
    bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
    bottomBar.setLeftButtonOnClickListener(new SearchBackClickListener(this));
    bottomBar.setRightButtonOnClickListener(new SearchRecognizeClickListener(this));
  }

  final void stopPlayback() {
    Player p = PlayerManager.getInstance().getPlayer();
    // The pause is reported to the page, with the player's current path, only when something is
    // playing, and before the player stops.
    if (p.isPlaying()) {
      jsInterface.playStatusPause(p.getPath());
      p.stop();
    }
  }


  /**
   * Back is handled in layers: close the tips list first, else step back in the page history and
   * stop playback, else return false so the activity handles back normally.
   */
  final boolean handleBack() {
    boolean result = true;
    WebView webView = webContainer.getWebView();
    if (tipsList.getVisibility() == View.VISIBLE) {
      tipsList.setVisibility(View.GONE);
      webView.setVisibility(View.VISIBLE);
    } else if (webView.canGoBack()) {
      webView.goBack();
      PlayerManager.getInstance().getPlayer().stop();
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Empty keyword with the saved history as tips; since showTips compares against the input, these
   * show only while the input is empty.
   */
  final SearchTips buildKeywordResult() {
    SearchTips keywordResult = new SearchTips();
    keywordResult.keyword = "";
    keywordResult.tips = history.loadKeywords();
    return keywordResult;
  }

  private void cancelTipTask() {
    if (tipTask != null) {
      tipTask.cancel(true);
      tipTask = null;
    }
  }


  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
  }


  final void enterSearchMode() {
    // Search mode locks the screen to portrait and shows the bar; exitSearchMode frees the
    // orientation and hides the bar.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    searchBar.setVisibility(View.VISIBLE);
  }

  final void exitSearchMode() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    searchBar.setVisibility(View.GONE);
  }

  private void registerDownloadListener() {
    Downloads manager = Downloads.getInstance();
    // Added in onCreate and removed in onDestroy with the same listener object, keeping the pair
    // balanced.
    manager.getNotifier().addListener(downloadStatusListener);
  }

  private void unregisterDownloadListener() {
    Downloads manager = Downloads.getInstance();
    manager.getNotifier().removeListener(downloadStatusListener);
  }
  
  final WebView getWebView() {
    return this.webContainer.getWebView();
  }
  
  
  @Override
  public void onTimerTick() {
    // Also the offline path: onCreate calls this directly, so the loading indicator stops and the
    // timeout view shows.
    webContainer.hideLoading();
    findViewById(R.id.web_timeout).setVisibility(View.VISIBLE);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    View searchBarContainer = (View) searchBar.getParent();
    // Landscape removes the bottom padding and hides the bottom bar; portrait restores padding of
    // one bottom-bar height and shows it; any other orientation leaves both unchanged.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      searchBarContainer.setPadding(0, 0, 0, 0);
      bottomBar.setVisibility(View.GONE);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      searchBarContainer.setPadding(0, 0, 0, getResources()
          .getDimensionPixelSize(R.dimen.bottom_height));
      bottomBar.setVisibility(View.VISIBLE);
    }
    Logger.info(logTag, "newConfig.orientation" + newConfig.orientation);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Requested before super.onCreate so the screen starts in portrait.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens.
    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    window.setAttributes(lp);

    setContentView(R.layout.activity_search);
    history = new SearchHistory();
    // initViews needs the content view already set, since it looks views up by id, and history
    // must exist before any search.
    initViews();

    jsInterface = new WebJSInterface();
    jsInterface.setWebViewProvider(new SearchWebViewProvider(this));
    // The provider lets the interface reach this activity's WebView; the proxy is registered under
    // the name "box".
    jsInterface.registerApiProxy("box", new BoxCommandInterface(this));

    registerDownloadListener();
    if (!isNetworkAvailable()) {
      this.onTimerTick();
    } else {
      loadUrl("http://m.songsite.example/chart");
    }
    DownloadRegistry.getInstance().addListener(networkListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Playback stops while jsInterface still exists, since stopPlayback reports the pause through
    // it before it is released below.
    stopPlayback();
    unregisterDownloadListener();
    jsInterface.setWebViewProvider(null);
    jsInterface.release();
    jsInterface = null;
    DownloadRegistry.getInstance().removeListener(networkListener);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed only when handleBack changed something; otherwise the default behavior
    // applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && handleBack()) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

}
