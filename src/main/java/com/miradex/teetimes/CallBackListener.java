package com.miradex.teetimes;

/**
 * Single callback carrying a date string and two more strings, all delivered together in one call.
 */
public interface CallBackListener {
    public void callBack(String dateS, String mAct, String mReq);
}
