// Stand-in for the Wolfram|Alpha Java binding: a question to ask.
package com.wolfram.alpha;

public class WAQuery {
	String input = "";
	String ip;

	public void setIP(String ip) {
		this.ip = ip;
	}

	public void setInput(String input) {
		this.input = input;
	}
}
