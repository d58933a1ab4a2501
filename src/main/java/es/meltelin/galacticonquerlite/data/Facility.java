package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.HashMap;

/**
 * Instalacion sobre un planeta o en la bodega de la nave: 1 colonia del jugador, 2 mina,
 * 3 ciudad enemiga. Al llegar su salud a 0 explota y queda terminada.
 */
public class Facility {
	//Bitmap identifiers (HD and LD), set by the game loaders
	public static int city_image;
	/**
	 * Resource ids set by the loaders. 0 until then.
	 */
	public static int ld_city_image;
	public static int mine_image;
	public static int ld_mine_image;
	public static int enemy_city_image;
	public static int ld_enemy_city_image;
	public static Resources res;
	public static Animation explosion;
	//Bitmaps shared by every facility, by resource id
	private static HashMap<Integer,Bitmap> images=new HashMap<Integer,Bitmap>();

	/**
	 * Every facility weighs the same, so INITIAL_STORAGE of 2000 holds exactly two.
	 */
	private static final int WEIGHT=1000;		//Espacio que ocupa en la bodega
	private static final double MAX_HEALTH=100.0;

	private int facType;
	private String owner;
	private double settlers=0;
	private double mineral=0;
	private double palladium=0;
	private double iridium=0;
	private double uranium=0;
	/**
	 * Starts at 100, so one CANNON_DAMAGE hit of 10 leaves 90.
	 */
	private double health=MAX_HEALTH;
	private boolean finished=false;
	private int explosion_frame=0;

	public Facility(int type, String owner) {
		this.facType=type;
		this.owner=owner;
	}

	public int getFacType() {
		return facType;
	}

	public String getOwner() {
		return owner;
	}

	public int getWeight() {
		return WEIGHT;
	}

	public double getSettlers() {
		return settlers;
	}

	public void setSettlers(double settlers) {
		this.settlers = settlers;
	}

	public double getMineral() {
		return mineral;
	}

	public void setMineral(double mineral) {
		this.mineral = mineral;
	}

	public double getPalladium() {
		return palladium;
	}

	public void setPalladium(double palladium) {
		this.palladium = palladium;
	}

	public double getIridium() {
		return iridium;
	}

	public void setIridium(double iridium) {
		this.iridium = iridium;
	}

	public double getUranium() {
		return uranium;
	}

	public void setUranium(double uranium) {
		this.uranium = uranium;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Health never goes above the full health a facility starts with.
	 */
	public void setHealth(double health) {
		// Values below zero are kept. pinta treats anything at or below 0 as destroyed.
		this.health = Math.min(health, MAX_HEALTH);
	}

	public boolean isFinished() {
		return finished;
	}

	//Decodes once per resource id, picking the id by graphics resolution
	private static Bitmap getImage(int id_hd, int id_ld) {
		//2 = low definition graphics, 1 = high definition graphics
		int id=id_hd;
		if(GameConfiguration.graphics_resolution==2) id=id_ld;
		Bitmap image=images.get(id);
		if(image==null) {
			image=BitmapFactory.decodeResource(res, id);
			// A failed decode is not cached, so it is tried again on the next call.
			if(image!=null) images.put(id, image);
		}
		return image;
	}

	public Bitmap getCityImage() {
		return getImage(city_image, ld_city_image);
	}

	public Bitmap getMineImage() {
		return getImage(mine_image, ld_mine_image);
	}

	/**
	 * Draws the image of its type centred on the planet position it is given (already halved at
	 * low resolution). Once health reaches 0 it draws the next explosion frame on each call and is
	 * finished after the last one.
	 */
	public void pinta(Canvas c, double posx, double posy) {
		if(health>0) {
			Bitmap image=null;
			// Any type other than 1, 2 or 3 draws nothing while it has health.
			if(facType==1) image=getCityImage();
			if(facType==2) image=getMineImage();
			if(facType==3) image=getImage(enemy_city_image, ld_enemy_city_image);
			if(image!=null) {
				// Draws centred. For example, a 64 px image at (100,100) is drawn from (68,68).
				c.drawBitmap(image, (float)posx-image.getWidth()/2f, (float)posy-image.getHeight()/2f, null);
			}
		} else if(explosion_frame<explosion.getImages().length) {
			Bitmap image=explosion.getImages()[explosion_frame];
			explosion_frame++;
			if(image!=null) {
				c.drawBitmap(image, (float)posx-image.getWidth()/2f, (float)posy-image.getHeight()/2f, null);
			}
		} else {
			// Set on the call after the last frame, and that call draws nothing.
			finished=true;
		}
	}
}
