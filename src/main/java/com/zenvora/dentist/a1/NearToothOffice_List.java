/*
 * Lists clinics from URL25 in pages of ten inside an XListView that supports pull-to-refresh and
 * load-more. onCreate shows a dialog and asks for page 1. onRefresh and onLoadMore wait one second
 * and then call Get with page 1 or with the next page. Get's callback either rebuilds the rows
 * when adapter is null or appends to mListData, the single list the adapter reads. mLastPage holds
 * the last page requested and steps back by one whenever a page brings nothing.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 附近诊所: the clinics of URL25, paged; a row opens the booking form.
 */
public class NearToothOffice_List extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ProgressDialog mydialog;
	private AQuery aq;
	XListView office_list;
	private List<JSONObject> mListData;
	private Handler mHandler;
	private MyAdapter adapter;
	/**
	 * Because it steps back after a failed or empty reply, the next load-more asks for the same
	 * page again: if page 3 fails, mLastPage becomes 2, and the following load-more requests 3.
	 */
	private int mLastPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_toothoffice_list);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("附近诊所");

		office_list = (XListView) findViewById(R.id.office_list);
		office_list.setPullLoadEnable(true);
		office_list.setXListViewListener(this);
		office_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the XListView header
				JSONObject office = mListData.get(position - 1);
				Intent intent = new Intent(NearToothOffice_List.this, NearToothOffice_order.class);
				intent.putExtra("hid", office.getString("id"));
				intent.putExtra("address", office.getString("address"));
				startActivity(intent);
			}
		});
		mHandler = new Handler();
		mListData = new ArrayList<JSONObject>();

		mLastPage = 1;
		mydialog.show();
		Get(mLastPage);
	}

	/*
	 * 返回值status：1为成功，0为已全部加载
	 */
	private void Get(final int lastPage) {
		// Pages count from 1 and each request asks for ten rows. updatetime is always sent empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", String.valueOf(lastPage));
		params.put("size", "10");
		params.put("updatetime", "");

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Only the first load shows the dialog, so replies to a refresh or load-more find
				// it already hidden.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() != 200) {
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				} else if (json == null) {
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					// Only "1" carries rows. The counter steps back in every other branch, and a
					// status other than "1" or "0" is reported as no data.
					String sta = JSON.parseObject(json).getString("status");
					if (sta.equals("1")) {
						List<JSONObject> listdata = JSON.parseArray(JSON.parseObject(json).getString("list"), JSONObject.class);
						// A null adapter means the first page or a refresh: the list starts over.
						if (adapter == null) {
							mListData.clear();
							mListData.addAll(listdata);
							adapter = new MyAdapter();
							office_list.setAdapter(adapter);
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
		aq.ajax(StaticUtil.URL25, String.class, cb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			this.finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		}
	}

	private void onLoad() {
		office_list.stopRefresh();
		office_list.stopLoadMore();
		office_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The Handler was made on the main thread in onCreate, so the delayed work runs there.
		// Setting adapter to null makes the next good reply replace the list instead of appending
		// to it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter = null;
				mLastPage = 1;
				Get(mLastPage);
				// The pull indicators stop as soon as the request is sent, and the reply is
				// handled later in Get's callback.
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The pre-increment asks for the page after the last one requested, so after page
				// 1 this requests page 2.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Reads mListData directly, so any change to that list must be followed by
	 * notifyDataSetChanged or a new adapter. An item's id is just its position.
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
				// A row is inflated only when no recycled view is offered, and its texts and
				// picture are rewritten on every call.
				convertView = getLayoutInflater().inflate(R.layout.a_toothoffice_list_item, null);
			}
			AQuery aq2 = new AQuery(convertView);
			JSONObject office = mListData.get(position);
			aq2.id(R.id.office_item_name).text(office.getString("name"));
			aq2.id(R.id.office_item_address).text(office.getString("address"));
			aq2.id(R.id.office_item_tel).text(office.getString("telphone"));
			// The two true flags ask AQuery to keep the picture in both its memory cache and its
			// file cache.
			aq2.id(R.id.office_item_pic).image(office.getString("thumb"), true, true);
			return convertView;
		}
	}
}
