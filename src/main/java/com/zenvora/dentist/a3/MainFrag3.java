/*
 * Hosts three tabs in a RadioGroup that swap Tooth_Frag1, Tooth_Frag2 or Tooth_Frag3 into the
 * main3_fl container, and the second and third tabs need a stored user_id. onViewCreated opens the
 * my_message preferences and wires the listener. onResume runs after it, reads user_id and sets
 * flagM, so a login made elsewhere counts once this fragment resumes. Each allowed tab change
 * restyles all three buttons, giving the checked one its clicked drawable and white text and the
 * others green text, then replaces the container's fragment.
 */
package com.zenvora.dentist.a3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

public class MainFrag3 extends Fragment implements View.OnClickListener{
	private Context context;
	private AQuery aq;
	private RadioGroup mRadioGroup;
	private RadioButton r1,r2,r3;
	private String user_id;
	/**
	 * True only if the preferences held user_id at the last onResume; it gates tabs b and c.
	 */
	private Boolean flagM=false;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	@Override
	public void onResume() {
		super.onResume();
		
		// Relies on preferences having been set in onViewCreated, which runs before onResume.
		if (preferences.contains("user_id")) {
			user_id=preferences.getString("user_id", null);
			flagM=true;
		} else {
			user_id=null;
			flagM=false;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_mainfrag3, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		aq = new AQuery(getActivity());

		// The file name has to match wherever user_id is saved, or this check never sees a login.
		preferences=getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor=preferences.edit();
		
		mRadioGroup=(RadioGroup) view.findViewById(R.id.main3_rg);
		r1=(RadioButton) view.findViewById(R.id.main3_rb_a);
		r2=(RadioButton) view.findViewById(R.id.main3_rb_b);
		r3=(RadioButton) view.findViewById(R.id.main3_rb_c);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// Tab a needs no login.
					case R.id.main3_rb_a:
						r1.setBackgroundResource(R.drawable.radio1_clicked);
						r1.setTextColor(getResources().getColor(R.color.white));
						r2.setBackgroundResource(R.drawable.radio2);
						r2.setTextColor(getResources().getColor(R.color.a0_clicked_green));
						r3.setBackgroundResource(R.drawable.radio3);
						r3.setTextColor(getResources().getColor(R.color.a0_clicked_green));
						replace(new Tooth_Frag1());
						break;
					case R.id.main3_rb_b:
						// Without login only a toast is shown; the tab backgrounds and the shown
						// fragment stay as they were, and no tab stays checked, so a tap after
						// login changes the tab again.
						if (flagM) {
							r1.setBackgroundResource(R.drawable.radio1);
							r1.setTextColor(getResources().getColor(R.color.a0_clicked_green));
							r2.setBackgroundResource(R.drawable.radio2_clicked);
							r2.setTextColor(getResources().getColor(R.color.white));
							r3.setBackgroundResource(R.drawable.radio3);
							r3.setTextColor(getResources().getColor(R.color.a0_clicked_green));
							replace(new Tooth_Frag2());
						} else {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
							// unchecked without a second change event (RadioGroup reports the
							// unchecked tab too)
							group.setOnCheckedChangeListener(null);
							group.clearCheck();
							group.setOnCheckedChangeListener(this);
						}
						
						break;
					case R.id.main3_rb_c:
						// Same login check and undo as tab b.
						if (flagM) {
							r1.setBackgroundResource(R.drawable.radio1);
							r1.setTextColor(getResources().getColor(R.color.a0_clicked_green));
							r2.setBackgroundResource(R.drawable.radio2);
							r2.setTextColor(getResources().getColor(R.color.a0_clicked_green));
							r3.setBackgroundResource(R.drawable.radio3_clicked);
							r3.setTextColor(getResources().getColor(R.color.white));
                             replace(new Tooth_Frag3());
						} else {
							Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
							group.setOnCheckedChangeListener(null);
							group.clearCheck();
							group.setOnCheckedChangeListener(this);
						}
						break;
				default:
					break;
				}
			}
		});
		// Adds Tooth_Frag1 as the initial content on first creation (a re-created activity has
		// restored what main3_fl held); every later tab change replaces whatever main3_fl holds.
		if (savedInstanceState == null)
			addDefaultFragment();

	}

	/**
	 * A fresh tab fragment is created on every change, and commit only schedules the swap, so the
	 * new content shows on a later main-thread pass.
	 */
	private void replace(Fragment fragment){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.main3_fl, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Uses add rather than replace because main3_fl is still empty when the fragment is first
	 * created.
	 */
	public void addDefaultFragment(){
	    FragmentManager fm = getFragmentManager(); 
	    FragmentTransaction tr= fm.beginTransaction(); 
	    tr.add(R.id.main3_fl, new Tooth_Frag1()); 
	    tr.commit();  
	}

	@Override
	public void onClick(View v) {
		// Nothing is dispatched here; tab taps arrive through the RadioGroup listener instead.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
