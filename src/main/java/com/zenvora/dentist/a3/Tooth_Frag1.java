/*
 * Shows a paged, pull-to-refresh list of posts fetched over HTTP, lets a logged-in user like or
 * unlike each post, and opens a detail screen for a post. onViewCreated sets up the dialog,
 * preferences and list, then requests page 1. Get sends the page request, and its callback parses
 * the JSON into beans and either builds MyAdapter or appends to the shared mListData. onRefresh
 * drops the adapter and reloads page 1, while onLoadMore requests the next page; both run one
 * second after the gesture through mHandler. Login is read from the user_id preference into
 * user_id and flagM, which the like and comment buttons check before acting.
 */
package com.zenvora.dentist.a3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_tooth1;
import com.zenvora.dentist.bean.Bean_tooth1_child;
import com.zenvora.dentist.helper.AnimationMyUtil;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tooth_Frag1 extends Fragment implements XListView.IXListViewListener {

	private XListView listview;
	private Context context;
	private AQuery aq;
	/**
	 * Last page requested; it is bumped before a load-more request and set back by one when that
	 * page fails.
	 */
	private int mLastPage;
	private MyAdapter adapter;
	/**
	 * Backing list shared with the adapter; replies are appended here, and only the path that
	 * builds a new adapter clears it.
	 */
	private List<Bean_tooth1> mListData;
	/**
	 * Beans parsed from the latest reply, before they are merged into mListData.
	 */
	private List<Bean_tooth1> listdata;
	private ProgressDialog mydialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String user_id;
	/**
	 * True when user_id exists in preferences; refreshed in onResume and before each page request.
	 */
	private Boolean flagM = false;

	private Handler mHandler;
	/**
	 * Starts at 1 so the progress dialog shows only for the first load, not for refreshes or
	 * load-more.
	 */
	private int firstLoad = 1;
	@Override
	public void onResume() {
		super.onResume();
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM = true;
		} else {
			user_id = null;
			flagM = false;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_mainfrag3_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		context = getActivity();
		aq = new AQuery(getActivity());
		
		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		// Login state is the presence of "user_id" in this file.
		preferences = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		mListData = new ArrayList<Bean_tooth1>();
		
		listview = (XListView) view.findViewById(R.id.listview_main3);
		// Enables the pull-up footer that triggers onLoadMore; this fragment receives both the
		// refresh and the load-more events.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		mHandler = new Handler();
		mLastPage = 1;
		Get(mLastPage);
	}
	/**
	 * Requests one page of 8 items and handles the reply asynchronously in the callback; lastPage
	 * is kept so a failure can set mLastPage to one before it, e.g. a failed page 3 leaves
	 * mLastPage at 2.
	 */
	private void Get(int lastPage) {

		if(firstLoad==1){
			mydialog.show();
			firstLoad=0;
		}
		
		String url = StaticUtil.URL70;
		String page = String.valueOf(lastPage);
		String size = "8";
		String updatetime = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		// Login state is read again here, so a page requested after login carries user_id, and one
		// requested while logged out omits it.
		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM = true;
		} else {
			user_id = null;
			flagM = false;
		}
		if(flagM){
		params.put("user_id", user_id);
		}
		
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()){
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							Log.e("TAG", "---列表---" + listString);
							listdata = JSON.parseArray(listString,
									Bean_tooth1.class);
							// Each bean holds its child items and thumbnail URLs as JSON array
							// strings; they are parsed once here into childlist and thumbarr, so
							// getView can read thumbarr directly.
							for (Bean_tooth1 b : listdata) {
								List<Bean_tooth1_child> list = JSON
										.parseArray(b.getChild(),
												Bean_tooth1_child.class);
								b.setChildlist(list);
								List<String> liststring = JSON.parseArray(
										b.getThumb(), String.class);
								b.setThumbarr(liststring);
							}
							// A null adapter means the first load or a refresh: the shared list is
							// emptied and refilled, and a new adapter with fresh per-row maps is
							// set with the entry animation. Otherwise the page is appended, e.g.
							// page 2's 8 items after page 1's 8 give 16 rows.
							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								listview.setAdapter(adapter);
								listview.setLayoutAnimation(AnimationMyUtil.getListAnim());
								adapter.notifyDataSetChanged();
							} else {
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
						} else if (sta.equals("0")) {
							// a failed page sets the counter back, so the next pull-up asks for it again
							mLastPage = lastPage - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT)
									.show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any HTTP code other than 200 also rolls the page back and shows a
					// network-error toast.
					mLastPage = lastPage - 1;
					Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Cache flags passed to AQuery for the large thumbnail: memory cache off, file cache on.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;
	boolean zanFlag_1 = true;
	@SuppressWarnings({ "unused", "deprecation" })
	public class MyAdapter extends BaseAdapter {
		private List<Bean_tooth1> items;
		private String num;
		private String num2;

		// Per-position state keyed by row index; in map, true means the title overlay is hidden
		// and the eye icon is plain.
		public Map<Integer, Boolean> map;
		public Map<Integer, Boolean> zanMap;
		public Map<Integer, Boolean> pingMap;

		public MyAdapter(List<Bean_tooth1> list) {
			items = list;
			init();
		}

		// Seeds every position present at construction with the overlay hidden; rows appended
		// later get their entries in getView instead.
		private void init(){
			map = new HashMap<Integer, Boolean>();
			zanMap = new HashMap<Integer, Boolean>();
			pingMap=new HashMap<Integer, Boolean>();
			for (int i = 0; i < items.size(); i++) {
				map.put(i,true);
				zanMap.put(i, true);
				pingMap.put(i, false);
			}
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
		

		@SuppressWarnings("unused")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Writing the entry on each bind gives positions beyond the initial list a key, so
			// map.get below never unboxes null; it also starts each bound row with the overlay
			// hidden.
			map.put(position,true);
			pingMap.put(position, false);
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_mainfrag3_item, null);
			}

			// Points the shared AQuery at this row's view, so each find searches only the recycled
			// row.
			AQuery aq = Tooth_Frag1.this.aq.recycle(convertView);
			final Bean_tooth1 home = items.get(position);

			final TextView zansum = aq.find(R.id.tooth_item_zansum)
					.getTextView();
			final TextView pingsum = aq.find(R.id.tooth_item_pingsum)
					.getTextView();
			
			aq.find(R.id.tooth_item_zan).tag(home);
			aq.find(R.id.tooth_item_ping).tag(home);
			aq.find(R.id.tooth_item_guanzhu).tag(home);
			
			zansum.setText(home.getPraises());
			pingsum.setText(home.getComments());
			
			// Only the first thumbnail URL is shown; a null or empty list falls back to the
			// placeholder drawable.
			if (home.getThumbarr() != null && home.getThumbarr().size() != 0) {
				String thumb1 = home.getThumbarr().get(0);
				aq.find(R.id.tool_item_picBig).image(thumb1,memCache,fileCache,150,0);
			}else {
				aq.find(R.id.tool_item_picBig).image(R.drawable.video_background_pic);
			}
			
			// Opens the detail screen with the bean serialized into the extras; unlike the comment
			// button, this path has no login check.
			aq.find(R.id.tool_item_picBig).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
							Tooth_Frag_Info.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean_tooth", home);
					in.putExtras(bundle);
					startActivity(in);
					getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
				}
			});

			aq.find(R.id.tooth_item_time).text(home.getInputtime());
			aq.find(R.id.tooth_item_userpic).image(home.getUser_img(), true,true);
			
			final String zan = home.getPing();

			home.getPing2();
			String title = home.getTitle();
			// A non-empty title shows the overlay with its text; the eye-state check further down
			// still sets the overlay's final visibility.
			if (title != null && !title.equals(""))
			{
				aq.find(R.id.tool_item_picBig_top).visible();
				aq.find(R.id.tooth_item_picBig_t1).text(title);
			} else
				aq.find(R.id.tooth_item_picBig_t1).text("");
			
			final ImageView iv_ping = (ImageView) convertView.findViewById(R.id.tooth_item_ping);
			final TextView tv_ping = (TextView)convertView.findViewById(R.id.tooth_item_pingsum);

			// A ping2 of "1" shows the comment icon and count in the green clicked style; any
			// other value uses the plain icon and dark gray text.
			if(home.getPing2().equals("1"))
			{
				map.put(position,true);
				if(map.get(position))
				{
					iv_ping.setImageResource(R.drawable.tooth_mess_clicked);
					tv_ping.setTextColor(getResources().getColor(R.color.a0_clicked_green));
				}else
				{
					iv_ping.setImageResource(R.drawable.tooth_mess);
					tv_ping.setTextColor(Color.rgb(66, 66, 66));
				}
			}else
			{
				iv_ping.setImageResource(R.drawable.tooth_mess);
				tv_ping.setTextColor(Color.rgb(66, 66, 66));
			}
			
			// 评论
			aq.find(R.id.tooth_item_ping).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-in users open the detail screen with messFlag set; others only get a
					// prompt to log in.
					if (flagM) {
						Intent in = new Intent(getActivity(),Tooth_Frag_Info.class);
						in.putExtra("bean_tooth", home);
						in.putExtra("messFlag", true);
						startActivity(in);
						getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
						
					}else{
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					}
				}
			});

			final ImageView iv_vis = (ImageView) convertView.findViewById(R.id.tooth_item_guanzhu);
			final LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.tool_item_picBig_top);
	
			final ImageView iv_zan = (ImageView) convertView.findViewById(R.id.tooth_item_zan);
			final TextView tv_zannum = (TextView)convertView.findViewById(R.id.tooth_item_zansum);
			
			// Toggles the overlay for this position and records the new state in map, so the next
			// tap flips it back.
			iv_vis.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.get(position)) {
						lin.setVisibility(View.VISIBLE);
						iv_vis.setImageResource(R.drawable.tooth_eye_clicked);
						map.put(position, false);
					} else {
						lin.setVisibility(View.GONE);
						iv_vis.setImageResource(R.drawable.tooth_eye);
						map.put(position, true);
					}
				}
			});
			
			// Applies the stored eye state when the row is bound.
			if (map.get(position )) {
				lin.setVisibility(View.GONE);
				iv_vis.setImageResource(R.drawable.tooth_eye);
			} else {
				lin.setVisibility(View.VISIBLE);
				iv_vis.setImageResource(R.drawable.tooth_eye_clicked);
			}
			final String tid = home.getId();
			// ping=1为点讚
			System.err.println("==================position:==="+position+"======="+"zan:===="+zan);
			// zan is the bean's ping at bind time: "1" means already liked, so the row starts pink
			// and the first tap unlikes; otherwise it starts plain and the first tap likes.
			if (zan.equals("1")){
				System.err.println("==================position:==="+position+"======="+"zan1"+"// 点过赞====");
				tv_zannum.setText(home.getPraises());

				iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
				tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
				System.err.println("==================position:==="+position+"======="+"zan1"+"// 点过赞=endend===");
					
				// zanFlag_00 belongs to this listener instance, so taps alternate between unlike
				// and like. Example: with praises "5", the first tap sets 4 and ping "0", and the
				// next tap reads "4", sets 5 and ping "1". Each tap updates the bean first, so a
				// rebind picks the matching branch. A non-numeric praise count makes parseInt
				// throw NumberFormatException.
				iv_zan.setOnClickListener(new OnClickListener() {
					boolean zanFlag_00 = true;
					@Override
					public void onClick(View v) {
						String num = home.getPraises();
						if (flagM) {
							if (zanFlag_00) {
								zanFlag_00 = false;
								iv_zan.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								home.setPraises(String.valueOf(Integer.parseInt(num)-1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num)-1));

								String ping ="0";
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								
								Log.e("======111===", "tid的值为:::"+tid);
								Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
							} else {
								zanFlag_00 = true;
								
								home.setPraises(String.valueOf(Integer.parseInt(num) + 1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num) + 1));
								Log.e("TV_ZANNUM------", String.valueOf(Integer.parseInt(num) + 1));

								iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								
								String ping = "1";
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======111===", "tid的值为:::"+tid);
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
							}

						} else
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
							
					}
				});
			} else {
				System.err.println("==================position:==="+position+"======="+"zan1"+"//未点过赞====");
				
				iv_zan.setImageResource(R.drawable.tooth_hand);
				tv_zannum.setTextColor(getResources().getColor(R.color.a0_click_green));
				tv_zannum.setText(home.getPraises());
				System.err.println("==================position:==="+position+"======="+"zan1"+"// 未点过赞=endend===");
				
				// Mirror of the liked case: the first tap likes and the next unlikes, e.g. a count
				// of "0" becomes "1" and then "0" again, with each change sent to the server
				// through GetZan.
				iv_zan.setOnClickListener(new OnClickListener() {
					boolean zanFlag_0=true;
					@Override
					public void onClick(View v) {
						String num0=home.getPraises();
						if (flagM) {
							if (zanFlag_0) {
								zanFlag_0 = false;
								
								iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								home.setPraises(String.valueOf(Integer.parseInt(num0)+1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num0)+1));
								
								String ping ="1";
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======000===", "tid的值为:::"+tid);
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
							} else {
								zanFlag_0 = true;
								
								iv_zan.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								home.setPraises(String.valueOf(Integer.parseInt(num0)-1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num0)-1));
								
								String ping ="0";
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								
								Log.e("======000===", "tid的值为:::"+tid);
								Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
							}

						} else
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
									.show();
							
					}
				});
			}

			return convertView;
		}

		}

	// 点赞
		private void GetZan(String user_id, String tid, final String ping) {

			// Sends the like (ping "1") or unlike (ping "0") for post tid and user_id. The count
			// and icon were already changed locally before this call, and the callback changes
			// neither when the request fails.
			String url = StaticUtil.URL73;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", user_id);
			params.put("tid", tid);
			params.put("ping", ping);
			Log.e("GetZan()中的参数", "========user_id=" + user_id + "====___------------=="
					+ "tid=" + tid + "=======" + "ping=" + ping);

			AjaxCallback<String> cb = new AjaxCallback<String>() {

				@Override
				public void callback(String url, String json, AjaxStatus status) {
					// Closes the progress dialog if a page load left it open.
					if (mydialog.isShowing()) {
						mydialog.dismiss();
					}
					if (status.getCode() == 200) {
						if (json != null) {
							String state = JSON.parseObject(json).getString(
									"status");
							if (state.equals("1")) {
								ping.equals("1");
							}
						}
					}

				}
			};
			cb.params(params);
			aq.ajax(url, String.class, cb);
		}
	
	/**
	 * Stops both the refresh header and the load-more footer animations.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After one second, clears the adapter and requests page 1, so the callback rebuilds the
		// list from scratch instead of appending; the progress dialog is not shown again because
		// firstLoad is already 0.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				adapter = null;
				mLastPage = 1;
				Get(mLastPage);
			}
		}, 1000);

	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is incremented before the call, so after page 1 this asks for
				// page 2 (a failed page sets it back). The footer stops at once, not when the reply
				// arrives.
				Get(++mLastPage);
				onLoad();
			}
		}, 1000);

	}
}
