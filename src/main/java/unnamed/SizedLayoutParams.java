package unnamed;

import android.view.ViewGroup;

public class SizedLayoutParams extends ViewGroup.LayoutParams {
    public final int width;
    public final int height;

    public SizedLayoutParams(int width,int height) {
        // The superclass width and height stay 0. These final fields hide them.
        super(0,0);
        this.width=width;
        this.height=height;
    }
}
