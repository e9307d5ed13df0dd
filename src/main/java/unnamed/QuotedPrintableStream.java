/*
 * Decodes quoted-printable bytes in two stages. fillSourceBuffer pulls raw bytes from the source
 * into sourceBuffer, holding runs of spaces and tabs until it sees what follows them. decodeSource
 * then runs a small state machine over those bytes into decodedBuffer. read drains decodedBuffer
 * one byte per call, refilling it first, and returns -1 once both buffers are empty at end of
 * input.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream which handles quoted-printable data. (RFC 2045, section 6.7).
 */
public class QuotedPrintableStream extends InputStream
{
	/**
	 * 0 means plain text, 1 after '=', 2 after '=' and CR, 3 after '=' and one hex digit.
	 */
	private byte state = 0;
	
	ByteBufferHolder decodedBuffer = new ByteBufferHolder();
	
	ByteBufferHolder sourceBuffer = new ByteBufferHolder();
	
    private InputStream source;

    
    /**
     * Creates a new instance.
     * 
     * @param source the InputStream to read the data from.
     */
    public QuotedPrintableStream(InputStream source) {
        
    	this.source = source;
    }
    
    private byte hexDigitValue(byte dec)
    {
    	if (dec >= '0' && dec <= '9')
		{
			return (byte) (dec - '0');
		}
		
    	if (dec >= 'A' && dec <= 'Z')
		{
			return (byte) (dec - 'A' + 10);
		}
    	
    	if (dec >= 'a' && dec <= 'z')
		{
			return (byte) (dec - 'a' + 10);
		}
    	
    	throw new IllegalArgumentException(((char) dec) + " is not a hexadecimal digit");
    }
    
    private void fillSourceBuffer() throws IOException
    {
    	int data;
    	
    	// Refills only when empty, so whitespace still waiting in the buffer is never overwritten.
    	if (sourceBuffer.size() == 0)
		{
			while (true)
			{
				data = source.read();
				switch (data)
				{
				case -1:
					sourceBuffer.reset();
					return;
					
				// Spaces and tabs are held back, since whitespace right before a line break or end
				// of input is dropped.
				case ' ':
				case '\t':
					sourceBuffer.writeByte((byte) data);
					continue;
					
				case '\r':
				case '\n':
					// Dropping the held whitespace before storing the break removes trailing
					// blanks from the line.
					sourceBuffer.reset();
					sourceBuffer.writeByte((byte) data);
					return;
					
				// Any other byte ends the gather, and the held whitespace is emitted ahead of it.
				default:
					sourceBuffer.writeByte((byte) data);
					return;
				}
			}
		}
    }
    
    private void decodeSource() throws IOException
    {
    	byte first = 0;
    	int unsigned;
    	
    	while (decodedBuffer.size() == 0)
		{
			if (sourceBuffer.size() == 0)
			{
				fillSourceBuffer();
				if (sourceBuffer.size() == 0)
				{
					return;
				}
			}
			
			unsigned = sourceBuffer.readByte();
			switch (state)
			{
				case 0:
					if (unsigned == '=')
					{
						state = 1;
					}
					else
					{
						decodedBuffer.writeByte((byte) unsigned);
					}
					break;
					
				case 1:
					// =CRLF is a soft line break and produces no output.
					if (unsigned == '\r')
					{
						state = 2;
					}
					else if ((unsigned >= '0' && unsigned <= '9') ||
					         (unsigned >= 'A' && unsigned <= 'F') ||
					         (unsigned >= 'a' && unsigned <= 'f'))
					{
						state = 3;
						first = (byte) unsigned;
					}
					else if (unsigned == '=')
					{
						decodedBuffer.writeByte((byte) '=');
					}
					else
					{
						// this can not be a valid escape sequence, so we will just decode it
						state = 0;
						decodedBuffer.writeByte((byte) '=');
						decodedBuffer.writeByte((byte) unsigned);
					}
					break;
					
				case 2:
					if (unsigned == '\n')
					{
						state = 0;
					}
					else
					{
						// this can not be a valid soft line break
						state = 0;
						decodedBuffer.writeByte((byte) '=');
						decodedBuffer.writeByte((byte) '\r');
						decodedBuffer.writeByte((byte) unsigned);
					}
					break;
					
				case 3:
					if ((unsigned >= '0' && unsigned <= '9') ||
					    (unsigned >= 'A' && unsigned <= 'F') ||
					    (unsigned >= 'a' && unsigned <= 'f'))
					{
						byte second = (byte) unsigned;
						int high = hexDigitValue(first);
						int low = hexDigitValue(second);
						    
						state = 0;
						// Two hex digits combine into one byte, e.g. =3D gives 3*16+13 = 61, the
						// '=' character.
						decodedBuffer.writeByte((byte) ((high << 4) | low));
					}
					else
					{
						// this can not be a valid escape sequence, so we will just decode it
						state = 0;
						decodedBuffer.writeByte((byte) '=');
						decodedBuffer.writeByte(first);
						decodedBuffer.writeByte((byte) unsigned);
					}
					break;
					
				default:
					state = 0;
					decodedBuffer.writeByte((byte) unsigned);
					break;
			}
		}
    }
    
    @Override
    public void close() throws IOException
    {
    	source.close();
    }
    
    @Override
    public int read() throws IOException
    {
        decodeSource();
        
        int retVal;
        
        if (decodedBuffer.size() == 0)
		{
			retVal = -1;
		}
		else
		{
			retVal = decodedBuffer.readByte();
			// Masking turns a negative signed byte into 0..255, e.g. -23 becomes 233, so data
			// bytes never look like the -1 end marker.
			if (retVal < 0)
			{
				retVal &= 0xff;
			}
		}
        
        return retVal;
    }
}
