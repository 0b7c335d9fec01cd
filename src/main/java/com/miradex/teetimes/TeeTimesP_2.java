package com.miradex.teetimes;

import android.app.Activity;

public class TeeTimesP_2 extends Activity {
}
