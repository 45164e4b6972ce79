/*
 * Runs the home screen for a logged-in user, and otherwise opens LoginActivity and finishes from
 * onCreate. onCreate wires the views, the two adapters and the buttons, and it leaves both
 * adapters empty. Each onResume then sends the index and unread-count requests, and their replies
 * fill the adapters and the unread label on the main thread. A tap on either grid goes through
 * openWithTitle, which opens the item's reqUrl as a deep link with its menuName under "title".
 * mainApi is set only after the login check passes, and onResume uses that to skip the requests on
 * a screen that is already finishing.
 */
package com.ym.ecpark.bugatti.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.adapter.MainItemAdapter;
import com.ym.ecpark.bugatti.adapter.MainModuleAdapter;
import com.ym.ecpark.bugatti.adapter.TopModuleAdapter;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;
import com.ym.ecpark.bugatti.retrofit.response.UnReadResponse;
import com.ym.ecpark.bugatti.retrofit.service.LogoutApi;
import com.ym.ecpark.bugatti.retrofit.service.MainApi;
import com.ym.ecpark.bugatti.util.AppUtil;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.widget.CustomLinearLayoutManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home: the reserved counts, the module grid from /app/index and the unread count. A logged-out
 * user is sent to the login screen instead.
 */
public class MainActivity extends BaseActivity {

    /**
     * Stays null when onCreate redirects to login, and onResume checks it for exactly that case.
     */
    private MainApi mainApi;
    private TopModuleAdapter topModuleAdapter;
    private MainModuleAdapter mainModuleAdapter;
    private TextView unreadTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so a logged-out user never inflates the home
        // layout, and the return keeps every later findViewById from running on a view that was
        // never set.
        if (!UserPrefs.getInstance().isLoggedIn()) {
            openActivity(LoginActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.toolbar_tv_title)).setText(R.string.app_name);
        unreadTv = (TextView) findViewById(R.id.act_main_tv_unread);
        mainApi = RetrofitClient.getInstance().createService(MainApi.class);

        // Both adapters start with empty lists, and only loadIndex replies fill them.
        topModuleAdapter = new TopModuleAdapter(this, new ArrayList<MainDataResponse.Reserved>());
        topModuleAdapter.setOnReservedClickListener(new TopModuleAdapter.OnReservedClickListener() {
            @Override
            public void onReservedClick(MainDataResponse.Reserved reserved) {
                openWithTitle(reserved.reqUrl, reserved.menuName);
            }
        });
        ((GridView) findViewById(R.id.act_main_gv_top)).setAdapter(topModuleAdapter);

        mainModuleAdapter = new MainModuleAdapter(this, new ArrayList<MainDataResponse.Module>(),
                new MainItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(MainDataResponse.Item item) {
                        openWithTitle(item.reqUrl, item.menuName);
                    }
                });
        RecyclerView moduleRv = (RecyclerView) findViewById(R.id.act_main_rv_module);
        moduleRv.setLayoutManager(new CustomLinearLayoutManager(this));
        moduleRv.setAdapter(mainModuleAdapter);

        findViewById(R.id.act_main_btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MessageActivity.class);
            }
        });
        findViewById(R.id.act_main_btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SettingActivity.class);
            }
        });
        findViewById(R.id.act_main_btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() in onCreate still lets onResume run once.
        if (mainApi != null) {
            // The requests repeat on every return to this screen, so the counts and the unread
            // label reflect anything done on the screens opened from here.
            loadIndex();
            loadUnreadCount();
        }
    }

    /**
     * Puts menuName in the bundle under the key "title" and hands it with reqUrl to openDeepLink,
     * so the opened screen can show the menu name.
     */
    private void openWithTitle(String reqUrl, String menuName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", menuName);
        openDeepLink(reqUrl, bundle);
    }

    private void loadIndex() {
        // The body carries MainApi.indexFields and the stored user code from UserPrefs.
        Call<MainDataResponse> call = mainApi.index(new RequestParams(this, MainApi.indexFields,
                UserPrefs.getInstance().getUserCode()).buildRequestBody());
        call.enqueue(new Callback<MainDataResponse>() {
            @Override
            public void onResponse(Call<MainDataResponse> call, Response<MainDataResponse> response) {
                MainDataResponse mainData = response.body();
                // Retrofit gives a null body for a non-2xx reply, and this method then returns
                // with no toast, so the adapters keep what they showed.
                if (mainData == null) {
                    return;
                }
                // A reply the server marks as failed shows the server's own message, and neither
                // grid changes.
                if (!mainData.isSuccess()) {
                    ToastUtil.showToast(mainData.getMessage());
                    return;
                }
                // Each list is replaced only when the reply carries it, so a reply with no
                // reserved part leaves the top grid as it was, and the same holds for the modules.
                if (mainData.reserved != null) {
                    topModuleAdapter.setReservedItems(mainData.reserved);
                }
                if (mainData.module != null) {
                    mainModuleAdapter.setModules(mainData.module);
                }
            }

            @Override
            public void onFailure(Call<MainDataResponse> call, Throwable t) {
                ToastUtil.showNetworkError(MainActivity.this);
            }
        });
    }

    private void loadUnreadCount() {
        Call<UnReadResponse> call = mainApi.unreadCount(new RequestParams(this, null).buildRequestBody());
        call.enqueue(new Callback<UnReadResponse>() {
            @Override
            public void onResponse(Call<UnReadResponse> call, Response<UnReadResponse> response) {
                UnReadResponse unRead = response.body();
                // For example, a listCount of 3 shows "未读消息：3", while a null or failed reply
                // leaves the earlier label untouched.
                if (unRead != null && unRead.isSuccess()) {
                    unreadTv.setText("未读消息：" + unRead.listCount);
                }
            }

            @Override
            public void onFailure(Call<UnReadResponse> call, Throwable t) {
                // A network failure here is only logged, unlike loadIndex, which shows a toast.
                Logger.d(t.getMessage());
            }
        });
    }

    /**
     * Tells the server, then logs out here at once: only the login screen is left.
     */
    private void logout() {
        // The request is only enqueued and never awaited, so the local logout below runs right
        // away, and neither callback can stop or undo it.
        LogoutApi logoutApi = RetrofitClient.getInstance().createService(LogoutApi.class);
        logoutApi.logout(new RequestParams(this, null).buildRequestBody()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                Logger.d("logout sent");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Logger.d(t.getMessage());
            }
        });
        // The flag is cleared first, so any MainActivity created after this sends the user to
        // login.
        UserPrefs.getInstance().setLoggedIn(false);
        AppUtil.logout(this);
    }
}
