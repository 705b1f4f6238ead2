/*
 * Shows the user's bean score and a grid of products fetched from a server, and opens a product
 * detail screen when a cell is tapped. Both onCreate and onResume read "user_id" and "user_score"
 * from the "my_message" preferences, show the score and call Get, so the score and grid reload
 * whenever the screen comes back to the foreground. Get posts the user id, and its callback
 * installs a new GridAdpter over the parsed list. The item click handler reads the same list
 * field. Two header buttons open the screens for earning beans and for redeemed items.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_MarketInfo;
import com.zenvora.dentist.bean.Bean_a1Product2;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:  我的爱牙豆
 */
public class MySpiritIntegration extends Activity implements View.OnClickListener{
	private AQuery aq;
	private SharedPreferences preferences;
	private ProgressDialog mydialog;
	private GridView gridV;
	/**
	 * user_id is null when the preferences lack the key, and it is sent as is. user_score falls
	 * back to "0".
	 */
	private String user_id,user_score;
	/**
	 * Assigned in onCreate, which runs before onResume, so onResume can write to it without a null
	 * check.
	 */
	TextView head_integera;
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here picks up a score or user id that another screen changed while this one
		// was paused.
		user_id=preferences.getString("user_id", null);
		user_score=preferences.getString("user_score", "0");
		head_integera.setText(user_score);
		Get(user_id);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myintegration);
		aq=new AQuery(this);
		preferences=getSharedPreferences("my_message",MODE_PRIVATE);
		mydialog=new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的爱牙豆");
		
		user_id=preferences.getString("user_id", null);
		user_score=preferences.getString("user_score", "0");
		head_integera=aq.id(R.id.head_integera).getTextView();
		head_integera.setText(user_score);
		
		aq.id(R.id.myintegera_head1).clicked(this);
		aq.id(R.id.myintegera_head2).clicked(this);
		gridV=(GridView) findViewById(R.id.gridV_my_market);
		System.err.println("==========user_id======"+user_id);
		Get(user_id);
	}
	/**
	 * Replaced on each successful response and passed to the adapter. The click listener reads
	 * this field at tap time, so a position always indexes the list the grid is showing.
	 */
	private List<Bean_a1Product2> listdata;
	private void Get(String user_id){
		String url=StaticUtil.URL_126;
		// page and size are sent as empty strings.
		String page="";
		String size="";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("page", page);
		params.put("size", size);
		AjaxCallback<String> cb=new AjaxCallback<String>(){
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// Dismissed only if showing, so the callback is harmless when no dialog was
				// opened.
				if(mydialog.isShowing()){
					mydialog.dismiss();
				}
				// Only HTTP 200 leads to parsing. Any other code, including a failed connection,
				// shows the poor-network toast and leaves the grid as it was.
				if(status.getCode()==200){
					if(json!=null){
						System.err.println("=======URL90  market===json======"+json);
						// A status other than "1" shows a no-redeemable-goods toast and keeps any
						// previously installed adapter.
						if(JSON.parseObject(json).getString("status").equals("1")){
							String listString=JSON.parseObject(json).getString("list");
							listdata=JSON.parseArray(listString, Bean_a1Product2.class);
							gridV.setAdapter(new GridAdpter(listdata));
							gridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									Intent intent=new Intent(getApplicationContext(),Activi_MarketInfo.class);
									intent.putExtra("id", listdata.get(position).getId());
									startActivity(intent);
								}
							});
						}else{
							Toast.makeText(getApplicationContext(), "暂无可兑换商品", Toast.LENGTH_SHORT).show();
						}
					}else{
						// A 200 response with a null body empties the grid, unlike the non-"1"
						// branch.
						gridV.setAdapter(null);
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
			// The transition override is applied right after finish so the closing animation
			// replaces the default one.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.myintegera_head1:	//获取爱牙豆
			Intent i1=new Intent(getApplicationContext(),MySpiritIntegrationGet.class);
			startActivity(i1);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.myintegera_head2:	//已兑换
			Intent i2=new Intent(getApplicationContext(),MySpiritIntegrationEd.class);
			startActivity(i2);
			overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adapter over a fixed list. The row id is just the position. Rows are inflated only when
	 * convertView is null and are otherwise reused.
	 */
	public class GridAdpter extends BaseAdapter{
		private List<Bean_a1Product2> listdata;
		public GridAdpter(List<Bean_a1Product2> list){
			this.listdata=list;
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
				convertView=getLayoutInflater().inflate(R.layout.a_market_griditem, null);
			}
			// recycle points AQuery at the reused row, so the id lookups below find views inside
			// that row and not in the activity layout.
			AQuery ag=aq.recycle(convertView);
			Bean_a1Product2 bean=listdata.get(position);
			ag.id(R.id.a1_market_t1).text(bean.getName());
			ag.id(R.id.a1_market_t2).text(bean.getNum());
			// The two true flags ask AQuery to cache the thumbnail in memory and on file.
			ag.id(R.id.a1_market_p1).image(bean.getThumb(),true, true);
			return convertView;
		}
		
	}

	
}
