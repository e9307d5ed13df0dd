/*
 * Lets the user walk the device's storage from a root directory and return a chosen path to the
 * caller as the "extra_filepath" result. The browsed directories are kept on a stack: pushing
 * opens a folder and popping goes back. After each change, refreshList rebuilds the shared file
 * list that the adapter displays. In mode 0, tapping a file returns its path; in mode 1, the OK
 * button returns the folder currently shown. Both the mode and the choice of root come from intent
 * extras read in onCreate.
 */
package com.synolor.pehd.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import unnamed.DirectoryFileFilter;
import unnamed.ExternalStorageMonitor;
import unnamed.FileBrowserAdapter;
import unnamed.Logger;

/**
 * 存储路径选择工具，包括<br>
 * 1. 外置存储卡路径选择.<br>
 * 2. 内部存储卡路径选择.<br>
 * 
 */
public class PeFileBrowser extends ListActivity implements View.OnClickListener {
	private static final Logger LOG = Logger.create("PeFileBrowser");

	/**
	 * The bottom entry is the starting root and the top entry is the folder being shown; a size of
	 * 1 means the browser is at the root.
	 */
	private final Stack<File> pathStack = new Stack<File>();
	/**
	 * The adapter holds this same list, so refreshList clears and refills it in place rather than
	 * replacing it.
	 */
	private final ArrayList<File> files = new ArrayList<File>();

	private TextView pathView;
	private TextView emptyView;

	private Button okButton;
	private Button cancelButton;

	private boolean supportDefaultSdCard;
	/**
	 * 0 picks a file by tapping it; 1 selects the current folder through the OK button.
	 */
	private int browserType;

	// 初始化
	private void initViews() {
		pathView = (TextView) findViewById(R.id.browser_file_content);
		emptyView = (TextView) findViewById(R.id.browser_file_empty);

		okButton = (Button) findViewById(R.id.browse_button_ok);
		cancelButton = (Button) findViewById(R.id.browse_button_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 只有目录选择. 才需要启用"确定" 按钮.
		if (browserType == 0) {
			pathView.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
		}

		ListAdapter adapter = new FileBrowserAdapter(this, this,
				R.layout.pe_browser_item, files);
		setListAdapter(adapter);
	}

	// 入栈
	private void pushInitialDirectory() {
		// The root is either the monitor's storage directory or the parent of the primary external
		// storage directory.
		File base = supportDefaultSdCard ? ExternalStorageMonitor.getInstance()
				.getExternalStorageDir() : Environment.getExternalStorageDirectory().getParentFile();

		// A null root leaves the stack empty, and onCreate then finishes the activity.
		if (base != null) {
			pathStack.push(base);
		}
	}

	// 刷新列表
	private void refreshList() {
		files.clear();

		File current = pathStack.peek();

		// 内置SD卡显示内部的文件和目录。
		if (supportDefaultSdCard || pathStack.size() != 1) {
			File[] ret = current
					.listFiles(new DirectoryFileFilter(this, browserType));
			if (ret != null)
				Collections.addAll(files, ret);
		} else {
			// 根目录下只列出可读写的目录
			File[] directories = current.listFiles(new DirectoryFileFilter(
					this, 1));
			if (directories != null) {
				for (File file : directories) {
					if (file.canRead() && file.canWrite()) {
						files.add(file);
					}
				}
			}
		}

		// Sorting happens before the back entry is inserted, so that entry stays at index 0, where
		// onListItemClick expects it.
		Collections.sort(files);
		if (pathStack.size() != 1) {
			// The back entry is a placeholder File named by a string resource; it is never opened,
			// and only its position matters.
			File parent = new File(current.getPath(),
					getString(R.string.browser_back));
			files.add(0, parent);
		}

		if (files.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		pathView.setText(current.getPath());
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定
		case R.id.browse_button_ok:
			// In file mode OK is hidden, so this check just ignores the press.
			if (browserType == 1) {
				File result = pathStack.peek();

				Intent it = new Intent();
				it.putExtra("extra_filepath", result.getPath());
				setResult(RESULT_OK, it);
				finish();
			}
			break;

		// 取消
		case R.id.browse_button_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_browser_file);
		// -1 is MATCH_PARENT, which makes the window fill the screen in both dimensions.
		getWindow().setLayout(-1, -1);

		Intent intent = getIntent();
		supportDefaultSdCard = intent.getBooleanExtra(
				"extra_support_default_sd", false);
		browserType = intent.getIntExtra("extra_browser_type", 0);

		if (browserType == 1) {
			setTitle(R.string.title_select_folder);
		} else {
			setTitle(R.string.attach_select);
		}

		// initViews must run before refreshList because it creates the views and adapter; the
		// empty check prevents peek from throwing EmptyStackException.
		initViews();
		pushInitialDirectory();
		if (pathStack.isEmpty()) {
			finish();
			return;
		}
		refreshList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// 如果点击 第一项 .上一层目录.
		if (position == 0 && pathStack.size() != 1) {
			pathStack.pop();
			refreshList();
		} else {
			ListAdapter adapter = getListAdapter();
			if (adapter != null) {
				File file = (File) adapter.getItem(position);

				if (browserType == 0
						&& file.isFile()) {
					String path = file.getPath();

					Intent it = new Intent();
					it.putExtra("extra_filepath", path);
					setResult(RESULT_OK, it);
					finish();
				} else {
					// Any entry not returned as a file, including a directory in either mode,
					// becomes the new current folder.
					pathStack.push(file);
					refreshList();
				}
			}
		}
	}
}
