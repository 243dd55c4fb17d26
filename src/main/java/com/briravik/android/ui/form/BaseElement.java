/*
 * Base for form items that carry no field code or value.
 */
package com.briravik.android.ui.form;

public abstract class BaseElement<VH extends ViewHolder> extends FormItem<VH> {
}
