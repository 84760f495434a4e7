package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.muses.android.phone.R;

/**
 * The bar at the bottom of every screen: a left button, a text and a right button. By default the
 * left button finishes the screen, the text goes home and the right button starts a recognition.
 */
public class BottomBar extends LinearLayout {

	private ImageView leftButton;
	private TextView textView;
	private ImageView rightButton;

	/**
	 * Built in code, the bar sets its own height and sits at the bottom of a frame.
	 */
	public BottomBar(Context context) {
		super(context);
		init(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.bottom_height), Gravity.BOTTOM));
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_bottom_bar, this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.bg_bottom_bar);
		leftButton = (ImageView) findViewById(R.id.bar_left);
		textView = (TextView) findViewById(R.id.bar_text);
		rightButton = (ImageView) findViewById(R.id.bar_right);
		setLeftButtonOnClickListener(new FinishClickListener(this));
		setTextOnClickListener(new HomeClickListener(this));
		setRightButtonOnClickListener(new RecognitionClickListener(this));
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setLeftButtonIcon(int resId) {
		leftButton.setImageResource(resId);
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	/**
	 * A null listener leaves the text without a click action.
	 */
	public void setTextOnClickListener(View.OnClickListener listener) {
		textView.setOnClickListener(listener);
		textView.setClickable(listener != null);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}
