/*
 * Shows the user's notices in a pull-to-refresh list. Get requests one page of ten from
 * StaticUtil.URL_120, using the user_id stored in "my_message", and its callback either builds the
 * adapter or appends to mListData. mLastPage is shared by onRefresh, onLoadMore and the callback:
 * refresh resets it to 1 and drops the adapter, load-more advances it, and failures roll it back.
 * Both gestures start their request after a one-second delay on the main thread. Both also stop
 * the list indicators right after starting the request, before any response arrives.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_notice;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotice extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	XListView listView;

	private List<Bean_notice> listdata;
	private MyAdapter adapter;

	private AQuery aq;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String user_id;
	/**
	 * Last page requested; the callback may roll it back by one.
	 */
	private int mLastPage;
	private ProgressDialog mydialog;
	private List<Bean_notice> mListData;
	private Boolean flagM = false;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mynotice);
		aq = new AQuery(this);

		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		editor = preferences.edit();

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("通知消息");

		listView = (XListView) findViewById(R.id.listV_notice);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mHandler = new Handler();

		mListData = new ArrayList<Bean_notice>();
		mLastPage = 1;
		// Null when no user_id is stored; it is still sent as is.
		user_id = preferences.getString("user_id", null);

		Get(user_id, mLastPage);

	}

	/**
	 * Loads one page. While adapter is null the result replaces the list; otherwise it is
	 * appended. A failed page sets the counter back, so the next pull-up asks for it again.
	 */
	private void Get(String user_id, final int lastPage) {

		// Shown for each request and dismissed first in the callback, whatever the outcome.
		mydialog.show();

		String url = StaticUtil.URL_120;
		String page = String.valueOf(lastPage);
		String size = "10";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("size", size);

		AjaxCallback<String> cb = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {

				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Non-200 codes, a null body and status "0" all roll the counter back. Any other
				// status string leaves both the list and the counter untouched.
				if (status.getCode() == 200) {
					if (json == null) {
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					} else {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							listdata = JSON.parseArray(listString,
									Bean_notice.class);
							Log.e("TAG", "============listString=========="
									+ listString);
							// adapter is null on the first load and after onRefresh. Clearing is
							// needed after a refresh, because mListData still holds the old rows
							// and the new page must replace them.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								listView.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
						} else if (sta.equals("0")) {
							mLastPage = lastPage - 1;
							Toast.makeText(getApplicationContext(), "加载完成",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Example: page 3 fails, so mLastPage drops to 2 and the next pull-up asks for
					// page 3 again.
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "网络不好",
							Toast.LENGTH_SHORT).show();
				}
			}

		};

		cb.params(params);
		aq.ajax(url, String.class, cb);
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
				// Dropping the adapter makes the next successful callback clear and rebuild the
				// list instead of appending to it.
				adapter = null;
				mLastPage = 1;
				Get(user_id, mLastPage);
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pre-increment, so the first load-more asks for page 2. A failed or "0" response
				// sets the counter back.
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
	 * Holds mListData itself, not a copy, so pages appended in the callback appear after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<Bean_notice> items;

		public MyAdapter(List<Bean_notice> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			System.err.println("===70==l.size=====:========" + items.size());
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.a_mynotice_item, null);
			}
			// Binds the activity's AQuery to this row, so the lookups below search the row's
			// views.
			AQuery aq = MyNotice.this.aq.recycle(convertView);

			Bean_notice home = items.get(position);

			SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
			// updatetime is taken as seconds and scaled to milliseconds; for example, 90 becomes
			// 90000 ms. Only the time of day is formatted, in the device's time zone, and it is
			// shown after inputtime.
			long cctime = Long.valueOf(home.getUpdatetime());

			String ti = f.format(new Date(cctime * 1000));

			aq.id(R.id.noti_t1).text(home.getNotice_title());
			aq.id(R.id.noti_t2)
					.text(home.getInputtime() + "  " + ti);
			aq.id(R.id.noti_t4).text(home.getNotice_remark());

			Log.e("TAG", "==shijian==" + home.getUpdatetime());

			return convertView;
		}
	}

}
