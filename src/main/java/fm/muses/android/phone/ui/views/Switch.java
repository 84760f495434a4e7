package fm.muses.android.phone.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import app.text.caps.AllCapsTransformation;
import app.text.caps.AllCapsTransformationControl;
import fm.muses.android.phone.R;
import fm.muses.android.phone.util.DensityUtils;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected
 * option, or simply tap to toggle as if it were a checkbox. The {@link #setText
 * text} property controls the text displayed in the label for the switch, and
 * the {@link #setTextOff off} and {@link #setTextOn on} text controls the text
 * on the thumb. The setSwitchTypeface() method controls the typeface of the
 * thumb text.
 */
public class Switch extends CompoundButton {
	
	private final static String TAG = Switch.class.getSimpleName();
	private final static int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	
    private AllCapsTransformationControl transformation;
    
    /**
     * One of the TOUCH_MODE_* values. It goes from IDLE to DOWN on a press inside the thumb, from
     * DOWN to DRAGGING past touchSlop, and back to IDLE on up or cancel.
     */
    private int touchMode;
    private float touchDownX;
    private float touchDownY;
    private int touchSlop;
    /**
     * Pixel offset of the thumb within the track, from 0 (off) to getThumbScrollRange() (on).
     */
    private float thumbPosition;
    /**
     * Every touch event goes into this tracker; stopDrag reads its velocity to detect a fling.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;

    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private int thumbTextPadding;
    private int switchMinWidth;
    private int switchPadding;
    private CharSequence textOn;
    private CharSequence textOff;

    private final Rect paddingRect = new Rect();
    
    /**
     * thumbWidth, switchWidth and switchHeight are set in onMeasure; the switch edges below are
     * set in onLayout. onDraw and the hit test depend on both.
     */
    private int thumbWidth;
    private int switchWidth;
    private int switchHeight;
    
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    
    private ColorStateList textColors;
    private Layout onTextLayout;
    private Layout offTextLayout;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        Resources res = getResources();
        textPaint.density = res.getDisplayMetrics().density;
        
        thumbDrawable = res.getDrawable(R.drawable.switch_thumb);
        trackDrawable = res.getDrawable(R.drawable.switch_track);
        textOn = "On";
        textOff = "Off";
        switchMinWidth = DensityUtils.dpToPx(64);
        thumbTextPadding = DensityUtils.dpToPx(8);
        switchPadding = DensityUtils.dpToPx(10);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Installs the all-caps transformation before the first onMeasure, where makeLayout builds
        // the on/off text layouts.
        initialize(context, 0);

        // Refresh display with current params
        refreshDrawableState();
        // Syncs thumbPosition with the current state; onLayout sets it again once the sizes are
        // known.
        setChecked(isChecked());
    }
    
    /**
     * The layout width is the text's desired width rounded up, so the label stays on one line; for
     * example, 31.2px becomes 32.
     */
    private Layout makeLayout(CharSequence text) {
        CharSequence transformedText = text;
        if (transformation != null) {
            transformedText = transformation.getTransformation(text, this);
        }
        return new StaticLayout(transformedText, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(transformedText, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
    }
    
    private void logAction(int action) {
    	String tag = "";
    	switch (action) {
		case MotionEvent.ACTION_DOWN:
			tag = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			tag = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_UP:
			tag = "ACTION_UP";
			break;
		case MotionEvent.ACTION_CANCEL:
			tag = "ACTION_CANCEL";
			break;
		}
    	Log.v(TAG, "action : " + tag);
    }
    
    /**
     * Sends a copy of the event as ACTION_CANCEL to CompoundButton so it drops its pressed state
     * without running its own click toggle. The copy is recycled and the original is left as it
     * was.
     */
    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
    
    private void commitChecked(boolean newState) {
        setChecked(newState);
    }
    
    /**
     * Hit box: the full switch height widened by touchSlop above and below, starting touchSlop
     * left of the thumb. The strict comparisons leave the edges out.
     */
    private boolean isPointInThumb(float x, float y) {
        thumbDrawable.getPadding(paddingRect);
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }
    
    private void logTouchMode(int touchMode) {
    	String tag = "";
    	switch (touchMode) {
		case TOUCH_MODE_DRAGGING:
			tag = "TOUCH_MODE_DRAGGING";
			break;
		case TOUCH_MODE_DOWN:
			tag = "TOUCH_MODE_DOWN";
			break;
		case TOUCH_MODE_IDLE:
			tag = "TOUCH_MODE_IDLE";
			break;
		}	
		Log.v(TAG, "touch mode : " + tag);
    }
    
    /**
     * Commits a new state only for ACTION_UP while the switch is enabled. Otherwise
     * commitChecked(isChecked()) snaps the thumb back to the end that matches the current state.
     */
    private void stopDrag(MotionEvent ev) {
        touchMode = TOUCH_MODE_IDLE;

        // Commit the change if the event is up and not canceled and the switch
        // has not been disabled during the drag
        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
        Log.d(TAG, "[stopDrag] commitChange = " + commitChange);
        
        cancelTouch(ev);

        if (commitChange) {
            boolean newState;
            // Passing 1000 gives pixels per second, the same unit as minFlingVelocity. A fling to
            // the right turns the switch on, one to the left turns it off.
            velocityTracker.computeCurrentVelocity(1000);
            float xvel = velocityTracker.getXVelocity();
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                // Without a fling, the thumb's position decides the new state.
                newState = getTargetCheckedState();
            }
            commitChecked(newState);
        } else {
        	commitChecked(isChecked());
        }
    }
    
    /**
     * Uses integer division: with a range of 61, any position of 30 or more counts as on.
     */
    private boolean getTargetCheckedState() {
        return thumbPosition >= getThumbScrollRange() / 2;
    }
    
    /**
     * The range is the track width minus the thumb width minus the track's left and right padding;
     * it is 0 when there is no track.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }
    
    public void initialize(Context context, int resid) {
    	this.transformation = new AllCapsTransformation(getContext());
        this.transformation.setLengthChangesEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right so the label never runs under it, plus
        // switchPadding only when there is label text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    /**
     * Returns the minimum width of the switch in pixels. A value of zero means
     * there is no minimum width.
     * 
     * @return Minimum width of the switch
     *
     * @see #setSwitchMinWidth(int)
     * 
     */
    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    /**
     * Returns the padding between the switch and label text in pixels.
     * 
     * @return Padding between the switch and label
     * 
     * @see #setSwitchPadding(int)
     * 
     */
    public int getSwitchPadding() {
        return switchPadding;
    }

    /**
     * Returns the text displayed when the button is in the unchecked state.
     * 
     * @return One of {@code textOff}, String or {@code null}
     * @see #setTextOff(CharSequence)
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Returns the text displayed when the button is in the checked state.
     * 
     * @return One of {@code textOn}, String or {@code null}
     * @see #setTextOn(CharSequence)
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Returns the drawable used for the switch "thumb" - the piece that the
     * user can physically touch and drag along the track.
     * 
     * @return Drawable used for the thumb
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    /**
     * Returns the amount of padding of the thumb text in pixels.
     * 
     * @return amount of padding of the thumb text
     *         
     * @see #setThumbTextPadding(int)
     * 
     */
    public int getThumbTextPadding() {
        return thumbTextPadding;
    }

    /**
     * Returns the drawable used for the track that the switch thumb slides
     * within.
     * 
     * @return Drawable used for the track
     */
    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The +1 leaves room for state_checked, which is merged in below.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(paddingRect);
        final int switchInnerLeft = switchLeft + paddingRect.left;
        final int switchInnerTop = switchTop + paddingRect.top;
        final int switchInnerRight = switchRight - paddingRect.right;
        final int switchInnerBottom = switchBottom - paddingRect.bottom;
        // Clips to the track's inner width but its full height, so the thumb never covers the
        // track's side padding.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(paddingRect);
        // Rounds thumbPosition to the nearest whole pixel.
        final int thumbPos = (int) (thumbPosition + 0.5f);
        final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom - 1);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label follows the thumb's position, not isChecked, so during a drag it flips at half
        // the range.
        final Layout switchText = getTargetCheckedState() ? onTextLayout : offTextLayout;
        // Centres the label on the thumb horizontally and on the track's inner area vertically.
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);

        canvas.restore();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout snaps the thumb to the end that matches the checked state.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        int switchRight, switchTop, switchBottom, switchLeft;
        // The switch is right-aligned inside the view's padding.
        switchRight = getWidth() - getPaddingRight();
        switchLeft = switchRight - switchWidth;

        final int gravity = getGravity();
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        // Any vertical gravity not listed is treated as TOP.
        default:
        case Gravity.TOP:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.CENTER_VERTICAL:
            // Example: paddingTop 4, height 48, paddingBottom 4 and switchHeight 30 give (4+44)/2
            // - 15 = 9.
            switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.BOTTOM:
            switchBottom = getHeight() - getPaddingBottom();
            switchTop = switchBottom - switchHeight;
            break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (onTextLayout == null) {
        	onTextLayout = makeLayout(textOn);
        }
        if (offTextLayout == null) {
        	offTextLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);
        // The track has to fit both labels, each with thumbTextPadding on both sides, plus the
        // track's own padding. Example: text 30, padding 8 gives 60+32 = 92 plus the padding, or
        // switchMinWidth if that is larger.
        final int maxTextWidth = Math.max(onTextLayout.getWidth(),offTextLayout.getWidth());
        final int switchWidth = Math.max(switchMinWidth,
                maxTextWidth * 2 + thumbTextPadding * 4 + paddingRect.left + paddingRect.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        // The thumb fits the longer label with padding on both sides.
        thumbWidth = maxTextWidth + thumbTextPadding * 2;

        int measuredWidth = switchWidth;
        int measuredHeight = switchHeight;

        switch (widthMode) {
        case MeasureSpec.AT_MOST:
        	measuredWidth = Math.min(widthSize, measuredWidth);
            break;

        case MeasureSpec.EXACTLY:
            break;

        case MeasureSpec.UNSPECIFIED:
            break;
        }

        switch (heightMode) {
        case MeasureSpec.AT_MOST:
        	measuredHeight = Math.min(heightSize, measuredHeight);
            break;

        case MeasureSpec.EXACTLY:
            break;

        case MeasureSpec.UNSPECIFIED:
            break;
        }
        
        // Stored before super.onMeasure, because TextView measures through
        // getCompoundPaddingRight, which reads switchWidth.
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Makes sure the view is at least as tall as the track.
        if (getMeasuredHeight() < switchHeight) {
        	setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        
        logAction(action);
        logTouchMode(touchMode);

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            final float x = ev.getX();
            final float y = ev.getY();

            // A press while disabled or outside the thumb leaves touchMode IDLE, so the later up
            // counts as a tap.
            if (isEnabled() && isPointInThumb(x, y)) {
                touchMode = TOUCH_MODE_DOWN;
                touchDownX = x;
                touchDownY = y;
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            switch (touchMode) {

            case TOUCH_MODE_IDLE:
                break;

            case TOUCH_MODE_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                // Start dragging once the finger has moved beyond the touch slop
                if (Math.abs(x - touchDownX) > touchSlop
                        || Math.abs(y - touchDownY) > touchSlop) {
                    touchMode = TOUCH_MODE_DRAGGING;
                    
                    // Stops scrolling parents from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Moving the reference point to where the slop was crossed stops the thumb
                    // from jumping.
                    touchDownX = x;
                    touchDownY = y;
                    return true;
                }
                break;
            }

            case TOUCH_MODE_DRAGGING: {
                final float x = ev.getX();
                final float dx = x - touchDownX;
                final float scrollRange = getThumbScrollRange();
                // Clamps the thumb to [0, range]. touchDownX moves only when the thumb moves, so
                // while the thumb is pinned at an end, the finger has to come back past the
                // reference point before the thumb moves again.
                float newPos = Math.max(0, Math.min(thumbPosition + dx, scrollRange));
                if (newPos != thumbPosition) {
                    thumbPosition = newPos;
                    touchDownX = x;
                    invalidate();
                }
                return true;
            }
            }

            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (touchMode == TOUCH_MODE_DRAGGING) {
                stopDrag(ev);
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // An up without a drag toggles the state, as a tap. CompoundButton gets a cancel
                // instead of the up, as in stopDrag, so its own click does not toggle it back.
                commitChecked(!isChecked());
                cancelTouch(ev);
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                return true;
            }
            touchMode = TOUCH_MODE_IDLE;
            velocityTracker.clear();
            break;
        }
        
        default:
			break;
        }
        
        // CompoundButton still sees the event for its pressed state; its result is only logged.
        boolean handle = super.onTouchEvent(ev);
        Log.d(TAG, "handle = " + handle);
        return true;
    }
    
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The thumb snaps to the matching end; this runs for every state change, including ones
        // made in code.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }

    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    public void setSwitchTypeface(Typeface tf) {
        // Compares by reference; the layout is redone because text widths depend on the typeface.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offTextLayout = null;
        requestLayout();
    }

    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onTextLayout = null;
        requestLayout();
    }

    public void setThumbDrawable(Drawable thumb) {
        this.thumbDrawable = thumb;
        requestLayout();
    }

    /**
     * Sets the thumb to a resource identified by a resource ID
     *
     * @param resId
     *            the identifier of the resource
     *
     * @see #setThumbDrawable(Drawable)
     * @see #getThumbDrawable()
     * 
     */
    public void setThumbResource(int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * Sets the text padding on the thumb in pixels.
     * 
     * @see #getThumbTextPadding()
     * 
     */
    public void setThumbTextPadding(int pixels) {
        this.thumbTextPadding = pixels;
        requestLayout();
    }

    public void setTrackDrawable(Drawable track) {
        this.trackDrawable = track;
        requestLayout();
    }

    /**
     * Sets the track to a resource identified by a resource ID
     *
     * @param resId
     *            the identifier of the resource
     *
     * @see #setTrackDrawable(Drawable)
     * @see #getTrackDrawable()
     * 
     */
    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets thumb and track drawables that are not the background invalidate this view and
        // animate.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
    
}
