/*
 * Folder list row inflated from pe_folder_list_item, holding its title, icon, subtitle and
 * operator views. After each layout it widens the operator view's touch area and installs it on
 * the parent view as a TouchDelegate, so taps just beside the operator reach it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolor.pehd.R;

final class FolderListItemView extends RelativeLayout {
    TextView titleView;
    ImageView iconView;
    TextView subtitleView;
    View operatorView;
    public FolderListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pe_folder_list_item, this);

        titleView = (TextView) findViewById(android.R.id.text1);
        iconView = (ImageView) findViewById(R.id.listicon1);
        subtitleView = (TextView) findViewById(android.R.id.text2);
        operatorView = findViewById(R.id.folder_operator);

        final View parentView = findViewById(R.id.parent);
        // The hit rectangle is read after each layout of the item; before one it is all zeros.
        operatorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect hitRect = new Rect();
                operatorView.getHitRect(hitRect);
                // Example: an operator hit rect of (400, 20, 440, 60) becomes (350, 10, 440, 70),
                // which is 50 px wider on the left and 10 px taller above and below, with the
                // right edge unchanged.
                hitRect.left -= 50;
                hitRect.bottom += 10;
                hitRect.right -= 0;
                hitRect.top -= 10;

                TouchDelegate touchDelegate = new TouchDelegate(hitRect, operatorView);
                // Each layout pass replaces the parent's delegate, so only the latest rectangle
                // counts.
                parentView.setTouchDelegate(touchDelegate);
            }
        });
    }
}
