/*
 * Shows a paged list of Bean_osd items fetched from StaticUtil.URL_103 in an XListView with
 * pull-to-refresh and pull-up paging, and opens Activity_osd_pk_listview for a tapped row.
 * onViewCreated sets up the dialog, handler and list, then requests page 1, while onRefresh and
 * onLoadMore post a Get call one second after the pull. Get sends page, size and updatetime
 * through AQuery. Its callback either adds the parsed page to mListData, the same list the adapter
 * reads, or steps mLastPage back on any failure. A null adapter is the signal that the next
 * successful page replaces the rows instead of appending to them.
 */
package com.zenvora.dentist.a2;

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
import com.zenvora.dentist.bean.Bean_osd;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFrag2 extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	protected static final String Tag = MainFrag2.class.getSimpleName();
	private Context context;
	private AQuery aq;
	XListView listview;
	List<Bean_osd> listdata;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not applied against the
		// container.
		return inflater.inflate(R.layout.a_mainfrag2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		aq = new AQuery(context);
		aq.id(R.id.text_title).text("爱牙精灵");
		// Created before the first request, because the callback reads it to dismiss it when any
		// reply arrives.
		mydialog =new ProgressDialog(context);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		listview = (XListView) getView().findViewById(R.id.listview);
		// 必须设置这个属性不然listview不能加载更多
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
		mListData = new ArrayList<Bean_osd>();
		// 首次加载第一页
		mLastPage = 1;
		mydialog.show();
		this.Get(mLastPage);
	}
	/**
	 * Set to 0 by the first Get, so only the first request shows the dialog; refreshes and later
	 * pages load without it.
	 */
	private int firstLoad = 1;
	ProgressDialog mydialog ;
	
	private void Get(final int lastPage) {
		
		
		if (firstLoad == 1) {
			mydialog.show();
			firstLoad = 0;
		}
		String url = StaticUtil.URL_103;
		String page = String.valueOf(lastPage);
		Log.e("TAg", "-----" + String.valueOf(lastPage) + "-------");
		// Ten items are asked for per page, and updatetime is always sent empty.
		String size = "10";
		String updatetime = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		
		AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Only HTTP 200 is parsed; any other code rolls the page number back and shows the
				// network toast.
				if (status.getCode()==200) {
				
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
	/*
	 * 
	 * 临床表现列表
	 * 
	 */
							String listString = JSON.parseObject(json).getString("list");
							Log.e("TAG", "----------临床表现列表---------"+listString);
							// listdata holds only the latest page, while mListData accumulates
							// every page shown so far.
							listdata=JSON.parseArray(listString, Bean_osd.class);
							
							
							// A null adapter means first load or refresh, so the list is cleared
							// and this page becomes the whole content. Otherwise the page is
							// appended, so pages 1 and 2 give 20 rows, and the existing adapter
							// redraws from the same list.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								listview.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
						// Set again after each successful page, replacing the previous listener.
						// Position is reduced by one before indexing mListData, so the row at
						// position 1 opens item 0.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent =new Intent(context,Activity_osd_pk_listview.class);
								intent.putExtra("bean_osd", mListData.get(position-1));
								startActivity(intent);
								
							}
						});
							
						} else if (sta.equals("0")) {
							// Status 0 is reported as loading complete, and any other status as no
							// data; both undo the page step.
							mLastPage = lastPage - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT)
									.show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				}else {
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
		switch (v.getId()) {
		default:

		}
	}

	/***
	 * Listview
	 * 
	 */
	private List<Bean_osd> mListData;
	private Handler mHandler;
	private int mLastPage;

	/**
	 * Ends both the refresh and the load-more indicators; the runnables call it right after
	 * sending the request, not when the reply arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/***
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs on the handler created in onViewCreated, one second after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dropping the adapter makes the next successful reply clear mListData and set a
				// new adapter, so a refreshed page 1 replaces everything.
				adapter = null;
				// 第一页
				mLastPage = 1;
				Get(mLastPage);
				onLoad();
			}
		}, 1000);
	}

	/***
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number advances before the request is sent; a failed page sets it back
				// in the callback, so the next pull-up asks for that page again.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);

	}

	/**
	 * Reads the list it was given directly, so additions to mListData followed by
	 * notifyDataSetChanged appear without building a new adapter.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_osd> items;

		public MyAdapter(List<Bean_osd> items) {
			this.items = items;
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
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.activity_osd_listview_item, null);
			}
			// Binds the fragment's AQuery to this row view; only tv_title is filled from the item.
			AQuery aq = MainFrag2.this.aq.recycle(convertView);
			Bean_osd item = this.items.get(position);
			aq.find(R.id.tv_title).text(item.getTitle());

			return convertView;
		}

	}

}
