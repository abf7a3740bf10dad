package com.fr.script.core.parser;

import com.fr.script.core.ValueUtils;
import com.fr.third.antlr.ANTLRException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the formula language, by recursive descent. From the loosest to the tightest binding:
 * comparison (= == <> != < > <= >=), concatenation (&), + and -, * and /, negation, then the
 * operands: numbers, texts in double quotes, TRUE and FALSE, parentheses, arrays {1, 2}, function
 * calls NAME(..), cells A1, $A$1 and ranges A1:B3, &A1 (a cell's position), Sheet2!A1 (another
 * sheet), block1~A1 (another block), ds1.select(..) and ds1.name (data sets), and names such as
 * $p, p or $$$. A word in A1 form is a cell, except one with a '$' before its column only, such
 * as $B12, which is a name that name spaces may take for a cell. A formula may start with '='.
 */
public class FormulaParser {
	/**
	 * Up to three letters, then a row from 1 up, so A0 is no cell. Groups 1 and 2 hold the
	 * optional '$' before the column and before the row.
	 */
	private static final Pattern CELL = Pattern.compile("(\\$?)[A-Za-z]{1,3}(\\$?)[1-9][0-9]*");
	/**
	 * Index 0 binds loosest; binary(level) takes the operators of LEVELS[level] and descends for
	 * the tighter ones.
	 */
	private static final String[][] LEVELS = {{"=", "==", "<>", "!=", "<", ">", "<=", ">="}, {"&"}, {"+", "-"}, {"*", "/"}};
	/**
	 * The only two-character symbols. Any other symbol is one character, so "<<" is two tokens.
	 */
	private static final String[] PAIRS = {"<=", ">=", "<>", "!=", "=="};
	private static final int NUMBER = 0, TEXT = 1, WORD = 2, SYMBOL = 3, END = 4;

	private final String text;
	private int pos;
	private int kind;
	private String token;
	private int tokenStart;
	private int tokenEnd;
	private int lastEnd;

	private FormulaParser(String text) {
		this.text = text;
		String trimmed = text.trim();
		// A '=' that starts the trimmed text is skipped: scanning starts just past the first '='
		// of the text.
		this.pos = trimmed.startsWith("=") ? text.indexOf('=') + 1 : 0;
	}

	/**
	 * @throws ANTLRException when the text is no formula of the language
	 */
	public static Node parse(String text) throws ANTLRException {
		FormulaParser parser = new FormulaParser(text);
		// Reads the first token; each parsing method expects the current token already read.
		parser.next();
		Node node = parser.binary(0);
		// Text left over, as in "1 2", is an error and not ignored.
		if (parser.kind != END) {
			throw parser.error();
		}
		return node;
	}

	private void next() throws ANTLRException {
		// Keeps the end of the token being left, which place() uses as a node's end, so trailing
		// whitespace stays out of the node.
		lastEnd = tokenEnd;
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		tokenStart = pos;
		if (pos == text.length()) {
			kind = END;
		} else {
			char c = text.charAt(pos);
			if (Character.isDigit(c)) {
				kind = NUMBER;
				// Digits and dots only: no sign or exponent is read here, and "1.2.3" is one token
				// that fails later.
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
			} else if (c == '"') {
				kind = TEXT;
				// The text runs to the next quote; there is no escape for a quote inside it. With
				// no closing quote indexOf gives -1, so pos becomes 0.
				pos = text.indexOf('"', pos + 1) + 1;
				if (pos == 0) {
					// Put back on the opening quote, so the error shows where the text starts.
					pos = tokenStart;
					throw error();
				}
			} else if (Character.isLetter(c) || c == '_' || c == '$') {
				kind = WORD;
				// '$' may stand anywhere in a word, so $A$1, $p and $$$ are each one word.
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$')) {
					pos++;
				}
			} else {
				kind = SYMBOL;
				// Two characters when they form one of PAIRS, else one.
				pos += pos + 1 < text.length() && Arrays.asList(PAIRS).contains(text.substring(pos, pos + 2)) ? 2 : 1;
			}
		}
		tokenEnd = pos;
		token = text.substring(tokenStart, tokenEnd);
	}

	private boolean at(String symbol) {
		return kind == SYMBOL && token.equals(symbol);
	}

	private void expect(String symbol) throws ANTLRException {
		if (!at(symbol)) {
			throw error();
		}
		next();
	}

	private ANTLRException error() {
		// Shows at least one character of the token, since pos may not have moved past it.
		String found = kind == END ? "end" : "'" + text.substring(tokenStart, Math.max(pos, tokenStart + 1)) + "'";
		return new ANTLRException("unexpected " + found + " at " + tokenStart + " in formula: " + text);
	}

	/**
	 * Places the node in the text, from start to the end of the last token read.
	 */
	private <T extends Node> T place(T node, int start) {
		// Every node keeps the whole text and its span; toString and exString depend on both.
		node.source = text;
		node.start = start;
		node.end = lastEnd;
		return node;
	}

	private Node binary(int level) throws ANTLRException {
		if (level == LEVELS.length) {
			return unary();
		}
		// The start is taken before the left operand, so 1+2+3 groups to the left as (1+2)+3 and
		// every node of it starts at the 1.
		int start = tokenStart;
		Node left = binary(level + 1);
		while (kind == SYMBOL && Arrays.asList(LEVELS[level]).contains(token)) {
			String operator = token;
			next();
			left = place(new Operation(operator, left, binary(level + 1)), start);
		}
		return left;
	}

	private Node unary() throws ANTLRException {
		int start = tokenStart;
		if (at("-")) {
			next();
			// Negation has no left operand; a leading '+' makes no node at all.
			return place(new Operation("-", null, unary()), start);
		}
		if (at("+")) {
			next();
			return unary();
		}
		return primary();
	}

	private Node primary() throws ANTLRException {
		int start = tokenStart;
		String word = token;
		if (kind == NUMBER) {
			next();
			try {
				// "12" becomes Integer 12 through ValueUtils.number; "1..2" fails
				// Double.parseDouble.
				return place(new Constant(com.fr.script.core.ValueUtils.number(Double.parseDouble(word))), start);
			} catch (NumberFormatException e) {
				throw new ANTLRException("bad number " + word + " in formula: " + text);
			}
		}
		if (kind == TEXT) {
			next();
			return place(new Constant(word.substring(1, word.length() - 1)), start);
		}
		if (at("(")) {
			next();
			Node inner = binary(0);
			expect(")");
			// Parentheses make no node, and the inner node's span leaves them out.
			return inner;
		}
		if (at("{")) {
			next();
			return place(new ArrayAtom(list("}")), start);
		}
		if (at("&")) {
			next();
			// After '&' only one cell is taken: &A1, not &A1:B3.
			return place(new CRAddress(cell()), start);
		}
		if (kind != WORD) {
			throw error();
		}
		// The word is read before the next token decides whether it is a call, a data set, a
		// sheet, a block or a name.
		next();
		if (at("(")) {
			next();
			return place(new FunctionCall(word, list(")")), start);
		}
		if (at(".")) {
			next();
			if (kind != WORD) {
				throw error();
			}
			String fnName = token;
			next();
			Node[] args = null;
			if (at("(")) {
				next();
				args = list(")");
			}
			return place(new DatasetFunctionCall(word, fnName, args), start);
		}
		if (at("!")) {
			next();
			// tokenStart is read before cell() moves on, so the inner range starts at the cell and
			// not at the sheet name.
			return place(new SheetIntervalLiteral(word, range(tokenStart, cell())), start);
		}
		if (at("~")) {
			next();
			return place(new BlockIntervalLiteral(word, range(tokenStart, cell())), start);
		}
		// Checked after the call and reference forms, so TRUE(...) is a function call;
		// Boolean.valueOf ignores case.
		if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) {
			return place(new Constant(Boolean.valueOf(word)), start);
		}
		ColumnRowLiteral from = toCell(word);
		// Any other word, $B12 included, is a Variable.
		return from != null ? range(start, from) : place(new Variable(word), start);
	}

	/**
	 * Reads the rest of a range whose first cell was read: ":" and its last cell, if they follow.
	 */
	private ColumnRowRange range(int start, ColumnRowLiteral from) throws ANTLRException {
		ColumnRowLiteral to = null;
		if (at(":")) {
			next();
			to = cell();
		}
		return place(new ColumnRowRange(from, to), start);
	}

	private ColumnRowLiteral cell() throws ANTLRException {
		ColumnRowLiteral cell = kind == WORD ? toCell(token) : null;
		if (cell == null) {
			throw error();
		}
		next();
		return cell;
	}

	private static ColumnRowLiteral toCell(String word) {
		Matcher m = CELL.matcher(word);
		// A '$' before the column only (group 1 longer than group 2) is no cell: $B12 fails, while
		// B$12 and $B$12 pass.
		if (!m.matches() || m.group(1).length() > m.group(2).length()) {
			return null;
		}
		return new ColumnRowLiteral(word);
	}

	/**
	 * Reads expressions separated by ',' up to the closing symbol, which it reads too.
	 */
	private Node[] list(String close) throws ANTLRException {
		List<Node> items = new ArrayList<Node>();
		// An empty list, as in {} or F(), has no items.
		if (!at(close)) {
			items.add(binary(0));
			while (at(",")) {
				next();
				items.add(binary(0));
			}
		}
		// A trailing comma, as in {1,}, fails, as binary(0) finds no operand before the closing
		// symbol.
		expect(close);
		return items.toArray(new Node[0]);
	}
}
