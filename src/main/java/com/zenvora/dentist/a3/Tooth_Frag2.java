/*
 * Shows a paged list of posts for the logged-in user and lets the user like, comment on or open
 * each one. Posts are fetched with AQuery and parsed with fastjson. Login is read from the
 * "user_id" key in the "my_message" preferences, both when the view is created and on every
 * resume, and it gates loading and the row actions. Page mLastPage is requested with eight items
 * per page: a pull-down resets to page 1 and rebuilds the adapter, a pull-up advances the page,
 * and a failed or empty page rolls the counter back. A like tap updates the row and its bean at
 * once, then reports the new state to a second endpoint.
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
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IXListViewListener lets the list call onRefresh and onLoadMore on this fragment.
 */
public class Tooth_Frag2 extends Fragment implements XListView.IXListViewListener{

	private Context context;
	/**
	 * Holds the last page parsed from the server and is replaced on every successful response.
	 */
	private List<Bean_tooth1> listdata;
	private AQuery aq;
	/**
	 * The same list object the adapter holds as its items, so appending to it changes what the
	 * list shows.
	 */
	private List<Bean_tooth1> mListData;
	private XListView listview;
	private MyAdapter adapter;
	/**
	 * The page number the next request sends, starting at 1.
	 */
	private int mLastPage;
	private Handler mHandler;
	private String user_id;
	private ProgressDialog mydialog;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * True only while the "user_id" key exists in preferences; the row click handlers read it to
	 * decide between acting and asking the user to log in.
	 */
	private Boolean flagM =false;
	/**
	 * Stays 1 until the first Get call shows the progress dialog; after that, requests never show
	 * it again.
	 */
	private int initialLoadPending = 1;
	
		@Override
		public void onResume() {
			super.onResume();
			// preferences is assigned in onViewCreated, which runs before onResume, so it is not
			// null here. Re-reading on every resume makes flagM and user_id match the stored login
			// state each time the fragment returns.
			if(preferences.contains("user_id"))// 若存在键值为user_id的
			  {
			   user_id=preferences.getString("user_id", null);
			   flagM=true;
			  }else{
				  user_id=null;
				  flagM=false;
			  }
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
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
		// "user_id" is present only while logged in.
		preferences = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = preferences.edit();
	
		mListData =  new ArrayList<Bean_tooth1>();
		listview = (XListView)view.findViewById(R.id.listview_main3);
		listview.setPullLoadEnable(true);
		// Registering this fragment as the listener routes the list's refresh and load-more
		// gestures to onRefresh and onLoadMore below.
		listview.setXListViewListener(this);
		// Created on the main thread, so the runnables posted from onRefresh and onLoadMore run on
		// the UI thread.
		mHandler = new Handler();
		mLastPage = 1;
			
		
		
if(preferences.contains("user_id"))// 若存在键值为user_id的
  {
   user_id=preferences.getString("user_id", null);
   flagM=true;
  }else{
	  user_id=null;
	  flagM=false;
  }
	// Without a login no request is made, so the list gets no adapter and stays empty.
	if(flagM && user_id!=null){
       	System.err.println("============已传user_ID=:===="+user_id);
            
       	Get(user_id,mLastPage);
	}else{
		Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
	}
		
	}

	/**
	 * The page actually sent is the field mLastPage; callers set it to the same value as lastPage
	 * first. lastPage is used only to roll the counter back after a failure.
	 */
	private void Get(String  user_id, int  lastPage) {
		if (initialLoadPending == 1) {
	          mydialog.show();
	            initialLoadPending=0;
	        }
				
		String url = StaticUtil.URL71;
		String page = String.valueOf(mLastPage);
		// Page size is fixed at eight items.
		String size = "8";
		String updatetime = "";
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		
		AjaxCallback<String> cb = new AjaxCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				
				// Any HTTP code other than 200 is treated as a network failure and rolls the page
				// back.
				if(status.getCode()==200){//网络状态好
					if(json != null){
						
						System.err.println("=======URL70===json======"+json);
						//解析json
						String sta=JSON.parseObject(json).getString("status");
						//0代表加载完成；1代表成功
						if(sta.equals("1")){
							String listString = JSON.parseObject(json).getString("list");
							
							listdata = JSON.parseArray(listString,Bean_tooth1.class);
							for (Bean_tooth1 b : listdata) {
								// Each item carries its children and its thumbnails as JSON array
								// strings. These are parsed into lists and stored back on the
								// bean, where getView reads the thumbnail list.
								List<Bean_tooth1_child> listChild = JSON.parseArray(b.getChild(),Bean_tooth1_child.class );
								b.setChildlist(listChild);
								List<String> liststring = JSON.parseArray(b.getThumb(),String.class );
								b.setThumbarr(liststring);
							}
							System.err.println("===json==listdata.size====:========"+listdata.size());
							
							// adapter is null on the first load and after onRefresh, so a refresh
							// replaces the rows while later pages append to them. For example,
							// page 1 with 8 items and then page 2 with 8 more gives 16 rows.
							if(adapter==null){//第一次设置adapter
								mListData.clear();
								mListData.addAll(listdata);
								adapter = new MyAdapter(mListData);
								listview.setAdapter(adapter);
							}else{//第二次以上，只更新adapter
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}
							
						}else if(sta.equals("0")){
							// a failed page sets the counter back, so the next pull-up asks for it again
							mLastPage = lastPage - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT).show();
						}else{
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						// A 200 response with no body is treated like an empty page.
						mLastPage = lastPage - 1;
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}		
			    }else{
						// For example, a load-more request for page 3 that returns 500 leaves
						// mLastPage at 2.
						mLastPage = lastPage - 1;
						Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb );
	}
	
	
	
	
	/**
	 * Sends the post id and the new like state ("1" liked, "0" not liked). The tap handler has
	 * already updated the bean and the row before this call. The response only dismisses the
	 * progress dialog if it is showing and changes no other state.
	 */
	private void GetZan( String user_id, String tid, final String ping) {
		
		String url = StaticUtil.URL73;	
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("user_id", user_id);
		params.put("tid", tid);
		params.put("ping", ping);
		Log.e("GetZan()中的参数", "========user_id="+user_id+"====___------------==tid="+tid+"=======ping="+ping);
		
		AjaxCallback<String> cb = new AjaxCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				
				if(status.getCode()==200){//网络状态好
					if(json != null){
						String sta=JSON.parseObject(json).getString("status");
						if(sta.equals("1")){
							if(ping.equals("1")){
							}
						}
					}
				}
				
			}
		};
		
		cb.params(params);
		aq.ajax(url, String.class, cb );
	}
	
	
/**
 * Stops both the pull-down and the pull-up indicators; both gesture handlers call it.
 */
private void onLoad() {
	 
		listview.stopRefresh();	//停止XListView
		listview.stopLoadMore();
	 
}

 @Override
 public void onRefresh() {
	 // The reload runs one second after the gesture. onLoad stops the indicator before the request
	 // is sent, not when it completes.
	 mHandler.postDelayed(new Runnable() {
		 @Override
		public void run() {
			onLoad();
			adapter = null; // 置空后Get会重新创建适配器
			mLastPage = 1;
			Get(user_id,mLastPage);
		 }
	 }, 1000);
 } 
 
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment advances the counter before the request, so after page 1 the next
				// pull-up asks for page 2.
				Get(user_id,++mLastPage);
				onLoad();
			}
		}, 1000);
	}
 
 
 
 
 
 
	/**
	 * Binds each post to a row. Its per-position maps keep row UI state, keyed by list position.
	 */
	public class MyAdapter extends BaseAdapter {
			private List<Bean_tooth1> items;
			/**
			 * true means the title panel is hidden and the eye icon is plain; every bind resets
			 * the entry to true.
			 */
			public Map<Integer, Boolean> map;//点眼睛
			public Map<Integer, Boolean> zanMap;//点赞
			public Map<Integer, Boolean> pingMap;
			private String num;
			
			/**
			 * Keeps the caller's list by reference, so rows appended to mListData show after
			 * notifyDataSetChanged. init fills the maps only for the starting size; getView adds
			 * the entry for each later position before reading it.
			 */
			public MyAdapter(List<Bean_tooth1> list) {
				super();
				items = list;
				init();
			}

			private void init() {
				map = new HashMap<Integer, Boolean>();
				zanMap = new HashMap<Integer, Boolean>();
				pingMap=new HashMap<Integer, Boolean>();
				for (int i = 0; i < items.size(); i++) {
					map.put(i, true);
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

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Resetting here closes an opened title panel whenever the row is bound again, for
				// example after it scrolls out of view and back.
				map.put(position, true);	
				pingMap.put(position, false);
				
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.a_mainfrag3_item, null);	

				}
				// Points AQuery at this row so the find calls below search only inside it.
				AQuery aq2 = aq.recycle(convertView);

				final Bean_tooth1 home = items.get(position);
				
				TextView zansum 	= aq2.find(R.id.tooth_item_zansum).getTextView();
				TextView pingsum = aq2.find(R.id.tooth_item_pingsum).getTextView();
				
				aq2.find(R.id.tooth_item_zan).tag(home);
				aq2.find(R.id.tooth_item_ping).tag(home);
				aq2.find(R.id.tooth_item_guanzhu).tag(home);
				
				
				zansum.setText(home.getPraises());
				pingsum.setText(home.getComments());
				
				// Only the first thumbnail is shown: it is file-cached but not memory-cached and
				// scaled to a width of 150. An absent or empty thumbnail list shows the default
				// picture instead.
				final boolean hasThumbList=home.getThumbarr() != null;
				final boolean thumbNotEmpty =hasThumbList && (home.getThumbarr().size()!=0);
				if (hasThumbList&thumbNotEmpty) {	
					String thumb1 = home.getThumbarr().get(0);
					aq2.find(R.id.tool_item_picBig).image(thumb1,false, true, 150, 0);
				}else{
					aq2.find(R.id.tool_item_picBig).image(R.drawable.video_background_pic);
				}
				// Opening the detail screen from the picture needs no login. The bean travels as a
				// Serializable extra, so Bean_tooth1 must implement Serializable.
				aq2.find(R.id.tool_item_picBig).clicked(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent in =new Intent(getActivity(), Tooth_Frag_Info.class);
						Bundle bundle =new Bundle();
						bundle.putSerializable("bean_tooth", home);
						in.putExtras(bundle);
						startActivity(in);
						getActivity().overridePendingTransition(R.anim.ac_right_in,R.anim.ac_bottom_out);			
					}
				});
				
	/*   发表时间--用户头像		*/
		aq2.find(R.id.tooth_item_time).text(home.getInputtime());
		aq2.find(R.id.tooth_item_userpic).image(home.getUser_img(),true, true);
				
				
				
				
				// Both flags must be non-null, because equals is called on them below.
				String zan=home.getPing();						//点赞标记  1代表已点赞
				String ping=home.getPing2();				//评论标记  1代表已评论
				String title=home.getTitle();					//点击标题的text
				// A missing or empty title leaves the panel without text.
				if(title!=null&&!title.equals("")){
					// Made visible here, but the eye state applied further down sets the final
					// visibility, and that state is hidden right after each bind.
					aq2.find(R.id.tool_item_picBig_top).visible();
					aq2.find(R.id.tooth_item_picBig_t1).text(title);
				}else{
					aq2.find(R.id.tooth_item_picBig_t1).text("");
				}
				
				
				
				
				
				ImageView iv_ping=(ImageView) convertView.findViewById(R.id.tooth_item_ping);
				TextView tv_ping=(TextView) convertView.findViewById(R.id.tooth_item_pingsum);
				
				// With map set to true just above, a post the user has commented on shows the
				// highlighted icon and a green count.
				if(home.getPing2().equals("1")){
					map.put(position, true);					
					if (map.get(position)) {
						iv_ping.setImageResource(R.drawable.tooth_mess_clicked);
						tv_ping.setTextColor(getResources().getColor(R.color.a0_clicked_green));
					} else {
						iv_ping.setImageResource(R.drawable.tooth_mess);
						tv_ping.setTextColor(Color.rgb(0x42, 0x42, 0x42));
					}
					
				}else{
					iv_ping.setImageResource(R.drawable.tooth_mess);
					tv_ping.setTextColor(Color.rgb(0x42, 0x42, 0x42));
				}
				
				
				
				
				
				
				
				
				// When logged in, the tap opens the detail screen with messFlag true; otherwise it
				// only shows a login toast.
				aq2.find(R.id.tooth_item_ping).clicked(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(flagM){
						//点击标记信息和点评
						Intent in =new Intent(getActivity(), Tooth_Frag_Info.class);
						in.putExtra("bean_tooth", home);
						in.putExtra("messFlag", true);
						startActivity(in);
						getActivity().overridePendingTransition(R.anim.ac_right_in,R.anim.ac_bottom_out);
						}
						else{
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						}
					}
					
				});
				
				
				/*
				 * 点赞区
				 */
				
				
				
				/*------------------------------------------------- */
				final ImageView iv_vis=(ImageView) convertView.findViewById(R.id.tooth_item_guanzhu);						//关注img
				// The same title panel that the title block above fills in.
				final LinearLayout lin=(LinearLayout) convertView.findViewById(R.id.tool_item_picBig_top);			//标题的布局
				final ImageView iv_zan=(ImageView) convertView.findViewById(R.id.tooth_item_zan);							//点赞
				final TextView tv_zannum=(TextView) convertView.findViewById(R.id.tooth_item_zansum);						//点赞数--text
				
				
				// Toggles this position's entry. For example, true becomes false, which shows the
				// panel and the highlighted eye; the next tap hides them again.
				iv_vis.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (map.get(position)) {
							lin.setVisibility(View.VISIBLE);
							iv_vis .setImageResource(R.drawable.tooth_eye_clicked);
							map.put(position, false);
						} else {
							lin.setVisibility(View.GONE);
							iv_vis .setImageResource(R.drawable.tooth_eye);
							map.put(position, true);
						}

					}
				});

				// Applies the stored eye state whenever the row is bound.
				if (map.get(position)) {
					lin.setVisibility(View.GONE);
					iv_vis .setImageResource(R.drawable.tooth_eye);
				} else {
					lin.setVisibility(View.VISIBLE);
					iv_vis .setImageResource(R.drawable.tooth_eye_clicked);
				}
				
				
	//===================点赞================
				final String tid=home.getId();
				System.err.println("==================position:==="+position+"=======zan:===="+zan);
				if(zan.equals("1")){
						System.err.println("==================position:==="+position+"=======zan1// 点过赞====");
						tv_zannum.setText(home.getPraises());
						iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
						tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
						System.err.println("==================position:==="+position+"=======zan1// 点过赞=endend===");
					
	//	点赞部分		
				iv_zan.setOnClickListener(new OnClickListener(){
					boolean zanFlag_00=true;
					@Override
					public void onClick(View v) {
						// Reads the count from the bean on every tap, so the number follows
						// earlier taps. The count must be a decimal integer string, or parseInt
						// throws NumberFormatException.
						final String num1=home.getPraises();
						if(flagM){
							if(zanFlag_00){
								zanFlag_00=false;
								iv_zan.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								// For example, with praises "5" the first tap stores "4" and ping
								// "0" and sends ping 0; a second tap restores "5" and "1". Writing
								// to the bean lets the next bind choose the branch and count that
								// match the new state.
								home.setPraises(String.valueOf(Integer.parseInt(num1)-1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num1)-1));
								final String ping="0";
								home.setPing(ping);//取消点赞
								GetZan(user_id, tid,ping);
								
								
								Log.e("======111===", "tid的值为:::"+tid);
								
								Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();								
							}else{
								zanFlag_00=true;
								home.setPraises(String.valueOf(Integer.parseInt(num1)+1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num1)+1));
								Log.e("TV_ZANNUM------",String.valueOf(Integer.parseInt(num1)+1));							
								iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								final String ping="1";
								home.setPing(ping);//点过赞
								GetZan(user_id, tid,ping);
								
								Log.e("======111===", "tid的值为:::"+tid);
								
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
								
							}
						}else{
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				
				}
				else {
					
					System.err.println("==================position:==="+position+"=======zan1//未点过赞====");
					iv_zan.setImageResource(R.drawable.tooth_hand);
					tv_zannum.setTextColor(getResources().getColor(R.color.a0_click_green));
					tv_zannum.setText(home.getPraises());
					System.err.println("==================position:==="+position+"=======zan1// 未点过赞=endend===");
				
/*------零---------------------*/
		iv_zan.setOnClickListener(new OnClickListener(){
				 boolean zanFlag_0=true;//true为未点赞，无小手颜色；false为已点赞，有小手颜色
				@Override
				public void onClick(View v) {		
					final String num0=home.getPraises();
					if(flagM){
						if(zanFlag_0){
								zanFlag_0=false;
								iv_zan.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								home.setPraises(String.valueOf(Integer.parseInt(num0)+1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num0)+1));
								final String ping="1";
								home.setPing(ping);//点过赞
								GetZan(user_id, tid,ping);
								
								Log.e("======000===", "tid的值为:::"+tid);
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
							}
							else{
								zanFlag_0=true;
								iv_zan.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								home.setPraises(String.valueOf(Integer.parseInt(num0)-1));
								tv_zannum.setText(String.valueOf(Integer.parseInt(num0)-1));
								final String ping="0";
								home.setPing(ping);//取消点赞
								GetZan(user_id, tid,ping);
								Log.e("======000===", "tid的值为:::"+tid);
								Toast.makeText(context, "取消点赞", Toast.LENGTH_SHORT).show();
							}
					}else{
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					}
					}
		});
						
					}
			
				return convertView;
			}

			
		}
}
