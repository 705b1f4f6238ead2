/*
 * Lets the user write a text post with pictures attached, and publishes it in two steps. Picture
 * paths gather in the shared Bimp.drr list, from the camera popup through onActivityResult or from
 * elsewhere. Each onResume turns them into scaled bitmaps for the grid (Bimp.bmp) and into
 * compressed files (filesList). Submitting sends the text first; only when the server answers with
 * status "1" and a tid is each compressed file uploaded under that tid. onDestroy empties the
 * shared Bimp state, so the next instance of this screen starts with no pictures.
 */
package com.zenvora.dentist.a3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.helper.FileUtils;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.PopupWindows;
import com.zenvora.dentist.tool.TestPicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tooth_Post extends Activity implements View.OnClickListener{
	private AQuery aq;
	private SharedPreferences preferences;
	ProgressDialog mydialog;
	PopupWindows pop ;
	View view;
	GridAdapter adapter;
	/**
	 * path is the target file for the next camera picture; it is set when the add cell is tapped
	 * and is read back in onActivityResult.
	 */
	String path,file,urlpath;
	  File file2;
	 /**
	  * Paths of the compressed copies written by compress(). They are uploaded one by one once the
	  * text post returns a tid. Only touched while holding its own lock.
	  */
	 List<String>  filesList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activi7_post);
		aq = new AQuery(this);
		mydialog=new ProgressDialog(this);
	    mydialog.setMessage("提交...");	
	    mydialog.setCancelable(true);
		// The post is sent with the user_id stored in these preferences, or with null if none was
		// ever saved.
		preferences = getSharedPreferences("my_message", MODE_PRIVATE);
		aq.id(R.id.main_left).visible().clicked(this);
		
		aq.id(R.id.text_title).text("发布美牙");
		aq.id(R.id.main_right).visible();
		aq.id(R.id.main_right_wancheng).text("发布").clicked(this);
	    // The view is kept as the anchor the picture popup is shown against.
	    view = aq.id(R.id.limeage_post_lay).clicked(this).getView();
	    adapter = new GridAdapter(this);
	    adapter.update();
	    
	    aq.id(R.id.limeage_post_gridview).adapter(adapter);
	    aq.id(R.id.limeage_post_gridview).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the last cell is the "add picture" button
				if (position ==Bimp.bmp.size()) {
					// Each tap prepares a fresh timestamped path, so a later tap replaces the
					// value that onActivityResult will append to drr.
					pop=new PopupWindows(Tooth_Post.this, Tooth_Post.this.view,TestPicActivity.class);
					pop.setCode(0);
					path=getpath();
					pop.setPath(path);
				}
			}
		});
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_left:
				finish();
				overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
				break;
			case R.id.main_right_wancheng:
				{
					post_String();
				}
				break;
			default:
				break;
			}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and again after returning from the camera or picker, which is when
		// drr may have grown.
		System.out.println("=======onResume=========" +" Bimp.drr.size()===="+Bimp.drr.size());
		if (Bimp.drr.size() > 0) {
			for (String pString : Bimp.drr) {
				System.out.println("path"+pString);
			}
	
			// Rebuilds bmp and filesList from drr on a worker thread, because compress() decodes
			// and writes files. Clearing filesList and building the bitmaps anew means returning
			// to the screen does not add the same pictures twice. The lock on filesList makes a
			// second resume's rebuild wait for this one, and a submit wait for it to end; bmp is
			// only changed on the UI thread, and the paths are copied here, as drr changes there.
			final List<String> paths = new ArrayList<String>(Bimp.drr);
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (filesList) {
						List<Bitmap> bitmaps = new ArrayList<Bitmap>();
						filesList.clear();
						for (String pString : paths) {
							
							// A path whose file no longer exists is skipped, so bmp can end up
							// shorter than drr; the grid is still refreshed for that path.
							if (new File(pString).exists()) {
								bitmaps.add(compress(pString));
							}
		
							// The grid is refreshed after every path, so pictures appear one at a
							// time: the UI thread puts the pictures so far in bmp.
							final List<Bitmap> snapshot = new ArrayList<Bitmap>(bitmaps);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// a closed screen has cleared bmp for the next one
									if (isFinishing()) return;
									Bimp.bmp.clear();
									Bimp.bmp.addAll(snapshot);
									System.out.println("Bimp.bmp.size()======="+Bimp.bmp.size());
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}).start();
		}
	}


/**
 * Reads the description and, after checking it, sends only the text; pictures follow in the
 * callback. Text that trims to empty (for example "   ") or an empty drr shows a toast, and
 * nothing is sent.
 */
public void post_String(){
	String conString=aq.id(R.id.a3_post_e1).getEditText().getText().toString();
	String url=StaticUtil.URL76;
	if(conString.trim().equals("")){
		Toast.makeText(Tooth_Post.this, "请输入文字描述", 1000).show();
	}else if(Bimp.drr.size()==0){
		Toast.makeText(Tooth_Post.this, "请上传图片", 1000).show();
	}else{
		mydialog.show();
		 Map<String, Object> params = new HashMap<String, Object>();
		  params.put("user_id",preferences.getString("user_id", null) );
		  params.put("title",conString);
		 
		  System.out.println("JSON.toJSONString(params)==="+JSON.toJSONString(params));
		  System.out.println("===============url=============="+url);
			
		  AjaxCallback<String> cb = new AjaxCallback<String>() {
		   @Override
		   public void callback(String url, String json, AjaxStatus status) {
			      System.out.println("=============stringJson==="+json);
			      
			      mydialog.dismiss();
			      // A post counts as published only on HTTP 200 with status "1". Any other code or
			      // status keeps the screen open with its contents, so the user can submit again.
			      if (status.getCode() == 200) {
			       if (JSON.parseObject(json).getString("status").equals("1")) {
			    	   String tid=JSON.parseObject(json).getString("tid");
			    	   // A running rebuild is waited for, so every picture is uploaded. The uploads
			    	   // are only queued here. finish() below runs without waiting for their callbacks.
			    	   List<String> files;
			    	   synchronized (filesList) {
			    		   files = new ArrayList<String>(filesList);
			    	   }
			    	   for(int i=0;i<files.size();i++){
			    		   post_Pic(tid,files.get(i));
			    	   }
			    	   Toast.makeText(Tooth_Post.this, "发布成功",Toast.LENGTH_SHORT).show();
			    	   finish();
			       	   overridePendingTransition(R.anim.ac_bottom_in, R.anim.ac_right_out);
			       }else{
			    	   Toast.makeText(Tooth_Post.this, "提交失败",1000).show();
			       }
			      } else {
			    	  Toast.makeText(Tooth_Post.this, "提交失败",1000).show();
			      }
		     }
		    };
		  
		  cb.params(params);
		  aq.ajax(url,String.class, cb);
		 
	}

}
/**
 * Counts picture uploads that the server accepted with status "1"; failures only show a toast.
 */
int uploaded=0;
/**
 * Sends one compressed file as "uploadfile" together with the tid that ties it to the text post.
 * Its callback can arrive after the screen has already finished.
 */
public void post_Pic(String tid ,String filePath){
		 String url=StaticUtil.URL77;
		 Map<String, Object> params = new HashMap<String, Object>();
		  params.put("tid",tid);
		  params.put("uploadfile",new File(filePath));
		 
		  System.out.println("==========222======params==="+JSON.toJSONString(params));
		  System.out.println("==========222=====url=============="+url);
			
		  AjaxCallback<String> cb = new AjaxCallback<String>() {
		   @Override
		   public void callback(String url, String json, AjaxStatus status) {
			      System.out.println("======222=======stringJson==="+json);
			      mydialog.dismiss();
			      if (status.getCode() == 200) {
			       if (JSON.parseObject(json).getString("status").equals("1")) {
			    	  uploaded++;
			       }else{
			    	   Toast.makeText(Tooth_Post.this, "提交失败",1000).show();
			       }
			      } else {
			    	  Toast.makeText(Tooth_Post.this, "提交失败",1000).show();
			      }
		     }
		    };
		  
		  cb.params(params);
		  
		  aq.ajax(url,String.class, cb);
}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("==========onDestroy============");
		// Bimp is shared across screens, so bmp, drr and max are reset here; otherwise the next
		// post would start with this post's pictures.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("==========onActivityResult============");
		// Only a confirmed result counts, so a cancelled capture adds nothing. Request code 0
		// appends the path prepared when the add cell was tapped.
		if (resultCode == Activity.RESULT_OK) {
	    	
			switch (requestCode) {
			case 0:
					Bimp.drr.add(path);
				
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Creates the myimage folder on external storage if needed (one level, via mkdir) and names
	 * the file after the current time in milliseconds. For example, 1234 ms gives
	 * .../myimage/1234.jpg.
	 */
	public  static String getpath() {
		 File file = new File(Environment.getExternalStorageDirectory()+ "/myimage/");
		 if (!file.exists()) {
			file.mkdir(); // 如果不存在则新建
		 }
		 return new File(file, String.valueOf(System.currentTimeMillis())+".jpg").getPath();
	}
	 /**
	  * Scales the picture with Bimp.revitionImageSize. On IOException bm stays null, and it is
	  * still saved and returned. The name between the last slash and the last dot is reused, so
	  * "/a/myimage/1234.jpg" is saved as FileUtils.SDPATH + "1234.JPEG" and that path is added to
	  * filesList. The path needs a dot after its last slash for substring to succeed.
	  */
	 public Bitmap compress(String mpath){
		    Bitmap bm = null;
		    try {
		    
		     bm =Bimp.revitionImageSize(mpath);
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
		    
		    String name=mpath.substring(mpath.lastIndexOf("/") + 1, mpath.lastIndexOf("."));
			FileUtils.saveBitmap(bm, name);
			filesList.add(FileUtils.SDPATH+name+".JPEG");
			
			return bm;
	 }
		/**
		 * Shows one cell per bitmap in Bimp.bmp, followed by a trailing "add picture" cell.
		 * getItem and getItemId carry no data.
		 */
		public class GridAdapter extends BaseAdapter {
			private LayoutInflater inflater;
			private int selectedPosition = -1;
			private boolean shape;
			
		
			public boolean isShape() {
				return shape;
			}
		
			public void setShape(boolean shape) {
				this.shape = shape;
			}
		
			public GridAdapter(Context context) {
				inflater = LayoutInflater.from(context);
			}
			
			public void update() {
			}
		
			public int getCount() {
				// One extra cell for the add button: with 3 bitmaps there are 4 cells, and index 3
				// is the add cell.
				return (Bimp.bmp.size() + 1);
			}
			
			public Object getItem(int position) {
				return null;
			}
		
			public long getItemId(int position) {
				return 0;
			}
			
			public void setSelectedPosition(int position) {
				selectedPosition = position;
			}
		
			public int getSelectedPosition() {
				return selectedPosition;
			}
		
		
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Rows are recycled; the ImageView is found once and kept in the tag through a
				// ViewHolder.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.a_tooth_post_listitem, parent,false);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// A recycled cell may have been hidden as the add cell, so visibility is restored
				// before each use.
				holder.image.setVisibility(View.VISIBLE);
				if(position ==Bimp.bmp.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(Tooth_Post.this.getResources(),R.drawable.advisory_add));
					// With 9 pictures the add cell sits at index 9 and is hidden, so no more than
					// 9 can be added through the grid.
					if(position == 9){
						holder.image.setVisibility(View.GONE);
					}
				}else{
					holder.image.setImageBitmap(Bimp.bmp.get(position));
				}
				return convertView;
		}

	}

	public class ViewHolder {
		public ImageView image;
	}

}
