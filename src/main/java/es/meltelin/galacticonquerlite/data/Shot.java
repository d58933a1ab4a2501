package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import es.meltelin.galacticonquerlite.R;

/**
 * One projectile; after impact it plays a shared explosion animation and then marks itself
 * finished for removal.
 */
public class Shot {
	private double x;				//Position of shot
	private double y;			
	private double vel_x;   		//Speed or movement
	private double vel_y;
	private double damage;          //Damage value of shot
	private int lifeTicks;			//Life duration of shot
	private boolean impacted=false; //Indica si ha impactado contra otra entidad
	private boolean finished=false;
	
	/**
	 * Must be set before the first paint, since the shared bitmaps are decoded from it.
	 */
	public static Resources res;
	private static Bitmap shot_image=null;
	private static Animation explosion;
	/**
	 * Per shot frame index, while the bitmaps are shared by all shots.
	 */
	private int explosion_frame;
	private static int load_shotImage;
	
	public double getDamage() {
		return damage;
	}
	public void setDamage(double damage) {
		this.damage = damage;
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
	public double getVel_x() {
		return vel_x;
	}
	public void setVel_x(double velX) {
		vel_x = velX;
	}
	public double getVel_y() {
		return vel_y;
	}
	public void setVel_y(double velY) {
		vel_y = velY;
	}
	public int getLifeTicks() {
		return lifeTicks;
	}
	public void setLifeTicks(int lifeTicks) {
		this.lifeTicks = lifeTicks;
	}
	
	public boolean isImpacted() {
		return impacted;
	}
	
	/**
	 * Setting the impact flag also restarts the explosion from frame 0.
	 */
	public void setImpacted(boolean im) {
		impacted=im;
		explosion_frame=0;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean fin) {
		finished=fin;
	}
	
	//Explosion galery configuration
	private static Bitmap getExplosionImage(int frame) {
		
		//If animation not created, create it
		if(explosion==null) {
			explosion=new Animation();
			explosion.setRes(res);
			// Both the HD and LD lists point to the same LD frames, so resolution makes no
			// difference here.
			int[] ids= {R.drawable.ld_shot_explosion1, R.drawable.ld_shot_explosion2, R.drawable.ld_shot_explosion3, R.drawable.ld_shot_explosion4, R.drawable.ld_shot_explosion5};
			explosion.setExplosion_id(ids);
			int[] ld_ids= {R.drawable.ld_shot_explosion1, R.drawable.ld_shot_explosion2, R.drawable.ld_shot_explosion3, R.drawable.ld_shot_explosion4, R.drawable.ld_shot_explosion5};
			explosion.setLd_explosion_id(ld_ids);
		}
		
		//Return frame image or null (if beyond the gallery length)
		if(frame<explosion.getImages().length) return explosion.getImages()[frame];
		else return null;
	}
	
	//Shot galery configuration
	private static Bitmap getShotImage() {
		
		if(shot_image==null) {
			//2 = low definition graphics, 1 = high definition graphics
			if(GameConfiguration.graphics_resolution==2) load_shotImage=R.drawable.ld_shot;
			// Both resolutions use the same resource, so the reload branch below never runs.
			if(GameConfiguration.graphics_resolution==1) load_shotImage=R.drawable.ld_shot;
			shot_image=BitmapFactory.decodeResource(res, load_shotImage);
		} else {
			//Check graphic resolution changes
			int image_to_load=R.drawable.ld_shot;
			if(GameConfiguration.graphics_resolution==2) image_to_load=R.drawable.ld_shot;
			if(GameConfiguration.graphics_resolution==1) image_to_load=R.drawable.ld_shot;
			
			if(image_to_load!=load_shotImage) {
				load_shotImage=image_to_load;
				shot_image.recycle();
				shot_image=BitmapFactory.decodeResource(res, load_shotImage);
			}
		}
		return shot_image;
	}
	
	
	//Paints the shot
	public void paint(Canvas c) {
		//Depending on impact class shows missile or explosion
		if(!impacted) {
			//Gets current image
			Bitmap p_image=getShotImage();
			if(p_image!=null) {
				
				//Drawing resources
				Paint p=new Paint();
				p.setAntiAlias(true);
				//Center position
				double posx=this.x;
				double posy=this.y;
				//Adjust position if low definition graphics are set
				if(GameConfiguration.graphics_resolution==2) {
					posx=posx/2.0;
					posy=posy/2.0;
				}
				
				//Drawing missile
				c.drawBitmap(p_image, (float)posx-((float)p_image.getWidth())/2.0f,(float)posy-((float)p_image.getHeight())/2.0f, p);
				
			}
		} else {
			//Gets current image
			Bitmap image=getExplosionImage(explosion_frame);
			if(image!=null) {
				// The frame advances once per paint call, so the animation speed follows the frame
				// rate.
				explosion_frame++;
				if(image!=null) {
					//Draw resources
					Paint p=new Paint();
					p.setAntiAlias(true);	
					//Centered to x,y position
					double posx=this.x;
					double posy=this.y;
					//Center position
					if(GameConfiguration.graphics_resolution==2) {
						posx=posx/2.0;
						posy=posy/2.0;
					}
					
					//Draw
					c.drawBitmap(image, (float)posx-image.getWidth()/2,(float)posy-image.getHeight()/2, p);
				}
			} else {
				// Finished only after the last explosion frame has been shown; removeDeadShots
				// then drops it.
				finished=true;
			}
		}
	}
}
