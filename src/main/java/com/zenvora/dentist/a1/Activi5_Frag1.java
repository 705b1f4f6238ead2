/*
 * Shows a paged list fetched from StaticUtil.URL63 ten items at a time, and opens a full-screen
 * prompt dialog when its view is created. onViewCreated sets up the list, requests page 1 and
 * opens the dialog. Get sends the request, and its callback parses the JSON, then either replaces
 * or extends mListData, or shows a toast when a page brings nothing. Pull-down refresh starts
 * again from page 1 and pull-up loading requests the next page, each after a one-second delay on
 * mHandler. Tapping a row opens Activi5_Frag1_detail with that row's bean.
 */
package com.zenvora.dentist.a1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_frag1;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activi5_Frag1 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Holds only the most recently parsed page; mListData is the accumulated list the adapter
	 * shows.
	 */
	List<Bean_frag1> listdata;
	private AQuery aq;
	private List<Bean_frag1> mListData;
	/**
	 * Highest page requested so far, starting at 1.
	 */
	private int mLastPage;
	XListView listview;
	private MyAdapter adapter;
	private Context context;
	/**
	 * The response callback dismisses this progress dialog if it is showing.
	 */
	ProgressDialog mydialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dlg is set only once diaZiXun has run, hence the null check; dismissing it here keeps
		// the non-cancelable dialog from outliving the fragment.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the root of a_mainfrag2 are not
		// resolved against the container.
		return inflater.inflate(R.layout.a_mainfrag2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		aq = new AQuery(context);
		aq.id(R.id.text_title).text("爱牙精灵");
		mydialog = new ProgressDialog(context);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		listview = (XListView) getView().findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		// Created on the main thread here, so the delayed refresh and load-more runnables also run
		// there and may touch the views.
		mHandler = new Handler();
		mListData = new ArrayList<Bean_frag1>();
		mLastPage = 1;
		Get(mLastPage);
		diaZiXun();

	}

	private Handler mHandler;
	Dialog dlg;

	/**
	 * Opens a dialog sized to the whole display that neither Back nor an outside touch can cancel,
	 * so tv_close is the user's only way to close it.
	 */
	private void diaZiXun() {
		dlg = new Dialog(context, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		// The attributes are changed after show() and before the content is set; the default
		// display's width and height make the dialog cover the full screen in pixels.
		p.width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		p.height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		window.setAttributes(p);
		window.setContentView(R.layout.dia);

		TextView content = (TextView) window.findViewById(R.id.tv_tishi);
		content.setText("请选择您感兴趣的科室");
		TextView tv_zixun = (TextView) window.findViewById(R.id.tv_close);
		tv_zixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * Sends page, a fixed size of 10 and an empty updatetime; because params are given, AQuery
	 * issues a POST and calls back on the main thread.
	 */
	private void Get(int lastPage) {
		String url = StaticUtil.URL63;
		String page = String.valueOf(lastPage);
		String size = "10";
		String updatetime = "";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The response may arrive after the fragment is detached; getActivity() is then
				// null and the callback returns before touching views or showing toasts.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {

						System.err.println("=======URL20===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						// status is compared as a string: "1" carries a page, "0" means there are
						// no more pages, and any other value is treated as no data.
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							Log.e("TAG", "----------临床表现列表---------"
									+ listString);
							listdata = JSON.parseArray(listString,
									Bean_frag1.class);

							// adapter is null on the first load and after onRefresh, so this
							// branch replaces the rows with the page; otherwise the page is
							// appended. For example, after pages 1 and 2, mListData holds up to 20
							// rows.
							if (adapter == null) {
								// 清空数据源
								mListData.clear();
								// 设置新数据源
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								listview.setAdapter(adapter);
							} else {
								// 设置新数据源
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();// 通知更新
							}

							// Set again after every successful page; each new listener replaces
							// the old one and reads mListData at tap time.
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									Intent intent = new Intent(context,
											Activi5_Frag1_detail.class);
									// Positions here are one higher than indexes in mListData: a
									// tap reported at 1 reads index 0.
									intent.putExtra("bean", mListData
											.get(position - 1));
									startActivity(intent);
								}

							});
						} else if (sta.equals("0")) {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// A 200 response with a null body is handled like an empty page.
						mLastPage = lastPage - 1;
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Keeps a reference to mListData itself, so appending to that list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_frag1> items;

		public MyAdapter(List<Bean_frag1> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is offered for reuse; aq.recycle then points
			// AQuery at that view before the title is set.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.activity_osd_listview_item, null);
			}

			AQuery itemAq = aq.recycle(convertView);
			Bean_frag1 home = items.get(position);
			itemAq.find(R.id.tv_title).text(home.getName());

			return convertView;
		}
	}

	/**
	 * Runs right after Get is issued, so the header and footer indicators stop before the response
	 * arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Nulling adapter makes the next successful response clear mListData and install a
				// new adapter instead of appending.
				adapter = null;
				mLastPage = 1;
				Get(mLastPage);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page counter advances before the request is made; a page that fails or
				// is answered with status "0" sets it back, so the next pull asks for it again.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);
	}
}
