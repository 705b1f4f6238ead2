/*
 * Shows one prevention-knowledge article, received as a serialized Bean_inform2 in the starting
 * intent, as a header view (title, date, body, image) above a ListView of comments loaded from the
 * server. onCreate runs init first to fill the header and request the comment list, then sets up
 * the social share controller with a target URL built from the article id. Every click goes
 * through onClick: the like toggle calls GetZan, the comment button swaps in an input bar, submit
 * calls GetAddSubmit (which reloads the list on success), and the right title button opens the
 * share panel and reports the share. The logged-in user id comes from the "my_message"
 * preferences, read in init and again on each resume. The list, comment and share requests show
 * one shared progress dialog, and every callback dismisses it if it is showing.
 */
package com.zenvora.dentist.a1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_info_list;
import com.zenvora.dentist.bean.Bean_inform2;
import com.zenvora.dentist.bean.Bean_tooth1_child;
import com.zenvora.dentist.helper.DialogUtil;
import com.zenvora.dentist.helper.TimeNumberToString;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back and share title buttons, the like and comment
 * toggles and the comment submit button; all requests go through the activity-wide AQuery aq.
 */
public class Activi_InformFrag2_Info extends Activity implements View.OnClickListener {

	/**
	 * Built in init with a loading message and made cancelable, so the back key can close it while
	 * a request is still running.
	 */
	private ProgressDialog mydialog;
	/**
	 * zanmessLi holds the like/comment bar and editLi the comment input bar; onClick and the
	 * comment success callback switch between the two.
	 */
	LinearLayout zanmessLi, editLi, iv_zan, iv_info;
	/**
	 * Both end up referring to the same info_ping_listview; lv is the one given the header,
	 * adapter and item click listener.
	 */
	ListView lv_li, lv;
	private AQuery aq;
	SharedPreferences sp;
	List<Bean_tooth1_child> pingList;
	/**
	 * Reassigned by MyAdapter.getView to the row currently being drawn.
	 */
	Bean_tooth1_child bean;
	/**
	 * Copied from home in init; info_id feeds the share URL, the comment list request, the comment
	 * submit and the share report.
	 */
	String info_title, info_id;
	Bean_info_list infolist;
	List<Bean_info_list> list;
	/**
	 * The article from the "bean" extra; its praise and comment counts are updated in place after
	 * likes and submitted comments, so later increments start from the new value.
	 */
	Bean_inform2 home;
	TextView tv_pinglun;
	EditText tooth_info_editText1;
	
	String reId;
	/**
	 * Sent as the type parameter of the share report.
	 */
	String type = "1";
	/**
	 * Null means not logged in: the like and comment clicks stop with a toast and no share report
	 * is sent.
	 */
	String user_id = null;
	/**
	 * True means the next like tap sends ping "1" (like) and false means it sends "0" (unlike);
	 * set from home.getPing() in init and flipped only after the server accepts a like or unlike.
	 */
	private boolean isZan = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reading it again here means a login made on another screen while this one was paused
		// takes effect without recreating the activity.
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		user_id = sp.getString("user_id", null);
	}

	private String callnub;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activi_informfrag2_info);
		// init has to run before the URL below is built, since it sets info_id; run later, the URL
		// would end in the text "null".
		init();
		// 第一步
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// The share URL is the news path with info_id appended, so an id of "42" gives a URL
		// ending in "/id/42"; the same URL is given to every share platform configured below.
		String title = StaticUtil.SHARE_TITLE;
		String ProductContent = StaticUtil.SHARE_CONTENT;
		// 第二步
		mController.setShareContent(ProductContent);
		// 第四步
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
		// url
		String contentUrl = "http://news.example/sbyy//Index/news/id/"
				+ info_id;
		System.err.println("========priduct share ======contentUrl====="
				+ contentUrl);

		// 第六步
		// 微信
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				StaticUtil.APPID_WEIXIN, contentUrl);
		wxHandler.setWXTitle(title);
		// 微信朋友圈
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, StaticUtil.APPID_WEIXIN,
						contentUrl);
		circleHandler.setCircleTitle(title);
		// 分享到QQ、空间;
		mController.getConfig().supportQQPlatform(this, StaticUtil.APPQQ_ID,
				StaticUtil.APPQQ_KEY, contentUrl);
		qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(ProductContent);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);
		// qq空间
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.setShareContent(ProductContent);
		qZoneShareContent.setTitle(title);
		qZoneShareContent.setShareImage(new UMImage(this,
				R.drawable.ic_launcher));
		qZoneShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qZoneShareContent);

		// QQ空间
		mController.getConfig().setSsoHandler(
				new QZoneSsoHandler(this, StaticUtil.APPQQ_ID,
						StaticUtil.APPQQ_KEY));
		// 腾讯微博
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 去掉人人;去掉豆瓣分享.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);
	}

	private QQShareContent qqShareContent;

	/**
	 * Created in onCreate and used by the main_right click to open the share panel.
	 */
	private UMSocialService mController;

	@SuppressWarnings("deprecation")
	private void init() {

		// 取出sp中保存的登陆成功返回的user_id
		sp = getSharedPreferences("my_message", MODE_PRIVATE);
		user_id = sp.getString("user_id", null);
		iv_zan = (LinearLayout) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		iv_info = (LinearLayout) findViewById(R.id.iv_info);
		iv_info.setOnClickListener(this);
		zanmessLi = (LinearLayout) findViewById(R.id.infonews_zanmessLi);
		editLi = (LinearLayout) findViewById(R.id.infonews_editLi);
		tooth_info_editText1 = (EditText) findViewById(R.id.tooth_info_editText1);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		// Cancelable, so the back key can dismiss it during a request; callbacks check isShowing
		// before dismissing.
		mydialog.setCancelable(true);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		aq.id(R.id.text_title).text("预防知识");
		aq.id(R.id.main_right).visible().clicked(this);
		aq.id(R.id.main_right_wancheng).gone();
		aq.id(R.id.main_right_share).visible();
		aq.id(R.id.tooth_info_submit).clicked(this);
		lv_li = (ListView) findViewById(R.id.info_ping_listview);
		// Same view as lv_li, fetched through AQuery.
		lv = aq.id(R.id.info_ping_listview).getListView();

		// The "bean" extra is required: without it home is null and the next line throws a
		// NullPointerException.
		home = (Bean_inform2) getIntent().getSerializableExtra("bean");
		Log.e("TAG", "==wufangzhjishi===" + home.getCid());

		info_id = home.getId();
		info_title = home.getTitle();
		// 评论 点赞 数量......
		aq.id(R.id.news_zan).text(home.getPraises());
		aq.id(R.id.news_ping).text(home.getComments());

		System.err
				.println("============&&&&======home.getPing()======="
						+ home.getPing());
		System.err
				.println("================&&&&==home.getPing2()======="
						+ home.getPing2());
		System.err
				.println("================&&&&==user_id======="
						+ user_id);
		
		// A ping value of "1" means the user already liked the article: filled icon, and isZan
		// false so the next tap unlikes. Any other value gives the gray icon and a like on the
		// next tap. getPing() must not be null.
		if (home.getPing().equals("1")) {
			isZan = false;
			iv_zan.setBackgroundResource(R.drawable.iv_zan);
		} else {
			iv_zan.setBackgroundResource(R.drawable.iv_zan_hui);
			isZan = true;
		}

		// A ping2 value of "1" means the user already commented; this only chooses the icon, and a
		// successful comment switches it to the filled one.
		if (home.getPing2().equals("1")) {
			iv_info.setBackgroundResource(R.drawable.iv_info);
		} else {
			iv_info.setBackgroundResource(R.drawable.iv_info_hui);
		}

		
		//ListView的headView。。。。。
		View headView = this.getLayoutInflater().inflate(
				R.layout.a_activi_informfrag2_info_headview, null);
		// This header is added to lv below before any adapter is set, as older ListView versions
		// require headers to be added before setAdapter.
		AQuery headAq = new AQuery(headView);
		headAq.find(R.id.news_t1).text(info_title);
		tv_pinglun = (TextView) headView.findViewById(R.id.pinglun);// 评论文本
		//时间
		String dateString = TimeNumberToString.getStrTime(home.getUpdatetime());
		headAq.find(R.id.news_t2).text(dateString);
		headAq.find(R.id.news_t3).text(home.getContent());
		String url = home.getSimg();
		headAq.find(R.id.news_pic).image(url, true, true);
		//预防知识的头部
		lv.addHeaderView(headView);
		//预防知识的----------------评论列表
		GetPingList(info_id, "", "0", "");
		
		//ListView的的item点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				editLi.setVisibility(View.GONE);
				hideSoftInputFromWindow();
			}
		});
		// -------------------我的消息。。过来的------------
		Boolean isBoo = (Boolean) getIntent().getSerializableExtra("ISBOO");
		if (isBoo != null && isBoo) {
			zanmessLi.setVisibility(View.GONE);
			tv_pinglun.setVisibility(View.GONE);// 隐藏评论文本。。
		}

	}

	/**
	 * 网络请求-----添加评论-----细节提交
	 * 
	 */
	private void GetAddSubmit(String user_id, String type, String nid,
			String content) {
		// Posts the user id, the article id under both nid and cid, and the comment text.
		mydialog.show();
		String url = StaticUtil.URL54;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("nid", nid);
		params.put("cid", nid);
		params.put("content", content);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@SuppressWarnings("deprecation")
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Only an HTTP 200 with a body is parsed, and that body has to carry a status
				// field for the equals call; "1" counts as success.
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL70===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							// 评论的状态由null状态到有到评论状态！
							iv_info.setBackgroundResource(R.drawable.iv_info);
							// On success: filled comment icon, pink info_pingsum, input cleared,
							// input bar swapped back for the like/comment bar, keyboard hidden,
							// and the list reloaded so the new comment appears.
							aq.id(R.id.info_pingsum).textColor(
									getResources().getColor(
											R.color.a0_clicked_pink));
							tooth_info_editText1.setText("");// 提交评论成功，清空评论框内容；
							Toast.makeText(getApplicationContext(), "评论成功",
									Toast.LENGTH_SHORT).show();
							editLi.setVisibility(View.GONE);
							zanmessLi.setVisibility(View.VISIBLE);
							hideSoftInputFromWindow();
							/**
							 * 列表要刷新。。。。
							 */
							GetPingList(info_id, "", "0", "");

						} else {
							Toast.makeText(getApplicationContext(), "评论失败",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "网络不好",
							Toast.LENGTH_SHORT).show();
				}

			}

		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * 网络请求-----评论-----列表页
	 * 
	 */
	// 评论列表
	private void GetPingList(String nid, String page, String size,
			String updatetime) {
		// Sends an empty page and updatetime with size "0"; on success the whole list and adapter
		// are replaced, not appended to.
		mydialog.show();
		String url = StaticUtil.URL49;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nid", nid);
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
						System.err.println("=======评论 列表接口===json======"
								+ json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							// Parses the "list" array into comment rows; the adapter is built on
							// this same list object.
							pingList = JSON.parseArray(listString,
									Bean_tooth1_child.class);
							Log.e("TAG", "====list===" + listString);
							MyAdapter adapter = new MyAdapter(pingList);
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
							// MyAdapter keeps a reference to pingList rather than a copy, so
							// reversing the list after setAdapter still changes the order the rows
							// are drawn in. Moving this call or copying the list in the adapter
							// would change the displayed order.
							Collections.reverse(pingList);

						} else {
							// Any status other than "1" clears the adapter, so no comment rows are
							// shown.
							lv.setAdapter(null);
						}

					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "网络不好",
							Toast.LENGTH_SHORT).show();
				}

			}

		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * 网络请求-----添加成功与否-----分享
	 * 
	 */
	private void GetShareSubmit(String type, String user_id, String info_id,
			String info_title) {
		// Reports a share to the server, sending the type, user, article id and title.
		mydialog.show();
		String url = StaticUtil.URL_122;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("user_id", user_id);
		params.put("info_id", info_id);
		params.put("info_title", info_title);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// The reply is only logged; nothing on screen changes, whatever the status is.
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=====share=成功与否:==json======" + json);
						JSON.parseObject(json).getString("status").equals("1");
					}
				}

			}

		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * 网络请求------点赞
	 */
	public void GetZan(String user_id, String nid, String cid, final String ping) {
		// GetZan sends a like (ping "1") or an unlike (ping "0") and does not show the dialog.
		// When the status is "1" it changes the icon, adjusts the praise count in the view and in
		// home, and flips isZan. For example, praises "5" becomes "6" after a like and returns to
		// "5" after the next unlike. With any other status nothing visible changes.
		String url = StaticUtil.URL53;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);// 用户id
		params.put("nid", nid);// 预防知识id
		// cid is home.getCid(), given by the caller in onClick.
		params.put("cid", cid);
		params.put("ping", ping);// 0：取消点赞；1：点赞
		System.err.println("=======点赞===params======" + params.toString());
		Log.e("TAG", "=======dianzhan=====" + params.toString());
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======点赞===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						Log.e("TAG", "-----------sta--------" + sta);
						if (sta.equals("1")) {
							if (ping.equals("1")) {
								iv_zan.setBackgroundResource(R.drawable.iv_zan);
								// 点赞数量....
								String zanNumber1 = String
										.valueOf(Integer.parseInt(home
												.getPraises()) + 1);
								TextView news_Zan = (TextView) findViewById(R.id.news_zan);
								news_Zan.setText(zanNumber1);
								home.setPraises(zanNumber1);

								isZan = false;
								Toast.makeText(getApplicationContext(), "点赞成功",
										Toast.LENGTH_SHORT).show();
							} else {
								iv_zan.setBackgroundResource(R.drawable.iv_zan_hui);
								String zanNumber2 = String
										.valueOf(Integer.parseInt(home
												.getPraises()) - 1);
								TextView news_Zan = (TextView) findViewById(R.id.news_zan);
								news_Zan.setText(zanNumber2);
								home.setPraises(zanNumber2);

								isZan = true;
								Toast.makeText(getApplicationContext(), "取消点赞",
										Toast.LENGTH_SHORT).show();
							}

						}
					} else {
						Toast.makeText(getApplicationContext(), "没有数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不好",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Dispatches on the clicked view id; like and comment require user_id to be set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act2_item_call:// 拨打电话
			DialogUtil.dialog(this, callnub);
			break;
		case R.id.iv_zan:// 点赞
			// 判断用户id,未取得，则为未登录状态
			if (user_id == null) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String nid = home.getId();
			String cid = home.getCid();
			// isZan changes only in the GetZan callback, so a second tap before the reply arrives
			// sends the same ping value again.
			if (isZan) {
				GetZan(user_id, nid, cid, "1");
			} else {
				GetZan(user_id, nid, cid, "0");
			}
			break;
		case R.id.iv_info:// 评论
			// 判断用户id,未取得，则为未登录状态
			if (user_id == null) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
				return;
			}
			zanmessLi.setVisibility(View.GONE);
			editLi.setVisibility(View.VISIBLE);
			// The click, requestFocus and showSoftInput calls together put the cursor in the field
			// and bring up the keyboard.
			aq.id(R.id.tooth_info_editText1).click();
			// 自动弹出输入框
			tooth_info_editText1.requestFocus();
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.showSoftInput(tooth_info_editText1, 0);

			break;
		case R.id.tooth_info_submit:// 提交评论
			// Trimmed, so input made only of whitespace becomes empty and is refused.
			String content = tooth_info_editText1.getText().toString().trim();
			if (content.equals(" ") || content == null || content.length() == 0) {
				Toast.makeText(getApplicationContext(), "评论不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				GetAddSubmit(user_id, type, info_id, content);
				// The comment count shown in the view and stored in home goes up as soon as the
				// request is sent, without waiting for the reply: "3" becomes "4".
				lv.setSelection(1);// 动态移动到顶端
				// 评论时，评论数目加1
				String pingNumber = String.valueOf(Integer.parseInt(home
						.getComments()) + 1);
				TextView news_Ping = (TextView) findViewById(R.id.news_ping);
				news_Ping.setText(pingNumber);
				home.setComments(pingNumber);
			}
			break;
		case R.id.main_left:
			// overridePendingTransition called right after finish sets the exit animation.
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right:
			// 打开分享面板
			mController.openShare(this, false);
			// The share panel opens and the share is reported at once if the user is logged in,
			// whether or not the user goes on to share.
			if (user_id != null) {
				GetShareSubmit(type, user_id, info_id, info_title);
			}
			break;

		default:
			break;
		}
	}

	// 键盘自动消失的方法
	private void hideSoftInputFromWindow() {
		// peekDecorView returns null if the window has no decor view yet; hiding the keyboard is
		// then skipped.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 评论列表的适配器
	public class MyAdapter extends BaseAdapter {

		/**
		 * Held by reference, so changes made to the list after the adapter is built show up in the
		 * rows.
		 */
		private List<Bean_tooth1_child> items;

		public MyAdapter(List<Bean_tooth1_child> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			System.err.println("===70==l.size=====:========" + items.size());
			// Counts only comment rows; ListView adds the header on top of this count.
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

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is available and inflates a new one only when it
			// isn't.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.a_activi_informfrag2_info_item, null);
			}
			// An AQuery of this row only; the activity's own stays on the screen. The local name
			// hides the activity field for the rest of the method.
			AQuery aq = new AQuery(convertView);
			bean = items.get(position);

			/**
			 * 日期的转换
			 */
			// 时间格式
			SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
			// 获取刷新时间。---Unix时间戳。
			long cctime = Long.valueOf(bean.getUpdatetime());
			// 时间戳转为time.
			String ti = f.format(new Date(cctime * 1000));

			aq.id(R.id.newsping_t1).text(bean.getUser_name());
			// ti comes from the updatetime in seconds, times 1000 for a Date, formatted as
			// HH:mm:ss in the device time zone. For example, 90061 s in UTC is shown as 01:01:01,
			// with the date part dropped. The updatetime must be numeric or Long.valueOf throws.
			aq.id(R.id.newsping_t2).text(
					bean.getInputtime() + "  " + ti);
			Log.e("评论的时间...", "-------------" + bean.getInputtime() + "  " + ti);
			aq.id(R.id.newsping_t3).text(bean.getContent());

			// -------------------我的消息。。过来的------------
			Boolean isBoo = (Boolean) getIntent()
					.getSerializableExtra("ISBOO");
			if (isBoo != null && isBoo) {
				aq.id(R.id.newsping_t0).visibility(View.GONE);
			}

			return convertView;
		}
	}

}
