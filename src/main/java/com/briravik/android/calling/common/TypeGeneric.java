/*
 * Declares an empty public class with no fields or methods.
 */
package com.briravik.android.calling.common;

public class TypeGeneric {
}
