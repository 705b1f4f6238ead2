/*
 * Shows the second news category as a pull-to-refresh list, paged ten items at a time from the
 * same JSON endpoint as the first tab. onViewCreated reads the stored user id, shows a loading
 * dialog and asks for page 1. The callback in Get parses the reply and either builds a new adapter
 * over mListData or appends to it. onRefresh drops the adapter so the next reply replaces the
 * rows, while onLoadMore moves to the next page; each runs one second after the gesture on
 * mHandler. Every row uses one layout with title, date and thumbnail.
 */
package com.zenvora.dentist.a1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_inform2;
import com.zenvora.dentist.helper.TimeNumberToString;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activi_InformFrag2 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {

	private AQuery aq;
	/**
	 * Page last requested; every reply that adds no rows sets it back by one, so the same page is
	 * asked for again on the next load-more.
	 */
	private int mLastPage;
	private Handler mHandler;
	/**
	 * Rows shown by the adapter; cleared on a refresh, appended to by later pages, and read by
	 * item clicks.
	 */
	private List<Bean_inform2> mListData;

	private MyAdapter adapter;
	MyAdapter myAdapter;
	XListView activi2_list;

	private ProgressDialog mydialog;
	private List<Bean_inform2> listdata; // json解析得到的数据
	String User_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_activi_informfrag2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(getActivity());

		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		activi2_list = (XListView) view.findViewById(R.id.list_inform2);
		activi2_list.setPullLoadEnable(true);
		activi2_list.setXListViewListener(this);

		mHandler = new Handler();
		mListData = new ArrayList<Bean_inform2>();

		mLastPage = 1;
		mydialog.show();

		// A missing user id is sent as "0".
		User_id = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE).getString(
				"user_id", "0");

		Get(mLastPage, User_id);

	}

	// 拿数据
	private void Get(final int lastPage, String User_id) {
		String page = String.valueOf(lastPage);
		String url = StaticUtil.URL50;
		// Category 2 selects this tab's items; each request asks for ten per page and sends an
		// empty updatetime.
		String cateid = 2 + "";
		String size = 10 + "";
		String updatetime = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", User_id);
		params.put("cateid", cateid);
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Bail out when the fragment has lost its activity, since the toasts and the click
				// intent need one.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL50===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						// Only status "1" adds rows. "0" shows a done toast and any other status
						// shows a no-data toast, and both set the page back.
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							System.err.println("========listString========="
									+ listString.toString());
							listdata = JSON.parseArray(listString, Bean_inform2.class);

							// No adapter means the first load or a refresh, so mListData is
							// emptied, refilled and given a new adapter. Later pages are appended
							// to the same list and the adapter is redrawn.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);

								activi2_list.setAdapter(adapter);

							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							activi2_list
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													getActivity(),
													Activi_InformFrag2_Info.class);
											// Position is one past the data index, so tapping row
											// 1 opens mListData item 0, sent whole as the bean
											// extra.
											intent.putExtra("bean", mListData.get(position - 1));
											startActivity(intent);
										}
									});

						} else if (sta.equals("0")) {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A 200 reply with no body also sets the page back and shows the no-data
						// toast, unlike the first tab, which stays silent there.
						mLastPage = lastPage - 1;
						Toast.makeText(getActivity(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(getActivity(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		cb.params(params);
		// The request runs in the background and cb is called on the main thread, so Get returns
		// at once.
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Runs right after a request is started, so the pull indicators close without waiting for the
	 * reply.
	 */
	private void onLoad() {
		activi2_list.stopRefresh();
		activi2_list.stopLoadMore();
		activi2_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With the adapter cleared, the next good reply replaces the rows. A failed page 1
				// leaves mLastPage at 0, so a following load-more asks for page 1.
				adapter = null;
				mLastPage = 1;
				Get(mLastPage, User_id);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number advances before the request; a failed page sets it back.
				Get(++mLastPage, User_id);
				onLoad();
			}

		}, 1000);
	}

	@Override
	public void onClick(View v) {
	}

	public class MyAdapter extends BaseAdapter {

		private List<Bean_inform2> l;

		public MyAdapter(List<Bean_inform2> mListData) {
			this.l = mListData;
		}

		@Override
		public int getCount() {
			return l.size();
		}

		@Override
		public Object getItem(int position) {
			return l.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is only one row type here, so any recycled view can be filled again without
			// checking its layout.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi_inform_item, null);
			}
			AQuery aq = Activi_InformFrag2.this.aq.recycle(convertView);

			Bean_inform2 home = l.get(position);
			String dateString = TimeNumberToString.getStrTime(home
					.getUpdatetime());

			aq.find(R.id.inform_item_t1).text(home.getTitle());
			aq.find(R.id.inform_item_t2).text(dateString);
			String url = home.getSimg();
			// The true flags let AQuery cache the thumbnail in memory and in files.
			aq.find(R.id.inform_item_pic).image(url, true, true);
			return convertView;
		}
	}
}
