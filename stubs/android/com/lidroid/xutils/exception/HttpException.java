// Stand-in for xUtils' HttpException (xUtils is served by no registry).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
