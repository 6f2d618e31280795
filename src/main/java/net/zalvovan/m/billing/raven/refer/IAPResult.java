/*
 * Holds an int response code and a message. The enum fixes six outcomes at codes 0 to 5. Building
 * from an enum constant uses the constant's name as the message, e.g. NETWORK_ERROR gives (2,
 * "NETWORK_ERROR"). isSuccess is true only for code 0, whatever the message.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * @brief 처리 결과 클래스 - 응답 코드와 메시지
 */
public class IAPResult {
	public enum IAPResponse {
		RESPONSE_OK(0),
		MARKET_ERROR(1),
		NETWORK_ERROR(2),
		PARAMETER_INVALIDATE(3),
		NO_SUPPORTED_API(4),
		EXCEPTION_OCCURE(5);

		private final int response;

		IAPResponse(int response) {
			this.response = response;
		}

		public int getResponse() {
			return response;
		}
	}

	private int response;
	private String message;

	public IAPResult(IAPResponse response) {
		this(response.getResponse(), response.toString());
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK.getResponse();
	}
}
