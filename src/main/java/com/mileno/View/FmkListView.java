package com.mileno.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.R;

/**
 * A ListView with a footer that loads more: with pull-load enabled, tapping the footer, or
 * scrolling to the end of the list while the footer is in its normal state, calls
 * FmkListViewListener.onLoadMore once; the footer shows that it is loading until stopLoadMore.
 */
public class FmkListView extends ListView {

	public interface FmkListViewListener {
		void onLoadMore();
	}

	private FmkListViewListener listener;
	private XListViewFooter footer;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private boolean pullLoadEnable;
	private boolean loading;
	/** -1 nothing more, 0 normal, 1 show footText. */
	private int footState;
	private String footText = "";

	public FmkListView(Context context) {
		super(context);
		init(context);
	}

	public FmkListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = new XListViewFooter(context);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && footState == 0
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnFmkloadListener(FmkListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Ends the loading state; the footer shows its state again. */
	public void stopLoadMore() {
		loading = false;
		showFoot();
	}

	/** -1: nothing more to load; 0: normal; 1: the footer shows the text of setfootText. */
	public void setfootState(int state) {
		footState = state;
		showFoot();
	}

	public void setfootText(String text) {
		footText = text;
		showFoot();
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		showFoot();
		listener.onLoadMore();
	}

	private void showFoot() {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			footerHint.setText("正在加载...");
		} else if (footState == -1) {
			footerHint.setText("没有更多了");
		} else if (footState == 1) {
			footerHint.setText(footText);
		} else {
			footerHint.setText("查看更多");
		}
	}
}
