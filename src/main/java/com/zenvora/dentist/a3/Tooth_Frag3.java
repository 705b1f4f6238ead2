/*
 * Shows a paged list of posts fetched for the logged-in user (the request carries user_id) from
 * StaticUtil.URL72, eight at a time, and binds them through the inner MyAdapter. Login state is
 * read from the "my_message" preferences into user_id and flagM in onViewCreated and again on
 * every onResume; the like and comment clicks check flagM. Pull-down refresh drops the adapter and
 * reloads page 1, pull-up asks for the next page, and Get either builds a new adapter or appends
 * to mListData. Each row's like button changes the count and icon at once, then posts the new
 * state to StaticUtil.URL73 through GetZan.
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

public class Tooth_Frag3 extends Fragment  implements XListView.IXListViewListener{
	private AQuery aq;
	private Context context;
	private ProgressDialog mydialog;
	private XListView listview;
	/**
	 * Holds only the page parsed by the latest successful Get; mListData is the accumulated list
	 * that the adapter actually shows.
	 */
	private List<Bean_tooth1>listdata;
	private MyAdapter adapter;
	/**
	 * Page number of the latest request: starts at 1, is raised by onLoadMore, set back by one
	 * when a load fails, and reset to 1 by onRefresh.
	 */
	private int mLastPage;
	private Handler mHandler;
	private List<Bean_tooth1> mListData;
	private SharedPreferences preferences;
	private String user_id;
	/**
	 * True only when the preferences contain "user_id"; the comment and like clicks read it at
	 * click time.
	 */
	private Boolean flagM = false;
	/**
	 * Lets the progress dialog show only on the first Get of this fragment instance; later
	 * refreshes and page loads run without it.
	 */
	private int firstLoad=1;
	private SharedPreferences.Editor editor;
	@Override
	public void onResume() {
		super.onResume();
		//判断是否登录过
		if (preferences.contains("user_id")) {
			// onViewCreated runs before onResume, so preferences is already set here; re-reading
			// lets a login made elsewhere enable the like and comment clicks without reloading the
			// list.
			user_id = preferences.getString("user_id", null);
			flagM=true;
		} else {
			user_id = null;
			flagM=false;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout params are not resolved
		// against the container.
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
		preferences = getActivity().getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		mListData = new ArrayList<Bean_tooth1>();

		listview = (XListView) view.findViewById(R.id.listview_main3);
		// Enables the pull-up footer so XListView calls onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		mHandler = new Handler();
		mLastPage = 1;

		if (preferences.contains("user_id")) {
			user_id = preferences.getString("user_id", null);
			flagM=true;
		} else {
			user_id = null;
			flagM=false;
		}

		//如果登陆过
		if(flagM&&user_id!=null){
			System.err.println("============已传user_ID=:===="+user_id);
			Get(user_id,mLastPage);
		}else{
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Requests one page and merges it into mListData. A successful status "1" either replaces the
	 * list (when adapter is null) or appends to it; every other outcome sets mLastPage to lastPage
	 * - 1. For example, a pull-up from page 3 requests page 4; if the server answers status "0",
	 * mLastPage becomes 3 and the next pull-up asks for page 4 again.
	 */
	private void Get(String user_id,int lastPage) {
		if(firstLoad==1){
			firstLoad=0;
			mydialog.show();
		}
		String url = StaticUtil.URL72;
		String page = String.valueOf(lastPage);
		String size = 8 + "";
		// updatetime is always sent as an empty string; only page and user_id change between
		// calls.
		String updatetime = "";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);
		params.put("user_id", user_id);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Only HTTP 200 is parsed; any other code gives the network toast and rolls the
				// page back.
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======晒美牙我评论的列表===json======" + json);
						// Status is compared as text: "1" carries a list, "0" gives the completion
						// toast, any other value the no-data toast. A reply without a "status"
						// field makes sta null and equals throws.
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {

							String listString = JSON.parseObject(json).getString(
									"list");
							listdata = JSON.parseArray(listString,Bean_tooth1.class);
							// Each item carries child and thumb as JSON-array strings; they are
							// parsed here into childlist and thumbarr so the adapter and the
							// detail screen work with lists.
							for (Bean_tooth1 b : listdata) {
								List<Bean_tooth1_child> list = JSON.parseArray(
										b.getChild(), Bean_tooth1_child.class);
								b.setChildlist(list);
								List<String> liststring = JSON.parseArray(
										b.getThumb(),String.class);
								b.setThumbarr(liststring);
							}

							System.err.println("===70==listdata====:========" + listdata.size());
							// the first post may have no comments or pictures, and the list may be empty
							if (!listdata.isEmpty()) {
								System.err.println("===70==listdata====:========" + listdata.get(0).getChildlist());
								System.err.println("===70==listdata====:========" + listdata.get(0).getThumbarr());
							}
							// ------------>将数据(listdata)与adapter进行绑定

							if (adapter == null) {
								mListData.clear();
								mListData.addAll(listdata);

								adapter = new MyAdapter(mListData);
								listview.setAdapter(adapter);

							} else {
								// Appending reuses the same adapter and list object, so
								// notifyDataSetChanged is enough; getView writes map entries for
								// new positions before it reads them.
								mListData.addAll(listdata);
								adapter.notifyDataSetChanged();
							}


						} else if (sta.equals("0")) {
							// Status "0" leaves the list unchanged and only shows a completion
							// toast; like every failure it sets the page back, so the next
							// pull-up asks for this page again.
							mLastPage = lastPage - 1;
							Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT)
									.show();
						} else {
							mLastPage = lastPage - 1;
							Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						mLastPage = lastPage - 1;
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					mLastPage = lastPage - 1;
					Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}
	public class MyAdapter extends BaseAdapter {
		private List<Bean_tooth1> items;
		/**
		 * Per-position title overlay state: true means the overlay is hidden and the plain eye
		 * icon is shown; the eye click flips it.
		 */
		public Map<Integer, Boolean> map;
		public Map<Integer, Boolean> zanMap;
		public Map<Integer, Boolean> pingMap;
		public MyAdapter(List<Bean_tooth1> list) {
			this.items = list;
			init();
		}
		/**
		 * Fills entries only for the positions present at construction: map and zanMap true,
		 * pingMap false.
		 */
		private void init() {
			map = new HashMap<Integer, Boolean>();
			zanMap = new HashMap<Integer, Boolean>();
			pingMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < items.size(); i++) {
				map.put(i, true);
				zanMap.put(i, true);
				pingMap.put(i, false);
			}
		}
		public int getCount() {
			System.err.println("===70==l.size=====:========" + items.size());
			return items.size();
		}
		public Object getItem(int position) {
			return items.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Every bind resets this position to true, so a rebound row always starts with its
			// title overlay hidden.
			map.put(position, true);
			pingMap.put(position, false);

			// Rows are recycled, so every view below gets its text, image, colour and listener set
			// on each bind to avoid showing a previous row's state.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.a_mainfrag3_item, null);
			}

			// Points the shared AQuery at this row's view so the find calls below search inside
			// it.
			AQuery aq2 = aq.recycle(convertView);
			final Bean_tooth1 home = items.get(position);

			final  TextView zansum=aq2.find(R.id.tooth_item_zansum).getTextView();
			TextView pingsum=aq2.find(R.id.tooth_item_pingsum).getTextView();

			aq2.find(R.id.tooth_item_zan).tag(home);
			aq2.find(R.id.tooth_item_ping).tag(home);
			aq2.find(R.id.tooth_item_guanzhu).tag(home);
			zansum.setText(home.getPraises());
			pingsum.setText(home.getComments());

			boolean hasThumbList=home.getThumbarr() != null;
			// thumbNotEmpty already includes hasThumbList, so the first thumbnail is loaded only for a
			// non-empty list.
			boolean thumbNotEmpty=hasThumbList&&home.getThumbarr().size() != 0;
			if (hasThumbList&thumbNotEmpty) {
				String thumb1 = home.getThumbarr().get(0);
				// AQuery image(url, memCache, fileCache, targetWidth, fallbackId): no memory
				// cache, file cache on, downsampled toward a width of 150 px.
				aq2.find(R.id.tool_item_picBig).image(thumb1, false, true, 150,
						0);
			} else {
				// Rows without thumbnails show a fixed placeholder picture.
				aq2.find(R.id.tool_item_picBig).image(R.drawable.video_background_pic);
			}

			// Opening the detail screen from the picture does not check flagM, unlike the comment
			// button.
			aq2.find(R.id.tool_item_picBig).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(), Tooth_Frag_Info.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean_tooth", home);
					in.putExtras(bundle);
					startActivity(in);
					getActivity().overridePendingTransition(R.anim.ac_right_in,R.anim.ac_bottom_out);
				}
			});
			aq2.find(R.id.tooth_item_time)
					.text(home.getInputtime());
			aq2.find(R.id.tooth_item_userpic)
					.image(home.getUser_img(), true, true);

			// ping "1" means the user already liked this post; it chooses which like listener is
			// installed below. ping and ping2 must be non-null, since equals is called on them.
			final String zan=home.getPing();
			home.getPing2();
			// The post id sent to GetZan with each like or unlike.
			final String tid=home.getId();
			
			String title = home.getTitle();
			// The overlay gets the title, or no text for an empty one. Whether it is visible is
			// decided by the map check further down.
			if (title != null && !title.equals("")) {
				// Making the overlay visible here is overridden by the map check below, which runs
				// on every bind.
				aq2.find(R.id.tool_item_picBig_top).visible();
				aq2.find(R.id.tooth_item_picBig_t1).text(title);
			} else {
				aq2.find(R.id.tooth_item_picBig_t1).text("");
			}

			final ImageView iv_ping=(ImageView) convertView.findViewById(R.id.tooth_item_ping);
			final TextView tv_ping=(TextView) convertView.findViewById(R.id.tooth_item_pingsum);
			// ping2 "1" shows the comment icon and count in green; any other value uses the plain
			// icon and grey rgb(66, 66, 66).
			if(home.getPing2().equals("1")){
				map.put(position, true);
				if (map.get(position)) {
					iv_ping
							.setImageResource(R.drawable.tooth_mess_clicked);
					tv_ping.setTextColor(getResources().getColor(R.color.a0_clicked_green));
				} else {
					iv_ping
							.setImageResource(R.drawable.tooth_mess);
					tv_ping.setTextColor(Color.rgb(66, 66,66));
				}
			}else {
				iv_ping
						.setImageResource(R.drawable.tooth_mess);
				tv_ping.setTextColor(Color.rgb(66, 66,66));
			}
			// Opens the detail screen with messFlag true; a logged-out user only gets the login
			// toast.
			aq2.find(R.id.tooth_item_ping).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(flagM){//如果已经登录
						Intent in = new Intent(getActivity(), Tooth_Frag_Info.class);
						in.putExtra("bean_tooth", home);
						in.putExtra("messFlag", true);
						startActivity(in);
						getActivity().overridePendingTransition(R.anim.ac_right_in,R.anim.ac_bottom_out);
					}else{
						Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
					}
				}
			});

			final	ImageView iv_vis=(ImageView) convertView.findViewById(R.id.tooth_item_guanzhu);
			final LinearLayout lin=(LinearLayout) convertView.findViewById(R.id.tool_item_picBig_top);
			final ImageView iv_zan=(ImageView) convertView.findViewById(R.id.tooth_item_zan);
			final TextView tv_zannum=(TextView) convertView.findViewById(R.id.tooth_item_zansum);
			// 为ListView Item定义监听器
			iv_vis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.get(position)) {
						lin.setVisibility(View.VISIBLE);
						iv_vis
								.setImageResource(R.drawable.tooth_eye_clicked);
						map.put(position, false);
					} else {
						lin.setVisibility(View.GONE);
						iv_vis.setImageResource(R.drawable.tooth_eye);
						map.put(position, true);
					}
				}
			});
			if (map.get(position)) {
				lin.setVisibility(View.GONE);
				iv_vis.setImageResource(R.drawable.tooth_eye);
			} else {
				lin.setVisibility(View.VISIBLE);
				iv_vis
						.setImageResource(R.drawable.tooth_eye_clicked);
			}

			System.err.println("==================position:==="
					+ position + "=======zan:====" + zan);
			// Liked branch: the listener's flag starts true, so the first tap unlikes. With
			// praises "12", the first tap stores and shows 11 and sends ping "0"; the next tap
			// reads 11 from the bean and goes back to 12 with ping "1".
			if (zan.equals("1")) {	System.err.println("==================position:==="
					+ position + "=======zan1// 点过赞====");
				// 点过赞了
				tv_zannum
						.setText(home.getPraises());
				iv_zan
						.setImageResource(R.drawable.tooth_hand_clicked);
				tv_zannum.setTextColor(getResources().getColor(
						R.color.a0_clicked_pink));
				System.err.println("==================position:==="
						+ position + "=======zan1// 点过赞=endend===");
				iv_zan.setOnClickListener(new View.OnClickListener() {
					// 为ListView Item定义监听器
					// 要使用变量，变量必须是final 才行

					boolean zanFlag_00 = true;
					@Override
					public void onClick(View v) {
						// The count is read from the bean on every click, not from the TextView,
						// so repeated taps stay consistent; a non-numeric praises value makes
						// parseInt throw.
						String num1 = home.getPraises();
						if (flagM) {
							if (zanFlag_00) {
								zanFlag_00 = false;
								iv_zan
										.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								home.setPraises(String.valueOf(Integer
										.parseInt(num1) - 1));

								tv_zannum
										.setText(String.valueOf(Integer
												.parseInt(num1) - 1));
								// Storing "0" on the bean makes the next bind of this row take the
								// not-liked branch.
								String ping = "0";
								// 如果取消赞，则传递参数ping=0
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======111===","tid的值为:::"+tid);
								Toast.makeText(context, "取消点赞",
										Toast.LENGTH_SHORT).show();
							} else {
								zanFlag_00 = true;
								home.setPraises(String.valueOf(Integer
										.parseInt(num1) + 1));
								tv_zannum
										.setText(String.valueOf(Integer
												.parseInt(num1) + 1));
								Log.e("TV_ZANNUM------",String.valueOf(Integer
										.parseInt(num1) + 1));

								iv_zan
										.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								String ping = "1";
								// 如果 点赞，则传递参数 ping=1
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======111===","tid的值为:::"+tid);
								Toast.makeText(context, "点赞成功",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "请先登录",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {System.err.println("==================position:==="
					+ position + "=======zan1//未点过赞====");
				// Not-liked branch: the first tap likes. With praises "5", it stores and shows 6
				// and sends ping "1"; a second tap returns to 5 with ping "0".
				iv_zan.setImageResource(R.drawable.tooth_hand);
				tv_zannum.setTextColor(getResources().getColor(
						R.color.a0_click_green));

				tv_zannum.setText(home.getPraises());
				System.err.println("==================position:==="
						+ position + "=======zan1// 未点过赞=endend===");
				iv_zan.setOnClickListener(new View.OnClickListener() {
					// 为ListView Item定义监听器
					// 要使用变量，变量必须是final 才行
					boolean zanFlag_0 = true;

					@Override
					public void onClick(View v) {
						String num0 = home.getPraises();
						if (flagM) {
							if (zanFlag_0) {
								zanFlag_0 = false;
								iv_zan
										.setImageResource(R.drawable.tooth_hand_clicked);
								tv_zannum.setTextColor(getResources().getColor(R.color.a0_clicked_pink));
								home.setPraises(String.valueOf(Integer
										.parseInt(num0) + 1));
								tv_zannum
										.setText(String.valueOf(Integer
												.parseInt(num0) + 1));
								String ping = "1";
//								如果 点赞，则传递参数 ping=1
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======000===","tid的值为:::"+tid);
								Toast.makeText(context, "点赞成功",
										Toast.LENGTH_SHORT).show();
							} else {
								zanFlag_0 = true;
								iv_zan.setImageResource(R.drawable.tooth_hand);
								tv_zannum.setTextColor(getResources().getColor(R.color.gray_2));
								home.setPraises(String.valueOf(Integer
										.parseInt(num0) - 1));
								tv_zannum
										.setText(String.valueOf(Integer
												.parseInt(num0) - 1));
								String ping = "0";
//								如果取消赞，则传递参数ping=0
								home.setPing(ping);
								GetZan(user_id, tid, ping);
								Log.e("======000===","tid的值为:::"+tid);
								Toast.makeText(context, "取消点赞",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "请先登录",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Posts user_id, tid and ping to StaticUtil.URL73. The row's count and icon were already
	 * changed before this call, and the callback only dismisses the progress dialog if it is
	 * showing; the reply does not change the row.
	 */
	private void GetZan(String user_id,String tid,final String ping) {
		String url = StaticUtil.URL73;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("tid", tid);
		params.put("ping", ping);
		Log.e("GetZan()中的参数","========user_id="+user_id+"====___------------==tid="+tid+"=======ping="+ping);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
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
	 * Ends both the pull-down header and the pull-up footer animations of XListView.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/** XListViewListener中的方法 */
	// 下拉 刷新
	@Override
	public void onRefresh() {
		// After a one-second delay, nulling adapter sends Get down its replace path, so page 1
		// clears mListData and builds a fresh adapter with reset maps.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				adapter = null;
				mLastPage = 1;
				Get(user_id,mLastPage);
			}
		}, 1000);
	}
	// 上拉 加载更多
	@Override
	public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pre-increment moves the page counter before the request, so from page 1
						// the first pull-up asks for page 2; a failed page sets it back.
						Get(user_id,++mLastPage);
						// onLoad runs right after the request is sent, so the footer stops before
						// the page arrives.
						onLoad();
					}
				}, 1000);

	}
}
