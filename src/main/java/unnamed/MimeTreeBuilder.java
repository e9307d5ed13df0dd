/*
 * mime4j content handler that builds a message tree from parse events with a stack whose top is
 * the element now receiving headers, bodies or children. Each start event links its new element to
 * the current top and pushes it, and each end event pops. checkTop guards each step with the
 * expected type. Events must therefore arrive properly nested. After parsing, getRoot returns the
 * message popped by the last endMessage, which is the outermost one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.apache.james.mime4j.BodyDescriptor;
import org.apache.james.mime4j.ContentHandler;

public class MimeTreeBuilder implements ContentHandler {
	private Stack stack;
	/**
	 * Until endMessage runs, this is a fresh empty message rather than a parsed one.
	 */
	private MimeMessage2 root;

	public MimeTreeBuilder() {
		stack = new Stack();
		root = new MimeMessage2();
	}

	public void startMessage() {
		MimeMessage2 message;
		// The first message has no parent and is only pushed. A nested message is first handed to
		// the enclosing element through onResult, so it becomes part of that element.
		if (stack.isEmpty()) {
			message = new MimeMessage2();
			stack.push(message);
		} else {
			checkTop(ResultListener.class);
			try {
				message = new MimeMessage2();
				ResultListener resultL = (ResultListener) stack.peek();
				resultL.onResult(message);
				stack.push(message);
			} catch (MailException exc) {
				// Failures linking a message or header field are rethrown as Error and stop the
				// parse. Failures in preamble, multipart, body part and body handling are printed
				// and parsing continues.
				throw new Error(exc);
			}
		}
	}

	public void preamble(InputStream is) throws IOException {
		checkTop(MultipartContentType.class);
		// Each byte becomes one char with no charset decoding, so a multi-byte UTF-8 character
		// turns into several chars.
		StringBuffer sb = new StringBuffer();
		while (true) {
			int x = is.read();
			if (x == -1) {
				break;
			}
			sb.append((char) x);
		}
		try {
			MultipartContentType mpct = (MultipartContentType) stack.peek();
			mpct.setName(sb.toString());
		} catch (MailException exc) {
			exc.printStackTrace();
		}
	}

	public void endMessage() {
		checkTop(MimeMessage2.class);
		root = (MimeMessage2) stack.peek();
		stack.pop();
	}

	public void startMultipart(BodyDescriptor bd) {
		checkTop(ResultListener.class);
		ResultListener resultL = (ResultListener) stack.peek();
		MultipartContentType mpct;
		try {
			// If the constructor or onResult throws, nothing is pushed, and the next startBodyPart
			// fails checkTop with IllegalStateException.
			mpct = new MultipartContentType(resultL.getText());
			resultL.onResult(mpct);
			stack.push(mpct);
		} catch (MailException exc) {
			exc.printStackTrace();
		}
	}

	public void endMultipart() {
		// The stack is popped without a checkTop, unlike the other end events.
		stack.pop();
	}

	public void startBodyPart() {
		checkTop(MultipartContentType.class);
		try {
			MultipartContentType mpct = (MultipartContentType) stack.peek();
			MimePart part = new MimePart();
			// The part is attached to the multipart before it is pushed, so it stays in the tree
			// even if its headers or body fail later.
			mpct.addItem(part);
			stack.push(part);
		} catch (MailException exc) {
			exc.printStackTrace();
		}
	}

	public void endBodyPart() {
		checkTop(BaseResultListener.class);
		stack.pop();
	}

	public void startHeader() {
		checkTop(ResultListener.class);
	}

	public void field(String line) {
		checkTop(ResultListener.class);
		try {
			ResultListener resultL = (ResultListener) stack.peek();
			// The split uses only the first colon: "Subject: a:b" gives "Subject" and "a:b". A
			// line with no colon leaves one element, and nameValue[1] throws
			// ArrayIndexOutOfBoundsException.
			String nameValue[] = line.split(":", 2);
			resultL.onNameValue(nameValue[0], nameValue[1].trim());
		} catch (MailException exc) {
			throw new Error(exc);
		}
	}

	public void endHeader() {
		checkTop(ResultListener.class);
	}

	/**
	 * The epilogue is read to the end, which consumes the stream, but the text is discarded.
	 */
	public void epilogue(InputStream is) throws IOException {
		checkTop(MultipartContentType.class);
		StringBuffer sb = new StringBuffer();
		while (true) {
			int x = is.read();
			if (x == -1) {
				break;
			}
			sb.append((char) x);
		}
	}

	public void body(BodyDescriptor bd, InputStream contents) throws IOException {
		checkTop(ResultListener.class);
		// The body is decoded according to its transfer encoding before being handed to the
		// current element.
		ResultData data = MimeDecoder.decodeBody(contents, bd.getTransferEncoding());
		try {
			ResultListener resultL = (ResultListener) stack.peek();
			resultL.onResult(data);
		} catch (MailException exc) {
			exc.printStackTrace();
		}
	}

	public void raw(InputStream is) {
		throw new UnsupportedOperationException("Not supported");
	}

	public MimeMessage2 getRoot() {
		return root;
	}

	private void checkTop(Class cls) {
		// On an empty stack, peek throws EmptyStackException before this check can build its
		// message.
		if (!cls.isInstance(stack.peek()))
			throw new IllegalStateException("Internal stack error: Expected '" + cls.getName() + "' found '" + stack.peek().getClass().getName() + "'");
	}
}
