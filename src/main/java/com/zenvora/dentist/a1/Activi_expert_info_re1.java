/*
 * Shows an expert's card from the detail bean passed under "bean": photo, name, three item fields
 * and the case list, with a tap on the phone area opening the call dialog and the left button
 * closing the screen.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_acti2_detail;
import com.zenvora.dentist.helper.DialogUtil;

/*-----------------专家名片页-----------------*/
public class Activi_expert_info_re1 extends Activity implements OnClickListener {

    private AQuery aq;
    private Bean_acti2_detail detail;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activi_info_re1);
        aq = new AQuery(this);
        //左侧布局
        aq.id(R.id.main_left).visible().clicked(this);
        aq.id(R.id.text_title).text("专家详情");
        // The bean must be present; every field below is read from it without a null check on the
        // bean.
        detail = (Bean_acti2_detail) getIntent().getSerializableExtra("bean");
        Log.e("tag", "=======0000000000=========" + detail.getName());
        aq.id(R.id.info_re1_headpic).image(detail.getThumb(), true, true);
        aq.id(R.id.expert_info_t1).text(detail.getName());
        aq.id(R.id.expert_info_t2).text(detail.getItem1());
        aq.id(R.id.expert_info_t3).text(detail.getItem2());
        aq.id(R.id.expert_info_t4).text(detail.getItem3());
        Log.e("TAG", "==============" + detail.getChildCase().size());
        // Each case is followed by a blank line, so cases "A" and "B" give "A\n \nB\n \n"; with no
        // cases the view keeps its layout text.
        if (detail.getChildCase().size() != 0) {
            StringBuilder cases = new StringBuilder();
            for (int i = 0; i < detail.getChildCase().size(); i++) {
                cases.append(detail.getChildCase().get(i) + "\n \n");

            }
            aq.id(R.id.expert_info_t5).text(cases);
        }

        aq.id(R.id.info_re1_p1).clicked(this);

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_re1_p1:
                String numb = detail.getTelphone();
                // Skips the dialog when the number is null or empty.
                if(numb!=null&&!numb.equals("")){
                	DialogUtil.dialog(this, numb);	
                }
                break;
            case R.id.main_left:
                // Last branch of the switch, so control simply leaves it after finish.
                finish();
        }

    }

}
