package com.wellaren.manager.result;

/** The answer to a request: whether it succeeded, its result, and the server's message. */
public final class TaskResult<T> {
	public boolean success;
	public T result;
	public String message;

	public TaskResult(boolean success, T result, String message) {
		this.success = success;
		this.result = result;
		this.message = message;
	}
}
