package com.example.addPay;

/**
 * Listener for changes to the selected item of a WheelViewYearMD.
 */
public interface OnWheelChangedListenerYeayMD {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelViewYearMD wheel, int oldValue, int newValue);
}
