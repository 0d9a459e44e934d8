// Stand-in for the Wolfram|Alpha Java binding: the answer to a query.
package com.wolfram.alpha;

/**
 * Holds a fixed answer; success here means any pods, not the service's flag.
 */
public class WAQueryResult {
	private final String errorMessage;
	private final WAPod[] pods;
	private final double timing;

	public WAQueryResult(String errorMessage, WAPod[] pods, double timing) {
		this.errorMessage = errorMessage;
		this.pods = pods;
		this.timing = timing;
	}

	public boolean isError() {
		return errorMessage != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isSuccess() {
		return pods.length > 0;
	}

	public WAPod[] getPods() {
		return pods;
	}

	public double getTiming() {
		return timing;
	}

	public int getNumPods() {
		return pods.length;
	}
}
