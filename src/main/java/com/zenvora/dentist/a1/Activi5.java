/*
 * Hosts three tabs on one screen: a RadioGroup with buttons main_rb_a, main_rb_b and main_rb_c
 * swaps Activi5_Frag1, Activi5_Frag2 or Activi5_Frag3 into the main_fl container. onCreate
 * inflates the layout, registers the tab listener, adds the first fragment on a fresh start, and
 * then uses AQuery to set the title and show the back control. Each tab change restyles all three
 * buttons and then replaces the shown fragment with a new instance. The back control finishes the
 * activity with a custom transition.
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
 * Implements OnClickListener only for the back control main_left; tab selection goes through the
 * RadioGroup listener set in initRD instead.
 */
public class Activi5 extends FragmentActivity implements View.OnClickListener {

	private RadioGroup mRadioGroup;

	private AQuery aq;
	RadioButton rad1;
	RadioButton rad2;
	RadioButton rad3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity5);
		// Registers the tab listener; a button checked before this call would neither restyle the
		// buttons nor swap fragments.
		initRD();
		// Uses add, not replace, because the container starts empty. Later tab switches replace
		// whatever this put there. On re-creation the restored fragment is already in main_fl.
		if (savedInstanceState == null) {
			addDefaultFragment();
		}
		aq = new AQuery(Activi5.this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.text_title).text("口腔就诊");
		aq.id(R.id.main_left).visibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left:
			finish();
			// Follows finish() so it sets the exit transition: the first resource animates the
			// activity being returned to, the second this one as it leaves.
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;

		default:
			break;
		}
	}

	private void initRD() {
		rad1 = (RadioButton) this.findViewById(R.id.main_rb_a);
		rad2 = (RadioButton) this.findViewById(R.id.main_rb_b);
		rad3 = (RadioButton) this.findViewById(R.id.main_rb_c);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.main_rg);
		// 监听事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case gives the checked button its _clicked background and white text, and
				// the other two their plain background and green text, so exactly one tab looks
				// selected; an unknown id changes nothing.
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
					// A fresh fragment is built on every switch, so the tab's list is fetched
					// again from page 1 rather than restored.
					replace(new Activi5_Frag1());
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
					replace(new Activi5_Frag2());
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
					replace(new Activi5_Frag3());
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Swaps whatever fragment sits in main_fl for the given one. commit is asynchronous, so the
	 * swap happens on a later main-thread pass, and no back-stack entry is added, so Back leaves
	 * the activity instead of returning to the previous tab.
	 */
	private void replace(Fragment fragment_Content) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.main_fl, fragment_Content);
		fragmentTransaction.commit();
	}

	// 添加默认显示的Fragment
	public void addDefaultFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Frag1 is the default because it belongs to the first tab, main_rb_a.
		fragmentTransaction.add(R.id.main_fl, new Activi5_Frag1());
		fragmentTransaction.commit();
	}

}
