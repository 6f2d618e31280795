/*
 * Stand-in for the platform SDK core's web views (notice, promotion, coupon, customer support,
 * game review, exit), which can't be had here. A view opens while a session exists, else it
 * fails; the open view and its listener are kept, and what the player does in it (a reward,
 * closing it) is a test's own call to reward() or close().
 */
package net.zalvovan;

public class UiView {
	private static String shown;
	private static ShowViewListener listener;

	private static void show(String view, ShowViewListener viewListener) {
		if (Session.getInstance() == null) {
			viewListener.onFailed();
			return;
		}
		shown = view;
		listener = viewListener;
		listener.onOpened();
	}

	/** The view that is open, or null. */
	public static String getShownView() {
		return shown;
	}

	/** For tests only: the player is rewarded in the open view. */
	public static void reward() {
		listener.onRewarded();
	}

	/** For tests only: the player closes the open view. */
	public static void close() {
		shown = null;
		listener.onClosed();
	}

	public static void showNoticeView(int noticeCommunityType, ShowViewListener listener) {
		show("notice " + noticeCommunityType, listener);
	}

	public static void showPromotionView(int promotionPage, ShowViewListener listener) {
		show("promotion " + promotionPage, listener);
	}

	public static void showCouponView(ShowViewListener listener) {
		show("coupon", listener);
	}

	public static void showCustomerSupportView(CustomerSupportPage page, ShowViewListener listener) {
		show("customer support " + page, listener);
	}

	public static void showGameReviewView(ShowViewListener listener) {
		show("game review", listener);
	}

	public static void showExitView(String url) {
		shown = "exit " + url;
	}

	public enum CustomerSupportPage {
		FAQ, Inquiry
	}

	public interface ShowViewListener {
		void onOpened();

		void onFailed();

		void onRewarded();

		void onClosed();
	}
}
