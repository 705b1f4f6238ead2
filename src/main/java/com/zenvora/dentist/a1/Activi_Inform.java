/*
 * Shows a news screen with a title bar, a back button and three radio buttons that switch which of
 * three list fragments fills the main_fl container. onCreate wires the back button and title
 * through AQuery, registers the radio listener, then adds the first fragment as the default
 * content. Each radio check restyles all three buttons and replaces the container content with a
 * fresh fragment instance. The back button finishes the activity with a custom exit animation.
 */
package com.zenvora.dentist.a1;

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

/**
 *  资讯页面
 */
public class Activi_Inform extends FragmentActivity implements View.OnClickListener {
	private AQuery aq;
	RadioButton rad1, rad2, rad3;
	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi_inform);
		aq = new AQuery(this);

		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.main_left).visibility(View.VISIBLE);
		aq.id(R.id.text_title).text("资讯");

		// The default fragment is added directly rather than by checking a radio button, so the
		// listener's restyling does not run for it.
		initRD();
		addDefaultFragment();
	}

	private void initRD() {
		rad1 = (RadioButton) findViewById(R.id.main_rb_a);
		rad2 = (RadioButton) findViewById(R.id.main_rb_b);
		rad3 = (RadioButton) findViewById(R.id.main_rb_c);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every case sets all three buttons: the checked one gets its clicked background
				// and white text, and the other two get their plain background and green text. The
				// result therefore does not depend on which button was checked before.
				switch (checkedId) {
				case R.id.main_rb_a:

					rad1.setBackgroundResource(R.drawable.radio1_clicked);
					rad1.setTextColor(getResources().getColor(R.color.white));
					rad2.setBackgroundResource(R.drawable.radio2);
					rad2.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					rad3.setBackgroundResource(R.drawable.radio3);
					rad3.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					replace(new Activi_InformFrag1());
					break;

				case R.id.main_rb_b:
					rad1.setBackgroundResource(R.drawable.radio1);
					rad1.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					rad2.setBackgroundResource(R.drawable.radio2_clicked);
					rad2.setTextColor(getResources().getColor(R.color.white));
					rad3.setBackgroundResource(R.drawable.radio3);
					rad3.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					replace(new Activi_InformFrag2());
					break;

				case R.id.main_rb_c:

					rad1.setBackgroundResource(R.drawable.radio1);
					rad1.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					rad2.setBackgroundResource(R.drawable.radio2);
					rad2.setTextColor(getResources().getColor(
							R.color.a0_clicked_green));
					rad3.setBackgroundResource(R.drawable.radio3_clicked);
					rad3.setTextColor(getResources().getColor(R.color.white));
					replace(new Activi_InformFrag3());
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Each call swaps in a new fragment instance, so a tab that is opened again starts over from
	 * its first page instead of keeping its earlier list.
	 */
	private void replace(Fragment fragment_Content) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.main_fl, fragment_Content);
		fragmentTransaction.commit();
	}

	/**
	 * Uses add, placing the first fragment into main_fl without removing anything already there;
	 * later tab changes go through replace.
	 */
	public void addDefaultFragment() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.main_fl, new Activi_InformFrag1());
		fragmentTransaction.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			// The transition is overridden right after finish so the closing activity plays the
			// bottom-in and right-out animations instead of the default ones.
			finish();
			overridePendingTransition(R.anim.ac_bottom_in,
					R.anim.ac_right_out);
			break;
		default:
			break;
		}
	}
}
