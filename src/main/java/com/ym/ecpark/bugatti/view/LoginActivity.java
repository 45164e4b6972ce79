/*
 * Login screen: it pre-fills the last stored account and, when opened with isKickOut, shows the
 * message it received. submitLogin() checks that both trimmed inputs are non-empty, then login()
 * posts them as a JSON body and shows a loading dialog until either callback runs. On success the
 * user data, last login time and logged-in flag are saved, push registration runs, MainActivity
 * opens and this screen finishes; on failure or a null body a toast explains it.
 */
package com.ym.ecpark.bugatti.view;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.jpush.PushRegistrar;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.parser.ResultParser;
import com.ym.ecpark.bugatti.retrofit.response.LoginResponse;
import com.ym.ecpark.bugatti.retrofit.service.LoginApi;
import com.ym.ecpark.bugatti.util.StringUtil;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.widget.AlertDialogHelper;
import com.ym.ecpark.bugatti.widget.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

  @BindView(R.id.act_login_et_account)
  EditText accountEt;

  @BindView(R.id.act_login_et_password)
  EditText passwordEt;

  private LoginApi apiService;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // Only the account is restored; the password field always starts empty.
    String userCode = UserPrefs.getInstance().getUserCode();
    if (StringUtil.isNotEmpty(userCode)) {
      accountEt.setText(userCode);
    }

    if (extras != null) {
      // getBoolean returns false when the key is absent, so the dialog appears only when a caller
      // set isKickOut to true.
      boolean isKickOut = extras.getBoolean("isKickOut");
      String message = extras.getString("message");
      if (isKickOut) {
        AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(),
            message, null);
      }
    }
  }

  @OnClick(R.id.act_login_btn_login)
  void submitLogin() {
    String account = accountEt.getText().toString().trim();
    String password = passwordEt.getText().toString().trim();

    // Trimming comes first, so input of only spaces counts as empty and is rejected without a
    // request.
    if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
      ToastUtil.showToast("请输入正确的账号和密码");
      return;
    }
    login(account, password);
  }

  private void login(String account, String password) {
    LoadingDialogHelper.showLoading(this);

    // A new service instance is created for each login attempt.
    apiService = RetrofitClient.getInstance().createService(LoginApi.class);
    Map<String, String> fieldMap = new HashMap<>();
    fieldMap.put("userCode", account);
    fieldMap.put("password", password);
    // The map becomes a JSON object with userCode and password, sent with a UTF-8 JSON content
    // type.
    String json = ResultParser.toJson(fieldMap);

    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    Call<LoginResponse> call = apiService.login(requestBody);
    call.enqueue(new Callback<LoginResponse>() {
      @Override
      public void onFailure(Call<LoginResponse> call, Throwable t) {
        Logger.d(t.toString());
        LoadingDialogHelper.dismissLoading();
        ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
      }

      @Override
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        LoadingDialogHelper.dismissLoading();
        LoginResponse loginResponse = response.body();
        if (loginResponse != null) {
          if (loginResponse.isSuccess()) {
            UserPrefs.getInstance()
                .saveUser(loginResponse.userCode, loginResponse.userId, loginResponse.userName,
                    loginResponse.roleId, loginResponse.agentId, loginResponse.agencyName,
                    loginResponse.userLogo);

            UserPrefs.getInstance().saveLastLoginTime(loginResponse.lastLoginTime);
            UserPrefs.getInstance().setLoggedIn(true);
            PushRegistrar.register(ActivityStackManager.getInstance().currentActivity());

            // The next screen is started before this one finishes, so the user is not left with no
            // visible screen in between.
            openActivity(MainActivity.class);
            ActivityStackManager.getInstance().finishCurrent();
          } else {
            Logger.d(loginResponse.getMessage());
            ToastUtil.showToast(loginResponse.getMessage());
          }
        } else {
          Logger.d("loginResponse == null");
          ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
        }
      }
    });
  }
}
