/*
 * Holds a mail's attachments as MailPart objects in one list that a ListView shows through
 * AttachmentListAdapter2, and offers adding, removing, lookups, progress updates and opening of
 * those parts. The list view and adapter are only created in onFinishInflate, so every method that
 * touches them needs inflation to have finished first. A FetchListener can veto adds and removals;
 * accepted changes call notifyDataSetChanged so the adapter, built over the same list, redraws.
 * Opening a part queries its content Uri for the stored file path and starts a VIEW intent,
 * copying APK files to external storage first.
 */
package com.synolor.pehd.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AttachmentOpenClickListener;
import unnamed.AttachmentListAdapter2;
import unnamed.AttachmentListObserver;
import unnamed.FetchListener;
import unnamed.FileHelper;
import unnamed.FileIconResolver;
import unnamed.Logger;
import unnamed.MailPart;
import unnamed.NotifyCenter;
import unnamed.PartUris;

public class AttachmentListLayout extends LinearLayout {
	private static final Logger log = Logger
			.create("AttachmentListLayout");
	/** 编辑状态 */
	public static final int MODE_EDIT = 0;
	/** 查看状态 */
	public static final int MODE_VIEW = 1;

	private static final String TAG = "" == null ? "AttachmentListLayout" : "";

	/**
	 * When set, its handleTask must accept a part before addAttachment stores it, and its handleId
	 * must accept a part id before removeAttachment drops it.
	 */
	private FetchListener attachmentChangeListener;// 接口—— 当附件有增加和移除时回调.

	/**
	 * Raw list of MailPart objects; the adapter gets this same instance in onFinishInflate, so
	 * changes here reach the screen only after notifyDataSetChanged.
	 */
	private ArrayList attachments;

	private ListView listView;
	private Context context;// 宿主的上下文对象
	private AttachmentListAdapter2 adapter;
	private int mode = MODE_VIEW; // 默认为查看状态。
	/**
	 * Read only by updateListHeight in edit mode; being static, it is shared by all instances.
	 */
	private static int itemHeight = 60; // listview一个条目的高度，单位pix

	private final View.OnClickListener itemClickListener = new AttachmentOpenClickListener(
			AttachmentListLayout.this);

	/**
	 * Registered on the adapter in onFinishInflate, before the adapter is set on the list view.
	 */
	private final DataSetObserver dataSetObserver = new AttachmentListObserver(
			this);

	private View.OnClickListener buttonClickListener;

	/**
	 * AttachmentListLayout(带2个参数的)构造方法。
	 */
	public AttachmentListLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.attachments = new ArrayList();
	}

	/** 根据附件数量设置ListView的显示高度 */
	private final void updateListHeight() {
		// Only edit mode resizes the list: the height becomes count times itemHeight, e.g. 3
		// attachments give 180 px; with no attachments the previous layout params stay.
		if (mode == MODE_EDIT) {
			final int count = adapter.getCount();
			if (count > 0) {
				final LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, count * itemHeight);
				listView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Static entry point so another class can ask a given layout to resize its list.
	 */
	public static void refreshListHeight(AttachmentListLayout listLayout) {
		listLayout.updateListHeight();
	}

	/** 增加附件并滚动至最后的附件。 */
	private final boolean addAttachmentAndScroll(final MailPart attachment) {
		attachments.add(attachment);
		adapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);

		return true;
	}

	/**
	 * Static accessors that expose one layout's private mode, listeners and host context to other
	 * classes.
	 */
	public static int getMode(final AttachmentListLayout layout) {
		return layout.mode;
	}

	public static OnClickListener getItemClickListener(
			final AttachmentListLayout layout) {
		return layout.itemClickListener;
	}

	public static OnClickListener getButtonClickListener(
			final AttachmentListLayout layout) {
		return layout.buttonClickListener;
	}

	public static Context getHostContext(final AttachmentListLayout layout) {
		return layout.context;
	}

	/**
	 * Copies the part behind source to the path in descFile's scheme-specific part; an IOException
	 * gives false, while any other exception reaches the caller.
	 */
	public static final boolean saveApk2Sd(Uri source, Uri descFile,
			String fileName) {
		try {
			FileHelper.saveAttachmentToFile(fileName,
					PeApplication.appContext.getContentResolver(), source,
					descFile.getSchemeSpecificPart());
			return true;
		} catch (IOException e2) {
			return false;
		}
	}

	/**
	 * Compares canonical paths, which resolve '..' and symbolic links; the trailing separator
	 * stops a sibling such as /sdcard2/x from matching the dir /sdcard.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath
					: dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/** 通过任务id获取附件对象 */
	public final MailPart GetAttByTaskID(int taskID) {
		// Matches partIndex, not partId, and returns the first hit, or null when none matches.
		MailPart att = null;
		if (this.attachments != null) {
			int count = this.attachments.size();
			for (int i = 0; i < count; i++) {
				MailPart attresult = (MailPart) (this.attachments.get(i));
				if (attresult.partIndex == taskID) {
					att = attresult;
					break;
				}
			}
		}
		return att;
	}

	/** 增加附件 */
	public final boolean addAttachment(final MailPart attachment,
			final boolean isNotifyDataChanged) {
		// A listener that returns false from handleTask rejects the part and nothing is added;
		// pass isNotifyDataChanged false to add several parts, then call notifyAddAttachment once.
		if (attachmentChangeListener != null
				&& !attachmentChangeListener.handleTask(attachment)) {
			return false;
		}
		attachments.add(attachment);
		if (isNotifyDataChanged)
			notifyAddAttachment();

		return true;
	}

	public final void addDownloadedSize(int partsize, int addsize) {
		if (this.attachments != null) {
			int count = this.attachments.size();
			for (int i = 0; i < count; i++) {
				MailPart attresult = (MailPart) (this.attachments.get(i));
				// Unlike the lookups, there is no break: every downloading part whose partIndex
				// equals partsize gets addsize added to its progress.
				if (attresult.isDownloading() && attresult.partIndex == partsize) {
					attresult.updateProgress(addsize);
				}
			}
		}
	}

	public final void cancelAllDownloadingTask() {
		if (this.attachments != null) {
			int count = this.attachments.size();
			for (int i = 0; i < count; i++) {
				MailPart attresult = (MailPart) (this.attachments.get(i));
				// Downloading parts with partIndex -1 are skipped.
				if (attresult.isDownloading() && attresult.partIndex != -1) {
					attresult.saveState();
				}
			}
		}
	}

	/** 清除所有附件 */
	public final boolean clearAllAttachments() {
		// The adapter is only notified when something was removed; the result is true in both
		// cases.
		if (attachments.size() > 0) {
			attachments.clear();
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	/** 通过partid获取附件信息 */
	public final MailPart getAttachmentByPartId(Long partId) {
		if (attachments != null && partId != null) {
			for (int i = 0; i < attachments.size(); i++) {
				if (((MailPart) attachments.get(i)).partId == partId) {
					return (MailPart) attachments.get(i);
				}
			}
		}
		return null;
	}

	/** 获取附件信息 */
	public final MailPart getAttachmentByPos(final int pos) {
		// Negative positions give null, but a position at or past the end makes ArrayList.get
		// throw IndexOutOfBoundsException.
		if (attachments == null || pos < 0) {
			return null;
		}
		return (MailPart) attachments.get(pos);
	}

	/** 获取附件总数 */
	public final int getAttachmentCount() {
		return attachments == null ? 0 : attachments.size();
	}

	/** 获取附件总大小 */
	public final int getTotalSize() {
		final int count = getAttachmentCount();
		int totalSize = 0;
		for (int i = 0; i < count; i++) {
			// Sizes are summed in an int, so a total above Integer.MAX_VALUE wraps to a negative
			// value.
			totalSize += getAttachmentByPos(i).size;
		}
		return totalSize;
	}

	/** 通知有附件增加 */
	public final void notifyAddAttachment() {
		adapter.notifyDataSetChanged();// 数据已经发生了改变，请立即作出响应。

		// 定位到最后一条,则刚好在末尾的看到。
		if (mode == MODE_EDIT) {
			listView.setSelection(listView.getCount() - 1);
		}
	}

	/** 通知数据已经改变 */
	public final void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/** 通知进度条改变 */
	public final void notifyProgressDataChanged(int partId, int progress) {
		// Any exception in the lookup or the view update is swallowed, so the caller is never
		// interrupted.
		try {
			int position = -1;
			for (int i = 0, cnt = attachments.size(); i < cnt; i++) {
				if (partId == ((MailPart) attachments.get(i)).partId) {
					position = i;
					break;
				}
			}

			if (position == -1) {
				return;
			}
			// Child views exist only for visible rows, so the list position is shifted by the
			// first visible one: position 5 with row 3 at the top gives child 2; an off-screen row
			// yields null and nothing changes.
			View convertView = listView.getChildAt(position
					- listView.getFirstVisiblePosition());
			if (convertView == null) {
				return;
			}
			ProgressBar pb = (ProgressBar) convertView
					.findViewById(R.id.downloadprogress);
			TextView percent = (TextView) convertView
					.findViewById(R.id.progress);
			if (pb != null) {
				pb.setProgress(progress);
			}
			if (percent != null) {
				// The bar and the text show the same value, e.g. 42 becomes "42%".
				percent.setText(progress + "%");
			}
		} catch (Exception e) {
		}
	}

	/** 通知进度条改变 */
	public final void notifyProgressDataChanged(MailPart temp) {
		// Same lookup as the other overload but with no catch; it writes the part's own percentage
		// into the size text of its visible row.
		int position = -1;
		for (int i = 0, cnt = attachments.size(); i < cnt; i++) {
			if (temp.partId == ((MailPart) attachments.get(i)).partId) {
				position = i;
				break;
			}
		}

		if (position == -1) {
			return;
		}
		View convertView = listView.getChildAt(position
				- listView.getFirstVisiblePosition());
		if (convertView == null) {
			return;
		}
		TextView sizeText = (TextView) convertView.findViewById(R.id.size);

		if (sizeText != null) {
			sizeText.setText(temp.getPercent() + "%");
		}
	}

	// ——————————————————— 来自于 View 对象的一个方法。
	/** 在xml布局文件加载完毕后回调该方法。这里得到ListView的实例 */
	@Override
	protected void onFinishInflate() {
		// 通过id来获取ListView
		listView = (ListView) findViewById(R.id.attachment_list);

		// The adapter shares the attachments list, so later add, remove and clear calls on that
		// list are what it shows.
		adapter = new AttachmentListAdapter2(this, getContext(), attachments);
		adapter.registerDataSetObserver(dataSetObserver);
		
		listView.setAdapter(adapter);// 设置ListView的绑定的Adapter为自定义的adapter。
		listView.setVerticalScrollBarEnabled(false);
		listView.setDrawSelectorOnTop(false); //选择器不绘制在条目之上

		super.onFinishInflate();
	}

	/** 打开附件 */
	public final void openAttachment(final int pos) {
		final MailPart attachment = getAttachmentByPos(pos);
		// A position past the end already throws IndexOutOfBoundsException in getAttachmentByPos,
		// before this check runs.
		if (attachment == null || attachment.partId <= 0) {
			throw new IllegalArgumentException("partId is null");
		}
		openAttachment(attachment);
	}

	public final void openAttachment(final MailPart attachment) {
		final Uri uri = PartUris.getMessagePartUri(attachment.accountId,
				attachment.messageId, Long.valueOf(attachment.partId)
						.longValue());
		final ContentResolver resolver = context.getContentResolver();
		final String[] projection = new String[] { "_data" };

		// The _data column holds the path of the stored part file.
		final Cursor c = resolver.query(uri, projection, null, null, null);
		// 没有查询到附件数据时直接返回
		if (c.getCount() < 1) {
			c.close();
			return;
		}
		c.moveToFirst();
		final Intent intent = new Intent("android.intent.action.VIEW");
		final String fileName = attachment.fileName;
		final String contentType = attachment.mimeType;
		String filePath = c.getString(c.getColumnIndexOrThrow("_data"));
		c.close();
		Context aContext = getContext();
		if (fileName != null) {
			// The MIME type comes from the file name, not from attachment.mimeType; a name it
			// cannot map leaves the intent unstarted and ends at the failure toast.
			String contentType2 = FileIconResolver.getMimeType(attachment.fileName);
			// 无法识别的文件不打开，直接提示失败
			if (contentType2 != null) {
				// An APK is copied to a file of the same name at the root of external storage, and
				// that copy is opened; if the name resolves outside that directory or the copy
				// fails, the stored file is opened instead.
				if (fileName.endsWith(".apk")) {
					File sdDir = Environment.getExternalStorageDirectory();
					File apkFile = new File(sdDir, fileName);
					Uri descFile = Uri.fromFile(apkFile);
					// 把apk文件复制到sd卡。
					if (isInsideDir(sdDir, apkFile)
							&& saveApk2Sd(uri, descFile, fileName)) {
						intent.setDataAndType(descFile, contentType2);
					} else {
						intent.setDataAndType(Uri.fromFile(new File(filePath)),
								contentType2);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				} else {
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							contentType2);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				// A failed start falls through to the toast below.
				try {
					aContext.startActivity(intent);
					return;
				} catch (Exception e1) {
				}
			}

		} else {
			// Without a file name there is no type, so the intent carries only the data Uri.
			intent.setData(Uri.fromFile(new File(filePath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				aContext.startActivity(intent);
				return;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Reached by every path that started no activity, except the empty query result.
		NotifyCenter.getInstance(aContext).showToast(R.string.error_failed_to_open_attachment);

	}

	/** 删除附件 */
	public final boolean removeAttachment(int position) {
		int attCount = attachments.size();
		// Positions at or past the end return false; a negative one makes ArrayList.remove throw.
		if (attCount <= position) {
			return false;
		}
		// The listener gets the part id and can veto the removal by returning false.
		if (attachmentChangeListener != null
				&& !attachmentChangeListener
						.handleId(((MailPart) attachments.get(position)).partId)) {
			return false;
		}
		attachments.remove(position); // 删除指定位置的元素。
		adapter.notifyDataSetChanged();// 通知数据已经发生了变化
		return true;
	}

	/**
	 * Appends each element and scrolls after each one without asking the change listener; existing
	 * entries are kept, and every element must be a MailPart or the cast throws.
	 */
	public void setAttachments(ArrayList al) {
		for (Object obj : al) {
			this.addAttachmentAndScroll((MailPart) obj);
		}
	}

	public void setButtonClickListener(OnClickListener l) {
		buttonClickListener = l;
	}

	/** 设置模式 */
	public final void setMode(final int mode) {
		// Changing the mode does not itself resize or scroll the list; it takes effect on the next
		// updateListHeight or notifyAddAttachment.
		this.mode = mode;
	}

	// 附件改变监听器
	public final void setOnAttachmentChangeListener(
			final FetchListener listener) {
		this.attachmentChangeListener = listener;
	}

	@Override
	public void setOnCreateContextMenuListener(
			OnCreateContextMenuListener listener) {
		// Forwarded to the inner list view so menus are built for its rows; it needs
		// onFinishInflate to have run.
		listView.setOnCreateContextMenuListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setUpdateStatus(long PartId, int statusId) {
		this.adapter.updateDownloadStatus(PartId, statusId);
	}
}
