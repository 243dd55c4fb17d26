/*
 * Base login screen that inflates a shared layout and reads the mobile and password fields when
 * submit is pressed. It then either shows an error toast or passes both strings to the subclass's
 * onPasswordLogin.
 */
package com.briravik.android.activity;

import android.widget.Button;
import android.widget.EditText;

import com.briravik.android.R;
import com.briravik.android.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseLoginActivity extends BaseActivity {
    private EditText mLoginMobileEditText;
    private EditText mLoginPasswordEditText;
    private Button mLoginSubmit;

    @Override
    protected void initializeViews() {
        setContentView(R.layout.activity_common_login);
        mLoginMobileEditText = (EditText) findViewById(R.id.login_mobile);
        mLoginPasswordEditText = (EditText) findViewById(R.id.login_password);
        (mLoginSubmit = (Button) findViewById(R.id.login_submit)).setOnClickListener(v -> onLoginSubmitButtonClicked());
    }

    protected void onLoginSubmitButtonClicked() {
        String mobile = mLoginMobileEditText.getText().toString();
        String password = mLoginPasswordEditText.getText().toString();
        // isBlank treats empty and whitespace-only text as missing, so "  " is rejected; accepted
        // values are passed on untrimmed.
        if (StringUtils.isBlank(mobile) || StringUtils.isBlank(password)) {
            ToastUtils.showErrorToast("手机号码和密码不能为空");
        } else {
            onPasswordLogin(mobile, password);
        }
    }

    protected abstract void onPasswordLogin(String mobile, String password);


}
