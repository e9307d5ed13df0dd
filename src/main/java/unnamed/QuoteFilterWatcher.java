package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeReaderActivity;

public class QuoteFilterWatcher implements TextWatcher {
	final PeReaderActivity activity;
	CharSequence currentText;
	String previousText;
	private int changeStart;
	private int changeCount;
	
	public QuoteFilterWatcher(PeReaderActivity ac) {
		activity = ac;
	}
	
	public void afterTextChanged(Editable text) {
		// Relies on onTextChanged and beforeTextChanged having run first for this edit. If the
		// text has a single quote anywhere, the characters inserted by this edit are deleted. Example:
		// "ab" becoming "ab'c" deletes 2..4 and leaves "ab".
		char[] chars = this.currentText.toString().toCharArray();
	    int i = 0;
	    while (true)
	    {
	      if (i >= chars.length)
	        return;
	      if (chars[i]=='\'') // 针对单引号的判断
	      {
	        text.delete(this.changeStart, this.changeStart + this.changeCount);
	        return;
	      }
	      i++;
	    }
 
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s.toString();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s;
		changeStart = start;
		changeCount = count;
	}
	
}
