package com.telteria.entry;

/**
 * 登录结果: status 为 1 时 user 有效, 否则为平台返回码.
 */
public class DwUserLoginResult {
	/**
	 * Success here is 1, whereas IAPResult counts 0 as success.
	 */
	public int status;
	public DwUser user;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUser(DwUser user) {
		this.user = user;
	}
}
