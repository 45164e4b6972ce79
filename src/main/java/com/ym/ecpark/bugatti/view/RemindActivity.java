/*
 * Shows a paged list of one kind of remind (maintenance, fault or accident), chosen in onCreate
 * from host, and lets the user filter it from a drawer on the end edge. Every load goes through
 * requestReminds. It builds a request body from the filter fields and the page number, cancels any
 * pending call of the same kind, and on success either replaces the list (page 0) or appends to
 * it, then advances pageIndex. onResume, pull-to-refresh and applying the filter all restart at
 * page 0, while scrolling to the list end asks for the next page with the same filters.
 * remindAdapter must be built in onCreate before initViews wires it to the RecyclerView.
 */
package com.ym.ecpark.bugatti.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.adapter.RemindAccidentAdapter;
import com.ym.ecpark.bugatti.adapter.RemindFaultAdapter;
import com.ym.ecpark.bugatti.adapter.RemindMaintenanceAdapter;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.RemindAccidentResponse;
import com.ym.ecpark.bugatti.retrofit.response.RemindFaultResponse;
import com.ym.ecpark.bugatti.retrofit.response.RemindMaintenanceResponse;
import com.ym.ecpark.bugatti.retrofit.service.RemindApi;
import com.ym.ecpark.bugatti.util.DateUtils;
import com.ym.ecpark.bugatti.util.PhoneDialer;
import com.ym.ecpark.bugatti.util.StringUtil;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.widget.AlertDialogHelper;
import com.ym.ecpark.bugatti.widget.CustomLinearLayoutManager;
import com.ym.ecpark.bugatti.widget.CustomLoadMoreView;
import com.ym.ecpark.bugatti.widget.TimePickerHelper;
import com.ym.ecpark.bugatti.widget.ToolbarHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemindActivity extends BaseActivity {
    @BindView(R.id.act_remind_dl)   DrawerLayout mDrawerLayout;
    @BindView(R.id.act_remind_nav)  NavigationView mNavView;
    @BindView(R.id.act_remind_tv_type)  TextView remindTypeTv;
    @BindView(R.id.act_remind_tv_start_time)  TextView startTimeTv;
    @BindView(R.id.act_remind_tv_end_time)  TextView endTimeTv;
    @BindView(R.id.act_remind_ll_msg_type)  LinearLayout msgTypeLl;
    @BindView(R.id.act_remind_et_phone_num)  EditText phoneNoEt;
    @BindView(R.id.act_remind_tfl_date)  TagFlowLayout mDateTfl;
    @BindView(R.id.act_remind_tfl_status)  TagFlowLayout mStatusTfl;
    @BindView(R.id.act_remind_rv) RecyclerView mRecyclerView;
    @BindView(R.id.act_remind_srl) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.act_remind_ll_no_remind) LinearLayout mNoRemindLl;
    /**
     * Set once in onCreate to the adapter matching remindType, each backed by that type's list;
     * initViews dereferences it, so it must be non-null by then.
     */
    private BaseQuickAdapter remindAdapter;
    /**
     * One call slot per remind type, though remindType never changes after onCreate, so only one
     * slot is ever filled; a new request of that type replaces it.
     */
    private Call<RemindMaintenanceResponse> maintainCall;
    private Call<RemindFaultResponse> faultCall;
    private Call<RemindAccidentResponse> accidentCall;
    private TimePickerHelper timePickerHelper;

    /**
     * remindType holds one of the three constants below. pageIndex is the next page to request:
     * reset to 0 on reload or filter, and raised by one only after a successful non-empty page.
     */
    private int remindType, pageIndex;
    /**
     * These three values are only compared against remindType, so they just need to differ.
     */
    private static int maintainType = 1000;
    private static int faultType = 2000;
    private static int accidentType = 3000;
    private RemindApi remindApi;
    /**
     * The selected index is sent as replyStatus as-is, so the codes are "0" and "1".
     */
    private String[] statusReplyLabels = {"无回复", "有回复"};
    /**
     * applyFilter sends the selected index plus one, giving "1", "2" or "3"; "0" is reserved for a
     * custom start/end range.
     */
    private String[] dateLabels = {"今天", "明天", "本周"};
    /**
     * Reassigned for each date tag inflated, so after layout it refers to the last tag made.
     */
    private TextView dateTagTv;

    /**
     * Backing lists for the three adapters; a page-0 response swaps in the response's own list,
     * and later pages are appended to that list.
     */
    private List<RemindAccidentResponse.RemindInfo> accidentList = new ArrayList<>();
    private List<RemindFaultResponse.RemindInfo> faultList = new ArrayList<>();
    private List<RemindMaintenanceResponse.RemindInfo> maintainList = new ArrayList<>();

    //筛选条件 提醒类型 查询日期 起始时间 终止时间 反馈状态 车主手机号码 页码 每页数据数量
    private String dateRange = "", startTime = "", endTime = "", replyStatus = "",
            phoneNo = "", remindTypeCode = "";
    /**
     * Sent unchanged as the page size with every request, next to pageIndex.
     */
    private String pageSize = "10";
    /**
     * Pull-to-refresh keeps the current filters and restarts from page 0.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadReminds();
        }
    };
    /**
     * Handed to the toolbar's filter button; it only opens the drawer, and nothing is requested
     * until the filter is applied.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    };
    /**
     * Handles the two tappable parts of a row: the phone number, which asks before dialing, and
     * the send-message button, which opens the message history for that row.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.item_rv_remind_tv_phone_num:
                    // The number comes from the tapped TextView's text, so it dials exactly what
                    // the row shows; an empty text shows no dialog.
                    String phoneNumber = ((TextView)view).getText().toString();
                    if (StringUtil.isNotEmpty(phoneNumber)) {
                        final String message = "是否呼叫" + phoneNumber + "？";
                        // The dialog and the dialer both use the activity on top of
                        // ActivityStackManager's stack rather than this instance.
                        AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(),
                                message, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PhoneDialer.dialPhone(ActivityStackManager.getInstance().currentActivity(), phoneNumber);
                                AlertDialogHelper.dismissDialog();
                            }
                        });
                    }
                    break;
                case R.id.item_rv_remind_btn_send_msg:
                    // For accident reminds neither branch runs, so receiverId and phoneNo go out
                    // as empty strings.
                    Bundle bundle = new Bundle();
                    String receiverId = "";
                    String phone = "";
                    if (remindType == maintainType) {
                        // position indexes the typed list last given to the adapter, which is the
                        // list the row was drawn from.
                        receiverId = maintainList.get(position).senderId;
                        phone = maintainList.get(position).phoneNo;
                    } else if (remindType == faultType) {
                        receiverId = faultList.get(position).senderId;
                        phone = faultList.get(position).phoneNo;
                    }
                    // tipType carries the same type code that is sent with the remind requests.
                    bundle.putString("tipType", remindTypeCode);
                    bundle.putString("receiverId", receiverId);
                    bundle.putString("phoneNo", phone);
                    openActivityWithBundle(HistoryMsgActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Pull-to-refresh is turned off while the next page loads, so a refresh cannot reset
            // pageIndex partway; every non-cancel callback turns it back on.
            mSwipeRefreshLayout.setEnabled(false);
            requestReminds(remindTypeCode, dateRange, startTime, endTime, replyStatus, phoneNo, pageIndex);
        }
    };

    /**
     * Arguments go to RequestParams in the order of RemindApi.remindFields, with pageIndex turned
     * into a string. The branch depends only on the remindType field, not on any argument, and all
     * three branches handle responses the same way.
     */
    private void requestReminds(String reminderTypeCode, String timeType, String startTime, String endTime,
                                String replyType, String phoneNum, int pageIndex) {
        RequestParams requestParams = new RequestParams(ActivityStackManager.getInstance().currentActivity(),
                RemindApi.remindFields, reminderTypeCode, timeType, startTime, endTime, replyType, phoneNum,
                pageIndex + "", pageSize);
        RequestBody requestBody = requestParams.buildRequestBody();
        // An unknown remindType matches no branch, so no request is sent and the spinner keeps
        // spinning.
        if (remindType == maintainType) {
            // A reply still pending is dropped, so an older page 0 can't land on the new one.
            if (null != maintainCall) maintainCall.cancel();
            maintainCall = remindApi.maintenance(requestBody);
            maintainCall.enqueue(new Callback<RemindMaintenanceResponse>() {
                @Override
                public void onFailure(Call<RemindMaintenanceResponse> call, Throwable t) {
                    // onDestroy, or a newer request, cancels the call, which ends up here. Only the
                    // log runs, so the destroyed screen's views are left alone.
                    if (call.isCanceled()) {
                        Logger.d("取消保养提醒请求");
                    } else {
                        // A failure that is not a cancel stops the spinner, turns refresh back on,
                        // and marks the load-more footer as failed so it can be tapped to retry;
                        // the list keeps its rows.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        Logger.d(t.getMessage());
                        remindAdapter.loadMoreFail();
                        ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
                    }
                }

                @Override
                public void onResponse(Call<RemindMaintenanceResponse> call, Response<RemindMaintenanceResponse> response) {
                    // Refresh state and load-more are restored on every response, including a null
                    // body or one where isSuccess is false; in those cases the list and pageIndex
                    // stay as they were.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    remindAdapter.setEnableLoadMore(true);
                    RemindMaintenanceResponse remindResponse = response.body();
                    if (null != remindResponse) {
                        if (remindResponse.isSuccess()) {
                            // Empty page: on page 0 the list is cleared and the empty view shown;
                            // on any page the footer switches to "no more data". pageIndex is not
                            // advanced.
                            if (remindResponse.list.isEmpty()) {
                                // This is the field, not the pageIndex parameter that shadows it,
                                // so a reload that reset it to 0 after this request was sent
                                // decides how the reply is applied.
                                if (RemindActivity.this.pageIndex == 0) {
                                    mNoRemindLl.setVisibility(View.VISIBLE);
                                    remindAdapter.setNewData(remindResponse.list);
                                }
                                remindAdapter.loadMoreEnd();
                            } else {
                                mNoRemindLl.setVisibility(View.GONE);
                                if (RemindActivity.this.pageIndex == 0) {
                                    // Page 0 takes over the response's own list as the backing
                                    // list, so stale rows from an earlier filter are dropped and
                                    // later pages append here.
                                    maintainList = remindResponse.list;
                                    remindAdapter.setNewData(maintainList);
                                } else {
                                    maintainList.addAll(remindResponse.list);
                                    remindAdapter.setNewData(maintainList);
                                }
                                mSwipeRefreshLayout.setEnabled(true);
                                remindAdapter.loadMoreComplete();
                                // Raised only after a successful non-empty page. For example, once
                                // pages 0 and 1 have loaded it is 2, and the next load-more asks
                                // for page "2".
                                RemindActivity.this.pageIndex++;
                            }
                        }
                    } else {
                        Logger.d("remindResponse == null");
                    }
                }
            });
        } else if (remindType == faultType) {
            // Same flow as the maintenance branch, using faultCall, remindApi.problems and
            // faultList.
            if (null != faultCall) faultCall.cancel();
            faultCall = remindApi.problems(requestBody);
            faultCall.enqueue(new Callback<RemindFaultResponse>() {
                @Override
                public void onFailure(Call<RemindFaultResponse> call, Throwable t) {
                    if (call.isCanceled()) {
                        Logger.d("取消故障提醒请求");
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        Logger.d(t.getMessage());
                        remindAdapter.loadMoreFail();
                        ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
                    }
                }

                @Override
                public void onResponse(Call<RemindFaultResponse> call, Response<RemindFaultResponse> response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    remindAdapter.setEnableLoadMore(true);
                    RemindFaultResponse remindResponse = response.body();
                    if (null != remindResponse) {
                        if (remindResponse.isSuccess()) {
                            if (remindResponse.list.isEmpty()) {
                                if (RemindActivity.this.pageIndex == 0) {
                                    mNoRemindLl.setVisibility(View.VISIBLE);
                                    remindAdapter.setNewData(remindResponse.list);
                                }
                                remindAdapter.loadMoreEnd();
                            } else {
                                mNoRemindLl.setVisibility(View.GONE);
                                if (RemindActivity.this.pageIndex == 0) {
                                    faultList = remindResponse.list;
                                    remindAdapter.setNewData(faultList);
                                } else {
                                    faultList.addAll(remindResponse.list);
                                    remindAdapter.setNewData(faultList);
                                }
                                mSwipeRefreshLayout.setEnabled(true);
                                remindAdapter.loadMoreComplete();
                                RemindActivity.this.pageIndex++;
                            }
                        }
                    } else {
                        Logger.d("remindResponse == null");
                    }
                }
            });
        } else if (remindType == accidentType) {
            // Same flow again, using accidentCall, remindApi.accident and accidentList.
            if (null != accidentCall) accidentCall.cancel();
            accidentCall = remindApi.accident(requestBody);
            accidentCall.enqueue(new Callback<RemindAccidentResponse>() {
                @Override
                public void onFailure(Call<RemindAccidentResponse> call, Throwable t) {
                    if (call.isCanceled()) {
                        Logger.d("取消事故提醒请求");
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        Logger.d(t.getMessage());
                        remindAdapter.loadMoreFail();
                        ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
                    }
                }

                @Override
                public void onResponse(Call<RemindAccidentResponse> call, Response<RemindAccidentResponse> response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                    remindAdapter.setEnableLoadMore(true);
                    RemindAccidentResponse remindResponse = response.body();
                    if (null != remindResponse) {
                        if (remindResponse.isSuccess()) {
                            if (remindResponse.list.isEmpty()) {
                                if (RemindActivity.this.pageIndex == 0) {
                                    mNoRemindLl.setVisibility(View.VISIBLE);
                                    remindAdapter.setNewData(remindResponse.list);
                                }
                                remindAdapter.loadMoreEnd();
                            } else {
                                mNoRemindLl.setVisibility(View.GONE);
                                if (RemindActivity.this.pageIndex == 0) {
                                    accidentList = remindResponse.list;
                                    remindAdapter.setNewData(accidentList);
                                } else {
                                    accidentList.addAll(remindResponse.list);
                                    remindAdapter.setNewData(accidentList);
                                }
                                mSwipeRefreshLayout.setEnabled(true);
                                remindAdapter.loadMoreComplete();
                                RemindActivity.this.pageIndex++;
                            }
                        }
                    } else {
                        Logger.d("remindResponse == null");
                    }
                }
            });
        }
    }

    /**
     * Builds the remind service and wires the list, the load-more footer, the refresh spinner and
     * both tag groups; this relies on remindAdapter already being set.
     */
    private void initViews() {
        remindApi = RetrofitClient.getInstance().createService(RemindApi.class);
        final LayoutInflater inflater = LayoutInflater.from(ActivityStackManager.getInstance().currentActivity());
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        remindAdapter.setOnItemChildClickListener(itemChildClickListener);
        remindAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more fires when the list scrolls to its end in mRecyclerView and calls
        // loadMoreListener.
        remindAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        remindAdapter.setEnableLoadMore(true);
        remindAdapter.disableLoadMoreIfNotFullPage();
        mRecyclerView.setAdapter(remindAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        timePickerHelper = new TimePickerHelper(this);
        mStatusTfl.setAdapter(new TagAdapter<String>(statusReplyLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                // attachToRoot is false because TagFlowLayout adds the returned view itself.
                TextView tv = (TextView) inflater.inflate(R.layout.text_view_tag_status_reply, mStatusTfl, false);
                tv.setText(t);
                return tv;
            }
        });
        mDateTfl.setAdapter(new TagAdapter<String>(dateLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                dateTagTv = (TextView) inflater.inflate(R.layout.text_view_tag_date, mDateTfl, false);
                dateTagTv.setText(t);
                return dateTagTv;
            }

        });
        // Any change to the date tags clears the custom start and end times, both the shown text
        // and the request values, so a preset and a custom range are not kept together.
        mDateTfl.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                startTimeTv.setText("");
                endTimeTv.setText("");
                startTime = "";
                endTime = "";
            }
        });
    }

    /**
     * Load-more stays off until a response turns it back on, so the footer cannot ask for a later
     * page while page 0 is loading.
     */
    private void reloadReminds() {
        remindAdapter.setEnableLoadMore(false);
        pageIndex = 0;
        requestReminds(remindTypeCode, dateRange, startTime, endTime, replyStatus, phoneNo, pageIndex);
    }

    /**
     * Copies the drawer's inputs into the filter fields, then sends page 0 only if the custom time
     * range is either complete or empty.
     */
    private void applyFilter() {
        // Emptiness is judged from the shown text, while the request uses startTime/endTime; the
        // pickers and resetFilter always set both together.
        boolean startTimeNotEmpty = StringUtil.isNotEmpty(startTimeTv.getText().toString());
        boolean endTimeNotEmpty = StringUtil.isNotEmpty(endTimeTv.getText().toString());
        if (mDateTfl.getSelectedList().iterator().hasNext()) {
            // Only the first selected index is used. For example, picking the third tag gives
            // index 2, so dateRange is "3".
            dateRange = mDateTfl.getSelectedList().iterator().next() + 1 + ""; //tag索引从0开始，需要+1
        } else {
            dateRange = "";
        }
        if (mStatusTfl.getSelectedList().iterator().hasNext()) {
            replyStatus = mStatusTfl.getSelectedList().iterator().next() + "";
        } else {
            replyStatus = "";
        }
        if (StringUtil.isNotEmpty(phoneNoEt.getText().toString())) {
            phoneNo = phoneNoEt.getText().toString();
        } else {
            phoneNo = "";
        }
        // A full custom range overrides any preset: dateRange becomes "0", and startTime/endTime
        // carry the bounds.
        if (endTimeNotEmpty && startTimeNotEmpty) {
            dateRange = "0";
        }
        // Exactly one bound set: a toast is shown and the drawer stays open with no request,
        // though the fields above have already been updated.
        if ((startTimeNotEmpty && !endTimeNotEmpty) || (!startTimeNotEmpty && endTimeNotEmpty)) {
            ToastUtil.showToast("请输入完整的时间范围");
        } else {
            pageIndex = 0;
            // The spinner is started by hand because this path does not come from a swipe.
            mSwipeRefreshLayout.setRefreshing(true);
            requestReminds(remindTypeCode, dateRange, startTime, endTime, replyStatus, phoneNo, pageIndex);
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Clears the inputs and filter fields only; nothing is requested until the filter is applied
     * again.
     */
    private void resetFilter() {
        mDateTfl.onChanged();
        mStatusTfl.onChanged();
        startTimeTv.setText("");
        endTimeTv.setText("");
        phoneNoEt.setText("");
        dateRange = "";
        startTime = "";
        endTime = "";
        replyStatus = "";
        phoneNo = "";
    }

    /**
     * Called before each time picker opens; focus leaves the phone field first, then the keyboard
     * is hidden if the input method is active.
     */
    private void hideKeyboard() {
        phoneNoEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(phoneNoEt.getWindowToken(), 0); //隐藏键盘
        }
    }

    @Override
    public void onBackPressed() {
        // While the filter drawer is open, back closes it instead of leaving the screen.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.act_remind_ll_start_time, R.id.act_remind_ll_end_time, R.id.act_remind_btn_reset,
            R.id.act_remind_btn_accept})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_remind_ll_start_time:
                hideKeyboard();
                // Each picker stores two forms of the chosen date: a display string in the
                // TextView and a request string in the field.
                timePickerHelper.showDateTimePicker("", new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        startTimeTv.setText(DateUtils.formatDisplay(date));
                        startTime = DateUtils.formatRequest(date);
                        // The date tags are re-rendered after a custom time is picked.
                        mDateTfl.onChanged();
                    }
                });
                break;
            case R.id.act_remind_ll_end_time:
                hideKeyboard();
                timePickerHelper.showDateTimePicker("", new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endTimeTv.setText(DateUtils.formatDisplay(date));
                        endTime = DateUtils.formatRequest(date);
                        // Same as the start picker, but for the end bound.
                        mDateTfl.onChanged();
                    }
                });
                break;
            case R.id.act_remind_btn_reset:
                resetFilter();
                break;
            case R.id.act_remind_btn_accept:
                applyFilter();
                break;
            default:
                break;
        }

    }

    /**
     * title, host, timeType and tipType are fields inherited from BaseActivity. remindAdapter has
     * to be built from host before initViews runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (StringUtil.isEmpty(title)) {
            title = "提醒详情";
        }
        // The toolbar gets a filter button that opens the drawer through navClickListener.
        ToolbarHelper.getInstance().initToolbarWithFilter(this, title, navClickListener);
        // An empty or unknown host shows maintenance reminds.
        if (StringUtil.isNotEmpty(host)) {
            switch (host) {
                default:
                case "remind_maintain":
                    remindType = maintainType;
                    remindTypeTv.setText("达到保养里程时间");
                    remindAdapter = new RemindMaintenanceAdapter(R.layout.item_rv_remind, maintainList);
                    break;
                case "remind_failure":
                    remindType = faultType;
                    remindTypeTv.setText("产生故障码时间");
                    remindAdapter = new RemindFaultAdapter(R.layout.item_rv_remind, faultList);
                    break;
                case "remind_accident":
                    remindType = accidentType;
                    remindTypeTv.setText("发生碰撞时间");
                    // Accident reminds hide the message-type row.
                    msgTypeLl.setVisibility(View.GONE);
                    remindAdapter = new RemindAccidentAdapter(R.layout.item_rv_remind, accidentList);
                    break;
            }
        } else {
            // With an empty host, remindTypeTv keeps whatever text the layout gives it.
            remindType = maintainType;
            remindAdapter = new RemindMaintenanceAdapter(R.layout.item_rv_remind, maintainList);
        }
        // The first request uses the preset range and type code from the launch data, not from the
        // drawer.
        dateRange = timeType;
        remindTypeCode = tipType;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToolbarHelper.getInstance().release();
        // Only the slot for this screen's remind type can be non-null, but all three are checked.
        if (null != maintainCall) maintainCall.cancel();
        if (null != faultCall) faultCall.cancel();
        if (null != accidentCall) accidentCall.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, it shows the spinner and reloads page 0 with the
        // current filters, so previously loaded pages are replaced.
        mSwipeRefreshLayout.setRefreshing(true);
        reloadReminds();
    }
}
