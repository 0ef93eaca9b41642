package com.zalrevan.shanghui.payment.ali;

import android.text.TextUtils;

/**
 * The answer of PayTask.pay, "resultStatus={9000};memo={...};result={...}", split into its
 * fields. A field that is absent reads as null.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// the result itself may hold ';' and braces, so only a ';' before a key ends a field
		for (String field : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
			if (field.startsWith("resultStatus={")) {
				resultStatus = value(field, "resultStatus");
			} else if (field.startsWith("result={")) {
				result = value(field, "result");
			}
		}
	}

	private static String value(String field, String key) {
		int end = field.lastIndexOf('}');
		return end < key.length() + 2 ? "" : field.substring(key.length() + 2, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
