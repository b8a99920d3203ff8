// Stand-in (replacement) for part of the outside native table tools, which can't be had;
// written from the program's calls of those tools. Shared by the tool stand-ins in package tools.
package tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the tool stand-ins: messages, usage and argument parsing.
 */
public class Tool {

	/** Writes a message line to stderr (ended "\r\n"). */
	public static void msg(String strMsg) {
		System.err.print(strMsg + "\r\n");
		System.err.flush();
	}

	/** Writes an error message to stderr and exits with code 1. */
	public static void fail(String strMsg) {
		msg(strMsg);
		System.exit(1);
	}

	/** Prints the usage text to stdout (lines ended "\r\n") and exits with code 0. */
	public static void usage(String strText) {
		System.out.print(strText.replace("\r\n", "\n").replace("\n", "\r\n"));
		if (!strText.endsWith("\n")) {
			System.out.print("\r\n");
		}
		System.out.flush();
		System.exit(0);
	}

	/** Returns the value of option -c&lt;value&gt;, "" for a bare -c, null if absent. */
	public static String opt(String[] args, char c) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-h")) {
				i++;
			} else if (args[i].length() >= 2 && args[i].charAt(0) == '-' && args[i].charAt(1) == c) {
				return args[i].substring(2);
			}
		}
		return null;
	}

	/** Returns the non-option arguments with "-h &lt;hdr&gt;" removed. */
	public static List<String> files(String[] args) {
		List<String> lst = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-h")) {
				i++;
			} else if (args[i].length() > 0 && (!args[i].startsWith("-") || args[i].equals("-"))) {
				lst.add(args[i]);
			}
		}
		return lst;
	}

	/** Formats a number with at most 6 significant digits ("?" for NaN). */
	public static String fmt(double d) {
		if (Double.isNaN(d)) {
			return "?";
		}
		return new BigDecimal(d).round(new MathContext(6)).stripTrailingZeros().toPlainString();
	}

	/** Returns the file of option "-h &lt;hdr&gt;", null if absent. */
	public static String hdr(String[] args) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-h")) {
				return args[i + 1];
			}
		}
		return null;
	}
}
