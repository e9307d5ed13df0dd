/*
 * Lets the user pick a conversion mode for each attachment file extension in one attachment rule
 * set, whose id comes from the intent URI. Each spinner view id maps to an extension; the spinner
 * is preselected from the stored rule for that extension, and AttachmentFormatSelectListener
 * reports each pick back through saveConvertModeOf. Stored rules are updated but never created
 * here.
 */
package com.synolor.pehd.activity.setup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivity;

import unnamed.AttachmentFormatSelectListener;
import unnamed.AttachmentRuleUris;
import unnamed.FinishClickListener;

public class PeAttachmentFormatSet extends BaseActivity {

	private long attachmentId;

	/**
	 * Static entry point for the selection listener, which cannot call the private method.
	 */
	public static void saveConvertModeOf(PeAttachmentFormatSet activity, int StringMiddleFile,
			long position) {
		activity.saveConvertMode(StringMiddleFile, position);

	}

	/**
	 * Maps a spinner's view id to the extension used as the rule name; an unknown id returns null,
	 * which makes queryConvertMode return -1 and saveConvertMode do nothing.
	 */
	private final String extensionForView(int fileEnding) {
		String ending = null;
		switch (fileEnding) {
		case R.id.attach_txt:
			ending = "txt";
			break;
		case R.id.attach_word:
			ending = "doc";
			break;
		case R.id.attach_excel:
			ending = "xls";
			break;
		case R.id.attach_ppt:
			ending = "ppt";
			break;
		case R.id.attach_pps:
			ending = "pps";
			break;
		case R.id.attach_html:
			ending = "html";
			break;
		case R.id.attach_htm:
			ending = "htm";
			break;
		case R.id.attach_pdf:
			ending = "pdf";
			break;
		case R.id.attach_rar:
			ending = "rar";
			break;
		case R.id.attach_zip:
			ending = "zip";
			break;
		case R.id.attach_jpg:
			ending = "jpg";
			break;
		case R.id.attach_jpeg:
			ending = "jpeg";
			break;
		case R.id.attach_bmp:
			ending = "bmp";
			break;
		case R.id.attach_gif:
			ending = "gif";
			break;
		case R.id.attach_png:
			ending = "png";
			break;
		case R.id.attach_tif:
			ending = "tif";
			break;
		case R.id.attach_tiff:
			ending = "tiff";
			break;
		case R.id.attach_pcx:
			ending = "pcx";
			break;
		case R.id.attach_ico:
			ending = "ico";
			break;
		}
		return ending;
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.standard_titlebar_text))
				.setText(R.string.download_format_custom);
		findViewById(R.id.standard_titlebar_back).setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * Returns column 3 of the first rule row whose name matches, or -1 when no row or no extension
	 * is found; the cursor is closed on both paths.
	 */
	private final int queryConvertMode(int spinnerId) {
		String ending = extensionForView(spinnerId);
		int value = -1;

		if (ending != null) {
			Uri attachmentRuleUri = AttachmentRuleUris.getAttachmentRuleUri(this.attachmentId);
			String whereMailIs = "name=" + "'" + ending + "'";
			Cursor c = getContentResolver().query(attachmentRuleUri, null, whereMailIs, null, null);
			if (c.moveToFirst()) {
				value = c.getInt(3);
			}
			c.close();
		}

		return value;
	}

	/**
	 * -1 means no stored rule, so nothing is written; an equal value also skips the write.
	 * Example: stored 1 and picked 2 updates convertmode to 2.
	 */
	private final void saveConvertMode(int spinnerId, long value) {
		int dbValue = queryConvertMode(spinnerId);
		// Only update a stored rule whose mode differs.
		if (dbValue == value || dbValue == -1) {
			return;
		}

		String ending = extensionForView(spinnerId);
		if (ending != null) {
			Uri attachmentRuleUri = AttachmentRuleUris.getAttachmentRuleUri(this.attachmentId);
			ContentValues values = new ContentValues();
			values.put("convertmode", Long.valueOf(value));
			String whereMailIs = "name" + " = " + "'" + ending + "' ";
			getContentResolver().update(attachmentRuleUri, values, whereMailIs, null);
		}
	}

	/**
	 * The stored mode is used directly as the spinner position, so each array's entry order has to
	 * match the mode numbers.
	 */
	private final void selectSpinnerMode(int spinnerId, Spinner s) {
		int convertModeNo = queryConvertMode(spinnerId);
		if (convertModeNo != -1) {
			s.setSelection(convertModeNo);
		}
	}

	private final void bindFormatSpinner(int attachmentSpinnerId, int selectedStringId) {

		Spinner s = (Spinner) findViewById(attachmentSpinnerId);

		ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(this, selectedStringId,
				android.R.layout.simple_spinner_item);

		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(a);

		// The selection is made before the listener is attached; if the listener still reports
		// this position, saveConvertMode sees an equal value and writes nothing.
		selectSpinnerMode(attachmentSpinnerId, s);

		s.setOnItemSelectedListener(new AttachmentFormatSelectListener(this));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request custom title before calling setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_attachment_format);
		// needs to be called after setContentView
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_standard_title_bar);
		initTitleBar();

		// parseId takes the last path segment as the rule-set id; it throws if that segment is not
		// a number.
		attachmentId = ContentUris.parseId(getIntent().getData());

		bindFormatSpinner(R.id.attach_txt, R.array.attachment_txt);
		bindFormatSpinner(R.id.attach_word, R.array.attachment_word);
		bindFormatSpinner(R.id.attach_excel, R.array.attachment_excel);
		bindFormatSpinner(R.id.attach_ppt, R.array.attachment_ppt);
		// Some extensions share an entry array: pps uses the ppt array and htm the html one, and
		// jpg alone uses the plain image array.
		bindFormatSpinner(R.id.attach_pps, R.array.attachment_ppt);
		bindFormatSpinner(R.id.attach_html, R.array.attachment_html);
		bindFormatSpinner(R.id.attach_htm, R.array.attachment_html);
		bindFormatSpinner(R.id.attach_pdf, R.array.attachment_pdf);
		bindFormatSpinner(R.id.attach_rar, R.array.attachment_rar);
		bindFormatSpinner(R.id.attach_zip, R.array.attachment_zip);

		bindFormatSpinner(R.id.attach_jpeg, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_jpg, R.array.attachment_image);
		bindFormatSpinner(R.id.attach_gif, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_bmp, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_png, R.array.attachment_image_png);
		bindFormatSpinner(R.id.attach_pcx, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_tif, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_tiff, R.array.attachment_image_jpg);
		bindFormatSpinner(R.id.attach_ico, R.array.attachment_image_jpg);
	}
}
