// Stand-in for the Wolfram|Alpha Java binding: a subpod's plaintext.
package com.wolfram.alpha;

import com.wolfram.alpha.visitor.Visitable;

public class WAPlainText implements Visitable {
	private final String text;

	public WAPlainText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
