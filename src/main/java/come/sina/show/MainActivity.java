/*
 * Runs the app's one screen: a web page inside a pull-to-refresh WebView, with a welcome overlay
 * that hides after three seconds and, on first launch, an image guide pager. onCreate wires the
 * views and then installs a WebViewClient whose callbacks share state with the rest of the class.
 * imagesBlocked toggles image loading for each page load. mFailingUrl keeps the address that
 * failed, so loadUrl can retry it from the bundled error page. initVars must run before
 * startActivityOrGuidePic, because it loads the first-launch flag that method reads. The back key
 * walks the WebView history first and only then counts toward a two-press exit.
 */
package come.sina.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import come.sina.show.info.InfoAdvertisingImag;
import come.sina.show.ui.PullToRefreshBase;
import come.sina.show.ui.PullToRefreshWebView;
import come.sina.show.util.UtilLog;
import come.sina.show.util.UtilNet;
import come.sina.show.util.UtilPhone;
import come.sina.show.util.UtilShareP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面：在可下拉刷新的WebView中展示网页
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private PullToRefreshWebView mPullWebView;
	private WebView webview_main;
	private String TAG = "MainActivity";
	/**
	 * True while network images are switched off in the WebView settings; only onCreate and the
	 * WebViewClient callbacks write it, and they change the setting alongside it, so it mirrors
	 * that setting.
	 */
	private boolean imagesBlocked = false;
	/**
	 * Set by onReceivedError just before the error page loads, and read by loadUrl when the
	 * current page is the error page; null until a load fails.
	 */
	private String mFailingUrl;
	/**
	 * Local page loaded in place of a failed one; loadUrl compares the current URL against it to
	 * decide what to reload.
	 */
	private static final String ERROR_PAGE = "file:///android_asset/error.html";
	/**
	 * Gives the pull header's last-updated label as month-day hour:minute; only used from page
	 * callbacks on the UI thread.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ImageView iv_back, iv_me;
	private TextView tv_title ;
	private ProgressBar progress_bar,mBar;
	private Context context;
	private UtilPhone utilPhone;
	// 标题背景
	private RelativeLayout rl_title ;
	private FrameLayout fl_wel ;
	private FrameLayout frame ;
	// 广告栏图片
	private ImageView mImgAdvertising;
	private UtilShareP mUtilShare;
	// 引导页的图片
	private ViewPager viewPagerGuide;
	/**
	 * 引导页的背景布局
	 * */
	private View viewPagerGuideLayout;
	/**
	 * One drawable per guide page, in order; initPagerView builds one ImageView per entry, so the
	 * guide has three pages.
	 */
	private int[] images = { R.drawable.homepager_01, R.drawable.homepager_02, R.drawable.homepager_03};
	/**
	 * Filled once by initPagerView and served by the pager adapter, which adds and removes these
	 * same views rather than creating new ones.
	 */
	private List<View> mPages = new ArrayList<View>();
	/**
	 * 每个导航栏对应的红色标记
	 * */
	private View viewRedPoint;
	/**
	 * 用来添加导航栏图片的线性布局
	 * */
	private LinearLayout llPointGroup;
	/**
	 * 是否第一次启动
	 * */
	private boolean isFirst = true;
	private InfoAdvertisingImag infoImag;
	/**
	 * 上一次按返回键的时间
	 */
	long touchTime = 0;
	private Animation animation_in, animation_out;
	private TextView guide_end_btn;
	private Animation.AnimationListener mAnimationListener;
	// 点与点之间移动的距离
	private int mPointWidth;
	private TranslateAnimation animation;
	private String TAG1= "ss";
	private ImageLoader mImageLoader;
	/**
	 * 加载广告成功
	 * */
	public final  int MSG_ADVERTISING_NET=20;
	/**
	 * 广告失败
	 * */
	public final  int MSG_ADVERTISING_ERROR=21;
	
	public final  int MSG_NEXT = 22;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		PushAgent.getInstance(context).enable();
		frame = findViewById(R.id.frame_ll);
		frame.setVisibility(View.VISIBLE);
		PushAgent.getInstance(context).onAppStart();
		// initVars loads the first-launch flag that startActivityOrGuidePic branches on, so these
		// two calls must keep this order.
		initVars();
		startActivityOrGuidePic();
		PushAgent.getInstance(context).onAppStart();

		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// iv_me gets a listener but starts hidden, so its onClick branch only runs if something
		// makes it visible.
		iv_me = findViewById(R.id.iv_me);
		iv_me.setOnClickListener(this);
		iv_me.setVisibility(View.GONE);
		tv_title = findViewById(R.id.tv_title);
		rl_title = findViewById(R.id.rl_title);
		fl_wel = findViewById(R.id.fl_wel);
		fl_wel.setVisibility(View.VISIBLE);
		// 3秒后隐藏欢迎页
	    // TimerTask runs on a background thread, so the view change is posted to the UI thread; it
	    // fires once, after 3000 ms.
	    new Timer().schedule(new TimerTask(){
	 
	        @Override
	        public void run() {
		            runOnUiThread(new Runnable(){
	                @Override
	                public void run() {
	                	fl_wel.setVisibility(View.GONE);
	 
	                }
	            });
		     }
	 
	    }, 3000);
		progress_bar = findViewById(R.id.progress_bar);

		// 设置Pull刷新模式
		mPullWebView = findViewById(R.id.pull_webview);
		// Pull-down calls loadUrl, which reloads the current page; pull-up has no action.
		mPullWebView.setPullRefreshEnabled(true);
		// 设置Pull事件Listener
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {

				// The header stays in its refreshing state until onPageFinished calls
				// onPullDownRefreshComplete; after a failure, that call comes from the error
				// page's own onPageFinished.
				loadUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});

		// 最终要的WebView对象放在这里
		webview_main = mPullWebView.getRefreshableView();
		// JavaScript must stay on for the javascript: URL that onPageFinished loads on the cashier
		// page.
		webview_main.getSettings().setJavaScriptEnabled(true);
		// 设置显示图片的大不
		webview_main.getSettings().setUseWideViewPort(true);
		// 设置可以支持缩放
		webview_main.getSettings().setSupportZoom(true);
		//cache
		webview_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview_main.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  
	    webview_main.getSettings().setBlockNetworkImage(true);  
    	// Images stay blocked until the first page finishes, so text renders first.
    	imagesBlocked = true ;
		webview_main.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				UtilLog.log(TAG,"shouldOverrideUrlLoading") ;
				// Hidden again by onPageFinished or onReceivedError, or at once for a pay link.
				progress_bar.setVisibility(View.VISIBLE);
				UtilLog.log(TAG,"url地址："+url) ;
				// 微信支付链接交给外部应用处理
				if(url.contains("weixin://wap/pay")){
					// URLs with this payment scheme go through ACTION_VIEW to whichever app
					// handles them; if none is installed, startActivity throws and a toast reports
					// it. Returning true keeps the WebView from loading the URL itself.
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(intent) ;
					} catch(Exception e){
						Toast.makeText(MainActivity.this, "无法打开支付应用", Toast.LENGTH_SHORT).show();
					}
					progress_bar.setVisibility(View.GONE);

					return true;
				}

				// false lets the WebView load every other URL in place, so navigation stays inside
				// this screen.
				return false;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UtilLog.log(TAG,"onPageStarted") ;
				super.onPageStarted(view, url, favicon);
				
			     // Re-block images for each new load after onPageFinished has unblocked them.
			     if(!imagesBlocked)
					{
					 webview_main.getSettings().setBlockNetworkImage(true);
					 imagesBlocked = true;
					}
			     
				// 显示或者隐藏返回按钮
				initTitle() ;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UtilLog.log(TAG,"onPageFinished") ;
				super.onPageFinished(view, url);
				progress_bar.setVisibility(View.GONE);
				// 刷新完成
				mPullWebView.onPullDownRefreshComplete();
				// 设置最后更新的时间
				setLastUpdateTime();
				// 显示或者隐藏返回按钮
				initTitle() ;
				// The header shows the page's own document title, read once the load has finished.
				String title = view.getTitle();
				tv_title.setText(title);
				// On this cashier page the injected script moves the window to the href of the
				// element with id weixinpay.
				if(url.contains("pay.heepay.com/MSite/Cashier/WeixinQRCodePay.aspx"))
				{
					view.loadUrl("javascript:var payhref=document.getElementById('weixinpay'); if(payhref!=''){window.location.href = payhref.href;}");
				 }
				// Unblock images once the page has finished, then clear imagesBlocked so the next
				// onPageStarted blocks them again.
				if(imagesBlocked)
				{
					 webview_main.getSettings().setBlockNetworkImage(false);
					 imagesBlocked = false;
				}
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				UtilLog.log(TAG,"onReceivedError") ;
				progress_bar.setVisibility(View.GONE);

				UtilLog.log(TAG,"errorCode:" + errorCode + "description" + description + "failingUrl" + failingUrl) ;
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL must be saved before the error page loads, because once it has
				// loaded getUrl returns the error page's address.
				mFailingUrl = failingUrl;
				view.loadUrl(ERROR_PAGE);
			}

		});


		webview_main.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// The start page loads last, after both clients are installed, so its first callbacks
		// already go through them.
		webview_main.loadUrl("https://portal.example/");
	}

	/**
	 * Reloads whatever URL the WebView currently shows, so the user stays on the same page; on the
	 * bundled error page it retries the URL that failed.
	 */
	private void loadUrl() {
		// 重新加载当前页面
		String url = webview_main.getUrl();
		// Example: after a failure at page A, getUrl returns ERROR_PAGE, so A is retried; on any
		// other page the current URL is simply reloaded.
		webview_main.loadUrl(ERROR_PAGE.equals(url) ? mFailingUrl : url);
	}

	/**
	 * 设置最后更新的时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	private String formatDateTime(long time) {
		// A zero time gives an empty label rather than formatting the epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	// 初始化标题
	public void initTitle() {
		// Called on page start and finish, so the back arrow is visible only while the WebView has
		// history to return to.
		if (webview_main.canGoBack()) {
			iv_back.setVisibility(View.VISIBLE);
		} else {
			iv_back.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key-down and consumed in both branches; history is used first, and
		// the exit logic runs only from the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (webview_main.canGoBack()) {
				webview_main.goBack();
			} else {
				onBackPressed();
			}
			return true;
		}
		// Other keys, such as volume, go on to the system.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses within 2000 ms exit. For example, presses at t and t+1500 finish the
		// activity, while a second press at t+2500 only shows the toast again and restarts the
		// window.
		if ((currentTime - touchTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
		}
	}
	 protected void onResume() {
		 super.onResume();
		 MobclickAgent.onResume(this);
		 // WebView timers apply to the whole process, so pausing them in onPause and resuming them
		 // here stops page JavaScript timers while the screen is in the background.
		 webview_main.resumeTimers() ;
		 }
		protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPause(this);
	    	webview_main.pauseTimers();
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (webview_main.canGoBack()) {
				webview_main.goBack();
			}
			break;
		case R.id.guide_end_btn:
			// Closing the guide only hides its layout; the pager and its page views stay attached.
			viewPagerGuideLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_me:
			Intent intent= new  Intent(MainActivity.this,TicklingActivity.class);
		    startActivity(intent);
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * 初始化几个变量
	 */
	public void initVars() {
		context = this;
		mUtilShare = new UtilShareP(context);
		utilPhone = new UtilPhone(context);
		// isFirst is read once here and decides, in startActivityOrGuidePic, whether the guide is
		// shown.
		isFirst = mUtilShare.isFirstLogin();

	}
	/**
	 * 加载首页引导页
	 * */
	public void startActivityOrGuidePic() {
		// Only the first launch shows the guide; on later launches a toast appears if the network
		// is unavailable, and nothing else happens, since onCreate loads the page either way.
		if (isFirst) {
			initGuidePic();
		} else if (UtilNet.isNetAvailable(context)) {

		} else {
			Toast.makeText(context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化广告和引导页面启动界面
	 * */
	public void initGuidePic() {
		// The first-launch mark is written before any guide view is set up.
		mUtilShare.setFirstLogin();
		viewPagerGuideLayout = findViewById(R.id.guide_layout);
		viewPagerGuideLayout.setVisibility(View.VISIBLE);
		viewPagerGuide = findViewById(R.id.guide_pager);
		guide_end_btn = findViewById(R.id.guide_end_btn);
		guide_end_btn.setOnClickListener(this);
		// Alpha 80 out of 255 makes the end button's background mostly transparent.
		guide_end_btn.getBackground().setAlpha(80);
		animation_in = AnimationUtils.loadAnimation(context, R.anim.homepage_guide_anim_in);
		animation_out = AnimationUtils.loadAnimation(context, R.anim.homepage_guide_anim_out);
		animation_in.setInterpolator(new LinearInterpolator());
		animation_out.setInterpolator(new LinearInterpolator());
		initPagerView();
	}
	/**
	 * 初始化引导页面的数据
	 * */
	private void initPagerView() {

		for (int i = 0; i < images.length; i++) {
			ImageView pageView = new ImageView(context);
			pageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageView.setImageResource(images[i]);
			mPages.add(pageView);
		}
		viewPagerGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, so an identity check matches what
				// instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position always maps to the same stored view; destroyItem removes it from
				// the container, so it has no parent when it is added again.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

}
