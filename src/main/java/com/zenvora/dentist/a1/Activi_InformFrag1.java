/*
 * Shows the first news category as a pull-to-refresh list that loads ten items per page from a
 * JSON endpoint. onViewCreated reads the stored user id, shows a loading dialog and requests page
 * 1. Get posts the page request through AQuery, and its callback parses the list and either builds
 * a new adapter over mListData or appends to it. onRefresh clears the adapter reference so the
 * next reply replaces the data, while onLoadMore advances mLastPage; both run their request one
 * second later on mHandler. The adapter draws the first row as a large-picture layout and the
 * others as text rows with a thumbnail.
 */
package com.zenvora.dentist.a1;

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

public class Activi_InformFrag1 extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private AQuery aq;
	/**
	 * Last page requested; it is set back by one whenever a reply adds no data, so the next
	 * load-more asks for the same page again.
	 */
	private int mLastPage;
	private Handler mHandler;
	private List<Bean_inform2> list2 = new ArrayList<Bean_inform2>();
	/**
	 * The list the adapter shows. Refreshes clear it, later pages append to it, and item clicks
	 * index into it.
	 */
	private List<Bean_inform2> mListData;
	private MyAdapter adapter;
	XListView activi2_list;
	private ProgressDialog mydialog;
	String User_id;
	long updatetime;
	List<Bean_inform2> listdata;
	boolean addlist = false;
	int size = 8;
	View footer;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_activi_informfrag1, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(getActivity());
		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore,
				null);
		activi2_list = (XListView) view.findViewById(R.id.list_inform1);
		activi2_list.setPullLoadEnable(true);
		activi2_list.setXListViewListener(this);

		mHandler = new Handler();
		mListData = new ArrayList<Bean_inform2>();

		mLastPage = 1;
		mydialog.show();

		// A missing user id is sent as the string "0".
		User_id = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE).getString(
				"user_id", "0");
		Get(mLastPage, User_id);
	}

	// 拿到数据
	private void Get(final int lastPage, String User_id) {
		String url = StaticUtil.URL50;
		// Category 1 selects this tab's items; the second tab sends 2 to the same URL.
		String cateid = 1 + "";
		String page = String.valueOf(lastPage);
		
		Log.e("TAg", "-----" + String.valueOf(lastPage)+"-------");
		String size = 10 + "";
		String updatetime = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", User_id);
		params.put("cateid", cateid);
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		Log.e("TAG", "==canshu===" + params.toString());

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Stop if the fragment is no longer attached, since the toasts and the click
				// intent below need its activity.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// A response other than 200 only shows the network toast. A 200 with null json
				// shows nothing. A page that fails sets the counter back, so it is asked for again.
				if (status.getCode() == 200) {
					if (json != null) {
						// Status "1" carries a page of items; "0" and any other value add nothing
						// and only show a toast.
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							listdata = JSON.parseArray(listString, Bean_inform2.class);

							
							Log.e("TAG", "---资讯---" + listString);
							// The debug lines read items 1 to 3, so they run only when the page
							// has at least four items.
							if (listdata.size() > 3) {
								Log.e("TAG", "---资讯---" + listdata.get(1).getPing());
								Log.e("TAG", "---资讯---"
										+ listdata.get(1).getPing2());
								
								Log.e("TAG", "---资讯---" + listdata.get(2).getPing());
								Log.e("TAG", "---资讯---"
										+ listdata.get(2).getPing2());
								
								Log.e("TAG", "---资讯---" + listdata.get(3).getPing());
								Log.e("TAG", "---资讯---"
										+ listdata.get(3).getPing2());
							}

							// A null adapter means a first load or a refresh, so the old rows are
							// dropped and a new adapter is set over the same mListData. Otherwise
							// the page is appended and the existing adapter is told to redraw.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								activi2_list.setAdapter(adapter);

							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							// The click listener is set again on every successful page. Because it
							// reads mListData at click time, it stays current either way.
							activi2_list
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													getActivity(),
													Activi_InformFrag2_Info.class);
											
											 // The row position is one past the data index, so
											 // tapping row 1 opens mListData item 0, and the bean
											 // is passed whole as an intent extra.
											 intent.putExtra("bean", mListData.get(position-1));
											
											startActivity(intent);
										}
									});

						} else if (sta.equals("0")) {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "没有数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(getActivity(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		cb.params(params);
		// AQuery sends the request in the background and calls cb back on the main thread, so Get
		// returns before any data arrives.
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Called right after a request is started, so the refresh and load-more indicators close
	 * without waiting for the reply.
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
				// Dropping the adapter makes the next successful reply clear mListData. If page 1
				// fails, mLastPage falls to 0, so the following load-more asks for page 1.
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

		public MyAdapter(List<Bean_inform2> list) {
			this.l = list;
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

		// 第一行单独一种布局，复用的视图只给同类型的行
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The first row is inflated fresh on every call and ignores convertView, so its
			// large-picture view is never handed back for reuse by this method.
			if (position == 0) { //第一个item单独显示
				
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi_info_item_1, null);
				Bean_inform2 home = l.get(position);
				AQuery aQuery = aq.recycle(view);
				aQuery.find(R.id.tv_descp).text(home.getTitle());
				String url = home.getSimg();
				// The two true flags ask AQuery to cache the image in memory and in files.
				aQuery.find(R.id.iv_descp).image(url, true, true);
				return view;
			}

			// 第一行的大图视图没有 inform_item_t1，不能复用
			if (convertView == null || convertView.findViewById(R.id.inform_item_t1) == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi_inform_item, null);
			}
			AQuery aq = Activi_InformFrag1.this.aq.recycle(convertView);

			Bean_inform2 home = l.get(position);
			// The numeric updatetime is turned into display text by the helper. These rows also
			// show the item's remark in act2_item_t3, which the second tab's rows do not.
			String dateString = TimeNumberToString.getStrTime(home
					.getUpdatetime());
			aq.find(R.id.inform_item_t1).text(home.getTitle());
			aq.find(R.id.inform_item_t2).text(dateString);

			aq.find(R.id.act2_item_t3).text(home.getRemark());
			String url = home.getSimg();
			aq.find(R.id.inform_item_pic).image(url, true, true);

			return convertView;
		}
	}
}
