/*
 * Shifts each ISO-8859-1 byte of the text by 27 and writes the results as decimal numbers, each
 * followed by '%'; decode reverses this, and both print the exception and return null on failure.
 */
package com.valtador.app.helper;

import java.util.StringTokenizer;

public class StringCodec {

	public static String decode(String code) {
		
		try {
			String out = new String();
			StringTokenizer tokenizer = new StringTokenizer(code, "%");
			
			while (tokenizer.hasMoreElements()) {
				out += (char) (Integer.parseInt((String) tokenizer.nextElement()) - 27);
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
	
	public static String encode(String text) {

		try {
			byte[] byteStr = text.getBytes("ISO-8859-1");

			String out = new String();
			
			for (int i = 0; i < byteStr.length; i++) {
				// Example: "A" is byte 65, giving "92%"; decode turns 92 back into 'A'.
				int value = byteStr[i] + 27;
				byteStr[i] = (byte) value;
				out += value + "%";
			}
			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
