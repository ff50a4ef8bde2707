package com.GarriTec.ui;

/**
 * Spells an int in English words for text-to-speech, e.g. 105 gives "one hundred five" and -12
 * gives "minus twelve".
 */
public final class NumberWordConverter {

	private static final String[] UNITS = { "", "one", "two", "three", "four", "five", "six",
			"seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
			"sixteen", "seventeen", "eighteen", "nineteen" };
	private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty",
			"seventy", "eighty", "ninety" };
	private static final String[] SCALES = { "", " thousand", " million", " billion" };

	private NumberWordConverter() {
	}

	public static String convert(int n) {
		if (n == 0)
			return "zero";
		// A long holds the magnitude of Integer.MIN_VALUE.
		long rest = Math.abs((long) n);
		String words = "";
		for (int scale = 0; rest > 0; scale++, rest /= 1000) {
			int group = (int) (rest % 1000);
			if (group != 0)
				words = belowThousand(group) + SCALES[scale] + (words.isEmpty() ? "" : " " + words);
		}
		return n < 0 ? "minus " + words : words;
	}

	private static String belowThousand(int n) {
		String words = n >= 100 ? UNITS[n / 100] + " hundred" : "";
		n %= 100;
		if (n == 0)
			return words;
		String sep = words.isEmpty() ? "" : " ";
		if (n < 20)
			return words + sep + UNITS[n];
		return words + sep + TENS[n / 10] + (n % 10 == 0 ? "" : " " + UNITS[n % 10]);
	}
}
