/*
 * Shows each customer's latest message with its unread count, refetched on every onResume. A reply
 * replaces both the messages field and the adapter's data with the same list. The click handler
 * reads that field by position to pass userId, mobileNo and sourceType to HistoryMsgActivity. The
 * empty view tracks whether the last successful list was empty.
 */
package com.ym.ecpark.bugatti.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.adapter.MessageAdapter;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.MessageResponse;
import com.ym.ecpark.bugatti.retrofit.service.MessageApi;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.widget.CustomLinearLayoutManager;
import com.ym.ecpark.bugatti.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The latest message of each customer with its unread count; a tap opens that customer's thread.
 */
public class MessageActivity extends BaseActivity {

    private MessageApi apiService;
    private MessageAdapter adapter;
    /**
     * This is the list the adapter holds, and each successful reply swaps it out, so positions in
     * the click handler always index the data on screen.
     */
    private List<MessageResponse.MessageInfo> messages = new ArrayList<>();
    private View emptyLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Set up here and paired with the release call in onDestroy.
        ToolbarHelper.getInstance().initToolbar(this, "消息");
        emptyLl = findViewById(R.id.act_message_ll_empty);
        apiService = RetrofitClient.getInstance().createService(MessageApi.class);

        adapter = new MessageAdapter(R.layout.item_rv_message, messages);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position is used directly as an index into messages, which relies on
                // messages being the same list given to setNewData.
                MessageResponse.MessageInfo message = messages.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("receiverId", message.userId);
                bundle.putString("phoneNo", message.mobileNo);
                bundle.putString("sourceType", message.sourceType);
                openActivityWithBundle(HistoryMsgActivity.class, bundle);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.act_message_rv);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToolbarHelper.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so a thread just read no longer shows as unread.
        Call<MessageResponse> call = apiService.list(
                new RequestParams(this, MessageApi.listFields, "0").buildRequestBody());
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                MessageResponse messageResponse = response.body();
                // A null body returns quietly, which leaves both the old rows and the empty view
                // as they were.
                if (messageResponse == null) {
                    return;
                }
                // A success flag with a null list is handled like a failure and shows the server
                // message.
                if (messageResponse.isSuccess() && messageResponse.list != null) {
                    messages = messageResponse.list;
                    adapter.setNewData(messages);
                    // An empty list shows the empty view, and any rows hide it again.
                    emptyLl.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.showToast(messageResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                ToastUtil.showNetworkError(MessageActivity.this);
            }
        });
    }
}
