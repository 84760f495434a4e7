/*
 * Search field built in code: a weighted frame holding an edit text with a clear button drawn over
 * its right end, followed by a fixed-width search button. Clicks, keys, touches, text changes and
 * focus changes on these parts go to helper listener classes, each constructed with this bar. The
 * bar's fields are package-visible, and setOnSearchListener stores the callback in one of them.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import fm.muses.android.phone.R;
import fm.muses.android.phone.util.DensityUtils;

public class SearchBar extends LinearLayout {

	EditText inputText;
	Button clearButton;
	ImageButton searchButton;
	SearchListener searchListener;
	
	boolean hasText = true;
	boolean textChangeDisabled = false;
	
    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    	setBackgroundResource(R.drawable.bg_search);
    	setGravity(Gravity.CENTER_VERTICAL);
    	requestFocus();
    	
    	FrameLayout inputPanel = new FrameLayout(context);
    	// Weight 1 lets the input panel take all the width the 47 dp search button and its 8 dp
    	// margin leave.
    	inputPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
    	inputPanel.setPadding(DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8), 0);
    	
    	// This local shadows the field until it is stored at the end of init.
    	ImageButton searchButton = new ImageButton(context);
    	LayoutParams params = new LayoutParams(DensityUtils.dpToPx(47), LayoutParams.WRAP_CONTENT);  
    	params.rightMargin = DensityUtils.dpToPx(8);
		searchButton.setLayoutParams(params);
		// clickListener is a field initialiser, which runs after super() returns and before init,
		// so it is already set here.
		searchButton.setOnClickListener(clickListener);
    	searchButton.setBackgroundResource(R.drawable.btn_search);
    	searchButton.setScaleType(ScaleType.CENTER);
    	searchButton.setImageResource(R.drawable.btn_text_search);
    	// Adding order sets the left-to-right order: input panel first, then the search button.
    	this.addView(inputPanel);
    	this.addView(searchButton);
    	
    	Button clearButton = new Button(context);
    	// A 20 by 20 dp button with a 5 dp right margin, pinned to the right and centred
    	// vertically over the input.
    	FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(20), DensityUtils.dpToPx(20)); 
    	clearParams.rightMargin = DensityUtils.dpToPx(5); 
    	clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    	clearButton.setLayoutParams(clearParams);
    	clearButton.setBackgroundResource(R.drawable.btn_clear);
    	clearButton.setOnClickListener(new SearchClearClickListener(this));
    	// The clear button starts hidden and is shown through setClearButtonVisibility.
    	clearButton.setVisibility(View.GONE);
    	
    	inputText = createInputText(context);
    	inputPanel.addView(inputText);
    	// Added after the edit text, so the frame draws the clear button on top of it.
    	inputPanel.addView(clearButton);
    	
    	this.clearButton = clearButton;
    	this.searchButton = searchButton;
    	
    	// Attached only after both buttons are stored in fields.
    	inputText.addTextChangedListener(new SearchTextWatcher(this));
    	inputText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
    }
    
    private EditText createInputText(Context context) {
		EditText edit = new EditText(context);
		edit.setBackgroundResource(R.drawable.bg_inputbox);
		// FILL_PARENT makes the edit text span the whole panel, underneath the clear button.
		FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		clearParams.gravity = Gravity.CENTER_VERTICAL;
		edit.setLayoutParams(clearParams);
		edit.setGravity(Gravity.CENTER_VERTICAL);
		edit.setSingleLine();
		// The 30 dp right padding keeps typed text clear of the clear button, which covers 20 dp
		// plus its 5 dp margin.
		edit.setPadding(edit.getPaddingLeft(), 0, DensityUtils.dpToPx(30), 0);
		// This runs before init attaches the text watcher, so it triggers no watcher callback.
		edit.setText("");
		edit.setHint(context.getText(R.string.search_text_hint));
		edit.setTextSize(16.0f);
		edit.setHintTextColor(this.getResources().getColor(R.color.search_hint_text));
		edit.setTextColor(this.getResources().getColor(R.color.search_text));
		// Shows a search action on the soft keyboard instead of a newline or done key.
		edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edit.setOnKeyListener(keyListener);
		edit.setOnTouchListener(touchListener);
		return edit;
	}
    
	/**
	 * These initialisers run after the LinearLayout constructor and before init, so the listeners
	 * exist when init and createInputText attach them.
	 */
	private OnClickListener clickListener = new SearchClickListener(this);
	private OnKeyListener keyListener = new SearchKeyListener(this);
	private OnTouchListener touchListener = new SearchTouchListener(this);
	
	
	public EditText getInputText() {
		return inputText;
	}

	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setClearButtonVisibility(int visibility) {
		clearButton.setVisibility(visibility);
	}

	public void setDisableTextChange(boolean b) {
		textChangeDisabled = b;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}
	
}
