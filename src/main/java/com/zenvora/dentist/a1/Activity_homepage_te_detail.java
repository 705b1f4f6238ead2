/*
 * Shows the item passed under "bean_te" in the pk detail layout, with its name in the title view
 * and its number in the remark view.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_homepage_te;

public class Activity_homepage_te_detail  extends Activity {
    Bean_homepage_te bean_homepage_te;

    private TextView tv_title;
    private TextView tv_remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_pk_listview_item_detail);
        init();
    }

    private void init() {
        // Used with no null check, so the starting intent must carry a Bean_homepage_te under
        // "bean_te".
        bean_homepage_te = (Bean_homepage_te) getIntent().getSerializableExtra("bean_te");
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);

        tv_title.setText(bean_homepage_te.getName());

        tv_remark.setText(bean_homepage_te.getNum());


    }
}
