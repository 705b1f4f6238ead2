/*
 * Shows a department's name and description. onCreate reads the department id passed under "id",
 * shows a progress dialog and posts the id to the department endpoint. The callback closes the
 * dialog, then fills two text views from the info object when status is "1", or shows a toast
 * otherwise. The left button closes the screen.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.HashMap;
import java.util.Map;

/*--------------------------科室列表-------------------*/
public class Activi_expert_info_re2 extends Activity implements OnClickListener {
    private AQuery aq;
    private ProgressDialog mydialog;
    private String id;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activi_info_re2);
        aq = new AQuery(this);
        mydialog = new ProgressDialog(Activi_expert_info_re2.this);
        mydialog.setMessage("正在加载...");
        mydialog.setCancelable(true);
        aq.id(R.id.main_left).visible().clicked(this);
        aq.id(R.id.text_title).text("科室列表");
        // Set by the expert detail screen from the detail bean's dtid.
        id = getIntent().getStringExtra("id");
        mydialog.show();
        Get(id);

    }

    private void Get(String id) {

        String url = StaticUtil.URL64;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override public void callback(String url, String json, AjaxStatus status) {
                // Dismisses the progress dialog before checking anything, so it closes whether the
                // request succeeds or fails.
                if (mydialog.isShowing()) {
                    mydialog.dismiss();
                }
                if (status.getCode() == 200) {
                    if (json != null) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        System.err.println("===========科室详情页========json======" + json);
                        String status2 = JSON.parseObject(json).getString("status");
                        // status is compared as the string "1"; any other value, like a null body,
                        // shows the no-data toast, and a non-200 code shows the network toast.
                        if (status2.equals("1")) {
                            // info is read back as a JSON string and parsed again for each field;
                            // for an info holding name and content, those two strings go to the
                            // title and body views.
                            String info = JSON.parseObject(json).getString("info");
                            String name = JSON.parseObject(info).getString("name");
                            String content = JSON.parseObject(info).getString("content");
                            aq.id(R.id.expert2_info_t1).text(name);
                            aq.id(R.id.expert2_info_t2).text(content);
                        } else {
                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
                }
            }
        };
        cb.params(params);
        aq.ajax(url, String.class, cb);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {

            // Only the back button is wired to this listener, so this is the only branch.
            case R.id.main_left:
                finish();

        }

    }

}
