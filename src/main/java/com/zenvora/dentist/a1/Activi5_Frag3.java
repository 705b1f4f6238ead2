/*
 * Fetches an audio address from the server, loads it into a MediaPlayer, and drives play/pause,
 * 5-second back and forward skips, and a progress bar with elapsed time. A separate tap area sends
 * a fixed MP4 address to whatever app views video. The prepared flag, set only by the player's
 * prepared listener, gates the play button. The buttons and the completion listener share
 * musicPaused. The updataProcess runnable reposts itself on handler until removeCallbacks stops
 * it, and onDestroy stops it before releasing the player.
 */
package com.zenvora.dentist.a1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.MyVideoView;
import com.zenvora.dentist.staticfinal.StaticUtil;

public class Activi5_Frag3 extends Fragment{
	RelativeLayout video_action_re;
	ImageView video_action;
	
	private AQuery aq;
	/**
	 * Kept so the network callback and the click listeners can show toasts.
	 */
	private Context context;
	private ProgressDialog mydialog;
	//播放音乐
	private boolean musicPaused = true;
	// 音频准备好之前不能播放
	private boolean prepared = false;
	private ImageView music_play, music_pre , music_next;
	private ProgressBar music_process;
	private TextView music_desc;
	/**
	 * One player serves the fragment's whole life; it is released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	
	private MyVideoView videoView ;
	
	long stopPosition;
	int tags = 1;
	boolean flagplay = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout params are not resolved against
		// the container.
		return inflater.inflate(R.layout.a_activi5_three, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		aq = new AQuery(getActivity());
		mydialog = new ProgressDialog(getActivity());
		mydialog.setMessage("正在加载...");
		mydialog.setCancelable(true);
		// Called before the player is created below; this works because the reply arrives
		// asynchronously, after onViewCreated has finished.
		Get();
		video_action_re=(RelativeLayout) view.findViewById(R.id.video_action_re);
		video_action=(ImageView) view.findViewById(R.id.video_action);
		videoView = (MyVideoView) view.findViewById(R.id.video_surface);
		
		music_play = (ImageView) view.findViewById(R.id.music_play);
		music_pre = (ImageView) view.findViewById(R.id.music_pre);
		music_next = (ImageView) view.findViewById(R.id.music_next);
		music_process = (ProgressBar) view.findViewById(R.id.music_process);
	
		mediaPlayer = new MediaPlayer();
		
		music_desc = (TextView) view.findViewById(R.id.music_desc);
		music_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					Toast.makeText(context, "音频尚未加载", Toast.LENGTH_SHORT).show();
					return;
				}
				// Duration is only valid once prepared, so the maximum is set here; progress and
				// maximum are both in milliseconds.
				music_process.setMax(mediaPlayer.getDuration());

				if (musicPaused) {
					mediaPlayer.start();
					music_play.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.music_play));
					// Starts the self-repeating progress update loop.
					handler.post(updataProcess);
					musicPaused = false;
				} else {
					mediaPlayer.pause();
					music_play.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.music_stop));
					handler.removeCallbacks(updataProcess);
					musicPaused = true;
				}
			}
		});
		// 歌曲后退 5秒的时间
		music_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While paused, the skip does not seek; it only clears any pending progress
				// update.
				if (musicPaused) {
					handler.removeCallbacks(updataProcess);
				} else {
					// At 12000 ms this seeks to 7000 ms and resumes playback.
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
					mediaPlayer.start();
					handler.post(updataProcess);
				}
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
			}
		});
		// 音乐播放完毕
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				music_play.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.music_stop));
				musicPaused = true;
			}
		});
		// 歌曲前进 5秒的时间
		music_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (musicPaused) {
					handler.removeCallbacks(updataProcess);
				} else {
					// At 12000 ms this seeks to 17000 ms.
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
					mediaPlayer.start();
					handler.post(updataProcess);
				}
			}
		});
		MediaController mc=new MediaController(getActivity());
		videoView.setMediaController(mc);
		videoView.setMediaController(new MediaController(getActivity()));
		// Fixes the video surface at full display width and one third of display height, e.g.
		// 1080x1920 gives 1080x640.
		videoView.getHolder().setFixedSize(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getHeight()/3);
		video_action_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 交给系统播放器播放网络视频
				Uri uri = Uri.parse("http://app.example/dentist/Public/video.mp4");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Progress updates are removed first so the runnable never queries a released player.
		if(mediaPlayer!=null){
			// Stops the progress updates and releases the native player.
			handler.removeCallbacks(updataProcess);
			mediaPlayer.release();
		}
		
	}
	
	// 获取声源数据
	private void Get() {
		mydialog.show();
		String url = StaticUtil.URL_132;
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				// The fragment may be detached when the reply arrives; without this, getActivity()
				// below would be null.
				if (getActivity() == null) return;
				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======URL20===json======" + json);
						// The reply is parsed twice, once for status and once for url.
						String sta = JSON.parseObject(json).getString("status");
						String myurl = JSON.parseObject(json).getString("url");
						Log.e("TAG", "===============----sta--------" + sta);
						Log.e("TAG", "=============音频地址--url1--" + myurl);
						try {
							// A reply without url (an error status) throws here and is reported.
							Uri audioUri=Uri.parse(myurl);
							// prepareAsync runs after setDataSource, so the UI thread is not
							// blocked.
							mediaPlayer.setDataSource(getActivity(), audioUri);
							mediaPlayer.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "音频加载失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
				}
			}
		};
		aq.ajax(url, String.class, cb);
	}

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new Handler();
	// 更新进度的任务
	Runnable updataProcess = new Runnable() {
		@Override
		public void run() {
			// Positions are in milliseconds, which matches the maximum set from getDuration().
			music_process.setProgress(mediaPlayer.getCurrentPosition());
			music_desc.setText(timeFormat(mediaPlayer.getCurrentPosition()));
			// Reschedules itself every 100 ms until removeCallbacks is called.
			handler.postDelayed(updataProcess, 100);
		}
	};
	/**
	 * Converts milliseconds to mm:ss, dropping the fraction of a second: 125900 becomes 125 s,
	 * which gives "02:05". Minutes are not capped, so 3725000 gives "62:05".
	 */
	public static String timeFormat(int time) {
		time = time / 1000;
		int min = time / 60;
		int sec = time % 60;
		return String.format("%02d:%02d", min, sec);
	}

}
