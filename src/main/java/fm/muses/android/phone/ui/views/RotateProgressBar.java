/*
 * Image view that, while started, draws its image rotated about its centre and schedules its own
 * redraws to animate the spin.
 */
package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateProgressBar extends ImageView {

	public RotateProgressBar(Context context) {
		super(context);
	}
	
	public RotateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float degrees = 0.0f;
	/**
	 * Starts true, so the image spins from its first draw until setIsStarted(false) or
	 * stopProgress clears it.
	 */
	private boolean started = true; 
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!started){
			super.onDraw(canvas);
		}else{
			canvas.save();
			canvas.rotate(degrees, getWidth()*0.5f, getHeight()*0.5f);
			super.onDraw(canvas);
			canvas.restore();
			// Each frame adds 45 degrees and redraws after 100 ms, so one full turn takes eight
			// frames, about 0.8 seconds; without a drawable no redraw is scheduled and the loop
			// ends.
			if(getDrawable() != null){
				degrees += 45.0f;
				// Wraps the angle, for example 315 + 45 = 360 becomes 0.
				if(degrees >= 360.0f){
					degrees = 0.0f;
				}
				postInvalidateDelayed(100);
			}
		}
	}
	
	public void setDegrees(float degrees){
		this.degrees = degrees;
	}
	
	public void setIsStarted(boolean started){
		this.started = started;
	}

	public void setProgress(int progress) {
	}

	public void startProgress() {
		setIsStarted(true);
		setVisibility(VISIBLE);
		invalidate();
	}

	public void stopProgress() {
		// With started cleared, the next draw schedules no redraw, ending the loop.
		setIsStarted(false);
		setVisibility(INVISIBLE);
	}
}
