/*
 * Forwards each finished edit in RecipientsEditor to the editor's text-changed listener, passing
 * the view id and the full current text. The before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.synolor.pehd.widget.RecipientsEditor;

public class RecipientsTextWatcher implements TextWatcher{
	
	final RecipientsEditor editor;
	
	public RecipientsTextWatcher(RecipientsEditor editor){
		this.editor = editor;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		String pieces = edit.toString(); 
		String nopiece; 
		int leftbrace = 0; 
		int rightbrace = pieces.lastIndexOf(','); 
		try{
			if (rightbrace >= 0)    
				nopiece = pieces.substring(rightbrace +1, pieces.length());              
			else    
				nopiece = pieces.substring(leftbrace, pieces.length());
		} catch(IndexOutOfBoundsException ex){ 
			nopiece = ""; 
		} 
		// When no listener is registered, the edit is not reported.
		if (RecipientsEditor.getTextChangedListener(editor) != null) 
			RecipientsEditor.getTextChangedListener(editor).onResult(editor.getId(),edit.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
