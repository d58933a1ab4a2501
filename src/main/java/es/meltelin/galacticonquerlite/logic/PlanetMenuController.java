/*
 * Runs the screen shown while the ship is landed on a planet. Each frame, execute draws through
 * pinta, and when a transition started here finishes it returns the next game status. onTouch
 * routes single-finger events by planet kind. On a mining planet with a mine, four sliders move
 * mineral, palladium, iridium and uranium between the mine and the ship's storage. On a habitable
 * planet with a colony, the player switches between facilities, upgrades and storage screens, and
 * on planets without their facility a carried one can be placed by tapping its picture. All game
 * data is read and changed through the PlayController taken from HandlerCollection, and the touch
 * hit boxes are built from the same logical offsets that pinta and the pintaBoton helpers draw at,
 * so a layout change must be made on both sides.
 */
package es.meltelin.galacticonquerlite.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class PlanetMenuController extends GameHandler {

	/**
	 * View whose SurfaceHolder is drawn into and whose size sets every layout. It must be set
	 * through setVista before execute, onTouch or any bitmap getter runs, since all of them read
	 * it.
	 */
	private GalacticonView vista;
	/**
	 * Value execute returns each frame. It starts as the planet menu status and changes only when
	 * a fade ends or setNewStatus is called, so returning it unchanged keeps this screen running.
	 */
	private int status = GameStatusEnum.STATUS_PLANET_MENU;
	/**
	 * Selects which colony screen onTouch dispatches to and pinta draws. It is only consulted when
	 * the landed planet is habitable and already has a colony.
	 */
	private int city_status = CITY_FACILITIES;	//0 -> Facilities; 1 -> Storage; 2 -> Upgrades
	/**
	 * Frame counter that doubles as the background's leftward scroll offset in pixels; pinta wraps
	 * it to 0 once it passes the background bitmap's width.
	 */
	private int ticks = 0;
	/**
	 * True while a screen transition runs. While it is set, onTouch ignores every event and pinta
	 * draws the fade overlay; execute clears it when Utils reports that the fade has ended.
	 */
	private boolean fading = false;
	
	//Bitmaps
	public Bitmap textareaSmall;
	/**
	 * Each bitmap field is decoded on first use by its getter and released by recycle, which sets
	 * it back to null so the getter decodes it again.
	 */
	public Bitmap botonOk;
	private Bitmap botonGenerico;
	private Bitmap mineralImage;
	private Bitmap palladiumImage;
	private Bitmap iridiumImage;
	private Bitmap uraniumImage;
	private Bitmap leftArrow;
	private Bitmap rightArrow;
	
	//Sub-constantes
	private static final int CITY_FACILITIES = 0;
	/**
	 * The three values are the only ones city_status takes; the bottom-button logic in onTouch
	 * moves between them.
	 */
	private static final int CITY_STORAGE = 1;
	private static final int CITY_UPGRADES = 2;
	
	
	//Botones pulsados por el usuario
	private boolean mineral_pulsado = false;
	/**
	 * One flag per slider. A flag is set on ACTION_DOWN when the finger lands on that slider's
	 * knob and cleared on release; while it is set, each ACTION_MOVE transfers whole units of that
	 * resource. The palladium, iridium and uranium flags are shared by the mining sliders and the
	 * colony storage sliders.
	 */
	private boolean paladio_pulsado = false;
	private boolean iridio_pulsado = false;
	private boolean uranio_pulsado = false;
	/**
	 * Screen x the current drag is measured from. It is set to the finger on ACTION_DOWN and then
	 * moved to the finger, clamped to the track's ends, each time a move transfers at least one
	 * whole unit.
	 */
	private float x_o = 0;
	
	//Ancho barra select
	private float ancho_barra = 200;
	/**
	 * Side of each square upgrade button in logical pixels, used both by pinta and by
	 * processEventUpgradesColony. ancho_barra above is the slider track length in logical pixels,
	 * centred on the view.
	 */
	private float ancho_boton_upgrade = 140;
	/**
	 * Logical width every resource icon is scaled to. One factor is used for both axes, so icons
	 * keep their aspect ratio.
	 */
	private float ancho_icono = 25;
	/**
	 * While true, pinta draws a message box with an OK button over the screen and the next release
	 * on the upgrades screen only closes it, so nothing can be bought meanwhile. It is set by taps
	 * on the Storage, Fuel and Health buttons, and on Cannon once one cannon is owned.
	 */
	private boolean dialogo_lite = false;
	/**
	 * Logical width the message box bitmap is scaled to; its height follows the same factor.
	 */
	private float ancho_dialogo = 305;
	
	/**
	 * Draws one frame and returns the status the game should run next. The canvas is locked, drawn
	 * while holding the holder's monitor, and posted; any exception while drawing is swallowed so
	 * that the finally block still posts. After drawing, a finished fade replaces status with the
	 * fade's final target.
	 */
	@Override
	public int execute() {
		// Moves the background one pixel further each frame.
		ticks++;
		Canvas c = null;
		try {
		     // The surface may not be ready yet, so lockCanvas can return null. In that case the
		     // frame is skipped, and the finally block has nothing to post.
		     c = vista.getHolder().lockCanvas(null);
		     if(c != null){
		    	 synchronized (vista.getHolder()) {
			           pinta(c);
		    	 }
		     }
		} catch (Exception e) {
		} finally {
		 // do this in a finally so that if an exception is thrown
		 // during the above, we don't leave the Surface in an
		 // inconsistent state
			if(c != null){
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		//Control de que el fading termina al salir del planet_menu
		if(fading){
			// status stays as it is until Utils says the fade finished, so this screen keeps
			// drawing during the whole transition.
			if(Utils.isFadingEnd()){
				fading = false;
				status = Utils.getFading_final_status();
				
				// For the ship menu, another fade toward the same status is prepared, with true,
				// before the status is returned. The play status is returned with no further fade
				// prepared here.
				if(status == GameStatusEnum.STATUS_SHIP_MENU){
					Utils.prepareFading(true, GameStatusEnum.STATUS_SHIP_MENU);
				}
				
			}
		}
		
		// While no fade has ended, this is the planet menu status or whatever setNewStatus last
		// set.
		return status;
	}
	
	/**
	 * Handles a habitable planet without a colony. On release over the colony picture, which pinta
	 * draws only when the ship carries a type 1 facility, it places a new facility of that type
	 * owned by "Player" on the planet and removes the carried one. Other actions and taps
	 * elsewhere change nothing.
	 */
	private void processEventHabitablePlanet(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
			
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		// The planet the ship is landed on. Every handler here dereferences it, so one must exist
		// while this screen runs.
		Planet p = play.getShip().getLanded();
		
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
			
			if(play.getShip().getStorage().hasFacility(1)){
				Bitmap colonia = play.getShip().getStorage().getFacility(1).getCityImage();
				// Hit box in screen pixels: the picture's bitmap size times proporcion_global,
				// centred horizontally, with its top on the view's vertical centre. This is where
				// pinta draws it after scaling. Example: a 100 pixel wide picture with
				// proporcion_global 2 on an 800 pixel wide view spans x 300 to 500.
				if(ev.getX() > vista.getWidth()/2 - (colonia.getWidth()*proporcion_global)/2 && ev.getX() < vista.getWidth()/2 + (colonia.getWidth()*proporcion_global)/2 &&
				   ev.getY() > vista.getHeight()/2 && ev.getY() < vista.getHeight()/2 + colonia.getHeight()*proporcion_global){
					// The planet gets a fresh Facility object and the carried one is removed
					// afterwards, so from now on onTouch sees hasFacility(1) on this planet and
					// routes to the colony screens.
					p.addFacility(new Facility(1, "Player"));
					play.getShip().getStorage().removeFacility(1);
					SoundManager.playSound(2);
				}
			}
			
		}

	}
	
	/**
	 * Mining-planet counterpart of processEventHabitablePlanet. On release over the mine picture,
	 * drawn when the ship carries a type 2 facility, it places a new type 2 facility on the planet
	 * and removes the carried one. The hit box is the picture alone, not the frame 10 logical
	 * pixels larger that pinta draws around it.
	 */
	private void processEventNoMinePlanet(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
			
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		Planet p = play.getShip().getLanded();
		
		if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
			if(play.getShip().getStorage().hasFacility(2)){
				Bitmap mina = play.getShip().getStorage().getFacility(2).getMineImage();
				if(ev.getX() > vista.getWidth()/2 - (mina.getWidth()*proporcion_global)/2 && ev.getX() < vista.getWidth()/2 + (mina.getWidth()*proporcion_global)/2 &&
				   ev.getY() > vista.getHeight()/2 && ev.getY() < vista.getHeight()/2 + mina.getHeight()*proporcion_global){
					p.addFacility(new Facility(2, "Player"));
					play.getShip().getStorage().removeFacility(2);
					SoundManager.playSound(2);
				}
			}
		}
	}
	
	/**
	 * Drives the four resource sliders of a planet with a mine (facility 2). ACTION_DOWN picks the
	 * slider whose knob is under the finger. ACTION_MOVE turns horizontal finger travel into whole
	 * units moved between the mine and the ship's storage. ACTION_UP ends the drag with a sound. A
	 * knob's place on the 200-logical-pixel track is the ship's share of the combined amount, so
	 * sliding right takes from the mine and sliding left puts units back.
	 */
	private void processEventMinePlanet(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
			
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		Planet p = play.getShip().getLanded();
		
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		
		if(actionCode == MotionEvent.ACTION_DOWN){	//El usuario baja el dedo
			//Miramos donde se ha pulsado para mover alguna barra
			Bitmap boton = getBotonGenerico();
			// Knobs are drawn 80 logical pixels wide. This is the same factor the pintaBoton
			// helpers use, so a knob's height is the bitmap height times this factor.
			float proporcion = (80/(float)boton.getWidth());
			Facility mine = p.getFacility(2);
					
			//Elegir Mineral
			int mineral = (int)mine.getMineral();
			// The combined amount decides the knob position. Example: ship 30 and mine 70 give a
			// total of 100 and posx = 200 * 30 / 100 = 60, so the knob centre sits 60 logical
			// pixels right of the track's left end, which is 100 left of the view centre. With
			// nothing on either side, the knob is parked mid-track.
			float total_mineral = play.getShip().getStorage().getMineral() + mineral;
			float mitad_barra_mineral = ancho_barra/2;
			float posx;
			if(total_mineral == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_mineral - mineral)/total_mineral);
			}
					
			// Vertically, the hit box runs from the row's top (100 logical pixels above centre for
			// mineral) down 5 pixels plus the knob's scaled height. Horizontally, it is the knob's
			// centre plus or minus half its scaled width. All values are multiplied by
			// proporcion_global to reach screen pixels. The row offsets -100, -40, +20 and +80
			// must match the four pintaBoton helpers.
			if(ev.getY() > vista.getHeight()/2f - 100*proporcion_global && ev.getY() < (vista.getHeight()/2f - 100*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				mineral_pulsado = true;
				x_o = ev.getX();
			}
				
			//Elegir Paladio
			int paladio = (int)mine.getPalladium();
			// Same placement rule for palladium, on the row 40 logical pixels above centre. posx
			// is reused for every row, so each block sets it before testing.
			float total_paladio = play.getShip().getStorage().getPalladium() + paladio;
			float mitad_barra_paladio = ancho_barra/2;
			if(total_paladio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_paladio - paladio)/total_paladio);
			}
			
			if(ev.getY() > vista.getHeight()/2f - 40*proporcion_global && ev.getY() < (vista.getHeight()/2f - 40*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				paladio_pulsado = true;
				x_o = ev.getX();
			}
					
			//Elegir Iridio
			int iridio = (int)mine.getIridium();
			// Iridium row, 20 logical pixels below centre.
			float total_iridio = play.getShip().getStorage().getIridium() + iridio;
			float mitad_barra_iridio = ancho_barra/2;
			if(total_iridio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_iridio - iridio)/total_iridio);
			}
			
			if(ev.getY() > vista.getHeight()/2f + 20*proporcion_global && ev.getY() < (vista.getHeight()/2f + 20*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				iridio_pulsado = true;
				x_o = ev.getX();
			}
					
			//Elegir Uranio
			int uranio = (int)mine.getUranium();
			// Uranium row, 80 logical pixels below centre.
			float total_uranio = play.getShip().getStorage().getUranium() + uranio;
			float mitad_barra_uranio = ancho_barra/2;
			if(total_uranio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_uranio - uranio)/total_uranio);
			}
			
			if(ev.getY() > vista.getHeight()/2f + 80*proporcion_global && ev.getY() < (vista.getHeight()/2f + 80*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				uranio_pulsado = true;
				x_o = ev.getX();
			}
		}
		
		//Gestionamos el movimiento del botón
		if(actionCode == MotionEvent.ACTION_MOVE){	//El usuario está moviendo un dedo por la pantalla
			// Mineral drag. cantidad is the number of screen pixels per unit, and variacion is the
			// signed number of units the finger has travelled since x_o.
			if(mineral_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(2);
				
				int mineral = (int)mine.getMineral();
				float total_mineral = play.getShip().getStorage().getMineral() + mineral;
				// Example: with proporcion_global 1 and a total of 100, each unit is 2 pixels, so
				// a 7 pixel move to the right gives a variacion of 3.5 and a valor_entero of 3.
				double cantidad = (ancho_barra*proporcion_global/total_mineral);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				// x_o only advances once at least one whole unit is due, so a slow drag builds up
				// until it reaches a unit. When x_o does advance, the fractional rest of this step
				// is not carried over. Clamping to the track's ends means a finger held past an
				// end keeps being measured from that end.
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				// Positive travel moves units from the mine into the ship. The amount is capped at
				// the mine's whole units and at the storage's free room, and nothing moves while
				// the mine holds less than one unit. Example: mine 4.6, free room 10 and
				// valor_entero 7 move 4 units, leaving 0.6 in the mine.
				if(variacion > 0){
					if(Math.floor(mine.getMineral()) > 0){
						if(valor_entero > (int)Math.floor(mine.getMineral())){
							valor_entero = (int)Math.floor(mine.getMineral());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setMineral(play.getShip().getStorage().getMineral() + valor_entero);
						mine.setMineral(mine.getMineral() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getMineral()){
						valor_entero = play.getShip().getStorage().getMineral();
					}
					
					if(Math.floor(play.getShip().getStorage().getMineral()) > 0){
						if(valor_entero + mine.getMineral() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getMineral());
						}
						
						play.getShip().getStorage().setMineral(play.getShip().getStorage().getMineral() - valor_entero);
						mine.setMineral(mine.getMineral() + valor_entero);
					}
				}
			}
			// Palladium drag: the same steps as the mineral drag, reading and writing palladium on
			// both sides.
			if(paladio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(2);
				
				int paladio = (int)mine.getPalladium();
				float total_paladio = play.getShip().getStorage().getPalladium() + paladio;
				double cantidad = (ancho_barra*proporcion_global/total_paladio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getPalladium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getPalladium())){
							valor_entero = (int)Math.floor(mine.getPalladium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setPalladium(play.getShip().getStorage().getPalladium() + valor_entero);
						mine.setPalladium(mine.getPalladium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getPalladium()){
						valor_entero = play.getShip().getStorage().getPalladium();
					}
					
					if(Math.floor(play.getShip().getStorage().getPalladium()) > 0){
						if(valor_entero + mine.getPalladium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getPalladium());
						}
						
						play.getShip().getStorage().setPalladium(play.getShip().getStorage().getPalladium() - valor_entero);
						mine.setPalladium(mine.getPalladium() + valor_entero);
					}
				}
			}
			// Iridium drag, the same steps on iridium.
			if(iridio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(2);
				
				int iridio = (int)mine.getIridium();
				float total_iridio = play.getShip().getStorage().getIridium() + iridio;
				double cantidad = (ancho_barra*proporcion_global/total_iridio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getIridium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getIridium())){
							valor_entero = (int)Math.floor(mine.getIridium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setIridium(play.getShip().getStorage().getIridium() + valor_entero);
						mine.setIridium(mine.getIridium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getIridium()){
						valor_entero = play.getShip().getStorage().getIridium();
					}
					
					if(Math.floor(play.getShip().getStorage().getIridium()) > 0){
						if(valor_entero + mine.getIridium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getIridium());
						}
						
						play.getShip().getStorage().setIridium(play.getShip().getStorage().getIridium() - valor_entero);
						mine.setIridium(mine.getIridium() + valor_entero);
					}
				}
			}
			// Uranium drag, the same steps on uranium.
			if(uranio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(2);
				
				int uranio = (int)mine.getUranium();
				float total_uranio = play.getShip().getStorage().getUranium() + uranio;
				double cantidad = (ancho_barra*proporcion_global/total_uranio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getUranium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getUranium())){
							valor_entero = (int)Math.floor(mine.getUranium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setUranium(play.getShip().getStorage().getUranium() + valor_entero);
						mine.setUranium(mine.getUranium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getUranium()){
						valor_entero = play.getShip().getStorage().getUranium();
					}
					
					if(Math.floor(play.getShip().getStorage().getUranium()) > 0){
						if(valor_entero + mine.getUranium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getUranium());
						}
						
						play.getShip().getStorage().setUranium(play.getShip().getStorage().getUranium() - valor_entero);
						mine.setUranium(mine.getUranium() + valor_entero);
					}
				}
			}
		}
		
		// A release ends every drag. The sound plays only if some slider was being dragged, then
		// all four flags are cleared so the next move transfers nothing.
		if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
			if(mineral_pulsado || paladio_pulsado || iridio_pulsado || uranio_pulsado){
				SoundManager.playSound(5);
			}
			mineral_pulsado = false;
			paladio_pulsado = false;
			iridio_pulsado = false;
			uranio_pulsado = false;
		}
		
		
	}
	
	/**
	 * Handles a release on the colony's upgrades screen; onTouch only calls it on ACTION_UP while
	 * no message box is shown. The four square buttons meet at the point 30 logical pixels below
	 * the centre. Top-left (Storage), top-right (Fuel) and bottom-left (Health) open the message
	 * box. Bottom-right (Cannon) buys the first cannon, or opens the box once one is owned.
	 */
	private void processEventUpgradesColony(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
			
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		Planet p = play.getShip().getLanded();
		
		// The money cost grows linearly with the cannons owned: base times (count + 1). Resource
		// costs are base times count, so with no cannon, the only case that buys, they are all 0.
		int coste_cannon = GameConfiguration.UPGRADE_CANNON_PRICE + GameConfiguration.UPGRADE_CANNON_PRICE*play.getShip().getStorage().getCannon();
		int coste_cannon_palladium = GameConfiguration.UPGRADE_CANNON_PALLADIUM*play.getShip().getStorage().getCannon();
		int coste_cannon_iridium = GameConfiguration.UPGRADE_CANNON_IRIDIUM*play.getShip().getStorage().getCannon();
		int coste_cannon_uranium = GameConfiguration.UPGRADE_CANNON_URANIUM*play.getShip().getStorage().getCannon();
		
		// Resources for a purchase may come from the colony (facility 1) as well as from the ship.
		Facility city = p.getFacility(1);
		
		// The buttons are drawn 30 logical pixels below the centre, so the quadrants meet there.
		float centro_y = vista.getHeight()/2 + 30*proporcion_global;
		// Top-left quadrant: a square 140 logical pixels wide plus a 5 pixel gap, left of and
		// above that point.
		if(ev.getX() < vista.getWidth()/2 && ev.getX() > vista.getWidth()/2 - ancho_boton_upgrade*proporcion_global - 5*proporcion_global && ev.getY() < centro_y && ev.getY() > centro_y - ancho_boton_upgrade*proporcion_global - 5*proporcion_global){
			dialogo_lite = true;
		}
		if(ev.getX() > vista.getWidth()/2 && ev.getX() < vista.getWidth()/2 + ancho_boton_upgrade*proporcion_global + 5*proporcion_global && ev.getY() < centro_y && ev.getY() > centro_y - ancho_boton_upgrade*proporcion_global - 5*proporcion_global){
			dialogo_lite = true;
		}
		if(ev.getX() < vista.getWidth()/2 && ev.getX() > vista.getWidth()/2 - ancho_boton_upgrade*proporcion_global - 5*proporcion_global && ev.getY() > centro_y && ev.getY() < centro_y + ancho_boton_upgrade*proporcion_global + 5*proporcion_global){
			dialogo_lite = true;
		}
		// Bottom-right quadrant: the cannon button.
		if(ev.getX() > vista.getWidth()/2 && ev.getX() < vista.getWidth()/2 + ancho_boton_upgrade*proporcion_global + 5*proporcion_global && ev.getY() > centro_y && ev.getY() < centro_y + ancho_boton_upgrade*proporcion_global + 5*proporcion_global){
			//Compra de cañones
			if(play.getShip().getStorage().getCannon() == 0){
				// A purchase needs the money, each resource counted over colony plus ship, and at
				// least 100 free storage units. pinta colours the same money and resource checks
				// yellow or red.
				if((play.getMoney()) >= coste_cannon && (play.getShip().getStorage().getPalladium() + city.getPalladium()) >= coste_cannon_palladium &&
				   (play.getShip().getStorage().getIridium() + city.getIridium()) >= coste_cannon_iridium && (play.getShip().getStorage().getUranium() + city.getUranium()) >= coste_cannon_uranium && play.getShip().getStorage().getAvailable() >= 100){
					play.getShip().getStorage().setCannon(play.getShip().getStorage().getCannon()+1);
					play.setMoney((play.getMoney()) - coste_cannon);
					// Each resource is paid from the colony first and the rest from the ship.
					// Example: a cost of 30 with 20.7 in the colony takes 20 from the colony (the
					// int part) and 10 from the ship. At this point the costs are 0, so only the
					// money changes.
					int restar_city;
					int restar_nave;
					//Gasto elementos
					if(city.getPalladium() >= coste_cannon_palladium){
						restar_city = coste_cannon_palladium;
					}else{
						restar_city = (int)city.getPalladium();
					}
					restar_nave = coste_cannon_palladium - restar_city;
					
					city.setPalladium(city.getPalladium() - restar_city);
					play.getShip().getStorage().setPalladium(play.getShip().getStorage().getPalladium() - restar_nave);
					
					if(city.getIridium() >= coste_cannon_iridium){
						restar_city = coste_cannon_iridium;
					}else{
						restar_city = (int)city.getIridium();
					}
					restar_nave = coste_cannon_iridium - restar_city;
					
					city.setIridium(city.getIridium() - restar_city);
					play.getShip().getStorage().setIridium(play.getShip().getStorage().getIridium() - restar_nave);
					
					if(city.getUranium() >= coste_cannon_uranium){
						restar_city = coste_cannon_uranium;
					}else{
						restar_city = (int)city.getUranium();
					}
					restar_nave = coste_cannon_uranium - restar_city;
					
					city.setUranium(city.getUranium() - restar_city);
					play.getShip().getStorage().setUranium(play.getShip().getStorage().getUranium() - restar_nave);
					
					SoundManager.playSound(3);
				}
			}else{
				dialogo_lite = true;
			}
		}
					
	}
	
	/**
	 * Handles releases on the colony's facilities screen. The left 140-logical-pixel button,
	 * ending 5 left of centre, builds a colony facility into the ship's storage. It needs enough
	 * settlers, 1000 free storage units and 2500 money. The right button, starting 5 right of
	 * centre, builds a mine facility for 1500 with 1000 free storage and no settler requirement.
	 * Both buttons are vertically centred and match what pinta draws.
	 */
	private void processEventFacilitiesColony(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
			
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		Planet p = play.getShip().getLanded();
		
		if((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
			int ancho_boton_fac = 140;
			if(ev.getX() > vista.getWidth()/2 - 5*proporcion_global - ancho_boton_fac*proporcion_global && ev.getX() < vista.getWidth()/2 - 5*proporcion_global &&
			   ev.getY() > vista.getHeight()/2 - (ancho_boton_fac*proporcion_global)/2 && ev.getY() < vista.getHeight()/2 + (ancho_boton_fac*proporcion_global)/2){
				//Si se pulsa en el botón
				Facility city = p.getFacility(1);
				int settlers = (int)city.getSettlers();
				if(settlers >= GameConfiguration.SETTLERS_NEEDED && play.getShip().getStorage().getAvailable() >= 1000 && play.getMoney() >= 2500){
					// The new colony goes into the ship's facility list, ready for
					// processEventHabitablePlanet to place on a habitable planet that has none.
					play.getShip().getStorage().getFacilities().add(new Facility(1,"Player"));	//Creamos la colonia
					play.setMoney(play.getMoney() - 2500);
					// Exactly SETTLERS_NEEDED settlers are removed, so any surplus stays toward
					// the next colony.
					city.setSettlers(city.getSettlers() - GameConfiguration.SETTLERS_NEEDED);
					SoundManager.playSound(3);
				}
			}
			// Unlike the colony, buying a mine needs only the free room and the money, and the
			// money check is part of the hit test itself.
			if(ev.getX() > vista.getWidth()/2 + 5*proporcion_global && ev.getX() < vista.getWidth()/2 + 5*proporcion_global + ancho_boton_fac*proporcion_global &&
			   ev.getY() > vista.getHeight()/2 - (ancho_boton_fac*proporcion_global)/2 && ev.getY() < vista.getHeight()/2 + (ancho_boton_fac*proporcion_global)/2 && play.getShip().getStorage().getAvailable() >= 1000 && play.getMoney() >= 1500){
				play.getShip().getStorage().getFacilities().add(new Facility(2,"Player"));	//Creamos la mina
				play.setMoney(play.getMoney() - 1500);
				SoundManager.playSound(3);
			}
		}
		
	}
	
	/**
	 * Colony version of the slider handling in processEventMinePlanet, for palladium, iridium and
	 * uranium only. It moves units between the colony (facility 1) and the ship, with the same
	 * knob placement, hit boxes and 1000 cap on the facility side. It has no ACTION_UP step:
	 * onTouch clears the three drag flags on release before calling here, and no sound plays.
	 */
	private void processEventStorageColony(MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
		
		//Obtenemos handlers necesarios
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			
		Planet p = play.getShip().getLanded();
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		if(actionCode == MotionEvent.ACTION_DOWN){	//El usuario baja el dedo
			//Miramos donde se ha pulsado para mover alguna barra
			Bitmap boton = getBotonGenerico();
			float proporcion = (80/(float)boton.getWidth());
			// Facility 1 here. The rows sit at -40, +20 and +80 logical pixels, as on the mining
			// screen, and the mineral row is left empty.
			Facility mine = p.getFacility(1);
			
			//Elegir Paladio
			int paladio = (int)mine.getPalladium();
			float total_paladio = play.getShip().getStorage().getPalladium() + paladio;
			float mitad_barra_paladio = ancho_barra/2;
			float posx;
			if(total_paladio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_paladio - paladio)/total_paladio);
			}
			
			if(ev.getY() > vista.getHeight()/2f - 40*proporcion_global && ev.getY() < (vista.getHeight()/2f - 40*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				paladio_pulsado = true;
				x_o = ev.getX();
			}
					
			//Elegir Iridio
			int iridio = (int)mine.getIridium();
			float total_iridio = play.getShip().getStorage().getIridium() + iridio;
			float mitad_barra_iridio = ancho_barra/2;
			if(total_iridio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_iridio - iridio)/total_iridio);
			}
			
			if(ev.getY() > vista.getHeight()/2f + 20*proporcion_global && ev.getY() < (vista.getHeight()/2f + 20*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				iridio_pulsado = true;
				x_o = ev.getX();
			}
					
			//Elegir Uranio
			int uranio = (int)mine.getUranium();
			float total_uranio = play.getShip().getStorage().getUranium() + uranio;
			float mitad_barra_uranio = ancho_barra/2;
			if(total_uranio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_uranio - uranio)/total_uranio);
			}
			
			if(ev.getY() > vista.getHeight()/2f + 80*proporcion_global && ev.getY() < (vista.getHeight()/2f + 80*proporcion_global) + 5*proporcion_global + (boton.getHeight()*proporcion_global)*proporcion && ev.getX() > vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global - (boton.getWidth()*proporcion_global*proporcion)/2 && ev.getX() < vista.getWidth()/2 - ancho_barra*proporcion_global/2 + posx*proporcion_global + (boton.getWidth()*proporcion_global*proporcion)/2){
				uranio_pulsado = true;
				x_o = ev.getX();
			}
		}
		
		// Each flag transfers as in processEventMinePlanet. Rightward travel takes whole units
		// from the colony into free ship storage; leftward travel returns ship units while keeping
		// the colony at or below 1000.
		if(actionCode == MotionEvent.ACTION_MOVE){	//El usuario está moviendo un dedo por la pantalla
			if(paladio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(1);
				
				int paladio = (int)mine.getPalladium();
				float total_paladio = play.getShip().getStorage().getPalladium() + paladio;
				double cantidad = (ancho_barra*proporcion_global/total_paladio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getPalladium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getPalladium())){
							valor_entero = (int)Math.floor(mine.getPalladium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setPalladium(play.getShip().getStorage().getPalladium() + valor_entero);
						mine.setPalladium(mine.getPalladium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getPalladium()){
						valor_entero = play.getShip().getStorage().getPalladium();
					}
					
					if(Math.floor(play.getShip().getStorage().getPalladium()) > 0){
						if(valor_entero + mine.getPalladium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getPalladium());
						}
						
						play.getShip().getStorage().setPalladium(play.getShip().getStorage().getPalladium() - valor_entero);
						mine.setPalladium(mine.getPalladium() + valor_entero);
					}
				}
			}
			if(iridio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(1);
				
				int iridio = (int)mine.getIridium();
				float total_iridio = play.getShip().getStorage().getIridium() + iridio;
				double cantidad = (ancho_barra*proporcion_global/total_iridio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getIridium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getIridium())){
							valor_entero = (int)Math.floor(mine.getIridium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setIridium(play.getShip().getStorage().getIridium() + valor_entero);
						mine.setIridium(mine.getIridium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getIridium()){
						valor_entero = play.getShip().getStorage().getIridium();
					}
					
					if(Math.floor(play.getShip().getStorage().getIridium()) > 0){
						if(valor_entero + mine.getIridium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getIridium());
						}
						
						play.getShip().getStorage().setIridium(play.getShip().getStorage().getIridium() - valor_entero);
						mine.setIridium(mine.getIridium() + valor_entero);
					}
				}
			}
			if(uranio_pulsado){
				float evx = ev.getX();
				double r = evx - x_o;
				Facility mine = p.getFacility(1);
				
				int uranio = (int)mine.getUranium();
				float total_uranio = play.getShip().getStorage().getUranium() + uranio;
				double cantidad = (ancho_barra*proporcion_global/total_uranio);
				double variacion = r/cantidad;
				
				int valor_entero = (int) Math.floor((float) Math.abs(variacion));
				
				if(valor_entero != 0){
					//Corregir evx para que nunca podamos salir de la barra
					if(evx>vista.getWidth()/2 + (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 + (ancho_barra*proporcion_global)/2;
					}
					if(evx<vista.getWidth()/2 - (ancho_barra*proporcion_global)/2){
						evx = vista.getWidth()/2 - (ancho_barra*proporcion_global)/2;
					}
					x_o = evx;
				}
				
				if(variacion > 0){
					if(Math.floor(mine.getUranium()) > 0){
						if(valor_entero > (int)Math.floor(mine.getUranium())){
							valor_entero = (int)Math.floor(mine.getUranium());
						}
						if(valor_entero > play.getShip().getStorage().getAvailable()){
							valor_entero = play.getShip().getStorage().getAvailable();
						}
						
						play.getShip().getStorage().setUranium(play.getShip().getStorage().getUranium() + valor_entero);
						mine.setUranium(mine.getUranium() - valor_entero);
					}
				}else{
					if(valor_entero > play.getShip().getStorage().getUranium()){
						valor_entero = play.getShip().getStorage().getUranium();
					}
					
					if(Math.floor(play.getShip().getStorage().getUranium()) > 0){
						if(valor_entero + mine.getUranium() > 1000){
							valor_entero = 1000 - (int)Math.floor(mine.getUranium());
						}
						
						play.getShip().getStorage().setUranium(play.getShip().getStorage().getUranium() - valor_entero);
						mine.setUranium(mine.getUranium() + valor_entero);
					}
				}
			}
		}		
		
	}
	
	/**
	 * Routes a touch only while no fade runs and exactly one pointer is down. Other events are
	 * dropped but still reported as consumed. The planet's kind and facilities choose a handler.
	 * Then the colony's bottom buttons, the active colony screen and finally the two top buttons
	 * are all checked against the same event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent ev){
		//Calcular proporción global
		float proporcion_global = Utils.getProporcionGlobal(vista);
		
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		
		if(!fading){
			
			//Obtenemos handlers necesarios
			PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			Planet p = play.getShip().getLanded();
			
			//Comprobar que solo haya un toque
			if(ev.getPointerCount() == 1){
				// These four checks are separate ifs, and facility presence is read again each
				// time. So when processEventHabitablePlanet builds a colony on this release, the
				// colony block below also handles the same release.
				if(!p.isHabitable() && p.hasFacility(2)){
					//Planeta no habitable con mina
					processEventMinePlanet(ev);		
				}
				if(!p.isHabitable() && !p.hasFacility(2)){
					//Planeta no habitable sin mina
					processEventNoMinePlanet(ev);
				}
				if(p.isHabitable() && !p.hasFacility(1)){
					//Planeta habitable sin colonia
					processEventHabitablePlanet(ev);
				}
				
				if(p.isHabitable() && p.hasFacility(1)){
					//Gestionamos botones en caso de que no se haya arrastrado algún recurso (botón up)
					if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
						// A release that ends a colony storage drag only clears the flags, so
						// letting go over a bottom button does not also switch screens.
						if(!paladio_pulsado && !iridio_pulsado && !uranio_pulsado){
							float ancho_boton, alto_boton;
							ancho_boton = 150;
							alto_boton = 50;
							// Left bottom button: 150 by 50 logical pixels plus a 5 pixel margin,
							// in the bottom-left corner. It swaps facilities and upgrades, and
							// leads from storage to upgrades, matching the label pinta draws on it
							// for each screen.
							if(ev.getX() < ancho_boton*proporcion_global + 5*proporcion_global && ev.getY() > vista.getHeight() - alto_boton*proporcion_global){
								if(city_status == CITY_FACILITIES){
									city_status = CITY_UPGRADES; 	//City facilities muestra upgrades
								}
								else if(city_status == CITY_UPGRADES){
									city_status = CITY_FACILITIES; 	//City upgrades muestra facilities
								}else{
									city_status = CITY_UPGRADES;
								}
							}
							// Right bottom button: facilities and upgrades lead to storage, and
							// storage leads back to facilities.
							if(ev.getX() > vista.getWidth() - ancho_boton*proporcion_global - 5*proporcion_global && ev.getY() > vista.getHeight() - alto_boton*proporcion_global){
								if(city_status == CITY_FACILITIES){
									city_status = CITY_STORAGE; 	//City menu muestra storage
								}
								else if(city_status == CITY_UPGRADES){
									city_status = CITY_STORAGE; 	//City upgrades muestra storage
								}else{
									city_status = CITY_FACILITIES; 	//City storage muestra facilities
								}
							}
						}else{
							paladio_pulsado = false;
							iridio_pulsado = false;
							uranio_pulsado = false;
						}
					}
					
					//STORAGE del planeta habitable
					if(city_status == CITY_STORAGE){
						processEventStorageColony(ev);
					}
					
					//FACILITIES del planeta habitable
					if(city_status == CITY_FACILITIES){
						processEventFacilitiesColony(ev);
					}
					
					//UPGRADES del planeta habitable
					if(city_status == CITY_UPGRADES){
						// The message box blocks the upgrades screen: while it is shown, the first
						// release only closes it.
						if(!dialogo_lite){
							//Solo se puede comprar algo si no está el dialogo activo				
							if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
								processEventUpgradesColony(ev);
							}
						}else{
							if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo
								dialogo_lite = false;
							}
						}
					}
					
				}
				
				// The top corner buttons, 120 by 50 logical pixels, work on every planet kind and
				// are tested after the planet handlers on the same release.
				if(actionCode == MotionEvent.ACTION_UP){	//El usuario levanta el dedo		
					if(ev.getX() > vista.getWidth() - (120)*proporcion_global && ev.getY() < 50*proporcion_global){
						//Pulsa el botón de siguiente planeta
						goToPlay();
					}
					if(ev.getX() < (120)*proporcion_global && ev.getY() < 50*proporcion_global){
						//Pulsa el botón de ir a la nave
						goToShip();
					}
				}
			}
			
		}
		// The event is always reported as consumed, even when it was ignored.
		return true;
	}

	/**
	 * Draws the whole screen. Background, planet, ship, top buttons, money and storage are drawn
	 * in screen pixels. Then the canvas is scaled by proporcion_global so the rest uses logical
	 * pixels, which is why view sizes are multiplied by 1/proporcion_global. Inner
	 * save/scale/restore pairs draw bitmaps at a target logical size, dividing positions by the
	 * same factor because drawBitmap coordinates are in the scaled space. The message box and fade
	 * overlay come last so they cover everything.
	 */
	@Override
	public void pinta(Canvas c) {
		//Pinta el planeta elegido en el centro de la vista con todo
		
		//Creamos pintura
		Paint paint = new Paint();
		paint.setTypeface(GameConfiguration.tf);
		paint.setTextSize(30);
		paint.setTextAlign( Align.CENTER );
		paint.setTextSkewX((float) -0.25);
		paint.setAntiAlias(true);
		
		paint.setColor(Color.BLACK);
		// Clears the frame, so nothing from the previous frame shows through when the background
		// is switched off.
		c.drawRect(0, 0, vista.getWidth(), vista.getHeight(), paint);
		
		//Pintamos el background si procede
		if(GameConfiguration.draw_background){
			Bitmap bg;
			bg = getBackground();
			
			// Wraps the scroll offset so the tiles never shift by more than one tile width.
			if(ticks>bg.getWidth()){
				ticks = 0;
			}
			// One extra column fills the gap that the leftward shift opens on the right. Example:
			// an 800 pixel wide view with 300 pixel tiles needs ceil(800 / 300) = 3 columns; plus
			// 1 gives 1200 pixels, which still covers 800 after a shift of up to 300.
			int ancho = (int)Math.ceil((vista.getWidth()/(double)bg.getWidth()));
			ancho++;
			int alto = (int)Math.ceil((vista.getHeight()/(double)bg.getHeight()));
			for(int i = 0; i<ancho; i++){
				for(int j = 0; j<alto; j++){
					c.drawBitmap(bg,i*bg.getWidth()-ticks,j*bg.getHeight(),paint);
				}
			}
		}
		
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		//Obtenemos el planeta seleccionado
		Planet p = play.getShip().getLanded();
		
		//Pintar el planeta
		Bitmap planet_image = p.getImage();
		// The planet sits on the left edge with 5/7 of its width off screen, and the ship on the
		// right edge with half its width off screen. Both are vertically centred.
		c.drawBitmap(planet_image,-planet_image.getWidth()*5f/7,vista.getHeight()/2-planet_image.getHeight()/2,paint);
		
		//Pintar la nave
		Bitmap ship_image = play.getShip().getImage();
		c.drawBitmap(ship_image,vista.getWidth()-ship_image.getWidth()/2,vista.getHeight()/2-ship_image.getHeight()/2,paint);
		
		//Pintar Botones next y ship
		Utils.pintaBotonPlay(c, vista, vista.getResources());
		Utils.pintaBotonShip(c, vista, vista.getResources());
		
		//Pintar el dinero y el almacén
		play.pintaMoney(c);
		// Money and storage are drawn by the play controller before the logical scale is applied,
		// so they are laid out in its own terms.
		play.pintaStorage(c);
				
		//Pintar el contenido correspondiente para cada planeta
		
		//Escalar a la dimensión lógica de la pantalla
		float proporcion_global = Utils.getProporcionGlobal(vista);
		// From here to the final restore, coordinates are logical pixels; this save pairs with the
		// restore at the end of the method.
		c.save();
		c.scale(proporcion_global,proporcion_global);
		
		if(p != null){
		
			if(p.isHabitable()){	//Planeta habitable
				paint.setColor(Color.LTGRAY);
				paint.setTextSize(30);
				paint.setTextSkewX((float) -0.25);
				paint.setTextAlign( Align.CENTER );
								
				c.drawText("Habitable Planet",vista.getWidth()/2*(1/proporcion_global),vista.getHeight()/2*(1/proporcion_global) - 150,paint );
				
				paint.setTextSize(25);
				if(p.hasFacility(1)){	//La colonia está establecida
					
					//Pintamos los botones de UPGRADES y STORAGE
					Bitmap boton = getBotonGenerico();
					float ancho_boton, alto_boton;
					ancho_boton = 150;
					alto_boton = 50;
					
					// The bottom buttons are stretched to 150 by 50 logical pixels with separate x
					// and y factors, 5 logical pixels in from the left and right edges, the same
					// rectangles onTouch tests.
					float proporcion_x = ancho_boton/(float)boton.getWidth();
					float proporcion_y = alto_boton/boton.getHeight();
					
					c.save();
					c.scale(proporcion_x,proporcion_y);
						c.drawBitmap(boton,(1/proporcion_x)*5,(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()-alto_boton),paint);
						c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()-ancho_boton-5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()-alto_boton),paint);
					c.restore();
					
					// Each bottom label names the screen that button leads to, following the
					// transitions in onTouch.
					if(city_status == CITY_FACILITIES){
						paint.setColor(Utils.getColorBotones());
						paint.setTextSize(20);
						paint.setTextAlign( Align.CENTER );
						c.drawText("UPGRADES",ancho_boton/2+5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );
						c.drawText("STORAGE",(1/proporcion_global)*vista.getWidth()-ancho_boton/2-5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );

						//Pintar Colonia y Mina vacia
						paint.setColor(Color.LTGRAY);
						c.drawText("Facilities",vista.getWidth()/2*(1/proporcion_global),vista.getHeight()/2*(1/proporcion_global) - 120,paint );
						
						//Pintar boton colonia
						Facility city = p.getFacility(1);
						
						// Two 140 logical pixel square buttons, 10 apart around the centre. The
						// colony and mine pictures inside them are scaled uniformly to 100 logical
						// pixels wide and placed 20 further from the centre.
						float ancho_boton_facility = 140;
						proporcion_x = ancho_boton_facility/boton.getWidth();
						proporcion_y = ancho_boton_facility/boton.getHeight();
						
						c.save();
						c.scale(proporcion_x,proporcion_y);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-ancho_boton_facility-5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2),paint);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2+5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2),paint);
						c.restore();
						
						Bitmap city_image = city.getCityImage();
						float ancho_facility = 100;
						
						proporcion_x = ancho_facility/city_image.getWidth();
						
						c.save();
						c.scale(proporcion_x,proporcion_x);
							c.drawBitmap(city_image,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-ancho_facility-5-20),(1/proporcion_x)*((1/proporcion_global)*vista.getHeight()/2-ancho_facility/2),paint);
						c.restore();
						
						//Pintar boton mina
						Bitmap mine_image = city.getMineImage();
						
						proporcion_x = ancho_facility/mine_image.getWidth();
						
						c.save();
						c.scale(proporcion_x,proporcion_x);
							c.drawBitmap(mine_image,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2+5+20),(1/proporcion_x)*((1/proporcion_global)*vista.getHeight()/2-ancho_facility/2),paint);
						c.restore();
						
						//Pintar el porcentaje de nivel de colonos
						double porcentaje = city.getSettlers()*100.0/GameConfiguration.SETTLERS_NEEDED;
						paint.setTextSize(14);
						
						// At 100 % or more, the colony can be bought. The price is yellow when the
						// money covers 2500. The bottom line shows Buy Colony when 1000 storage
						// units are free, or a red "size 1000" otherwise. These are the same three
						// conditions processEventFacilitiesColony requires.
						if(porcentaje>=100){
							//Porcentamos colonos: amarillo -> disponible, rojo -> no disponible
							if(play.getShip().getStorage().getAvailable() >= 1000){
								if((play.getMoney()) >= 2500){
									paint.setColor(Color.YELLOW);
								}
								else{
									paint.setColor(Color.RED);
								}
								c.drawText("$ 2500",(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2 + 25,paint );
								c.drawText("Buy Colony",(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2+ancho_boton_facility/2 - 10,paint );
								
							}else{
								if((play.getMoney()) >= 2500){
									paint.setColor(Color.YELLOW);
								}
								else{
									paint.setColor(Color.RED);
								}
								c.drawText("$ 2500",(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2 + 25,paint );
								
								paint.setColor(Color.RED);
								c.drawText("size 1000", (1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2+ancho_boton_facility/2 - 10,paint );
							}
						}else{
							paint.setColor(Color.YELLOW);
							c.drawText((int)porcentaje + " %",(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2+ancho_boton_facility/2 - 10,paint );
						}
							
						//Porcentamos minas: amarillo -> disponible, rojo -> no disponible	
						//NOTA: En este momento, no estamos controlando si ya hay una mina construida en el planeta actual -> Siempre disponible
						if(play.getShip().getStorage().getAvailable() >= 1000){
							if((play.getMoney()) >= 1500){
								paint.setColor(Color.YELLOW);
							}
							else{
								paint.setColor(Color.RED);
							}
							// The mine price and bottom line follow the same colour rule with
							// 1500, matching processEventFacilitiesColony.
							c.drawText("$ 1500",(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2 + 25,paint );
							c.drawText("Buy Mine",(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2+ancho_boton_facility/2 - 10,paint );
						}else{
							if((play.getMoney()) >= 1500){
								paint.setColor(Color.YELLOW);
							}
							else{
								paint.setColor(Color.RED);
							}
							c.drawText("$ 1500",(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2-ancho_boton_facility/2 + 25,paint );
							
							paint.setColor(Color.RED);
							c.drawText("size 1000", (1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_facility/2,(1/proporcion_global)*vista.getHeight()/2+ancho_boton_facility/2 - 10,paint );
						}
						
						
					}
					
					if(city_status == CITY_UPGRADES){
						paint.setColor(Utils.getColorBotones());
						paint.setTextSize(20);
						paint.setTextAlign( Align.CENTER );
						c.drawText("FACILITIES",ancho_boton/2+5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );
						c.drawText("STORAGE",(1/proporcion_global)*vista.getWidth()-ancho_boton/2-5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );
						
						//Pintar upgrades de la nave
						paint.setColor(Color.LTGRAY);
						c.drawText("Ship Upgrades", (1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 120,paint);
						
						// Upgrades grid: four 140 logical pixel squares with 10 between them, the
						// grid's centre 30 logical pixels below the view centre. This is the
						// layout processEventUpgradesColony tests. In reading order the buttons
						// are Storage, Fuel, Health and Cannon.
						proporcion_x = ancho_boton_upgrade/boton.getWidth();
						proporcion_y = ancho_boton_upgrade/boton.getHeight();
						c.save();
						c.scale(proporcion_x,proporcion_y);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-ancho_boton_upgrade-5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2-ancho_boton_upgrade-5+30),paint);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2+5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2-ancho_boton_upgrade-5+30),paint);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-ancho_boton_upgrade-5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2+5+30),paint);
							c.drawBitmap(boton,(1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2+5),(1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2+5+30),paint);
						c.restore();
						
						//Pintar texto upgrades
						paint.setColor(Color.YELLOW);
						
						c.drawText("Storage", (1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/2, (1/proporcion_global)*vista.getHeight()/2-ancho_boton_upgrade+25 + 30,paint);
						c.drawText("Fuel", (1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade/2, (1/proporcion_global)*vista.getHeight()/2-ancho_boton_upgrade+25 + 30,paint);
						c.drawText("Health", (1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/2, (1/proporcion_global)*vista.getHeight()/2+5+25 + 30,paint);
						c.drawText("Cannon", (1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade/2, (1/proporcion_global)*vista.getHeight()/2+5+25 + 30,paint);
						
						// Each button shows palladium, uranium and iridium icons at 25 logical
						// pixels. Each of the three blocks places one icon at matching offsets in
						// all four buttons.
						Bitmap paladio;
						float proporcion_icono;
						paladio = getPalladiumImage();	
						proporcion_icono = ancho_icono/paladio.getWidth();
						c.save();
						c.scale(proporcion_icono,proporcion_icono);
							c.drawBitmap(paladio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_icono/2-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-ancho_icono - 15),paint);
							c.drawBitmap(paladio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_icono/2+ancho_boton_upgrade-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-ancho_icono - 15),paint);
							c.drawBitmap(paladio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_icono/2-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-ancho_icono - 5 + ancho_boton_upgrade - 5),paint);
							c.drawBitmap(paladio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_icono/2+ancho_boton_upgrade-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-ancho_icono - 5 + ancho_boton_upgrade - 5),paint);
						c.restore();
							
						Bitmap uranio;
						uranio = getUraniumImage();
						proporcion_icono = ancho_icono/uranio.getWidth();
						c.save();
						c.scale(proporcion_icono,proporcion_icono);
							c.drawBitmap(uranio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_icono/2-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2+5),paint);
							c.drawBitmap(uranio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_icono/2+ancho_boton_upgrade-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2+5),paint);
							c.drawBitmap(uranio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_icono/2-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-5+ancho_boton_upgrade+15),paint);
							c.drawBitmap(uranio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_icono/2+ancho_boton_upgrade-ancho_boton_upgrade/4),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-5+ancho_boton_upgrade+15),paint);
						c.restore();
						
						Bitmap iridio;
						iridio = getIridiumImage();
						proporcion_icono = ancho_icono/iridio.getWidth();
						c.save();
						c.scale(proporcion_icono,proporcion_icono);
							c.drawBitmap(iridio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+28),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2+5),paint);
							c.drawBitmap(iridio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5+28),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2+5),paint);
							c.drawBitmap(iridio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+28),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-5+ancho_boton_upgrade+15),paint);
							c.drawBitmap(iridio,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5+28),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2-5-ancho_icono/2-5+ancho_boton_upgrade+15),paint);
						c.restore();
						
						//Costes de las mejoras
						int coste_storage = GameConfiguration.UPGRADE_STORAGE_PRICE + GameConfiguration.UPGRADE_STORAGE_PRICE*play.getShip().getStorage().getStorageUpgrades();
						int coste_fuel = GameConfiguration.UPGRADE_FUEL_PRICE + GameConfiguration.UPGRADE_FUEL_PRICE*play.getShip().getFuelUpgrades();
						int coste_health = GameConfiguration.UPGRADE_HEALTH_PRICE + GameConfiguration.UPGRADE_HEALTH_PRICE*play.getShip().getHealthUpgrades();
						int coste_cannon = GameConfiguration.UPGRADE_CANNON_PRICE + GameConfiguration.UPGRADE_CANNON_PRICE*play.getShip().getStorage().getCannon();
						int coste_storage_palladium = GameConfiguration.UPGRADE_STORAGE_PALLADIUM*(play.getShip().getStorage().getStorageUpgrades()+1);
						int coste_fuel_palladium = GameConfiguration.UPGRADE_FUEL_PALLADIUM*(play.getShip().getFuelUpgrades()+1);
						int coste_health_palladium = GameConfiguration.UPGRADE_HEALTH_PALLADIUM*(play.getShip().getHealthUpgrades()+1);
						int coste_cannon_palladium = GameConfiguration.UPGRADE_CANNON_PALLADIUM*play.getShip().getStorage().getCannon();
						int coste_storage_iridium = GameConfiguration.UPGRADE_STORAGE_IRIDIUM*(play.getShip().getStorage().getStorageUpgrades()+1);
						int coste_fuel_iridium = GameConfiguration.UPGRADE_FUEL_IRIDIUM*(play.getShip().getFuelUpgrades()+1);
						int coste_health_iridium = GameConfiguration.UPGRADE_HEALTH_IRIDIUM*(play.getShip().getHealthUpgrades()+1);
						int coste_cannon_iridium = GameConfiguration.UPGRADE_CANNON_IRIDIUM*play.getShip().getStorage().getCannon();
						int coste_storage_uranium = GameConfiguration.UPGRADE_STORAGE_URANIUM*(play.getShip().getStorage().getStorageUpgrades()+1);
						int coste_fuel_uranium = GameConfiguration.UPGRADE_FUEL_URANIUM*(play.getShip().getFuelUpgrades()+1);
						int coste_health_uranium = GameConfiguration.UPGRADE_HEALTH_URANIUM*(play.getShip().getHealthUpgrades()+1);
						int coste_cannon_uranium = GameConfiguration.UPGRADE_CANNON_URANIUM*play.getShip().getStorage().getCannon();
						
						Facility city = p.getFacility(1);
						
						// Each cost is yellow when it can be paid and red otherwise. Resources
						// count the colony's and the ship's stock together.
						paint.setTextSize(16);
						//Compra de Storage
						if((play.getMoney()) >= coste_storage){
							paint.setColor(Color.YELLOW);
						}else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_storage + " $" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-10,paint);
						
						//Compra de Fuel
						if((play.getMoney()) >= coste_fuel){
							paint.setColor(Color.YELLOW);
						}else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_fuel + " $" ,(1/proporcion_global)*vista.getWidth()/2+5+20 + iridio.getWidth()/2 ,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-10,paint);
						
						//Compra de Health
						if((play.getMoney()) >= coste_health){
							paint.setColor(Color.YELLOW);
						}else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_health + " $" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-5+ancho_boton_upgrade,paint);
						
						//Compra de Cannon
						if((play.getMoney()) >= coste_cannon){
							paint.setColor(Color.YELLOW);
						}else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_cannon + " $" ,(1/proporcion_global)*vista.getWidth()/2+5+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-5+ancho_boton_upgrade,paint);
						
						//Paladio
						if((city.getPalladium()+play.getShip().getStorage().getPalladium()) >= coste_storage_palladium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_storage_palladium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-10,paint);
						
						if((city.getPalladium()+play.getShip().getStorage().getPalladium()) >= coste_fuel_palladium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_fuel_palladium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-10,paint);
						
						if((city.getPalladium()+play.getShip().getStorage().getPalladium()) >= coste_health_palladium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_health_palladium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-5+ancho_boton_upgrade,paint);
						
						if((city.getPalladium()+play.getShip().getStorage().getPalladium()) >= coste_cannon_palladium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_cannon_palladium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-ancho_icono*2-5+ancho_boton_upgrade,paint);
						
						//Iridio
						if((city.getIridium()+play.getShip().getStorage().getIridium()) >= coste_storage_iridium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_storage_iridium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-10,paint);
						
						if((city.getIridium()+play.getShip().getStorage().getIridium()) >= coste_fuel_iridium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_fuel_iridium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-10,paint);
						
						if((city.getIridium()+play.getShip().getStorage().getIridium()) >= coste_health_iridium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_health_iridium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-5+ancho_boton_upgrade,paint);
						
						if((city.getIridium()+play.getShip().getStorage().getIridium()) >= coste_cannon_iridium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_cannon_iridium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+20 + iridio.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2-5-5+ancho_boton_upgrade,paint);
						
						//Uranio
						if((city.getUranium()+play.getShip().getStorage().getUranium()) >= coste_storage_uranium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_storage_uranium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-10,paint);
						
						if((city.getUranium()+play.getShip().getStorage().getUranium()) >= coste_fuel_uranium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_fuel_uranium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-10,paint);
						
						if((city.getUranium()+play.getShip().getStorage().getUranium()) >= coste_health_uranium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_health_uranium + "" ,(1/proporcion_global)*vista.getWidth()/2-5-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-5+ancho_boton_upgrade,paint);
						
						if((city.getUranium()+play.getShip().getStorage().getUranium()) >= coste_cannon_uranium){
							paint.setColor(Color.YELLOW);
						}
						else{
							paint.setColor(Color.RED);
						}
						c.drawText(coste_cannon_uranium + "" ,(1/proporcion_global)*vista.getWidth()/2+5+ancho_boton_upgrade-ancho_boton_upgrade/4,(1/proporcion_global)*vista.getHeight()/2-5-5+ancho_boton_upgrade,paint);
						
					}
					
					// The storage screen shows the colony's three sliders at the same rows
					// processEventStorageColony tests.
					if(city_status == CITY_STORAGE){
						
						paint.setColor(Utils.getColorBotones());
						paint.setTextSize(20);
						paint.setTextAlign( Align.CENTER );
						c.drawText("UPGRADES",ancho_boton/2+5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );
						c.drawText("FACILITIES",(1/proporcion_global)*vista.getWidth()-ancho_boton/2-5,(1/proporcion_global)*vista.getHeight()-alto_boton/2+8,paint );
							
						paint.setColor(Color.LTGRAY);
						c.drawText("Storage", (1/proporcion_global)*vista.getWidth()/2, (1/proporcion_global)*vista.getHeight()/2 - 120,paint);
						
						//Pintar las barras de recursos de la colonia
						pintaBotonPaladio(c,p.getFacility(1));
						pintaBotonIridio(c,p.getFacility(1));
						pintaBotonUranio(c,p.getFacility(1));
					}
				}else{
					// Habitable planet without a colony: a red notice, plus a tappable colony
					// picture only if the ship carries one.
					paint.setColor(Color.RED);
					paint.setTextSize(25);
					paint.setTextSkewX((float) -0.25);
					paint.setTextAlign( Align.CENTER );
									
					c.drawText("No Colony",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 75,paint );
					
					//Vemos si tiene colonia en el storage para construir
					if(play.getShip().getStorage().hasFacility(1)){
						paint.setTextSize(20);
						c.drawText("Build Colony",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 20,paint );
						
						//Pintamos la colonia a construir
						Bitmap colonia = play.getShip().getStorage().getFacility(1).getCityImage();
						
						Bitmap boton = getBotonGenerico();
						// The frame is the generic button stretched to the picture's size plus 20
						// logical pixels, starting 10 above the centre. The picture's top is on
						// the centre line, and the picture itself is the box
						// processEventHabitablePlanet hit-tests.
						float proporcion_x = (colonia.getWidth()+20)/(float)boton.getWidth();
						float proporcion_y = (colonia.getHeight()+20)/(float)boton.getHeight();
						
						c.save();
						c.scale(proporcion_x,proporcion_y);
							c.drawBitmap(boton, (1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-(colonia.getWidth()+20f)/2), (1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2 - 10),paint);
						c.restore();
						c.drawBitmap(colonia,(1/proporcion_global)*vista.getWidth()/2-colonia.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2,paint );
					}
				}
			}else{	//Planeta de minado
				paint.setColor(Color.LTGRAY);
				paint.setTextSize(30);
				paint.setTextSkewX((float) -0.25);
				paint.setTextAlign( Align.CENTER );
								
				c.drawText("Mining Planet",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 150,paint );
				
				paint.setTextSize(25);
				if(p.hasFacility(2)){	//La mina está establecida
						
					//Pintar estado de los recursos
					paint.setColor(Color.YELLOW);
					paint.setTextSize(18);
					paint.setTextAlign( Align.CENTER );	
					c.drawText("Resources",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 125,paint );
						
					paint.setColor(Color.LTGRAY);
					paint.setStyle(Paint.Style.STROKE);
					c.drawRect((1/proporcion_global)*vista.getWidth()/2-75, (1/proporcion_global)*vista.getHeight()/2-118, 75+(1/proporcion_global)*vista.getWidth()/2, (1/proporcion_global)*vista.getHeight()/2-112, paint);
					// The fill length scales the planet's resources against 10000 over a 148
					// logical pixel bar that sits inside the 150 pixel outline. Example: 2500
					// resources give 37 pixels.
					float ancho_resources = (float) (p.getResources()/10000.0)*148;
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.RED);
					c.drawRect((1/proporcion_global)*vista.getWidth()/2-74, (1/proporcion_global)*vista.getHeight()/2-117, (1/proporcion_global)*vista.getWidth()/2-74+ancho_resources, (1/proporcion_global)*vista.getHeight()/2-113, paint);
					
					// Four sliders for the mine, at the rows processEventMinePlanet tests.
					pintaBotonMineral(c,p.getFacility(2));
					pintaBotonPaladio(c,p.getFacility(2));
					pintaBotonIridio(c,p.getFacility(2));
					pintaBotonUranio(c,p.getFacility(2));
						
				}else{
					paint.setColor(Color.RED);
					paint.setTextSize(25);
					paint.setTextSkewX((float) -0.25);
					paint.setTextAlign( Align.CENTER );
					
					c.drawText("No Mining Facility",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 75,paint );
								
					if(play.getShip().getStorage().hasFacility(2)){
						paint.setTextSize(20);
						c.drawText("Build Mine",(1/proporcion_global)*vista.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2 - 25,paint );
							
						//Pintamos la mina a construir
						Bitmap mina = play.getShip().getStorage().getFacility(2).getMineImage();
						
						Bitmap boton = getBotonGenerico();
						// The frame is 10 logical pixels larger than the mine picture, 5 on each
						// side; only the picture itself is the tap target.
						float proporcion_x = (mina.getWidth()+10)/(float)boton.getWidth();
						float proporcion_y = (mina.getHeight()+10)/(float)boton.getHeight();
						
						c.save();
						c.scale(proporcion_x,proporcion_y);
							c.drawBitmap(boton, (1/proporcion_x)*((1/proporcion_global)*vista.getWidth()/2-mina.getWidth()/2 - 5), (1/proporcion_y)*((1/proporcion_global)*vista.getHeight()/2 - 5),paint);
						c.restore();
						
						c.drawBitmap(mina,(1/proporcion_global)*vista.getWidth()/2-mina.getWidth()/2,(1/proporcion_global)*vista.getHeight()/2,paint );
					}
				}
			}
		}
		
		// The message box is drawn over any screen while dialogo_lite is set, centred in logical
		// pixels. The next release on the upgrades screen clears it.
		if(dialogo_lite){
			//Pintar un TextArea small + Texto + Botón OK
			paint.setTextSize(30);
			Bitmap textarea = getTextareaSmall();
			float proporcion = ancho_dialogo/(float)textarea.getWidth();
			c.save();
				c.scale(proporcion,proporcion);
				c.drawBitmap(textarea, (1/proporcion)*(vista.getWidth()/proporcion_global/2-ancho_dialogo/2), (1/proporcion)*(vista.getHeight()/proporcion_global/2-(textarea.getHeight()*proporcion)/2), null);
			c.restore();
			
			//Pintamos el texto
			paint.setColor(Color.YELLOW);
			paint.setTextAlign( Align.CENTER );
			c.drawText("AVAILABLE IN", vista.getWidth()/proporcion_global/2,vista.getHeight()/proporcion_global/2 - 40, paint);
			c.drawText("FULL VERSION",vista.getWidth()/proporcion_global/2,vista.getHeight()/proporcion_global/2 - 10, paint);
			
			//Pintamos el botón OK
			Bitmap ok = getBotonOk();
			// The OK picture is 30 logical pixels wide and sits just below the centre. It has no
			// hit box of its own, since any release on the upgrades screen closes the box.
			proporcion = 30/(float)ok.getWidth();
			c.save();
				c.scale(proporcion, proporcion);
				c.drawBitmap(ok, (1/proporcion)*(vista.getWidth()/proporcion_global/2-15), (1/proporcion)*(vista.getHeight()/proporcion_global/2), paint);
			c.restore();
		}
		
		// The fade overlay is drawn last so it covers the whole scene, the message box included.
		if(fading){	//Pintar transición de pantalla
			Utils.pintaFading(c,vista);
		}
		
		// Undoes the proporcion_global scale applied before the planet content.
		c.restore();
		
	}
	
	/**
	 * Draws the mineral slider row, 100 logical pixels above the centre, for the given facility.
	 * The knob, scaled to 80 logical pixels wide, sits at the ship's share of the combined amount
	 * along the 200 pixel track, with arrows on both sides, the mineral icon below and the
	 * facility's amount as text. The canvas is already scaled by pinta, so the method works out
	 * its own factor, the smaller view side over 480, to turn view sizes into logical pixels.
	 */
	private void pintaBotonMineral(Canvas c, Facility fac){
		float proporcion_global;
		if(vista.getWidth()<vista.getHeight()){
			proporcion_global = vista.getWidth()/480f;
		}else{
			proporcion_global = vista.getHeight()/480f;
		}
		
		Paint paint = new Paint();
	
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		
		Bitmap boton = getBotonGenerico();
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		float proporcion = (80/(float)boton.getWidth());
		c.save();
			c.scale(proporcion, proporcion);
			
			// The knob position and the label both use the facility's amount floored to whole
			// units.
			int mineral = (int)Math.floor(fac.getMineral());
			float total_mineral = play.getShip().getStorage().getMineral() + mineral;
			float mitad_barra = ancho_barra/2;
			float posx;
			if(total_mineral == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_mineral - mineral)/total_mineral);
			}
			
			// The knob's left edge is the track start plus posx minus half the knob's width. It is
			// divided by the 80 pixel factor because the canvas is scaled by that factor here.
			c.drawBitmap(boton,(1/proporcion)*((1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2), (1/proporcion)*((1/proporcion_global)*vista.getHeight()/2 - 100),paint);
		c.restore();
		
		Bitmap left = getLeftArrow();
		// The arrows sit flush against the knob's left and right edges at their bitmap size in
		// logical pixels, so they travel with the knob.
		c.drawBitmap(left,(1/proporcion_global)*vista.getWidth()/2-left.getWidth()-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 - 100,paint);
		
		Bitmap right = getRightArrow();
		c.drawBitmap(right,(1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx + (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 - 100,paint);
		
		Bitmap mineral_image = getMineralImage();
		float proporcion_icono = ancho_icono/mineral_image.getWidth();
		c.save();
			c.scale(proporcion_icono,proporcion_icono);
			// The icon is centred under the knob, 20 logical pixels below the row top, and nudged
			// 5 to the right.
			c.drawBitmap(mineral_image,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_barra/2 + posx - ancho_icono/2),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2 - 100 + 20),paint);
		c.restore();
		
		paint.setColor(Color.YELLOW);
		paint.setTextSize(18);
		// The amount is drawn centred on the knob, 20 logical pixels below the row top.
		c.drawText(""+mineral, (1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx, (1/proporcion_global)*vista.getHeight()/2 - 100 + 40 - 20, paint);
		
	}
	
	/**
	 * Same drawing as pintaBotonMineral for palladium, on the row 40 logical pixels above the
	 * centre. It is used by both the mining and the colony storage screens.
	 */
	private void pintaBotonPaladio(Canvas c, Facility fac){
		float proporcion_global;
		if(vista.getWidth()<vista.getHeight()){
			proporcion_global = vista.getWidth()/480f;
		}else{
			proporcion_global = vista.getHeight()/480f;
		}
		
		Paint paint = new Paint();
	
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		
		Bitmap boton = getBotonGenerico();
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		float proporcion = (80/(float)boton.getWidth());
		c.save();
			c.scale(proporcion, proporcion);
			int paladio = (int) Math.floor(fac.getPalladium());
			float total_paladio = play.getShip().getStorage().getPalladium() + paladio;
			float mitad_barra = ancho_barra/2;
			float posx;
			if(total_paladio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_paladio - paladio)/total_paladio);
			}			
			c.drawBitmap(boton,(1/proporcion)*((1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2), (1/proporcion)*(((1/proporcion_global)*vista.getHeight()/2) - 40),paint);
		c.restore();
		Bitmap left = getLeftArrow();
		c.drawBitmap(left,(1/proporcion_global)*vista.getWidth()/2-left.getWidth()-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 - 40,paint);		
		Bitmap right = getRightArrow();
		c.drawBitmap(right,(1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx + (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 - 40,paint);
		Bitmap paladio_image = getPalladiumImage();
		float proporcion_icono = ancho_icono/paladio_image.getWidth();
		c.save();
			c.scale(proporcion_icono,proporcion_icono);
			c.drawBitmap(paladio_image,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_barra/2 + posx - ancho_icono/2),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2 - 40 + 20),paint);
		c.restore();
		paint.setColor(Color.YELLOW);
		paint.setTextSize(18);
		c.drawText(""+paladio, (1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx, (1/proporcion_global)*vista.getHeight()/2 - 40 + 40 - 20, paint);
		
	}
	
	/**
	 * Same drawing as pintaBotonMineral for iridium, on the row 20 logical pixels below the
	 * centre, for both the mining and the colony storage screens.
	 */
	private void pintaBotonIridio(Canvas c, Facility fac){
		float proporcion_global;
		
		if(vista.getWidth()<vista.getHeight()){
			proporcion_global = vista.getWidth()/480f;
		}else{
			proporcion_global = vista.getHeight()/480f;
		}
		
		Paint paint = new Paint();
	
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		
		Bitmap boton = getBotonGenerico();
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		float proporcion = (80/(float)boton.getWidth());
		c.save();
			c.scale(proporcion, proporcion);
			int iridio = (int) Math.floor(fac.getIridium());
			float total_iridio = play.getShip().getStorage().getIridium() + iridio;
			float mitad_barra = ancho_barra/2;
			float posx;
			if(total_iridio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_iridio - iridio)/total_iridio);
			}			
			c.drawBitmap(boton,(1/proporcion)*((1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2), (1/proporcion)*(((1/proporcion_global)*vista.getHeight()/2) + 20),paint);
		c.restore();
		
		Bitmap left = getLeftArrow();
		c.drawBitmap(left,(1/proporcion_global)*vista.getWidth()/2-left.getWidth()-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 + 20,paint);
		
		Bitmap right = getRightArrow();
		c.drawBitmap(right,(1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx + (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 + 20,paint);
		
		Bitmap iridio_image = getIridiumImage();
		float proporcion_icono = ancho_icono/iridio_image.getWidth();
		c.save();
			c.scale(proporcion_icono,proporcion_icono);
			c.drawBitmap(iridio_image,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_barra/2 + posx - ancho_icono/2),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2 + 20 + 20),paint);
		c.restore();
	
		paint.setColor(Color.YELLOW);
		paint.setTextSize(18);
		c.drawText(""+iridio, (1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx, (1/proporcion_global)*vista.getHeight()/2 + 20 + 40 - 20, paint);
		
	}
	
	/**
	 * Same drawing as pintaBotonMineral for uranium, on the row 80 logical pixels below the
	 * centre, for both the mining and the colony storage screens.
	 */
	private void pintaBotonUranio(Canvas c, Facility fac){
		float proporcion_global;
		if(vista.getWidth()<vista.getHeight()){
			proporcion_global = vista.getWidth()/480f;
		}else{
			proporcion_global = vista.getHeight()/480f;
		}
		
		Paint paint = new Paint();
	
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		
		Bitmap boton = getBotonGenerico();
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		float proporcion = (80/(float)boton.getWidth());
		c.save();
			c.scale(proporcion, proporcion);
			int uranio = (int) Math.floor(fac.getUranium());
			float total_uranio = play.getShip().getStorage().getUranium() + uranio;
			float mitad_barra = ancho_barra/2;
			float posx;
			if(total_uranio == 0){
				posx = ancho_barra/2;
			}else{
				posx = ancho_barra*((total_uranio - uranio)/total_uranio);
			}			
			c.drawBitmap(boton,(1/proporcion)*((1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2), (1/proporcion)*(((1/proporcion_global)*vista.getHeight()/2) + 80),paint);
		c.restore();
		
		Bitmap left = getLeftArrow();
		c.drawBitmap(left,(1/proporcion_global)*vista.getWidth()/2-left.getWidth()-ancho_barra/2 + posx - (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 + 80,paint);
		
		Bitmap right = getRightArrow();
		c.drawBitmap(right,(1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx + (boton.getWidth()*proporcion)/2,(1/proporcion_global)*vista.getHeight()/2 + 80,paint);
		
		Bitmap uranio_image = getUraniumImage();
		float proporcion_icono = ancho_icono/uranio_image.getWidth();
		c.save();
			c.scale(proporcion_icono,proporcion_icono);
			c.drawBitmap(uranio_image,(1/proporcion_icono)*((1/proporcion_global)*vista.getWidth()/2+5-ancho_barra/2 + posx - ancho_icono/2),(1/proporcion_icono)*((1/proporcion_global)*vista.getHeight()/2 + 80 + 20),paint);
		c.restore();
		
		paint.setColor(Color.YELLOW);
		paint.setTextSize(18);
		c.drawText(""+uranio, (1/proporcion_global)*vista.getWidth()/2-ancho_barra/2 + posx, (1/proporcion_global)*vista.getHeight()/2 + 80 + 40 - 20, paint);
		
	}
	
	/**
	 * Background tile of the current sector, which pinta scrolls and tiles when
	 * GameConfiguration.draw_background is on.
	 */
	private Bitmap getBackground() {
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		return play.getCurrentSector().getBackground(1.0);
	}
	
	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista = vista;		
	}

	/**
	 * Called on a status change. The status passed in is what execute returns until a fade ends.
	 * The method resets the colony screen to facilities and marks a fade in progress, so touches
	 * are ignored until execute sees it end. It also releases the cached bitmaps, so they are
	 * decoded again on next use.
	 */
	@Override
	public void setNewStatus(int status) {
		this.status = status;
		//Siempre empezamos en CITY_FACILITIES
		city_status = CITY_FACILITIES;
		fading = true;
		recycle();
		
	}
	
	/**
	 * Decodes the message box bitmap from resources on first use. Every bitmap getter below
	 * follows the same pattern and returns its cached bitmap until recycle clears it.
	 */
	public Bitmap getTextareaSmall(){
		if(textareaSmall == null){
			textareaSmall = BitmapFactory.decodeResource(vista.getResources(), R.drawable.textarea_small);
		}
		return textareaSmall;
	}
	
	public Bitmap getBotonOk(){
		if(botonOk == null){
			botonOk = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_ok);
		}
		return botonOk;
	}
	
	public Bitmap getBotonGenerico(){
		if(botonGenerico == null){
			botonGenerico = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_generico);
		}
		return botonGenerico;
	}
	
	public Bitmap getMineralImage(){
		if(mineralImage == null){
			mineralImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.mineral);
		}
		return mineralImage;
	}
	
	public Bitmap getPalladiumImage(){
		if(palladiumImage == null){
			palladiumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.palladium);
		}
		return palladiumImage;
	}
	
	public Bitmap getIridiumImage(){
		if(iridiumImage == null){
			iridiumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.iridium);
		}
		return iridiumImage;
	}
	
	public Bitmap getUraniumImage(){
		if(uraniumImage == null){
			uraniumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.uranium);
		}
		return uraniumImage;
	}
	
	public Bitmap getLeftArrow(){
		if(leftArrow == null){
			leftArrow = BitmapFactory.decodeResource(vista.getResources(), R.drawable.left_arrow);
		}
		return leftArrow;
	}
	
	public Bitmap getRightArrow(){
		if(rightArrow == null){
			rightArrow = BitmapFactory.decodeResource(vista.getResources(), R.drawable.right_arrow);
		}
		return rightArrow;
	}
	
	/**
	 * Frees each cached bitmap's pixels and clears its field, so the next getter call decodes a
	 * fresh one. A bitmap handed out earlier must not be drawn after this, since Android refuses
	 * to draw recycled bitmaps.
	 */
	public void recycle(){
		if(textareaSmall != null){
			textareaSmall.recycle();
			textareaSmall = null;
		}
		if(botonOk != null){
			botonOk.recycle();
			botonOk = null;
		}
		if(botonGenerico != null){
			botonGenerico.recycle();
			botonGenerico = null;
		}
		if(mineralImage != null){
			mineralImage.recycle();
			mineralImage = null;
		}
		if(palladiumImage != null){
			palladiumImage.recycle();
			palladiumImage = null;
		}
		if(iridiumImage != null){
			iridiumImage.recycle();
			iridiumImage = null;
		}
		if(uraniumImage != null){
			uraniumImage.recycle();
			uraniumImage = null;
		}
	    if(leftArrow != null){
	    	leftArrow.recycle();
	    	leftArrow = null;
		}
	    if(rightArrow != null){
	    	rightArrow.recycle();
	    	rightArrow = null;
	    }
	    
	}

	/**
	 * Back behaves like the top-right next-planet button.
	 */
	@Override
	public void backPressed() {
		goToPlay();
	}
	
	/**
	 * Starts the fade toward the play status and asks the play controller to run its animation.
	 * execute hands over to play once Utils reports that the fade finished, and onTouch ignores
	 * input meanwhile.
	 */
	private void goToPlay(){
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		Utils.prepareFading(false, GameStatusEnum.STATUS_PLAY);
		fading = true;
		//Preparar animación
		Utils.prepareAnimation(true, GameStatusEnum.STATUS_PLAY);
		play.setAnimation(true);
	}
	
	/**
	 * Starts the fade toward the ship menu. When it ends, execute prepares a second fade toward
	 * that status and returns it.
	 */
	private void goToShip(){
		Utils.prepareFading(false, GameStatusEnum.STATUS_SHIP_MENU);
		fading = true;
	}

}
