package com.briravik.android.activity;

/**
 * 运行时权限申请结果的回调<br/>
 * {@link BaseActivity}
 */
public interface OnRequestPermissionsResultCallback {

	/**
	 * 运行时权限申请返回结果
	 *
	 * @param activity
	 *          调用方Activity,由使用方自行转换
	 * @param requestCode
	 * @param permissions
	 *          申请的权限列表
	 * @param grantResults
	 *          申请结果,如果某个权限申请未通过,则应该引导用户自行授权
	 */
	void onRequestPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults);
}
