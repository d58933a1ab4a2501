/*
 * Holds the state of one ship (position, velocity, rotation, health, fuel, upgrades, landing spot
 * and travel target) and draws it on an Android Canvas. Bitmaps are decoded lazily from resource
 * ids and decoded again when GameConfiguration.graphics_resolution switches between high (1) and
 * low (2) resolution. At low resolution, world coordinates are halved when drawing. Enemy ships
 * draw from a static bitmap shared per enemy id instead of their own image. Once health reaches
 * zero, each paint call advances one explosion frame until the frames run out and the ship is
 * marked finished. Resources must be given through setRes before any image is requested.
 */
package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SpaceShip {
	private Bitmap image;
	private Bitmap image_throttle;
	private Bitmap image_map;
	
	private Planet landed; //Null si no esta aterrizado
	
	private int id_imagehd; 
	private int id_imageld;
	private int id_imagethrottlehd;
	private int id_imagethrottleld;
	private int id_image_map;
	/**
	 * Resource id last decoded into image or into the enemy slot, so getImage can tell when the
	 * resolution has changed since that decode.
	 */
	private int load_image;
	private int load_imagethrottle;

	
	private Animation explosion;
	private double health=100.0;
	private double fuel=100.0;
	private double fuel_waste=0.1;
	private double accel=0.5;
	private double mass=0.1;
	
	private double rotation=0.0;
	private double x;
	private double y;
	private boolean throttle;
	
	private float landed_x; //Desplazamiento respecto al centro del planeta donde esta aterrizada
	private float landed_y;
	private double vel_x;
	private double vel_y;
	private double landed_degrees;
	private Resources res=null;
	private boolean shooting=false;
	private int explosion_frame=0;
	private boolean finished = false;
	private SpaceSector sector=null;
	private int ticksSinceShot=0;
	private Point2D target = null;			//a donde va la nave
	private Planet planetTarget = null;		//es null si es un punto
	private ShipStorage storage;
	private int ship_id=0;
	/**
	 * Shared by every instance and indexed by id_enemy, so id_enemy must lie in 0..2, and all
	 * ships with the same enemy id draw the same bitmap.
	 */
	private static Bitmap[] enemy_image = new Bitmap [3];
	private int id_enemy;
	private boolean enemy=false;
	private int healthUpgrades = 0;
	private int fuelUpgrades = 0;
	
	public SpaceShip(){
		storage=new ShipStorage();
	}
	
	/**
	 * Grows linearly with upgrades: INITIAL_HEALTH plus UPGRADE_HEALTH_VALUE for each health
	 * upgrade.
	 */
	public int getMaxHealth(){
		return GameConfiguration.INITIAL_HEALTH+GameConfiguration.UPGRADE_HEALTH_VALUE*healthUpgrades;
	}
	
	public double getHealth() {
		return health;
	}
	
	/**
	 * A non-negative value also rewinds the explosion to frame 0. A negative value clamps health
	 * to 0 and leaves the frame counter alone, so an explosion already playing continues.
	 */
	public void setHealth(double health) {
		if(health>=0){
			this.health = health;
			explosion_frame=0;
		}else
			this.health = 0;
	}
	
	public double getFuel_waste() {
		return fuel_waste;
	}
	
	public void setFuel_waste(double fuel_waste) {
		this.fuel_waste = fuel_waste;
	}
	
	public double getFuel() {
		return fuel;
	}
	
	/**
	 * Clamps into [0, getMaxFuel()], so the cap follows the current fuel upgrades; with a maximum
	 * of 100, passing 150 stores 100 and passing -5 stores 0.
	 */
	public void setFuel(double fuel) {
		if(fuel>=0){
			if(fuel<getMaxFuel())
				this.fuel = fuel;
			else this.fuel=getMaxFuel();
		}else
			this.fuel = 0;
		
	}
	
	public double getMaxFuel(){
		return GameConfiguration.INITIAL_FUEL+fuelUpgrades*GameConfiguration.UPGRADE_FUEL_VALUE;
	}

	public ShipStorage getStorage() {
		return storage;
	}

	public void setStorage(ShipStorage storage) {
		this.storage = storage;
	}
	
	public double getLanded_degrees() {
		return landed_degrees;
	}
	
	public void setLanded_degrees(double landed_degrees) {
		this.landed_degrees = landed_degrees;
	}
	
	public Planet getLanded() {
		return landed;
	}
	
	public void setLanded(Planet landed) {
		this.landed = landed;
	}
	
	public double getAccel() {
		return accel;
	}

	public void setAccel(double accel) {
		this.accel = accel;
	}
	
	public int getId_enemy() {
		return id_enemy;
	}

	public void setId_enemy(int idEnemy) {
		id_enemy = idEnemy;
	}
	
	public Animation getExplosion() {
		return explosion;
	}
	
	public void setExplosion(Animation explosion) {
		this.explosion = explosion;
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
	
	public int getId_imagethrottlehd() {
		return id_imagethrottlehd;
	}

	public void setId_imagethrottlehd(int idImagethrottlehd) {
		id_imagethrottlehd = idImagethrottlehd;
	}

	public int getId_imagethrottleld() {
		return id_imagethrottleld;
	}

	public void setId_imagethrottleld(int idImagethrottleld) {
		id_imagethrottleld = idImagethrottleld;
	}
	
	public void setRes(Resources res) {
		this.res = res;
	}

	public boolean isThrottle() {
		return throttle;
	}

	public void setThrottle(boolean throttle) {
		this.throttle = throttle;
	}

	/**
	 * The first call decodes the throttle sprite for the current resolution. Later calls return
	 * the cached bitmap unless the resolution changed, in which case the old bitmap is recycled
	 * and the other one is decoded.
	 */
	public Bitmap getImage_throttle() {
		//graphics_resolution: 2 = baja resolucion, 1 = alta resolucion
		if(image_throttle==null){
			if(GameConfiguration.graphics_resolution==2) load_imagethrottle=id_imagethrottleld;
			if(GameConfiguration.graphics_resolution==1) load_imagethrottle=id_imagethrottlehd;
			image_throttle=BitmapFactory.decodeResource(res, load_imagethrottle);
		}else{
			// Falls back to the HD id when the resolution is neither 1 nor 2.
			int image_to_load=id_imagethrottlehd;
			if(GameConfiguration.graphics_resolution==2) image_to_load=id_imagethrottleld;
			if(GameConfiguration.graphics_resolution==1) image_to_load=id_imagethrottlehd;
			if(image_to_load!=load_imagethrottle){
				load_imagethrottle=image_to_load;
				image_throttle.recycle();
				image_throttle=BitmapFactory.decodeResource(res, load_imagethrottle);
			}
		}
		return image_throttle;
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
	public float getLanded_x() {
		return landed_x;
	}

	public void setLanded_x(float landedX) {
		landed_x = landedX;
	}

	public float getLanded_y() {
		return landed_y;
	}
	
	public void setLanded_y(float landedY) {
		landed_y = landedY;
	}
	
	/**
	 * Places the ship on the planet's rim: the offset from the planet centre lies at angle 90
	 * minus landed_degrees, at a radius of half the planet width plus half the ship height. For
	 * example, degrees 0 gives angle 90, so with planet width 100 and ship height 20, r = 60 and
	 * the offset is (0, -60), straight above the centre.
	 */
	public void updateLandedData(){
		Planet p=this.getLanded();
		if(p!=null){
			double grados=this.getLanded_degrees();
			double trans=90.0-grados;
			int alto_nave=this.getImage().getHeight();
			int ancho_planeta=p.getImageWidth();
			if(GameConfiguration.graphics_resolution==2){
				// Low-resolution bitmaps are half size, so doubling returns the radius to world
				// units, which paint halves again like x and y.
				alto_nave*=2;
				ancho_planeta*=2;
			}
			double r=((double)ancho_planeta/2.0)+(double)alto_nave/2.0;
			double pos_x=Math.cos(Math.toRadians(trans))*r;
			// The sine is negated because canvas y grows downward.
			double pos_y=(-Math.sin(Math.toRadians(trans)))*r;
			this.setLanded_x((float)pos_x);
			this.setLanded_y((float)pos_y);	
		}	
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
	
	public double getMass() {
		return mass;
	}
	
	public void setMass(double mass) {
		this.mass = mass;
	}
	
	public double getRotation() {
		return rotation;
	}
	
	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	
	public boolean isShooting() {
		return shooting;
	}

	public void setShooting(boolean shooting) {
		this.shooting = shooting;
	}

	
	public int getId_image_map() {
		return id_image_map;
	}

	public void setId_image_map(int id_image_map) {
		this.id_image_map = id_image_map;
	}
	
	/**
	 * Decoded once and kept; unlike the ship sprites, it is not decoded again when the resolution
	 * changes.
	 */
	public Bitmap getImageMap(){
		if(image_map==null)
			image_map=BitmapFactory.decodeResource(res, id_image_map);
		return image_map;
	}

	public Bitmap getImage() {
		Bitmap result=null;
		// Enemies use the static slot for their id, so a resolution change seen by any one enemy
		// recycles and replaces the bitmap that every enemy with that id draws.
		if(enemy){
			if(enemy_image[id_enemy]==null){
				if(GameConfiguration.graphics_resolution==2) load_image=id_imageld;
				if(GameConfiguration.graphics_resolution==1) load_image=id_imagehd;
				enemy_image[id_enemy]=BitmapFactory.decodeResource(res, load_image);
			}else{
				int image_to_load=id_imagehd;
				if(GameConfiguration.graphics_resolution==2) image_to_load=id_imageld;
				if(GameConfiguration.graphics_resolution==1) image_to_load=id_imagehd;
				if(image_to_load!=load_image){
					load_image=image_to_load;
					enemy_image[id_enemy].recycle();
					enemy_image[id_enemy]=BitmapFactory.decodeResource(res, load_image);
				}
			}
			result=enemy_image[id_enemy];
		}else{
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
			result=image;
		}
		return result;
	}
	
	public void paint(Canvas c){
		Paint p=new Paint();
		p.setAntiAlias(true);
		if(health>0){
			Bitmap p_image=getImage();
			if(p_image!=null){
				// save/restore keeps the rotation from affecting the health bar and anything
				// painted later on the same canvas.
				c.save();
				double posx=x;
				double posy=y;
				if(GameConfiguration.graphics_resolution==2){
					posx/=2.0;
					posy/=2.0;
				}
				c.rotate((float)rotation, (float)posx, (float)posy);
				// The throttle sprite is shown only while thrusting with fuel left, and it is
				// centred using the normal image's size.
				if((throttle) && (!(fuel<=0))){
					Bitmap p_image_t=getImage_throttle();
					c.drawBitmap(p_image_t, (float)posx-(float)p_image.getWidth()/2, (float)posy-(float)p_image.getHeight()/2, p);
				}else
					c.drawBitmap(p_image, (float)posx-(float)p_image.getWidth()/2, (float)posy-(float)p_image.getHeight()/2, p);
				c.restore();
				// Enemies below maximum health get a bar under the sprite: a light-gray outline 6
				// pixels tall as wide as the image, filled red in proportion to health.
				if((enemy)&&(health<this.getMaxHealth())){
					p.setColor(Color.LTGRAY);
					p.setStyle(Paint.Style.STROKE);
					c.drawRect((float)(posx-(float)p_image.getWidth()/2), (float)((float)p_image.getHeight()/2+posy), (float)((float)p_image.getWidth()/2+posx), (float)(6+posy+(float)p_image.getHeight()/2),p );
					double porcentaje_vida=this.getHealth()/this.getMaxHealth();
					if(porcentaje_vida>0){
						p.setColor(Color.RED);
						p.setStyle(Paint.Style.FILL);
						// For example, an image 40 wide at health 50 of 100 gives a 20-pixel bar,
						// filled from the outline's left edge plus 1 to the left edge plus 19,
						// inset by one pixel on each side.
						double barra_vida=(double)p_image.getWidth()*porcentaje_vida;
						c.drawRect((float)1+(float)(posx-(float)p_image.getWidth()/2), (float)1+(float)((float)p_image.getHeight()/2+posy), (float)(posx-(float)p_image.getWidth()/2)+(float)barra_vida-(float)1, (float)(5+posy+(float)p_image.getHeight()/2),p );
					}
				}
			}
		}else{
			// Dead ships show one explosion frame per paint call; once the index passes the last
			// frame, the ship is flagged finished.
			if(explosion_frame<explosion.getImages().length){
				Bitmap image=explosion.getImages()[explosion_frame];
				explosion_frame++;
				if(image!=null){
					c.save();
					double posx=x;
					double posy=y;
					if(GameConfiguration.graphics_resolution==2){
						posx/=2.0;
						posy/=2.0;
					}
					c.rotate((float)rotation, (int)posx, (int)posy);
					c.drawBitmap(image, (int)posx-image.getWidth()/2, (int)posy-image.getHeight()/2, p);
					c.restore();
				}
			}else
				finished=true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public SpaceSector getSector() {
		return sector;
	}

	public void setSector(SpaceSector sector) {
		this.sector = sector;
	}
	
	public int getTicksSinceShot() {
		return ticksSinceShot;
	}

	public void setTicksSinceShot(int ticksSinceShot) {
		this.ticksSinceShot = ticksSinceShot;
	}

	public Point2D getTarget() {
		return target;
	}

	public void setTarget(Point2D target) {
		this.target = target;
	}

	public Planet getPlanetTarget() {
		return planetTarget;
	}

	public void setPlanetTarget(Planet planetTarget) {
		this.planetTarget = planetTarget;
	}
	
	public int getShip_id() {
		return ship_id;
	}

	public void setShip_id(int shipId) {
		ship_id = shipId;
	}

	public boolean isEnemy() {
		return enemy;
	}

	/**
	 * Sets both together because getImage picks the shared slot through id_enemy whenever enemy is
	 * true.
	 */
	public void setEnemy(boolean enemy, int id_enemy) {
		this.enemy = enemy;
		this.id_enemy=id_enemy;
	}
	
	public int getFuelUpgrades() {
		return fuelUpgrades;
	}

	public void setFuelUpgrades(int value) {
		this.fuelUpgrades = value;
	}

	public int getHealthUpgrades() {
		return healthUpgrades;
	}

	public void setHealthUpgrades(int value) {
		this.healthUpgrades=value;
		
	}
}
