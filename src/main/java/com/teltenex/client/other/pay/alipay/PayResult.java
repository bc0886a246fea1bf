/*
 * Splits Alipay's raw result string into its three parts by finding each key's opening marker.
 */
package com.teltenex.client.other.pay.alipay;

/**
 * Alipay's pay result, parsed from "resultStatus={..};result={..};memo={..}". Parts that are
 * missing stay null; resultStatus "9000" means paid.
 */
public class PayResult {
	public String resultStatus;
	public String result;
	public String memo;

	public PayResult(String rawResult) {
		resultStatus = valueOf(rawResult, "resultStatus");
		result = valueOf(rawResult, "result");
		memo = valueOf(rawResult, "memo");
	}

	private static String valueOf(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		// The part ends at the next "};", else at the last "}": "resultStatus={9000};result={ok}"
		// gives "9000" and "ok"; a part with no closing brace after it gives "".
		return rawResult.substring(start, end < 0 ? Math.max(start, rawResult.lastIndexOf('}')) : end);
	}
}
