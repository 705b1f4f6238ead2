/*
 * Shows one Bean_frag1 received in the "bean" extra, with its name and content, and offers three
 * actions: main_left closes the screen, iv_zai opens Activity_WebView and iv_fu opens
 * NearToothOffice_List.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_frag1;

public class Activi5_Frag1_detail extends Activity implements View.OnClickListener {
	private AQuery aq;
	private ProgressDialog mydialog;
	private RelativeLayout rel;
	private ImageView iv_zai;
	private ImageView iv_fu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag1_detail);
		init();
	}

	private void init() {
		aq = new AQuery(this);
		// The caller must put a Bean_frag1 under "bean", as Activi5_Frag1 does; without it bean is
		// null and the text lookups below throw.
		Bean_frag1 bean = (Bean_frag1) getIntent().getSerializableExtra("bean");
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		aq.find(R.id.osd_pk_name).text(bean.getName());
		aq.find(R.id.content).text(bean.getContent());
		 rel = (RelativeLayout) findViewById(R.id.main_left);
		 rel.setOnClickListener(this);
		 iv_zai = (ImageView) findViewById(R.id.iv_zai);
		 iv_zai.setOnClickListener(this);
		 iv_fu = (ImageView) findViewById(R.id.iv_fu);
		 iv_fu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			break;
		case R.id.iv_zai:
             // Neither started activity receives extras, so what it shows does not depend on the
             // bean displayed here.
             Intent intent=new Intent(this,Activity_WebView.class);
             startActivity(intent);
			break;
		case R.id.iv_fu:
             Intent intent2=new Intent(this,NearToothOffice_List.class);
             startActivity(intent2);
			break;


		default:
			break;
		}
	}
}
