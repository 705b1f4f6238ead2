/*
 * Lists the products the user has already redeemed and opens a product detail screen on tap.
 * onCreate reads "user_id" from the "my_message" preferences and calls Get once. There is no
 * onResume, so the list is not reloaded when the user returns to this screen. Get posts the user
 * id, and its callback parses the list into listdata and binds a ListAdpter over it. That same
 * field backs the click handler. Each row shows name, bean count, order number, time and
 * thumbnail.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_MarketInfo;
import com.zenvora.dentist.bean.Bean_a1Product2;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:  已兑换
 */
public class MySpiritIntegrationEd extends Activity implements View.OnClickListener{
	private AQuery aq;
	private SharedPreferences preferences;
	private ProgressDialog mydialog;
	private ListView listV;
	private String user_id,user_score;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myintegration_ed);
		aq=new AQuery(this);
		preferences=getSharedPreferences("my_message",MODE_PRIVATE);
		mydialog=new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("已兑换");
		
		// Captured before Get runs, because the callback sets the adapter on this field.
		listV=aq.id(R.id.listV_integr_ed).getListView();
		user_id=preferences.getString("user_id", null);
		Get(user_id);
	}
	
	/**
	 * Written only by a successful callback. A tap reads it by position, and it is the same list
	 * the adapter holds.
	 */
	private List<Bean_a1Product2> listdata;
	private void Get(String user_id){
		String url=StaticUtil.URL_127;
		String page="";
		String size="";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("size", size);
		AjaxCallback<String> cb=new AjaxCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if(mydialog.isShowing()){
					mydialog.dismiss();
				}
				// Any code other than 200 shows the poor-network toast and leaves the list
				// untouched.
				if(status.getCode()==200){
					if(json!=null){
						System.err.println("=======已兑换的商品  market===json======"+json);
						// A status other than "1" and a null body both show the no-data toast.
						// Neither case clears an existing adapter.
						if(JSON.parseObject(json).getString("status").equals("1")){
							String listString=JSON.parseObject(json).getString("list");
							listdata=JSON.parseArray(listString, Bean_a1Product2.class);
							listV.setAdapter(new ListAdpter(listdata));
							listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									Intent intent=new Intent(getApplicationContext(), Activi_MarketInfo.class);
									// The cast makes the compiler pick the putExtra(String,
									// Serializable) overload.
									intent.putExtra("id", (Serializable) listdata.get(position).getId());
									startActivity(intent);
								}
							});
						}else{
							Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}else{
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
		case R.id.main_left:
			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same shape as the grid adapter on the bean screen, with a row layout that adds order number
	 * and time.
	 */
	public class ListAdpter extends BaseAdapter{
		private List<Bean_a1Product2> listdata;
		public ListAdpter(List<Bean_a1Product2> listdata){
			this.listdata=listdata;
		}
		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.a_myintegration_ed_item, null);
			}
			// Rebinds AQuery to the recycled row so the id lookups resolve inside it.
			AQuery aq2=aq.recycle(convertView);
			Bean_a1Product2 bean=listdata.get(position);
			aq2.id(R.id.a1_market_t1).text(bean.getName());	//名字
			aq2.id(R.id.a1_market_t2).text(bean.getNum());	//爱牙豆数
			aq2.id(R.id.a1_market_t3).text(bean.getPnum());	//订单号
			aq2.id(R.id.a1_market_t4).text(bean.getInputtime());	//时间
			aq2.id(R.id.a1_market_p1).image(bean.getThumb(), true, true);
			return convertView;
		}
		
	}
}
