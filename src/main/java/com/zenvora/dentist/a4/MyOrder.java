/*
 * Lists the bookings of the user_id stored in the "my_message" preferences, ten per page, in an
 * XListView with pull-to-refresh and load-more. user_id is read once in onCreate and reused by
 * every request. Get shows the dialog on each call and sends user_id, page and size to URL27. Its
 * callback either replaces mListData when adapter is null or appends to it, and mLastPage steps
 * back whenever a page returns nothing.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的预约: the clinic and expert bookings of the stored user_id (URL27), newest first, ten a page.
 */
public class MyOrder extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	XListView listView;
	private AQuery aq;
	private SharedPreferences preferences;
	/**
	 * Read only in onCreate, so a login made while this screen is open is not seen here. It is
	 * null when no user_id is stored.
	 */
	private String user_id;
	private int mLastPage;
	private ProgressDialog mydialog;
	private List<JSONObject> mListData;
	private MyAdapter adapter;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myorder);
		aq = new AQuery(this);

		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		preferences = getSharedPreferences("my_message", MODE_PRIVATE);

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的预约");

		listView = (XListView) findViewById(R.id.listV_order);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mHandler = new Handler();

		mListData = new ArrayList<JSONObject>();
		mLastPage = 1;
		user_id = preferences.getString("user_id", null);

		Get(user_id, mLastPage);
	}

	/**
	 * Loads one page. While adapter is null the result replaces the list; otherwise it is
	 * appended.
	 */
	private void Get(String user_id, final int lastPage) {
		// Shown for every load, including refresh and load-more, and dismissed when the reply
		// arrives.
		mydialog.show();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("page", String.valueOf(lastPage));
		params.put("size", "10");

		AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() != 200) {
					// Step back so the page is asked for again: a failed page 2 leaves mLastPage
					// at 1, and the next load-more requests 2 again.
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				} else if (json == null) {
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					// Only "1" carries rows. "0" means every page has been loaded, and any other
					// status counts as no data.
					String sta = JSON.parseObject(json).getString("status");
					if (sta.equals("1")) {
						List<JSONObject> listdata = JSON.parseArray(JSON.parseObject(json).getString("list"), JSONObject.class);
						// adapter is null on the first load or after a refresh, so the old rows
						// are dropped before the new page goes in.
						if (adapter == null) {
							mListData.clear();
							mListData.addAll(listdata);
							adapter = new MyAdapter();
							listView.setAdapter(adapter);
						} else {
							mListData.addAll(listdata);
							adapter.notifyDataSetChanged();
						}
					} else if (sta.equals("0")) {
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		cb.params(params);
		aq.ajax(StaticUtil.URL27, String.class, cb);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Until the next good reply arrives, the list view keeps its old adapter, which
				// goes on showing the old rows.
				adapter = null;
				mLastPage = 1;
				Get(user_id, mLastPage);
				// The indicators stop once the request is sent, not when its reply comes.
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The pre-increment requests the page after the last one asked for, for example 2
				// and then 3.
				Get(user_id, ++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads mListData live, and an item's id is simply its position in that list.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated once for each recycled row view, after which only the texts are
				// rewritten.
				convertView = getLayoutInflater().inflate(R.layout.a_myorder_item, null);
			}
			AQuery aq2 = new AQuery(convertView);
			JSONObject order = mListData.get(position);
			aq2.id(R.id.order_title).text(order.getString("title"));
			aq2.id(R.id.order_name).text("预约人：" + order.getString("name"));
			aq2.id(R.id.order_tel).text("电话：" + order.getString("telphone"));
			aq2.id(R.id.order_time).text("预约时间：" + order.getString("ordertime"));
			aq2.id(R.id.order_content).text(order.getString("content"));
			aq2.id(R.id.order_address).text("地址：" + order.getString("address"));
			return convertView;
		}
	}
}
