/*
 * Runs the new-game menu screen and builds the starting game state once the player presses Start.
 * The host loop calls execute, which draws the menu through pinta onto the view's surface and
 * returns the status to the caller; onTouch turns finger releases into dialog toggles, a start
 * request or a return to the init screen. The start request is only a flag, new_game set to 1: a
 * daemon worker thread polling every 200 ms picks it up and runs createGalaxy. createGalaxy builds
 * the sector grid through loadMap, createSystem and createPlanets and seeds the shared play, map
 * and enemy state; the worker then moves status on to the tutorial. Every drawing, hit test and
 * resource lookup reads the view passed to setVista.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.DataList;
import es.meltelin.galacticonquerlite.data.EnemyData;
import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.Galaxy;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.PlanetarySystem;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.view.GalacticonView;

import java.lang.reflect.Array;

/**
 * Screen geometry is kept in design units, and each size and offset is multiplied by
 * Utils.getProporcionGlobal(vista) to reach pixels; pinta and onTouch must use the same numbers so
 * the drawn buttons and their touch bands line up.
 */
public class NewGameController extends GameHandler {	
	/**
	 * Volatile because the worker thread writes STATUS_TUTORIAL here while execute reads it and
	 * hands it back to the caller.
	 */
	private volatile int status = GameStatusEnum.STATUS_NEW_GAME;	
	/**
	 * Horizontal scroll offset of the background in pixels; execute adds one per call and pinta
	 * wraps it to 0 once it passes the bitmap width.
	 */
	private int ticks;
	/**
	 * Shared between the touch thread and the worker thread, hence volatile; setNewStatus resets
	 * it to 0.
	 */
	public static volatile int new_game = 0; //0: nada, 1: en rutina, 2: acabado
	private GalacticonView vista;
	public Bitmap textareaSmall; 
	public Bitmap botonOk;
	private Bitmap background;
	private Bitmap botonGenerico;
	/**
	 * True while the "available in full version" dialog is shown; while it is up, the next release
	 * anywhere only closes it.
	 */
	private boolean dialogo_lite = false;
	/**
	 * Resource id of the background bitmap now decoded, compared by getBackground to detect a
	 * change of graphics_resolution.
	 */
	private int load_image;
	/**
	 * Sectors per side of the square galaxy, used by loadMap and for the enemy corner positions;
	 * nothing in this class reassigns it, so the grid is always 3 by 3 and getStrSize shows Small.
	 */
	private int galaxy_width = 3;
	/**
	 * Number of enemy empires built by createGalaxy; it is never reassigned here, so one enemy is
	 * built and the level reads Easy.
	 */
	private int enemies = 1;
	/**
	 * Width the dialog bitmap is stretched to, in design units.
	 */
	private float ancho_dialogo = 305;
	private float ancho_boton_size = 110;
	private float alto_boton_size = 40;
	private float ancho_boton_enemies = 110;
	private float alto_boton_enemies = 40;
	
	/**
	 * Start button size; onTouch uses only its height, testing a band across the full width.
	 */
	private float ancho_boton_start = 130;
	private float alto_boton_start = 50;
	
	/**
	 * Background resources for low and high resolution; both name the same drawable, so a change
	 * of resolution never triggers a reload in getBackground.
	 */
	private int id_imageld = R.drawable.ld_stars_background;
	private int id_imagehd = R.drawable.ld_stars_background;
	
	/**
	 * Constructing the controller also starts its worker thread, so each instance owns one polling
	 * thread that runs until the process ends.
	 */
	public NewGameController(){
		new NewGameThread();
	}
	
	/**
	 * Draws only while status is STATUS_NEW_GAME, and returns status so the caller sees changes
	 * made by onTouch, backPressed or the worker thread.
	 */
	public int execute(){
		ticks++;		
		if (status == GameStatusEnum.STATUS_NEW_GAME)
		{
			Canvas c = null;					
			// Any exception while locking or drawing is swallowed so the loop keeps running; the
			// finally block still posts the canvas.
			try {
				c = vista.getHolder().lockCanvas(null);
				if(c != null){
					// Drawing holds the holder's monitor, so other code synchronizing on the same
					// holder waits until the frame is drawn.
					synchronized (vista.getHolder()) {						
						pinta(c);						
					}
				}
			} catch (Exception e){
				
			} 
			finally {
				// Only a canvas that was locked is posted.
				if(c != null){
					vista.getHolder().unlockCanvasAndPost(c);
				}
			} // end finally
			
			
		}
		return status;
	}
		
	@Override
	public GalacticonView getVista() {		
		return vista;
	}

	/**
	 * Reacts only to single-finger releases. Each button is a rectangle centred on the screen
	 * centre plus a design-unit offset, matching where pinta draws it: with a 480x800 view at
	 * proportion 1, the Galaxy Size button spans Y 270 to 310 and X 285 to 395. Always returns
	 * true so the event counts as handled.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		float proporcion_global = Utils.getProporcionGlobal(vista);
		
		if ( event.getPointerCount() == 1)
		{
			// Masking strips the pointer index bits, so ACTION_UP is recognised whichever pointer
			// raised it.
			int actionCode = event.getAction() & MotionEvent.ACTION_MASK;	
			if ( actionCode == MotionEvent.ACTION_UP)
			{		
				if ( dialogo_lite == false){
					//seleccion tamano galaxia
					if ( event.getY() > ((vista.getHeight()/2) - (110*proporcion_global)- (alto_boton_size*proporcion_global)/2 ) 
							&& event.getY() < ((vista.getHeight()/2) - (110*proporcion_global)+ (alto_boton_size*proporcion_global)/2)) 				
					{						
						// xmin and xmax bound the X range of the button
						// centred 100 scaled units right of the centre, 110 wide.
						float xmin = ((vista.getWidth()/2) + (100*proporcion_global)-(ancho_boton_size*proporcion_global)/2);
						float xmax = ((vista.getWidth()/2) + (100*proporcion_global)+(ancho_boton_size*proporcion_global)/2);
						if ( event.getX() > xmin && event.getX() < xmax ) 
						{
							// Both option buttons open the lite dialog rather than changing
							// galaxy_width or enemies.
							dialogo_lite = true;
							SoundManager.playSound(4);
						}
					}
					
					//seleccion nivel dificultad
					if ( event.getY() > ((vista.getHeight()/2) - (60*proporcion_global)- (alto_boton_enemies*proporcion_global)/2 ) 
							&& event.getY() < ((vista.getHeight()/2) - (60*proporcion_global)+ (alto_boton_enemies*proporcion_global)/2)) 				
					{						
						float xmin = ((vista.getWidth()/2) + (100*proporcion_global)-(ancho_boton_enemies*proporcion_global)/2);
						float xmax = ((vista.getWidth()/2) + (100*proporcion_global)+(ancho_boton_enemies*proporcion_global)/2);
						if ( event.getX() > xmin && event.getX() < xmax ) 
						{
							dialogo_lite = true;
							SoundManager.playSound(4);
						}
					}
					
					//boton de comenzar
					if (event.getY() > ((vista.getHeight()/2 ) + (38*proporcion_global) - (alto_boton_start*proporcion_global)/2) && event.getY() < ((vista.getHeight()/2 ) + (38*proporcion_global) + (alto_boton_start*proporcion_global)/2)){
						// The Start band is tested on Y only, across the whole width; with an
						// 800-pixel-high view at proportion 1 it covers Y 413 to 463. Setting
						// new_game to 1 hands the work to the worker thread and makes pinta show
						// Loading.
						new_game = 1;					
					}
					
					// The bottom 50 design units act as the back button, where pinta draws "back".
					if (event.getY() > vista.getHeight() - (50*proporcion_global)){
						status = GameStatusEnum.STATUS_INIT;				
					}
				}else{
					// With the dialog open, any release only closes it, whatever was under the
					// finger.
					dialogo_lite = false;
				}
			}
		}
		
		
		
		return true;
	}
	
	/**
	 * Runs on the worker thread. Builds the map, then writes the new game into the PlayController
	 * and GalaxyMapController held by HandlerCollection: home sector and first colony, starting
	 * money, a reset player ship and the enemy empires. Facility's static image ids and resources
	 * are assigned before any facility is built here.
	 */
	private void createGalaxy(){		
		Facility.city_image = R.drawable.ld_colony;
		Facility.ld_city_image = R.drawable.ld_colony;
		Facility.mine_image = R.drawable.ld_mine;
		Facility.ld_mine_image = R.drawable.ld_mine;
		Facility.enemy_city_image = R.drawable.ld_enemy_colony;
		Facility.ld_enemy_city_image = R.drawable.ld_enemy_colony;
		
		// *********************************************
		// creación de los datos del juego
		// ********************************************
		Facility.res = vista.getContext().getResources();
		Galaxy g = loadMap();
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		// The player's home is sector (0,0).
		int x_o = 0;
		int y_o = 0;
		
		for (int i = 0; i < g.getSectors().length; i++ ){
			for (int j = 0; j < g.getSectors()[i].length; j++){
				// Mineral share grows with Manhattan distance from the home sector: 0.01 at home,
				// 0.06 next door and 0.21 in the far corner (2,2) of a 3 by 3 grid; every planet
				// of a sector gets the same value.
				float porcentaje = 0.01f+((Math.abs(x_o-i)+Math.abs(y_o-j))*0.05f);
				for (int pi = 0; pi < g.getSectors()[i][j].getSystem().getPlanetas().size(); pi++){					
					
					g.getSectors()[i][j].getSystem().getPlanetas().get(pi).setPorcentaje_mineral(porcentaje);
				}			
			}
			
		}
		
		
		play.setCurrentSector(g.getSectors()[x_o][y_o]);
		play.setGalaxy(g);
		play.setMoney(4000);
		// The home sector's first planet gets a type-1 facility owned by Player, filled with the
		// settlers GameConfiguration requires.
		g.getSectors()[x_o][y_o].getSystem().getPlanetas().get(0).addFacility(new Facility(1,"Player"));
		g.getSectors()[x_o][y_o].getSystem().getPlanetas().get(0).getFacility(1).setSettlers(GameConfiguration.SETTLERS_NEEDED);				
		g.setHomeSector(g.getSectors()[x_o][y_o]);	
		g.getSectors()[x_o][y_o].setVisited(true);
		
		//se resetea la nave del jugador
		SpaceShip ship = play.getShip();
		// The ship comes from PlayController rather than being created, so each field a previous
		// game could have changed is reset here. Upgrade counts are cleared before getMaxFuel and
		// getMaxHealth are read, so the refills use the values after the reset.
		ship.setFuelUpgrades(0);
		ship.setFuel(ship.getMaxFuel());
		ship.setLanded(play.getCurrentSector().getSystem().getPlanetas().get(0));
		ship.setLanded_degrees(90);
		// updateLandedData runs after the landing planet and angle are set and before the rotation
		// is copied from the landing angle.
		ship.updateLandedData();
		ship.setRotation(ship.getLanded_degrees());
		ship.setVel_x(0);
		ship.setVel_y(0);
		ship.getStorage().clearStorage();
		ship.getStorage().getFacilities().add(new Facility(2,"Player"));
		ship.getStorage().setStorageUpgrades(0);
		ship.getStorage().setCannon(GameConfiguration.INITIAL_CANNON);
		ship.setHealthUpgrades(0);
		ship.setHealth(ship.getMaxHealth());
				
		// The galaxy map screen gets the same Galaxy object, so both screens work on one state.
		GalaxyMapController map = (GalaxyMapController) HandlerCollection.getHandler(GameStatusEnum.STATUS_GALAXY_MAP);
		map.setGalaxy(g);
		
		// Enemy i has id i, name Enemy(i+1) and a random starting tick count from 0 to 14999.
		// Enemies 0, 1 and 2 start in the corners (w-1,w-1), (0,w-1) and (w-1,0), the three
		// corners other than the player's; with one enemy only the far corner is used.
		DataList<EnemyData> enemigos = new DataList<EnemyData>();
		for (int i = 0;i < enemies; i++){		
			EnemyData e1 = new EnemyData();				
			e1.setId_enemy(i);
			e1.setTicks((int)(15000*Math.random()));
			e1.setName("Enemy"+(i+1));
			
			if (i == 0){
				e1.setHomeSector(g.getSectors()[galaxy_width-1][galaxy_width-1]);
			}		
			
			if (i == 1){
				e1.setHomeSector(g.getSectors()[0][galaxy_width-1]);
			}		
			
			if (i == 2) {
				e1.setHomeSector(g.getSectors()[galaxy_width-1][0]);
			}		
			
			
			// The enemy colony, a type-3 facility under the enemy's name, goes on the first planet
			// of its home sector, where its ship is also landed.
			e1.getHomeSector().getSystem().getPlanetas().get(0).addFacility(new Facility(3,e1.getName()));
			// Each enemy ship shares the player ship's explosion object and picks its image by
			// enemy id.
			SpaceShip eship1 = new SpaceShip();
			eship1.setEnemy(true,e1.getId_enemy());
			eship1.setExplosion(play.getShip().getExplosion());
			eship1.setHealth(GameConfiguration.INITIAL_HEALTH);
			eship1.setHealthUpgrades(0);
			
			if (e1.getId_enemy() == 0){
				eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_1);
				eship1.setId_imageld(R.drawable.ld_enemy_spaceship_1);
			}
			
			if (e1.getId_enemy() == 1){
				eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_2);
				eship1.setId_imageld(R.drawable.ld_enemy_spaceship_2);
			}
			
			if (e1.getId_enemy() == 2){
				eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_3);
				eship1.setId_imageld(R.drawable.ld_enemy_spaceship_3);
			}
			
			eship1.setLanded(e1.getHomeSector().getSystem().getPlanetas().get(0));
			eship1.setRes(vista.getResources());
			// The ship is registered in both the enemy's fleet and its home sector's ship list,
			// and is given that sector as its own.
			e1.getShips().add(eship1);
			e1.getHomeSector().getShips().add(eship1);	
			eship1.setSector(e1.getHomeSector());
			enemigos.add(e1);
		}
		
		// Hand-over to PlayController ends by clearing game over, setting zoom 0.5, flagging the
		// opening and starting its tick count.
		play.setEnemies(enemigos);
		play.setGame_over(false);
		PlayController.setZoom(0.5);
		play.setComenzando(true);
		play.startTicks();
				
	}
	
	/**
	 * Creates a galaxy_width square of 40000 by 40000 sectors, numbered from 1 in row-major order
	 * (sector [1][2] of a 3 by 3 grid gets id 6), each with a new random planetary system.
	 * linkSectors is called after setSectors has stored the full grid.
	 */
	private Galaxy loadMap(){
		Galaxy galaxy = new Galaxy();		
		
		Resources res = vista.getContext().getResources();
		int[] dimensions = new int[]{galaxy_width, galaxy_width};
		
		SpaceSector[][] map;
		// Array.newInstance with a dimensions array builds a full two-dimensional array whose
		// cells start null; the loop fills each one.
		map = (SpaceSector[][]) Array.newInstance(SpaceSector.class,dimensions);
		int sector_id = 1;
		for (int i = 0; i < map.length; i++ ){
			for (int j = 0; j < map[i].length; j++){
				map[i][j] = new SpaceSector();
				map[i][j].setSector_id(sector_id);
				// variable is a fixed factor of 1 applied to the sector size, the star position
				// and the planet values alike, so changing it rescales a sector and its contents
				// together.
				double variable = 1;
				int ancho  = (int) (40000*variable);
				map[i][j].setWidth(ancho);				
				map[i][j].setHeight(ancho);
				map[i][j].setRes(res);
				map[i][j].setBackgroundName("stars_background");				
				map[i][j].setId_imagehd(R.drawable.ld_stars_background);
				map[i][j].setId_imageld(R.drawable.ld_stars_background);
				map[i][j].setId_imagehd_zoomout(R.drawable.ld_stars_background_zoomout);
				map[i][j].setId_imageld_zoomout(R.drawable.ld_stars_background_zoomout);		
				map[i][j].setSystem(createSystem(vista.getContext(),variable));
				sector_id++;
			}
		}				
			
		galaxy.setSectors(map);	
		galaxy.linkSectors();
		
		
		return galaxy;
	}
	
	/**
	 * Places one star at (20000,20000) scaled by variable, the middle of a 40000-unit sector,
	 * choosing star1 or star2 with equal chance. Image ids are looked up by name; the image width
	 * is read from the high-resolution drawable when graphics_resolution is 1 and from the ld_
	 * variant otherwise.
	 */
	private PlanetarySystem createSystem(Context context, double variable) {
		PlanetarySystem sys = new PlanetarySystem();
		Star star;		
		Resources res = context.getResources();

		star = new Star();
		star.setX(20000*variable);
		star.setY(20000*variable);
		star.setMass(20000000);
		star.setRes(res);

		if (Math.random() < 0.5){
			star.setName("star1");		
			star.setId_imagehd(Utils.getIdByName("star1"));			
			star.setId_imageld(Utils.getIdByName("ld_star1"));	
			star.setId_image_map(Utils.getIdByName("map_star1"));
			if (GameConfiguration.graphics_resolution == 1){
				star.setImageWidth(Utils.getImageWidth(vista.getResources(), "star1"));
			}else{
				star.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_star1"));
			}
		}else{
			star.setName("star2");		
			star.setId_imagehd(Utils.getIdByName("star2"));			
			star.setId_imageld(Utils.getIdByName("ld_star2"));	
			star.setId_image_map(Utils.getIdByName("map_star2"));
			if (GameConfiguration.graphics_resolution == 1){
				star.setImageWidth(Utils.getImageWidth(vista.getResources(), "star2"));
			}else{
				star.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_star2"));
			}
		}
		
		sys.setStar(star);

		// *********************************************
		// creación de los planetas
		// ********************************************
		sys.setPlanetas(createPlanets(context,variable));
		
		return sys;
	}

	/**
	 * Always builds four planets in a fixed order, the third Planet constructor argument rising
	 * 4500, 7000, 9500, 12000. The first is always habitable. The second is planet1 or planet7
	 * with uranium (32.5% each, from 0.65 times 0.5) or habitable planet2 (35%). The third carries
	 * palladium or iridium, the fourth uranium plus palladium or uranium plus iridium, each at
	 * even odds.
	 */
	private DataList<Planet> createPlanets(Context mContext, double variable) {
		DataList<Planet> planets = new DataList<Planet>();
		Planet p2;
		Resources res = mContext.getResources();

		if (Math.random() < 0.50) {
			p2 = new Planet("habitable1", 10000000, 4500 * variable, res, Utils.getIdByName("habitable1"), Utils.getIdByName("ld_habitable1"));
			p2.setId_image_map(Utils.getIdByName("map_habitable1"));
			if (GameConfiguration.graphics_resolution == 1){
				p2.setImageWidth(Utils.getImageWidth(vista.getResources(), "habitable1"));
			}else{
				p2.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_habitable1"));
			}
		}else {
			p2 = new Planet("habitable2", 10000000, 4500 * variable, res, Utils.getIdByName("habitable2"), Utils.getIdByName("ld_habitable2"));
			p2.setId_image_map(Utils.getIdByName("map_habitable2"));
			if (GameConfiguration.graphics_resolution == 1){
				p2.setImageWidth(Utils.getImageWidth(vista.getResources(), "habitable2"));
			}else{
				p2.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_habitable2"));
			}
		}
		p2.setHabitable(true);
		// Each planet starts at a random angle in [0, 2π); resources 10000 and linear speed 1 are
		// common to all four, while rotation speed alternates 0.01 and 0.02.
		p2.setPos_inicial(Math.random() * Math.PI * 2);
		p2.setVel_lineal(1);
		p2.setResources(10000);
		p2.setSpeed_rotation(0.01);
		planets.add(p2);

		Planet p3;
		if (Math.random() < 0.65) {
			if (Math.random() < 0.50) {
				p3 = new Planet("planet1", 10000000, 7000 * variable, res, Utils.getIdByName("planet1"), Utils.getIdByName("ld_planet1"));
				p3.setId_image_map(Utils.getIdByName("map_planet1"));
				p3.setUranium(true);
				if (GameConfiguration.graphics_resolution == 1){
					p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet1"));
				}else{
					p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet1"));
				}
			} else {
				p3 = new Planet("planet7", 10000000, 7000 * variable, res, Utils.getIdByName("planet7"), Utils.getIdByName("ld_planet7"));
				p3.setId_image_map(Utils.getIdByName("map_planet7"));
				p3.setUranium(true);
				if (GameConfiguration.graphics_resolution == 1){
					p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet7"));
				}else{
					p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet7"));
				}
			}
		} else {
			p3 = new Planet("planet2", 10000000, 7000 * variable, res, Utils.getIdByName("planet2"), Utils.getIdByName("ld_planet2"));
			p3.setId_image_map(Utils.getIdByName("map_planet2"));
			p3.setHabitable(true); 
			if (GameConfiguration.graphics_resolution == 1){
				p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet2"));
			}else{
				p3.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet2"));
			}
		}
		p3.setPos_inicial(Math.random() * Math.PI * 2);
		p3.setVel_lineal(1);
		p3.setResources(10000);
		p3.setSpeed_rotation(0.02);
		planets.add(p3);

		Planet p4;
		if (Math.random() < 0.50) {
			p4 = new Planet("planet3", 10000000, 9500 * variable, res, Utils.getIdByName("planet3"), Utils.getIdByName("ld_planet3"));
			p4.setId_image_map(Utils.getIdByName("map_planet3"));
			p4.setPalladium(true);
			if (GameConfiguration.graphics_resolution == 1){
				p4.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet3"));
			}else{
				p4.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet3"));
			}
		} else {
			p4 = new Planet("planet6", 10000000, 9500 * variable, res, Utils.getIdByName("planet6"), Utils.getIdByName("ld_planet6"));
			p4.setId_image_map(Utils.getIdByName("map_planet6"));
			p4.setIridium(true);
			if (GameConfiguration.graphics_resolution == 1){
				p4.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet6"));
			}else{
				p4.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet6"));
			}
		}
		p4.setPos_inicial(Math.random() * Math.PI * 2);
		p4.setVel_lineal(1);
		p4.setResources(10000);
		p4.setSpeed_rotation(0.01);
		planets.add(p4);

		Planet p5;
		if (Math.random() < 0.50) {
			p5 = new Planet("planet4", 10000000, 12000 * variable, res, Utils.getIdByName("planet4"), Utils.getIdByName("ld_planet4"));
			p5.setId_image_map(Utils.getIdByName("map_planet4"));
			p5.setUranium(true);
			p5.setPalladium(true);
			if (GameConfiguration.graphics_resolution == 1){
				p5.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet4"));
			}else{
				p5.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet4"));
			}
		} else {
			p5 = new Planet("planet5", 10000000, 12000 * variable, res, Utils.getIdByName("planet5"), Utils.getIdByName("ld_planet5"));
			p5.setId_image_map(Utils.getIdByName("map_planet5"));
			p5.setUranium(true);
			p5.setIridium(true);
			if (GameConfiguration.graphics_resolution == 1){
				p5.setImageWidth(Utils.getImageWidth(vista.getResources(), "planet5"));
			}else{
				p5.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_planet5"));
			}
		}
		p5.setPos_inicial(Math.random() * Math.PI * 2);
		p5.setVel_lineal(1);
		p5.setResources(10000);
		p5.setSpeed_rotation(0.02);
		planets.add(p5);
		
		return planets;
	}

	/**
	 * Draws in two coordinate systems: the scrolling background in raw pixels, then everything
	 * else after scaling by the global proportion, so positions use view size divided by that
	 * proportion as the design-unit width and height. Menu widgets show only while new_game is 0,
	 * the dialog overlays them, and Loading is shown once Start is pressed.
	 */
	public void pinta(Canvas c) {
		float proporcion_global = Utils.getProporcionGlobal(vista);
		Paint p = new Paint();
		p.setTypeface(GameConfiguration.tf);
		p.setAntiAlias(true);		
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, vista.getWidth(), vista.getHeight(), p);
		
		Bitmap bg = getBackground();	
		// Resetting once ticks passes the bitmap width makes the scroll wrap without a jump,
		// because a shift of one full tile looks the same as none.
		if (ticks > bg.getWidth()) ticks = 0;
		
		int ancho = (int) Math.ceil((double)vista.getWidth()/(double)bg.getWidth());
		// One extra column covers the gap the leftward scroll opens on the right: with an
		// 800-pixel view and a 512-pixel tile, ceil gives 2, and the third tile keeps the right
		// edge filled at any offset up to 512.
		ancho++;
		int alto = (int) Math.ceil((double)vista.getHeight()/(double)bg.getHeight());
		
		for (int i = 0; i < ancho; i++){
			for (int j = 0; j < alto; j++){
				c.drawBitmap(bg, bg.getWidth()*i-ticks, bg.getHeight()*j, p);			
			}	
		}

		// This save is matched by the restore at the end of the method.
		c.save();
		c.scale(proporcion_global, proporcion_global);
		
		p.setColor(Color.RED);
		p.setTextSize(30);
		p.setTextSkewX(0.025f);
		p.setTextAlign(Align.CENTER);
		if ( new_game == 0){
			c.drawText("New Game", vista.getWidth()*(1/proporcion_global)/2, vista.getHeight()*(1/proporcion_global)/2-150, p);
			p.setTextSize(24);				
			p.setColor(Utils.getColorBotones());
			c.drawText("Galaxy Size", vista.getWidth()*(1/proporcion_global)/2-100, vista.getHeight()*(1/proporcion_global)/2-100, p);
			
			Bitmap boton =  getBotonGenerico();
			float proporcion_x =  ancho_boton_size/boton.getWidth();
			float proporcion_y =  alto_boton_size/boton.getHeight();
			String str_size = getStrSize();		
			// Each button bitmap is stretched with a second scale, and its position is divided by
			// that scale so it lands at the design-unit spot; a 220-pixel-wide bitmap drawn 110
			// wide gives proporcion_x 0.5, so x is doubled before the scale halves it again.
			c.save();
			c.scale(proporcion_x, proporcion_y);			
			c.drawBitmap(boton, (((vista.getWidth()*(1/proporcion_global)/2)+100-(ancho_boton_size/2))*(1/proporcion_x)),
					((vista.getHeight()*(1/proporcion_global)/2)-110-(alto_boton_size/2))*(1/proporcion_y), null);
			c.restore();
			p.setColor(Color.YELLOW);
			p.setTextSize(20);
			
			// Button labels sit near each button's centre, 110 and 60 units above the middle,
			// matching the hit bands in onTouch.
			c.drawText(str_size, vista.getWidth()*(1/proporcion_global)/2+100, vista.getHeight()*(1/proporcion_global)/2-102, p);
			
			p.setTextSize(24);				
			p.setColor(Utils.getColorBotones());
			c.drawText("Level", vista.getWidth()*(1/proporcion_global)/2-100, vista.getHeight()*(1/proporcion_global)/2-50, p);
			
			proporcion_x =  ancho_boton_enemies/boton.getWidth();
			proporcion_y =  alto_boton_enemies/boton.getHeight();
			c.save();
			c.scale(proporcion_x, proporcion_y);			
			c.drawBitmap(boton, (((vista.getWidth()*(1/proporcion_global)/2)+100-(ancho_boton_enemies/2))*(1/proporcion_x)),
					((vista.getHeight()*(1/proporcion_global)/2)-60-(alto_boton_enemies/2))*(1/proporcion_y), null);			
			c.restore();
			p.setColor(Color.YELLOW);
			p.setTextSize(20);
			
			String level_str = getStrLevel();			
			c.drawText(level_str, vista.getWidth()*(1/proporcion_global)/2+100, vista.getHeight()*(1/proporcion_global)/2-52, p);
			
			proporcion_x =  ancho_boton_start/boton.getWidth();
			proporcion_y =  alto_boton_start/boton.getHeight();
			c.save();
			c.scale(proporcion_x, proporcion_y);			
			// The Start button is centred horizontally, 38 units below the middle.
			c.drawBitmap(boton, (((vista.getWidth()*(1/proporcion_global)/2)-ancho_boton_start/2)*(1/proporcion_x)),
					((vista.getHeight()*(1/proporcion_global)/2) +38 - (alto_boton_start/2))*(1/proporcion_y), null);						
			c.restore();
			
			p.setTextSize(30);				
			p.setColor(Color.YELLOW);
			c.drawText("Start", vista.getWidth()*(1/proporcion_global)/2, vista.getHeight()*(1/proporcion_global)/2+50, p);
			
			p.setColor(Color.WHITE);
			p.setTextSize(30);
			c.drawText("back", vista.getWidth()*(1/proporcion_global)/2, vista.getHeight()*(1/proporcion_global)-30, p);
		}		
				
		if (dialogo_lite){
			p.setTextSize(30);			
			Bitmap textarea = getTextareaSmall();			
			// The dialog bitmap is scaled uniformly to 305 units wide and centred, using its
			// scaled height for the vertical centring.
			float proporcion = ancho_dialogo/textarea.getWidth();			
			c.save();
			c.scale(proporcion, proporcion);			
			c.drawBitmap(textarea, (((vista.getWidth()/proporcion_global/2) - (ancho_dialogo)/2)*(1/proporcion)),
					((vista.getHeight()/proporcion_global/2-((textarea.getHeight()*proporcion)/2))*(1/proporcion)), null);			
			c.restore();
			p.setColor(Color.YELLOW);
			p.setTextAlign(Align.CENTER);
			c.drawText("AVAILABLE IN", vista.getWidth()/proporcion_global/2, vista.getHeight()/proporcion_global/2-40, p);
			c.drawText("FULL VERSION", vista.getWidth()/proporcion_global/2, vista.getHeight()/proporcion_global/2-10, p);
			
			Bitmap ok = getBotonOk();
			// The OK bitmap is scaled to 30 units wide and drawn 15 units left of centre, so it
			// sits centred just below the dialog text.
			proporcion = 30f/ok.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			c.drawBitmap(ok, (((vista.getWidth()/proporcion_global/2)-15)*(1/proporcion)),
					(vista.getHeight()/proporcion_global/2)*(1/proporcion), p);
			c.restore();
		}
		
		// Uses whatever paint the earlier steps left: red at size 30 and centred, or yellow if the
		// dialog was drawn.
		if ( new_game == 1){
			c.drawText("Loading...", vista.getWidth()*(1/proporcion_global)/2, vista.getHeight()*(1/proporcion_global)/2, p);
		}
		
		c.restore();
	}
	
	/**
	 * Maps enemies to a label; counts outside 1 to 3 give an empty string.
	 */
	private String getStrLevel(){
		if (enemies == 1)
			return "Easy";		
		else if (enemies == 2){
			return "Normal";
		}else if (enemies == 3){
			return "Hard";
		}
		
		
		return "";
	}
	
	/**
	 * Maps galaxy_width to a label; widths outside 2 to 6 give an empty string.
	 */
	private String getStrSize(){
		if (galaxy_width == 2)
			return "Tiny";		
		else if (galaxy_width == 3){
			return "Small";
		}else if (galaxy_width == 4){
			return "Medium";
		}else if (galaxy_width == 5){
			return "Large";
		}else if (galaxy_width == 6){
			return "Huge";
		}
		
		return "";		
	}
	
	/**
	 * Decodes the background on first use and again whenever graphics_resolution changes,
	 * recycling the old bitmap before decoding the new one; 2 selects the low-resolution id and 1
	 * the high one.
	 */
	private Bitmap getBackground(){
		if (background == null){		
		
			if ( GameConfiguration.graphics_resolution == 2 ){ //baja calidad				
				load_image = id_imageld;	
			}
			if ( GameConfiguration.graphics_resolution == 1 ){ //alta calidad				
				load_image = id_imagehd; 	
			}
			
        	background = BitmapFactory.decodeResource(vista.getResources(), load_image);		
			
		}else{
			
			int image_to_load = id_imagehd;
			if ( GameConfiguration.graphics_resolution == 2 ){ //baja calidad				
				image_to_load = id_imageld;	
			}
			if ( GameConfiguration.graphics_resolution == 1 ){ //alta calidad				
				image_to_load = id_imagehd; 	
			}
			
			if ( image_to_load != load_image){
				load_image = image_to_load;
				background.recycle();
				background = BitmapFactory.decodeResource(vista.getResources(), load_image);		
			}			
		}		
		
		return background; 
	}
	
	/**
	 * Decoded on first request and reused until recycle clears the field; the two getters below
	 * follow the same pattern.
	 */
	public Bitmap getTextareaSmall() {	 
		if ( textareaSmall == null){
			textareaSmall = BitmapFactory.decodeResource(vista.getResources(), R.drawable.textarea_small);
		}		
		return textareaSmall; 
	}
	
	public Bitmap getBotonOk() {	 
		if ( botonOk == null){
			botonOk = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_ok);		
		}		
		return botonOk; 
	}
	
	public Bitmap getBotonGenerico() {	 
		if ( botonGenerico == null){
			botonGenerico = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_generico);		
		}		
		return botonGenerico; 
	}
	
	/**
	 * Clearing new_game lets pinta draw the menu again instead of Loading; the bitmaps are freed
	 * and decode again lazily on the next draw.
	 */
	public void setNewStatus(int status) {
		this.status = status;
		
		new_game = 0;
		recycle();
	}

	public void setVista(GalacticonView vista) {
		this.vista = vista;		
	}
	
	/**
	 * Same effect as the back band in onTouch.
	 */
	public void backPressed(){
		status = GameStatusEnum.STATUS_INIT;
	}
	
	/**
	 * Each bitmap is recycled and its field nulled, so the lazy getters decode a fresh one rather
	 * than return a recycled bitmap.
	 */
	public void recycle(){	
		if (textareaSmall != null){
			textareaSmall.recycle();
			textareaSmall = null;
		}
				
		if (botonOk != null){
			botonOk.recycle();
			botonOk = null;
		}		
		
		if (background != null){
			background.recycle();
			background = null;
		}
		
		if (botonGenerico != null){
			botonGenerico.recycle();
			botonGenerico = null;
		}
		
	}
	
	/**
	 * Worker that turns the Start flag into a built game, running createGalaxy on its own thread
	 * rather than on the one delivering touches.
	 */
	public class NewGameThread extends Thread {

		public NewGameThread() {			
			// inicia la ejecucion del hilo
			setDaemon(true);
			// Daemon status must be set before start; as a daemon the thread does not keep the
			// process alive.
			start();
		}

		/**
		 * Polls every 200 ms, so Start takes effect after at most that delay plus build time;
		 * status becomes STATUS_TUTORIAL before new_game becomes 2. Catching Throwable keeps the
		 * loop alive after any failure, and since new_game then stays 1 the build runs again on
		 * the next poll.
		 */
		public void run() {
			while (true) {
				try{
					sleep(200);
					
					// genera la partida cuando se ha pulsado comenzar
					if ( new_game == 1 ){
						InitScreenController init = (InitScreenController) HandlerCollection.getHandler(GameStatusEnum.STATUS_INIT);
						init.recycleImages();
					
						createGalaxy();
						SoundManager.playMusic(R.raw.rocket1);					
						status = GameStatusEnum.STATUS_TUTORIAL;	
						new_game = 2;
					}
				}catch (Throwable e){
					e.printStackTrace();
				}
				
			}// fin del while
		}// fin de run

	}// fin de la clase thread 

}
