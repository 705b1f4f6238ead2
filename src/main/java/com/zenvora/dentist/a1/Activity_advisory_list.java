/*
 * Shows the signed-in user's or device's consultation list, fetched from the server in pages of
 * ten into an XListView. Get sends one page request, and its callback either adds the page to
 * mListData or moves mLastPage back one. mListData is the list the adapter shows. Pull-to-refresh
 * clears the adapter and asks for page 1. Load-more asks for the next page. Tapping a row, or its
 * flag text, opens Activity_advisory_detail with that row's Bean_advisory.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_advisory;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.helper.XListView;
import com.zenvora.dentist.staticfinal.StaticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_advisory_list extends Activity implements View.OnClickListener, XListView.IXListViewListener{
    /**
     * Shown once in init and dismissed by the first answer Get receives, whatever its status;
     * later refreshes and load-mores run without it.
     */
    ProgressDialog mydialog;
    private AQuery aq;

    private MyAdapter adapter;



    XListView listview;

    /**
     * Only the most recently parsed page; the rows on screen build up in mListData.
     */
    List<Bean_advisory> listdata;

    private Handler mHandler;

    /**
     * Every row shown, in server order across pages; the adapter holds this same list, so adding
     * to it and notifying is how a page reaches the screen.
     */
    private List<Bean_advisory> mListData;



    /**
     * Page of the latest request: 1 after init and on refresh, raised by load-more, and lowered
     * again by Get's callback when a request brings no rows.
     */
    private int mLastPage;
    /**
     * Category names indexed by cid minus one, so a row with cid n shows element n-1.
     */
    private String [] cid_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_list);
        // init must come first, because Get uses the AQuery, dialog, list and page number it
        // creates, and mLastPage is 1 only after init.
        init();
        Get(mLastPage);
    }

    private void init() {

        aq = new AQuery(this);
        aq.id(R.id.main_left).clicked(this);
        aq.id(R.id.main_left).visibility(View.VISIBLE);
        aq.id(R.id.text_title).text("我的咨询");
        mydialog = new ProgressDialog(this);
        mydialog.setMessage("正在加载...");
        mydialog.setCancelable(true);
        // The dialog is cancelable, so a back press can hide it before the first answer arrives.
        mydialog.show();

        listview = (XListView) findViewById(R.id.listview);
        // With load-more on, the list calls this activity's onRefresh and onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        mHandler = new Handler();

        mListData = new ArrayList<Bean_advisory>();
        mLastPage = 1;
        cid_name = new String[]{"口腔种植","牙齿矫正","美容修复","综合齿科","牙周治疗","儿童齿科"};
    }

    /**
     * Requests page lastPage; on any answer without rows the callback sets mLastPage to
     * lastPage-1, so the same page is asked for again later.
     */
    private void Get(final int lastPage){
        String url = StaticUtil.URL_107;
        SharedPreferences preferences = getSharedPreferences("my_message", Context.MODE_PRIVATE);

        // user_id is "0" when none is stored; a stored id sends device_identifier "0", otherwise
        // the Android ID from GetAndroidID identifies the device.
        String user_id = preferences.getString("user_id", "0");
        String device_identifier;
        if(!user_id.equals("0")){
            device_identifier="0";
        }else{
            device_identifier = GetAndroidID.getID(Activity_advisory_list.this);
        }
        String page = String.valueOf(lastPage);
        String size = "10";
        String updatetime = "";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        params.put("updatetime", updatetime);
        params.put("user_id", user_id);
        params.put("device_identifier", device_identifier);


        AjaxCallback<String> cb=new AjaxCallback<String>(){
            @SuppressWarnings("static-access")
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                if(mydialog.isShowing()){
                    mydialog.dismiss();
                }
                // Any HTTP code other than 200 is reported as a bad network.
                if(status.getCode()==200) {
                    if(json!=null){

                        System.err.println("=======咨询留言列表  53===json======"+json);

                        String sta = JSON.parseObject(json).getString("status");
                        Log.e("TAG","-----------sta--------"+sta);
                        // The status field picks the branch: "1" carries rows under "list", "0"
                        // means nothing more to load.
                        if(sta.equals("1")){
                            String listString = JSON.parseObject(json).getString("list");
                            listdata=JSON.parseArray(listString, Bean_advisory.class);
                            Log.e("TAG","------liebiao-----"+listString);
                            // A null adapter means a first load or a refresh: old rows are dropped
                            // and a new adapter wraps mListData. Otherwise the page is appended,
                            // so after two full pages mListData holds 20 rows.
                            if (adapter == null) {
                                mListData.clear();
                                mListData.addAll(listdata);
                                adapter = new MyAdapter(mListData);
                                listview.setAdapter(adapter);
                            } else {
                                mListData.addAll(listdata);
                                adapter.notifyDataSetChanged();
                            }
                            // 设置点击事件
                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    Intent intent = new Intent(getApplicationContext(), Activity_advisory_detail.class);
                                    // The code treats list position 1 as mListData index 0; the
                                    // listener is set again after each successful page.
                                    intent.putExtra("bean", mListData.get(position-1));
                                    startActivity(intent);
                                }
                            });

                        }else if(sta.equals("0")){
                            // 回退页码，下次上拉重新请求这一页
                            mLastPage = lastPage - 1;
                            Toast.makeText(Activity_advisory_list.this.getApplicationContext(),
                                    "加载完成", Toast.LENGTH_SHORT).show();
                        }else if(user_id.equals("")){
                            // Reached only when status is neither "1" nor "0" and user_id is the
                            // empty string.
                            mLastPage = lastPage - 1;
                            Toast.makeText(Activity_advisory_list.this.getApplicationContext(),
                                    "请检查是否登陆", Toast.LENGTH_SHORT).show();
                        }else {
                            // Each failure branch steps the page back, e.g. a failed load-more of
                            // page 3 leaves mLastPage at 2.
                            mLastPage = lastPage - 1;
                            Toast.makeText(Activity_advisory_list.this.getApplicationContext(),
                                    "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        mLastPage = lastPage - 1;
                        Toast.makeText(Activity_advisory_list.this.getApplicationContext(),
                                "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    mLastPage = lastPage - 1;
                    Toast.makeText(Activity_advisory_list.this.getApplicationContext(),
                            "网络不好", Toast.LENGTH_SHORT).show();
                }
            }
        };
        cb.params(params);
        aq.ajax(url, String.class, cb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_left:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void onRefresh() {

        // After one second, clearing adapter makes the next successful answer replace every row
        // rather than append.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter=null;
                mLastPage = 1;
                Get(mLastPage);
                // onLoad runs as soon as the request is sent, not when its answer comes, so the
                // indicators stop before the rows arrive.
                onLoad();

            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances before the request; a failed page or a "0" answer sets it back in Get's
                // callback, so the next load-more asks for that page again.
                mLastPage++;
                Get(mLastPage);
                onLoad();
            }
        }, 1000);

    }

    private void onLoad() {
        // Both indicators are stopped, whichever gesture started the load.
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    public class MyAdapter extends BaseAdapter {

        private List<Bean_advisory> l;

        public MyAdapter(List<Bean_advisory> list) {
            // Keeps the caller's list, which is mListData, so rows added in Get appear after
            // notifyDataSetChanged.
            this.l = list;
        }

        @Override
        public int getCount() {
            return l.size();
        }

        @Override
        public Object getItem(int position) {
            return l.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                // Every call rebinds the row, reused or new: its flag text and colour, the click
                // handler that opens its own consultation, and the fields below.
                if (convertView == null) {
                    // A row is inflated only when the list has no view to reuse.
                    convertView = getLayoutInflater().inflate(R.layout.activity_advisory_item, null);
                }
                    TextView iv = (TextView) convertView.findViewById(R.id.iv_new);
                    Bean_advisory home = l.get(position);
                    // Flag "1" shows the new-message text in red; any other value shows the
                    // no-reply text in grey.
                    if(home.getFlag().equals("1")){
                        iv.setText("有新消息");
                        iv.setTextColor(Color.RED);
                    }else{
                        iv.setText("暂无回复");
                        iv.setTextColor(Color.GRAY);
                    }
                    // The listener captures this call's position, so a reused row opens the entry
                    // it now shows, with no offset unlike the list's item click.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), Activity_advisory_detail.class);
                            intent.putExtra("bean", l.get(position));
                            startActivity(intent);
                        }
                    });

                // recycle binds the activity's AQuery to this row, so each find looks inside
                // convertView.
                AQuery aq2 = aq.recycle(convertView);
                //定义布局
                aq2.find(R.id.tv_title).text(home.getRemark());
                aq2.find(R.id.tv_date).text(home.getInputtime());
                // cid "3", for example, gives index 2 and the third name; a cid outside 1 to 6
                // throws.
                aq2.find(R.id.iv_name).text(cid_name[Integer.parseInt(home.getCid())-1]);

                // At most three thumbnails are shown. Each later block reveals the slot that an
                // earlier block hid, so with two URLs iv1 and iv2 show and iv3 is gone. URLs past
                // the third are ignored. All three start cleared and hidden, as a reused row may
                // show, or still be loading, another consultation's pictures.
                aq2.find(R.id.iv1).clear().visibility(View.GONE);
                aq2.find(R.id.iv2).clear().visibility(View.GONE);
                aq2.find(R.id.iv3).clear().visibility(View.GONE);
                if(home.getThumb()!= null&&home.getThumb().size() != 0){
                    String url = home.getThumb().get(0);
                    aq2.find(R.id.iv1).visibility(View.VISIBLE);
                    // The two true flags let AQuery keep the image in its memory and file caches.
                    aq2.find(R.id.iv1).image(url, true, true) ;
                    // Slots two and three get the a1_bg drawable while they stay hidden.
                    aq2.find(R.id.iv2).image(R.drawable.a1_bg);
                    aq2.find(R.id.iv2).visibility(View.GONE);
                    aq2.find(R.id.iv3).image(R.drawable.a1_bg);
                    aq2.find(R.id.iv3).visibility(View.GONE);
                }
                if(home.getThumb()!= null&&home.getThumb().size() >= 2){
                    String url = home.getThumb().get(1);
                    aq2.find(R.id.iv2).visibility(View.VISIBLE);
                    aq2.find(R.id.iv2).image(url, true, true) ;
                    aq2.find(R.id.iv3).image(R.drawable.a1_bg);
                    aq2.find(R.id.iv3).visibility(View.GONE);
                }

                if(home.getThumb()!= null&&home.getThumb().size() >= 3){
                    String url = home.getThumb().get(2);
                    aq2.find(R.id.iv3).visibility(View.VISIBLE);
                    aq2.find(R.id.iv3).image(url, true, true) ;
                }


            return convertView;

        }




    }
}
