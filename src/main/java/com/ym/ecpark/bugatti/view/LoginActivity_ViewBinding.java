/*
 * Connects LoginActivity to its layout: the account and password fields are filled in, and the
 * login button's debounced click calls submitLogin(). The button is kept so unbind() can remove
 * its listener.
 */
package com.ym.ecpark.bugatti.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ym.ecpark.bugatti.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.act_login_et_account, "field 'accountEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.act_login_et_password, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.act_login_btn_login, "method 'submitLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountEt = null;
    target.passwordEt = null;

    loginView.setOnClickListener(null);
    loginView = null;
  }
}
