/*
 * Shows a paged list of activity records for the user saved in preferences, fetched ten at a time
 * from the server with type "2". onViewCreated reads user_id and requests page 1. The Get callback
 * parses the JSON, then either builds MyAdapter over mListData or appends to it and notifies the
 * adapter. Pull-to-refresh and load-more from the XListView post a delayed Get for page 1 or for
 * the next page, and mLastPage steps back when a page brings nothing. Tapping a row passes its
 * Bean_activi to Activi_ApplyInfo.
 */
package com.zenvora.dentist.a4;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.androidquery.callback.ImageOptions;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_ApplyInfo;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyActive_Frag2 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private Context context;
	private AQuery aq;
	private SharedPreferences preferences;
	private List<Bean_activi> listdata;
	private XListView acti8_list;
	private Handler mHandler;
	/**
	 * Last page number requested; the Get callback lowers it by one when a page fails or is empty,
	 * so the next load-more asks for that same page again.
	 */
	private int mLastPage;
	private ProgressDialog mydialog;

	/**
	 * Backing list shared with MyAdapter; the adapter holds this same list, so appending here and
	 * calling notifyDataSetChanged updates the rows.
	 */
	private List<Bean_activi> mListData;
	/**
	 * A null adapter tells the next successful response to replace the data instead of appending;
	 * onRefresh resets it to null.
	 */
	private MyAdapter adapter;
	private String user_id;
	String type = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_all, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始化
		context = getActivity();
		aq = new AQuery(context);
		// 实例化自定义的进度条dialog
		mydialog = new ProgressDialog(context);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);// 可以用“返回键”取消

		// 获取Preferences
		preferences = getActivity().getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		acti8_list = (XListView) view.findViewById(R.id.acti8_list);
		// 获取数据
		user_id = preferences.getString("user_id", null);

		acti8_list.setPullLoadEnable(true);
		acti8_list.setXListViewListener(this);
		mHandler = new Handler();

		mListData = new ArrayList<Bean_activi>();
		mLastPage = 1;
		Get(user_id,type, mLastPage);
	}

	/**
	 * Sends page and size as strings along with user_id and type; the callback runs later, so
	 * mLastPage and the list change only when the response arrives.
	 */
	private void Get(String user_id, String type, final int page) {
		// 访问URL
		String url = StaticUtil.URL_128;
		String size = "10";// 页面大小
		// 包装参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", String.valueOf(page));
		params.put("size", size);
		// 设置回调函数
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The response can arrive after the fragment has left its activity; returning here
				// avoids toasts and intents built on a missing activity.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == HttpURLConnection.HTTP_OK) {
					if (json != null) {
						System.err.println("=======URL20===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						// Status "1" means entries follow, "0" shows a finished toast, and any
						// other value shows a no-data toast.
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							listdata = JSON.parseArray(listString,
									Bean_activi.class);
							Log.e("TAG", "---------------" + listString);
							// With no adapter (first load or after refresh) the old rows are
							// cleared and a new adapter is set; otherwise the page is appended.
							// For example, a refresh after pages 1 and 2 leaves only page 1's ten
							// items.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								acti8_list.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							// 监听
							acti8_list
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent(
													getActivity(),
													Activi_ApplyInfo.class);
											// The clicked row position is one ahead of the
											// mListData index, so the row at position 1 opens
											// mListData.get(0).
											intent.putExtra("bean8",
													mListData
															.get(position - 1));
											startActivity(intent);
										}
									});
						} else if (sta.equals("0")) {
							// Stepping back, for example from 3 to 2, makes the next load-more
							// increment to 3 and retry that page.
							mLastPage = page - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT)
									.show();
						} else {
							mLastPage = page - 1;
							Toast.makeText(getActivity(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						mLastPage = page - 1;
						Toast.makeText(getActivity(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 网络连接错误时候显示
					mLastPage = page - 1;
					Toast.makeText(getActivity(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		acti8_list.stopRefresh();
		acti8_list.stopLoadMore();
		acti8_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the adapter makes the callback rebuild the list from page 1 instead of
				// appending to it.
				adapter = null;
				mLastPage = 1;
				Get(user_id, type, mLastPage);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before the request is made, e.g. from 1 to 2, so the call asks
				// for the next page. A failed page sets it back.
				Get(user_id, type, ++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_activi> data;

		public MyAdapter(List<Bean_activi> data) {
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi8_item, null);
			}
			// recycle points the shared AQuery at this row's view, so the find calls below look up
			// the row's own children.
			AQuery aq2 = aq.recycle(convertView);
			Bean_activi bean = data.get(position);

			aq2.find(R.id.act8_item_t1).text(bean.getTitle());
			aq2.find(R.id.act8_item_t2).text("时间：" + bean.getAtime());
			aq2.find(R.id.act8_item_t3).text("地址：" + bean.getAddress());

			// 图片
			String url = bean.getThumb();
			ImageOptions options = new ImageOptions();
			// Gives the thumbnail rounded corners with a radius of 15.
			options.round = 15;
			aq2.find(R.id.act8_item_pic).image(url, options);

			return convertView;
		}

	}

}
