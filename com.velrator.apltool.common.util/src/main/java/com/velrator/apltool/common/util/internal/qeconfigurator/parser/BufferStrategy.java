package com.velrator.apltool.common.util.internal.qeconfigurator.parser;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the whole input as a char array and hands it out one character at a time, tracking the
 * line number and the column.
 */
public class BufferStrategy {

	/**
	 * constructor
	 * @param is InputStream
	 */
	public BufferStrategy(InputStream is) {
		byte[] bufTemp = new byte[0];
		try {
			bufTemp = is.readAllBytes();
		} catch (IOException e) {
			QeCommonUtilPlugin.logException(e);
		} finally {
			// Runs even after a read failure, so the buffer always holds whatever was read; the
			// bytes are decoded with the platform default charset.
			buffer = (new String(bufTemp)).toCharArray();
		}
	}

	/**
	 * constructor
	 * @param buf String buffer
	 */
	public BufferStrategy(char buf[]) {
		// The array is copied, so later changes by the caller do not affect parsing.
		if (buf == null)
			this.buffer = null;
		else
			this.buffer = buf.clone();
	}

	/**
	 * get line no
	 * @return line no
	 */
	public int getLineNo() {
		return this.lineNo;
	}

	/**
	 * get line position
	 * @return line position
	 */
	public int getLinePos() {
		return this.linePos;
	}

	/**
	 * get character
	 * @return character
	 */
	public char getChar() {
		char ret;

		// At the end of the buffer EOF is returned and the position stays where it is.
		if (this.index < this.buffer.length) {
			ret = this.buffer[this.index++];
			// The line count is raised on the character after a line feed, so the line feed itself
			// is reported on the line it ends.
			if (this.nextline) {
				this.nextline = false;
				this.lineNo++;
				this.linePos = 0;
			}

			if (ret == '\n') {
				this.nextline = true;
			}
			// linePos is 1-based for the character just read: after reading "a\nb", b is at line
			// 2, position 1.
			linePos++;
		} else
			ret = EOF;

		return ret;
	}

	/**
	 * move pointer to next
	 */
	public void nextChar() {
		// Unlike getChar, this skips over line feeds without changing lineNo.
		if (this.index < this.buffer.length) {
			this.index++;
			this.linePos++;
		}
	}

	/**
	 * move pointer to next
	 *
	 * @param i : number of increased pointer
	 */
	public void nextChar(int i) {
		// A jump past the end is ignored completely instead of stopping at the end; landing
		// exactly on the end is allowed.
		if (this.index + i > this.buffer.length) {
			return;
		}
		this.index += i;
		this.linePos += i;
	}

	/**
	 * move pointer to previous
	 */
	public void prevChar() {
		// A step back never undoes a line change, so linePos can drop below 1 after stepping back
		// over a line start.
		if (this.index > 0) {
			this.index--;
			this.linePos--;
		}
	}

	/**
	 * get the character at the given offset from the current position
	 *
	 * @param i offset from the current position
	 * @return character at the offset, or EOF if out of range
	 */
	public char peekChar(int i) {
		// Negative offsets look backwards; anything outside the buffer gives EOF instead of
		// throwing.
		if ((this.index + i < 0) || (this.index + i >= this.buffer.length))
			return EOF;
		else
			return this.buffer[this.index + i];
	}

	/**
	 * reset buffer
	 */
	public void reset() {
		this.lineNo = 1;
		this.linePos = 0;
		this.index = 0;
		this.nextline = false;
	}

	/** buffer string */
	private char buffer[];
	/** now line number */
	private int lineNo = 1;
	/** line position */
	private int linePos = 0;
	/** a line feed was read; the line number advances on the next character */
	private boolean nextline = false;
	/** index of buffer */
	private int index = 0;
	/** end of character */
	public static final char EOF = (char) 0xffff;
}
