/*
 * Runs a login dialog that uses an emailed or messaged verification code and a server token.
 * getIdentifyCode asks the server to send a code for the entered login id and starts a 60-second
 * countdown that locks the code button. login sends the lower-cased id and the code to
 * "checkLogin"; a zero status with a non-empty token is saved as a User through LoginManager and
 * closes the dialog. Every failure path calls loginFail, which stops the countdown and re-enables
 * the button. initData must run before any click, because it creates the timer.
 */
package com.vallalia.qbug.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.model.User;
import com.vallalia.qbug.sdk.model.param.ReqIdentifyCodeParam;
import com.vallalia.qbug.sdk.model.param.ReqTokenParam;
import com.vallalia.qbug.sdk.model.response.BaseResult;
import com.vallalia.qbug.sdk.model.response.LoginResult;
import com.vallalia.qbug.sdk.net.QRequest;
import com.android.volley.VolleyError;
import com.vallalia.qbug.sdk.utils.QBugUtils;
import com.vallalia.qbug.sdk.utils.QOnClickListener;
import com.vallalia.qbug.sdk.utils.QToastUtils;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private View parent;

    private Button mCancel;
    private Button mIdentifyCodeBtn;
    private Button mLogin;
    private EditText mLogIdET;
    private EditText mIdentifyCodeET;
    private TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.btg_login_layout, null);

        WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
        attrs.y = QBugUtils.px2dp(mActivity, 150);
        attrs.gravity = Gravity.TOP;

        getDialog().getWindow().setAttributes(attrs);

        initView();
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView() {
        mLogIdET = getView(parent, R.id.et_LogId);
        mIdentifyCodeET = getView(parent, R.id.et_identifyCode);
        mCancel = getView(parent, R.id.btn_cancel);
        mLogin = getView(parent, R.id.btn_ensure);
        mIdentifyCodeBtn = getView(parent, R.id.btn_identifyCode);
    }

    private void initData() {
        mCancel.setOnClickListener(new QOnClickListener(this));
        mLogin.setOnClickListener(new QOnClickListener(this));
        mIdentifyCodeBtn.setOnClickListener(new QOnClickListener(this));
        // 60000 ms in 1000 ms steps. Each tick shows whole seconds left, so 59400 ms reads "59秒".
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v == mIdentifyCodeBtn) {
            getIdentifyCode();
        } else if (v == mCancel) {
            dismiss();
            // Cancelling stops pending ticks from updating the button after the dialog closes.
            timeCount.cancel();
        } else if (v == mLogin) {
            login();
        }
    }

    private void login() {
        // Trimmed and lower-cased before sending. It is final so the callback can store it in the
        // saved User.
        final String loginId = mLogIdET.getText().toString().trim().toLowerCase();
        String identifyCode = mIdentifyCodeET.getText().toString().trim();

        // Only an empty code is rejected locally; the login id is not checked here.
        if (TextUtils.isEmpty(identifyCode)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ReqTokenParam reqTokenParam = new ReqTokenParam();
            reqTokenParam.setLoginId(loginId);
            reqTokenParam.setIdentifyCode(identifyCode);

            QRequest.startRequest(QBugConfig.loginHostUrl, "checkLogin", reqTokenParam,
                    LoginResult.class, new QRequest.QCallback() {
                        @Override
                        public void onSuccess(BaseResult response) {
                            int code = response.getBstatus().getCode();
                            // Status 0 means success, but a token must also be present before
                            // anything is saved.
                            if (code == 0) {
                                String token = ((LoginResult) response).getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    User user = new User();
                                    user.setLoginId(loginId);
                                    user.setToken(token);
                                    // The login is saved before the dialog is dismissed and the
                                    // success toast is shown.
                                    saveLoginSatus(user);
                                    dismiss();
                                    QToastUtils.show("登录成功");
                                } else {
                                    QToastUtils.show("登录 token返回失败");
                                }
                            } else {
                                // A non-zero status unlocks the code button and shows the server's
                                // description.
                                loginFail();
                                QToastUtils.show(response.getBstatus().getDes());
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            QToastUtils.show("请求登入失败，请检查网络");
                            loginFail();
                        }
                    });
        }

    }

    private void loginFail() {
        // cancel stops further ticks, and calling onFinish directly restores the button text and
        // clickability at once instead of waiting for the countdown to end.
        timeCount.cancel();
        timeCount.onFinish();
    }

    private void saveLoginSatus(User user) {
        LoginManager.getInstance().saveLoginStatus(user);
    }

    private void getIdentifyCode() {
        String loginId = mLogIdET.getText().toString().trim();
        if (TextUtils.isEmpty(loginId)) {
            QToastUtils.show("用户名不可空");
        } else {
            ReqIdentifyCodeParam reqIdentifyCodeParam = new ReqIdentifyCodeParam();
            reqIdentifyCodeParam.setLoginId(loginId);
            // The timer starts before the request so the button locks immediately; an error or a
            // non-zero status unlocks it through loginFail.
            timeCount.start();
            QRequest.startRequest(QBugConfig.loginHostUrl, "getIdentifyCode", reqIdentifyCodeParam,
                    BaseResult.class, new QRequest.QCallback() {
                        @Override
                        public void onSuccess(BaseResult response) {
                            int code = response.getBstatus().getCode();
                            if (code == 0) {
                                QToastUtils.show("验证码已发送");
                            } else {
                                QToastUtils.show("获取验证码失败," + response.getBstatus().getDes());
                                loginFail();
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            QToastUtils.show("获取验证码失败,请检查网络");
                            loginFail();
                        }
                    });
        }
    }

    /**
     * Drives the code button: every tick keeps it unclickable and shows the remaining seconds, and
     * finishing makes it clickable again with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mIdentifyCodeBtn.setText("重新验证");
            mIdentifyCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set on every tick, so the button stays locked for the whole
            // countdown.
            mIdentifyCodeBtn.setClickable(false);
            mIdentifyCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
