/*
 * Shows a web page inside a full dialog: the WebView is set up and loaded from onCreate, and its
 * page events switch a progress bar, a title, a back button and a reload view on and off. Load
 * state is shared through isError, which onReceivedError sets, onPageStarted clears and
 * onPageFinished reads. When the page asks for a file, an image picker is started from the host
 * activity, and the pending page callback is kept in a field until onActivityResult here is called
 * with that activity's result.
 */
package net.zalvovan.uiview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.util.Utils;

/**
 * Required views (web view, back and close buttons) throw an Error when absent from the layout;
 * optional ones (progress bar, title, error view) only log a warning.
 */
class CafeDialog extends Dialog {
	private final String TAG = "CafeDialog";
	
	private WebView webView;
	
	private Activity activity;
	
	private String cafeUrl;
	
	private Button closeButton;
	
	private Button backpressedButton;
	
	private View errorView;
	
	/**
	 * True once the current load reported an error; onPageFinished then shows the error view
	 * instead of the page.
	 */
	private boolean isError = false;
	
	private ProgressBar progressBar;
	
	private TextView titleTextView;
	
    /**
     * Pending page callbacks for the older single-Uri file chooser and the newer Uri-array one;
     * each holds a callback from the moment the picker starts until onActivityResult answers and
     * clears it.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackForLollipop;
    // request code of the image picker started from the web view
    private final static int CAFE_RESULT_CODE = 20150414;
	
	public CafeDialog(Activity activity, int theme, String cafeUrl) {
		super(activity, theme);
		this.cafeUrl = cafeUrl;
		this.activity = activity;
		Log.d(TAG, "FreeChargeDialog params"
				+ "\nurl : " + cafeUrl
				+ "\ncafeUrl : " + cafeUrl
				+ "\nactivity : " + activity);
	}

	private void initBackPressedButton() {
		backpressedButton = (Button)findViewById(
			Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_backpressed"));
		// The in-page back button is required, so a missing view stops here instead of failing
		// later on a click.
		if(backpressedButton == null) {
			throw new Error("nm_cafe_view_backpressed is not found. nm_cafe_view.xml is modified?");
		}
		backpressedButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "User Click : backpressedButton");
				// Goes back only when the WebView has history; otherwise the click does nothing
				// and the dialog stays open.
				if(webView != null && webView.canGoBack() == true)
				{
					webView.goBack();
				}
			}
		});
	}

	private void initCloseButton() {
		closeButton = (Button)findViewById(
				Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_close"));
		if(closeButton == null) {
			throw new Error("nm_cafe_view_close is not found. nm_cafe_view.xml is modified?");
		}
		closeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "User Click : closeButton");
				dismiss();
			}
		});
	}
	
	/**
	 * status is a View visibility constant such as View.VISIBLE or View.GONE; calls are skipped
	 * when the layout had no progress bar.
	 */
	private void setProgressBar(int status) {
		if(progressBar == null) {
			Log.w(TAG, "progressBar is null");
			return;
		}
		
		progressBar.setVisibility(status);
	}
	
	private void initProgressBar() {
		progressBar = (ProgressBar)findViewById(
				Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_progressbar"));
		if(progressBar == null) {
			Log.w(TAG, "nm_cafe_view_progressbar is not found. nm_cafe_view.xml is modified?");
		}
	}
	
	private void initTitleTextView() {
		titleTextView = (TextView)findViewById(
				Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_title"));
		
		if(titleTextView == null) {
			Log.w(TAG, "nm_cafe_view_title is not found. nm_cafe_view.xml is modified?");
		}
	}
	
	private void initErrorView() {
		errorView = findViewById(
				Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_error_layout"));
		
		if(errorView == null) {
			Log.w(TAG, "nm_cafe_view_error_layout is not found. nm_cafe_view.xml is modified?");
		} else {
			// Tapping the error view retries the failed page; the next onPageStarted clears
			// isError so a good reload hides the error view again.
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.v(TAG, "errorView click");
					if(webView != null) {
						webView.reload();
					}
				}
			});
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {	
		webView = (WebView)findViewById(
				Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_webview"));
		
		if(webView == null) {
			throw new Error("nm_cafe_view_webview is not found. nm_cafe_view.xml is modified?");
		}

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Both clients must be set before loadUrl so the first load already drives the progress
        // bar, title and error handling.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        
        webView.loadUrl(cafeUrl);
	}
	
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.v(TAG, "onPageStarted : " + url);
			// Reset per load so an error from an earlier page does not mark this one as failed.
			isError = false;
			setProgressBar(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		
		private void setTitle(WebView webView) {
			if(webView == null) {
				Log.w(TAG, "webView is null");
				return;
			}
			if(titleTextView == null) {
				Log.w(TAG, "titleTextView is null");
				return;
			}

			String titleText = webView.getTitle();
			titleTextView.setText(titleText);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "shouldOverrideUrlLoading : " + url);
			// The default returns false, so links open inside this WebView rather than in another
			// app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.v(TAG, "onPageFinished : " + url);
			setTitle(view);
			
			setProgressBar(View.GONE);
			if(isError == true)
			{
				webView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				titleTextView.setVisibility(View.GONE);
			}
			else
			{
				// Any URL containing cafeUrl, for example cafeUrl followed by a query string,
				// counts as the start page, so the back button stays hidden there even when
				// history exists.
				if(url.contains(cafeUrl)) {
					backpressedButton.setVisibility(View.GONE);
				} else if(webView.canGoBack() == true) {
					backpressedButton.setVisibility(View.VISIBLE);
				} else {
					backpressedButton.setVisibility(View.GONE);
				}
				webView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				titleTextView.setVisibility(View.VISIBLE);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.w(TAG, "onReceivedError : " + cafeUrl);
			// Only flags the failure; the views are switched in onPageFinished, which follows for
			// the same load.
			isError = true;
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
	
	WebChromeClient webChromeClient = new WebChromeClient() {
		
		private void openSelectImage() {
			if(activity == null) {
				Log.e(TAG, "activity is null");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// The result comes back to the activity under CAFE_RESULT_CODE and reaches the page
			// only through onActivityResult below.
			activity.startActivityForResult(intent, CAFE_RESULT_CODE);
		}
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			Log.v(TAG, "onShowFileChooser");
			boolean ret = false;
			
			boolean isPermissionGranted = Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if(isPermissionGranted == false) {
				Log.w(TAG, "android.permission.READ_EXTERNAL_STORAGE permission denied");
			} else {
				// The callback is stored before the picker starts so onActivityResult can answer
				// it; returning true tells the WebView this callback will be invoked.
				valueCallbackForLollipop = filePathCallback;
				openSelectImage();
				ret = true;
			}
			
			return ret;
		}
		
		// Not an override: older WebViews call these openFileChooser methods by signature, which
		// is why they are public and marked unused.
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Log.v(TAG, "openFileChooser For Android < 3.0");
	        
			boolean isPermissionGranted = Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if(isPermissionGranted == false) {
				Log.w(TAG, "android.permission.READ_EXTERNAL_STORAGE permission denied");
			} else {
				valueCallback = uploadMsg;
				openSelectImage();
			}
		}
    	
		@SuppressWarnings("unused")
    	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    		Log.v(TAG, "openFileChooser For For Android 3.0+");
    		
    		boolean isPermissionGranted = Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if(isPermissionGranted == false) {
				Log.w(TAG, "android.permission.READ_EXTERNAL_STORAGE permission denied");
			} else {
				valueCallback = uploadMsg;
				openSelectImage();
			}
    	}
    	
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			Log.v(TAG, "openFileChooser For For Android 4.1+");
			
			boolean isPermissionGranted = Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if(isPermissionGranted == false) {
				Log.w(TAG, "android.permission.READ_EXTERNAL_STORAGE permission denied");
			} else {
				valueCallback = uploadMsg;
				openSelectImage();
			}
		};
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if(activity == null) {
				Log.w(TAG, "onJsAlert. activity is null");
				// The page waits for the JsResult, so it is cancelled when no alert can be shown;
				// returning true in every branch means the WebView shows no alert of its own.
				result.cancel();
			} else if(activity.isFinishing() == true) {
				Log.w(TAG, "onJsAlert. activity is finishing");
				result.cancel();
			} else {
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            result.confirm();
	                        }
	                    })
	                    .create()
	                    .show();
			}
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			if(activity == null) {
				Log.w(TAG, "onJsConfirm. activity is null");
				result.cancel();
			} else if(activity.isFinishing() == true) {
				Log.w(TAG, "onJsConfirm. activity is finishing");
				result.cancel();
			} else {
				new AlertDialog.Builder(activity).setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.cancel();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							})
							.create()
							.show();
			}
			return true;
		};
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(Utils.getLayoutId(activity.getApplicationContext(), "nm_cafe_view"));
		
		// The cookie for cafeUrl is only read to log whether one exists.
		String cookie = CookieManager.getInstance().getCookie(cafeUrl);
        Log.d(TAG, "cookie exists : " + (cookie != null));
		
		initProgressBar();
		initBackPressedButton();
		initCloseButton();
		initTitleTextView();
		initErrorView();
		// Runs last because it starts the load, and the page callbacks use the views looked up by
		// the earlier init calls.
		initWebView();
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the page history; only on the first page does the dialog's default back
		// handling run.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        	// Results with other request codes are ignored, so the host may forward all of its
        	// results here.
        	if (requestCode == CAFE_RESULT_CODE) {
				if(valueCallback != null) {
					// A null Intent, as on a cancelled pick, answers the page with null so a later
					// file request can start fresh.
					if(data == null) {
						valueCallback.onReceiveValue(null);
						valueCallback = null;
						Log.w(TAG, "data is null");
						return;
					} else {
						// A result other than RESULT_OK also gives null, e.g. resultCode
						// RESULT_CANCELED with a non-null Intent still sends null.
						Uri returnUri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
						valueCallback.onReceiveValue(returnUri);
						valueCallback = null;
					}
				}
				if(valueCallbackForLollipop != null) {
					if(data == null) {
						valueCallbackForLollipop.onReceiveValue(null);
						valueCallbackForLollipop = null;
						Log.w(TAG, "data is null");
					} else {
						// A one-element array of the picked image, or null when nothing was picked.
						Uri[] returnUri = new Uri[1];
						returnUri[0] = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
						// The array is passed only when it holds a Uri; if the pick was cancelled
						// or returned no data, null is sent instead of a one-element array holding
						// null.
						valueCallbackForLollipop.onReceiveValue(returnUri[0] == null ? null : returnUri);
						valueCallbackForLollipop = null;
					}
				}
			}
    }
}
