package com.example.addPay;

/**
 * Listener for the start and end of scrolling on a WheelViewYearMD.
 */
public interface OnWheelScrollListenerYearMD {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelViewYearMD wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelViewYearMD wheel);
}
