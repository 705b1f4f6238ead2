/*
 * Lists the user's activities of type "1" in a pull-to-refresh, load-more list, fetched ten per
 * page from a server endpoint. Get sends user_id, type, page and size. On a status of "1" it
 * parses the list, turns each item's childBook JSON into a list attached to that item, and either
 * builds the adapter fresh or appends to mListData. onRefresh nulls the adapter and asks for page
 * 1, so the next success replaces the data; onLoadMore asks for the next page. Each non-success
 * path moves mLastPage back so that page can be asked for again.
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
import com.zenvora.dentist.bean.Bean_Myhduo;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyActive_Frag1 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener {
	
	private Context context;
	private AQuery aq;
	
	private XListView acti8_list;

	private Handler mHandler;
	/** 存放数据的集合 */
	private List<Bean_activi> mListData;
	private MyAdapter adapter;
	/**
	 * The last page requested; the failure branches in Get set it back to page - 1.
	 */
	private int mLastPage;
	/**
	 * Holds only the most recently parsed page, while mListData accumulates every page shown.
	 */
	private List<Bean_activi> listdata;
	
	Bean_Myhduo myhuo;

	private ProgressDialog mydialog;
	
	private SharedPreferences preferences;
	private String user_id;

	String type="1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_all, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		context = getActivity();
		aq = new AQuery(context);
		mydialog = new ProgressDialog(context);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		
		preferences = getActivity().getSharedPreferences("my_message",
				Context.MODE_PRIVATE);

		acti8_list = (XListView) view.findViewById(R.id.acti8_list);
		
		// Read once per view creation; with no stored key it stays null and is still sent as the
		// user_id parameter.
		user_id = preferences.getString("user_id", null);
		
		// 开启上拉加载功能
		acti8_list.setPullLoadEnable(true);
		// 设置监听器
		acti8_list.setXListViewListener(this);
		mHandler = new Handler();

		mListData = new ArrayList<Bean_activi>();
		mLastPage = 1;
		// The first load asks for page 1 with no adapter yet, so the success branch builds one.
		Get(user_id, type,mLastPage);
								
	}
	
	private void Get(String user_id,String type,final int page) {
		String url = StaticUtil.URL_128;
		String size="10";
				
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("type", type);
		params.put("page", String.valueOf(page));
		params.put("size", size);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The reply can arrive after the fragment has left its activity; returning here
				// keeps the toasts and views from being used without one.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}

				if (status.getCode() == 200) {// 请求成功的代码
					if (json != null) {
						System.err.println("=======URL20===json======" + json);
						 String sta=JSON.parseObject(json).getString("status");
						 if (sta.equals("1")) {
							String listString=JSON.parseObject(json).getString("list");
							Log.e("TAG", "--------listString-------"+listString);
							// Each item's childBook field holds a nested JSON array, which the
							// loop parses into Bean_Myhduo objects and stores on the item through
							// setTelList.
							listdata=JSON.parseArray(listString,Bean_activi.class);
							for (int i = 0; i < listdata.size(); i++) {
								String childBook = listdata.get(i).getChildBook();
								List<Bean_Myhduo> listmyhd =JSON.parseArray(childBook, Bean_Myhduo.class);
								listdata.get(i).setTelList(listmyhd);
							}
							
							// A null adapter marks the first load or a refresh: the data is
							// cleared and a new adapter is set, so the list shows this page alone.
							// Otherwise the page is appended; for example, two pages of ten rows
							// give twenty.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								// The adapter keeps this same list object, so later addAll calls
								// become visible after notifyDataSetChanged.
								adapter = new MyAdapter(mListData);
								acti8_list.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							acti8_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent=new Intent(getActivity(), Activity_ApplyInfo_list.class);
									// Subtracts one from the list position before indexing
									// mListData, so position 1 opens the first item.
									intent.putExtra("bean8", mListData.get(position-1));
									startActivity(intent);
								}
							});
						} else if(sta.equals("0")){
							// Status "0" ends paging. The counter steps back so a later load more
							// asks for the same page again; for example, page 3 answered with "0"
							// leaves mLastPage at 2.
							mLastPage = page - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT).show();
						}else{
							mLastPage = page - 1;
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
					  }else{
						 // A null body is treated like an empty result and also rolls the page
						 // back.
						 mLastPage = page - 1;
						 Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show(); 
					  }
					} else {
						// Any code other than 200 rolls the page back too, so a retry asks for the
						// same page.
						mLastPage = page - 1;
						Toast.makeText(getActivity(),
								"~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
					}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);

	}

	@Override
	public void onClick(View v) {

	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) { // 首次加载
				view = getActivity().getLayoutInflater().inflate(
						R.layout.a_activi8_item, null);
			}
			AQuery aq1 = aq.recycle(view);
			Bean_activi home = data.get(position);
			aq1.find(R.id.act8_item_t1).text(home.getTitle());
			aq1.find(R.id.act8_item_t2).text("时间："+home.getAtime());
			aq1.find(R.id.act8_item_t3).text("地址："+home.getAddress());
		    String url=home.getThumb();
		    ImageOptions options=new ImageOptions();
			// Rounds the corners of the loaded thumbnail.
			options.round=15;
			aq1.find(R.id.act8_item_pic).image(url,options);
			return view;
		}
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Both pull handlers call this right after queuing Get, to end whichever indicator is
		// showing.
		acti8_list.stopRefresh();
		acti8_list.stopLoadMore();
		acti8_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The handler was created on the main thread, so this runs there after one second. Nulling
		// adapter makes the next success in Get clear mListData and rebind rather than append.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter = null;
				mLastPage = 1;

				Get(user_id, type,mLastPage);

				// 停止刷新；
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pre-increment: after the first load mLastPage is 1, so the first load more asks
				// for page 2. A failed page sets it back.
				Get(user_id,type,++mLastPage);
				// 刷新结束
				onLoad();
			}
		}, 1000);
	}
	
}
