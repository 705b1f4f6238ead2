/*
 * Shows the device's pictures from the media store in a grid and hands the picks back through the
 * shared Bimp.drr list. onCreate loads every image id and path, newest first. A grid tap toggles a
 * selection within the nine-picture cap. main_right appends the picks and finishes; main_left
 * finishes without touching drr.
 */
package com.zenvora.dentist.tool;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.helper.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's pictures in a grid. The picked ones are appended to Bimp.drr when
 * 完成 is tapped; nine pictures at most in all.
 */
public class TestPicActivity extends Activity implements View.OnClickListener {

	private AQuery aq;
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Counts the pictures ticked on this screen only; added to Bimp.drr.size(), it gives the
	 * running total for the cap.
	 */
	private int selected = 0;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_pic);
		aq = new AQuery(this);
		aq.id(R.id.main_left).clicked(this);
		aq.id(R.id.main_right).clicked(this);

		// The query runs on the UI thread and every row is read before the grid appears, so a
		// large library delays opening. DATE_ADDED DESC puts the newest pictures first.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		while (cursor != null && cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			images.add(item);
		}
		if (cursor != null) {
			cursor.close();
		}

		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.test_pic_item, parent, false);
				}
				ImageItem item = images.get(position);
				AQuery cell = new AQuery(convertView);
				// AQuery loads the file at a target width of 120 px. Because views are recycled,
				// the check mark is set for every row on the next line, whatever the row showed
				// before.
				cell.id(R.id.pic_image).image(new File(item.imagePath), 120);
				cell.id(R.id.pic_check).visibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		aq.id(R.id.pic_grid).adapter(adapter).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				// Only adding is capped: with 7 in drr and 2 ticked here, a third tick is refused
				// because 7 + 2 >= 9, while un-ticking is always allowed.
				if (!item.isSelected && Bimp.drr.size() + selected >= 9) {
					Toast.makeText(TestPicActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				// selected follows the flags, so the cap test needs no scan of images.
				selected += item.isSelected ? 1 : -1;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_right) {
			// Picks are appended in grid order, newest first, not in tap order. drr is not
			// deduplicated, so a path already in it is added again.
			for (ImageItem item : images) {
				if (item.isSelected) {
					Bimp.drr.add(item.imagePath);
				}
			}
		}
		// Both buttons finish the activity. No result is returned; the picks live on only in
		// Bimp.drr.
		finish();
	}
}
