/*
 * Shows a paged, pull-to-refresh list of activities, ten per page, fetched from the server.
 * Tapping a row opens a detail screen with that row's bean, and the publish button opens a posting
 * screen only when a user_id is stored. onResume and onRefresh reset the adapter and load page 1
 * after a one-second delay, while onLoadMore asks for the next page. The reply either rebuilds the
 * list (adapter null) or appends to it. mLastPage is the shared page counter, and it is set back
 * by one whenever a page fails.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.AnimationMyUtil;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activi_Apply extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private AQuery aq;
	/**
	 * Item clicks subtract one from the position, so index 0 of this list is a row before the
	 * data.
	 */
	XListView acti8_list;
	private ProgressDialog mydialog;
	/**
	 * listdata holds only the last page parsed; mListData accumulates all pages and is the same
	 * list instance the adapter displays.
	 */
	private List<Bean_activi> listdata;
	private List<Bean_activi> mListData;
	private Handler mHandler;
	private int mLastPage;
	/**
	 * Null means the next successful reply replaces the list instead of appending to it.
	 */
	private MyAdapter adapter;
	private SharedPreferences preferences;
	/**
	 * Null means no login is stored.
	 */
	private String user_id = null;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate and the return from the posting
		// screen, so the initial load and the reload both happen here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter = null;
				mLastPage = 1;
				Get(mLastPage);
				// Stops the header and footer indicators as soon as the request is queued, not
				// when the reply arrives.
				onLoad();
			}
		}, 1000);
		Log.e("lifeweek", "=========onResume=======");
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi8);
		Log.e("lifeweek", "=========onCreate=======");
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		// Read at creation and again on each publish tap, so a login made later is seen.
		user_id = preferences.getString("user_id", null);

		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		
		// Back and publish clicks both go to onClick.
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("精彩活动");
		aq.id(R.id.main_right).visible();
		aq.id(R.id.main_right_wancheng).text("发布").visible().clicked(this);
		
		acti8_list = (XListView) findViewById(R.id.acti8_list);
		// Enables the footer, which triggers onLoadMore.
		acti8_list.setPullLoadEnable(true);
		acti8_list.setXListViewListener(this);
		mHandler = new Handler();
		mListData = new ArrayList<Bean_activi>();
		mLastPage = 1;

	}


	private void Get(final int lastPage) {
		String url = StaticUtil.URL20;
		// The page number is sent as text, e.g. 3 becomes "3", and each request asks for 10 items.
		String page=String.valueOf(lastPage);
		String size="10";
		String updatetime="";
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
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL20===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						// Status "1" carries a "list" array. Status "0" is shown as "loading
						// complete", and anything else as "no data"; a page that fails sets the
						// counter back, so the next pull-up asks for it again.
						if (sta.equals("1")) {
						String listString = JSON.parseObject(json).getString(
								"list");
						Log.e("TAG", "---huodong---" + listString);
						listdata = JSON.parseArray(listString, Bean_activi.class);
							 // After a reset, the accumulated items are cleared so a refresh does
							 // not duplicate rows, and a new adapter with a layout animation is
							 // attached.
							 if (adapter == null) {
								 Log.e("TAG", "===1===");
								mListData.clear();
								mListData.addAll(listdata);
								System.err.println("=============@@@@@@@@@@@@=====");
								adapter = new MyAdapter(mListData);
								acti8_list.setAdapter(adapter);
								acti8_list.setLayoutAnimation(AnimationMyUtil.getListAnim());
								adapter.notifyDataSetChanged();
								System.err.println("=============@@@@@@@@@@@@111111111111=====");
							} else {
								Log.e("TAG", "===2===");
								// The adapter holds mListData itself, so appending and notifying
								// is enough to show the new page.
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							// Re-set on each successful page, replacing the previous listener.
							acti8_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(getApplicationContext(),Activi_ApplyInfo.class);
									// The first data row arrives as position 1 and maps to index
									// 0. Passing the bean as an extra requires Bean_activi to be
									// Serializable or Parcelable.
									intent.putExtra("bean8", mListData.get(position-1));
									startActivity(intent);
								}
							});
						} else if (sta.equals("0")) {
							// E.g. a load-more that asked for page 4 sets the counter back to 3,
							// so the next pull asks for 4 again.
							mLastPage = lastPage - 1;
							Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT)
							.show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(),
							"~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			this.finish();
			// Closes with a custom exit animation.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right_wancheng:
			user_id = preferences.getString("user_id", null);
			if (user_id == null) {
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						Activi_ApplyPost.class);
				// Request code 0; onActivityResult only logs, and the list is reloaded by onResume
				// instead.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.ac_right_in,
						R.anim.ac_bottom_out);
			}
			break;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("TAG", "===resultCode===" + 1);
		switch (resultCode) {
		case RESULT_OK:
			Log.e("TAG", "===resultCode===" + 2);
			break;
		}
	}

	private void onLoad() {
		acti8_list.stopRefresh();
		acti8_list.stopLoadMore();
		// The label is always set to the fixed "just now" text.
		acti8_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reloads page 1 as a fresh list.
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
				// Pre-increment: after page 1 this requests page 2, and mLastPage keeps the new
				// value unless that page fails.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Reads the shared list directly, and each item's id is its position.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_activi> beans;
		public MyAdapter(List<Bean_activi> list) {
			this.beans = list;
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
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; only new rows are inflated.
				convertView = getLayoutInflater().inflate(R.layout.a_activi8_item, null);
			}
			// Binds the activity's AQuery to this row so the find calls below search only inside
			// it.
			AQuery aq2 = aq.recycle(convertView);
			Bean_activi home = beans.get(position);
			aq2.find(R.id.act8_item_t1).text(home.getTitle());
			aq2.find(R.id.act8_item_t2).text("时间："+home.getAtime());
			aq2.find(R.id.act8_item_t3).text("地址："+home.getAddress());
			// Skips the memory cache, uses the file cache, downsamples to 150 px width, and sets
			// no fallback image.
			aq2.find(R.id.act8_item_pic).image(home.getThumb(), false, true, 150, 0);
			return convertView;
		}
	}

}
