package come.sina.show.ui;

/**
 * A loading view that reports pull progress via onPull and holds one State at a time.
 */
public interface ILoadingLayout {

	/**
	 * LOADING is deprecated; NO_MORE_DATA marks that no further content can be loaded.
	 */
	public enum State {
		/**
		 * View reset state
		 */
		NONE,
		/**
		 * 恢复状态
		 */
		RESET,
		/**
		 * Pull to Refresh
		 */
		PULL_TO_REFRESH,
		/**
		 * Release to refresh
		 */
		RELEASE_TO_REFRESH,
		/**
		 * Loading the data
		 */
		REFRESHING,
		/**
		 * もっとロード
		 */
		@Deprecated
		LOADING,
		/**
		 * もっとない
		 */
		NO_MORE_DATA
	}
	/**
	 * When the content view has pulled by user, this method will be invoke.
	 *
	 * @param scale
	 *            Pulled the scale of the content view, in the range 0.0 ~ 1.0.
	 */
	public void onPull(float scale);

	/**
	 * 设置当前状态
	 *
	 * @param state
	 *            新的状态
	 */
	public void setState(State state);

	/**
	 * 返回当前状态。
	 *
	 * @return 当前状态
	 */
	public State getState();

	/**
	 * 返回内容的视图大小。
	 *
	 * @return -内容视图的高度
	 */
	public int getContentSize();
}
