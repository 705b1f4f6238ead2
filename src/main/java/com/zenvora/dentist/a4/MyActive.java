/*
 * Hosts two activity tabs in the main3_fl container, switched by a two-button radio group. Each
 * check change restyles both buttons, giving the checked one the clicked background with white
 * text and the other the plain background with green text. It then replaces the container with a
 * new fragment instance. onCreate seeds the first tab, and the back button finishes the activity
 * with its own transition pair.
 */
package com.zenvora.dentist.a4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

public class MyActive extends FragmentActivity implements View.OnClickListener {

	private AQuery aq;
	private RadioGroup mRadioGroup;
	private RadioButton r1, r3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_myactive);
		
		aq = new AQuery(this);

		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("我的活动");
		mRadioGroup = (RadioGroup) findViewById(R.id.main3_rg);

		r1 = (RadioButton) findViewById(R.id.main3_rb_a);
		r3 = (RadioButton) findViewById(R.id.main3_rb_c);

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.main3_rb_a:
							r1.setBackgroundResource(R.drawable.radio1_clicked);
							r1.setTextColor(getResources().getColor(
									R.color.white));
							r3.setBackgroundResource(R.drawable.radio3);
							r3.setTextColor(getResources().getColor(
									R.color.a0_clicked_green));
							replace(new MyActive_Frag1());
							break;
						case R.id.main3_rb_c:
							r1.setBackgroundResource(R.drawable.radio1);
							r1.setTextColor(getResources().getColor(
									R.color.a0_clicked_green));
							r3.setBackgroundResource(R.drawable.radio3_clicked);
							r3.setTextColor(getResources().getColor(
									R.color.white));
							replace(new MyActive_Frag2());
							break;
						default:
							break;
						}
					}
				});

		// Runs after the listener is set and adds the first tab without firing a check event. The
		// first button's selected look therefore comes only from the layout. A re-created activity
		// keeps its restored fragment.
		if (savedInstanceState == null) {
			addDefaultFragment();
		}
	}

	/**
	 * Uses replace, so the previous tab's fragment is removed. Each switch builds a fresh
	 * instance, so switching back to MyActive_Frag1 loads again from page 1.
	 */
	private void replace(Fragment fragment_Content) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.main3_fl, fragment_Content);
		fragmentTransaction.commit();
	}

	/**
	 * Uses add rather than replace because the container is still empty on first creation.
	 */
	public void addDefaultFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.main3_fl, new MyActive_Frag1());
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			// Plays the closing transition pair, the counterpart of the one used when screens in
			// this package are opened.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;

		default:
			break;
		}

	}
}
