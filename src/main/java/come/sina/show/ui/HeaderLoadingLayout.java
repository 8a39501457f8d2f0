/*
 * Builds the pull-to-refresh header as a vertical column with a hint line over a last-updated
 * line. Its fixed height is used by the owner both as the header's view height and as the pull
 * threshold. The owner drives it through setState, which picks the hint text, and onPull, which
 * fades the hint in as the pull grows.
 */
package come.sina.show.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.sina.show.R;

/**
 * 下拉刷新的头部：状态提示和最后更新时间
 */
public class HeaderLoadingLayout extends LinearLayout implements ILoadingLayout {
	private final TextView mHintView;
	private final TextView mTimeView;
	private final int mContentSize;
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 60 dp converted to pixels; at density 2 that is 120 px.
		mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mTimeView = new TextView(context);
		addView(mHintView);
		addView(mTimeView);
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(label);
	}

	@Override
	public void onPull(float scale) {
		mHintView.setAlpha(Math.min(scale, 1f));
	}

	@Override
	public void setState(State state) {
		mState = state;
		// Every state other than release and refreshing shows the pull hint, including the RESET
		// state set by the constructor.
		mHintView.setText(state == State.RELEASE_TO_REFRESH ? R.string.release_hint
				: state == State.REFRESHING ? R.string.refreshing_hint : R.string.pull_hint);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}
}
