/*
 * Row holding a rotating progress image and a text label, switched between a spinning recognizing
 * state and a still idle state. Both states make the row visible.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

public class KeyRecognitionView extends LinearLayout{
	
	private RotateProgressBar progressBar;
	private TextView keyText;
	
	public KeyRecognitionView(Context context) {
		super(context);
		init(context);
	}
	
	public KeyRecognitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// The lookups below expect this layout to provide the progressbar and onekey ids.
		inflate(context, R.layout.view_key_recognition, this);
		setGravity(Gravity.CENTER_VERTICAL);
		progressBar = (RotateProgressBar) findViewById(R.id.progressbar);
		keyText = (TextView) findViewById(R.id.onekey);
	}
	
	public void showRecognizing(){
		// The indeterminate image is set before starting, so the spin runs on that image and not
		// on the idle icon.
		progressBar.setImageResource(R.drawable.progressbar_indeterminate1);
		progressBar.setIsStarted(true);
		setVisibility(LinearLayout.VISIBLE);
	}
	
	public void showKeyIdle(){
		// Resetting the angle before stopping makes the idle icon draw upright rather than at the
		// last spin angle.
		progressBar.setDegrees(0);
		progressBar.setIsStarted(false);
		progressBar.setImageResource(R.drawable.ic_onekey);
		setVisibility(LinearLayout.VISIBLE);
	}
	
	public void setText(CharSequence text){
		keyText.setText(text);
	}
}
