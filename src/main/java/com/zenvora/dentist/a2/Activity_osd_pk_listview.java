/*
 * Lists the entries that belong to one parent item passed in as "bean_osd" and opens the detail
 * screen for the tapped one. onCreate reads the extra, shows its title and calls Get, which
 * requests the entries by the parent's id. The callback parses the "list" array into listdata,
 * attaches MyAdapter and sets the click handler. That handler passes the tapped entry and the
 * parent's title to Activity_osd_pk_detail as "bean_osd_pk" and "cTitle".
 */
package com.zenvora.dentist.a2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_osd;
import com.zenvora.dentist.bean.Bean_osd_pk;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_osd_pk_listview extends Activity {
	Bean_osd_pk item;
	ProgressDialog mydialog;
	private AQuery aq;
	Bean_osd bean_osd; 
	private ImageView ivcolse;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_osd_pk_listview);

	// bean_osd must be set before Get runs, because its id is the request parameter and its title
	// the header text.
	bean_osd = (Bean_osd) this.getIntent().getSerializableExtra("bean_osd");
	aq = new AQuery(this);
	mydialog = new ProgressDialog(this);
	mydialog.setMessage("正在加载...");
	mydialog.setCancelable(true);
	listview = aq.id(R.id.listview).getListView();
	ivcolse = (ImageView) findViewById(R.id.iv_osd_pk_colse);
	ivcolse.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	
		});
	tv_title = (TextView) findViewById(R.id.osd_pk_title);
	tv_title.setText(bean_osd.getTitle());
	Get();
	
	}
	
	List<Bean_osd_pk> listdata;
	ListView listview;
	
	/**
	 * One row per parsed entry showing only its title; the row id is simply its position.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Bean_osd_pk> list;

		public MyAdapter(List<Bean_osd_pk> list) {

			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// A row is inflated only when the ListView has none to reuse; a reused row is rebound
			// to the new position through aq.recycle.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_osd_pk_listview_item, null);
							}
			AQuery aq2 = aq.recycle(convertView);

			// item ends up holding whichever row was drawn last, not the one that was tapped.
			item = list.get(position);
			aq2.find(R.id.tv_title).text(item.getTitle());
			Log.e("TAG", "*444444444444444444444*" + item.getId());
		return convertView;

		}

	}
	
	private void Get() {
		String url = StaticUtil.URL_104;
		// page, size and updatetime go out as empty strings, so only did selects the entries.
		String page = "";
		String size = "";
		String updatetime = "";
		
		String did = bean_osd.getId();
		
		Log.e("TAG", "1111111111111111111++++++++   *" + bean_osd.getId());
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("did", did);
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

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
						System.err.println("=======URL20===json======" + json);
							if (JSON.parseObject(json).getString(
						 							"status").equals("1")) {
					String listString = JSON.parseObject(json).getString("list");
					Log.e("TAG", "--------可能疾病列表-----------"+listString);
			// Kept as a field because the click handler reads the tapped entry from it by
			// position; the adapter gets the same list.
			listdata = JSON.parseArray(listString, Bean_osd_pk.class);
			listview.setAdapter(new MyAdapter(listdata));
			listview
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> parent,
						View view,
						int position, long id) {
					Intent intent = new Intent(
							getApplicationContext(),
							Activity_osd_pk_detail.class);
						// These are the extras Activity_osd_pk_detail reads: the entry bean, read
						// in its init and onCreate, and the heading it puts in its first text
						// view.
						intent.putExtra("bean_osd_pk", listdata.get(position));
						intent.putExtra("cTitle", bean_osd.getTitle());
					startActivity(intent);
					

					
				}

			});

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
						Toast.makeText(getApplicationContext(), "网络不好",
								Toast.LENGTH_SHORT).show();
					}

				}
			};
		
		cb.params(params);
		aq.ajax(url, String.class, cb);

	}
}
