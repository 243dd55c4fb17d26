/*
 * Runs the login screen. At start it skips straight to a role-based screen when a stored JWT has
 * not expired; otherwise the user logs in with a username and password, or with a phone number and
 * SMS code. Both login paths send the returned token to processJwtToken, which decodes it, stores
 * the token and user id, fetches the user's role, saves it and then calls routeByRole to pick the
 * next activity. The isQucklyType flag, flipped by changeType, decides which request the single
 * login button sends and which widgets are visible. Requests run as asynchronous Retrofit
 * callbacks, and errors appear as toasts or alert dialogs.
 */
package com.briravik.android.calling.biz.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.biz.allocations.SearchAllocationByMachineCodeActivity
import com.briravik.android.calling.biz.calling_manager.ResourceChooseForCallingActivity
import com.briravik.android.calling.common.CommonUtils
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.common.SPManager
import com.briravik.android.calling.data.RoleList
import com.briravik.android.calling.data.model.UserInfoResponse
import com.briravik.android.calling.data.request.UserRequest
import com.briravik.android.ctms.api.ApiServiceFactory
import com.briravik.android.utils.PreferencesUtils.JwtClaim
import com.briravik.android.ctms.model.dto.JwtTokenDTO
import com.briravik.android.ctms.model.dto.PhoneLoginDTO
import com.briravik.android.ctms.model.dto.SendVerifyCodeDTO
import com.briravik.android.dialog.DialogUtils
import com.briravik.android.http.RestResponse
import com.briravik.android.utils.DateUtils
import com.briravik.android.utils.LocalizationUtils._T
import com.briravik.android.utils.NetworkUtils
import com.briravik.android.utils.PreferencesUtils
import com.briravik.android.utils.ToastUtils

import java.io.IOException

import org.springframework.security.jwt.JwtHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {
    /**
     * False means account/password mode, true means phone/SMS-code mode. It starts false, so the
     * layout is expected to open in password mode until changeType flips it.
     */
    private var isQucklyType: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This runs before the click listeners are set. If the token is still valid and
        // routeByRole finishes the activity, the listeners are still attached to a screen that is
        // closing.
        initializeViews()
        // 快捷登录，类型切换
        findViewById<TextView>(R.id.change_login_type).setOnClickListener { onChangeLoginType() }
        // 登录按钮
        findViewById<TextView>(R.id.layout_login_button).setOnClickListener { onLoginButtonClicked() }
        // 获取验证码
        findViewById<TextView>(R.id.get_verify_btn).setOnClickListener { sendVerifyCode() }
    }

    private fun initializeViews() {
        // 先判断token 过期时间
        if (!PreferencesUtils.isJwtTokenExpired()) {
            // 未过期则按角色跳转
            routeByRole()
            // When the token has expired, nothing happens here and the login form stays shown.
            return
        }
    }

    // 获取验证码
    private fun sendVerifyCode() {
        // In SMS mode the username field holds the phone number.
        val username = findViewById<EditText>(R.id.layout_login_username).text.toString()
        // This accepts exactly 11 digits that start with 1. For example, "13800000000" passes,
        // while "1380000000" (10 digits) and "23800000000" fail.
        val phoneRegex = "^1[0-9]{10}$".toRegex()
        if (!phoneRegex.matches(username)) {
            ToastUtils.showToastLong(_T(R.string.Please_enter_the_correct_phone_number))
            return
        }
        // Both checks fail before any request is built, so bad input never reaches the API.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastLong(_T(R.string.No_network_connection_currently))
            return
        }
        val sendVerifyCode = SendVerifyCodeDTO()
        sendVerifyCode.phone = username
        ApiServiceFactory.api().sendVerifyCode(sendVerifyCode)
                .enqueue(object : Callback<RestResponse<Any>> {
                    override fun onFailure(call: Call<RestResponse<Any>>?, t: Throwable?) {
                        ToastUtils.showToastLong(_T(R.string.verify_code_status_error))
                    }

                    override fun onResponse(call: Call<RestResponse<Any>>?, response: Response<RestResponse<Any>>?) {
                        // The call counts as sent only when the HTTP status succeeds and the
                        // body's success flag is true. A null response or body, or a false flag,
                        // shows the same error toast as a transport failure.
                        if (response?.isSuccessful == true && response.body()?.success == true) {
                            ToastUtils.showToastLong(_T(R.string.verify_code_status_success))
                        } else {
                            ToastUtils.showToastLong(_T(R.string.verify_code_status_error))
                        }
                    }
                })
    }

    private fun onLoginButtonClicked() {
        processLogin()
    }

    private fun onChangeLoginType() {
        changeType()
    }

    private fun processLogin() {
        if (isQucklyType) {
            // The phone/SMS path reuses the password field for the verification code.
            processPhoneLogin()
        } else {
            processPasswordLogin()
        }
    }

    private fun processPhoneLogin() {
        val accountDto = PhoneLoginDTO()
        accountDto.phone = findViewById<EditText>(R.id.layout_login_username).text.toString()
        // The password field doubles as the code input; changeType swaps its hint.
        accountDto.phoneCode = findViewById<EditText>(R.id.layout_login_password).text.toString()
        ApiServiceFactory.api().phoneLogin(accountDto)
                .enqueue(object : Callback<RestResponse<String>> {
                    override fun onFailure(call: Call<RestResponse<String>>?, t: Throwable?) {
                        DialogUtils.alert(this@LoginActivity, _T(R.string.Error_message), t?.localizedMessage)
                    }

                    override fun onResponse(call: Call<RestResponse<String>>?, response: Response<RestResponse<String>>?) {
                        // Unlike the password path, this toast appears only after a response
                        // arrives. It also shows on failed responses.
                        ToastUtils.show(_T(R.string.Start_getting_jwtToken))
                        if (response?.isSuccessful == true && response?.body()?.success == true) {
                            processJwtToken(response?.body()?.data)
                        } else {
                            // The message is a generic string, not the server's msgInfo, so server
                            // detail is lost in SMS mode.
                            DialogUtils.alert(this@LoginActivity, _T(R.string.Error_message),
                                    _T(R.string.GET_USERINFO_ERROR_DESC))
                        }
                    }
                })
    }
    private fun roleCheckWithNetwork(){
        // getUserInfo reads the user id that processJwtToken stored just before calling here, so
        // that store must come first.
        RequestEngineer.createService(UserInfoResponse::class.java, UserRequest::class.java)
                .call { userManager -> userManager.getUserInfo(PreferencesUtils.getUserId()) }
                .showLoadingDialog(this) { }
                .setOnSuccess {
                    val data = it.data
                    var roleCode: String = ""
                    // A missing body or role code is stored as an empty string. routeByRole then
                    // matches no branch, and the user stays on the login screen.
                    if (data == null) {
                        roleCode = ""
                    } else {
                        roleCode = data.roleCode ?: ""
                    }
                    // The role is saved before routeByRole runs.
                    SPManager.put("ROLE_CODE", roleCode)
                    // 根据角色跳转页面
                    routeByRole()
                }.request()
    }

    private fun routeByRole(){
        // MANAGER and SIGNER both open SearchAllocationByMachineCodeActivity, and TECHNICIAN opens
        // ResourceChooseForCallingActivity. Any other role code starts nothing and leaves this
        // screen open.
        when (CommonUtils.getRoleCode()) {
            RoleList.MANAGER -> {
                val intent = Intent(this,SearchAllocationByMachineCodeActivity::class.java)
                startActivity(intent)
                // Finishing removes the login screen from the back stack, so Back does not return
                // to it.
                finish()
            }
            RoleList.TECHNICIAN -> {
                val intent = Intent(this,ResourceChooseForCallingActivity::class.java)
                startActivity(intent)
                finish()
            }
            RoleList.SIGNER -> {
                val intent = Intent(this,SearchAllocationByMachineCodeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun processPasswordLogin() {
        val accountDto = JwtTokenDTO()
        accountDto.username = findViewById<EditText>(R.id.layout_login_username).text.toString()
        accountDto.password = findViewById<EditText>(R.id.layout_login_password).text.toString()
        // This toast appears as soon as the request starts, whatever the outcome.
        ToastUtils.show(_T(R.string.Start_getting_jwtToken))
        ApiServiceFactory.api().getJwtToken(accountDto)
                .enqueue(object : Callback<RestResponse<String>> {
                    override fun onFailure(call: Call<RestResponse<String>>?, t: Throwable?) {
                        DialogUtils.alert(this@LoginActivity, _T(R.string.Error_message), t?.localizedMessage)
                    }

                    override fun onResponse(call: Call<RestResponse<String>>?, response: Response<RestResponse<String>>?) {
                        if (response?.isSuccessful == true && response?.body()?.success == true) {
                            processJwtToken(response?.body()?.data)
                        } else {
                            // The server's msgInfo is passed through _T. If the body is null, a
                            // null value reaches _T.
                            DialogUtils.alert(this@LoginActivity, _T(R.string.Error_message),
                                    _T(response?.body()?.msgInfo))
                        }
                    }
                })
    }

    @Throws(IOException::class)
    protected fun processJwtToken(jwtToken: String?) {
        // Any decode or parse exception, including a null or malformed token, yields a null claim
        // and the alert below.
        val claim = try {
            val jwt = JwtHelper.decode(jwtToken)
            JSONObject.parseObject(jwt.claims, JwtClaim::class.java)
        } catch (e: Exception) {
            null
        }
        if (claim == null) {
            DialogUtils.alert(this, _T(R.string.Error_message), _T(R.string.GET_USERINFO_ERROR_DESC))
            return
        }
        // exp is in seconds; multiplying by 1000 gives milliseconds to compare with a Date's time.
        // For example, exp 1,700,000,000 becomes 1,700,000,000,000 ms.
        val nowInMillis = claim.exp * 1000
        // The argument is 604,800, the number of seconds in seven days. The token is rejected when
        // its expiry in milliseconds falls before this reference time.
        val now = DateUtils.now(60 * 60 * 24 * 7)
        if (nowInMillis < now.time) {
            ToastUtils.showToastLong(_T(R.string.User_token_has_expired))
            // An expired token is never stored, so a later launch will not route on it.
            return
        }
        // The token and user id are stored before roleCheckWithNetwork, because that request reads
        // the user id from preferences.
        PreferencesUtils.setJwtToken(jwtToken)
        PreferencesUtils.setUserId(claim.userId)
        roleCheckWithNetwork()
    }

    private fun changeType() {
        // The branch describes the mode being left. In SMS mode it restores the account layout:
        // the "login with account" label, the find-password button and the password hint.
        // Otherwise it shows the SMS layout.
        if (isQucklyType) {
            findViewById<TextView>(R.id.change_login_type).text = _T(R.string.LOGIN_WITH_ACCOUNT)
            findViewById<TextView>(R.id.find_password_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.get_verify_btn).visibility = View.GONE
            findViewById<EditText>(R.id.layout_login_password).setHint(_T(R.string.login_input_password))
        } else {
            findViewById<TextView>(R.id.change_login_type).text = _T(R.string.login_with_sms)
            findViewById<TextView>(R.id.find_password_btn).visibility = View.GONE
            findViewById<TextView>(R.id.get_verify_btn).visibility = View.VISIBLE
            findViewById<EditText>(R.id.layout_login_password).setHint(_T(R.string.login_btn_get_verify_code_hit))
        }
        // The flag flips only after the widgets are updated, because the branch above reads the
        // old value.
        isQucklyType = !isQucklyType
    }

}
