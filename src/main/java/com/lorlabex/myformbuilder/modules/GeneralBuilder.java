/*
 * Fluent builder contract for form fields: each setter returns T, the implementing builder's type,
 * so setup calls can be chained in one expression.
 */
package com.lorlabex.myformbuilder.modules;

import android.app.Activity;
import android.widget.LinearLayout;

public interface GeneralBuilder<T> {

    T setActivity(Activity activity);

    T setTitle(String title);

    T setTitleFont(String Font);

    T setTitleColorResource(int ColorResource);

    T setDefStyleAttr(int DefStyleAttr);

    T setFormLayout(LinearLayout Builder);

    T setNullable(boolean IsNullable);

    T setOrientation(int Orientation);
}
