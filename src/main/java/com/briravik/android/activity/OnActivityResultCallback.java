package com.briravik.android.activity;

import android.content.Intent;

/**
 * Activity返回结果的回调<br/>
 * {@link BaseActivity}
 */
public interface OnActivityResultCallback {

	/**
	 * 收到返回结果
	 *
	 * @param activity
	 *          调用方Activity,由使用方自行转换
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *          可能为空
	 */
	void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
}
