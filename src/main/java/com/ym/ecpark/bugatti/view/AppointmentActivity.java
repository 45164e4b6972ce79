/*
 * Shows a paged, pull-to-refresh list of appointments for one category, lets the user filter it
 * from a right-side drawer, and acts on single appointments through confirmation dialogs. Filter
 * values live in string fields that onCreate or applyFilters fill, and requestAppointments sends
 * them with the page number. onAppointmentsLoaded then either replaces the list (page 0) or
 * appends to it and moves page forward. For the manager role, loadData also fetches the SA list in
 * parallel, and the two callbacks share saLoaded and appointmentLoaded so the refresh spinner
 * stops only after both finish. Item actions post through submitOperation, which reloads from page
 * 0 on success, and onDestroy cancels the three stored calls.
 */
package com.ym.ecpark.bugatti.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.AppContext;
import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.adapter.AppointmentAdapter;
import com.ym.ecpark.bugatti.base.BaseActivity;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.service.AppointmentApi;
import com.ym.ecpark.bugatti.util.AppUtil;
import com.ym.ecpark.bugatti.util.DateUtils;
import com.ym.ecpark.bugatti.util.PhoneDialer;
import com.ym.ecpark.bugatti.util.StringUtil;
import com.ym.ecpark.bugatti.util.ToastUtil;
import com.ym.ecpark.bugatti.retrofit.response.AppointmentResponse;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.response.SaListResponse;
import com.ym.ecpark.bugatti.widget.AlertDialogHelper;
import com.ym.ecpark.bugatti.widget.CustomLinearLayoutManager;
import com.ym.ecpark.bugatti.widget.CustomSwipeRefresh;
import com.ym.ecpark.bugatti.widget.CustomLoadMoreView;
import com.ym.ecpark.bugatti.widget.LoadingDialogHelper;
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

public class AppointmentActivity extends BaseActivity {

	/**
	 * Created in setUpViews from the current activity; every tag adapter's getView inflates with
	 * it, so tags can't be drawn before setUpViews runs.
	 */
	private LayoutInflater layoutInflater;

	/* Data Seg */

	private String[] statusLabels = new String[] { "未接受", "已接受", "已完成", "已取消" };

	/**
	 * Date tag labels; applyFilters sends the selected tag's index plus one as dateRange, so the
	 * first tag gives "1" and the third gives "3".
	 */
	private String[] dateLabels = new String[] { "今天", "明天", "本周" };

	/**
	 * All SA names from the last successful SA list, in saList order, so a tag position also
	 * indexes saList.
	 */
	private List<String> saNames = new ArrayList<>();

	/**
	 * Backing list of saTagAdapter; holds either the first three names of saNames or all of them,
	 * and a change shows only after notifyDataChanged.
	 */
	private List<String> visibleSaNames = new ArrayList<>();

	/**
	 * True while the more link shows every SA name; only the more click toggles it.
	 */
	private boolean expanded = false;

	/**
	 * Rows shown in the adapter; replaced by the server list on page 0 and appended to on later
	 * pages.
	 */
	private List<AppointmentResponse.AppointmentInfo> appointments = new ArrayList<>();

	/**
	 * SA entries from the server; used to map a selected SA tag to an id and as the choices in the
	 * reassign dialog.
	 */
	private List<SaListResponse.Sa> saList = new ArrayList<>();

	/**
	 * Sent with every list request; set once in onCreate from host and also passed to the adapter.
	 */
	private String category = "";

	/**
	 * Empty for no date filter, the date tag index plus one, or "0" when a custom start and end
	 * time are both set.
	 */
	private String dateRange = "";

	/**
	 * Request form from DateUtils.formatDate; the matching TextView holds the display form, and
	 * applyFilters checks the TextView, not this field.
	 */
	private String startTime = "";

	private String endTime = "";

	/**
	 * Server status code, empty for any; applyFilters maps tag positions to codes and never
	 * produces "2".
	 */
	private String status = "";

	private String phone = "";

	/**
	 * Fixed to the user's own id for non-managers; managers set it from the selected SA tag or
	 * leave it empty.
	 */
	private String saIdFilter = "";

	/**
	 * Index of the next page to fetch; only a non-empty successful reply moves it forward, so a
	 * failed or empty page is asked for again with the same number.
	 */
	private int page = 0;

	// not put into request
	private int pageSize = 0;

	@BindView(R.id.act_appointment_dl)
	DrawerLayout mDrawerLayout;

	@BindView(R.id.act_appointment_nav)
	NavigationView mNavView;

	@BindView(R.id.act_appointment_srl)
	CustomSwipeRefresh mSwipeRefreshLayout;

	@BindView(R.id.act_appointment_rv)
	RecyclerView mRecyclerView;

	@BindView(R.id.act_appointment_tfl_date)
	TagFlowLayout mDateTfl;

	@BindView(R.id.act_appointment_tfl_sa)
	TagFlowLayout mSaTfl;

	@BindView(R.id.act_appointment_tfl_status)
	TagFlowLayout mStatusTfl;

	@BindView(R.id.act_appointment_ll_no_appointment)
	LinearLayout mNoAppointmentLl;

	@BindView(R.id.act_appointment_ll_sa)
	LinearLayout saLl;

	@BindView(R.id.act_appointment_et_phone)
	EditText phoneEt;

	@BindView(R.id.act_appointment_tv_start_time)
	TextView startTimeTv;

	@BindView(R.id.act_appointment_tv_end_time)
	TextView endTimeTv;

	@BindView(R.id.act_appointment_tv_more)
	TextView moreTv;

	private TextView dateTagView;

	private TimePickerHelper datePicker;

	private AppointmentAdapter adapter;

	private AppointmentApi apiService;

	/**
	 * saName and saId hold the last pick reported by the reassign spinner dialog and are read when
	 * its confirm button is pressed.
	 */
	private String saName;

	private String saId;

	/**
	 * Read once when the activity object is built; decides whether the SA list is fetched, which
	 * user id filters the list and how the refresh spinner is stopped.
	 */
	private final boolean saFeatureEnabled = UserPrefs.getInstance().isManagerRole();

	/**
	 * saLoaded and appointmentLoaded mark which of the two parallel requests of one refresh has
	 * finished; the callback that finishes second clears both and stops the spinner.
	 */
	private boolean saLoaded = false;

	private boolean appointmentLoaded = false;

	/**
	 * Kept so onDestroy can cancel pending calls; appointmentCall is also cancelled before each
	 * new list request.
	 */
	private Call<SaListResponse> saListCall;

	private Call<AppointmentResponse> appointmentCall;

	private Call<BaseResponse> operateCall;

	/* Listener section */

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Load more is switched off during a refresh so reaching the list end can't start a
			// second request; requestAppointments switches it back on when a reply arrives.
			adapter.setEnableLoadMore(false);

			page = 0;
			loadData();
		}
	};

	/**
	 * Reads visibleSaNames directly, so updateSaTags and the more click change what it shows by
	 * editing that list.
	 */
	private TagAdapter<String> saTagAdapter = new TagAdapter<String>(
			visibleSaNames) {
		@Override
		public View getView(FlowLayout parent, int position, String t) {
			TextView tv = (TextView) layoutInflater.inflate(R.layout.text_view_tag_sa,
					mStatusTfl, false);
			tv.setText(t);
			return tv;
		}
	};

	private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
		@Override
		public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
			// The row id is read before the switch and captured by every dialog callback below, so
			// the action targets the row that was tapped.
			final String id = appointments.get(position).id;
			switch (view.getId()) {
				// SA确认操作
				case R.id.item_rv_appointment_btn_confirm :

					String message = "用户是否已经到店？";
					// Confirming sends operation code "4" with empty time and SA fields.
					AlertDialogHelper.showTitleMessageDialog(
							ActivityStackManager.getInstance().currentActivity(), message, "已到店", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									submitOperation(id, "4", "", "", "");
									AlertDialogHelper.dismissDialog();
								}
							});
					break;

				// SA重新指定操作
				case R.id.item_rv_appointment_btn_specify_sa :
					// The dialog reports each pick through onSaSelected, which stores it in the
					// activity fields; confirming then sends code "5" with whatever values were
					// stored last.
					AlertDialogHelper.showSpinnerDialog(ActivityStackManager.getInstance().currentActivity(), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							submitOperation(id, "5", "", saId, saName);
							AlertDialogHelper.dismissDialog();
						}
					}, saList, new AlertDialogHelper.OnSaSelectedListener() {
						@Override
						public void onSaSelected(String saName, String saId) {
							// Qualified with the activity class because the parameters shadow the
							// fields.
							AppointmentActivity.this.saName = saName;
							AppointmentActivity.this.saId = saId;
						}
					});
					break;

				// SA修改预约时间操作
				case R.id.item_rv_appointment_btn_change_time :

					// Two steps: pick a date and time, then confirm in a second dialog; only that
					// confirm sends code "3" with the time in formatDateTime form.
					datePicker.showDateTimeWithPresetYears("修改预约时间", new TimePickerView.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View view) {
							// formatDateTime gives the request value and formatDisplayTime the
							// text shown in the message.
							String reverseTime = DateUtils.formatDateTime(date);
							String formattedDate = DateUtils.formatDisplayTime(date);
							String message = "确定修改预约时间为" + formattedDate + "吗？";
							AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(), message, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									submitOperation(id, "3", reverseTime, "", "");
									AlertDialogHelper.dismissDialog();
								}
							});
						}
					});
					break;

				// SA取消 / 接受操作
				case R.id.item_rv_appointment_btn_operate :
					// Code depends on row status: status 1 sends "1" and status 0 sends "2", both
					// with the row's own SA id and name. Any other status leaves message and code
					// empty, and the dialog is still shown.
					String operateMessage = "";
					String operateType = "";
					String saId = appointments.get(position).saId;
					String saName = appointments.get(position).saName;
					if (appointments.get(position).status == 1) {
						operateMessage = "取消预约将会通知用户，是否确认？";
						operateType = "1";
					} else if (appointments.get(position).status == 0) {
						operateMessage = "确认接受预约之后会通知用户在" + appointments.get(position).dateTime + "到店保养";
						operateType = "2";
					}

					// Copied to a final local because operateType is assigned more than once and
					// so can't be captured by the anonymous listener.
					final String finalOperateType = operateType;
					AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(), operateMessage, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							submitOperation(id, finalOperateType, "", saId, saName);
							AlertDialogHelper.dismissDialog();
						}
					});

					break;

				// 电话号码操作
				case R.id.item_rv_appointment_tv_phone_num :
					// Dialing happens only after the confirm button, with the number read from the
					// row when it was tapped.
					final String phoneNumber = appointments.get(position).mobileNo;
					String msg = "是否呼叫" + phoneNumber + "?";
					AlertDialogHelper.showMessageDialog(ActivityStackManager.getInstance().currentActivity(), msg, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							PhoneDialer.dialPhone(ActivityStackManager.getInstance().currentActivity(), phoneNumber);
							AlertDialogHelper.dismissDialog();
						}
					});
					break;
			}
		}

	};

	private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
		@Override
		public void onLoadMoreRequested() {
			// Pull-to-refresh is blocked while a page loads and is enabled again by the list
			// callbacks; page already holds the next page to fetch.
			mSwipeRefreshLayout.setEnabled(false);
			requestAppointments(category, dateRange, startTime, endTime, status,
					phone, saIdFilter, page);
		}
	};

	/* Response callback seg */

	private void onAppointmentsLoaded(AppointmentResponse appointmentResponse) {
		// A null body, which Retrofit returns for a non-2xx reply, is handled like a failed load.
		if (appointmentResponse != null) {
			if (appointmentResponse.isSuccess()) {

				// update key values
				pageSize = appointmentResponse.pageSize;
				// update layout

				// 没有数据
				if (appointmentResponse.list.isEmpty()) {
					// An empty first page shows the empty-state view and clears the adapter; an
					// empty later page only marks the end of the list. Either way page stays the
					// same.
					if (page == 0) {
						mNoAppointmentLl.setVisibility(View.VISIBLE);
						adapter.setNewData(appointmentResponse.list);
					}
					adapter.loadMoreEnd();
				} else {
					// Example: page 0 returns 10 rows, the list is replaced and page becomes 1;
					// the next load-more asks for page 1, appends its rows, and page becomes 2.
					mNoAppointmentLl.setVisibility(View.GONE);
					if (page == 0) {
						// 列表数据
						appointments = appointmentResponse.list;
						adapter.setNewData(appointments);
					} else {
						appointments.addAll(appointmentResponse.list);
						adapter.setNewData(appointments);
					}
					// Ends this load-more round so the adapter can fire again at the list end.
					adapter.loadMoreComplete();
					// successfully loaded next page
					++page;
				}

			} else {
				// A server-reported error ends the round as failed and shows the server's message.
				adapter.loadMoreFail();
				// app error
				Logger.d(appointmentResponse.getMessage());
				ToastUtil.showToast(appointmentResponse.getMessage());

			}

		}

		else {
			adapter.loadMoreFail();
			Logger.d("appointmentResponse == null");
		}
	}


	/**
	 * Posts one action on one appointment; the arguments follow
	 * AppointmentApi.reversedArrangeFields order, with unused ones passed as empty strings. The
	 * loading dialog stays up until either callback dismisses it.
	 */
	private void submitOperation(final String appointId, final String operateParameter, String reverseTime, final String assignSaId,
								  String assignSaName) {
		LoadingDialogHelper.showLoading(ActivityStackManager.getInstance().currentActivity());
		RequestBody body = new RequestParams(this,
				AppointmentApi.reversedArrangeFields, appointId, operateParameter, reverseTime, assignSaId, assignSaName)
				.buildRequestBody();
		operateCall = apiService.reversedArrange(body);

		operateCall.enqueue(new Callback<BaseResponse>() {
			@Override
			public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
				LoadingDialogHelper.dismissLoading();

				// On success the whole list reloads from page 0 so the changed row shows its new
				// state; the server's message is shown either way.
				BaseResponse cancelResponse = response.body();

				if (cancelResponse != null) {
					if (cancelResponse.isSuccess()) {
						reloadFromStart();
					}
					ToastUtil.showToast(cancelResponse.getMessage());

				} else {
					Logger.d("返回为空");
				}
			}

			@Override
			public void onFailure(Call<BaseResponse> call, Throwable t) {
				LoadingDialogHelper.dismissLoading();

				// A cancelled call, such as from onDestroy, is only logged; any other failure
				// shows the network error.
				if (operateCall != null && operateCall.isCanceled()) {
					Logger.d("取消操作请求");
				} else {
					ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
				}
			}
		});
	}

	private void requestAppointments(String category, String dateRange,
			String startTime, String endTime, String status, String phone,
			String saIdFilter, int page) {
		// Page is sent as a decimal string, so page 2 becomes "2"; value order must match
		// AppointmentApi.reversedListFields.
		RequestBody body = new RequestParams(this, AppointmentApi.reversedListFields, category, dateRange, startTime, endTime, status, phone, saIdFilter, (page + "")).buildRequestBody();
		// A reply still pending is dropped, so an older page 0 can't land on the new one.
		if (appointmentCall != null) {
			appointmentCall.cancel();
		}
		appointmentCall = apiService.reversedList(body);

		appointmentCall.enqueue(new Callback<AppointmentResponse>() {
			@Override
			public void onResponse(Call<AppointmentResponse> call,
					Response<AppointmentResponse> response) {
				// For managers whose SA list already finished, this reply is second: both flags
				// reset and the spinner stops. If the SA list is still pending, appointmentLoaded
				// stays true for its callback to find. Non-managers have no second request and
				// stop the spinner at once.
				appointmentLoaded = true;
				// handle refresh
				if (saFeatureEnabled && saLoaded) {
					// set all state back to not-finished
					saLoaded = false;
					appointmentLoaded = false;
					mSwipeRefreshLayout.setRefreshing(false);
				} else if (!saFeatureEnabled) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				// handle ui
				adapter.setEnableLoadMore(true);
				// Re-enabled here because refreshListener and loadMoreListener switched them off
				// before the request.
				mSwipeRefreshLayout.setEnabled(true);

				// One path for first and later pages; onAppointmentsLoaded tells them apart by
				// page.
				AppointmentResponse appointmentResponse = response.body();
				onAppointmentsLoaded(appointmentResponse);
			}

			@Override
			public void onFailure(Call<AppointmentResponse> call, Throwable t) {
				Logger.d(t.getMessage());

				// A call cancelled in onDestroy, or by a newer request, ends here without touching
				// views or flags. The activity may already be gone.
				if (call.isCanceled()) {
					// Cancelled
					return;
				} else {
					// Same flag handling as in onResponse, so a failed list request still lets the
					// spinner stop.
					appointmentLoaded = true;
					// handle refresh
					if (saFeatureEnabled && saLoaded) {
						// set all state back to not-finished
						saLoaded = false;
						appointmentLoaded = false;
						mSwipeRefreshLayout.setRefreshing(false);
					} else if (!saFeatureEnabled) {
						mSwipeRefreshLayout.setRefreshing(false);
					}

					adapter.setEnableLoadMore(true);
					mSwipeRefreshLayout.setEnabled(true);
				}

				// handle ui
				Logger.d(t.getMessage());
				ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
			}
		});
	}

	/* Ui section */

	private void setUpViews() {
		moreTv.getPaint().setFlags(moreTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// apiService must exist before loadData or submitOperation run, which is why onCreate
		// calls this before the first load.
		apiService = RetrofitClient.getInstance().createService(
				AppointmentApi.class);

		// 设置垂直布局
		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
		layoutManager.setSmoothScrollbarEnabled(true);
		mRecyclerView.setLayoutManager(layoutManager);
		// The adapter starts on the same list object as appointments; onAppointmentsLoaded later
		// hands it lists through setNewData.
		adapter = new AppointmentAdapter(R.layout.item_rv_appointment,
				appointments, category);
		adapter.setOnItemChildClickListener(itemChildClickListener);
		adapter.setLoadMoreView(new CustomLoadMoreView());

		// 加载更多
		adapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
		adapter.setEnableLoadMore(true);
		// Keeps load more from firing when the first page doesn't fill the screen.
		adapter.disableLoadMoreIfNotFullPage();

		// 设置recycler views的适配器
		mRecyclerView.setAdapter(adapter);

		layoutInflater = LayoutInflater
				.from(ActivityStackManager.getInstance().currentActivity());

		datePicker = new TimePickerHelper(this);

		// 设置刷新
		mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.blue));

		// 设置隐藏的SA名字
		if (UserPrefs.getInstance().isManagerRole()) {
			// Only the SA filter row's visibility follows the manager role here; the SA tag
			// adapter is attached for every user.
			saLl.setVisibility(View.VISIBLE);
		}
		// 设置sa tags
		mSaTfl.setAdapter(saTagAdapter);

		// Status tags follow statusLabels order; applyFilters turns the selected position into the
		// status code.
		mStatusTfl.setAdapter(new TagAdapter<String>(statusLabels) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				TextView tv = (TextView) layoutInflater.inflate(
						R.layout.text_view_tag_status_appointment, mStatusTfl, false);
				tv.setText(t);
				return tv;
			}
		});
		mDateTfl.setAdapter(new TagAdapter<String>(dateLabels) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				dateTagView = (TextView) layoutInflater.inflate(R.layout.text_view_tag_date,
						mDateTfl, false);
				dateTagView.setText(t);
				return dateTagView;
			}
		});

		// Picking a date tag clears any custom start and end time, both on screen and in the
		// fields.
		mDateTfl.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				startTimeTv.setText("");
				endTimeTv.setText("");
				startTime = "";
				endTime = "";
			}
		});

		// Non-managers always filter by their own user id; resetFilters and applyFilters leave it
		// unchanged for them.
		if (!saFeatureEnabled) {
			saIdFilter = UserPrefs.getInstance().getUserId();
		}
	}

	/**
	 * Fetches the SA list with an empty parameter body; only loadData calls it, and only for
	 * managers.
	 */
	private void loadSaList() {
		final RequestBody body = new RequestParams(this, null, "").buildRequestBody();
		saListCall = apiService.saList(body);

		saListCall.enqueue(new Callback<SaListResponse>() {
			@Override
			public void onResponse(Call<SaListResponse> call,
					Response<SaListResponse> response) {
				// Mirror of the pairing in requestAppointments: if the list reply already came,
				// this one is second, so both flags reset and the spinner stops.
				saLoaded = true;
				// handle refresh
				if (appointmentLoaded) {
					saLoaded = false;
					// refresh both
					appointmentLoaded = false;
					mSwipeRefreshLayout.setRefreshing(false);
				}
				SaListResponse saListResponse = response.body();
				// saNames is cleared even for a null body or a server error, while saList keeps
				// its earlier contents in those cases.
				saNames.clear();
				if (saListResponse != null) {
					if (saListResponse.isSuccess()) {
						// An empty list hides the SA filter row; otherwise the tags are rebuilt
						// from the new names.
						saList = saListResponse.list;
						if (saList.isEmpty()) {
							saLl.setVisibility(View.GONE);
						} else {
							// Each added name refreshes the visible tags, so after the loop they
							// show the first three names, or fewer if there are fewer.
							for (int i = 0; i < saList.size(); i++) {
								saNames.add(saList.get(i).saName);
								updateSaTags();
							}
						}

					} else {
						ToastUtil.showToast(saListResponse.getMessage());
					}

				}
			}

			@Override
			public void onFailure(Call<SaListResponse> call, Throwable t) {
				Logger.d(t.getMessage());
				// A cancelled SA request, such as from onDestroy, leaves flags and views alone.
				if (saListCall.isCanceled()) {
					// return if cancelled
					return;
				} else {
					saLoaded = true;
					// handle refresh
					if (appointmentLoaded) {
						// set all state back to not-finished
						saLoaded = false;
						appointmentLoaded = false;
						mSwipeRefreshLayout.setRefreshing(false);
					}
					ToastUtil.showNetworkError(ActivityStackManager.getInstance().currentActivity());
				}

			}
		});
	}

	/**
	 * Starts one refresh at the current page; callers set page to 0 first when the list should
	 * start over.
	 */
	private void loadData() {
		if (saFeatureEnabled) {
			// role determined; a list loaded alone (more pages, filters) left its flag set
			saLoaded = false;
			appointmentLoaded = false;
			// 调用sa list
			loadSaList();
			// Both requests run in parallel and neither waits for the other; the shared flags
			// decide which finishes the refresh.
			requestAppointments(category, dateRange, startTime, endTime,
					status, phone, saIdFilter, page);

		} else {
			requestAppointments(category, dateRange, startTime, endTime,
					status, phone, saIdFilter, page);
		}

	}

	/**
	 * Shows at most three SA names and the more link only when there are more; with five names,
	 * the first three show and the link is visible.
	 */
	private void updateSaTags() {
		visibleSaNames.clear();
		if (saNames.size() <= 3) {
			visibleSaNames.addAll(saNames);
			moreTv.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < 3; i++) {
				visibleSaNames.add(saNames.get(i));
				moreTv.setVisibility(View.VISIBLE);
			}
		}
		// Makes the tag layout redraw from visibleSaNames.
		saTagAdapter.notifyDataChanged();
	}

	/* Event handling */

	private void applyFilters() {
		// Reads the drawer into the filter fields, then loads page 0 and closes the drawer. Custom
		// times are checked through their TextViews, whose text is set together with startTime and
		// endTime.
		boolean startTimeNotEmpty = StringUtil
				.isNotEmpty(startTimeTv.getText().toString());
		boolean endTimeNotEmpty = StringUtil.isNotEmpty(endTimeTv.getText()
				.toString());
		if (mDateTfl.getSelectedList().iterator().hasNext()) {
			// Only the first selected date tag counts; index 1 gives dateRange "2".
			dateRange = (mDateTfl.getSelectedList().iterator().next() + 1) + "";
		} else {
			dateRange = "";
		}

		// Both custom times set override any date tag with "0", and the request carries startTime
		// and endTime.
		if (startTimeNotEmpty && endTimeNotEmpty) {
			// overwriting result
			dateRange = "0";
		}

		// 检查起始时间填全了
		if (!(startTimeNotEmpty && endTimeNotEmpty)
				&& (startTimeNotEmpty || endTimeNotEmpty)) {
			// Exactly one custom time filled stops here: the toast shows, no request is sent and
			// the drawer stays open, though dateRange has already been changed above.
			ToastUtil.showToast("请输入完整的时间范围");
			return;
		}

		if (mStatusTfl.getSelectedList().iterator().hasNext()) {
			int statusPos = mStatusTfl.getSelectedList().iterator().next();
			// Positions 2 and 3 send "3" and "4", so the third status tag sends "3".
			switch (statusPos) {
				case 0 :
					status = "0";
					break;
				case 1 :
					status = "1";
					break;
				case 2 :
					status = "3";
					break;
				case 3 :
					status = "4";
					break;
			}
		} else {
			status = "";
		}

		if (saFeatureEnabled) {
			// extract sa name selected
			if (mSaTfl.getSelectedList().iterator().hasNext()) {
				// The tag position indexes saList directly, which holds because saNames was built
				// in saList order.
				int saPos = mSaTfl.getSelectedList().iterator().next();
				saIdFilter = saList.get(saPos).saId;
			} else {
				saIdFilter = "";
			}
		}

		if (StringUtil.isNotEmpty(phoneEt.getText().toString())) {
			phone = phoneEt.getText().toString();
		} else {
			phone = "";
		}

		// Filtering restarts from the first page so the reply replaces the list instead of
		// appending.
		page = 0;
		requestAppointments(category, dateRange, startTime, endTime, status,
				phone, saIdFilter, page);
		mDrawerLayout.closeDrawer(Gravity.END);
	}

	/**
	 * Clears the drawer's tags, times and phone box along with the matching fields; no request is
	 * sent, so the list changes only on the next apply or refresh.
	 */
	private void resetFilters() {
		mDateTfl.onChanged();
		mStatusTfl.onChanged();
		mSaTfl.onChanged();
		startTimeTv.setText("");
		endTimeTv.setText("");
		phoneEt.setText("");
		startTime = "";
		endTime = "";
		dateRange = "";
		status = "";
		phone = "";
		if (saFeatureEnabled) {
			saIdFilter = "";
		}
		page = 0;
	}

	/**
	 * Used after a successful item action; page is reset so the reply replaces the list.
	 */
	private void reloadFromStart() {
		// refresh
		page = 0;
		loadData();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter drawer and leaves the screen only when the drawer is
		// closed.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else {
			super.onBackPressed();
		}
	}

	/* Ui intents */

	@OnClick({R.id.act_appointment_tv_more, R.id.act_appointment_ll_start_time, R.id.act_appointment_ll_end_time,
			R.id.act_appointment_btn_reset, R.id.act_appointment_btn_accept})
	void onClick(View view) {
		switch (view.getId()) {
			// start date time
			case R.id.act_appointment_ll_start_time :
				// Hides the keyboard, which the phone box may have opened, before the picker
				// appears.
				AppUtil.hideKeyboard(AppContext.getInstance());
				datePicker.showDateTimePicker("预约到店时间", new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						startTime = DateUtils.formatDate(date);
						startTimeTv.setText(DateUtils.formatDisplayTime(date));
						// Redraws the date tags after a custom start time is picked.
						mDateTfl.onChanged();
					}
				});
				break;

			// end date time
			case R.id.act_appointment_ll_end_time :
				AppUtil.hideKeyboard(AppContext.getInstance());
				datePicker.showDateTimePicker("预约到店时间", new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						endTime = DateUtils.formatDate(date);
						endTimeTv.setText(DateUtils.formatDisplayTime(date));
						mDateTfl.onChanged();
					}
				});
				break;

			// 更多
			case R.id.act_appointment_tv_more :
				// Collapsing reuses updateSaTags, which restores the first three names and the
				// more link's visibility.
				if (expanded) {
					updateSaTags();
					moreTv.setText("更多>>");
					expanded = false;
				} else {
					// Expanding shows every name from saNames in place of the first three.
					visibleSaNames.clear();
					visibleSaNames.addAll(saNames);

					saTagAdapter.notifyDataChanged();
					moreTv.setText("收起>>");
					expanded = true;
				}
				break;

			// reset
			case R.id.act_appointment_btn_reset :
				resetFilters();
				break;

			// apply filter + close drawer
			case R.id.act_appointment_btn_accept :
				applyFilters();
				break;
		}
	}

	/* Lifecycle */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// title, host and timeType are inherited from BaseActivity; title falls back to a default
		// when empty.
		if (StringUtil.isEmpty(title)) {
			title = "预约详情";
		}

		ToolbarHelper.getInstance().initToolbarWithFilter(this, title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawerLayout.openDrawer(Gravity.END);
					}
				});


		// host picks the category code: maintain "1", failure "2", accident "3". A non-empty
		// unknown host leaves category empty, and an empty host gives "1".
		if (StringUtil.isNotEmpty(host)) {
			switch (host) {
				case "appointment_maintain" :
					category = "1";
					break;
				case "appointment_failure" :
					category = "2";
					break;
				case "appointment_accident" :
					category = "3";
					break;
			}
		} else {
			// 默认是保养
			category = "1";
		}
		// The starting date filter comes from timeType and goes out as dateRange with the first
		// request.
		dateRange = timeType;

		setUpViews();
		// The spinner is shown by hand because the first load isn't started by a pull; the load
		// callbacks stop it.
		mSwipeRefreshLayout.setRefreshing(true);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ToolbarHelper.getInstance().release();

		// Clear remaining requests
		if (appointmentCall != null) {
			appointmentCall.cancel();
		}
		if (saListCall != null) {
			saListCall.cancel();
		}
		if (operateCall != null) {
			operateCall.cancel();
		}
	}

}
