/*
 * Builds the home screen's main menu: the constructor finds the host activity's list, sets itself
 * as the item click handler and fills it with three MenuItem rows. A row click is routed back to
 * the MenuItem at that position, whose listener opens history, downloads or online search through
 * hostActivity.
 */
package fm.muses.android.phone.ui.activites;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.muses.android.phone.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuController implements AdapterView.OnItemClickListener {

	/**
	 * Package-visible so the row click listeners can start activities from it.
	 */
	Activity hostActivity;
	private ListView listView;

	public MainMenuController(Activity hostActivity) {
		this.hostActivity = hostActivity;	
		// The host's content view must already contain R.id.list when this controller is built, or
		// the calls below fail.
		ListView listView = (ListView)hostActivity.findViewById(R.id.list);
	    listView.setHeaderDividersEnabled(true);
	    listView.setOnItemClickListener(this);
	    MainMenuAdapter adapter = new MainMenuAdapter(hostActivity, buildMenuItems());
	    listView.setAdapter(adapter);
	    this.listView = listView;
	}

	private List buildMenuItems() {
		// The order here fixes row positions: history at 0, downloads at 1, online at 2.
		List items = new ArrayList();
		items.add(createMyFoundItem());
		items.add(createMyDownloadedItem());
		items.add(createOnlineItem());
		return items;
	}

	private MenuItem createMyFoundItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.my_found_music);
		item.setClickListener(new  HistoryClickListener(this));
		return item;
	}
	

	private MenuItem createMyDownloadedItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.my_downloaded_music);
		item.setClickListener(new DownloadsClickListener(this));
		return item;
	}
	
	

	private MenuItem createOnlineItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.online_music);
		item.setClickListener(new OnlineMusicClickListener(this));
		return item;
	}



	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
			// getItemAtPosition goes through the adapter, so the cast holds because every row
			// built here is a MenuItem.
			MenuItem item = (MenuItem)parent.getItemAtPosition(position);
			item.performClick();
    }
}
