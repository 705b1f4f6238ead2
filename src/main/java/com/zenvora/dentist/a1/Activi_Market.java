/*
 * Shows a grid of market products fetched once from the server and opens the detail screen for a
 * tapped product. onCreate sets up the title bar, dialog and grid, then Get posts the request. On
 * status "1" the callback parses "list" into product beans and gives the grid a new GridAdpter
 * over them. It also sets a click listener that passes the tapped product's id to
 * Activi_MarketInfo. The back button closes the screen with a slide animation.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_a1Product2;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城商品列表
 */
public class Activi_Market extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private GridView gridView;
	/**
	 * Last parsed product list; the click listener reads this field at click time to find the
	 * tapped product's id.
	 */
	private List<Bean_a1Product2> listdata;
	private ImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi0);
		aq = new AQuery(this);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("爱牙豆商城");

		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		options = new ImageOptions();
		options.round = 30;

		gridView = aq.id(R.id.gridV_a1_market).getGridView();
		// Shown before Get so that the callback can dismiss it however the request ends.
		mydialog.show();
		Get();
	}

	// 获取商品列表
	private void Get() {

		String url = StaticUtil.URL90;

		// page, size and updatetime are all sent as empty strings, so no particular page is
		// requested.
		String page = "";
		String size = "";
		String updatetime = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", size);
		params.put("updatetime", updatetime);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				// Only an HTTP 200 with a body and status "1" fills the grid; a null body or any
				// other status shows a no-data toast and leaves the grid as it was.
				if (status.getCode() == 200) {
					if (json != null) {
						System.err
								.println("=======URL90  market===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String listString = JSON.parseObject(json)
									.getString("list");
							listdata = JSON.parseArray(listString,
									Bean_a1Product2.class);
							// A new adapter each time replaces whatever the grid showed before.
							gridView.setAdapter(new GridAdpter(listdata));
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											getApplicationContext(),
											Activi_MarketInfo.class);
									// Activi_MarketInfo reads this with getStringExtra, so the id
									// reaches it only when it is put as a String.
									intent.putExtra("id",
											listdata.get(position).getId());
									startActivity(intent);
								}
							});
						} else {
							Toast.makeText(getApplicationContext(), "暂无数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"~~o(>_<)o ~~亲，网络不佳", Toast.LENGTH_SHORT).show();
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
			// Called after finish so that the closing transition uses these two animations.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		}
	}

	public class GridAdpter extends BaseAdapter {
		/**
		 * Shadows the activity field of the same name; it holds the list passed to the
		 * constructor.
		 */
		private List<Bean_a1Product2> listdata;

		public GridAdpter(List<Bean_a1Product2> listdata) {
			super();
			this.listdata = listdata;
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.a_market_griditem, null);
			}
			// recycle binds AQuery to this row, so the id lookups below search only inside it.
			AQuery aq2 = aq.recycle(convertView);
			Bean_a1Product2 bean = listdata.get(position);
			aq2.id(R.id.a1_market_t1).text(bean.getName());
			// The same num field is parsed as the unit price on the detail screen.
			aq2.id(R.id.a1_market_t2).text(bean.getNum());
			aq2.id(R.id.a1_market_p1).image(bean.getThumb(), true, true);
			return convertView;
		}

	}
}
