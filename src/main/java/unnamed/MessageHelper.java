/*
 * Saves fetched JavaMail messages into content-provider tables and writes their bodies and parts
 * to files. storeMessage reads the headers, falling back to raw header values when the parsed ones
 * fail, builds the flag set and calls insertMessage. insertMessage inserts the message row and
 * walks the MIME tree through processPart. That walk inserts part rows for the body, for
 * attachments and for inline images, and copies their content to the paths held in each row's
 * _data column. Inline image paths are collected in a shared map, and afterwards the cid:
 * references in the saved HTML body are rewritten to them. The remaining public helpers find an
 * attachment stream by index, start background sync and queue read-state and fetch tasks for a
 * folder.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.synolor.pehd.PeApplication;
import com.sun.mail.imap.IMAPMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;

public class MessageHelper {
    private static final Logger LOG = Logger.create("MessageHelper");

    /**
     * Resolved once, when the class loads, so PeApplication.appContext must already be set by
     * then; syncFolderMessages and insertAttachmentRecord use this shared resolver.
     */
    static ContentResolver contentResolver = PeApplication.appContext.getContentResolver();

    /**
     * Inserts the message row, then stores the body and parts under the key accountId_uid. Returns
     * the new row id. If an exception reaches the outer catch after the insert, the row is marked
     * deleted and -1 is returned.
     */
    private static long insertMessage(Message mailMessage, String mailUid, long accountId, long folderId,
                                      String sender, String senderName,
                                     String testersAddr, String testerName,
                                     String ccAddress, String bccAddress,
                                      String receiveTime, String subjectText, String messageSize,
                                      String originalRecipients,
                                     String mimeType,
                                     FlagSet testFlags
    ) {
        //Save a new message to the database.
        long folerIds = accountId;
        ContentResolver contentResolver = PeApplication.appContext.getContentResolver();
        // The folder type is looked up from the account id (copied into folerIds) and the folder
        // id, and is stored with the row.
        int folderType = MailFolders.getFolderTypeById(contentResolver,folerIds,folderId);
        ContentValues messageValues = new ContentValues();
        messageValues.put("uidl", mailUid);
        messageValues.put("account", accountId);
        messageValues.put("folder", folderId);
        //导入输入地址
        messageValues.put("fromAddress", sender);
        messageValues.put("fromName",senderName);

        messageValues.put("toAddress", testersAddr);
        messageValues.put("toName",testerName);
        messageValues.put("ccAddress", ccAddress);
        messageValues.put("bccAddress", bccAddress);

        messageValues.put("date", receiveTime);
        messageValues.put("subject", subjectText);
        messageValues.put("sort_subject", ContactUtils.toPinyinAbbrev(subjectText));

        // Replaces the long folder value put above with its string form, because ContentValues
        // keeps only the last value for each key.
        messageValues.put("folder", String.valueOf(folderId));
        messageValues.put("folderType", folderType);

        messageValues.put("totalSize", messageSize);
        messageValues.put("originalrecipients", originalRecipients);

        messageValues.put("flags", testFlags.getFlags());

        Uri messageUri = PeApplication.appContext.getContentResolver().insert(MessageUris.getFolderMessageUri(accountId,folderId), messageValues);
        // The row id is the last segment of the returned URI; for a URI ending in /42 the id is
        // 42.
        long messageId = Long.valueOf(messageUri.getLastPathSegment());

        // For example, account 3 and uid "abc" give the store key "3_abc".
        String storeDir = makeKey(accountId, mailUid);

        try {
            // Uses the caller's type, or text/html when it is null. If no part anywhere in the
            // tree has that type, text/plain is used instead, so a plain-only message still gets a
            // body row.
            String bodyType = mimeType == null ? "text/html" : mimeType;
            if(!containsMimeType(mailMessage,bodyType)) {
                bodyType = "text/plain";
            }

            // Filled by saveInlineImage with entries from "cid:<content id>" to the image's file
            // URI, and read below to rewrite the HTML.
            Map inlineImages = new HashMap();
            PartInfo partInfo = new PartInfo();
            //写入邮件
            processPart(partInfo,mailMessage,inlineImages, accountId, messageId, storeDir, bodyType,testFlags);

            ////////////////////////////////////////////////////////////
            // 替换图片CID
            if (inlineImages.size() > 0 && !TextUtils.isEmpty(partInfo.value)) {
                // At this point partInfo.value holds the body file path, set in
                // writeAttachmentFiles, and partInfo.key holds its charset, set in processPart.
                // The file is parsed and rewritten in that charset.
                HtmlDocument document = new HtmlDocument(partInfo.value, partInfo.key);
                document.replaceAttrValues("IMG", "src", inlineImages);
                String htmlTxt = document.getHtml();
                File doc = new File(partInfo.value);
                FileOutputStream output = null;
                try {
                    // Opened with append set to false, so the rewritten HTML replaces the file. A
                    // write error is swallowed, and the file may then hold only part of the new
                    // text.
                    output = new FileOutputStream(doc, false);
                    output.write(htmlTxt.getBytes(partInfo.key));
                } catch (Exception e) {
                } finally {
                    if (output != null) {
                        output.close();
                    }
                }
            }
            ////////////////////////////////////////////////////////////
            long pairTime = MessageTimeUtil.getReceivedTime(mailMessage);
            // The key is built from the account and the message's received time. When MailUtil
            // reports the fetch ended for that key, the account's finish tag is marked.
            String pairKey = MessageTimeUtil.buildPairKey(accountId, pairTime);
            if (MailUtil.isFetchEnded(pairKey)) {
                String finishTag = MessageTimeUtil.buildFinishTag(accountId);
                MailUtil.markFetchFinished(finishTag);
            }
            return messageId;
        } catch (Exception e) {
            // A non-positive id is returned unchanged. Otherwise the inserted row is marked
            // deleted, so a half-stored message is dropped and the caller sees -1.
            if (messageId <= 0) {
                return messageId;
            }
            long[] messageIds = new long[]{messageId};
            MessageUtil.markDeletedMessages(PeApplication.appContext.getContentResolver(), accountId, messageIds);
            return -1;
        }
    }

    /**
     * Inserts one part row under the message's parts URI and returns its URI. processPart passes a
     * null cid for the body row, and writeAttachmentFiles later finds that row by its empty cid.
     */
    private  static Uri insertAttachment(long accountId, long messageId,
                               String dirName, String cid, String mimeType,
                              String charSet, String encoding, String size) {
        ContentValues partValues = new ContentValues();
        partValues.put("account", accountId);
        partValues.put("cid", cid);
        partValues.put("dirName", dirName);
        partValues.put("mimeType", mimeType);
        partValues.put("charSet", charSet);
        partValues.put("encoding", encoding);
        partValues.put("size", size);
        return PeApplication.appContext.getContentResolver().insert(PartUris.getMessagePartsUriWithAccount(accountId, messageId),partValues);
    }

    /**
     * Returns the stream of the attachment at position indexStr, or null. When the index exceeds
     * the part count, each child is searched recursively with the same index and the first
     * non-null stream wins. Otherwise the child at that index is used if it is an attachment with
     * a filename, and a nested multipart there is searched again. Any Exception or Error, such as
     * a non-numeric index, gives null.
     */
    public static InputStream getAttachmentStream(Part part, String indexStr) {
        try {
            if (part.isMimeType("multipart/*")) {
                Multipart mimeMultipart = (Multipart) part.getContent();
                int totalCount = mimeMultipart.getCount();
                int index = java.lang.Integer.parseInt(indexStr);

                if (totalCount < index) {
                    for (int i = 0; i < totalCount; i++) {
                        BodyPart subPart = mimeMultipart.getBodyPart(i);
                        InputStream subStream = getAttachmentStream(subPart, indexStr);
                        if (subStream != null) {
                            return subStream;
                        }
                    }
                } else {
                    BodyPart bodyPart = mimeMultipart.getBodyPart(index);
                    String disposition = bodyPart.getDisposition();
                    String contentType = bodyPart.getContentType();
                    // A child counts as an attachment when its disposition is attachment or
                    // inline, or when its lower-cased content type contains "appliaction" or
                    // "name"; in every case it also needs a filename.
                    if ((disposition != null)
                            && ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE)))) {
                        if (null != bodyPart.getFileName()) {
                            return bodyPart.getInputStream();
                        }
                    } else if ((contentType.toLowerCase(Locale.ENGLISH).indexOf("appliaction") != -1)
                            || (contentType.toLowerCase(Locale.ENGLISH).indexOf("name") != -1)) {
                        if (null != bodyPart.getFileName()) {
                            return bodyPart.getInputStream();
                        }
                    } else if (bodyPart.isMimeType("multipart/*")) {
                        return getAttachmentStream(bodyPart, indexStr);
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e1) {
        }
        return null;
    }

    private static String makeKey(long accountId, String uid) {
        // Joins the account id and uid with an underscore, e.g. 7 and "1001" give "7_1001".
        return "" + accountId + "_" + uid;
    }

    /**
     * Returns the lower-cased base type, e.g. "Image/PNG; name=a.png" gives "image/png". Returns
     * null for null input, for a parse failure, or when there is no base type.
     */
    private static String getBaseType2(String mimeType) {
        if (mimeType != null) {
            try {
                ContentType ctype = new ContentType(mimeType);
                String baseType = ctype.getBaseType();
                if (baseType != null) {
                    return baseType.toLowerCase(Locale.ENGLISH);
                }
            } catch (Exception e) {
            } catch (Error e1) {
            }
        }
        return null;
    }



    /**
     * Returns the part's Content-Transfer-Encoding, such as base64. Returns null when the part is
     * not a MimeBodyPart or the call fails.
     */
    private static java.lang.String getEncoding2(javax.mail.Part part) {
        String encoding = null;
        try {
            if (part instanceof MimeBodyPart) {
                MimeBodyPart bodyPart = (MimeBodyPart) part;
                encoding = bodyPart.getEncoding();
            }
        } catch (Exception e) {
        } catch (Error e1) {
        }
        return encoding;
    }

    /**
     * Copies the part's content into fileOutputStream in 1 KB chunks and leaves that stream open
     * for the caller to close. When saveHtmlSnippet is set, it also keeps every byte in memory to
     * build the bodySnippet afterwards.
     */
    private static void writePartToFile(long accountId, long messageId,
                                        FileOutputStream fileOutputStream, InputStream inputStream,
                                        Part partOfEmail, String currentMimeType, String currentCharSet,
                                        boolean saveHtmlSnippet)
            throws IOException, MessagingException {
        byte[] buffer = new byte[1024];
        int readCount = 0;
        // On an IMAPMessage, peek mode stops the read from setting the server's \Seen flag.
        if (partOfEmail instanceof IMAPMessage) {
            ((IMAPMessage) partOfEmail).setPeek(true);
        }
        InputStream partInputStream = partOfEmail.getInputStream();
        ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
        while ((readCount = partInputStream.read(buffer)) > 0) {
            if (saveHtmlSnippet) {
                readBuffer.write(buffer, 0, readCount);
            }
            fileOutputStream.write(buffer, 0, readCount);
        }
        if (saveHtmlSnippet) {
            // An empty charset falls back to the system charset. The HTML is then reduced to plain
            // text and cut to 50 characters; for example, 120 characters of text keep only the
            // first 50.
            String charset = currentCharSet;
            if (TextUtils.isEmpty(charset)) {
                charset = TextHelper.getSystemCharset();
            }
            String snippet = readBuffer.toString(charset);
            readBuffer.close();
            snippet = TextHelper.htmlToPlainText(snippet);
            if (snippet != null && snippet.length() > 50) {
                snippet = snippet.substring(0, 50);
            }
            ContentValues values = new ContentValues();
            values.put("bodySnippet", snippet);
            Uri messageUri = MessageUris.getMessageUri(accountId, messageId);
            PeApplication.getAppContext().getContentResolver().update(messageUri, values, null, null);
        }
    }

    /**
     * Loads the part row whose id is the string in flag and hands it to a SendTask with a
     * DownloadStatusHandler. part stays null when no row matches. The other parameters are not
     * read here.
     */
    private static void syncFolderMessages(long uid, long folderId, String flag, String description) {
        ContentResolver resolver = contentResolver;
        Cursor cursor = PartProviderUtil.queryById(resolver, flag);
        MailPart part = null;
        if (cursor.moveToNext()) {
            part = new MailPart(resolver, cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Context context = PeApplication.appContext;
        DownloadStatusHandler handler = new DownloadStatusHandler(part);
        SendTask task = new SendTask(context, part, handler);
        task.sendWithFlag(false);
    }

    /**
     * processPart passes the message id as folderId, the part index as filename and the decoded
     * name as encryptedName. The new row stores the index as cid and the name as fileName, with
     * Bit11 and Bit12 set and download_status 0.
     */
    private static void insertAttachmentRecord(long uid, long folderId, String filename,
                                     String mimeType,
                                     String mediaType, String encryptedName, String size,
                                     String flags,
                                     PartInfo partInfo)
    {
        FlagSet flagSet = new FlagSet();
        flagSet.addFlag(ItemFlag.Bit11);
        flagSet.addFlag(ItemFlag.Bit12);


        ContentValues values = new ContentValues();
        values.put("account", uid);
        values.put("cid", filename);
        values.put("mimeType", mimeType);
        values.put("encoding", mediaType);
        values.put("fileName", encryptedName);
        values.put("flags", flagSet.getFlags());
        values.put("size", size);
        values.put("download_status", 0);
        Uri partsUri = PartUris.getMessagePartsUriWithAccount(uid, folderId);
        Uri insertUri = contentResolver.insert(partsUri, values);
        boolean verifyResult = AccountPropertyUtil.isAccountVerified(contentResolver, uid);
        // Starts the download of the new part at once, but only on Wi-Fi and for a verified
        // account.
        if (NetworkHelper.isWifi() && verifyResult) {
            String id = String.valueOf(ContentUris.parseId(insertUri));
            syncFolderMessages(uid, folderId, id, encryptedName);
        }
        // Only the first attachment of each PartInfo copies the flags string, which already
        // carries Bit4, onto the message row. Setting encoded then skips this update for later
        // attachments.
        if (!partInfo.encoded) {
            values.clear();
            values.put("flags", flags);
            PeApplication.appContext.getContentResolver().update(
                    MessageUris.getMessageUri(uid, folderId),
                    values, null, null);
            partInfo.encoded = true;
        }
    }

    //启动后台同步任务
    public static void startBackgroundSync(Context context) {
        TaskEngine engine = TaskEngine.getInstance(context);
        boolean hasPending = engine.hasPending();
        // A RestartServiceThread is started only when the engine reports no pending task;
        // otherwise the state is just logged under the tag bgsync.
        if (hasPending) {
            Log.e("bgsync", "没有后台在运行");
        } else {
            RestartServiceThread thread = new RestartServiceThread(context);
            thread.start();
        }
    }

    /**
     * Queues three syncReadStatus calls, each with its own boolean pattern, for the deleted, read
     * and unread uid lists; a null list is skipped. It then starts the account's background task
     * and a folder fetch, so the status pushes are queued before the fetch.
     */
    public static void refreshAccountFolders(Context context, long accountId, String folderId) {
        long[] deletedUids = MessageUtil.getDeletedUids(accountId, folderId);
        if (deletedUids != null) {
            MailTaskDispatcher.getInstance(context).syncReadStatus(null, accountId, false, false, true, deletedUids, folderId);
        }
        long[] readUids = MessageUtil.getReadUids(accountId, folderId);
        if (readUids != null) {
            MailTaskDispatcher.getInstance(context).syncReadStatus(null, accountId, true, true, false, readUids, folderId);
        }
        long[] unreadUids = MessageUtil.getUnreadUids(accountId, folderId);
        if (unreadUids != null) {
            MailTaskDispatcher.getInstance(context).syncReadStatus(null, accountId, true, false, false, unreadUids, folderId);
        }

        MailInfo info = AccountUtil.getAccountInfo(accountId);

        MailTaskDispatcher.getInstance(context).startBackgroundTask(null, info, false, false);
        MailTaskDispatcher.getInstance(context).fetchFolderWithHistory(null, accountId, false, null, folderId, false);
    }

    /**
     * Writes the body content into the file of the message's newest part row whose cid is empty.
     * Errors are swallowed and leave the file as it is.
     */
    private static void writeAttachmentFiles(PartInfo partInfo, Part part, long accountId,
                                             long messageId, String mimeType, String charset,
                                             boolean isHtmlSnippet)
    {
        Cursor partsCursor = null;
        FileOutputStream out = null;
        try {
            Uri partsUri = PartUris.getMessagePartsUriWithAccount(accountId, messageId);
            ContentResolver resolver = PeApplication.appContext.getContentResolver();
            // Newest first, so the first row without a cid is the one just inserted for this body.
            partsCursor = resolver.query(partsUri, null, null, null, "_id DESC");
            // A null cursor throws here, and the catch below swallows it.
            while (partsCursor.moveToNext()) {
                String fileName = partsCursor.getString(partsCursor.getColumnIndexOrThrow("cid"));
                String dataPath = partsCursor.getString(partsCursor.getColumnIndexOrThrow("_data"));
                // Set for every row visited, so it ends as the body path when a body row exists,
                // and otherwise as the oldest row's path.
                partInfo.value = dataPath;
                // The body is stored in the part row without a content id
                if(TextUtils.isEmpty(fileName)) {
                    File file = new File(dataPath);
                    out = new FileOutputStream(file);
                    // writePartToFile reads the content from part itself, not from the null stream
                    // argument.
                    writePartToFile(accountId, messageId,out,null,part,mimeType,charset,isHtmlSnippet);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // Each resource is closed separately, so a close error on the file does not leave the
            // cursor open.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (java.io.IOException ioe) {
            }
            if (partsCursor != null) {
                partsCursor.close();
            }
        }
    }


    /**
     * Walks the MIME tree recursively. A part of the body type gets a body row and file. In a
     * multipart, children with a filename become inline images or attachment records, and every
     * other child is walked again. An attached message/rfc822 is walked as its embedded message.
     * partInfo, inlineImages and flagSet are shared across the whole walk.
     */
    private static void processPart(PartInfo partInfo, Part partOfEmail, Map inlineImages,
                                    long accountId, long messageId,
                                    String storeDir, String mimeType, FlagSet flagSet) {
        // Any Exception or Error below is swallowed, which ends the walk of this part only; rows
        // and files already written stay.
        try {
            String contentType = partOfEmail.getContentType();
            // The body-type test comes first, so each matching part reached by the walk gets its
            // own body row.
            if (partOfEmail.isMimeType(mimeType)) {
                String size = String.valueOf(partOfEmail.getSize());
                String charset = getCharset(contentType);
                partInfo.key = charset;
                String encoding = getEncoding2(partOfEmail);
                boolean isPlainText = partOfEmail.isMimeType("text/plain");
                if (isPlainText) {
                    // A plain-text body gets its snippet here, read directly from the part; an
                    // HTML body gets its snippet inside writePartToFile instead.
                    saveBodySnippet(partOfEmail, accountId, messageId, charset);
                }
                // The null cid marks this row as the body, which is the row writeAttachmentFiles
                // writes into.
                insertAttachment(accountId, messageId, storeDir, null, mimeType, charset, encoding, size);
                writeAttachmentFiles(partInfo,partOfEmail,accountId,messageId,mimeType,charset,!isPlainText);
            } else if (partOfEmail.isMimeType("multipart/*")) {
                Multipart multipart = (Multipart) partOfEmail.getContent();
                int numParts = multipart.getCount();
                for (int partCount = 0; partCount < numParts; partCount++) {
                    BodyPart bodyPartOfEmail = multipart.getBodyPart(partCount);
                    String disposition = bodyPartOfEmail.getDisposition();
                    if (disposition != null &&
                            ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE)))) {
                        if (null != bodyPartOfEmail.getFileName()) {
                            String filename = MimeHeaderDecoder.decodeEncodedWords(bodyPartOfEmail.getFileName());
                            // The index within this multipart, e.g. the third child gives "2". It
                            // becomes the row's cid, and indexes restart at 0 inside each nested
                            // multipart.
                            String filePath = String.valueOf(partCount);
                            String partSize = String.valueOf(bodyPartOfEmail.getSize());
                            String mediaType = getBaseType2(bodyPartOfEmail.getContentType());
                            String byteEncoding = getEncoding2(bodyPartOfEmail);
                            // A part with a Content-Id is stored as an inline image for the HTML
                            // rewrite, gets no attachment record and does not add Bit4.
                            String[] cids = bodyPartOfEmail.getHeader("Content-Id");
                            if(cids != null && cids.length > 0) {
                                saveInlineImage(inlineImages, accountId, messageId, storeDir, bodyPartOfEmail, cids[0],mediaType,byteEncoding);
                                continue;
                            }
                            // flagSet is the message's own FlagSet from insertMessage, so Bit4
                            // stays set for the rest of the walk and goes into the flags string
                            // written to the message row.
                            flagSet.addFlag(ItemFlag.Bit4);
                            insertAttachmentRecord(accountId, messageId, filePath, mediaType, byteEncoding,
                                    filename, partSize,"" + flagSet.getFlags(),partInfo);
                            continue;
                        }
                    } else if (bodyPartOfEmail.isMimeType("multipart/*")) {
                        processPart(partInfo,bodyPartOfEmail,inlineImages, accountId, messageId, storeDir,mimeType,flagSet);
                        continue;
                    } else {
                        String contentTpye = bodyPartOfEmail.getContentType();
                        if(contentTpye != null
                                && ((contentTpye.toLowerCase(Locale.ENGLISH).indexOf("appliaction") != -1)
                                || contentTpye.toLowerCase(Locale.ENGLISH).indexOf("name") != -1))
                        {
                            if (null != bodyPartOfEmail.getFileName()) {
                                String filename = MimeHeaderDecoder.decodeEncodedWords(bodyPartOfEmail.getFileName());
                                String filePath = String.valueOf(partCount);
                                String partSize = String.valueOf(bodyPartOfEmail.getSize());
                                String mediaType = getBaseType2(bodyPartOfEmail.getContentType());
                                String byteEncoding = getEncoding2(bodyPartOfEmail);
                                String[] cids = bodyPartOfEmail.getHeader("Content-Id");
                                if(cids != null && cids.length > 0) {
                                    saveInlineImage(inlineImages, accountId, messageId, storeDir, bodyPartOfEmail, cids[0],mediaType,byteEncoding);
                                    continue;
                                }
                                flagSet.addFlag(ItemFlag.Bit4);
                                insertAttachmentRecord(accountId, messageId, filePath, mediaType, byteEncoding,
                                        filename, partSize,"" + flagSet.getFlags(),partInfo);
                                continue;
                            }
                        }
                    }
                    // Children not handled above reach this call, such as a body part of the
                    // requested type or an attachment without a filename; a body-type child
                    // becomes a body row there.
                    processPart(partInfo,bodyPartOfEmail,inlineImages, accountId, messageId, storeDir,mimeType,flagSet);

                }
            } else if (partOfEmail.isMimeType("message/rfc822")) {
                // The content of a message/rfc822 part is an embedded message, which is walked
                // like the top-level one.
                Object o = partOfEmail.getContent();
                processPart(partInfo,(Part) o,inlineImages, accountId, messageId, storeDir,mimeType,flagSet);
            }
        } catch (Exception e) {
        } catch (Error e1) {
        }
    }

    private static void saveInlineImage(Map inlineImages, long accountId, long messageId, String dirName,
                                        Part part, String cid, String mediaType, String encoding) {
        // Strips the angle brackets, e.g. "<img1@x>" becomes "img1@x", so the map key matches a
        // cid:img1@x reference in the HTML.
        if (cid != null && cid.startsWith("<")) {
            cid = cid.substring(1, cid.length() - 1);
        }
        ContentValues partValues = new ContentValues();
        partValues.put("account", accountId);
        partValues.put("dirName", dirName);
        partValues.put("mimeType", mediaType);
        partValues.put("encoding", encoding);
        partValues.put("fileName", cid);
        // Bit27 is stored in its string form.
        partValues.put("flags", ItemFlag.Bit27.toString());
        Uri partUri = PartUris.getMessagePartsUriWithAccount(accountId,messageId);
        Uri newPartUri = PeApplication.appContext.getContentResolver().insert(partUri,partValues);
        Cursor attachmentCursor = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            ContentResolver cr = PeApplication.appContext.getContentResolver();
            // The file path for the new row comes from the provider's _data column.
            attachmentCursor = cr.query(newPartUri, new String[] { "_data" }, null, null, null);
            if ((attachmentCursor != null) && (attachmentCursor.moveToFirst())) {
                int columnIndex = attachmentCursor.getColumnIndex("_data");
                String dataPath = attachmentCursor.getString(columnIndex);
                File image = new File(dataPath);
                fos = new FileOutputStream(image);
                if (part instanceof IMAPMessage) {
                    IMAPMessage msg = (IMAPMessage) part;
                    msg.setPeek(true);
                }
                is = part.getInputStream();
                byte[] data = new byte[4096];
                int count;
                while ((count = is.read(data)) > 0) {
                    fos.write(data, 0, count);
                }
                // The map gets an entry only after the whole copy succeeds; otherwise the HTML
                // keeps its cid reference.
                inlineImages.put("cid:" + cid, Uri.fromFile(image).toString());
            }
        } catch (java.lang.Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (java.io.IOException ioe) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (java.io.IOException ioe) {
            }
            if (attachmentCursor != null) {
                attachmentCursor.close();
            }
        }
    }


    /**
     * Reads 100-byte chunks and decodes everything read so far after each chunk, stopping once at
     * least 50 characters exist, then cuts to 50. A 30-character body is stored whole and an empty
     * body stores "". An unsupported charset throws UnsupportedEncodingException, an IOException,
     * so no snippet is written.
     */
    private static void saveBodySnippet(Part partOfEmail, long accountId, long messageId, String charset) {
        byte[] buffer = new byte[100];
        int count = 0;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String snippet = "";
        try {
            if (partOfEmail instanceof IMAPMessage) {
                IMAPMessage msg = (IMAPMessage) partOfEmail;
                msg.setPeek(true);
            }
            is = partOfEmail.getInputStream();
            baos = new ByteArrayOutputStream();
            while ((count = is.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
                snippet = baos.toString(charset);
                if (snippet.length() < 50) {
                    continue;
                }
                snippet = snippet.substring(0, 50);
                break;
            }
            // Update the database with the message body text.
            ContentValues messageValues = new ContentValues();
            messageValues.put("bodySnippet", snippet);
            Uri messageUri = MessageUris.getMessageUri(accountId, messageId);
            PeApplication.getAppContext().getContentResolver().update(messageUri,
                    messageValues, null, null);
        } catch (IOException e) {
        } catch (javax.mail.MessagingException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (java.io.IOException ioe) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (java.io.IOException ioe) {
            }
        }
    }

    /**
     * Returns false when a row with uid holder.primaryText already exists in the folder, when the
     * insert fails, or when a MessagingException from a getHeader call escapes. Returns true only
     * for a positive new row id.
     */
    public static boolean storeMessage(MessageHolder holder, long accountId, long folderId, String mimeType, long folderIds) {
        Message mailMessage = holder.message;
        try {
            boolean hasMessage = MessageUtil.existsMessage(accountId,folderId,holder.primaryText);
            if(hasMessage) {
                return false;
            }
            long messageId = -1;
            java.util.List list = new java.util.ArrayList();
            String sender = null;
            String senderName = "";
            try {
                // sender ends as the decoded last From address. senderName comes from the first
                // address's personal name, or from its bare address when the name is empty.
                Address[] addresses = mailMessage.getFrom();

                if (addresses != null) {
                    for (int i = 0; addresses != null && i < addresses.length; i++) {
                        sender = MimeHeaderDecoder.decodeEncodedWords(addresses[i].toString());
                    }
                }
                // list collects the From, To, Cc and Bcc arrays, in that order, for those calls
                // that succeed, and an entry may be null. Fallback paths add nothing.
                list.add(addresses);
                Address[] from = mailMessage.getFrom();
                if(from != null && from.length > 0) {
                    senderName = ((InternetAddress) from[0]).getPersonal();
                    if(TextUtils.isEmpty(senderName)){
                        senderName = ((InternetAddress) from[0]).getAddress();
                    }
                }
            }catch (Exception e) {
                // Fall back to splitting the raw From header into name and address
                String[] fromHeaders = mailMessage.getHeader("From");
                // The address is the last word; the words before it are the name.
                for (String desc : fromHeaders) {
                    // Splits at the last space; for "Foo Bar <x@y>" the name is "Foo Bar" and the
                    // sender "<x@y>". A header with no space gives an empty name and the whole
                    // header as sender. With several From headers, the last one wins.
                    int space = desc.lastIndexOf(' ');
                    senderName = desc.substring(0, space + 1).trim();
                    sender = desc.substring(space + 1);
                }
                // An empty or "\"\"" name is taken from the address up to the @; for example,
                // "<x@y>" loses the "<" and gives "x".
                if(TextUtils.isEmpty(senderName) || TextUtils.equals("\"\"",senderName)) {
                    if(sender.startsWith("<")) {
                        int index = sender.indexOf("<");
                        senderName = sender.substring(index+1,sender.length());
                    } else {
                        senderName = sender;
                    }
                    int index = senderName.lastIndexOf("@");
                    senderName = senderName.substring(0,index);
                }

            }
            String subjectText = "";
            try {
                subjectText = mailMessage.getSubject();
                // A null or empty subject is stored as "". If getSubject throws, the first raw
                // Subject header is decoded instead.
                if (!TextUtils.isEmpty(subjectText)) {
                    //Use the subject line if it is non-empty.
                    subjectText = MimeHeaderDecoder.decodeEncodedWords(subjectText);
                } else {
                    subjectText = "";
                }
            } catch (Exception e) {
                String[] topicName = mailMessage.getHeader("Subject");
                if (topicName != null && topicName.length > 0) {
                    subjectText = MimeHeaderDecoder.decodeEncodedWords(topicName[0]);
                } else {
                    subjectText = "";
                }
            }
            String testersAddr = null;
            //Add all of the TO addresses to the addresses buffer.
            StringBuffer testersAddrBuff = new StringBuffer();
            try {
                Address[] addresses =
                        mailMessage.getRecipients(Message.RecipientType.TO);
                if (addresses != null) {
                    for (int i = 0; i < addresses.length; i++) {
                        testersAddrBuff.append(
                                MimeHeaderDecoder.decodeEncodedWords(addresses[i].toString())).append(",");
                    }
                    if (testersAddrBuff != null && testersAddrBuff.length() > 0) {
                        testersAddr = testersAddrBuff.substring(0, testersAddrBuff.length() - 1);
                    }
                }
                list.add(addresses);
            } catch (Exception e) {
                String[] tosName = mailMessage.getHeader("To");

                if (tosName != null && tosName.length > 0) {
                    for (int i = 0; i < tosName.length; i++) {
                        testersAddrBuff.append(MimeHeaderDecoder.decodeEncodedWords(tosName[i])).append(",");
                    }
                    if (testersAddrBuff != null && testersAddrBuff.length() > 0) {
                        testersAddr = testersAddrBuff.substring(0, testersAddrBuff.length() - 1);
                    }
                }
            }
            String ccName = null;
            //Add all of the CC addresses to the addresses buffer.
            StringBuffer ccBuf = new StringBuffer();
            try {
                Address[] addresses =
                        mailMessage.getRecipients(Message.RecipientType.CC);
                if (addresses != null) {
                    for (int i = 0; i < addresses.length; i++) {
                        ccBuf.append(
                                MimeHeaderDecoder.decodeEncodedWords(addresses[i].toString())).append(",");
                    }
                    if (ccBuf != null && ccBuf.length() > 0) {
                        ccName = ccBuf.substring(0, ccBuf.length() - 1);
                    }
                }
                list.add(addresses);
            } catch (Exception e) {
                String[] tosName = mailMessage.getHeader("Cc");

                if (tosName != null && tosName.length > 0) {
                    for (int i = 0; i < tosName.length; i++) {
                        ccBuf.append(MimeHeaderDecoder.decodeEncodedWords(tosName[i])).append(",");
                    }
                    if (ccBuf != null && ccBuf.length() > 0) {
                        ccName = ccBuf.substring(0, ccBuf.length() - 1);
                    }
                }
            }
            String bccName = null;
            //Add all of the BCC addresses to the addresses buffer.
            StringBuffer bccBuf = new StringBuffer();
            try {
                Address[] addresses =
                        mailMessage.getRecipients(Message.RecipientType.BCC);
                if (addresses != null) {
                    for (int i = 0; i < addresses.length; i++) {
                        bccBuf.append(
                                MimeHeaderDecoder.decodeEncodedWords(addresses[i].toString())).append(",");
                    }
                    if (bccBuf != null && bccBuf.length() > 0) {
                        bccName = bccBuf.substring(0, bccBuf.length() - 1);
                    }
                }
                list.add(addresses);
            } catch (Exception e) {
                String[] tosName = mailMessage.getHeader("Bcc");

                if (tosName != null && tosName.length > 0) {
                    for (int i = 0; i < tosName.length; i++) {
                        bccBuf.append(MimeHeaderDecoder.decodeEncodedWords(tosName[i])).append(",");
                    }
                    if (bccBuf != null && bccBuf.length() > 0) {
                        bccName = bccBuf.substring(0, bccBuf.length() - 1);
                    }
                }
            }

            // Received time from MessageTimeUtil, kept as a string for the row and parsed back to
            // a long for the batch task.
            String receivedDate = String.valueOf(MessageTimeUtil.getReceivedTime(mailMessage));
            long messageSize = 0;
            // Stays "" when getSize throws; JavaMail's getSize returns -1 when the size is
            // unknown.
            String messageSizeStr = "";
            try {
                messageSize = mailMessage.getSize();
                messageSizeStr = String.valueOf(messageSize);
            } catch(Exception e) {
            }
            FlagSet testFlags = new FlagSet();
            //Store whether the message is marked as read.
            try {
                Flags flags = mailMessage.getFlags();
                if (flags != null && flags.contains(Flags.Flag.SEEN)) {
                    // A message the server marks \Seen gets Bit0.
                    testFlags.addFlag(ItemFlag.Bit0);
                }
            } catch (Exception err) {
            }

            //Store whether the message contains an MDN request.
            String[] mdnHeaders = mailMessage.getHeader("Disposition-Notification-To");
            if (mdnHeaders != null && mdnHeaders.length > 0
                    && !TextUtils.isEmpty(mdnHeaders[0])) {
                testFlags.addFlag(ItemFlag.Bit16);
            }

            //Store whether the message has high priority.
            boolean priority = false;
            // An Importance value of High sets Bit17.
            String[] importanceHeaders = mailMessage.getHeader("Importance");
            if (importanceHeaders != null && importanceHeaders.length > 0
                    && importanceHeaders[0].trim().equalsIgnoreCase("high")) {
                testFlags.addFlag(ItemFlag.Bit17);
            }

            if (!testFlags.hasFlag(ItemFlag.Bit17)) {
                String[] xPriorityHeaders = mailMessage.getHeader("X-Priority");
                // Priority 1 is the highest, so "1" and "1 (Highest)" both match.
                if (xPriorityHeaders != null && xPriorityHeaders.length > 0 &&
                        xPriorityHeaders[0].trim().startsWith("1")) {
                    testFlags.addFlag(ItemFlag.Bit17);
                }
            }
            priority = testFlags.hasFlag(ItemFlag.Bit17);

            // Bit17 has a third source: a Content-Disposition equal to "High", ignoring case,
            // checked only when neither header above set it.
            if (!priority) {
                try {
                    if ("High".equalsIgnoreCase(mailMessage.getDisposition())) {
                        testFlags.addFlag(ItemFlag.Bit17);
                    }
                } catch (Exception axx) {

                }
            }
            // Submitted before the insert, so the recipient arrays are processed whether or not
            // the message row is saved.
            ContactUtils.getExecutor().execute(new RecipientBatchTask(list, Long.parseLong(receivedDate), folderIds));
            // The To string is passed twice, as toAddress and toName; originalRecipients is null.
            messageId = insertMessage(
                    mailMessage,
                    holder.primaryText,
                    accountId,
                    folderId,
                    sender,
                    senderName,
                    testersAddr,
                    testersAddr,
                    ccName,
                    bccName,
                    receivedDate,
                    subjectText,
                    messageSizeStr,
                    null,
                    mimeType,
                    testFlags
            );
            if(messageId > 0) {
                return true;
            } else {
                return false;
            }
        } catch (MessagingException e) {
            return false;
        }
    }


    /**
     * Takes the value after "charset=", e.g. "text/plain; charset=\"gbk\"; format=flowed" gives
     * "gbk". With no charset, or a null type, the result is utf-8.
     */
    private static String getCharset(String contentType) {
        String charset;
        if (contentType != null) {
            int index = contentType.indexOf("charset=");
            // The match is case-sensitive, so "CHARSET=" is not found and utf-8 is returned.
            if (index > 0) {
                // Keeps the text up to the next ';', removes quotes and trims; for example,
                // "charset=\"gbk\"; format=flowed" gives "gbk".
                charset = contentType.substring(index + "charset=".length()).split(";")[0].replace("\"", "").trim();
            } else {
                charset = "utf-8";
            }
        } else {
            charset = "utf-8";
        }
        return charset;
    }


    /**
     * Return true if the specified part or any of its subparts are of the given
     * mime type.
     */
    private static boolean containsMimeType(Part part, String mimeType) {
        try {
            Object c = part.getContentType();
            if (part.isMimeType(mimeType)) {
                return true;
            } else if (part.isMimeType("multipart/*")) {
                Multipart parts = (Multipart) part.getContent();
                for (int i = 0, n = parts.getCount(); i < n; i++) {
                    if (containsMimeType(parts.getBodyPart(i), mimeType)) {

                        return true;
                    }
                }
                return false;
            } else if (part.isMimeType("message/rfc822")) {
                // An attached message is searched through its own content.
                return containsMimeType((Part) part.getContent(), mimeType);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure counts as not found, so insertMessage falls back to text/plain.
            return false;
        } catch (Error e) {
            return false;
        }
    }


}
