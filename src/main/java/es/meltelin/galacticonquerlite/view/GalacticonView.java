/*
 * SurfaceView subclass built from layout attributes; ZoomController locks its holder to draw
 * frames.
 */
package es.meltelin.galacticonquerlite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GalacticonView extends SurfaceView {

	public GalacticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
