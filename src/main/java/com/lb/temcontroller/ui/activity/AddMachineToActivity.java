/*
 * Lets the user check devices and attach them either to a category or to a model, with the mode
 * taken from the TYPE intent extra and the target id from the ID extra. initViews loads the
 * candidate list through getListRequest, which picks the category or model fetch; a swipe refresh
 * and a tap on the load view's retry text repeat that same fetch. The right menu button sends the
 * checked ids to the bind request for the current mode. On success the bind request toasts,
 * broadcasts a UI update and finishes the activity. Every request posts the service name plus u_id
 * and sign from ClientInstance to the same endpoint.
 */
package com.lb.temcontroller.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lb.temcontroller.R;
import com.lb.temcontroller.app.ClientInstance;
import com.lb.temcontroller.helper.SendBrocastHelper;
import com.lb.temcontroller.http.HttpCallBack;
import com.lb.temcontroller.http.HttpInstance;
import com.lb.temcontroller.http.constants.ApiServices;
import com.lb.temcontroller.http.resultmodel.MachineNoCateResult;
import com.lb.temcontroller.ui.listview.MachineAddedListView;
import com.lb.temcontroller.utils.DialogUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

public class AddMachineToActivity extends BaseActivity {
	/**
	 * These are the intent extra keys. The value under ID is sent as cate_id in category mode and
	 * as mode_id in model mode.
	 */
	public static final String TYPE = "type",ID="id";
	/**
	 * Any other TYPE value, including the default 0 when the extra is missing, matches no branch,
	 * so nothing is loaded and confirming sends nothing.
	 */
	public static final int TYPE_CATE = 1, TYPE_QJ = 2;

	private MachineAddedListView mMachineAddedListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmachine_to);
	}

	@Override
	protected void findAllViews() {
		super.findAllViews();
		mMachineAddedListView = (MachineAddedListView) findViewById(R.id.machine_no_cate_listiview_id);
	}

	@Override
	protected void initViews() {
		// This uses mMachineAddedListView, so findAllViews must already have assigned it.
		super.initViews();
		setTitle(getString(R.string.add_machine_to));
		setRightText(getString(R.string.contern));

		setRightMenuClickLisetner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id =getIntent().getStringExtra(ID);
				// An empty string means nothing is checked. In that case the user gets a toast and
				// no request is made. Otherwise the string goes to the server unchanged as
				// device_ids.
				String ids = mMachineAddedListView.getCheckedIds();
				if (ids.equals(""))
					DialogUtil.toaseSMeg(AddMachineToActivity.this,
							"请您至少选择一个设备");
				else {
					int type = getIntent().getIntExtra(
							AddMachineToActivity.TYPE, 0);
					if (type == AddMachineToActivity.TYPE_CATE)
						addMachinesToCateRequest(id, ids);
					else if (type == AddMachineToActivity.TYPE_QJ)
						addMachinesToModelRequest(id, ids);
				}
			}
		});
		// The indicator starts off. Each list request switches it on in onStart and off in
		// onFinish.
		mMachineAddedListView.setRefreshing(false);
		getListRequest();
		mMachineAddedListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getListRequest();
			}
		});
		// The load view's text acts as a retry control, for example after onLoadFailed has shown a
		// failure.
		mMachineAddedListView.getLoadPrView().setTextOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getListRequest();
					}
				});
	}

	/**
	 * The mode is re-read from the intent on every call, so the initial load, swipe refresh and
	 * retry all follow the same TYPE.
	 */
	private void getListRequest() {
		int type = getIntent().getIntExtra(AddMachineToActivity.TYPE, 0);
		if (type == AddMachineToActivity.TYPE_CATE)
			getMachineNoCateListRequest();
		else if (type == AddMachineToActivity.TYPE_QJ)
			getMachineNoQjListRequest();
	}

	/**
	 * Fetches devices that have no category. The list changes only when ret is 200 and data.code
	 * is 0; any other result leaves the current rows in place. A failed request puts the load view
	 * into its failed state.
	 */
	public void getMachineNoCateListRequest() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
		hashMap.put("service", ApiServices.MACHINES_NO_CATE);
		hashMap.put("u_id", ClientInstance.getInstance(this).getUUid());
		hashMap.put("sign", ClientInstance.getInstance(this).getSign());
		HttpInstance
				.getHttpInstance(this)
				.doPost("http://203.0.113.1/phalapi/public/", hashMap,
						new HttpCallBack<MachineNoCateResult>(this) {
							@Override
							protected void onFailure(HttpException e,
									Response response) {
								super.onFailure(e, response);
								mMachineAddedListView.getLoadPrView()
										.onLoadFailed();
							}

							@Override
							protected void onSuccess(MachineNoCateResult result,
									Response response) {
								super.onSuccess(result, response);
								if (result.ret == 200) {
									if (result.data.code == 0) {
										// An empty deviceList still clears the adapter, so stale
										// rows from an earlier load disappear and the load view
										// shows an empty-state message instead.
										if (result.data.deviceList.size() == 0) {
											mMachineAddedListView
													.getLoadPrView()
													.onLoadSucceed("暂无未分类设备");
											mMachineAddedListView.getAdapter()
													.clear();
											mMachineAddedListView
													.notifyDataSetChanged();
										} else {
											mMachineAddedListView
													.getLoadPrView()
													.onLoadSucceed(null);
											// The adapter is cleared before addAll, so each
											// refresh replaces the rows instead of appending
											// duplicates.
											mMachineAddedListView.getAdapter()
													.clear();
											mMachineAddedListView.getAdapter()
													.addAll(result.data.deviceList);
											mMachineAddedListView
													.notifyDataSetChanged();
										}
									}
								}
							}

							@Override
							protected void onStart() {
								mMachineAddedListView.setRefreshing(true);
							}

							@Override
							protected void onFinish() {
								mMachineAddedListView.setRefreshing(false);
							}
						});
	}

	/**
	 * This mirrors getMachineNoCateListRequest but asks for devices not yet in the model named by
	 * the ID extra and uses its own empty-state text.
	 */
	public void getMachineNoQjListRequest() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
		hashMap.put("service", ApiServices.MACHINE_NO_MODEL);
		hashMap.put("u_id", ClientInstance.getInstance(this).getUUid());
		hashMap.put("sign", ClientInstance.getInstance(this).getSign());
		String modelId =getIntent().getStringExtra(ID);
		hashMap.put("mode_id", modelId);
		HttpInstance
				.getHttpInstance(this)
				.doPost("http://203.0.113.1/phalapi/public/", hashMap,
						new HttpCallBack<MachineNoCateResult>(this) {
							@Override
							protected void onFailure(HttpException e,
									Response response) {
								super.onFailure(e, response);
								mMachineAddedListView.getLoadPrView()
										.onLoadFailed();
							}

							@Override
							protected void onSuccess(MachineNoCateResult result,
									Response response) {
								super.onSuccess(result, response);
								if (result.ret == 200) {
									if (result.data.code == 0) {
										if (result.data.deviceList.size() == 0) {
											mMachineAddedListView
													.getLoadPrView()
													.onLoadSucceed("暂无设备");
											mMachineAddedListView.getAdapter()
													.clear();
											mMachineAddedListView
													.notifyDataSetChanged();
										} else {
											mMachineAddedListView
													.getLoadPrView()
													.onLoadSucceed(null);
											mMachineAddedListView.getAdapter()
													.clear();
											mMachineAddedListView.getAdapter()
													.addAll(result.data.deviceList);
											mMachineAddedListView
													.notifyDataSetChanged();
										}
									}
								}
							}

							@Override
							protected void onStart() {
								mMachineAddedListView.setRefreshing(true);
							}

							@Override
							protected void onFinish() {
								mMachineAddedListView.setRefreshing(false);
							}
						});
	}

	/**
	 * Binds the checked devices to a category. A progress dialog is shown in onStart and dismissed
	 * in onFinish. Only ret 200 with data.code 0 counts as success; code 233 gets its own error
	 * toast, and any other code gives no feedback.
	 */
	private void addMachinesToCateRequest(String cate_id, String device_ids) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
		hashMap.put("service", ApiServices.BIND_CATE);
		hashMap.put("u_id", ClientInstance.getInstance(this).getUUid());
		hashMap.put("sign", ClientInstance.getInstance(this).getSign());
		hashMap.put("cate_id", cate_id);
		hashMap.put("device_ids", device_ids);
		HttpInstance
				.getHttpInstance(this)
				.doPost("http://203.0.113.1/phalapi/public/", hashMap,
						new HttpCallBack<MachineNoCateResult>(this) {
							@Override
							protected void onFailure(HttpException e,
									Response response) {
								// Failure handling is left entirely to the base callback; the
								// screen stays open so the user can retry.
								super.onFailure(e, response);
							}

							@Override
							protected void onSuccess(MachineNoCateResult result,
									Response response) {
								super.onSuccess(result, response);
								if (result.ret == 200) {
									if (result.data.code == 0) {
										DialogUtil.toaseSMeg(
												AddMachineToActivity.this, "添加成功");
										// The argument 2 marks a category change; the model bind
										// sends 3 instead.
										SendBrocastHelper
												.sendBrocastToUpdateUI(
														AddMachineToActivity.this,
														2);
										// The activity closes only after success, so on an error
										// the selection stays and confirm can be pressed again.
										AddMachineToActivity.this.finish();
									} else if (result.data.code == 233)
										DialogUtil.toaseSMeg(
												AddMachineToActivity.this,
												"数据库更新记录失败");

								}
							}

							@Override
							protected void onStart() {
								DialogUtil.showProgressDialog2(
										AddMachineToActivity.this,
										AddMachineToActivity.this.getString(R.string.waiting));
							}

							@Override
							protected void onFinish() {
								DialogUtil.dimissProgressDialog2();
							}
						});
	}

	/**
	 * Binds the checked devices to the model given by mode_id. Its success and error handling
	 * match addMachinesToCateRequest, except for the broadcast argument.
	 */
	private void addMachinesToModelRequest(String mode_id, String device_ids) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
		hashMap.put("service", ApiServices.BIND_MODEL);
		hashMap.put("u_id", ClientInstance.getInstance(this).getUUid());
		hashMap.put("sign", ClientInstance.getInstance(this).getSign());
		hashMap.put("mode_id", mode_id);
		hashMap.put("device_ids", device_ids);
		HttpInstance
				.getHttpInstance(this)
				.doPost("http://203.0.113.1/phalapi/public/", hashMap,
						new HttpCallBack<MachineNoCateResult>(this) {
							@Override
							protected void onFailure(HttpException e,
									Response response) {
								super.onFailure(e, response);
							}

							@Override
							protected void onSuccess(MachineNoCateResult result,
									Response response) {
								super.onSuccess(result, response);
								if (result.ret == 200) {
									if (result.data.code == 0) {
										// The broadcast is sent before the toast and finish, using
										// 3 to tell receivers a model changed.
										SendBrocastHelper
												.sendBrocastToUpdateUI(
														AddMachineToActivity.this,
														3);
										DialogUtil.toaseSMeg(
												AddMachineToActivity.this, "添加成功");
										AddMachineToActivity.this.finish();
									} else if (result.data.code == 233)
										DialogUtil.toaseSMeg(
												AddMachineToActivity.this,
												"数据库更新记录失败");
								}
							}

							@Override
							protected void onStart() {
								DialogUtil.showProgressDialog2(
										AddMachineToActivity.this,
										AddMachineToActivity.this.getString(R.string.waiting));
							}

							@Override
							protected void onFinish() {
								DialogUtil.dimissProgressDialog2();
							}
						});
	}
}
