// Stand-in for the Wolfram|Alpha Java binding: one titled part of an answer.
package com.wolfram.alpha;

public class WAPod {
	private final String title;
	private final boolean error;
	private final WASubpod[] subpods;

	public WAPod(String title, boolean error, WASubpod... subpods) {
		this.title = title;
		this.error = error;
		this.subpods = subpods;
	}

	public boolean isError() {
		return error;
	}

	public String getTitle() {
		return title;
	}

	public WASubpod[] getSubpods() {
		return subpods;
	}
}
