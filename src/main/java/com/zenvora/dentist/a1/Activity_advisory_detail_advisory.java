/*
 * Collects a text description and up to three pictures for an online consultation, then submits
 * them in two stages. Picture paths from the picker are kept in the shared static Bimp.drr.
 * onResume compresses them on a worker thread into filesList and mirrors the bitmaps into
 * Bimp.bmp, which GridAdapter renders. Submitting posts the text first through Get, and only the
 * mid from a successful reply lets post_Pic upload each compressed file. A blocking notice dialog
 * then closes the screen, and onDestroy empties the Bimp lists so the next screen starts with no
 * pictures.
 */
package com.zenvora.dentist.a1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.bean.Bean_advisory;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.helper.FileUtils;
import com.zenvora.dentist.helper.GetAndroidID;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.PopupWindows;
import com.zenvora.dentist.tool.TestPicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线咨询 提交
 **/
public class Activity_advisory_detail_advisory extends Activity implements
		View.OnClickListener {

	private AQuery aq;
	private ProgressDialog mydialog;
	private SharedPreferences preferences;
	private PopupWindows pop;
	View layout, view;
	GridAdapter adapter;
	/**
	 * Paths of the compressed copies written by compress, rebuilt by each onResume worker; it is
	 * also the lock that keeps a rebuild and a submit from overlapping.
	 */
	List<String> filesList = new ArrayList<String>();
	Bean_advisory home;
	/**
	 * Count for the current submission only, since Get sets it to zero before any post_Pic call.
	 */
	int uploaded = 0;
	File file2;
	/**
	 * path holds the target file chosen by getpath for the pending pick; onActivityResult adds it
	 * to Bimp.drr, so it must be set before the picker returns.
	 */
	String urlpath, path, file;
	EditText et_content;

	/**
	 * Kept as a field so onDestroy can dismiss the notice if the screen closes while it is up.
	 */
	Dialog dlg;

	/**
	 * Bimp's lists and max are static and outlive this activity, so they are reset here; otherwise
	 * the next consultation screen would show and submit this one's pictures.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		if (dlg != null)
			dlg.dismiss();

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory_datail_advidory);
		aq = new AQuery(this);
		mydialog = new ProgressDialog(this);
		mydialog.setMessage("提交...");
		mydialog.setCancelable(true);
		preferences = getSharedPreferences("my_message",
				Context.MODE_PRIVATE);
		aq.id(R.id.main_left).visible().clicked(this);
		aq.id(R.id.text_title).text("在线咨询");
		aq.id(R.id.main_right).visible();
		aq.id(R.id.main_right_wancheng).text("提交").clicked(this);

		// layout and view point at the same container; view also gets this class as click
		// listener, but onClick has no case for its id, so taps on it fall to default.
		layout = aq.id(R.id.limeage_post_lay).getView();
		home = (Bean_advisory) getIntent().getSerializableExtra("bean");

		view = aq.id(R.id.limeage_post_lay).clicked(this).getView();

		adapter = new GridAdapter(this);
		adapter.update();

		aq.id(R.id.limeage_post_gridview).adapter(adapter);
		aq.id(R.id.limeage_post_gridview).getGridView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the trailing add cell opens the picker: with two bitmaps the grid
						// holds positions 0 to 2 and position 2 is the add cell. Once three
						// pictures fill the grid there is no cell at bmp.size(), so no more can be
						// added.
						if (position == Bimp.bmp.size()) {
							pop = new PopupWindows(
									Activity_advisory_detail_advisory.this,
									Activity_advisory_detail_advisory.this.view,
									TestPicActivity.class);
							pop.setCode(0);
							// A fresh timestamped path is chosen per pick, so each capture lands
							// in its own file.
							path = getpath();
							pop.setPath(path);
						}

					}
				});

		et_content = (EditText) findViewById(R.id.a3_post_e1);
	}

	protected void onResume() {
		super.onResume();
		System.out.println("=======onResume========= Bimp.drr.size()===="
				+ Bimp.drr.size());
		// Runs on every resume, including the one after returning from the picker, so the
		// compressed set is rebuilt from all of drr rather than only new paths.
		if (Bimp.drr.size() > 0) {
			for (String path : Bimp.drr) {
				System.out.println("path" + path);
			}

			// The worker reads its own copy of the paths, as onActivityResult and onDestroy
			// change Bimp.drr on the UI thread.
			final List<String> drr = new ArrayList<String>(Bimp.drr);
			new Thread(new Runnable() {
				public void run() {
					// One rebuild at a time: a second resume waits here, and so does a submit
					// reading filesList.
					synchronized (filesList) {
						List<Bitmap> bmps = new ArrayList<Bitmap>();
						filesList.clear();
						for (String path : drr) {
							// Missing files are skipped, so bmp and filesList can end up shorter
							// than drr.
							if (new File(path).exists()) {
								bmps.add(compress(path));
							}

							// Views and Bimp.bmp, which the grid reads, are only changed on the
							// UI thread, so a copy of the bitmaps so far is posted back to it
							// after each path.
							final List<Bitmap> snapshot = new ArrayList<Bitmap>(bmps);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// a closed screen has cleared bmp for the next one
									if (isFinishing()) return;
									Bimp.bmp.clear();
									Bimp.bmp.addAll(snapshot);
									System.out.println("Bimp.bmp.size()======="
											+ Bimp.bmp.size());
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}).start();
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left:// 返回上一级

			finish();
			overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			break;
		case R.id.main_right_wancheng: // 提交咨询

			String conString = aq.id(R.id.a3_post_e1).getEditText().getText()
					.toString();
			boolean noText = conString.trim().equals("");
			// The picture check reads the picked paths in Bimp.drr, not filesList, so it passes as
			// soon as a pick is recorded. The text is checked first: with neither given, only the
			// text toast shows.
			boolean noPicture = Bimp.drr.size() == 0;
			if (noText) {
				Toast.makeText(this, "请输入文字描述", Toast.LENGTH_SHORT).show();
				return;
			}
			if (noPicture) {
				Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences prefs = getSharedPreferences(
					"my_message", Context.MODE_PRIVATE);
			String user_id;
			String device_identifier;
			String cid;

			String remark;
			// A stored user_id other than "0" marks a signed-in user, sent with device_identifier
			// "0"; otherwise user_id "0" goes with the Android ID so the server can tell devices
			// apart.
			user_id = prefs.getString("user_id", "0");
			if (!user_id.equals("0")) {
				device_identifier = "0";
			} else {
				device_identifier = GetAndroidID.getID(getApplicationContext());
			}

			cid = (String) getIntent().getSerializableExtra("cid");
			Log.e("TAG", "=========cid---" + cid);
			// did is always sent as "0" from this screen.
			String did = "0";
			remark = et_content.getText().toString();
			Get(user_id, device_identifier, cid, did, remark);
			break;

		default:
			break;
		}
	}

	/**
	 * Same picker launch as the grid's add cell, but anchored on layout, with a new path stored
	 * for onActivityResult.
	 */
	public void UpdateHeadPic() {
		pop = new PopupWindows(
				Activity_advisory_detail_advisory.this,
				Activity_advisory_detail_advisory.this.layout,
				TestPicActivity.class);
		path = getpath();
		pop.setCode(0);
		pop.setPath(path);
	}

	/**
	 * Sends one multipart request carrying the consultation mid and a single file; with three
	 * files there are three independent requests, and each callback handles only its own reply.
	 */
	public void post_Pic(final String mid, String filePath) {
		String url = StaticUtil.URL_133;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", mid);

		params.put("uploadfile", new File(filePath));
		Log.e("TAG", "======--图片=======" + uploaded + ":====" + filePath);

		final AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				mydialog.dismiss();
				Log.e("TAG",
						"=====上传的图片 一张张==params==="
								+ JSON.toJSONString(params));
				Log.e("TAG", "=====上传的图片 一张张==json===" + json);
				// Only an HTTP 200 whose JSON status is "1" counts; any other reply leaves
				// uploaded unchanged and shows no message.
				if (status.getCode() == 200) {
					String code = JSON.parseObject(json).getString("status");
					// uploaded counts picture uploads the server accepted with status "1".
					if (code.equals("1")) {
						uploaded++;
					}
				}
			}
		};

		cb.params(params);
		aq.ajax(url, String.class, cb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("==========onActivityResult============");
		// requestCode 0 matches pop.setCode(0); a cancelled pick leaves drr as it was, and if the
		// file at path was never written, onResume's exists check skips it.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Bimp.drr.add(path);
		}
	}

	/**
	 * Renders Bimp.bmp followed by one add cell; getItem and getItemId carry no data, so callers
	 * work from positions only.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public GridAdapter(Context mcontext) {
			inflater = LayoutInflater.from(mcontext);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
		}

		@Override
		public int getCount() {

			// Cells are the bitmaps plus the add cell, capped at three: 0 bitmaps give 1 cell, 2
			// give 3, and 3 give 3 cells with no add cell.
			int j = Bimp.bmp.size() + 1;
			if (j >= 3) {
				j = 3;
			}
			return j;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.a_tooth_post_listitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add icon is decoded again from resources on every bind of that cell.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.advisory_add));
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}
	}

	/**
	 * Returns a path, without creating the file, under the external storage folder myimage, named
	 * by the current milliseconds plus .jpg, for example 1234.jpg; only the folder is made here.
	 */
	public static String getpath() {
		File file = new File(
				Environment.getExternalStorageDirectory() + "/myimage/");
		if (!file.exists()) {
			file.mkdir();
		}
		File tempFile = new File(file, String.valueOf(System
				.currentTimeMillis()) + ".jpg");

		return tempFile.getPath();
	}

	public class ViewHolder {
		public ImageView image;		
	}

	/**
	 * Decodes a resized bitmap through Bimp.revitionImageSize, saves it via FileUtils under the
	 * source file's bare name and records the saved path in filesList. For /x/myimage/1234.jpg the
	 * name is 1234 and the recorded path is SDPATH + 1234.JPEG. Callers hold the filesList lock,
	 * as onResume does. On an IOException the bitmap stays null and is still passed on.
	 */
	public Bitmap compress(String path) {
		Bitmap mBitmap = null;
		try {
			mBitmap = Bimp.revitionImageSize(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String newStr = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		FileUtils.saveBitmap(mBitmap, "" + newStr);
		filesList.add(FileUtils.SDPATH + newStr + ".JPEG");
		return mBitmap;
	}

	/**
	 * Posts the consultation text with user, device, cid and did; the progress dialog shown here
	 * is closed by the callback whatever the result.
	 */
	private void Get(final String user_id, String device_identifier,
			String cid, String did, String remark) {
		mydialog.show();
		String url = StaticUtil.URL_109;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", user_id);

		params.put("device_identifier", device_identifier);

		params.put("cid", cid);
		params.put("did", did);

		params.put("remark", remark);
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {

				if (mydialog.isShowing()) {
					mydialog.dismiss();
				}
				if (status.getCode() == 200) {
					if (json != null) {
						System.err.println("=======不带图片上传===params======"
								+ params.toString());
						System.err.println("=======不带图片上传===json======" + json);
						String code = JSON.parseObject(json).getString("status");
						if (code.equals("1")) {
							// 图片按返回的mid逐张上传，最多三张
							String mid = JSON.parseObject(json).getString("mid");
							// uploaded is reset before the uploads start, so it counts only this
							// submission's accepted pictures.
							uploaded = 0;// 重置;
							// Waits for a rebuild still compressing the pictures.
							List<String> files;
							synchronized (filesList) {
								files = new ArrayList<String>(filesList);
							}
							// At most three files are sent, matching the grid's limit: with four
							// paths in files only the first three go.
							int numS = files.size();
							if (files.size() > 3) {
								numS = 3;
							}
							for (int i = 0; i < numS; i++) {
								post_Pic(mid, files.get(i));
							}
							// The notice appears right after the uploads start, without waiting
							// for their replies or checking uploaded.
							diaZiXun();

						} else {
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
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
	 * Shows a notice sized to the full display that back and outside taps cannot close; only its
	 * close label dismisses it and finishes the activity, which then runs onDestroy's cleanup.
	 */
	private void diaZiXun() {

		Log.e("TAG", "vvvvvvvvvvvvvv");
		dlg = new Dialog(this, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = this.getWindowManager().getDefaultDisplay().getHeight();

		window.setAttributes(lp);
		window.setContentView(R.layout.dia);
		TextView tv_tishi;
		TextView tv_close;
		tv_close = (TextView) window.findViewById(R.id.tv_close);
		tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		tv_tishi.setText("亲爱的用户："+ "你的咨询信息已提交成功，请耐心等待，我们会尽快给您答复 ！");
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});

	};
}
