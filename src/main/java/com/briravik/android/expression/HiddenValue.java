package com.briravik.android.expression;

/**
 * Description: 系统中的用来表达不输出值字段的隐藏值
 */
public class HiddenValue {
}
