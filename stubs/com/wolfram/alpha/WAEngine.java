// Stand-in for the Wolfram|Alpha Java binding and its web service: answers arithmetic itself, with exp4j.
package com.wolfram.alpha;

import java.util.HashSet;
import java.util.Set;
import net.objecthunter.exp4j.ExpressionBuilder;

public class WAEngine {
	private String appID;
	private final Set<String> formats = new HashSet<>();

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppID() {
		return appID;
	}

	public void addFormat(String format) {
		formats.add(format);
	}

	public WAQuery createQuery() {
		return new WAQuery();
	}

	// Blank input is an error; comma-separated expressions get the pods Input, Result and Number line;
	// anything else is neither a success nor an error.
	public WAQueryResult performQuery(WAQuery query) {
		// The app ID is never checked here, so any ID gets an answer; the real web service answers
		// an invalid appid with an error result.
		long start = System.nanoTime();
		String input = query.input.trim();
		if (input.isEmpty()) {
			return new WAQueryResult("No input", new WAPod[0], seconds(start));
		}
		String[] expressions = input.split(",");
		String[] rows = new String[expressions.length];
		boolean error = false;
		try {
			for (int i = 0; i < expressions.length; i++) {
				double value = new ExpressionBuilder(expressions[i].trim()).build().evaluate();
				error |= Double.isNaN(value);
				String shown = value == (long) value ? Long.toString((long) value) : Double.toString(value);
				rows[i] = expressions.length == 1 ? shown : expressions[i].trim() + " | " + shown;
			}
		} catch (RuntimeException e) {
			return new WAQueryResult(null, new WAPod[0], seconds(start));
		}
		WAPod[] pods = {
			new WAPod("Input", false, subpod(input)),
			new WAPod("Result", error, subpod(String.join("  |  ", rows))),
			new WAPod("Number line", false, new WASubpod())
		};
		return new WAQueryResult(null, pods, seconds(start));
	}

	private WASubpod subpod(String text) {
		return formats.contains("plaintext") ? new WASubpod(new WAPlainText(text)) : new WASubpod();
	}

	private static double seconds(long start) {
		return (System.nanoTime() - start) / 1e9;
	}
}
