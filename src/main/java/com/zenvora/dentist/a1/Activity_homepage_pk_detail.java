/*
 * Shows the item passed in the intent under "bean_pk", filling the detail layout's title and
 * remark views from it.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_homepage_pk;

public class Activity_homepage_pk_detail extends Activity {
    Bean_homepage_pk bean_homepage_pk;

    private TextView tv_title;
    private TextView tv_remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_pk_listview_item_detail);
        init();
    }

    private void init() {
        // The extra is cast and used with no null check, so the starting intent must carry a
        // Bean_homepage_pk under "bean_pk".
        bean_homepage_pk = (Bean_homepage_pk) getIntent().getSerializableExtra("bean_pk");
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_remark = (TextView) this.findViewById(R.id.tv_remark);

        tv_title.setText(bean_homepage_pk.getTitle());

        tv_remark.setText(bean_homepage_pk.getRemark());


    }
}
