package com.example.addPay;

/**
 * 数字滚轮适配器
 */
public class StringWheelAdapter {

    /** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    // 最大值与最小值
    private String minValue;
    /**
     * The constructor ignores its arguments, so both fields stay null.
     */
    private String maxValue;
    
    /**
     * 构建数字滚轮适配器
     * @param defaultMinValue 最小值 
     * @param defaultMaxValue 最大值
     */
    public StringWheelAdapter(String defaultMinValue, String defaultMaxValue) {
    }

}
