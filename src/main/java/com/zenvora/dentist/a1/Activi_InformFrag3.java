/*
 * Shows a paged, pull-to-refresh list of items fetched for category "3", keyed by the user id
 * stored in the "my_message" preferences. onViewCreated makes this fragment the XListView's
 * listener and requests page 1. Get posts the page request through AQuery, and its callback either
 * rebuilds the adapter or appends rows to mListData. onRefresh and onLoadMore move the shared page
 * counter mLastPage before calling Get. The callback moves the counter back one when a page yields
 * nothing, so that page is asked for again. MyAdapter renders rows straight from mListData.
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

/**
 * 资讯列表（cateid 3），支持下拉刷新和上拉加载更多
 */
public class Activi_InformFrag3 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Activity context captured in onViewCreated; the callback uses it for the toast on an unknown
	 * status.
	 */
	private Context context;
	private AQuery aq;
	private ProgressDialog mydialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_activi_informfrag2, null);
	}

	private XListView activi2_list;
	private MyAdapter adapter;
	/**
	 * Holds only the most recent page parsed from a response.
	 */
	private List<Bean_inform2> listdata;
	/**
	 * Accumulates every page shown; the adapter reads this same list object, so appending here is
	 * what adds rows.
	 */
	private List<Bean_inform2> mListData;
	private Handler mHandler;
	String User_id;
	/**
	 * Number of the last page requested: it starts at 1, load-more pre-increments it and refresh
	 * resets it to 1.
	 */
	private int mLastPage;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		aq = new AQuery(getActivity());
		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		// Shown before the first request; the callback dismisses it when a response arrives while
		// the fragment is still attached.
		mydialog.show();

		activi2_list = (XListView) view.findViewById(R.id.list_inform2);
		activi2_list.setPullLoadEnable(true);

		activi2_list.setXListViewListener(this);
		mHandler = new Handler();
		mListData = new ArrayList<Bean_inform2>();
		mLastPage = 1;

		// 使用SharedPreferences 获取id
		User_id = getActivity().getSharedPreferences("my_message",
				Context.MODE_PRIVATE).getString("user_id", "0");

		// First load; with adapter still null, the callback builds the adapter from this page.
		Get(mLastPage, User_id);

	}

	// 分页获取列表
	// 参数 user_id 会员id
	// page 页的数值
	// size 返回的条数
	private void Get(final int lastPage, String User_id) {

		String url = StaticUtil.URL50;
		String page = String.valueOf(lastPage);
		String cateid = "3";
		String size = "10";
		String updatetime = "";

		// Every value is sent as a string, and updatetime is sent empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", User_id);
		params.put("cateid", cateid);
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The response can arrive after the fragment has left its activity; returning here
				// keeps the toast and list code from running against a null activity.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}

				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL50===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json).getString("list");
							System.err.println("========listString========="
									+ listString.toString());
							listdata = JSON.parseArray(listString,
									Bean_inform2.class);

							// adapter is null on the first load and after onRefresh clears it, so
							// this branch replaces the list with the new page; otherwise the page
							// is appended. Example: after a refresh, page 1 with 10 items leaves
							// 10 rows, and a load-more of page 2 makes 20.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								activi2_list.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}

							// 条目的点击事件（列表带头部，位置需减一）
							activi2_list
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// The listener is set again on every successful load
											// but reads mListData at click time, so it also sees
											// rows appended later.
											Intent intent = new Intent(
													getActivity(),
													Activi_InformFrag2_Info.class);
											// This putExtra overload compiles only if Bean_inform2
											// is Serializable or Parcelable; the detail screen
											// receives the item under "bean".
											intent.putExtra(
													"bean",
													mListData
															.get(position - 1));
											startActivity(intent);
										}
									});

						} else if (sta.equals("0")) {
							// Status "0" and every other non-"1" status leave the loaded list
							// untouched, set the page counter back and show a toast.
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(getActivity(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// Example: a load-more that asks for page 3 and fails sets the counter back to
					// 2, so the next pull asks for page 3 again.
					mLastPage = lastPage - 1;
					Toast.makeText(getActivity(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Attaching params makes AQuery send the request as a POST form.
		cb.params(params);
		aq.ajax(url, String.class, cb);

	}

	// 下拉刷新，上拉更新
	private void onLoad() {
		// Both handlers call this right after Get, which returns before the response arrives, so
		// the header and footer stop while the request is still in flight.
		activi2_list.stopRefresh();
		activi2_list.stopLoadMore();
		activi2_list.setRefreshTime("刚刚");
	}

	// 刷新
	@Override
	public void onRefresh() {
		// After a one-second delay on the main-thread handler, drops the adapter and restarts at
		// page 1, so the next successful response replaces the whole list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter = null;
				mLastPage = 1;
				Get(mLastPage, User_id);
				onLoad();
			}
		}, 1000);

	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment: from page 2 this stores 3 in mLastPage and requests page 3 before
				// the callback can roll it back.
				Get(++mLastPage, User_id);
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Keeps the list it is given without copying it, so passing mListData lets appends appear
	 * after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_inform2> beans;

		public MyAdapter(List<Bean_inform2> list) {
			beans = list;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi_inform_item, null);
			}
			// recycle points the shared AQuery at this row view, so find searches only inside it.
			AQuery aq2 = aq.recycle(convertView);
			Bean_inform2 home = beans.get(position);
			String dateString = TimeNumberToString.getStrTime(home.getUpdatetime());

			aq2.find(R.id.inform_item_t1).text(home.getTitle());
			aq2.find(R.id.inform_item_t2).text(dateString);

			String url = home.getSimg();
			// The two flags turn on AQuery's memory and file caching for the thumbnail.
			aq2.find(R.id.inform_item_pic).image(url, true, true);
			return convertView;
		}

	}

}
