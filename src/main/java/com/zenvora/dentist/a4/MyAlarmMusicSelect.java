/*
 * Lets the user pick a ringtone for one of three alarm slots from seven bundled tracks. idex3 from
 * the intent chooses the slot and its preference key in "my_message_phone": 1 for "mor_music", 2
 * for "aft_music" and 3 for "eve_music". map holds one Boolean per row, where false marks the
 * chosen row. onCreate marks the saved choice, and each click plays a preview, moves the mark,
 * saves the index and redraws. MyAdapter reads desc and map to draw each row.
 */
package com.zenvora.dentist.a4;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐选择页面
 * 
 * 
 * 
 */
public class MyAlarmMusicSelect extends Activity implements View.OnClickListener {
    private AQuery aq;
    private MediaPlayer mediaPlayer;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ListView mlv_music;
    private MyAdapter adapter;
    /**
     * Keys are row indexes 0 to 6; true hides the row's check image and false shows it. After any
     * click exactly one entry is false.
     */
    private Map map=new HashMap();
    private int idex3=1;


    /**
     * desc and src are parallel: row i shows desc[i] and plays src[i], so both arrays must keep
     * the same length and order.
     */
    String[] desc = { "雷达", "波浪", "灯塔", "顶峰", "辐射", "海边","欢乐时光" };
    int[] src = { R.raw.bloom, R.raw.descent, R.raw.fanfare,
            R.raw.ladder, R.raw.minuet, R.raw.noir,
            R.raw.spell };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_myalarm_music_select);
        aq = new AQuery(this);
        //标题栏
        aq.id(R.id.main_left).visible().clicked(this);
        aq.id(R.id.text_title).text("音乐选择");

        mlv_music = (ListView) findViewById(R.id.lv_music);

        adapter=new MyAdapter();
        mlv_music.setAdapter(adapter);

        preferences = getSharedPreferences("my_message_phone",
                Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Starts with every row unmarked before the saved choice is applied.
        for(int i=0;i<src.length;i++){
            map.put(i,true);
        }



        //从闹铃页中接受位置
        idex3=getIntent().getIntExtra("idex3", 1);
        switch (idex3) {
            case 1:
                // With nothing saved, the default 0 marks the first row.
                map.put(preferences.getInt(
                        "mor_music",0), false);
                break;
            case 2:
                map.put(preferences.getInt(
                        "aft_music",0), false);
                break;
            case 3:
                map.put(preferences.getInt(
                        "eve_music",0), false);
                break;
        }




        mlv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, // ListView 自身
                                    View view, // 当前被点击的 具体视图对象
                                    int position, // 给点击的TextView的索引
                                    long id) { // 点击项对应的 Item 的唯一编号
                // Each click releases the previous preview, then creates and starts a new
                // MediaPlayer. onDestroy releases the one held last.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(MyAlarmMusicSelect.this, src[position]);
                mediaPlayer.start();


                // Resets the whole map so only the clicked row stays marked; for example, clicking
                // row 3 sets map[3] to false and rows 0–2 and 4–6 to true.
                for(int i=0;i<src.length;i++){
                    if (i==position)
                        map.put(position, false);
                    else
                        map.put(i, true);
                }

                // Saves the clicked index under the slot's key; commit writes it synchronously, so
                // the choice persists even if the screen closes right after.
                switch (idex3) {
                    case 1:
                        editor.putInt("mor_music",
                                position).commit();
                        break;
                    case 2:
                        editor.putInt("aft_music",
                                position).commit();
                        break;
                    case 3:
                        editor.putInt("eve_music",
                                position).commit();
                        break;
                }
                // Redraws every visible row so the check image follows the new map.
                adapter.notifyDataSetChanged();
                }

        });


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
    protected void onDestroy() {
        super.onDestroy();
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /*** listview适配器

     */
    private class MyAdapter extends BaseAdapter {

        private TextView tv_desc;
        private TextView tv;
        private ImageView iv_desc;

        @Override
        public int getCount() {
            // Counts from desc, which matches src in length, so every position is valid for map
            // and src.
            return desc.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.a_myalarm_music_item, null);
            }

            // The views are looked up on every call, so the fields hold only the row being drawn
            // at that moment.
            tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            tv = (TextView) convertView.findViewById(R.id.tv);
            iv_desc = (ImageView) convertView.findViewById(R.id.iv_desc);


            // Only row 0 shows tv; a recycled row hides it again.
            tv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // A false value shows iv_desc as the selection mark.
            if ((Boolean) map.get(position)) {
                iv_desc.setVisibility(View.GONE);

            } else {
                iv_desc.setVisibility(View.VISIBLE);
            }


            tv_desc.setText(desc[position]);
            return convertView;
        }
    }
}
