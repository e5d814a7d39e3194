package com.google.gdata.util;

/**
 * Stand-in for the sign-in error of the Google data web-service client (not served by any
 * registry): the service refused the user name or password.
 */
public class AuthenticationException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String responseBody) {
		super(responseBody);
	}
}
