/*
 * A callback pair reporting a job's result object, or its failure.
 */
package vn.torvirex.status.base;

public interface HandleResult {

	void onSuccessful(Object result);

	void onFail();
}
