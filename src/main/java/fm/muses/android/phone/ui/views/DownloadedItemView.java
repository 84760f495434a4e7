/*
 * Row view that inflates its layout into itself and fills the title and file size text views it
 * finds there through two setters.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

public class DownloadedItemView extends RelativeLayout {

	private TextView titleView;
	private TextView sizeView;
	
	public DownloadedItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// With this layout as root, the inflated children are attached here and the returned view
		// is this layout, so the lookups below search those children.
		View view = inflate(context,R.layout.view_downloaded_item, this);
		titleView = (TextView) view.findViewById(R.id.title);
		sizeView = (TextView) view.findViewById(R.id.file_size);
	}

	public void setSizeText(CharSequence size){
		sizeView.setText(size);
	}
	
	public void setTitle(CharSequence text){
		titleView.setText(text);
	}
	
}
