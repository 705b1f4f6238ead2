/*
 * Shows one entry picked from a list: title, cause, diagnosis, treatment and image, plus a
 * horizontal row of linked items. onCreate calls init to bind views and read the "bean_osd_pk"
 * extra, then starts Get. Get requests the entry by id and fills the views in its callback, while
 * the heading and first image come straight from the intent. Each linked item opens
 * Activi_MarketInfo with its own id, and two icons open NearToothOffice_List and Activity_WebView.
 */
package com.zenvora.dentist.a2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_MarketInfo;
import com.zenvora.dentist.a1.Activity_WebView;
import com.zenvora.dentist.a1.NearToothOffice_List;
import com.zenvora.dentist.bean.Bean_osd;
import com.zenvora.dentist.bean.Bean_osd_pk;
import com.zenvora.dentist.bean.Bean_osd_pk_detail;
import com.zenvora.dentist.bean.Bean_osd_pk_detail_item;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_osd_pk_detail extends Activity {
	ProgressDialog mydialog;
	private Context context;
	private AQuery aq;
	Bean_osd bean_osd;
	private ImageView ivcolse;
	private TextView tv_ctitle, tv_title, tv_cause, tv_diagnosis, tv_treatment;
	private ImageView iv_fujin, iv_zai, iv_icon9, iv_recP;
	
	Bean_osd_pk bean_osd_pk;
	/**
	 * Must run before Get: it sets bean_osd_pk, whose id Get sends, and binds the text views and
	 * ll_recP that the callback writes to.
	 */
	private void init() {
		ivcolse = (ImageView) findViewById(R.id.iv_osd_pk_colse);
		ivcolse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		// onCreate reads the same extra again into pk; both hold the entry the list screen put
		// under "bean_osd_pk".
		bean_osd_pk = (Bean_osd_pk) Activity_osd_pk_detail.this.getIntent().getSerializableExtra("bean_osd_pk");
		
		
		tv_ctitle = (TextView) findViewById(R.id.tv_one);
		tv_title = (TextView) findViewById(R.id.tv_two);
		tv_cause = (TextView) findViewById(R.id.tv_three);
		tv_diagnosis = (TextView) findViewById(R.id.tv_four);
		tv_treatment = (TextView) findViewById(R.id.tv_five);
		
		iv_fujin = (ImageView) findViewById(R.id.iv_fujin);
		iv_zai = (ImageView) findViewById(R.id.iv_zai_2);
		iv_icon9 = (ImageView) findViewById(R.id.iv_icon9);
		iv_recP = (ImageView) findViewById(R.id.iv_recP);
		ll_recP = (LinearLayout) findViewById(R.id.ll_recP);
		
		
		iv_fujin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_osd_pk_detail.this, NearToothOffice_List.class);
				startActivity(i);
			}
		});
		iv_zai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent(Activity_osd_pk_detail.this, Activity_WebView.class);
				 startActivity(i);
			}
		});
		

	}

	Bean_osd_pk_detail detail;
	List<Bean_osd_pk_detail_item> pListList; 
	private LinearLayout ospdetail_hori_scroll;
	private View itemView;
	Bean_osd_pk pk;
	private LinearLayout ll_recP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_osd_pk_listview_item_detail);

		init();
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		pk = (Bean_osd_pk) Activity_osd_pk_detail.this.getIntent().getSerializableExtra("bean_osd_pk");
		String cTitle = getIntent().getStringExtra("cTitle");
		ospdetail_hori_scroll = (LinearLayout)findViewById(R.id.ospdetail_hori_scroll);
		// The request is asynchronous, so the lines below run before its callback; the thumbnail
		// and heading use intent data only and do not wait for the server.
		Get();
		
		String url = pk.getThumb();
		// The two true flags let AQuery keep the image in its memory and file caches.
		aq.find(R.id.iv_icon).image(url,true,true);
		tv_ctitle.setText(cTitle);
		

	}
	private void Get() {
		// Only the entry id is sent; everything below the heading comes from the "info" object of
		// the reply.
		String url = StaticUtil.URL_105;

		String id = bean_osd_pk.getId();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			// 回调
			@Override
			public void callback(String url, String json,
					AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {

					if (json != null) {
						
						// The body is parsed more than once: "info" is read as text and its
						// "pList" array taken out as raw text, while "info" is also bound to
						// Bean_osd_pk_detail; the linked items are built from pListStr, not from
						// the bean.
						JSONObject jsonObject = JSON.parseObject(json);
						String sta= JSON.parseObject(json).getString("status");

						Log.e("TAG",
								"========可能疾病详情-----json----"
										+ json);
						if (sta.equals("1")) {
							String infoString = JSON.parseObject(json)
									.getString("info");
							
							/**
							 * pListStr ：jsonarrray
							 */
							String pListStr  = JSON.parseObject(infoString)
									.getString("pList");
							Log.e("TAG",
									"========可能疾病详情--pListStr======"
											+ pListStr);
							
							detail = JSON.parseObject(
									jsonObject.getString("info"),
									Bean_osd_pk_detail.class);

					System.err.println("=======toString:))))======"+detail.toString());
					System.err.println("=======getpList:))))======"+detail.getpList());
					
					pListList = JSON.parseArray(pListStr, Bean_osd_pk_detail_item.class);
					if (pListList.size() > 0) {
						System.err.println("=======pListList00======" + pListList.get(0).getContent());
					}
					

							detail.getCtitle();
							
							String title = detail.getTitle() ;
							String cause = detail.getCause();
							String diagnosis = detail.getDiagnosis();
							String treatment = detail.getTreatment();
							
							String thumb =  detail.getThumb();
							tv_title.setText(title);
							tv_cause.setText(cause);
							tv_diagnosis.setText(diagnosis);
							tv_treatment.setText(treatment);
							
							// The server thumbnail goes into iv_icon9, apart from the intent
							// thumbnail that onCreate put into iv_icon.
							aq.recycle(iv_icon9).find(R.id.iv_icon9).image(thumb, true, true);
							
							// The row is hidden when the list is empty or the first item has no
							// name; otherwise every item is added, so with three items whose first
							// has a name, all three appear even if a later one has no name.
							if (pListList.size() <= 0 || pListList.get(0).getName() == null) {
								
								ll_recP.setVisibility(View.GONE);
								iv_recP.setVisibility(View.GONE);
								
								
							}else{
								// Cleared first so the row holds only the items of this reply.
								ospdetail_hori_scroll.removeAllViews();
								for (int i = 0; i < pListList.size(); i++) {
									lastIndex = i;
									// each item opens its own entry
									final int index = i;
									itemView=getLayoutInflater().inflate(R.layout.activity_osd_pk_listview_item_detail_pitem, null);
									ImageView pic = (ImageView) itemView.findViewById(R.id.pitem_pic);
									TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
									pic.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent1 = new Intent(getApplicationContext(), Activi_MarketInfo.class);
											intent1.putExtra("id", pListList.get(index).getId());
											startActivity(intent1);
										}
									});
									
									// A separate AQuery rooted at the inflated item, so id lookups
									// find this item's image and label rather than views in the
									// activity layout.
									AQuery aq10 = new AQuery(itemView);
								System.err.println("==========thumb:=111======"+pListList.get(i).getThumb());
									aq10.id(R.id.pitem_pic).image(pListList.get(i).getThumb(),true,true);
									aq10.id(R.id.tv_desc).text(pListList.get(i).getName());
									ospdetail_hori_scroll.addView(itemView);
								}
							}
							}
						else {
							Toast.makeText(
									getApplicationContext(),
									"暂无数据",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT)
							.show();
				}

			}
		};
		cb.params(params);
		aq.ajax(url, String.class, cb);

	}
	/**
	 * The loop in Get sets this to the index of the last item added, for example 2 after three
	 * items.
	 */
	int lastIndex = 0;
}
