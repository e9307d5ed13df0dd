/*
 * Quoted-printable encoder over another stream. write turns CR, LF and CRLF into CRLF, and holds
 * each space back until the next byte shows whether it ends a line. Every other byte goes through
 * writeEncoded, which inserts a soft break "=" CRLF when a char would pass lineLength. Control
 * bytes, bytes of 127 and above, and '=' are written as = plus two hex digits; other printable
 * ASCII passes through.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QuotedPrintableStream2 extends FilterOutputStream {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Set by a CR so that the LF of a CRLF pair is dropped instead of giving a second line break.
	 */
	private boolean afterCarriageReturn;
	/**
	 * Chars already on the current output line, counted against lineLength.
	 */
	private int column;
	private int lineLength;
	private boolean pendingSpace;

	public QuotedPrintableStream2(OutputStream paramOutputStream, int paramInt) {
		super(paramOutputStream);
		lineLength = paramInt;
		column = 0;
		pendingSpace = false;
		afterCarriageReturn = false;
	}

	private void writeLineBreak() throws IOException {
		out.write(13);
		out.write(10);
		column = 0;
	}

	/**
	 * A true paramBoolean writes the =XX form and counts 3 columns. With lineLength 76 and column
	 * 75, an encoded byte would reach 78, so "=" CRLF is written first and column restarts at 3.
	 */
	protected void writeEncoded(int paramInt, boolean paramBoolean)
			throws IOException {
		if (!paramBoolean) {
			column = (1 + column);
			if (column > lineLength) {
				out.write(61);
				out.write(13);
				out.write(10);
				column = 1;
			}
			out.write(paramInt);
		} else {
			column = (3 + column);
			if (column > lineLength) {
				out.write(61);
				out.write(13);
				out.write(10);
				column = 3;
			}
			out.write(61);
			out.write(HEX_DIGITS[(paramInt >> 4)]);
			out.write(HEX_DIGITS[(paramInt & 0xF)]);
		}
	}

	@Override
	public void close() throws IOException {
		// A space still held back at close ends the data, so it is written as =20.
		if (pendingSpace) {
			writeEncoded(32, true);
			pendingSpace = false;
		}
		out.close();
	}

	@Override
	public void flush() throws IOException {
		if (pendingSpace) {
			writeEncoded(32, false);
			pendingSpace = false;
		}
		out.flush();
	}

	@Override
	public void write(int paramInt) throws IOException {
		// write(byte) passes sign-extended values; masking keeps i in 0 to 255, so the hex lookups
		// index 0 to 15.
		int i = paramInt & 0xFF;
		if (i != 10)
			afterCarriageReturn = false;
		// a space is held back: it must be encoded if it ends a line
		if (pendingSpace) {
			if ((i != 10) && (i != 13))
				writeEncoded(32, false);
			else
				writeEncoded(32, true);
			pendingSpace = false;
		}
		if (i == 32) {
			pendingSpace = true;
			return;
		}
		if (i == 13) {
			afterCarriageReturn = true;
			writeLineBreak();
			return;
		}
		if (i == 10) {
			if (afterCarriageReturn) {
				afterCarriageReturn = false;
				return;
			}
			writeLineBreak();
			return;
		}
		if ((i < 32) || (i >= 127) || (i == 61)) {
			writeEncoded(i, true);
			return;
		}
		writeEncoded(i, false);
	}

	@Override
	public void write(byte[] arrayOfByte) throws IOException {
		write(arrayOfByte, 0, arrayOfByte.length);
	}

	@Override
	public void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
			throws IOException {
		int end = paramInt1 + paramInt2;
		for (int i = paramInt1; i < end; i++)
			write(paramArrayOfByte[i]);
	}
}
