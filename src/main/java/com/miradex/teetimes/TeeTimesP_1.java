package com.miradex.teetimes;

import android.app.Activity;

public class TeeTimesP_1 extends Activity {
}
