package com.miradex.teetimes;

import android.app.Activity;

public class HTMLViewActivity1 extends Activity {
}
