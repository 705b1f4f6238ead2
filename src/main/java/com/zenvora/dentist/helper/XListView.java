/*
 * ListView with a pull-down header that fires onRefresh and a footer that fires onLoadMore, both
 * through IXListViewListener. onTouchEvent follows raw Y to grow the header while the first row is
 * visible, then on release either starts a refresh or collapses the header. A footer tap, or an
 * upward drag that ends at the last row, starts a load. mRefreshing and mLoading block repeat
 * callbacks until the caller calls stopRefresh or stopLoadMore.
 */
package com.zenvora.dentist.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with pull-down refresh and load-more. It adds exactly one header row (position 0),
 * so callers read row position - 1, and a footer; neither reaches onItemClick.
 */
public class XListView extends ListView {

	/**
	 * Both callbacks run on the UI thread from touch or click handling. The implementer must later
	 * call stopRefresh or stopLoadMore, or no further refresh or load will start.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint, mHeaderTime;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooter;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Header height in pixels that marks the release-to-refresh point and that is held during a
	 * refresh; 60 dp, which is 90 px at density 1.5.
	 */
	private int mRefreshHeight;
	/**
	 * mLastY is -1 when no gesture is being tracked; mDownY keeps where the gesture began, for the
	 * pull-up test.
	 */
	private float mLastY = -1, mDownY;
	/**
	 * mEnableLoad starts false, so load-more stays off until setPullLoadEnable(true).
	 */
	private boolean mRefreshing, mLoading, mEnableLoad;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = DensityUtil.dip2px(context, 60);
		// 头部：提示、进度、刷新时间；高度随下拉变化
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		content.addView(mHeaderProgress);
		content.addView(mHeaderHint);
		content.addView(mHeaderTime);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.BOTTOM);
		// The content has a fixed height and sits at the bottom of mHeader, so as mHeader grows
		// the hint appears from its lower edge.
		mHeader.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight);
		// 列表把高度为 0 的行当作未定高度，所以行按内容测量，变化的是行内 mHeader 的高度
		LinearLayout row = new LinearLayout(context);
		row.addView(mHeader, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// It is added in the constructor, so it is in place before any setAdapter call, which
		// older Android versions require.
		addHeaderView(row, null, false);

		// 底部：查看更多
		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		// A quarter of mRefreshHeight above and below, that is 15 dp on each side.
		mFooter.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooter.addView(mFooterProgress);
		mFooter.addView(mFooterHint);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// isSelectable false keeps the footer out of onItemClick; its own click listener handles
		// taps instead.
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		// Switching it off hides the footer but leaves mLoading unchanged.
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		// A header height of 0 is what the touch code reads as "not pulled".
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// If loading is disabled, already running, or there is no listener, a tap or pull does
		// nothing.
		if (mEnableLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getRawY is in screen coordinates, so positions stay comparable while the list moves
			// under the finger.
			mLastY = mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move whose down event was not seen here: tracking starts at this event with
			// a delta of zero.
			if (mLastY == -1) {
				mLastY = mDownY = ev.getRawY();
			}
			// A positive delta means the finger moved down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// 在顶部下拉时拉出头部
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Half of the finger's movement goes to the header, so a 100 px drag adds 50 px.
				// An upward drag shrinks the header, down to 0.
				setHeaderHeight(height + (int) (deltaY / 2));
				// The label is based on the height before this move, so it lags one event behind.
				mHeaderHint.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
				// setSelection(0) keeps the header row pinned at the top while it grows.
				setSelection(0);
				// Returning true skips the ListView's own scrolling for this move.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The pull-up test uses the whole gesture: the finger must end more than half of
			// mRefreshHeight above where it went down, more than 45 px at density 1.5.
			boolean pulledUp = mLastY != -1 && mDownY - ev.getRawY() > mRefreshHeight / 2;
			mLastY = -1;
			// 拉出了头部: 松开时不当作点击
			if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
				// Turning the release into a cancel stops ListView from treating it as a tap on a
				// row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// A header taller than mRefreshHeight starts a refresh and stays at exactly
			// mRefreshHeight; anything shorter snaps back to 0.
			if (!mRefreshing && mHeader.getLayoutParams().height > mRefreshHeight
					&& mListener != null) {
				mRefreshing = true;
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText("正在加载...");
				setHeaderHeight(mRefreshHeight);
				// The flags and views are set before the callback, so a listener that calls
				// stopRefresh at once ends with a collapsed header.
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			// 在底部上拉时加载更多
			if (pulledUp && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		// The event, possibly changed to a cancel, still reaches ListView so that its own scroll
		// state ends properly.
		return super.onTouchEvent(ev);
	}
}
