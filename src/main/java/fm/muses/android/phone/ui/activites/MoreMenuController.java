/*
 * Builds the "More" side menu lazily: the constructor only stores the host activity, and
 * createView inflates the layout, wires a ListView to a MenuItemAdapter over five rows and keeps
 * the list so refresh can redraw it. Row clicks are routed to the matching MenuItem, whose
 * listener tracks the event and opens share, update check, feedback, help or the experience
 * screen.
 */
package fm.muses.android.phone.ui.activites;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import fm.muses.android.phone.R;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuController implements AdapterView.OnItemClickListener {
	/**
	 * Read by the row listeners to start activities and load strings.
	 */
	Activity hostActivity;
	/**
	 * Null until createView runs; refresh relies on that check.
	 */
	private ListView listView;
	public MoreMenuController(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}
	
	
	private List buildMenuItems() {
		List items = new ArrayList();
		// Order matters: MenuItemAdapter shows a summary only at position 1, which is the
		// check-update row added next.
		items.add(createShareItem());
		items.add(createCheckUpdateItem());
		items.add(createFeedbackItem());
		items.add(createHelpItem());
		items.add(createExperienceItem());
		return items;
	}
	

	private MenuItem createShareItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.share_app);
		item.setClickListener(new RecommendClickListener(this));
		return item;
	}
	
	private MenuItem createCheckUpdateItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.check_update);
		item.setClickListener(new CheckUpdateClickListener(this));
		return item;
	}
	
	private MenuItem createFeedbackItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.feedback);
		item.setClickListener(new FeedbackClickListener(this));
		return item;
	}

	private MenuItem createHelpItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.help);
		item.setClickListener(new HelpClickListener(this));
		return item;
	}
	
	private MenuItem createExperienceItem() {
		MenuItem item = new MenuItem();
		item.title = hostActivity.getString(R.string.user_experience_plan);
		item.setClickListener(new ExperienceClickListener(this));
		return item;
	}
	
	
	
	public View createView(ViewGroup container) {
		// With a non-null container the layout is attached to it and the container itself is
		// returned as root.
		View root = View.inflate(hostActivity, R.layout.more, container);
	    ListView listView = (ListView)root.findViewById(android.R.id.list);
	    listView.setOnItemClickListener(this);
	    listView.setHeaderDividersEnabled(true);
	    MenuItemAdapter adapter = new MenuItemAdapter(hostActivity,buildMenuItems());
	    listView.setAdapter(adapter);
	    this.listView = listView;
		return root;
	}
	
	/**
	 * Before createView, or with no adapter, this does nothing; afterwards it redraws all rows so
	 * the update summary follows the latest version check.
	 */
	public void refresh() {
		if (this.listView != null) {
			BaseAdapter adapter = (BaseAdapter)this.listView.getAdapter();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
    }
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
			MenuItem item = (MenuItem)parent.getItemAtPosition(position);
			item.performClick();
    }
}
