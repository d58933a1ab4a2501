package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Frames of an explosion, decoded lazily from the high or low resolution ids and decoded again
 * when graphics_resolution changes.
 */
public class Animation {
	private int[] explosion_id;			//Frames (High Definition)
	private int[] ld_explosion_id;		//Frames (Low Definition)
	private int[] load_ids;				//Frames loaded in memory (HD or LD)
	private Bitmap[] images=null;
	private Resources res=null;

	public void setExplosion_id(int[] explosionId) {
		explosion_id = explosionId;
	}

	public void setLd_explosion_id(int[] ldExplosionId) {
		ld_explosion_id = ldExplosionId;
	}

	public void setRes(Resources res) {
		this.res = res;
	}

	/**
	 * A resolution change recycles the old bitmaps before decoding the other set, so a caller must
	 * not keep an earlier array across a change.
	 */
	public Bitmap[] getImages() {
		//2 = low definition graphics, 1 = high definition graphics
		int[] ids=explosion_id;
		if(GameConfiguration.graphics_resolution==2) ids=ld_explosion_id;
		// This compares by reference. load_ids is always one of the two id arrays, so a switch is
		// seen without comparing contents.
		if(images==null || ids!=load_ids) {
			if(images!=null) {
				for(int i=0;i<images.length;i++) {
					if(images[i]!=null) images[i].recycle();
				}
			}
			Bitmap[] frames=new Bitmap[ids.length];
			for(int i=0;i<ids.length;i++) {
				frames[i]=BitmapFactory.decodeResource(res, ids[i]);
			}
			load_ids=ids;
			images=frames;
		}
		return images;
	}
}
