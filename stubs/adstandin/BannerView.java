/*
 * Stand-in for the ad network's banner view. The ad network is an outside service that is not
 * rebuilt here: this plain view only takes the banner's place on screen.
 */
package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
