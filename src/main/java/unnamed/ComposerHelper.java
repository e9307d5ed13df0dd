/*
 * Builds and persists a mail draft through a content provider: factory methods create a blank
 * draft, a forward-style draft or a reply draft from a stored message, or reopen an existing
 * draft. Draft state lives in instance fields: the pending message-row column values, the plain
 * body, the plain and HTML quotes, the stored body part id and the attachment list. save() writes
 * that state by inserting or updating the message row and then writing one text part under it.
 * Stored drafts are split back into body, quote and HTML quote by searching for fixed HTML
 * blockquote markers and localized delimiter strings. The message row must exist, with messageUri
 * set, before any method that parses an id from it, such as storing parts or loading attachments.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ComposerHelper {
    private static final Logger log = Logger.create("ComposerHelper");

    private static final String tag = "";

    private Context context;

    private ContentResolver resolver;

    /**
     * Mail storage singleton for this context; every part write, insert and delete in this class
     * goes through it.
     */
    private final MailStorage store;

    /**
     * Column values for the draft's message row, filled by the init and load methods and written
     * by saveMessage on each save; the same map is reused across inserts and updates.
     */
    private ContentValues values;

    /**
     * Content URI of the draft's message row; null until the first saveMessage insert unless
     * passed to the draft-loading constructor. Its last path segment is parsed as the message id
     * by several methods.
     */
    private Uri messageUri;

    /**
     * Original message loaded by the reply and forward init methods; stays null for blank and
     * reloaded drafts.
     */
    private MimeMessage2 message;

    /**
     * Plain-text quote or signature kept beside the body; loadSignature overwrites it as a side
     * effect.
     */
    private String quote;

    /**
     * HTML quote; when non-null, storePart stores it as a text/html part in place of the plain
     * body.
     */
    private String quoteHtml;

    /**
     * Raw list of MailPart entries for the draft's non-text parts; starts empty and is replaced
     * wholesale by loadAttachments when the draft has parts.
     */
    private ArrayList attachments;

    private long accountId;

    private String body;

    /**
     * URI of the last part written by storePart.
     */
    private Uri partUri = null;

    private Uri tempUri = null;

    /**
     * Id of the stored body part, taken from the written part URI's last segment or from the body
     * row found while loading; passed back into storePart on each save.
     */
    private String draftId;

    /**
     * Sets up empty state; body starts as an empty string rather than null so the first storePart
     * call has text to write.
     */
    private ComposerHelper(Context context, long accountId) {
        this.context = context;
        this.accountId = accountId;
        this.resolver = context.getContentResolver();
        this.store = MailStorage.getInstance(context);
        this.attachments = new ArrayList();
        this.values = new ContentValues();
        this.body = "";
    }

	/**
	 * Used only for reopening an existing draft, where the row already exists and messageUri is
	 * known up front.
	 */
	private ComposerHelper(Context context, long accountId, Uri messageUri) {
		this(context, accountId);
		this.messageUri = messageUri;
	}

	/**
	 * Makes a blank draft: loads the account signature into the quote, then save() inserts a new
	 * message row, since messageUri is null here, and writes an empty plain-text body part.
	 */
	public static final ComposerHelper create(Context context, long account) {
		ComposerHelper composer = new ComposerHelper(context, account);

		String signature = composer.loadSignature();
		composer.quote = signature == null ? signature : signature;
		composer.save();
		return composer;
	}

    // quoteHeaders is not used; the header block is never added here
    public final static ComposerHelper createReply(Context context,
                                                   long account,
                                                   long messageKey,
                                                   boolean keepUid,
                                                   boolean addSignature,
                                                   boolean quoteHeaders)
            throws MailException {
        // Builds a forward-style draft from stored message messageKey. initForward inserts the
        // draft row and its body part, so by the time loadAttachments runs messageUri points at
        // the new draft; loadBodyText false means text body parts are skipped and only other parts
        // are listed.
        ComposerHelper composer = new ComposerHelper(context, account);
		composer.initForward(account, messageKey, keepUid,
				addSignature, false);
		composer.loadAttachments(false);
		return composer;
	}

	/**
	 * Builds a reply draft: initReply passes replyAll and this account's address to the original's
	 * createReply to fill To and Cc, prefixes the subject, quotes headers and body as requested,
	 * and saves. Attachments are not loaded, so the list stays empty.
	 */
	public final static ComposerHelper createReplyAll(Context context,
                                                      long account,
                                                      long messageKey,
                                                      boolean replyAll,
                                                      boolean addSignature,
                                                      boolean quoteHeaders,
                                                      boolean quoteBody)
            throws MailException {
        ComposerHelper composer = new ComposerHelper(context, account);
		composer.initReply(account, messageKey, replyAll, addSignature,
				quoteHeaders, quoteBody);
		return composer;
	}

	/**
	 * Reopens an existing draft: loadHeaders copies the row's columns into values and throws
	 * MailException unless exactly one row matches, then loadAttachments(true) splits the stored
	 * body back into body, quote and quoteHtml and lists the other parts.
	 */
	public final static ComposerHelper loadDraft(Context context,
                                                 long account,
                                                 Uri messageUri)
            throws MailException {
        ComposerHelper composer = new ComposerHelper(context, account,
				messageUri);
		composer.loadHeaders();
		composer.loadAttachments(true);
		return composer;
	}

    /**
     * Returns the part's text, or an empty string when the part has no body. The cast assumes the
     * body is a TextHolder; any other body type throws ClassCastException, which is not caught
     * here.
     */
    private String readPartText(MimePart part) {
        String text = "";
        try {
            // keeps the catch below reachable for the compiler
            if (false) {
                throw (MailException) null;
            }
			TextHolder holder = (TextHolder) part.getBody();
			if (holder != null) {
				text = holder.getText();
			}
        } catch (MailException e) {
            e.printStackTrace();
        }
        return text;
    }

	/**
	 * Wraps either the HTML quote or the plain body in a new MIME part and writes it under the
	 * draft row with the given id; html wins whenever it is non-null. Returns the new part id from
	 * the written URI's last segment, or null when the write throws MailException. Requires
	 * messageUri to be set, since its id is parsed here.
	 */
	private String storePart(String id, String body, String html) {
        String ret = null;
        try {
			MimePart part = new MimePart();
			if (html != null) {
				part.setHeader("Content-Type", "text/html");
				part.setBody(
						new TextHolder(html));
			} else {
				part.setHeader("Content-Type", "text/plain");
				part.setBody(
						new TextHolder(body));
			}
			partUri = this.store.writePartData(part, this.accountId,
					ContentUris.parseId(messageUri), id);
			ret = partUri.getLastPathSegment();
        } catch (MailException e) {
            e.printStackTrace();
        }
        return ret;
	}

    /**
     * Queries every part of the draft row and sorts them: text/plain or text/html rows with no
     * file name are the draft body, and everything else with a content type becomes a MailPart
     * attachment. Rows with an empty content type are ignored. When the cursor is null or empty it
     * returns null and leaves the attachments field as it was.
     */
    private final ArrayList loadAttachments(boolean loadBodyText) {
        String[] projection = {"_id", "mimeType", "charSet",
                "fileName", "_data", "message"};
        ArrayList attachments = null;

        String messageKeyStr = messageUri.getLastPathSegment();
        Uri uri = PartUris.getMessagePartsUriWithAccount(accountId,
				Long.valueOf(
						messageKeyStr).longValue());

        Cursor cursor = null;

		cursor = this.resolver.query(uri, projection, null, null, null);

		try {
			if ((cursor != null) && (cursor.getCount() != 0)) {
				attachments = new ArrayList(cursor.getCount());
				while (cursor.moveToNext()) {
					String partId = cursor.getString(cursor
							.getColumnIndexOrThrow("_id"));
					String contentType = cursor.getString(cursor
							.getColumnIndexOrThrow("mimeType"));

					String charsetString = cursor.getString(cursor
							.getColumnIndexOrThrow(
                            "charSet"));

					String fileName = cursor.getString(cursor
							.getColumnIndexOrThrow(
                            "fileName"));

					// Reads the _data column but drops the value; the column must still be in the
					// result or getColumnIndexOrThrow fails.
					cursor.getString(cursor
							.getColumnIndexOrThrow(
                            "_data"));

					long messageId = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(
                                            "message"));

					long id = cursor.getLong(cursor
							.getColumnIndexOrThrow(
							"_id"));

                    // Per-part content URI built from the account, the draft's id and this row's
                    // id; used both to read body bytes and as the attachment path. It shadows the
                    // partUri field.
                    Uri partUri = PartUris.getMessagePartUri(this.accountId,
							Long.valueOf(messageKeyStr).longValue(), id);


					if (!TextUtils.isEmpty(contentType)) {
						if ((TextUtils.isEmpty(fileName))
								&& ((contentType
								.startsWith("text/plain")) || (contentType
								.startsWith("text/html")))) {
                            // When loadBodyText is false, body rows are skipped entirely and never
                            // become attachments.
                            if (loadBodyText) {
								try {
                                    String text;
									// Decodes with the stored charset when there is one, otherwise
									// with the platform default; an unknown charset name lands in
									// the UnsupportedEncodingException handler below.
									if (charsetString != null) {
										text = new String(MailStorage
												.readBytes(this.resolver,
                                                                partUri), charsetString);
									} else {
                                        text = new String(MailStorage.readBytes(this.resolver, partUri));
									}

                                    if (contentType.startsWith("text/html")) {
										this.draftId = partId;
										String bodyDelimiter = this.context.getString(
												R.string.composer_fwd_body_delimiter_string);

										// Two blockquote markers differing only in margin, border
										// and padding values. Below, text before the second marker
										// is treated as body, text between the markers as the
										// plain quote, and text from the first marker on as the
										// HTML quote.
										String originalDelimiter = "<br /><dir class=\"cj_quote\"><blockquote class=\"cj_quote\" style=\"margin:0 0 0.8ex;border-left:1px #ccc solid;padding-left:1px;\">";

										String compatibilityOriginalDelimiter = "<br /><dir class=\"cj_quote\"><blockquote class=\"cj_quote\" style=\"margin:0 0 0ex;border-left:0px #ccc solid;padding-left:0px;\">";

										String textHtml = text;

										int originalDelimiterIndex = textHtml
												.indexOf(originalDelimiter);
										int compOriginalDelimiterIndex = textHtml
												.indexOf(compatibilityOriginalDelimiter);
										// Both markers present with the second one earlier, e.g.
										// compat marker at 12 and original at 80: body is
										// text[0,12) with <br /> turned into newlines, quote is
										// text[12,80) with the compat marker removed, quoteHtml is
										// text from 80 on.
										if (originalDelimiterIndex > compOriginalDelimiterIndex
												&& compOriginalDelimiterIndex > -1) {
											this.body = textHtml.substring(
													0,
													compOriginalDelimiterIndex)
													.replaceAll("<br />", "\n");

                                            String restStr = textHtml.substring(
													compOriginalDelimiterIndex,
													originalDelimiterIndex);

                                            String fstStr = compatibilityOriginalDelimiter;
											restStr = restStr
													.replace(
															fstStr,
															"");

											restStr = restStr
													.replaceAll(
															"<br />",
															"\n");

											this.quote = restStr;

											this.quoteHtml = textHtml
													.substring(originalDelimiterIndex);
										} else {
											// Otherwise splits on the localized forward delimiter,
											// falling back to the reply delimiter when the forward
											// one is absent.
											int bodyDelIndex = textHtml
													.indexOf(bodyDelimiter);
											if (bodyDelIndex <= -1) {
												bodyDelIndex = textHtml
														.indexOf(this.context
																.getString(R.string.composer_reply_body_delimiter_string));
											}
											if (bodyDelIndex > -1) {
												// Delimiter found with no compat marker before it:
												// everything before it is the body, the quote is
												// reset to the signature, and quoteHtml keeps the
												// delimiter and all that follows.
												if (bodyDelIndex <= compOriginalDelimiterIndex
														|| compOriginalDelimiterIndex <= -1) {
													this.body = textHtml
															.substring(
																	0, bodyDelIndex)
															.replaceAll(
																	"<br />", "\n");

													this.quote = loadSignature();

													this.quoteHtml = textHtml
                                                            .substring(bodyDelIndex);
                                                } else {
													// Compat marker before the delimiter, e.g. marker at
													// 5 and delimiter at 40: body is text[0,5), quote is
													// text[5,40) minus the marker, quoteHtml is text
													// from 40 on.
													this.body = textHtml.substring(
															0,
															compOriginalDelimiterIndex)
															.replaceAll(
																	"<br />",
																	"\n");

                                                    String restStr = textHtml.substring(
															compOriginalDelimiterIndex,
															bodyDelIndex);

                                                    String fstStr = compatibilityOriginalDelimiter;
													restStr = restStr.replace(fstStr, "");


                                                    restStr = restStr.replaceAll("<br />",
                                                            "\n");

													this.quote = restStr;

													this.quoteHtml = textHtml
                                                            .substring(bodyDelIndex);
                                                }
                                            } else {
                                                // No marker and no delimiter: the whole stored HTML
                                                // becomes quoteHtml, with an empty body and the
                                                // signature as quote.
                                                this.body = "";
                                                this.quote = loadSignature();
                                                this.quoteHtml = textHtml;
                                            }
                                        }
                                    } else if (contentType.startsWith("text/plain")) {
										this.draftId = partId;

										// Plain-text drafts are split on the same compat marker
										// string: text before it is the body, text after it with
										// the marker removed is the quote; no HTML quote is kept.
										String delimiter = "<br /><dir class=\"cj_quote\"><blockquote class=\"cj_quote\" style=\"margin:0 0 0ex;border-left:0px #ccc solid;padding-left:0px;\">";
										int index = text.indexOf(delimiter);
										if (index > -1) {
											this.body = text.substring(0, index);
											this.quote = text.substring(index)
													.replace(
                                                            delimiter,
                                                            "");
											this.quoteHtml = null;
										} else {
											this.body = text;
											this.quote = loadSignature();
											this.quoteHtml = null;
										}
									}
								} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
									// Unknown charset: the raw bytes are decoded with the platform
									// default and become the body as-is; quote and quoteHtml keep
									// their previous values.
									this.draftId = partId;
									this.body = new String(MailStorage.readBytes(this.resolver, partUri));
								}
							}
						} else {
							// Attachment entry: the part URI string doubles as its path, which
							// saveAttachment later hands to MimePart.setContentUri.
							MailPart part = new MailPart();
							part.accountId = this.accountId;
							part.partId = id;
							part.mimeType = contentType;
							part.fileName = fileName;
							part.path = partUri.toString();
							part.messageId = messageId;

							try {
								InputStream in = this.resolver
										.openInputStream(partUri);
								if (in != null) {
									try {
										// Size is read from InputStream.available() on a freshly
										// opened stream; a null stream or an IOException records
										// 0.
										part.size = in.available();
									} finally {
										in.close();
									}
								} else {
									part.size = 0L;
								}
							} catch (IOException e2) {
								part.size = 0L;
							}
							attachments.add(part);
						}
					}
				}
				// Replaced only when the cursor had rows, so an empty query keeps the list from
				// the constructor.
				this.attachments = attachments;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return attachments;
	}

	/**
	 * Loads the original, sets a forward-prefixed subject, optionally tags the row with the
	 * original's UIDL, inserts the draft row, then builds the body and writes it as the body part.
	 * The row is inserted before storePart because storePart needs messageUri's id.
	 */
	private void initForward(long account, long messageKey, boolean keepUid,
                             boolean addSignature, boolean quoteHeaders)
            throws MailException {
        this.message = new MimeMessage2();
		this.store.loadMessageByKey(this.message, account, messageKey);

        String subject = this.message.getSubject();
        String noSubject = context.getText(
                R.string.composer_fwd_subject_prefix).toString();
        // A null original subject falls back to the localized forward prefix string alone.
        String newSubject = subject != null ? prefixSubject(subject, false) : noSubject;
        this.values.put("subject", newSubject);


        // The UIDL is stored with an efwd: prefix, added only if absent, e.g. abc123 becomes
        // efwd:abc123; an empty UIDL stores nothing.
        if (keepUid) {
            String replyToUid = this.message.getUidl();
            if (!TextUtils.isEmpty(replyToUid)) {
                if (!replyToUid.startsWith("efwd:")) {
                    replyToUid = "efwd:" + replyToUid;
                }
                this.values.put("uidl", replyToUid);
            } else {
                keepUid = false;
            }
        }

        // saveMessage(null) always takes the insert path, stamping the date and adding flag Bit1.
        this.messageUri = saveMessage(null);

        StringBuilder builder = new StringBuilder();

        if (addSignature) {
            String sig = loadSignature();
            if (!TextUtils.isEmpty(sig)) {
                this.quote = sig;
            }
        }

        // createReply passes false here, so through that path the body is a single newline and no
        // header block is built.
        if (quoteHeaders) {
            builder.append("\n").append("\n").append(
                    this.context.getText(
                            R.string.composer_fwd_body_delimiter_string)).append("\n");

            appendHeaders(this.message, builder, false);
        }

        builder.append("\n");

		this.body = builder.toString();
		// draftId is still null on this fresh composer, so this writes the first body part;
		// quoteHtml is null unless set earlier, so the plain body is stored.
		this.draftId = storePart(this.draftId, this.body,
				this.quoteHtml);
	}

	/**
	 * Loads the original, derives reply recipients, sets the subject, builds the plain body with
	 * an optional delimiter, header block and quoted text, and saves, which inserts the row
	 * because messageUri is still null.
	 */
	private void initReply(long account, long messageKey, boolean replyAll,
			boolean addSignature, boolean quoteHeaders,
			boolean quoteBody) throws MailException {
		this.message = new MimeMessage2();
		this.store.loadMessageByKey(this.message, account, messageKey);

        String my = AccountUtil.getMailAddress(context.getContentResolver(), account);

        MimeMessage2 answer = this.message.createReply(replyAll, my);
		this.values.put("toAddress",
				MimeMessage2.toAddressString(answer.getRecipients(RecipientType.TO)));

        this.values.put("ccAddress",
				MimeMessage2.toAddressString(answer.getRecipients(RecipientType.CC)));

        String noSubject = this.context.getText(
                R.string.composer_reply_subject_prefix).toString();

        String subject = this.message.getSubject();
        String newSubject = subject != null ? prefixSubject(subject, true) : noSubject;
		this.values.put("subject", newSubject);

        StringBuilder builder = new StringBuilder();
        if (addSignature) {
            String sig = loadSignature();
            if (!TextUtils.isEmpty(sig)) {
                this.quote = sig;
            }
        }

        // Reset so a plain-text original leaves the HTML quote empty and save() stores the plain
        // body.
        this.quoteHtml = null;
        if ((quoteBody) || (quoteHeaders)) {
            String bodyDelimiter = this.context.getText(
                    R.string.composer_reply_body_delimiter_string).toString();

            builder.append("\n").append("\n").append(bodyDelimiter).append("\n");

            if (quoteHeaders) {
                appendHeaders(this.message, builder, false);
            }

            if (quoteBody) {
				builder.append("\n").append("\n");

                // Quotes the part findBodyPart returns. An HTML original goes into quoteHtml
                // wrapped in the blockquote marker and is not added to the plain body; a plain
                // original has CRLF turned into LF and is appended to the body.
                MimePart text = findBodyPart(messageKey);
                if (text != null) {
					String quoteStr = readPartText(text);
					if (quoteStr != null) {
						String type = text.getMimeType().toLowerCase();
						if (type.startsWith("text/html")) {
							this.quoteHtml = "<br /><dir class=\"cj_quote\"><blockquote class=\"cj_quote\" style=\"margin:0 0 0.8ex;border-left:1px #ccc solid;padding-left:1px;\">"
									+ quoteStr + "</blockquote></div>";
						} else {
							String replyBody = quoteStr.replaceAll("\r\n",
									"\n");
							builder.append(replyBody.replaceAll("\\r\\n", "\\n"));
						}
					}
				}
			}
		}
		this.body = builder.toString();
		// Inserts the row and writes the body part; with an HTML original the part written is
		// quoteHtml, not this body.
		save();
	}

    /**
     * Copies a string column into values only when it is non-null, so a null column leaves any
     * existing value in place.
     */
    private static void copyString(ContentValues values, Cursor cursor, String fieldName) {
        String value = cursor.getString(cursor
				.getColumnIndexOrThrow(fieldName));
        if (value != null) {
            values.put(fieldName, value);
        }
    }

    /**
     * Appends From, Date, Subject and To lines with localized labels; each label is written even
     * when its value is missing, only the value and line break are dropped. The Cc label appears
     * only with Cc recipients. isHtml picks <br /> or newline as the break.
     */
    private void appendHeaders(MimeMessage2 message, StringBuilder builder, boolean isHtml)
			throws MailException {
        builder.append(this.context.getText(
                R.string.composer_fwd_body_from));

        String from = EmailAddress.joinFormatted(message.getFrom());
        if (!TextUtils.isEmpty(from)) {
            builder.append(from).append(isHtml ? "<br />" : "\n");
        }

        builder.append(this.context.getText(
                R.string.composer_fwd_body_date));

        Date date = message.getSentDate();
        if (date != null) {
            // The date is formatted with the pattern from the localized format resource.
            String dateStr = MailUtil.formatTime(
                    this.context.getString(
                            R.string.composer_fwd_body_date_format), date.getTime());

            builder.append(dateStr).append(isHtml ? "<br />" : "\n");
        }

        builder.append(this.context.getText(
                R.string.composer_fwd_body_subject));

        String subject = message.getSubject();
        if (subject != null) {
            builder.append(subject).append(isHtml ? "<br />" : "\n");
        }

        builder.append(this.context.getText(
                R.string.composer_fwd_body_to));

        String recipients = EmailAddress.joinFormatted(message.getRecipients(RecipientType.TO));
        if (recipients != null) {
            builder.append(recipients).append(isHtml ? "<br />" : "\n");
        }

        CharSequence hint = this.context.getText(
                R.string.composer_fwd_body_cc);

        recipients = EmailAddress.joinFormatted(message.getRecipients(RecipientType.CC));
        if (recipients != null) {
            builder.append(hint);
            builder.append(recipients).append(isHtml ? "<br />" : "\n");
        }
    }

	/**
	 * Returns the text of the message's body part, or null when findBodyPart finds none.
	 */
	private final String loadPartText(long messageKey) {
		String string = null;
		try {
			// keeps the catch below reachable for the compiler
			if (false) {
				throw (MailException) null;
			}
			MimePart text = findBodyPart(messageKey);
            if (text != null) {
                text.getMimeType();
                string = readPartText(text);
            }
        } catch (MailException e) {
        }
        return string;
	}

	/**
	 * Writes values to the message row. With a URI it updates that row and returns the same URI;
	 * with null it stamps the current time as date, ORs flag Bit1 into any existing flags or
	 * starts from Bit1 alone, and inserts a new row, storing and returning its URI. star is reset
	 * to 0 on both paths.
	 */
	private final Uri
	saveMessage(Uri messageUri) {
		this.values.put("star", Integer.valueOf(0));
		if (messageUri != null) {
			this.resolver.update(messageUri, this.values, null, null);
            return messageUri;
		}

		this.values.put("date", Long.valueOf(Calendar.getInstance()
				.getTimeInMillis()));

		if (this.values.get("flags") != null) {
			FlagSet flags = new FlagSet(this.values.getAsInteger("flags").intValue());
			flags.addFlag(ItemFlag.Bit1);
			this.values.put("flags", Integer.valueOf(flags.getFlags()));
		} else {
			FlagSet flags = new FlagSet(ItemFlag.Bit1);
			this.values.put("flags", Integer.valueOf(flags.getFlags()));
		}

		// The insert URI uses the same value 4 that moveToAccount passes as the folder type.
		messageUri = MessageUris.insertMessageUri(this.resolver,
				this.accountId, 4);

		this.messageUri = this.resolver.insert(messageUri, this.values);
		return this.messageUri;
	}

    /**
     * Scans the message's parts in cursor order and returns the first usable one: a text/plain or
     * text/html part without a file name, decoded into a MimePart with its lowercased content
     * type. A multipart/alternative row yields an empty MimePart, or null if its bytes can't be
     * read. Returns null when nothing matches.
     */
    private final MimePart findBodyPart(long messageKey) {
        String[] projection = {
                "_id",
                "mimeType",
                "charSet",
                "fileName",
                "_data"
        };

        Uri uri = PartUris.getMessagePartsUri(messageKey);

		Cursor cursor = this.resolver
				.query(uri, projection, null, null, null);
		try {
			if ((cursor != null) && (cursor.getCount() != 0)) {
				while (cursor.moveToNext()) {
					String contentType = cursor.getString(cursor
							.getColumnIndexOrThrow("mimeType"));

					String charsetString = cursor.getString(cursor
							.getColumnIndexOrThrow(
							"charSet"));

					String fileName = cursor.getString(cursor
							.getColumnIndexOrThrow(
							"fileName"));

					long partId = cursor.getLong(cursor
							.getColumnIndexOrThrow(
							"_id"));

                    Uri partUri = PartUris.getPartUri(partId);

                    if ((!TextUtils.isEmpty(contentType))
                            && (contentType != null)) {
                        contentType = contentType.toLowerCase();
						if ((TextUtils.isEmpty(fileName))
								&& ((ContentType2
										.isPlainText(contentType)) || (ContentType2
										.isHtml(contentType)))) {
                            MimePart part = null;
                            try {
                                String s;
                                if (TextUtils.isEmpty(charsetString)) {
									s = new String(MailStorage
									.readBytes(this.resolver,
                                                    partUri));
                                } else {
                                    s = new String(MailStorage.readBytes(this.resolver,
                                            partUri), charsetString);
                                }
                                part = new MimePart(new TextHolder(s), contentType);
                            } catch (UnsupportedEncodingException ignore) {
                            }
                            // Returns even when decoding failed, so an unknown charset on the
                            // first text part gives null rather than trying later rows.
                            return part;
                        } else if (contentType.startsWith("multipart/alternative")) {
                            byte[] bytes = MailStorage.readBytes(this.resolver, partUri);
                             if (bytes == null) {
                                 return null;
                             }
                             return new MimePart();
                        }
                    }
                }
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the draft row's header columns into values; fails with MailException unless the query
     * returns exactly one row. date and flags are copied unconditionally, unlike the string
     * columns.
     */
    private final void loadHeaders() throws MailException {
        String[] projection = { "_id", "fromAddress", "toAddress",
                "ccAddress", "bccAddress", "subject", "date", "flags",
                "originalUri" };

        Cursor cursor = this.resolver.query(this.messageUri,
                projection, null, null, null);
		try {
			if ((cursor != null) && (cursor.getCount() == 1)) {
				cursor.moveToFirst();

                copyString(
                        this.values, cursor, "fromAddress");
                copyString(
                        this.values, cursor, "toAddress");
                copyString(
                        this.values, cursor, "ccAddress");
                copyString(
                        this.values, cursor, "bccAddress");
                copyString(
                        this.values, cursor, "subject");
                copyString(
                        this.values, cursor, "originalUri");

                long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow("date"));

				this.values.put("date", Long.valueOf(timeStamp));

                int flags = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
				this.values.put("flags", Integer.valueOf(flags));
            } else {
                throw new MailException("Failed to load message.");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final ContentValues getValues() {
        return this.values;
    }

    /**
     * Reads the body text of the message whose id is the URI's last path segment. Returns an empty
     * string for a null URI or any exception, but null when the message has no body part.
     */
    public final String getBodyText(Uri uri) {
		String text = "";
		if (uri != null) {
			String messageKeyStr = uri.getLastPathSegment();
			try {
				text = loadPartText(
						Long.valueOf(messageKeyStr).longValue());
            } catch (Exception e) {
            }
        }
        return text;
    }

	/**
	 * Registers an attachment under the draft: a new part pointing at the MailPart's path, with
	 * its size, file name, MIME type and base64 transfer encoding. Returns the new part's id;
	 * requires messageUri.
	 */
	public final String saveAttachment(MailPart part)
			throws MailException {
		MimePart newPart = new MimePart();
		newPart.setContentUri(part.path);
		newPart.setSize(part.size);
		newPart.setFileName(part.fileName);
		newPart.setHeader(
				"Content-Type",
				part.mimeType);
		newPart.setHeader("Content-Transfer-Encoding", "base64");

		newPart.setAttachment(true);
		Uri uri = this.store.insertPart(newPart, this.accountId,
				ContentUris.parseId(this.messageUri), 1L);

		return uri.getLastPathSegment();
	}

	/**
	 * Assembles a reply text: the user's reply with newlines turned into <br /> for HTML, two
	 * breaks, the localized reply delimiter, a break, the original's header block, two more
	 * breaks, then quoteBody unchanged. Header failures are swallowed, keeping whatever header
	 * lines were appended before the failure.
	 */
	public String buildReplyBody(String replyBody, String quoteBody,
			boolean isHtml, MimeMessage2 originalMessage) {
		String bodyDelimiter = this.context.getText(
				R.string.composer_reply_body_delimiter_string)
				.toString();

		StringBuilder builder = new StringBuilder();
		builder
				.append(isHtml ? replyBody.replaceAll("\n", "<br />")
						: replyBody);
		builder.append(isHtml ? "<br />" : "\n");
		builder.append(isHtml ? "<br />" : "\n");
		builder.append(bodyDelimiter);
		builder.append(isHtml ? "<br />" : "\n");
        try {
            appendHeaders(originalMessage, builder, isHtml);
        } catch (Exception localException1) {
        }
        builder.append(isHtml ? "<br />" : "\n");
        builder.append(isHtml ? "<br />" : "\n");
        builder.append(quoteBody);
		return builder.toString();
	}

	/**
	 * Replaces a known reply or forward prefix with this class's reply or forward prefix, or
	 * prepends one. The subject is split on colons and the first piece plus a colon is checked
	 * case-insensitively against the list.
	 */
	public final String prefixSubject(String oldSubject, boolean reply) {
		String[] parts = oldSubject.split(":");
		String str = parts[0] + ":";

        ArrayList prefixes = new ArrayList();
        prefixes.add("re:");
        prefixes.add("fw:");
        prefixes.add("fwd:");

        prefixes.add("回复:");
        prefixes.add("答复:");

        prefixes.add("转发:");

        String newSubject = null;
        int index;
        // Example: "Re: a: b" splits into Re, " a", " b"; the first matches, the rest is rejoined
        // as " a: b" and gets the new prefix. String.split drops trailing empty pieces, so "Re:"
        // leaves an empty remainder and "Re: a:" ends up as " a".
        if (prefixes.contains(str.toLowerCase())) {
            StringBuilder subj = new StringBuilder();
            index = 1;
            for (int count = parts.length; index < count; index++) {
                if (index < count - 1) {
                    subj.append(parts[index] + ":");
                }
                else {
                    subj.append(parts[index]);
                }
            }
            if (reply) {
                newSubject = "回复:" + subj.toString();
            }
            else {
                newSubject = "转发:" + subj.toString();
            }
        }
        else {
            // No known prefix, e.g. "Hello": the new prefix is simply prepended to the whole
            // subject.
            newSubject = reply ? "回复:" + oldSubject : "转发:" + oldSubject;
        }
        return newSubject;
    }

	/**
	 * Ignores ids of zero or less. Deletes the stored part, then removes every list entry with
	 * that part id, walking backwards so removals don't shift entries still to be visited.
	 */
	public final void removeAttachment(long id) {
		if (id > 0L) {

            this.store.deletePart(this.accountId,
					ContentUris.parseId(this.messageUri), id);
            for (int i = this.attachments.size() - 1; i >= 0; i--) {
                if (((MailPart) this.attachments.get(i)).partId == id) {
                    this.attachments.remove(i);
                }
            }
        }
    }

    /**
     * Keeps the caller's map object itself and stamps the current time as date, so later changes
     * the caller makes to that map are seen here.
     */
    public final void setValues(ContentValues values) {
		this.values = values;
		this.values.put("date", Long.valueOf(Calendar.getInstance()
				.getTimeInMillis()));
	}

    /**
     * Moves the draft to another account: reassigns the parts' account, then the row's account and
     * its folder of type 4 in the new account, rebuilds messageUri under the new account, and
     * updates accountId and every attachment entry. Nothing happens for the same account; any
     * exception, including from a null newAccount, is swallowed and stops the remaining steps.
     */
    public final void moveToAccount(Long newAccount) {
        try {
			Uri uri = PartUris.getMessagePartsUriWithAccount(
					this.accountId, ContentUris.parseId(this.messageUri));
			if ((this.accountId != newAccount.longValue()) && (uri != null)) {
				ContentValues values = new ContentValues();
				values.put("account",
						newAccount);
				this.resolver.update(uri, values, null, null);

				values.clear();
				values.put("account",
						newAccount);
				values.put(
                        "folder",
                        Long.valueOf(MailFolders.getFolderIdByType(this.resolver,
                                                                    newAccount.longValue(),
                        4)));
                this.resolver.update(this.messageUri, values, null, null);

				this.messageUri = MessageUris.getMessageUri(
						newAccount.longValue(),
						ContentUris.parseId(this.messageUri));

				this.accountId = newAccount.longValue();
				for (int i = this.attachments
						.size() - 1; i >= 0; i--) {
					((MailPart) this.attachments.get(i)).accountId = this.accountId;
				}
			}
        } catch (Exception localException) {
        }
    }

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getBody() {
		return this.body;
	}

	/**
	 * Same layout as buildReplyBody but with the localized forward delimiter.
	 */
	public String buildForwardBody(String replyBody, String quoteBody,
			boolean isHtml, MimeMessage2 originalMessage) {
		String bodyDelimiter = this.context.getText(
				R.string.composer_fwd_body_delimiter_string)
				.toString();

		StringBuilder builder = new StringBuilder();
		builder
				.append(isHtml ? replyBody.replaceAll("\n", "<br />")
						: replyBody);
		builder.append(isHtml ? "<br />" : "\n");
		builder.append(isHtml ? "<br />" : "\n");
		builder.append(bodyDelimiter);
		builder.append(isHtml ? "<br />" : "\n");
        try {
            appendHeaders(originalMessage, builder, isHtml);
        } catch (Exception localException1) {
        }
        builder.append(isHtml ? "<br />" : "\n");
        builder.append(isHtml ? "<br />" : "\n");
        builder.append(quoteBody);
		return builder.toString();
	}

	public final void setQuote(String quote) {
		this.quote = quote;
	}

    /**
     * True only when the message's body part has an HTML type; a missing part, unparsable id or
     * any other exception gives false.
     */
    public final boolean isHtml(Uri messageKeyUri) {
		try {
			String messageKeyStr = messageKeyUri.getLastPathSegment();
            return ContentType2.isHtml(findBodyPart(Long.valueOf(messageKeyStr).longValue())
                    .getMimeType().toLowerCase());
        } catch (Exception ignore) {
        }
        return false;
    }

    public final String getQuote() {
        return this.quote;
    }

    public final void setQuoteHtml(String quote) {
		this.quoteHtml = quote;
	}

    public final ArrayList getAttachments() {
        return this.attachments;
    }

    public final void setOriginalUri(String originalUri) {
		this.values.put("originalUri", originalUri);
    }

	/**
	 * Persists the draft in order: the row first so messageUri exists, then the body part, whose
	 * id becomes the new draftId, or null if the write failed.
	 */
	public final void save() {
		this.messageUri = saveMessage(this.messageUri);
		this.draftId = storePart(this.draftId, this.body, this.quoteHtml);
	}

    public final Uri getMessageUri() {
        return this.messageUri;
    }

    /**
     * Uses the current group's signature when accountId is 0, else the account's; also sets quote
     * to the result, with null or empty becoming an empty string.
     */
    public String loadSignature() {
		String str;
		if (this.accountId == 0L) {
			long currentGroup = AccountUtil.getCurrentGroupId(this.resolver);
			str = AccountUtil.getSignature(this.resolver, currentGroup);
		} else {
			str = AccountUtil.getSignature(this.resolver,
					this.accountId);
		}
		if (!TextUtils.isEmpty(str)) {
			this.quote = str;
		} else {
			this.quote = "";
		}
		return this.quote;
	}

    /**
     * Deletes the draft row; throws IllegalArgumentException when no row was ever saved or loaded.
     */
    public final void delete() {
        if (this.messageUri == null) {
            throw new IllegalArgumentException("Message Uri is null");
        }
        this.resolver.delete(this.messageUri, null, null);
    }

    /**
     * Parses the originalUri value held in values, or returns null when none is set.
     */
    public final Uri getOriginalUri() {
		Uri uri = null;
		String originalUriString = this.values.getAsString("originalUri");
        if (originalUriString != null) {
            uri = Uri.parse(originalUriString);
        }
        return uri;
    }
}
