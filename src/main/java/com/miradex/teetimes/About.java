/*
 * Shows the about screen from the about layout and nothing more.
 */
package com.miradex.teetimes;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
