package com.miradex.teetimes;

/**
 * Single callback carrying a request's result text and two more strings, all delivered together in one call.
 */
public interface CallBackListener {
    public void callBack(String result, String mAct, String mReq);
}
