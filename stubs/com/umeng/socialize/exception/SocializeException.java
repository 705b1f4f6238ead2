// Stand-in for the Umeng social SDK (not available here): the error passed to a failed login (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
