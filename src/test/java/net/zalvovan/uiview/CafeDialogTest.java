/*
 * Robolectric tests of CafeDialog, a dialog that shows a web page with a title, a back button, an
 * error layout and a progress bar. Page events are driven by calling the WebViewClient and
 * WebChromeClient that the dialog installs. ShadowWebView supplies the history and counts the
 * goBack and reload calls. The second test follows the file chooser from the upload callback
 * through to onActivityResult.
 */
package net.zalvovan.uiview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CafeDialogTest {
	private static final String CAFE_URL = "https://cafe.test/game";
	private Activity activity;
	private CafeDialog dialog;
	private WebView webView;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new CafeDialog(activity, android.R.style.Theme_DeviceDefault_Dialog, CAFE_URL);
		dialog.show();
		// The dialog's views are looked up only after show.
		webView = dialog.findViewById(R.id.nm_cafe_view_webview);
	}

	private void finishPage(String url) {
		// Checks that the progress bar shows while a page loads and hides once it finishes.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.nm_cafe_view_progressbar).getVisibility());
		client.onPageFinished(webView, url);
		assertEquals(View.GONE, dialog.findViewById(R.id.nm_cafe_view_progressbar).getVisibility());
	}

	@Test
	public void opensTheCafeFollowsHistoryShowsErrorsAndCloses() {
		ShadowWebView shadow = shadowOf(webView);
		View back = dialog.findViewById(R.id.nm_cafe_view_backpressed);
		View error = dialog.findViewById(R.id.nm_cafe_view_error_layout);
		TextView title = dialog.findViewById(R.id.nm_cafe_view_title);
		assertEquals(CAFE_URL, shadow.getLastLoadedUrl());
		// The shadow only has the history that is pushed to it, so each loaded page is pushed by
		// hand. With one entry there is nothing to go back to, and the back button stays hidden.
		shadow.pushEntryToHistory(CAFE_URL);
		finishPage(CAFE_URL);
		assertEquals(webView.getTitle(), title.getText().toString());
		assertEquals(View.GONE, back.getVisibility());

		String article = "https://cafe.test/article/7";
		webView.loadUrl(article);
		shadow.pushEntryToHistory(article);
		finishPage(article);
		assertEquals(View.VISIBLE, back.getVisibility());
		// goBack makes the shadow drop the entry, so canGoBack turns false.
		back.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(webView.canGoBack());

		shadow.pushEntryToHistory(article);
		// While there is history, the back key goes back in the page instead of closing the
		// dialog.
		dialog.onBackPressed();
		assertEquals(2, shadow.getGoBackInvocations());
		assertTrue(dialog.isShowing());

		WebViewClient client = shadow.getWebViewClient();
		// An error followed by the finish of that page shows the error layout and hides the page
		// and the title. Tapping the error reloads, and a clean finish brings the page back.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", CAFE_URL);
		client.onPageFinished(webView, CAFE_URL);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		error.performClick();
		assertEquals(1, shadow.getReloadInvocations());
		finishPage(CAFE_URL);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());

		dialog.findViewById(R.id.nm_cafe_view_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void anImagePickAnswersTheWaitingUpload() {
		List<Uri[]> answers = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> upload = answers::add;
		// Without storage permission the chooser is refused and no picker starts.
		assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, upload, null));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, upload, null));
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri image = Uri.parse("content://media/external/images/media/42");
		// An answer with a different request code is ignored, and the matching one delivers the
		// picked image.
		dialog.onActivityResult(pick.requestCode + 1, Activity.RESULT_OK, new Intent().setData(image));
		assertTrue(answers.isEmpty());
		dialog.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
		assertArrayEquals(new Uri[] { image }, answers.get(0));

		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, upload, null);
		// A cancel answers the waiting callback with null. After that, a later result finds no
		// callback waiting, so nothing is added.
		dialog.onActivityResult(pick.requestCode, Activity.RESULT_CANCELED, null);
		assertNull(answers.get(1));
		dialog.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(2, answers.size());
	}
}
