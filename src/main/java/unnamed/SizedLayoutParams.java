package unnamed;

import android.view.ViewGroup;

public class SizedLayoutParams extends ViewGroup.LayoutParams {
    public final int horizontalSpacing;
    public final int verticalSpacing;

    public SizedLayoutParams(int horizontalSpacing,int verticalSpacing) {
        // The superclass width and height stay 0; the child is measured by WrapLayout alone.
        super(0,0);
        this.horizontalSpacing=horizontalSpacing;
        this.verticalSpacing=verticalSpacing;
    }
}
