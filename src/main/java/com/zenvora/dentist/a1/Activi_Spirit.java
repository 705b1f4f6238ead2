/*
 * Shows a paged, pull-to-refresh list of spirits from the list endpoint and opens a detail screen
 * when a row's button is tapped. onCreate sets up the views and loads page 1. onRefresh and
 * onLoadMore each post a delayed call to Get, whose callback fills the shared mListData through
 * MyAdapter. mLastPage holds the page last asked for. onRefresh sets it to 1 and nulls adapter, so
 * the next good reply replaces the list instead of appending to it. The title bar's left button
 * closes the screen and the right one opens the user's own spirit.
 */
package com.zenvora.dentist.a1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_homepage_te;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.helper.XListView.IXListViewListener;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱牙精灵
 *
 */
@SuppressLint({ "InflateParams", "ShowToast" })
public class Activi_Spirit extends Activity implements OnClickListener,IXListViewListener {

	// Pull list whose pull-down and pull-up events arrive at onRefresh and onLoadMore, since this
	// activity is its listener.
	XListView list;
	private AQuery aq;
	Typeface typeface;
	ProgressDialog mydialog;
	private Handler mHandler;
	// Page last requested: starts at 1, rises by one per load-more, and drops back by one when
	// that page brings no items.
	private int mLastPage;
	// Backing list owned by the activity; MyAdapter keeps the same reference, so items added here
	// show once notifyDataSetChanged runs.
	private List<Bean_homepage_te> mListData;
	List<Bean_homepage_te> listdata;
	// Null until the first good page and nulled again by onRefresh; Get uses that to choose
	// between replacing and appending.
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi1);
		aq = new AQuery(this);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/wawati.ttf");
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.main_right).visible().clicked(this);
		aq.id(R.id.text_title).text("爱牙精灵");
		aq.id(R.id.main_right_wancheng).text("我的精灵");
		mydialog=new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		list = (XListView) findViewById(R.id.listview_spirit);
		// Turns on pull-up loading, without which onLoadMore never fires.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		mHandler = new Handler();
		mListData =new ArrayList<Bean_homepage_te>();
		mLastPage=1;
		// Shown before the first request; the callback dismisses it whatever the outcome.
		mydialog.show();
		Get(mLastPage);
	
		
	}
	// Requests page lastPage from the list endpoint, 10 items per page. Status "1" appends the
	// page, or replaces the list when adapter is null. "0" means no more items. Any other status,
	// or a null body, shows "no data". A page that fails sets mLastPage back to the page before.
	private void Get(final int lastPage) {
		String url=StaticUtil.URL_101;
		String page = String.valueOf(lastPage);
		String size = "10";
		String updatetime = "";
		Map<String, Object> params =new HashMap<String,Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Dismissed before any branch, so errors and empty replies also close the dialog.
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if(status.getCode()==200){
					if(json!=null){
					System.err.println("=======URL20===json======"+json);
					String sta=JSON.parseObject(json).getString("status");
					if(sta.equals("1")){
						String listString = JSON.parseObject(json).getString(
								"list");
						listdata = JSON.parseArray(listString,
								Bean_homepage_te.class);
						if(adapter==null){
							// The clear matters after a refresh: mListData still holds the old
							// rows while adapter is null. With pages 1 and 2 loaded (20 rows), a
							// refresh reply of 10 would otherwise leave 30.
							mListData.clear();
							mListData.addAll(listdata);
					        adapter=new MyAdapter(mListData);
							list.setAdapter(adapter);
						}else{
							mListData.addAll(listdata);
							adapter.notifyDataSetChanged();
						}
					}else if(sta.equals("0")){
						// Example: a load-more with mLastPage at 3 asks for page 4; a "0" reply
						// sets it back to 3, so the next load-more asks for page 4 again.
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "加载完成", Toast.LENGTH_SHORT).show();
						
					}else{
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					}else{
						mLastPage = lastPage - 1;
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					// Covers every non-200 code, network failures included.
					mLastPage = lastPage - 1;
					Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
				}
				
			}};
			cb.params(params);
			aq.ajax(url, String.class, cb);	
		
	
	}
	// Adapter over the list it is given, read live on each call, so it sees later additions to
	// that same list.
	public class MyAdapter extends BaseAdapter {

		private List<Bean_homepage_te> l;

		public MyAdapter(List<Bean_homepage_te> list) {
			this.l = list;
		}

		@Override
		public int getCount() {
			Log.e("eee", "========sum========" + l.size());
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row view and inflates a new one only when none is offered.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_homepage_te_listview_item, null);
			}

			// Binds the activity's AQuery to this row, so the find calls below look only inside
			// it.
			AQuery aq1 = aq.recycle(convertView);
			Bean_homepage_te home = l.get(position);
			Log.e("TAG", "-----getName--" + home.getName());
			Log.e("TAG", "-----getThumb--" + home.getThumb());
			TextView title=aq1.find(R.id.tv_title).getTextView();
			TextView remark=aq1.find(R.id.tv_remark).getTextView();
			title.setTypeface(typeface);
			remark.setTypeface(typeface);
			aq1.find(R.id.tv_title).text(home.getName());
			aq1.find(R.id.tv_remark).text(home.getNum() + "人领养");
			String url = home.getThumb();
			// The two flags turn on AQuery's memory and file caches for the thumbnail.
			aq1.find(R.id.iv_icon).image(url, true, true);
			// Set again on each bind, so a recycled row opens the bean at its current position.
			// The bean travels as the "bean_te" extra, which the detail screen reads.
			aq1.id(R.id.iv_ling).clicked(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getApplicationContext(), Activi_Spirit_detail.class);
					intent.putExtra("bean_te", l.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}

		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right:
			Intent intent =new Intent(Activi_Spirit.this,Activi_Spirit_my.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The one-second delay lets the pull animation show before the reload starts.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Nulling adapter makes the next good reply replace the list instead of appending.
				adapter = null;
				mLastPage = 1;
				Get(mLastPage);
				// Runs as soon as the request is posted, so the pull indicators stop before the
				// reply arrives.
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Pre-increment, so the counter already points at the requested page. A request
				// that returns nothing sets it back.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	// Stops both pull indicators and sets the list's refresh-time label.
	private void onLoad() {
		list.stopRefresh();	
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

}
