/*
 * Edit text that draws a one-pixel gray underline on its bottom row and passes itself to a
 * LineFocusListener for focus changes. paintOf and getEditPaint both return the underline Paint,
 * so a color change made through either shows on the next draw.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.synolor.pehd.R;

import unnamed.LineFocusListener;

public class LineEditText extends EditText {

    private Context context;
    private Paint line;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        line = new Paint();
        line.setStyle(Paint.Style.STROKE);
        line.setColor(this.context.getResources().getColor(R.color.line_gray));
        setOnFocusChangeListener(new LineFocusListener(this));
    }

    public static Context contextOf(LineEditText text) {
        return text.context;
    }

    public static Paint paintOf(LineEditText text) {
        return text.line;
    }

    /**
     * Returns the same Paint as paintOf, so changing it changes the drawn underline.
     */
    public Paint getEditPaint() {
        return line;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // Drawn after super.onDraw so the text and background don't cover it; y is height minus
        // one, which is the last visible row.
        c.drawLine(0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, line);
    }
}
