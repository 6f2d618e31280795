/*
 * Namespace holding one callback interface per SDK operation. Most of them pair onSuccess(int
 * code, String msg) with onError(int code, String msg), so a single class can implement many at
 * once and the identical signatures merge into one method. The exceptions are Login and Reg, which
 * deliver a DwUser; Friends, which delivers only a message on success; and GetPushConfig, which
 * delivers a boolean. SignIn and Promotion use argument-less events, and LogoutCallbackListener
 * declares no methods.
 */
package com.telteria.plats;

import com.telteria.entry.DwUser;

/**
 * DwUnionPlats 回调给游戏的监听.
 */
public class DwCallbackListener {

	public interface InitCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface LoginCallbackListener {
		void onSuccess(DwUser user);

		void onError(int code, String msg);
	}

	public interface RegCallbackListener {
		void onSuccess(DwUser user);

		void onError(int code, String msg);
	}

	public interface LogoutCallbackListener {
	}

	public interface ReLoginCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	/**
	 * onFailed has the same signature as PromotionCallbackListener.onFailed, so a class
	 * implementing both gets one method for the two.
	 */
	public interface SignInCallbackListener {
		void onSuccess();

		void onFailed();
	}

	public interface PayCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface SkuListCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface AchievementCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface PromotionCallbackListener {
		void onRewarded();

		void onOpened();

		void onFailed();

		void onClosed();
	}

	public interface FriendsCallbackListener {
		void onSuccess(String msg);

		void onError(int code, String msg);
	}

	public interface InviteFriendsCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface SendPushCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface SetPushConfigCallbackListener {
		void onSuccess(int code, String msg);

		void onError(int code, String msg);
	}

	public interface GetPushConfigCallbackListener {
		void onSuccess(int code, boolean isUse);

		void onError(int code, String msg);
	}
}
