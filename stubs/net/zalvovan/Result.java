/*
 * Stand-in for the platform SDK core, which can't be had here: the result that each of its
 * calls answers. Code 0 is success.
 */
package net.zalvovan;

public class Result {
	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;

	private final int code;
	private final String message;

	public Result(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public boolean isSuccess() {
		return code == SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "Result[" + code + ", " + message + "]";
	}
}
