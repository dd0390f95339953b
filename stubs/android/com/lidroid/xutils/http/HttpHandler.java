// Stand-in for xUtils' HttpHandler (xUtils is served by no registry): the running download, which
// cancel() stops before its next block.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
