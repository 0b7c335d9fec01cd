package com.miradex.teetimes;

import android.app.Activity;

public class TeeTimesP_6GotoWebView extends Activity {
}
