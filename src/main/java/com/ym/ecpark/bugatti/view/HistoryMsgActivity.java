/*
 * Shows a message thread with one receiver and lets the user send new messages or phone the
 * receiver. onCreate sets the toolbar title and receiver from BaseActivity's title, receiverId and
 * extras, and then builds the list and the API service in initViews. History is requested page by
 * page through loadHistory, from onResume and from pull-to-refresh; each successful page is
 * prepended to the list and advances pageIndex. send() appends the typed message locally and posts
 * it through sendMessage without waiting for the reply. Both pending calls are kept in fields so
 * that onDestroy can cancel them.
 */
package com.ym.ecpark.bugatti.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.adapter.HistoryMsgAdapter;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.response.HistoryMsgResponse;
import com.ym.ecpark.bugatti.retrofit.service.MessageApi;
import com.ym.ecpark.bugatti.util.DateUtils;
import com.ym.ecpark.bugatti.util.PhoneDialer;
import com.ym.ecpark.bugatti.util.StringUtil;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.widget.AlertDialogHelper;
import com.ym.ecpark.bugatti.widget.CustomLinearLayoutManager;
import com.ym.ecpark.bugatti.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryMsgActivity extends BaseActivity {

  @BindView(R.id.act_history_msg_srf)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.act_history_msg_rv)
  RecyclerView mRecyclerView;

  @BindView(R.id.act_history_msg_et_content)
  EditText mContentEv;

  /**
   * Each of these holds only the most recent request of its kind, which is what loadHistory
   * replaces and what onDestroy cancels.
   */
  private Call<HistoryMsgResponse> historyCall;
  private Call<BaseResponse> sendMsgCall;
  private MessageApi apiService;

  private HistoryMsgAdapter adapter;
  private CustomLinearLayoutManager layoutManager;
  private List<HistoryMsgResponse.MessageInfo> messages = new ArrayList<>();

  /**
   * When extras exist, they overwrite these defaults. A missing key yields null, not "", and
   * msgReceiverId is replaced even if receiverId set it.
   */
  private String msgReceiverId = "";
  private String sourceType = "";
  private String msgTipType = "";
  private String sourceId = "";
  private String phoneNo = "";

  /**
   * Read once when the activity object is constructed, before onCreate, so a later change to the
   * stored agency name does not reach this screen.
   */
  private String senderName = UserPrefs.getInstance().getAgencyName();
  /**
   * Index of the next history page to request; it starts at 0 and grows only after a successful,
   * non-empty-or-later page, so an empty first page leaves it at 0.
   */
  private int pageIndex = 0;

  /**
   * Pulling down fetches the page after the ones already shown, because pageIndex was advanced by
   * the last successful load; the adapter's load-more is switched off first.
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      adapter.setEnableLoadMore(false);
      loadHistory(pageIndex);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_msg);

    // Without a title from BaseActivity, a fixed user-message title is shown.
    if (StringUtil.isNotEmpty(title)) {
      ToolbarHelper.getInstance().initToolbar(ActivityStackManager.getInstance().currentActivity(), title);
    } else {
      ToolbarHelper.getInstance().initToolbar(ActivityStackManager.getInstance().currentActivity(), "用户消息");
    }

    // receiverId from BaseActivity is only a first choice; the extras block below still overrides
    // it.
    if (StringUtil.isNotEmpty(receiverId)) {
      msgReceiverId = receiverId;
    }

    if (extras != null) {
      msgTipType = extras.getString("tipType");
      msgReceiverId = extras.getString("receiverId");
      sourceType = extras.getString("sourceType");
      sourceId = extras.getString("sourceId");
      phoneNo = extras.getString("phoneNo");
    }

    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    ToolbarHelper.getInstance().release();
    if (historyCall != null) {
      historyCall.cancel();
    }
    if (sendMsgCall != null) {
      sendMsgCall.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Every resume triggers a load of the page pageIndex currently names, so the first resume
    // fetches page 0 and later resumes fetch further pages.
    loadHistory(pageIndex);
  }

  @OnClick(R.id.act_history_msg_btn_send_msg)
  void send() {
    HistoryMsgResponse.MessageInfo message = new HistoryMsgResponse.MessageInfo();

    String content = mContentEv.getText().toString();
    if (StringUtil.isEmpty(content)) {
      ToastUtil.showToast("发送内容不能为空，请重新输入");
      return;
    }
    // The request is sent before the local copy is shown and nothing waits for its result, so the
    // message appears in the list even if the server later rejects it or the network fails.
    sendMessage(content);

    mContentEv.setText("");
    String dateTime = DateUtils.formatDateTime(new Date());
    message.senderName = senderName;
    message.senderType = 2;
    message.content = content;
    message.dateTime = dateTime;

    messages.add(message);
    adapter.notifyItemInserted(adapter.getItemCount() + 1);
    mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
  }

  private void sendMessage(String content) {
    // RequestParams is given the values in the order MessageApi.transportFields lists its field
    // names.
    RequestBody requestBody =
        new RequestParams(ActivityStackManager.getInstance().currentActivity(), MessageApi.transportFields,
            msgReceiverId, senderName, content, sourceType, sourceId, phoneNo).buildRequestBody();
    sendMsgCall = apiService.transport(requestBody);
    sendMsgCall.enqueue(new Callback<BaseResponse>() {
      @Override
      public void onFailure(Call<BaseResponse> call, Throwable t) {
        Logger.d(t.getMessage());
        if (sendMsgCall.isCanceled()) {
          Logger.d("取消发送消息请求");
        } else {
          ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
        }
      }

      @Override
      public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        BaseResponse msgResponse = response.body();
        if (msgResponse != null) {
          if (msgResponse.isSuccess()) {
            Logger.d("发送消息成功");
          } else {
            Logger.d("发送消息失败");
          }
        } else {
          Logger.d("发送消息 -> 返回为空");
          ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
        }
      }
    });
  }

  private void loadHistory(int page) {
    // The page number is sent as text, for example 2 becomes "2", alongside the tip type and
    // receiver in the order of MessageApi.historyFields.
    RequestBody requestBody =
        new RequestParams(ActivityStackManager.getInstance().currentActivity(), MessageApi.historyFields, msgTipType,
            msgReceiverId, page + "").buildRequestBody();
    // A load still pending asks for the same page, so it is replaced rather than answered twice.
    if (historyCall != null) {
      historyCall.cancel();
    }
    historyCall = apiService.history(requestBody);
    historyCall.enqueue(new Callback<HistoryMsgResponse>() {
      @Override
      public void onFailure(Call<HistoryMsgResponse> call, Throwable t) {
        Logger.d(t.getMessage());
        // A load replaced by a newer one, or cancelled in onDestroy, is only logged.
        if (call.isCanceled()) {
          Logger.d("取消获取历史消息请求");
        } else {
          // A real failure stops the refresh spinner and reports a network error.
          mSwipeRefreshLayout.setRefreshing(false);
          ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
        }
      }

      @Override
      public void onResponse(Call<HistoryMsgResponse> call, Response<HistoryMsgResponse> response) {
        // The spinner stops on any response; a null body ends here with no message to the user.
        mSwipeRefreshLayout.setRefreshing(false);
        HistoryMsgResponse historyMsgResponse = response.body();
        if (historyMsgResponse != null) {
          if (historyMsgResponse.isSuccess()) {
            if (historyMsgResponse.list.isEmpty()) {
              // An empty page at index 0 means the thread has no messages, so the "all loaded"
              // toast is skipped and pageIndex stays 0.
              if (pageIndex == 0) {
                // 如果是刚进来为空的话，则不能谈提示数据已经全部加载完毕
                return;
              }
              ToastUtil.showToast("数据已全部加载完毕");
            } else {
              // Older pages go on top: with 10 messages shown, a refresh returning 5 inserts them
              // at positions 0 to 4 and leaves the view where it was; only page 0 scrolls to the
              // newest message.
              adapter.addData(0, historyMsgResponse.list);

              // 如果是第一页 => 滑动
              if (pageIndex == 0) {
                mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
              }
            }
            // Advanced only on success, so a failed or rejected page is requested again next time.
            pageIndex += 1;
          } else {
            ToastUtil.showToast(historyMsgResponse.getMessage());
          }
        }
      }
    });
  }

  private void initViews() {
    layoutManager = new CustomLinearLayoutManager(ActivityStackManager.getInstance().currentActivity());
    layoutManager.setSmoothScrollbarEnabled(true);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    // Stacking from the end keeps a short thread aligned to the bottom, next to the input field.
    layoutManager.setStackFromEnd(true);
    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new HistoryMsgAdapter(R.layout.item_rv_history_msg, messages);
    adapter.setUpFetchEnable(true);
    mRecyclerView.setAdapter(adapter);

    mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
    mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
    // The call button is wired by hand here instead of through a binding annotation.
    findViewById(R.id.act_history_msg_btn_call).setOnClickListener(callClickListener);

    apiService = RetrofitClient.getInstance().createService(MessageApi.class);
  }

  /**
   * Field initializers run when the object is constructed, so this listener is already set when
   * initViews uses it in onCreate. Confirming the dialog dials phoneNo and then dismisses the
   * dialog.
   */
  private View.OnClickListener callClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String message = "是否呼叫" + phoneNo;
      AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(), message,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PhoneDialer.dialPhone(ActivityStackManager.getInstance().currentActivity(), phoneNo);
              AlertDialogHelper.dismissDialog();
            }
          });
    }
  };
}
