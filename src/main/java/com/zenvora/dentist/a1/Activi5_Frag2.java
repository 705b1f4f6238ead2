/*
 * Shows a paged list fetched from StaticUtil.URL60 ten items at a time, using the same page
 * counter, append-or-replace and toast scheme as Activi5_Frag1. The first row uses a large layout
 * with title and image; later rows show title, input time plus time of day, remark and thumbnail.
 * Pull-down refresh reloads page 1 and pull-up loading fetches the next page after a one-second
 * delay on mHandler. Tapping a row opens Activi_InformFrag2_Info with the row's bean.
 */
package com.zenvora.dentist.a1;

import android.app.ProgressDialog;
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
import com.zenvora.dentist.bean.Bean_inform2;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activi5_Frag2 extends Fragment implements View.OnClickListener,
XListView.IXListViewListener {
	XListView activi2_list;
	private AQuery aq;
	private List<Bean_inform2> mListData;
	private int mLastPage;
	private MyAdapter adapter;
	long updatetime;
	View footer;
	boolean addlist = false;
	List<Bean_inform2> listdata;
	private ProgressDialog mydialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_activi_informfrag1, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(getActivity());
		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		footer = getActivity().getLayoutInflater().inflate(R.layout.loadmore,
				null);
		activi2_list = (XListView) view.findViewById(R.id.list_inform1);
		activi2_list.setPullLoadEnable(true);
		activi2_list.setXListViewListener(this);
		mHandler = new Handler();
		mListData = new ArrayList<Bean_inform2>();
		mLastPage = 1;
		// Requests page 1; the list stays empty until the asynchronous response arrives.
		Get(mLastPage);
	}

	private void Get(int lastPage) {
		String url = StaticUtil.URL60;
		String page = String.valueOf(lastPage);
		String size = "10";
		String updatetime = "";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Returns early when the fragment is detached, because the toasts below need
				// getActivity() as their context.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					// A 200 response with a null body shows no toast and leaves mLastPage where it
					// was.
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							// Lowercases only the logged copy; parsing below uses listString
							// unchanged.
							Log.e("TAG", "==inform==" + listString.toLowerCase());
							listdata = JSON.parseArray(listString,
									Bean_inform2.class);
							
							if (listdata.size() > 1) {
								Log.e("TAG", "==inform==" + listdata.get(1).getCid());
							}
							// Null adapter means a first load or a refresh, so rows are replaced;
							// otherwise the page is appended, e.g. pages 1 and 2 give up to 20
							// rows.
							if (adapter == null) {
								// 清空数据源
								mListData.clear();
								// 设置新数据源
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								activi2_list.setAdapter(adapter);
							} else {
								// 设置新数据源
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();// 通知更新
							}
							activi2_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
									Intent intent = new Intent(getActivity(),
											Activi_InformFrag2_Info.class);
									// Positions here are one higher than indexes in mListData: a
									// tap reported at 1 reads index 0.
									intent.putExtra("bean", mListData
											.get(position-1));
									Boolean ISB = true;
									// The Boolean is unboxed, so the extra is stored as a
									// primitive boolean true under "ISBOO".
									intent.putExtra("ISBOO",ISB);
									startActivity(intent);
								}
							});
						} else if (sta.equals("0")) {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "加载完成",
									Toast.LENGTH_SHORT).show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(getActivity(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(getActivity(), "~~o(>_<)o ~~亲，网络不佳",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	public class MyAdapter extends BaseAdapter {
		private List<Bean_inform2> items;

		public MyAdapter(List<Bean_inform2> list) {
			items = list;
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

		// 第一行用自己的布局，声明两种视图类型，回收的视图只交给同类型的行
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 gets type 0 and every later row type 1, e.g. position 3 returns 1.
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// The first row ignores convertView and is inflated anew on each call.
			if(position==0){
				view= getActivity().getLayoutInflater()
						.inflate(R.layout.a_activi_info_item_1, null);
				Bean_inform2 home = items.get(position);
				AQuery aQuery=aq.recycle(view);
				aQuery.find(R.id.tv_descp).text(home.getTitle());
				// The two true flags turn on AQuery's memory and file caches for this image.
				aQuery.find(R.id.iv_descp).image(home.getSimg(),true,true);
			}else{
				// 第一行的大图视图没有 inform_item_t1，不能复用
				if (view == null || view.findViewById(R.id.inform_item_t1) == null) {
					view = getActivity().getLayoutInflater().inflate(
							R.layout.a_activi_inform_item, null);
				}
				
				AQuery itemAq = aq.recycle(view);
				Bean_inform2 home = items.get(position);
				itemAq.find(R.id.inform_item_t1).text(home.getTitle());
				SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
				// updatetime is read as whole seconds since the epoch and multiplied by 1000 for
				// Date; a non-numeric value makes Long.valueOf throw. Example: 3600 is 01:00:00
				// UTC, shown in the device time zone with a 24-hour clock.
				long seconds=Long.valueOf(home.getUpdatetime());
				String timeOfDay=f.format(new Date(1000*seconds));

				itemAq.find(
						R.id.inform_item_t2).text(home.getInputtime()+" "+timeOfDay);
				itemAq.find(R.id.act2_item_t3).text(home.getRemark());
				itemAq.find(R.id.inform_item_pic).image(home.getSimg(), true, true);
			}
			return view;
		}
	}

	/**
	 * Created in onViewCreated on the main thread, so the delayed runnables run there.
	 */
	private Handler mHandler;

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
				// Nulling adapter makes the next successful response clear mListData and install a
				// new adapter instead of appending.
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
				// The page counter advances before the response arrives (a failed page sets it
				// back), and the indicators stop immediately.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
	}
}
