/*
 * Builds a home screen whose whole view is a MyTurnplateView sized from the display and from fixed
 * dp offsets. The fragment listens for touches on the view's points. Each point flag from 0 to 7
 * starts one activity with a slide animation. The "my_message" preferences are opened in
 * onViewCreated, and user_id is read from them again on every onResume.
 */
package com.zenvora.dentist.a1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.a1_circle.MyTurnplateView;
import com.zenvora.dentist.helper.DensityUtil;

/**
 * 简介：Fragment1
 */
public class MainFrag1 extends Fragment implements View.OnClickListener, MyTurnplateView.OnTurnplateListener {
    // shared
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    Intent intent;
    String device_identifier;
    String user_id = null;
    @Override
    public void onResume() {
        // preferences is assigned in onViewCreated, which the fragment lifecycle runs before
        // onResume, so it is set by the time it is read here.
        super.onResume();
        // 每次都要获得user_id
        user_id = preferences.getString("user_id", null);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These and screenWidth and screenHeight below all read the same default display.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        getActivity().getWindow().setBackgroundDrawableResource(R.drawable.bg_all);
        // 30dp converted to pixels for this device's density.
        int px = DensityUtil.dip2px(getActivity(), 30);
        // 中部左右加减的值比较
        int margin_add = DensityUtil.dip2px(getActivity(), 80);
        int margin_add1 = DensityUtil.dip2px(getActivity(), 90);

        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // On a 1080 by 1920 screen where 30dp is 90px, 80dp 240px and 90dp 270px, the view gets
        // 90, 960-240=720, 360+270=630, 1080 and 1920.
        MyTurnplateView myView = new MyTurnplateView(getActivity(), px, height / 2 - margin_add, width / 3 + margin_add1, screenWidth, screenHeight);

        // Touches on the view's points arrive in onPointTouch below.
        myView.setOnTurnplateListener(this);
        return myView;
    }


    @SuppressLint("CommitPrefEdits")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences are opened here, not in onCreateView, which only builds the turnplate.
        preferences = getActivity().getSharedPreferences("my_message", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onPointTouch(MyTurnplateView.Point point) {
        // The touched point's flag picks the screen; a flag outside 0 to 7 does nothing.
        switch (point.flag) {
            case 0:
                Intent intent_be = new Intent(getActivity(),Activi_Inform.class);
                startActivity(intent_be);
                // overridePendingTransition directly follows startActivity, as Android requires,
                // to apply ac_right_in and ac_left_out to this switch.
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 1:
                Intent intent_health = new Intent(getActivity(), Activi5.class);
                startActivity(intent_health);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 2:
                Intent intent_advisory = new Intent(getActivity(),Activity_advisory.class);
                startActivity(intent_advisory);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 3:
                Intent intent_expert = new Intent(getActivity(), Activi_expert.class);
                startActivity(intent_expert);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 4:
                Intent intent_eversee = new Intent(getActivity(),Activi_EveryTest.class);
                startActivity(intent_eversee);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 5:
                Intent intent_neartooth = new Intent(getActivity(),NearToothOffice_List.class);
                startActivity(intent_neartooth);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 6:
                Intent intent_mar = new Intent(getActivity(),Activi_Market.class);
                startActivity(intent_mar);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
            case 7:
                Intent intent_apply = new Intent(getActivity(),Activi_Apply.class);
                startActivity(intent_apply);
                getActivity().overridePendingTransition(R.anim.ac_right_in, R.anim.ac_left_out);
                break;
        }
    }
}
