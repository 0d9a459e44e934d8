// Stand-in for the Wolfram|Alpha Java binding: a question to ask.
package com.wolfram.alpha;

public class WAQuery {
	String input = "";

	// The stand-in's answers do not depend on where the asker is, so the address is not kept.
	public void setIP(String ip) {
	}

	public void setInput(String input) {
		this.input = input;
	}
}
