package com.google.gdata.util;

/**
 * Stand-in for the error of the Google data web-service client (not served by any registry): a
 * failed request, with the body of the service's answer.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String responseBody;

	public ServiceException(String responseBody) {
		super(responseBody);
		this.responseBody = responseBody;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
