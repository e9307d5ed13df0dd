/*
 * Autocomplete text field that draws a one-pixel gray underline along its bottom and passes itself
 * to a LineFocusListener2 for focus changes. The static accessors return the context and the same
 * Paint object used for the underline.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.synolor.pehd.R;

import unnamed.LineFocusListener2;

public class LineAutoCompleteTextView extends AutoCompleteTextView {

    private Context context;
    private Paint line;

    public LineAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        line = new Paint();
        line.setStyle(Paint.Style.STROKE);
        line.setColor(this.context.getResources().getColor(R.color.line_gray));
        setOnFocusChangeListener(new LineFocusListener2(this));
    }

    public static Context contextOf(LineAutoCompleteTextView view) {
        return view.context;
    }

    public static Paint paintOf(LineAutoCompleteTextView view) {
        return view.line;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // Drawn after the normal content so the line sits on top, on the last pixel row of the
        // view.
        c.drawLine(0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, line);
    }
}
