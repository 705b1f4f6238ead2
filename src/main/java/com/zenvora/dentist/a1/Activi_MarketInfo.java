/*
 * Shows one product fetched by the id passed in the intent and lets the user pick a quantity and
 * exchange it. onCreate reads the "id" extra and calls Get. Get's callback fills in the name, unit
 * price, quantity and total, then loads user_score and user_id from the "my_message" preferences.
 * The minus and add buttons keep number between 0 and 9 and redraw the total. Buy checks the
 * stored score and the quantity, then GetBuyProduct posts the order and writes the returned score
 * back to the preferences.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_a1Product2;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情
 */
public class Activi_MarketInfo extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	/**
	 * Set only by a successful detail load; buy uses its id.
	 */
	Bean_a1Product2 product;
	private int number = 1; // 用来确定用户的选择数量
	private int numScore = 1; // 用来表示对应的单价
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Stays null until a successful detail load finds user_score in the preferences; buy treats
	 * null as not logged in.
	 */
	private String myScore = null;
	private String user_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_market_info);
		aq = new AQuery(this);
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		// Kept so that the buy callback can store the updated score.
		editor = preferences.edit();
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("商品详情");

		// 接收参数
		String id = getIntent().getStringExtra("id");

		aq.id(R.id.market_info_minus).clicked(this);
		aq.id(R.id.market_info_add).clicked(this);
		aq.id(R.id.market_info_buy).clicked(this);
		Get(id);
	}

	// 商品详情
	private void Get(String id) {

		String url = StaticUtil.URL91;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======商品详情   ===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						if (sta.equals("1")) {
							String info = JSON.parseObject(json).getString(
									"info");
							product = JSON.parseObject(json).getObject("info",
									Bean_a1Product2.class);
							System.err
									.println("=======商品详情   ===info======" + info);

							// num is trimmed and parsed, so " 50 " becomes 50; it must hold a
							// whole number.
							numScore = Integer.valueOf(product.getNum().trim());
							aq.id(R.id.a1_market_t1).text(product.getName());
							aq.id(R.id.market_info_t2).text(numScore + "");
							aq.id(R.id.market_info_t3).text(number + "");
							// Total is unit price times quantity, e.g. 50 × 1 = 50 on first
							// display.
							aq.id(R.id.market_info_t4).text(numScore * number + "");

							aq.id(R.id.a1_market_p1).image(product.getThumb());

							// Score and id are read here, only after the detail arrives, rather
							// than in onCreate.
							myScore = preferences.getString("user_score", null);
							user_id = preferences.getString("user_id", null);

							System.err
									.println("=============numScore=" + numScore);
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
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.market_info_minus:
			// Decrement, then clamp: at 0 a tap gives -1, which is reset to 0.
			number--;
			if (number <= 0) {
				number = 0;
			}
			aq.id(R.id.market_info_t3).text(number + "");
			aq.id(R.id.market_info_t4).text(numScore * number + "");
			break;
		case R.id.market_info_add:
			number++;
			// Upper clamp: at 9 a tap gives 10, which is reset to 9, so the total tops out at 9 ×
			// unit price, e.g. 450 for 50.
			if (number >= 9) {
				number = 9;
			}
			aq.id(R.id.market_info_t3).text(number + "");
			aq.id(R.id.market_info_t4).text(numScore * number + "");
			break;
		case R.id.market_info_buy:

			// Also catches a buy before the detail has loaded, since myScore is still null then.
			if (myScore == null) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (number == 0) {
				Toast.makeText(getApplicationContext(), "请添加商品个数",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Quantity is sent as its decimal string, e.g. "3".
				GetBuyProduct(user_id, product.getId(), number + "");
			}
			break;
		}
	}

	// 兑换商品
	// 参数说明：
	// user_id 用户ID
	// id 商品ID
	// quantity 购买数量
	private void GetBuyProduct(String user_id, String id, String quantity) {
		String url = StaticUtil.URL92;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);
		params.put("id", id);
		// All three values go as POST form fields through the callback's params.
		params.put("quantity", quantity);

		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err
								.println("=======URL90  market===json======" + json);
						String sta = JSON.parseObject(json).getString("status");
						// Status "1" shows success and saves the server's user_score; "-2" shows
						// the not-enough-beans toast; any other status or a null body shows
						// nothing.
						if (sta.equals("1")) {
							Toast.makeText(getApplicationContext(), "兑换成功",
									Toast.LENGTH_SHORT).show();
							String user_score = JSON.parseObject(json)
									.getString("user_score");
							// commit writes synchronously; only the stored preference changes, and
							// myScore keeps the value read at load.
							editor.putString("user_score", user_score).commit();
						} else if (sta.equals("-2")) {
							Toast.makeText(getApplicationContext(), "爱牙豆不足",
									Toast.LENGTH_SHORT).show();
						}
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

}
