/*
 * Holds one planet's physical, orbital and rotation values, mining flags and its list of
 * facilities, and draws them all on a Canvas. Bitmaps are decoded from Resources only when first
 * asked for. GameConfiguration.graphics_resolution (1 = HD, 2 = LD) picks which resource id to
 * decode. getImage swaps the bitmap if that setting changes, and recycleImage frees it.
 * updateFacilities advances the facilities by one tick, and paint draws through getImage.
 */
package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Planet {
	private String name="";
	private double mass;			//Masa
	private double radius;			//Radius
	private double rotation=0.0;	//Rotation angle (degrees)
	private double speed_rotation=0; //Angular speed (degrees per tick)
	private double x;			//Position
	private double y;
	private double resources;	//Resources available
	private double vel_lineal ;	//Linear speed (used in orbits)
	private double pos_inicial;	//Starting position in orbit
	private double pos_angular; //Angular position in orbit
	/**
	 * Each mining tick yields 0.2 units split by this fraction. At 0.01, 0.198 goes to ordinary
	 * mineral and 0.002 to each rare mineral whose flag is set.
	 */
	private float porcentaje_mineral=0.01f; //Fraction of extraction that yields rare minerals
	private boolean habitable=false;
	
	private int id_image_map;		//Bitmap (only for map)
	private Bitmap image_map;       //Bitmap (only for map)
	
	private Bitmap image=null;		    //Bitmap reference (loaded on demand, HD or LD)
	/**
	 * Holds the resource id currently decoded into image, so getImage can tell when the resolution
	 * setting no longer matches it.
	 */
	private int load_image;             //Bitmap loaded in memory (HD or LD)
	private int id_imagehd;             //Bitmap identifier (High Definition bitmap)
	private int id_imageld;             //Bitmap identifier (Low Definition bitmap)
	
	private int imageWidth=0;
	/**
	 * addFacility keeps this to one facility per type, but setFacs replaces the list without that
	 * check.
	 */
	private DataList<Facility> facs=new DataList<Facility>();
	private boolean palladium=false;
	private boolean iridium=false;
	private boolean uranium=false;
	private Resources res=null;
	
	public Planet (String name, double mass, double radius, Resources res, int hdid, int ldid) {
		this.name=name;
		this.res=res;
		this.mass=mass;
		this.radius=radius;
		this.id_imagehd=hdid;
		this.id_imageld=ldid;
		//2 = low definition graphics, 1 = high definition graphics
		if(GameConfiguration.graphics_resolution==2) load_image=ldid;
		if(GameConfiguration.graphics_resolution==1) load_image=hdid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		this.name=n;
	}
	
	public double getResources() {
		return resources;
	}

	public void setResources(double resources) {
		this.resources = resources;
	}
	
	public double getVel_lineal() {
		return vel_lineal;
	}

	public void setVel_lineal(double velLineal) {
		vel_lineal = velLineal;
	}

	public double getPos_inicial() {
		return pos_inicial;
	}

	public void setPos_inicial(double posInicial) {
		pos_inicial = posInicial;
	}

	public double getPos_angular() {
		return pos_angular;
	}

	public void setPos_angular(double posAngular) {
		pos_angular = posAngular;
	}

	public float getPorcentaje_mineral() {
		return porcentaje_mineral;
	}

	public void setPorcentaje_mineral(float porcentaje_mineral) {
		this.porcentaje_mineral = porcentaje_mineral;
	}
	
	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public double getSpeed_rotation() {
		return speed_rotation;
	}

	public void setSpeed_rotation(double speedRotation) {
		speed_rotation = speedRotation;
	}

	public boolean isHabitable() {
		return habitable;
	}
	public void setHabitable(boolean h) {
		habitable=h;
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
	
	public double getRadius() {
		return radius;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}

	public int getId_image_map() {
		return id_image_map;
	}

	public void setId_image_map(int idImageMap) {
		id_image_map = idImageMap;
	}
	
	/**
	 * Decodes the map bitmap once and caches it. Unlike image, it is never reloaded on a
	 * resolution change or recycled by this class.
	 */
	public Bitmap getImageMap() {
		if(this.image_map==null) {
			image_map=BitmapFactory.decodeResource(res, this.id_image_map);
		}
		return image_map;
	}
	
	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * On a switch from 1 to 2, image_to_load becomes the LD id, which differs from load_image (the
	 * HD id). The HD bitmap is then recycled and the LD one decoded. Only this reload branch
	 * updates imageWidth. With any other resolution value, the check falls back to the HD id.
	 */
	public Bitmap getImage() {
		if(image==null) {
			if(GameConfiguration.graphics_resolution==2) load_image=id_imageld;
			if(GameConfiguration.graphics_resolution==1) load_image=id_imagehd;
			image=BitmapFactory.decodeResource(res, load_image);
		} else {
			//Check graphic resolution changes
			int image_to_load=id_imagehd;
			if(GameConfiguration.graphics_resolution==2) image_to_load=id_imageld;
			if(GameConfiguration.graphics_resolution==1) image_to_load=id_imagehd;
			
			if(image_to_load!=load_image) {
				load_image=image_to_load;
				image.recycle();
				image=BitmapFactory.decodeResource(res, load_image);
				setImageWidth(image.getWidth());
			}
		}
		return image;
	}
	
	public void addFacility(Facility fac) {
		// A facility whose type is already present is dropped without notice.
		if(!hasFacility(fac.getFacType())) {
			facs.add(fac);	
		}
	}
	
	public Facility getFacility(int facCode) {
		for(int i=0;i<facs.size();i++) {
			if(facs.get(i).getFacType()==facCode) {
				return facs.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Removes only the first facility of that type.
	 */
	public void removeFacility(int facCode) {
		for(int i=0;i<facs.size();i++) {
			if(facs.get(i).getFacType()==facCode) {
				facs.remove(i);
				break;
			}
		}
	}
	
	public boolean hasFacility(int facCode) {
		for(int i=0;i<facs.size();i++) {
			if(facs.get(i).getFacType()==facCode) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isPalladium() {
		return palladium;
	}

	public void setPalladium(boolean palladium) {
		this.palladium = palladium;
	}

	public boolean isIridium() {
		return iridium;
	}

	public void setIridium(boolean iridium) {
		this.iridium = iridium;
	}

	public boolean isUranium() {
		return uranium;
	}

	public void setUranium(boolean uranium) {
		this.uranium = uranium;
	}
	
	public void updateFacilities() {
		//Elimina las facilidades terminadas
		boolean terminado=false;
		int i;
		// Each removal shifts later indices, so the scan restarts from 0 after every removal. It
		// ends after a full pass that removes nothing.
		while(!terminado) {
			terminado=true;
			for(i=0;i<facs.size();i++) {
				if(facs.get(i).isFinished()) {
					//Elimina la facilidad
					facs.remove(i);
					terminado=false;
					break;
				}
			}
		}
		
		//Actualiza los valores para todas la facilidades
		for(i=0;i<facs.size();i++) {
			//Colonia (tipo 1): crea nuevos poblantes
			if(facs.get(i).getFacType()==1) {
				//Cada tick crea una cierta cantidad de colonos
				facs.get(i).setSettlers(facs.get(i).getSettlers()+0.2f);
			}
			//Minero (tipo 2): extrae recursos del planeta
			if(facs.get(i).getFacType()==2) {
				// Planet resources are only checked to be above 0 before taking 0.198. A planet
				// with 0.1 left therefore ends at -0.098.
				if(resources>0) {
					float cantidad_mineral=(1.0f-porcentaje_mineral)*0.2f;
					// Once a facility holds 1000 mineral, it stops drawing down planet resources.
					// The rare minerals keep accruing while resources stay above 0.
					if(facs.get(i).getMineral()<1000.0) {
						facs.get(i).setMineral(facs.get(i).getMineral()+cantidad_mineral);
						resources=resources-((double)cantidad_mineral);
					}
					cantidad_mineral=porcentaje_mineral*0.2f;
					if(palladium) facs.get(i).setPalladium(facs.get(i).getPalladium()+cantidad_mineral);
					if(iridium) facs.get(i).setIridium(facs.get(i).getIridium()+cantidad_mineral);
					if(uranium) facs.get(i).setUranium(facs.get(i).getUranium()+cantidad_mineral);
				}
			}
			//Cada tick recupera algo de salud de las facilidades con salud
			if(facs.get(i).getHealth()>0) {
				// Only facilities with positive health regain 0.01 per tick, so a facility at 0
				// stays at 0.
				facs.get(i).setHealth(facs.get(i).getHealth()+0.01);
			}
		}
	}
	
	public void paint(Canvas c) {	
		//Gets current image
		Bitmap p_image=this.getImage();
		if(p_image!=null) {
			
			//Drawing resources
			Paint p=new Paint();
			p.setAntiAlias(true);
			
			//Prepare rotation
			c.save();
			//Centered to x,y position
			double posx=x;
			double posy=y;
			// In LD mode the stored position is halved before drawing, so x=400,y=300 is drawn at
			// 200,150. The facilities are painted at the same halved point.
			if(GameConfiguration.graphics_resolution==2) {
				posx=posx/2.0;
				posy=posy/2.0;
			}
			// The canvas is rotated about the planet centre. save and restore confine the rotation
			// to the planet bitmap, so the facilities drawn afterwards are not rotated.
			c.rotate((float)rotation,(float)posx,(float)posy);
			
			//Drawing planet image
			c.drawBitmap(p_image, (float)posx-((float)p_image.getWidth())/2.0f,(float)posy-((float)p_image.getHeight())/2.0f, p);
			
			//Restore 
			c.restore();
			
			//Pinta las facilidades
			for(int i=0;i<facs.size();i++) {
				facs.get(i).pinta(c,posx,posy);
			}
		}
	}
	
	//Clean planet image
	public void recycleImage() {
		if(this.image!=null) {
			image.recycle();
			// Clearing the reference makes the next getImage decode a fresh bitmap for the current
			// resolution.
			image=null;
		}
	}

	public int getId_image() {
		// Returns the HD id. The LD id has its own getter.
		return id_imagehd;
	}

	public int getId_imageld() {
		return id_imageld;
	}
	
	public void setId_image(int idImage) {
		id_imagehd = idImage;
	}
	
	public void setId_imageld(int idImage) {
		id_imageld = idImage;
	}

	public DataList<Facility> getFacs() {
		return facs;
	}

	public void setFacs(DataList<Facility> facs) {
		this.facs = facs;
	}
}
