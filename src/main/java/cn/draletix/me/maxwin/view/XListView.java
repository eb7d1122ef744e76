/*
 * Turns drags at the top of the list into a growing header and fires a refresh when the drag ends
 * far enough down. onTouchEvent tracks the last raw Y, feeds half of each move into
 * setHeaderHeight, and on release either locks the header at threshold and calls onRefresh or
 * collapses it. The refreshing flag blocks new pulls until stopRefresh. The footer is a TextView
 * that setPullLoadEnable adds or removes; its click shows a loading text and calls onLoadMore, and
 * stopLoadMore restores the text.
 */
package cn.draletix.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.draletix.R;

/**
 * Pull-to-refresh ListView. Pulling the top down past the header's threshold and letting go calls
 * onRefresh; with load enabled, a tap on the footer calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final View header;
	private final TextView headerHint, headerTime, footer;
	private final int threshold;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true, refreshing;
	private int headerHeight;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels; at density 2 this is 120 px, and the footer's vertical padding is a
		// quarter of it, 30 px.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = View.inflate(context, R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Starts collapsed, and addHeaderView with isSelectable false keeps the header out of item
		// clicks.
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, threshold / 4, 0, threshold / 4);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/**
	 * Removing first means repeated calls with true still leave only one footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * Negative heights clamp to 0, so an upward drag can shrink the header but never invert it.
	 * The hint flips once the height passes threshold, but not while refreshing, which keeps the
	 * refreshing text.
	 */
	private void setHeaderHeight(int height) {
		headerHeight = Math.max(height, 0);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		if (!refreshing) {
			headerHint.setText(headerHeight > threshold ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// a row that took the down leaves lastY unset until the list takes over the move
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || headerHeight > 0)) {
				// Half of the finger travel is applied, so at density 2 a pull must total more
				// than 240 px to exceed the 120 px threshold. Returning true keeps the list from
				// scrolling during the pull.
				setHeaderHeight(headerHeight + (int) (deltaY / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// a pull ends here: the list itself sees a cancel, not a tap
			if (headerHeight > 0 && !refreshing) {
				if (headerHeight > threshold) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					setHeaderHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
