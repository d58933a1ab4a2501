/*
 * Holds a star's position, mass, name and sprites, and draws it centred on its position. The main
 * bitmap is decoded lazily for the current graphics resolution and decoded again when the
 * resolution changes, recycling the old one. The map bitmap is decoded once. recycleImage frees
 * the main bitmap so the next getImage decodes it afresh.
 */
package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Star {
	private Bitmap image;
	private int id_image_map;
	private Bitmap image_map;
	private int id_imagehd; 
	private int id_imageld;
	private int load_image;
	private int imageWidth;
	
	private double x=0, y;
	private double mass;
	private Resources res=null;
	private String name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	
	/**
	 * Picks the low-resolution id for setting 2 and the HD id for setting 1; when the resolution
	 * differs from the id last decoded, the old bitmap is recycled and replaced.
	 */
	public Bitmap getImage() {
		//graphics_resolution: 2 = baja resolucion, 1 = alta resolucion
		if(image==null){
			if(GameConfiguration.graphics_resolution==2) load_image=id_imageld;
			if(GameConfiguration.graphics_resolution==1) load_image=id_imagehd;
			image=BitmapFactory.decodeResource(res, load_image);	
		}else{
			int image_to_load=id_imagehd;
			if(GameConfiguration.graphics_resolution==2) image_to_load=id_imageld;
			if(GameConfiguration.graphics_resolution==1) image_to_load=id_imagehd;
			if(image_to_load!=load_image){
				load_image=image_to_load;
				image.recycle();
				image=BitmapFactory.decodeResource(res, load_image);
			}			
		}
		// Refreshed on every call so imageWidth always matches the bitmap currently loaded,
		// including after a resolution switch.
		this.imageWidth=image.getWidth();
		return image;
	}

	public Resources getRes() {
		return res;
	}

	public void setRes(Resources res) {
		this.res = res;
	}

	public int getId_imagehd() {
		return id_imagehd;
	}

	public void setId_imagehd(int idImagehd) {
		id_imagehd = idImagehd;
	}

	public int getId_imageld() {
		return id_imageld;
	}

	public void setId_imageld(int idImageld) {
		id_imageld = idImageld;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	public int getId_image_map() {
		return this.id_image_map;
	}
	
	public void setId_image_map(int id_image_map) {
		this.id_image_map = id_image_map;
	}
	
	public Bitmap getImageMap(){
		if(image_map==null)
			image_map=BitmapFactory.decodeResource(res, id_image_map);
		return image_map;
	}

	public void paint(Canvas c) {
		Bitmap p_image=getImage();
		if(p_image!=null){
			double posx=x;
			double posy=y;
			// Low-resolution sprites are drawn in half-scale coordinates.
			if(GameConfiguration.graphics_resolution==2){
				posx/=2.0;
				posy/=2.0;
			}
			c.drawBitmap(p_image, (int)posx-p_image.getWidth()/2, (int)posy-p_image.getHeight()/2, null);
		}
		
	}

	/**
	 * Nulling the field after recycling makes the next getImage take the first-load path instead
	 * of using a recycled bitmap.
	 */
	public void recycleImage(){
		if(image!=null){
			image.recycle();
			image=null;
		}
	}
	
}
