/*
 * Shows the expert list, loaded ten records per page from a server as JSON. The first page is
 * requested in onCreate, pulling down reloads from page 1, and pulling up requests the next page.
 * Get posts the paging parameters through AQuery and parses the status and list fields with
 * fastjson. On success it either builds a fresh adapter over mListData or appends to it; on any
 * other outcome it steps mLastPage back by one. Tapping a row opens Activi_expert_info with that
 * row's bean.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.zenvora.dentist.bean.Bean_acti2;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家信息列表
 */
public class Activi_expert extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ProgressDialog mydialog;
	private AQuery aq;// 封装的查询类，直接用即可
	XListView activi2_list;
	/**
	 * Backing list shared with the adapter, so appending here and notifying the adapter is enough
	 * to show new rows.
	 */
	private List<Bean_acti2> mListData;
	private Handler mHandler;
	
	private MyAdapter adapter;
	private List<Bean_acti2> listdata;
	/**
	 * Last page number requested, starting at 1; it moves up before each load-more request and
	 * back down when that request yields nothing.
	 */
	private int mLastPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi2);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("专家信息");
		aq.id(R.id.main_right).gone();

		activi2_list = (XListView) findViewById(R.id.activi2_list);
		activi2_list.setPullLoadEnable(true);
		activi2_list.setXListViewListener(this);
		mHandler = new Handler();
		mListData = new ArrayList<Bean_acti2>();
		
		mLastPage = 1;
		mydialog.show();
		Get(mLastPage);
		
	}

	/*
	 * 返回值status：1为成功，0为已全部加载
	 */
	private void Get(final int lastPage) {
		// Pages are counted from 1, and each page asks for 10 records.
		String url = StaticUtil.URL40;
		String page = String.valueOf(lastPage);//当前页数
		String size = "10";//每页加载记录数
		String updatetime = "";//更新时间
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The dialog is closed for every response, including failures, before the result
				// is examined.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL40===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json).getString("list");
							System.err.println("=================29======listString===========" + listString.toString());

							// 获取后台bean数据
							listdata = JSON.parseArray(listString, Bean_acti2.class);
							Log.e("TAG", "------" + listString);
							// A null adapter means a first load or a refresh, since onRefresh sets
							// it to null; the old rows are then cleared, not kept. Example: after
							// a refresh, page 1's 10 rows replace the 30 shown before.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);

								// 设置显示适配器
								activi2_list.setAdapter(adapter);
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}

							//点击跳转
							activi2_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent(getApplicationContext(), Activi_expert_info.class);
									// The list position is shifted by one, so a tap at position 1
									// opens mListData.get(0).
									intent.putExtra("bean", mListData.get(position-1));
									
									startActivity(intent);
								}
							});

						} else if (sta.equals("0")) {
							// 回退页码，下次上拉重新请求这一页
							mLastPage = lastPage - 1;
							Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();
						} else {
							// Any status other than 1 or 0, a null body, or a non-200 response
							// also rolls the page back. So a failed load-more from page 3 leaves
							// mLastPage at 2, and the next pull-up asks for page 3 again.
							mLastPage = lastPage - 1;
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left: {
			this.finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
		}
			break;
		}
	}

	/**
	 * Stops both the header and footer indicators. It runs right after Get starts the request, so
	 * the indicators stop before the response arrives.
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
				// Clearing the adapter makes the callback replace the list instead of appending
				// page 1 to the old rows.
				adapter = null;
				mLastPage=1;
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
				// The page is advanced before the request; a failed or empty load sets it back in
				// Get's callback.
				Get(++mLastPage);
				
				onLoad();
			}
		}, 1000);
	}

	public class MyAdapter extends BaseAdapter {
		private List<Bean_acti2> items;

		public MyAdapter(List<Bean_acti2> list) {
			this.items = list;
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
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.a_activi2_item, null);
			}

			// Binds the activity's AQuery to this row so that find looks only inside convertView,
			// which may be a reused row.
			AQuery aq2 = aq.recycle(convertView);
			Bean_acti2 home = items.get(position);

			aq2.find(R.id.act2_item_t1).text(home.getName());
			aq2.find(R.id.act2_item_t2).text(home.getPosition());
			aq2.find(R.id.act2_item_t3).text(home.getHospital());
			aq2.find(R.id.act2_item_t4).text("擅长：" + home.getRemark());
			
			String url = home.getThumb();
			// The two true flags turn on AQuery's memory and file caching for the thumbnail.
			aq2.find(R.id.act2_item_pic).image(url, true, true);
			return convertView;
		}

	}
}
