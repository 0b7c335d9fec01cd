package com.miradex.teetimes;

import android.content.Context;
import android.util.AttributeSet;

import com.androidplot.xy.XYPlot;

public class MultitouchPlot extends XYPlot {

	public MultitouchPlot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
