// Stand-in (replacement) for outside code that can't be had: the legacy util.Scanner, written from its callers.
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * A tokenizer for the text files of the native tools (domain descriptions, confusion matrices,
 * rule files). Token types: 256 end of input, 257 number, 258 identifier (or quoted string),
 * 260 the arrow <code>&lt;-</code>, any other character is a token of its own with its char code.
 * A word starts with a letter, digit, '_' or '.' (or with '-' or '+' directly followed by one
 * of its characters) and goes on over letters, digits and <code>_ . - + =</code>; it is a number
 * if it reads as one. White space and <code>/* ... *&#47;</code> comments are skipped.
 */
public class Scanner {

	/** Token type: end of input. */
	private static final int T_EOF = 256;
	/** Token type: number. */
	private static final int T_NUM = 257;
	/** Token type: identifier. */
	private static final int T_ID = 258;
	/** Token type: left arrow "&lt;-". */
	private static final int T_LFT = 260;

	/** The text of the current token. */
	public String value = "";

	/** The type of the current token. */
	public int ttype = T_EOF;

	/** The input. */
	private PushbackReader m_rdr;

	/** The current line. */
	private int m_nLine = 1;

	/** The line of the current token. */
	private int m_nTokLine = 1;

	/** Whether the current token is to be returned again. */
	private boolean m_bPushedBack = false;

	/**
	 * Creates a scanner that reads from a stream.
	 */
	public Scanner(InputStream in) {
		this(new InputStreamReader(in));
	}

	/**
	 * Creates a scanner that reads from a reader.
	 */
	public Scanner(Reader r) {
		m_rdr = new PushbackReader(new BufferedReader(r), 2);
	}

	/**
	 * Reads the next token.
	 * 
	 * @return its type, also stored in <code>ttype</code>; its text is in <code>value</code>.
	 */
	public int nextToken() throws IOException {
		if (m_bPushedBack) {
			m_bPushedBack = false;
			return ttype;
		}
		int c = skipSpace();
		m_nTokLine = m_nLine;
		if (c < 0) {
			value = "";
			return ttype = T_EOF;
		}
		if (c == '"') {
			return ttype = readString();
		}
		if (c == '<' || c == '-' || c == '+') {
			int d = read();
			unread(d);
			if (c == '<' && d == '-') {
				read();
				value = "<-";
				return ttype = T_LFT;
			}
			// a sign starts a word (or number) if a word character follows, e.g. "-5", "----+---"
			if (c != '<' && d >= 0 && isPart(d)) {
				return ttype = readWord(c);
			}
		} else if (isStart(c)) {
			return ttype = readWord(c);
		}
		value = String.valueOf((char) c);
		return ttype = c;
	}

	/**
	 * Makes the next <code>nextToken()</code> return the current token again.
	 */
	public void pushBack() {
		m_bPushedBack = true;
	}

	/**
	 * Reads an identifier (a number is accepted too) into <code>value</code>.
	 */
	public void getID() throws IOException {
		nextToken();
		if (ttype != T_ID && ttype != T_NUM) {
			throw new IOException("identifier expected instead of '" + value + "' " + lno());
		}
	}

	/**
	 * Reads an identifier that must be the given one.
	 */
	public void getID(String strExpected) throws IOException {
		getID();
		if (!value.equals(strExpected)) {
			throw new IOException("'" + strExpected + "' expected instead of '" + value + "' " + lno());
		}
	}

	/**
	 * Reads a token that must be the given character.
	 */
	public void getChar(char c) throws IOException {
		if (nextToken() != c) {
			throw new IOException("'" + c + "' expected instead of '" + value + "' " + lno());
		}
	}

	/**
	 * Reads a number into <code>value</code>.
	 */
	public void getNumber() throws IOException {
		if (nextToken() != T_NUM) {
			throw new IOException("number expected instead of '" + value + "' " + lno());
		}
	}

	/**
	 * @return the line of the current token, for messages, e.g. "(line 3)".
	 */
	public String lno() {
		return "(line " + m_nTokLine + ")";
	}

	/**
	 * Closes the input.
	 */
	public void close() throws IOException {
		m_rdr.close();
	}

	/**
	 * @return whether the text would be read as one number token.
	 */
	public static boolean isNumber(String str) {
		return str.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	/**
	 * @return whether the text would be read as one identifier or number token (without quotes).
	 */
	public static boolean isWord(String str) {
		return str.matches("[\\p{L}\\p{Nd}_.][\\p{L}\\p{Nd}_.=+-]*|[-+][\\p{L}\\p{Nd}_.=+-]+");
	}

	private static boolean isStart(int c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}

	private static boolean isPart(int c) {
		return isStart(c) || c == '-' || c == '+' || c == '=';
	}

	private int read() throws IOException {
		int c = m_rdr.read();
		if (c == '\n') {
			m_nLine++;
		}
		return c;
	}

	private void unread(int c) throws IOException {
		if (c < 0) {
			return;
		}
		if (c == '\n') {
			m_nLine--;
		}
		m_rdr.unread(c);
	}

	/** Skips white space and comments; returns the next character (-1 at the end). */
	private int skipSpace() throws IOException {
		while (true) {
			int c = read();
			if (c >= 0 && Character.isWhitespace(c)) {
				continue;
			}
			if (c != '/') {
				return c;
			}
			int d = read();
			if (d != '*') {
				unread(d);
				return c;
			}
			int nPrev = 0;
			while ((c = read()) >= 0 && !(nPrev == '*' && c == '/')) {
				nPrev = c;
			}
			if (c < 0) {
				return c;
			}
		}
	}

	/** Reads a word that starts with c: a number or an identifier. */
	private int readWord(int c) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append((char) c);
		while ((c = read()) >= 0 && isPart(c)) {
			sb.append((char) c);
		}
		unread(c);
		value = sb.toString();
		return isNumber(value) ? T_NUM : T_ID;
	}

	/** Reads a quoted string (the opening quote is read); escapes are decoded. */
	private int readString() throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = read()) != '"') {
			if (c < 0 || c == '\n') {
				throw new IOException("unterminated string " + lno());
			}
			sb.append((char) c);
			if (c == '\\') {
				if ((c = read()) < 0) {
					throw new IOException("unterminated string " + lno());
				}
				sb.append((char) c);
			}
		}
		value = ASCIICoder.decode(sb.toString());
		return T_ID;
	}
}
