/*
 * Requests the permissions named in the EXTRA_PERMISSIONS array as soon as its views are built,
 * and shows their names in a list. On each result it finishes when PermissionUtils reports any
 * permission as denied, or when none are left ungranted. Otherwise it lists the remaining ones and
 * requests them again, repeating until one of those two cases occurs. Its result override does not
 * call super, so a callback set on BaseActivity is not invoked here.
 */
package com.briravik.android.activity;

import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.briravik.android.R;
import com.briravik.android.utils.PermissionUtils;
import com.briravik.android.utils.ToastUtils;

import java.util.List;

/**
 * 申请Intent中传入的运行时权限,并列出尚未授权的权限<br/>
 * {@link ActivityCompat#requestPermissions(android.app.Activity, String[], int)}
 */
public final class PermissionsActivity extends BaseActivity {
	public static final String EXTRA_PERMISSIONS = "com.briravik.android.permissions.EXTRA_PERMISSIONS";
	public static final int PERMISSIONS_REQUEST_CODE = 128;

	private ListView mPermissionsListView;

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The denied check comes first, so one denied permission ends the screen even while others
		// are still pending.
		String[] deniedPermissions = PermissionUtils.getDeniedPermissions(this, permissions);
		if (deniedPermissions.length > 0) {
			finish();
			return;
		}
		String[] notGrantedPermissions = PermissionUtils.getNotGrantedPermissions(this, permissions);
		if (notGrantedPermissions.length == 0) {
			finish();
		} else {
			ToastUtils.showErrorToast("请授权APP使用所有必需的权限");
			List<String> permissionsNames = PermissionUtils.getPermissionNames(this, notGrantedPermissions);
			mPermissionsListView.setAdapter(buildPermissionsAdapter(permissionsNames));
			// Only the still-ungranted permissions are requested again, under the same request
			// code.
			ActivityCompat.requestPermissions(this, notGrantedPermissions, PERMISSIONS_REQUEST_CODE);
		}
	}

	@Override
	protected void initializeViews() {
		setContentView(R.layout.activity_common_permissions);
		mPermissionsListView = (ListView) findViewById(R.id.activity_permissions_permissions);
		mPermissionsListView.addFooterView(new ViewStub(this));
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		List<String> permissionsNames = PermissionUtils.getPermissionNames(this, permissions);
		mPermissionsListView.setAdapter(buildPermissionsAdapter(permissionsNames));
		ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
	}

	private final ArrayAdapter buildPermissionsAdapter(List<String> permissions) {
		return new ArrayAdapter(this, android.R.layout.simple_list_item_1, permissions);
	}
}
