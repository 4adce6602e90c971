/*
 * Shows the details of one company info session. The id from the launching intent is sent to the
 * jobFairDesc endpoint, and the JSON reply is parsed into a JobfairEntity. Its title, date, view
 * count, time and address fill text views, and its HTML content is loaded into a WebView. onCreate
 * must run findViews before initWebView, because initWebView both sets up the WebView and starts
 * the request. When a page finishes loading, a script makes each img element call ImageJsBridge,
 * which opens ShowImageActivity with that image's URL.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.ShowImageActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.JobfairEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;

import okhttp3.Call;
import okhttp3.Response;

// 企业宣讲会详情
public class JobCompanyJobfairActivity extends GdhBaseActivity {
	private ImageButton backButton;
	private ProgressView progressView;
	private TextView titleText;
	private TextView dateText;
	private TextView skimCountText;
	private TextView locationText;
	private TextView timeText;
	private TextView addressText;
	private TextView detailText;
	private WebView webView;
	private JobfairEntity jobfair;
	private String jobfairId;

	/**
	 * Parses the reply with Gson. A null result or a state other than "success" leaves the error
	 * image and network message on the progress view. On success the progress view is hidden even
	 * when the entity or its jobfair is missing, and then the text views stay empty. Exceptions
	 * thrown here, such as malformed JSON, are caught in loadJobfair's success handler.
	 */
	private void parseJobfair(String result) {
		PublicEntity publicEntity = new Gson().fromJson(result, PublicEntity.class);

		if (publicEntity == null || !"success".equals(publicEntity.getState())) {
			showError("网络累了，想歇歇~");
			return;
		}

		TotalEntity totalEntity = publicEntity.getEntity();
		if (totalEntity != null) {
			// Replaces the empty entity created in initData with the server's value, which may be
			// null.
			jobfair = totalEntity.getJobFairDesc();
			if (jobfair != null) {
				showJobfair();
			}
		}

		progressView.gone();
	}

	/**
	 * Sets the no-data image and the given message but does not hide the progress view, so the
	 * error stays showing.
	 */
	private void showError(String msg) {
		progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
		progressView.setText(msg);
	}

	// 给网页中的图片添加点击事件，点击后打开大图
	private void addImageClickListener() {
		// Runs as a javascript: URL, so it needs JavaScript enabled and the bridge registered as
		// imagelistner in initWebView. It only reaches img elements present when it runs, which is
		// why onPageFinished calls it after each page load.
		webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  "
				+ "{    objs[i].onclick=function()      "
				+ "{          window.imagelistner.openImage(this.src);      "
				+ "}  }})()");
	}

	private void readIntentExtras() {
		// Null if the caller supplied no jobfair_Id extra; the value is sent unchanged as the id
		// parameter.
		jobfairId = getIntent().getStringExtra("jobfair_Id");
	}

	// 加载基本信息
	private void showJobfair() {
		titleText.setText(jobfair.getTitle());
		// Keeps the first ten characters of the hold date, so a value shaped like yyyy-MM-dd HH:mm
		// shows only yyyy-MM-dd here, while timeText below shows the full value.
		dateText.setText(InputHelper.safeSubstring(jobfair.getHoldDate(), 0, 10));
		skimCountText.setText(String.valueOf(jobfair.getPvCount()));
		timeText.setText("宣讲时间：" + jobfair.getHoldDate());
		addressText.setText("宣讲地点：" + jobfair.getHoldAddress());

		// Content is loaded only when non-empty, as HTML with an empty base URL and UTF-8
		// encoding. That load leads to onPageFinished, which attaches the image click handlers.
		if (!TextUtils.isEmpty(jobfair.getContent())) {
			webView.loadDataWithBaseURL("", jobfair.getContent(), "text/html",
					"utf-8", "");
		}
	}

	private void initWebView() {
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// The name imagelistner must match the object the script in addImageClickListener calls.
		webView.addJavascriptInterface(new ImageJsBridge(this), "imagelistner");// 这个对象的方法
		// Lays the page out at its viewport width and zooms out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new JobfairWebViewClient());
		// The request starts here, so webView, progressView and jobfairId must already be set by
		// findViews and initData.
		loadJobfair();
	}

	/**
	 * 返回按钮
	 */
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		readIntentExtras();
		jobfair = new JobfairEntity();
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		progressView = (ProgressView) findViewById(R.id.progressView);
		titleText = (TextView) findViewById(R.id.jobfair_title);
		dateText = (TextView) findViewById(R.id.date);
		skimCountText = (TextView) findViewById(R.id.skim_count);
		locationText = (TextView) findViewById(R.id.location);
		timeText = (TextView) findViewById(R.id.time);
		addressText = (TextView) findViewById(R.id.address);
		detailText = (TextView) findViewById(R.id.detail);
		webView = (WebView) findViewById(R.id.webView);
	}

	private void releaseResources() {
		// Cancels requests still pending under this activity's tag.
		OkHttpUtils.getInstance().cancelTag(this);
		if (jobfair != null) {
			jobfair = null;
		}
	}

	private void loadJobfair() {
		// handleRequest shows the loading layout. A success goes through parseJobfair, and any
		// exception there becomes a load-failed message. A failure shows the network message.
		// handleAfter is empty, so only a successful parse hides the progress view.
		RequestFactory.userRequest(ApiUrls.jobFairDesc)
				.tag(this).params("id", jobfairId).execute(
				new StringResultCallback(context) {

					@Override
					public void handleSuccess(String result,
											  Call call, Response response) {
						try {
							parseJobfair(result);
						} catch (Exception exception) {
							exception.printStackTrace();
							showError("加载数据失败");
						}
					}

					@Override
					public void handleAfter(
							@Nullable String result,
							@Nullable Exception exception) {

					}

					@Override
					public void handleRequest(BaseRequest request) {
						progressView.showLoadingLayout();
					}

					@Override
					public void handleFailure(Call call,
											  Response response, Exception exception) {
						showError("网络累了，想歇歇~");
					}
				});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_campus_detail);
		// Any exception during setup is printed and swallowed, leaving the activity open with
		// whatever was initialised.
		try {
			findViews();
			initData();
			initWebView();
			setListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class JobfairWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is set on again at page start and finish, before the image script runs.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListener();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link tapped in the content loads in this same WebView; returning true marks
			// the load as handled.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Its method is called from page JavaScript through the imagelistner name. openImage passes
	 * the clicked image's src as the image extra to ShowImageActivity and also prints it to
	 * standard output.
	 */
	public class ImageJsBridge {
		private Context context;

		public ImageJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}
	}
}
