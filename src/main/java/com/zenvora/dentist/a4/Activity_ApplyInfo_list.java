/*
 * Shows the details of one event, passed in whole as the serializable extra "bean8", together with
 * a list of its contacts. The header fields and picture come straight from that bean. Each contact
 * row has a call icon that opens a dialog for its phone number. The submit button opens the
 * sign-up screen with the event's id, user_id and title.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_ApplyInfo_Bao;
import com.zenvora.dentist.bean.Bean_Myhduo;
import com.zenvora.dentist.bean.Bean_activi;
import com.zenvora.dentist.helper.DialogUtil;
import com.zenvora.dentist.helper.NoScrollListview;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_ApplyInfo_list extends Activity implements View.OnClickListener{

	private ProgressDialog mydialog;
	private TextView tv_tijiao;
	private AQuery aq;
	Bean_activi detail;
	private List<Bean_activi> listdata;
	Bean_activi home;
	Bean_Myhduo homeada;
	private NoScrollListview listView;
	/**
	 * Starts empty and is replaced by the event's contact list when it has one.
	 */
	List<Bean_Myhduo> mhone=new ArrayList<Bean_Myhduo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi8_info_detail);
		init();
	}
	private void init() {
		tv_tijiao=(TextView) findViewById(R.id.tijiao);
		tv_tijiao.setOnClickListener(this);
		aq=new AQuery(this);
		// The "bean8" extra must be present, because init reads its fields immediately.
		home=(Bean_activi) getIntent().getSerializableExtra("bean8");
		listView=(NoScrollListview) findViewById(R.id.listview);
		
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("活动详情");
		mydialog=new ProgressDialog(this);
		mydialog.setMessage("正在加载...");	
		mydialog.setCancelable(true);
		
		aq.find(R.id.act8_item_t1).text(home.getTitle());
		aq.find(R.id.act8_item_t2).text(home.getNum()+"人报名");
		aq.find(R.id.act8_item_t3).text("活动时间："+home.getAtime());
		aq.find(R.id.act8_item_t4).text("活动地址："+home.getAddress());
		aq.find(R.id.act8_item_t5).text("活动介绍："+home.getContent());
		String url=home.getThumb();
		// AQuery loads the thumbnail from its URL with both memory and file caching turned on.
		aq.find(R.id.act8_info_pic).image(url,true,true);
		aq.id(R.id.act8_item_call).clicked(this);
		// Without a contact list, no adapter is set and the list area stays empty.
		if(home.getTelList()!=null){
			mhone=home.getTelList();
			
			listView.setAdapter(new MyAdapter(mhone));
		}
	}
	 private void GetInfo(){
		  String url=StaticUtil.URL21;
		  String aid=home.getId();
		  Map<String, Object> params = new HashMap<String, Object>();
		  
		  params.put("id", aid);
		  AjaxCallback<String> cb = new AjaxCallback<String>() {
			   @Override
			   public void callback(String url, String json, AjaxStatus status) {
				    if(mydialog.isShowing())
				    	mydialog.dismiss();
				      if (status.getCode() == 200) {
				    	  if(json != null){
				    		  JSONObject jsonObject=JSON.parseObject(json);
						       if (JSON.parseObject(json).getString("status").equals("1")) {
							        String listString=JSON.parseObject(json).getString("info");
							        detail=JSON.parseObject(jsonObject.getString("info"), Bean_activi.class);
							        Log.e("TAG", "======"+listString);
						       }else{
						    	   Toast.makeText(getApplicationContext(), "报名失败", Toast.LENGTH_SHORT).show();
						       }
				    	  }else{
				    		  Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
				    	  }
				    	 
				      }else {
				    	  Toast.makeText(getApplicationContext(), "~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
				    	 
				      }
			   }
			  };
			  cb.params(params);
			  aq.ajax(url,String.class, cb);
		   
	 }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_left:
				finish();
				overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
				break;
				
			case R.id.tijiao:
				// The sign-up screen gets the event id, owner user_id and title as separate
				// extras, not the whole bean.
				Intent intent = new Intent(getApplicationContext(), Activi_ApplyInfo_Bao.class);
				intent.putExtra("Bean_id", home.getId());
				intent.putExtra("Bean_user_id", home.getUser_id());
				intent.putExtra("Bean_title", home.getTitle());
				Log.e("TAG", "--------"+home.getId()+"---"+home.getUser_id()+"---"+home.getTitle()); 
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	/**
	 * Wraps the list it is given without copying it; the row id is simply the position.
	 */
	public class MyAdapter extends BaseAdapter{
		
		private List<Bean_Myhduo> items;
		
		public MyAdapter(List<Bean_Myhduo> items) {
			super();
			this.items = items;
		}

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
		public View getView(int position, View convertView, final ViewGroup parent) {
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.activity_mydetail_item, null);
			}
			// recycle points the shared AQuery at this row, so find targets the row's own
			// children.
			AQuery aq2=aq.recycle(convertView);
			homeada = items.get(position);
			aq2.find(R.id.act8_item_t6).text(homeada.getUsername());
			// homeada is overwritten for every row, so the number is captured in a final local.
			// That way each row's listener calls its own contact.
			final String callnub = homeada.getTelphone();
			
			ImageView iView=(ImageView) convertView.findViewById(R.id.act8_item_call);
			iView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty number shows a toast instead of opening the call dialog.
					if(callnub.equals("")){
						Toast.makeText(getApplicationContext(), "没有联系电话", Toast.LENGTH_SHORT).show();
					}else{
					DialogUtil.dialog(Activity_ApplyInfo_list.this,callnub);
					}
				}
			});
			return convertView;
		}
	}
}
