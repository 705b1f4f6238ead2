/*
 * Shows a user panel and a seven-cell menu grid, and gates most menu entries on a stored login.
 * onViewCreated binds the views, opens the "my_message" preferences and wires the grid and the
 * login, enroll and profile-edit buttons. onResume runs after it in the fragment lifecycle; it
 * reads user_id from those preferences to choose which of two panels to show and to set flagLogin.
 * Each grid tap and button click starts another activity with the same transition pair. For the
 * grid, onItemClick first checks flagLogin to decide between launching and a toast.
 */
package com.zenvora.dentist.a4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1.Activi_Spirit;

public class MainFrag4 extends Fragment implements AdapterView.OnItemClickListener,
View.OnClickListener{
	
	private AQuery aq;
	private GridViewNoScroll gridV_a4;
	private Intent intent;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private LinearLayout person_id_no, person_id;
	
	TextView a4_username;
	ImageView a4_userdefalt;
	
	/**
	 * Cell labels: index i pairs with arrPic[i] and with case i in onItemClick, so all three must
	 * change together. The adapter counts from this array, so arrPic needs at least as many
	 * entries.
	 */
	String[] arrGrid = { "我的爱牙豆", "爱牙精灵", "我的预约", "我的活动", "通知","闹钟设置","设置" };
	int[] arrPic = { R.drawable.a4_click1,
			R.drawable.a4_click2,R.drawable.a4_click3,R.drawable.a4_click4,R.drawable.a4_click5,R.drawable.a4_click6,R.drawable.a4_click7};
	
	private String user_id=null ;
	private String user_img=null;
	private String user_name=null;
	/**
	 * Recomputed on every onResume from whether user_id is stored; onItemClick reads it for cells
	 * 0 to 4.
	 */
	private Boolean flagLogin=false;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Read on each resume, so a login or logout done in another activity shows once this
		// fragment is back in front. A missing key gives null, which selects the logged-out panel.
		user_id = preferences.getString("user_id", null);
		if (user_id==null) {
			person_id.setVisibility(View.GONE);
			person_id_no.setVisibility(View.VISIBLE);
			
			flagLogin=false;
		} else {
			person_id.setVisibility(View.VISIBLE);
			person_id_no.setVisibility(View.GONE);
			
			flagLogin=true;
			
			// Absent keys fall back to an empty image URL and a default nickname.
			user_img = preferences.getString("user_img", "");
			user_name = preferences.getString("user_name", "昵称");
			
			a4_username.setText(user_name);
			// A separate AQuery bound to the avatar view loads the stored image URL into it.
			AQuery aq1 = new AQuery(a4_userdefalt);
			aq1.image(user_img);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_mainfrag4_yes, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		a4_username = (TextView) view.findViewById(R.id.a4_username);
		a4_userdefalt = (ImageView) view.findViewById(R.id.a4_userdefalt);
	
		aq = new AQuery(getActivity());
		// The same preference file that onResume and MyActive_Frag1 read user_id from; it must be
		// opened here because onResume uses it right after this method.
		preferences = getActivity().getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		editor=preferences.edit();
		
		aq.id(R.id.imageView_MessageEdit).clicked(this);
		aq.id(R.id.a4_login).clicked(this);
		aq.id(R.id.a4_enroll).clicked(this);

		person_id_no = (LinearLayout) view.findViewById(R.id.person_id_no);
		person_id = (LinearLayout) view.findViewById(R.id.person_id);
		
		gridV_a4 = (GridViewNoScroll) view.findViewById(R.id.gridV_a4);
		gridV_a4.setAdapter(new GridAdpter());
		gridV_a4.setOnItemClickListener(this);
	}

	/**
	 * getItem and getItemId both return the position itself; onItemClick switches on position
	 * alone.
	 */
	public class GridAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrGrid.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null)
				v = getActivity().getLayoutInflater().inflate(
						R.layout.a_main_griditem, null);

			// recycle points the shared AQuery at the reused row, so the id lookups below search
			// only that row.
			AQuery aq2 = aq.recycle(v);
			aq2.id(R.id.t1_mian_griditem).text(arrGrid[position]);
			aq2.id(R.id.p1_mian_griditem).image(arrPic[position]);

			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Cases 0 to 4 need a login and otherwise only toast; cases 5 and 6 open without one. For
		// example, a tap on cell 2 while flagLogin is false shows the toast and starts nothing.
		switch (position) {
		case 0:
			if (flagLogin) {
				intent=new Intent(getActivity(), MySpiritIntegration.class);
				startActivity(intent);
				
				getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if (flagLogin) {
				intent=new Intent(getActivity(), Activi_Spirit.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (flagLogin) {
				intent=new Intent(getActivity(), MyOrder.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (flagLogin) {
				intent=new Intent(getActivity(), MyActive.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (flagLogin) {
				intent=new Intent(getActivity(), MyNotice.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			} else {
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			intent=new Intent(getActivity(), MyAlarm.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case 6:
			intent=new Intent(getActivity(), MySetting.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles the three views wired in onViewCreated; each opens its activity with the same
		// transition used by the grid.
		switch (v.getId()) {
		case R.id.a4_login:
			 Intent i_l=new Intent(getActivity(), UserLoginActivity.class);
			 startActivity(i_l);
			 getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.a4_enroll:
			Intent i_e=new Intent(getActivity(), UserEnrollActivity.class);
			startActivity(i_e);
			getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		case R.id.imageView_MessageEdit:
			Intent i_per=new Intent(getActivity(), UserMessage.class);
			startActivity(i_per);
			getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_bottom_out);
			break;
		default:
			break;
		}
	}
}
