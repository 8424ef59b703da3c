/*
 * Runs a template's sub-actions and, when the flag is "linelength120", rewraps their output so
 * assignment statements stay within 120 columns. generateCode collects the sub-action output in a
 * scratch buffer, and LineLength120Process splits that text into Line objects. Each Line either
 * copies itself unchanged or, if it looks like an assignment ending in ';', splits into typed
 * CodeSegments. The segments print in order and share the Line's running column count. When 120
 * columns would be reached, output moves to a new line indented to just after the assignment
 * operator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class StyleAction extends Action {
	private List<Action> subActions;
	/**
	 * True only for the exact flag "linelength120"; any other flag, including null, runs the
	 * sub-actions with no rewrapping.
	 */
	private boolean flagLineLength120;

	public StyleAction(Template template, String flag, List<Action> subActions) {
		super(template);
		flagLineLength120 = "linelength120".equals(flag);
		// The list is copied, so later changes to the caller's list do not change which actions
		// run; a null list stays null.
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<Action>(subActions);
	}

	@Override
	public void generateCode(StringBuilder resultBuffer) {
		if (flagLineLength120) {
			// The whole output must exist before wrapping, because line splitting scans the
			// complete text; it then reaches resultBuffer in one append.
			StringBuilder tmpBuffer = new StringBuilder();
			template.executeActions(subActions, tmpBuffer);
			resultBuffer.append(new LineLength120Process().process(tmpBuffer));
		} else {
			template.executeActions(subActions, resultBuffer);
		}
	}

	private class LineLength120Process {

		private final int lineLength = 120;
		private final int tabLength = 4;

		private StringBuilder process(StringBuilder resultBuffer) {
			// Text of at most 122 characters (lineLength + 2) is returned untouched with its
			// original line breaks; longer text is rebuilt so that every line ends in "\r\n".
			if (resultBuffer.length() <= (lineLength + 2)) {
				return resultBuffer;
			}

			// get each line after splitting the string at "\r" or "\n"
			final List<Line> lines = lineAnalyse(resultBuffer);
			StringBuilder tempStringBuilder = new StringBuilder();
			for (final Line line : lines) {
				line.getCode(tempStringBuilder);
			}

			return tempStringBuilder;
		}

		private List<Line> lineAnalyse(StringBuilder resultBuffer) {
			int index;
			int startOffset = 0;
			final List<Line> lines = new LinkedList<Line>();
			for (index = 0; index < resultBuffer.length(); index++) {
				char indexChar = resultBuffer.charAt(index);

				if (indexChar == '\r' || indexChar == '\n') {
					// Only non-empty runs become lines, so "\r\n" gives one break and blank lines
					// are dropped. The one exception is a break at the very start, which yields a
					// single empty first line.
					if (index - startOffset > 0 || (index == startOffset && startOffset == 0)) {
						// get the string between two line breaks, split by "\r" or "\r\n"
						lines.add(new Line(resultBuffer.substring(startOffset, index), lineLength, tabLength));
					}
					startOffset = index + 1;
				}
			}
			// Text after the last break also becomes a line, and it gets a "\r\n" on output even
			// if the input had none.
			if (index - startOffset > 0) {
				lines.add(new Line(resultBuffer.substring(startOffset, index), lineLength, tabLength));
			}
			return lines;
		}

	}

	private class Line {
		private int lineLength;
		private int tabLength;
		private int currentLineLength;
		private int alignLength;
		private String buffer;
		private ArrayList<CodeSegment> segments;
		private Pattern matchRegex;

		private Line(String buf, int lineLen, int tabLen) {
			// Matches one statement of the form target = value; (also |= and &=), where the target
			// is made of word characters, dots, brackets, parentheses and asterisks; only such
			// lines are rewrapped.
			matchRegex = Pattern.compile("^\\s*[\\w\\.\\[\\]\\(\\)\\*]+\\s*(=|\\|=|&=).+;$");
			buffer = buf;
			lineLength = lineLen;
			tabLength = tabLen;
		}

		private void getCode(StringBuilder resultBuffer) {
			// Non-matching lines keep their own indentation and length, however long.
			if (!matchRegex.matcher(buffer).matches()) {
				resultBuffer.append(buffer);
				resultBuffer.append("\r\n");
				return;
			}

			// segments must be set before any token is printed or measured, because WordToken and
			// ConvertToken look themselves up in this list.
			segments = segmentAnalyse();

			// Continuation lines start just after the operator: for "x = y;" the first two
			// segments are "x" (1) and " = " (3), so alignLength is 4 + 1 + 3 = 8.
			alignLength = tabLength + segments.get(0).getCodeLength() + segments.get(1).getCodeLength();
			// segmentAnalyse skips the statement's own leading blanks, so every rewrapped line
			// starts at column tabLength.
			currentLineLength = tabLength;

			// Indent the line by tabLength spaces.
			appendTabSpace(resultBuffer);

			for (CodeSegment segment : segments) {
				segment.getCode(resultBuffer);
			}
			resultBuffer.append("\r\n");
		}

		/**
		 * Characters other than blanks, '&', '|', '=', parentheses, ';' and '~' stay inside words,
		 * so "a+b" or "!x" is one WordToken.
		 */
		private ArrayList<CodeSegment> segmentAnalyse() {
			int index;
			int startOffset = 0;
			int endIndex = buffer.length();

			char indexChar;
			ArrayList<CodeSegment> segments = new ArrayList<CodeSegment>();

			for (index = 0; index < endIndex; index++) {
				indexChar = buffer.charAt(index);
				if (indexChar == '\t' || indexChar == ' ') {
					if (index - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, index), this));
					}
					startOffset = index + 1;
					// A blank between two words, as in "unsigned char", is kept in front of the second.
					CodeSegment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
					if (last instanceof WordToken && startOffset < endIndex
							&& Character.isJavaIdentifierPart(last.buffer.charAt(last.buffer.length() - 1))
							&& Character.isJavaIdentifierPart(buffer.charAt(startOffset))) {
						startOffset = index;
					}
					continue;
				}
				if (indexChar == '&' || indexChar == '|') {
					char nextChar;
					if (index - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, index), this));
						startOffset = index;
					}
					// Reading one past '&' or '|' stays in range because a matched line always
					// ends in ';'. "&=", "|=", "&&" and "||" stay one operator.
					nextChar = buffer.charAt(index + 1);
					if (nextChar == '=' || nextChar == indexChar) {
						segments.add(new OperatorToken(buffer.substring(startOffset, index + 2), this));
						startOffset = index + 2;
						index++;
					} else {
						segments.add(new OperatorToken(buffer.substring(startOffset, index + 1), this));
						startOffset = index + 1;
					}
					continue;
				}
				switch (indexChar) {
				case '=':
					// A comparison ("==", "!=", "<=" or ">=") stays one operator.
					int operatorStart = index;
					// For "a<=b", the '=' at index 2 follows '<', so operatorStart is 1, "a"
					// becomes a word and "<=" becomes one operator.
					if (index > startOffset && "!<>=".indexOf(buffer.charAt(index - 1)) >= 0) {
						operatorStart = index - 1;
					}
					if (operatorStart - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, operatorStart), this));
					}
					// Reading index + 1 stays in range because a matched line ends in ';', so an
					// '=' is never its last character.
					if (buffer.charAt(index + 1) == '=') {
						index++;
					}
					segments.add(new OperatorToken(buffer.substring(operatorStart, index + 1), this));
					startOffset = index + 1;
					break;
				case '(':
				case ')':
					if (index - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, index), this));
						startOffset = index;
					}
					segments.add(new BracketToken(buffer.substring(startOffset, index + 1), this));
					startOffset = index + 1;
					break;
				case ';':
					if (index - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, index), this));
						startOffset = index;
					}
					segments.add(new EndToken(buffer.substring(startOffset, index + 1), this));
					startOffset = index + 1;
					// Anything after the first ';', such as a trailing comment, is emitted as one
					// word, and scanning stops.
					if (startOffset < endIndex) {
						// keep the rest of the line as it is
						segments.add(new WordToken(buffer.substring(startOffset, endIndex), this));
						index = endIndex;
					}
					break;
				case '~':
					if (index - startOffset > 0) {
						segments.add(new WordToken(buffer.substring(startOffset, index), this));
						startOffset = index;
					}
					segments.add(new ConvertToken(buffer.substring(startOffset, index + 1), this));
					startOffset = index + 1;
					break;
				}
			}

			return segments;
		}

		void appendTabSpace(StringBuilder resultBuffer) {
			for (int i = 0; i < tabLength; i++) {
				resultBuffer.append(" ");
			}
		}

		void appendAlignSpace(StringBuilder resultBuffer) {
			for (int i = 0; i < alignLength; i++) {
				resultBuffer.append(" ");
			}
		}
	}

	/**
	 * Base printing rule, used unchanged by brackets and the end token. A segment wraps once
	 * currentLineLength plus its length reaches lineLength, so a segment that would end exactly at
	 * column 120 already moves down. Printing then continues from alignLength.
	 */
	class CodeSegment {
		protected Line line;
		protected String buffer;

		public CodeSegment(String buffer, Line line) {
			this.line = line;
			this.buffer = buffer;
		}

		public void getCode(StringBuilder resultBuffer) {
			if ((this.line.currentLineLength + getCodeLength()) >= line.lineLength) {
				resultBuffer.append("\r\n");
				this.line.appendAlignSpace(resultBuffer);
				this.line.currentLineLength = this.line.alignLength;
			}

			resultBuffer.append(this.buffer);
			this.line.currentLineLength += getCodeLength();
		}

		public int getCodeLength() {
			return this.buffer.length();
		}
	}

	/**
	 * Also looks one segment ahead. If this word and the next segment together would reach
	 * lineLength, it wraps before the word, so a name moves down together with the '(' or operator
	 * that follows it.
	 */
	class WordToken extends CodeSegment {
		public WordToken(String buffer, Line line) {
			super(buffer, line);
		}

		@Override
		public void getCode(StringBuilder resultBuffer) {
			if ((this.line.currentLineLength + getCodeLength()) >= line.lineLength) {
				resultBuffer.append("\r\n");
				this.line.appendAlignSpace(resultBuffer);
				this.line.currentLineLength = this.line.alignLength;
			} else {
				CodeSegment nextSegment = null;
				// indexOf finds this exact object, because segments do not override equals.
				int index = this.line.segments.indexOf(this);
				if (index < (this.line.segments.size() - 1)) {
					nextSegment = this.line.segments.get(index + 1);
				}

				if ((nextSegment != null)
						&& (this.line.currentLineLength + getCodeLength() + nextSegment.getCodeLength()) >= line.lineLength) {
					resultBuffer.append("\r\n");
					this.line.appendAlignSpace(resultBuffer);
					this.line.currentLineLength = this.line.alignLength;
				}
			}

			resultBuffer.append(this.buffer);
			this.line.currentLineLength += getCodeLength();
		}
	}

	/**
	 * Printed with one blank on each side, whatever spacing the source had, so its measured length
	 * is the operator length plus 2.
	 */
	class OperatorToken extends CodeSegment {
		public OperatorToken(String buffer, Line line) {
			super(buffer, line);
		}

		@Override
		public void getCode(StringBuilder resultBuffer) {
			if ((this.line.currentLineLength + getCodeLength()) >= line.lineLength) {
				resultBuffer.append("\r\n");
				this.line.appendAlignSpace(resultBuffer);
				this.line.currentLineLength = this.line.alignLength;
			}

			resultBuffer.append(" ");
			resultBuffer.append(this.buffer);
			resultBuffer.append(" ");
			this.line.currentLineLength += getCodeLength();
		}

		@Override
		public int getCodeLength() {
			return this.buffer.length() + 2;
		}
	}

	class BracketToken extends CodeSegment {
		public BracketToken(String buffer, Line line) {
			super(buffer, line);
		}
	}

	/**
	 * A '~' right after a parenthesis gets a leading blank, as in ") ~x", and getCodeLength counts
	 * that blank, so wrapping matches what is printed.
	 */
	class ConvertToken extends CodeSegment {
		public ConvertToken(String buffer, Line line) {
			super(buffer, line);
		}

		@Override
		public void getCode(StringBuilder resultBuffer) {
			if ((this.line.currentLineLength + getCodeLength()) >= line.lineLength) {
				resultBuffer.append("\r\n");
				this.line.appendAlignSpace(resultBuffer);
				this.line.currentLineLength = this.line.alignLength;
			}

			int index = this.line.segments.indexOf(this);
			if (index > 0) {
				CodeSegment preSegment = this.line.segments.get(index - 1);
				if (preSegment instanceof BracketToken) {
					resultBuffer.append(" ");
				}
			}

			resultBuffer.append(this.buffer);
			this.line.currentLineLength += getCodeLength();
		}

		@Override
		public int getCodeLength() {
			int index = this.line.segments.indexOf(this);
			if (index > 0) {
				CodeSegment preSegment = this.line.segments.get(index - 1);
				if (preSegment instanceof BracketToken) {
					return this.buffer.length() + 1;
				}
			}
			return this.buffer.length();
		}
	}

	class EndToken extends CodeSegment {
		public EndToken(String buffer, Line line) {
			super(buffer, line);
		}
	}
}
