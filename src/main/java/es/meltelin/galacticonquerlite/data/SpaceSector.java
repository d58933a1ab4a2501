package es.meltelin.galacticonquerlite.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Datos de un sector espacial
 */
public class SpaceSector {
	/**
	 * Random id, so two sectors can in rare cases share the same value.
	 */
	private int sector_id=(int)(Math.random()*10000000);
	private DataList<Shot> shots=new DataList<Shot>();
	private DataList<SpaceShip> ships=new DataList<SpaceShip>();
	private String backgroundName; //Nombre de la imagen de fondo
	private Bitmap background;     //Imagen de fondo del sector (cargada)
	private int load_image;             //Bitmap loaded in memory (HD or LD)
	private int id_imagehd;         //Bitmap identifier for background image
	private int id_imagehd_zoomout; //Bitmap identifier for background image when zoom out (HD version)
	private int id_imageld;         //Bitmap identifier for background image (Low Definition)
	private int id_imageld_zoomout; //Bitmap identifier for background image when zoom out (LD version)
	private int width;			   //Anchura del sector
	private int height;            //Altura del sector
	private PlanetarySystem system; //Sistema planetario que se halla en el sector
	private boolean visited=false; //Indica si el sector ha sido visitado por el jugador
	/**
	 * Neighbour links form the sector grid; null means no sector on that side.
	 */
	private SpaceSector up=null;    //Enlace al segment superior
	private SpaceSector down=null;  //Enlace al segment inferior
	private SpaceSector left=null;  //Enlace al segment izquierdo
	private SpaceSector right=null; //Enlace al segment derecho
	private Resources res=null;
	
	public int getSector_id() {
		return sector_id;
	}

	public void setSector_id(int sectorId) {
		sector_id = sectorId;
	}

	public DataList<Shot> getShots() {
		return shots;
	}

	public void setShots(DataList<Shot> shots) {
		this.shots = shots;
	}

	public DataList<SpaceShip> getShips() {
		return ships;
	}

	public void setShips(DataList<SpaceShip> ships) {
		this.ships = ships;
	}
	
	//Removes dead shots (expired life ticks)
	public void removeDeadShots() {
		// Removing shifts later indices, so the scan restarts after each removal until a full pass
		// removes nothing.
		boolean eliminado=true;
		//Bucle mientras se elimine algun disparo
		while(eliminado) {
			//Inicializa eliminado
			eliminado=false;
			//Comprueba si hay disparos para eliminar (en vida y por impacto y termine su tiempo de explosion)
			for(int i=0;i<shots.size();i++) {					
				// A shot goes when it outlives SHOT_MAX_LIFE_TICKS or when its explosion has
				// finished.
				if(shots.get(i).getLifeTicks()>GameConfiguration.SHOT_MAX_LIFE_TICKS || shots.get(i).isFinished()) {
					shots.remove(i);
					eliminado=true;
					break;
				}
			}
		}
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public SpaceSector getUp() {
		return up;
	}

	public void setUp(SpaceSector up) {
		this.up = up;
	}

	public SpaceSector getDown() {
		return down;
	}

	public void setDown(SpaceSector down) {
		this.down = down;
	}

	public SpaceSector getLeft() {
		return left;
	}

	public void setLeft(SpaceSector left) {
		this.left = left;
	}

	public SpaceSector getRight() {
		return right;
	}

	public void setRight(SpaceSector right) {
		this.right = right;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public PlanetarySystem getSystem() {
		return system;
	}

	public void setSystem(PlanetarySystem system) {
		this.system = system;
	}
	
	public String getBackgroundName() {
		return backgroundName;
	}
	
	public void setBackgroundName(String n) {
		this.backgroundName=n;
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

	public int getId_imagehd_zoomout() {
		return id_imagehd_zoomout;
	}

	public void setId_imagehd_zoomout(int idImagehdZoomout) {
		id_imagehd_zoomout = idImagehdZoomout;
	}

	public int getId_imageld_zoomout() {
		return id_imageld_zoomout;
	}

	public void setId_imageld_zoomout(int idImageldZoomout) {
		id_imageld_zoomout = idImageldZoomout;
	}

	public void setRes(Resources res) {
		this.res = res;
	}
	
	//Get background image available
	public Bitmap getBackground(double zoom) {
		// Below zoom 0.35 the zoomed-out background is used; for example zoom 0.3 picks the
		// zoomout id.
		if(background==null) {
			//2 = low definition graphics, 1 = high definition graphics
			if(GameConfiguration.graphics_resolution==2) {
				if(zoom<0.35) 
					load_image=id_imageld_zoomout;
				else 
					load_image=id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				if(zoom<0.35) 
					load_image=id_imagehd_zoomout;
				else 
					load_image=id_imagehd;
			}
			background=BitmapFactory.decodeResource(res, load_image);
		} else {
			//Check graphic resolution changes
			int image_to_load=id_imagehd;
			if(GameConfiguration.graphics_resolution==2) {
				if(zoom<0.35) 
					image_to_load=id_imageld_zoomout;
				else 
					image_to_load=id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				if(zoom<0.35) 
					image_to_load=id_imagehd_zoomout;
				else 
					image_to_load=id_imagehd;
			}
			
			// Crossing the 0.35 zoom limit or changing resolution recycles the old bitmap and
			// decodes the new one, so earlier references must not be drawn.
			if(image_to_load!=load_image) {
				load_image=image_to_load;
				background.recycle();
				background=BitmapFactory.decodeResource(res, load_image);
			}
		}
		return background;
	}
	
	//Recycle system images
	public void recycleSystem() {
		//Recycle background
		if(background!=null) {
			// Nulling the field makes the next getBackground decode again.
			background.recycle();
			background=null;
		}
		//Recycle planets
		for(int i=0;i<this.system.getPlanetas().size();i++) {
			this.system.getPlanetas().get(i).recycleImage();
		}
		//Recycle star
		this.system.getStar().recycleImage();
	}
}
