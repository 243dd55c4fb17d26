/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.briravik.android.calling;

public class DataBindingTriggerClass {}
