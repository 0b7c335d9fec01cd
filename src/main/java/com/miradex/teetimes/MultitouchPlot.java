/*
 * Lets a finger pan and two fingers zoom an XYPlot's domain. setDomainBoundaries records the outer
 * limits, and each move event keeps the visible range inside them.
 */
package com.miradex.teetimes;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.XYPlot;

/**
 * An XYPlot whose domain drags with one finger and zooms with two, never beyond the domain
 * boundaries the screen set.
 */
public class MultitouchPlot extends XYPlot {
	/**
	 * Touch modes: nothing, panning with one finger, zooming with two.
	 */
	static final int NONE = 0;
	static final int ONE_FINGER_DRAG = 1;
	static final int TWO_FINGERS_DRAG = 2;
	int mode;
	PointF firstFinger;
	float distBetweenFingers;
	private float minX, maxX, minLimit, maxLimit;

	public MultitouchPlot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public synchronized void setDomainBoundaries(Number min, Number max, BoundaryMode mode) {
		// A caller setting boundaries resets both the visible range and the limits; touch handling
		// calls super instead, so it moves only the view.
		minX = minLimit = min.floatValue();
		maxX = maxLimit = max.floatValue();
		super.setDomainBoundaries(min, max, mode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			firstFinger = new PointF(event.getX(), event.getY());
			mode = ONE_FINGER_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			distBetweenFingers = spacing(event);
			// Fingers closer than 5 pixels leave the mode unchanged, so later zooms never start
			// from a near-zero distance.
			if (distBetweenFingers > 5f)
				mode = TWO_FINGERS_DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger stops both gestures; the remaining finger does nothing until a
			// new touch.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float span = maxX - minX;
			if (mode == ONE_FINGER_DRAG && getWidth() > 0) {
				// Pixels become domain units: span 100 over 500 px, finger moving from 300 to 250
				// shifts by +10.
				float shift = (firstFinger.x - event.getX()) * span / getWidth();
				// Clamped so the range stops at the limits, keeping its width.
				shift = Math.max(minLimit - minX, Math.min(maxLimit - maxX, shift));
				minX += shift;
				maxX += shift;
				firstFinger = new PointF(event.getX(), event.getY());
			} else if (mode == TWO_FINGERS_DRAG) {
				float dist = spacing(event);
				// The range scales by the ratio of old to new finger distance: span 100 with
				// fingers going from 200 to 400 px gives 50, so half is 25. Width stays between 1
				// and the full limit range.
				float half = Math.min(maxLimit - minLimit, Math.max(1, span * distBetweenFingers / dist)) / 2;
				// The centre stays put but is pushed inward if the new range would cross a limit.
				float mid = Math.max(minLimit + half, Math.min(maxLimit - half, minX + span / 2));
				minX = mid - half;
				maxX = mid + half;
				distBetweenFingers = dist;
			} else
				break;
			// Super is called so the limits stay as they are.
			super.setDomainBoundaries(minX, maxX, BoundaryMode.FIXED);
			redraw();
			break;
		}
		// Every event is consumed, so the plot keeps receiving the whole gesture.
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
