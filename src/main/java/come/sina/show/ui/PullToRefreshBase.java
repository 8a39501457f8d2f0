/*
 * Stacks a header above a refreshable child and hides the header with negative top padding. It
 * then scrolls the whole column by negative amounts to bring the header into view as the user
 * drags down. Touch handling adds the drag to a pull distance and gives the header its state and
 * fade. On release it either starts a refresh, which pins the header in view and notifies the
 * listener, or snaps back. While refreshing, new pulls are refused until onPullDownRefreshComplete
 * resets the header.
 */
package come.sina.show.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import come.sina.show.ui.ILoadingLayout.State;

/**
 * 下拉刷新：从顶部下拉出头部，超过头部高度后松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header moves by this part of the finger's move. */
	private static final float OFFSET_RATIO = 2.5f;
	private final HeaderLoadingLayout mHeaderLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private float mLastMotionY;
	private float mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// createRefreshableView runs inside this superclass constructor, before a subclass's own
		// fields are set, so an override must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		int headerSize = mHeaderLayout.getContentSize();
		addView(mHeaderLayout, LayoutParams.MATCH_PARENT, headerSize);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The header sits above the top edge until it is pulled down.
		setPadding(0, -headerSize, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		resetHeader();
	}

	private boolean canPull() {
		// Refusing pulls while refreshing means a running refresh can only end through
		// onPullDownRefreshComplete.
		return mPullRefreshEnabled && isReadyForPullDown() && mHeaderLayout.getState() != State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
		}
		// Takes the gesture from the child only for a downward move beyond the touch slop from the
		// down point, so taps and upward scrolls still reach the child.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mLastMotionY > mTouchSlop && canPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!canPull()) {
				return false;
			}
			// Each move adds the finger's travel divided by 2.5, so a 300 px move shifts the
			// header 120 px.
			pullHeader((ev.getY() - mLastMotionY) / OFFSET_RATIO);
			mLastMotionY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh starts only if the last move left the header at or past its full height. A
			// shorter pull snaps back, and a refresh that is already running is left as it is.
			if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
				mHeaderLayout.setState(State.REFRESHING);
				// Scrolling to minus one header height shows exactly the header, whatever the pull
				// distance was. The pull distance keeps its value until resetHeader clears it.
				scrollTo(0, -mHeaderLayout.getContentSize());
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			} else if (mHeaderLayout.getState() != State.REFRESHING) {
				resetHeader();
			}
			return true;
		default:
			return false;
		}
	}

	private void pullHeader(float delta) {
		// Clamped at zero so dragging back up can't lift the header past its hidden spot. With a
		// 120 px header, a 150 px distance gives scale 1.25 and the release state.
		mPullDistance = Math.max(0, mPullDistance + delta);
		scrollTo(0, -(int) mPullDistance);
		float scale = mPullDistance / mHeaderLayout.getContentSize();
		mHeaderLayout.onPull(scale);
		mHeaderLayout.setState(scale >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void resetHeader() {
		mPullDistance = 0;
		scrollTo(0, 0);
		mHeaderLayout.setState(State.RESET);
	}
}
