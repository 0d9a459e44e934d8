// Stand-in for the Wolfram|Alpha Java binding: a part of a pod.
package com.wolfram.alpha;

import com.wolfram.alpha.visitor.Visitable;

public class WASubpod {
	private final Visitable[] contents;

	public WASubpod(Visitable... contents) {
		this.contents = contents;
	}

	public Visitable[] getContents() {
		return contents;
	}
}
