/*
 * Pull-to-refresh around a WebView that it creates itself, where a pull may start only while the
 * page is scrolled to its top.
 */
package come.sina.show.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that can be pulled down to refresh.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Any vertical scroll of the page disables pulling.
		return getRefreshableView().getScrollY() == 0;
	}
}
