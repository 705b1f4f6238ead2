/*
 * Shows one expert's detail page, starting from the list bean passed in under "bean", which
 * supplies the photo, phone number and id. onCreate binds views in init, shows a progress dialog
 * and posts the id and stored user id to a detail endpoint. The callback replaces detail with the
 * parsed info object, fills the text views and like icon, and turns the nested question JSON into
 * the list shown by MyAdapter. A thanks tap posts to a second endpoint and marks detail as
 * thanked, and other taps open the card, department, booking and web screens or the call dialog.
 * Click handlers read whatever detail holds at the time, which is the empty bean made in init
 * until the detail response arrives. Both network callbacks share one progress dialog and close it
 * if it is still showing.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_acti2;
import com.zenvora.dentist.bean.Bean_acti2_detail;
import com.zenvora.dentist.bean.messageR1;
import com.zenvora.dentist.helper.DialogUtil;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.helper.NoScrollListview;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*----------------------专家详情---------------------*/
public class Activi_expert_info extends Activity implements OnClickListener {
    /**
     * Query helper bound to this activity for clicks, images and requests; the adapter also
     * rebinds it to each row through recycle.
     */
    private AQuery aq;
    /**
     * List-item bean from the previous screen; only its thumb, phone and id are read, and the id
     * keys the detail request.
     */
    Bean_acti2 home;
    private ImageView right_expert_zan;
    /**
     * Replaced wholesale by the parsed detail response; its ping value, "0" or "1", decides what
     * the thanks tap does, and the whole bean is handed to the card screen.
     */
    Bean_acti2_detail detail;
    String callnub;
    /**
     * Holds only the most recent message dialog, since each diaZiXun call overwrites it; onDestroy
     * dismisses that one so its window is not left attached to a finished activity.
     */
    Dialog dlg;
    private String ping;
    private LinearLayout ll_wenti;

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dlg != null) {
            dlg.dismiss();
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activi2_info);
        // The caller must put a Bean_acti2 under "bean"; its fields are read straight away below.
        home = (Bean_acti2) getIntent().getSerializableExtra("bean");
        aq = new AQuery(this);
        // One progress dialog serves both the detail and the thanks callbacks; it is cancelable,
        // so the user can close it while a request is still running.
        mydialog = new ProgressDialog(Activi_expert_info.this);
        mydialog.setMessage("正在加载...");
        mydialog.setCancelable(true);
        aq.id(R.id.left_expert_back).clicked(this);
        aq.id(R.id.act2_item_call).clicked(this);
        sp = getSharedPreferences("my_message", MODE_PRIVATE);
        // "0" is the not-logged-in value, used both as the default here and as the test in the
        // thanks and booking branches.
        user_id = sp.getString("user_id", "0");
        String url = home.getThumb();
        // The two true flags ask AQuery to cache the picture in memory and on file.
        aq.find(R.id.act2_item_pic).image(url, true, true);
        right_expert_zan = (ImageView) findViewById(R.id.right_expert_zan);
        callnub = home.getTelphone();
        String id = home.getId();
        Log.e("TAG", "---id---" + id);

        // init must run before Get, because the response callback writes into the views that init
        // looks up.
        init();
        mydialog.show();
        Get(user_id);

    }

    List<Bean_acti2_detail> listdata = new ArrayList<Bean_acti2_detail>();

    /**
     * Creates a placeholder detail, looks up the views the detail callback fills, and wires the
     * click handlers that onCreate does not set.
     */
    private void init() {

        detail = new Bean_acti2_detail();
        ping = detail.getPing();

        tv_jieda = (TextView) findViewById(R.id.jiedacon);
        tv_anli = (TextView) findViewById(R.id.anlicon);
        tv_ganxie = (TextView) findViewById(R.id.ganxiecon);

        tv_name = (TextView) findViewById(R.id.act2_item_t1);
        tv_position = (TextView) findViewById(R.id.act2_item_t2);
        tv_hospital = (TextView) findViewById(R.id.act2_item_t3);
        tv_remark = (TextView) findViewById(R.id.act2_item_t4);
        listview = (NoScrollListview) findViewById(R.id.listview);
        iv_zai = (ImageView) findViewById(R.id.iv_zai);
        iv_zai.setOnClickListener(this);
        iv_yuyue = (ImageView) findViewById(R.id.iv_yuyue);
        iv_yuyue.setOnClickListener(this);
        tv_wencount = (TextView) findViewById(R.id.tv_wen_count);
        ll_wenti = (LinearLayout) findViewById(R.id.ll_wenti);
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.expert_right);
        rlLayout.setOnClickListener(this);
        aq.id(R.id.expert_info_re1).clicked(this);// 跳到专家名片
        aq.id(R.id.expert_info_re2).clicked(this);// 跳转到科室列表
        scr = (ScrollView) findViewById(R.id.sc_scrollView);
        // Keeps the scroll view at its top position when the page opens.
        scr.smoothScrollTo(0, 0);
    }

    private ProgressDialog mydialog;
    String user_id = "0";
    ScrollView scr;

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_expert_back:
                finish();
                overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
                break;
            // Anonymous users are identified by the Android ID, logged-in users by user_id with
            // "0" as device id; for example user_id "0" sends the Android ID, while user_id "57"
            // sends device_identifier "0".
            case R.id.expert_right:
                String did = detail.getId();
                String device_identifier;
                if (user_id.equals("0")) {
                    device_identifier = GetAndroidID.getID(getApplicationContext());
                } else {
                    device_identifier = "0";
                }

                // Only an unthanked expert ("0") triggers the request; ping is set to "1" locally
                // before the server replies, so a second tap shows the already-thanked message
                // instead of posting again.
                if (detail.getPing().equals("0")) {

                    GetExpertZan(user_id, device_identifier, did);
                    diaZiXun("您的感谢是对我们最大的肯定，我们会再接再厉！！！");
                    detail.setPing("1");
                } else {
                    diaZiXun("亲，您已感谢过了，谢谢您的支持！！！");

                }
                break;
            case R.id.expert_info_re1:
                Intent intent_info_re1 = new Intent(this, Activi_expert_info_re1.class);
                // Passes the whole detail bean as a Serializable extra; the card screen reads its
                // name, picture, item fields, cases and phone from it.
                intent_info_re1.putExtra("bean", detail);
                startActivity(intent_info_re1);
                break;

            case R.id.expert_info_re2:
                Intent intent_info_re2 = new Intent(this, Activi_expert_info_re2.class);
                // The department screen keys its request on this dtid.
                intent_info_re2.putExtra("id", detail.getDtid());
                startActivity(intent_info_re2);
                break;
            case R.id.iv_zai:
                Intent intent = new Intent(this, Activity_WebView.class);
                startActivity(intent);
                break;
            case R.id.iv_yuyue:
                // Booking needs a logged-in user; with "0" only a toast is shown.
                if (user_id.equals("0")) {
                    Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intentyuyue = new Intent(this, Activi_expert_info_yuyue.class);
                    intentyuyue.putExtra("ID", detail.getId());
                    startActivity(intentyuyue);
                }
                break;
            case R.id.act2_item_call:
                // The phone number comes from the list bean, not from the detail response.
                DialogUtil.dialog(this, callnub);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a message in a full-screen dialog that neither back nor an outside touch closes; only
     * the close text dismisses it.
     */
    private void diaZiXun(String text) {
        dlg = new Dialog(this, R.style.my_dialog1);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // 对话框铺满屏幕
        WindowManager.LayoutParams p = window.getAttributes();
        // Width and height are set after show, from the display size, so the dialog window covers
        // the whole screen.
        p.width = getWindowManager().getDefaultDisplay().getWidth();
        p.height = getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(p);
        // 设置对话框布局
        window.setContentView(R.layout.dia);
        TextView tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
        tv_tishi.setText(text);
        TextView tv_close = (TextView) window.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                dlg.dismiss();

            }
        });

    }

    /**
     * Posts the expert id and user id to the detail endpoint; the callback dismisses the progress
     * dialog first, so it closes on every outcome.
     */
    private void Get(String user_id) {

        String url = StaticUtil.URL41;
        String id = home.getId();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        if (user_id != null) {
            params.put("user_id", user_id);
        }

        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override public void callback(String url, String json, AjaxStatus status) {
                if (mydialog.isShowing()) {
                    mydialog.dismiss();
                }

                // A non-200 code shows the network toast; a 200 with no body, or with a status
                // other than "1", shows the no-data toast and leaves the views unchanged.
                if (status.getCode() == 200) {

                    if (json != null) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        System.err.println("================专家信息详情===json======" + json);
                        String status2 = JSON.parseObject(json).getString("status");
                        if (status2.equals("1")) {
                            // The info member is read back as a JSON string and parsed into the
                            // detail bean, replacing the placeholder from init.
                            detail = JSON.parseObject(jsonObject.getString("info"),
                                    Bean_acti2_detail.class);

                            String ping = detail.getPing();
                            // "1" shows the thanked icon and "0" the plain one; any other value
                            // leaves the icon as it is.
                            if (ping.equals("1")) {
                                right_expert_zan.setImageResource(R.drawable.expert_zaned);
                            } else if (ping.equals("0")) {
                                right_expert_zan.setImageResource(R.drawable.expert_zan);
                            }
                            Log.e("TAG", "======================detail  getChildCase---"
                                    + detail.getChildCase());

                            // childCusult is a JSON array held in a string, and each element's
                            // messageThumb is another JSON array string of URLs; both layers are
                            // parsed here so the adapter can read messageThumblist. For example, a
                            // messageThumb holding two URLs yields a two-item list, which shows
                            // iv1 and iv2.
                            String r1str = detail.getChildCusult();
                            if (r1str != null) {
                                r1 = JSON.parseArray(r1str, messageR1.class);
                                if (r1.size() > 0) {
                                    for (int i = 0; i < r1.size(); i++) {
                                        String r1arr = r1.get(i).getMessageThumb();
                                        List<String> thumbs = JSON.parseArray(r1arr,
                                                String.class);
                                        r1.get(i).setMessageThumblist(thumbs);
                                    }
                                }

                            }

                            String service = detail.getService();
                            String cases = detail.getCases();
                            String think = detail.getThink();
                            String name = detail.getName();
                            String position = detail.getPosition();
                            String hospital = detail.getItem3();
                            System.err.println("===========service:=====" + service);
                            tv_jieda.setText(service);
                            tv_anli.setText(cases);
                            tv_ganxie.setText(think);
                            tv_name.setText(name);
                            tv_position.setText(position);
                            // The hospital view shows item3 under a specialty label, while
                            // tv_remark gets the department name.
                            tv_hospital.setText("擅长：" + hospital);
                            tv_remark.setText(detail.getDepartname());

                            // The question count view shows the same service value as tv_jieda.
                            tv_wencount.setText(service);
                            System.err.println("==========########==");
                            // r1 stays null when the response carries no childCusult string, and
                            // then the question section is hidden; an empty array keeps the
                            // section visible with no adapter set.
                            if (r1 == null) {
                                ll_wenti.setVisibility(View.GONE);
                                System.err.println("==========nnnnnnnnnnnnnn==");
                            } else {
                                System.err.println("==========r1.size()==" + r1.size());
                                if (r1.size() > 0) {
                                    listview.setAdapter(new MyAdapter(r1));
                                }
                            }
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
        // Setting params makes AQuery send the request as a POST form.
        cb.params(params);
        aq.ajax(url, String.class, cb);
    }

    /**
     * Posts the thanks with ping fixed at "1", keyed by expert id and either user or device id; on
     * status "1" the icon switches to the thanked image.
     */
    private void GetExpertZan(String user_id, String device_identifier, String did) {

        String url = StaticUtil.URL42;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user_id);
        params.put("device_identifier", device_identifier);
        params.put("did", did);
        params.put("ping", "1");
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            @Override public void callback(String url, String json, AjaxStatus status) {
                if (mydialog.isShowing()) {
                    mydialog.dismiss();
                }

                if (status.getCode() == 200) {

                    // Unlike Get, a null body here shows no toast.
                    if (json != null) {
                        JSONObject jsonObject = JSON.parseObject(json);
                        System.err.println("================专家 zan===json======" + json);
                        String status2 = JSON.parseObject(json).getString("status");
                        if (status2.equals("1")) {
                            right_expert_zan.setImageResource(R.drawable.expert_zaned);
                        } else {

                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();

                }
            }
        };
        cb.params(params);
        aq.ajax(url, String.class, cb);
    }

    /**
     * Questions parsed from the detail response; it is the same list the adapter receives, and
     * getView reads rows from it by position.
     */
    List<messageR1> r1;

    /**
     * Adapter for the question list; rows are inflated once and then reused through convertView,
     * so every view in a row is set again on each call.
     */
    public class MyAdapter extends BaseAdapter {
        private List<messageR1> messages;

        public MyAdapter(List<messageR1> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.a_activi2_info_item,
                        null);
            }
            // recycle rebinds the activity's AQuery to this row and returns it, so the find calls
            // through aq2 or aq below search inside the row view.
            AQuery aq2 = aq.recycle(convertView);
            message = messages.get(position);
            // Question text for this position.
            aq2.find(R.id.item_wen).text(r1.get(position).getMessageRemark());
            
            // "回复:" is 3 characters, so spans 0..3 cover exactly the prefix. The reply text runs
            // from 3 to 3 plus its length; a two-character reply gives 3..5, and no reply leaves
            // the prefix alone. Sizes are absolute pixels.
            SpannableString ss = new SpannableString("回复:"+(r1.get(position).getReplyRemark() == null ? "" : r1.get(position).getReplyRemark()));
            // "回复:" 前缀红色加大
            ss.setSpan(new ForegroundColorSpan(Color.rgb(204, 37, 45)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(27), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(r1.get(position).getReplyRemark()!=null){
            	ss.setSpan(new AbsoluteSizeSpan(25), 3, 3+r1.get(position).getReplyRemark().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            aq2.find(R.id.item_hui).text(ss);//保存到view中
			
			int con = r1.get(0).getMessageThumblist() != null ? r1.get(0).getMessageThumblist().size() : 0;
			
			Log.e("TAG", "0----------0"+con);
			// All three start cleared and hidden, as a reused row may show, or still be loading,
			// another question's pictures. Each block widens the visible thumbnails. One URL shows
			// iv1 only, two show iv1 and iv2, and three or more show all three. URLs past the
			// third are ignored.
			aq.find(R.id.iv1).clear().visibility(View.GONE);
			aq.find(R.id.iv2).clear().visibility(View.GONE);
			aq.find(R.id.iv3).clear().visibility(View.GONE);
			if ((r1.get(position).getMessageThumblist()!= null) && (r1.get(position).getMessageThumblist().size()!=0)){

				String url1 = r1.get(position).getMessageThumblist().get(0).toString();
				
				aq.find(R.id.iv1).visibility(View.VISIBLE);
				aq.find(R.id.iv1).image(url1, true, true);
				aq.find(R.id.iv2).visibility(View.GONE);
				aq.find(R.id.iv3).visibility(View.GONE);
			}
			if ((r1.get(position).getMessageThumblist()!= null) && (r1.get(position).getMessageThumblist().size()>=2)){

				String url2 = r1.get(position).getMessageThumblist().get(1).toString();
				aq.find(R.id.iv2).visibility(View.VISIBLE);
				aq.find(R.id.iv2).image(url2, true, true);
				aq.find(R.id.iv1).visibility(View.VISIBLE);
				aq.find(R.id.iv3).visibility(View.GONE);
			}
			if ((r1.get(position).getMessageThumblist()!= null) && (r1.get(position).getMessageThumblist().size()>=3)){

				String url3 = r1.get(position).getMessageThumblist().get(2).toString();
				aq.find(R.id.iv3).visibility(View.VISIBLE);
				aq.find(R.id.iv3).image(url3, true, true);
				aq.find(R.id.iv1).visibility(View.VISIBLE);
				aq.find(R.id.iv2).visibility(View.VISIBLE);
			}
			
            return convertView;
        }
    }

    messageR1 message;
    private NoScrollListview listview;
    private ImageView iv_zai;
    private ImageView iv_yuyue;
    private SharedPreferences sp;
    private TextView tv_jieda;
    private TextView tv_anli;
    private TextView tv_ganxie;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_hospital;
    private TextView tv_remark;
    private TextView tv_wencount;
    private List<messageR1> messageR1s = new ArrayList<messageR1>();
}
