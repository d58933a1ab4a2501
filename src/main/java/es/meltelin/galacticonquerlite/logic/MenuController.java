/*
 * Runs the pause menu. Each call to execute draws one frame onto the view's surface, applies
 * pending settings writes and fades, and returns the status to use next. onTouch hit-tests the
 * same rectangles that pinta draws, and uses internal_status to switch between the button screen
 * and its dialogs, or sets the returned status directly. Saving goes through the static save flag
 * to a background daemon thread, which flattens the PlayController's ship, enemies and galaxy into
 * Properties, writes them to a slot file and reports progress in saveString for pinta to show.
 * Button bitmaps are decoded on first use and released by recycle, which setNewStatus also calls.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.Shot;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.view.GalacticonView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps two layers of state. status is what execute hands back to the caller each frame;
 * internal_status only decides which menu layer is drawn and which rectangles react to taps.
 */
public class MenuController extends GameHandler {
	/**
	 * internal_status takes one of these five values, compared with == in both onTouch and pinta,
	 * so they must stay distinct. NORMAL_MENU shows the buttons, and each other value shows its
	 * own dialog.
	 */
	private final static int NORMAL_MENU = 1;
	private final static int QUIT_MENU = 2;
	private final static int DESTROY_MENU = 3;
	/**
	 * While this is NORMAL_MENU, taps are tested against the buttons. Any other value sends taps
	 * only to the cancel and OK halves of the open dialog.
	 */
	private int internal_status = NORMAL_MENU; 
	private final static String STR_SAVE = "SAVE GAME ?";
	private final static String STR_QUIT = "EXIT GAME ?";
	private final static String STR_DESTROY = "DESTROY SHIP ?";
	private final static int SAVE_MENU = 4;
	private final static int LITE_MENU = 5;
	/**
	 * This is the value execute returns every frame. It stays STATUS_MENU until a button, a
	 * confirmed dialog or the end of a fade changes it.
	 */
	private int status = GameStatusEnum.STATUS_MENU;
	/**
	 * Set by the touch handlers and cleared by the next execute, which then writes the settings.
	 * Several toggles within one frame lead to a single write.
	 */
	private boolean save_settings = false;
	/**
	 * True while a fade is in progress. pinta draws the fade overlay and execute polls Utils for
	 * the fade's end.
	 */
	private boolean fading = false;
	private Bitmap botonSalvar, botonZoom, botonMap, botonBackground, botonHD, botonMusic, botonSounds,
				tachado, botonDestroy, botonSalir, textareaSmall;
	public Bitmap botonOk;
	/**
	 * Shared between SaveThread, which writes the progress text, and pinta, which draws it under
	 * the save icon. setNewStatus clears it.
	 */
	public static String saveString = "";
	/**
	 * Carries a save request from onTouch to SaveThread. The thread clears it before saving, so a
	 * request made during a save causes one more pass.
	 */
	public static boolean save = false;
	
	/**
	 * Counts execute calls and also serves as the leftward scroll offset of the background tiles.
	 * pinta resets it to 0 once it passes one tile width.
	 */
	private int ticks = 0;
	
	/**
	 * Width, in units before proporcion_global scaling, at which the save icon is drawn. Both
	 * pinta and onTouch derive the icon's scale from it, so they move together.
	 */
	private float ancho_boton_salvar = 75;
	
	/**
	 * Width of the dialog box in units before proporcion_global scaling. For example, a
	 * 610-pixel-wide textarea bitmap gets scaled by 305/610 = 0.5.
	 */
	private float ancho_dialogo = 305;
	
	private GalacticonView vista;
	
	/**
	 * Creating a menu starts its save thread right away. The thread never leaves its loop and is a
	 * daemon, so it lasts as long as the process.
	 */
	public MenuController() {
		new SaveThread();
	}
	
	/**
	 * One frame of the menu, in a fixed order: write pending settings, draw, check whether a fade
	 * has ended, release play bitmaps if the game was left, then return status.
	 */
	public int execute() {
		ticks += 1;
		
		if(save_settings) {
			save_settings = false;
			// Settings changed by taps in onTouch are persisted here, on the loop thread, using
			// the view's context.
			Utils.saveSettings(vista.getContext());
		}
		
		Canvas c = null;
		
		try {
			// lockCanvas returns null when the surface is not available. In that case nothing is
			// drawn or posted for this frame, but the rest of execute still runs.
			c = vista.getHolder().lockCanvas(null);
			if(c != null)
				synchronized (vista.getHolder()) {
					pinta(c);
				}
		} catch(Throwable exc) {
			//Drawing errors are ignored
		} finally {
			// Posting in finally runs even when pinta throws, since drawing errors are swallowed
			// above; a frame that got no canvas has nothing to post.
			if(c != null)
				vista.getHolder().unlockCanvasAndPost(c);
		}
		
		if(fading) {
			// When a fade ends, the status chosen in prepareFading becomes the returned status.
			// Going to the zoom screen starts a second fade, from black, into it.
			if(Utils.isFadingEnd()) {
				fading = false;
				status = Utils.getFading_final_status();
				if(status == GameStatusEnum.STATUS_ZOOM) {
					Utils.prepareFading(true, GameStatusEnum.STATUS_ZOOM);
	    		}
			}
		}
		
		// While status is STATUS_INIT (the game was left) this runs on every frame, so the
		// PlayController bitmaps are recycled again each tick until the status changes.
		if(status == GameStatusEnum.STATUS_INIT) {
			PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			play.recycle();
		}
		
		// The status is returned every frame, changed or not.
		return status;
	}
	
	/**
	 * Only a single-pointer ACTION_UP does anything; all other events are consumed without effect.
	 * The checks run one after another with no early return, so one tap can match more than one
	 * rectangle. Returning true keeps the gesture coming to this listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// This is the scale pinta applies to the play and save buttons and to the dialogs. It is
		// set to 1 below for the centred buttons, which are drawn unscaled, and recomputed for the
		// dialog branch.
		float proporcion_global = Utils.getProporcionGlobal(vista);
		if(event.getPointerCount() == 1) {
    		// Masking with ACTION_MASK removes the pointer-index bits, so only the kind of action
    		// is compared.
    		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
    			if(internal_status == NORMAL_MENU) {
    				//Save
		        	Bitmap iconoSalvar = getBotonSalvar();
					if(iconoSalvar != null) {
						// Mirrors the save icon drawn in pinta. With proporcion_global 1.5 and a
						// 150-pixel-tall icon at proporcion 0.5, the band runs from y 150 to 150 +
						// 150*1.5*0.5 = 262.5, and from x = width - 112.5 to the right edge.
						float proporcion = ancho_boton_salvar/iconoSalvar.getWidth();
						if(event.getY() > (100*proporcion_global) && event.getY() < (100*proporcion_global + (iconoSalvar.getHeight()*proporcion_global)*proporcion) &&
								event.getX() > (vista.getWidth() - ancho_boton_salvar*proporcion_global)) {
							internal_status = SAVE_MENU;
							SoundManager.playSound(4);
						}
					}
					
					//Play (giro)
					if(event.getX() > (vista.getWidth() - 120*proporcion_global) &&
							event.getY() < (50*proporcion_global)) {
						// goToPlay only starts a fade. status changes to STATUS_PLAY later, when
						// execute sees the fade end.
						goToPlay();
					}
					
					//Instant zoom (the remaining buttons are drawn unscaled)
					proporcion_global = 1;
					Bitmap zoom = getBotonZoom();
					// The zoom button is in the cell left of and above the centre, 5 pixels from
					// each centre line. On an 800x480 view with a 100x100 bitmap it spans x 295 to
					// 395 and y 135 to 235.
					if(event.getX() > (vista.getWidth()/2 - 5*proporcion_global - zoom.getWidth()*proporcion_global) && 
							event.getX() < (vista.getWidth()/2 - 5*proporcion_global) &&
							event.getY() < (vista.getHeight()/2-5*proporcion_global) &&
							event.getY() > (vista.getHeight()/2-5*proporcion_global-zoom.getHeight()*proporcion_global)) {
						// goToZoom, like goToPlay, only starts a fade toward the new status.
						goToZoom();
					}
					
					//HD Graphics
					Bitmap hd = getBotonHD();
					// The HD button sits against the left edge, with its bottom 30 pixels above
					// the bottom of the screen. Tapping it opens the LITE_MENU dialog and changes
					// no setting.
					if(event.getY() > (vista.getHeight() - hd.getHeight()*proporcion_global - 30*proporcion_global) &&
							event.getY() < (vista.getHeight() - 30*proporcion_global) &&
							event.getX() < hd.getWidth()*proporcion_global) {
						internal_status = LITE_MENU;
						SoundManager.playSound(4);
					}
					
					//Backgrounds
					Bitmap bg = getBotonBackground();
					if(event.getX() > (vista.getWidth()/2 + 5*proporcion_global) && 
							event.getX() < (vista.getWidth()/2 + 5*proporcion_global + bg.getWidth()*proporcion_global) &&
							event.getY() > (vista.getHeight()/2 - 5*proporcion_global - bg.getHeight()*proporcion_global) &&
							event.getY() < (vista.getHeight()/2-5*proporcion_global)) {
						// The flip takes effect on the very next frame, where pinta shows or hides
						// the scrolling tiles and the strike-through. save_settings makes execute
						// persist it.
						GameConfiguration.draw_background = !GameConfiguration.draw_background;
						status = GameStatusEnum.STATUS_MENU;
						SoundManager.playSound(4);
						save_settings = true;
					}
					
					//Map
					Bitmap mapa = getBotonMap();
					if(event.getX() > (vista.getWidth()/2-5*proporcion_global-mapa.getWidth()*proporcion_global) && 
							event.getX() < (vista.getWidth()/2-5*proporcion_global) &&
							event.getY() > (vista.getHeight()/2+5*proporcion_global) &&
							event.getY() < (vista.getHeight()/2+5*proporcion_global+mapa.getHeight()*proporcion_global)) {
						// The map opens without a fade: the next execute returns STATUS_GALAXY_MAP
						// straight away.
						status = GameStatusEnum.STATUS_GALAXY_MAP;
						SoundManager.playSound(4);
					}
					
					//Destroy ship
					Bitmap destroy = getBotonDestroy();
					if(event.getX() > (vista.getWidth()/2 + 5*proporcion_global) && 
							event.getX() < (vista.getWidth()/2 + 5*proporcion_global + destroy.getWidth()*proporcion_global) &&
							event.getY() > (vista.getHeight()/2 + 5*proporcion_global) &&
							event.getY() < (vista.getHeight()/2 + 5*proporcion_global + destroy.getHeight()*proporcion_global)) {
						// This only opens the confirmation dialog. The ship is touched only when
						// OK is tapped there.
						internal_status = DESTROY_MENU;
						SoundManager.playSound(4);
					}
					
					//Music
					Bitmap music = getBotonMusic();
					// The music button is stacked above the HD button, another 30 pixels up. Its
					// band is measured from the bottom edge, past the HD bitmap's height and both
					// 30-pixel gaps.
					if(event.getX() < (music.getWidth()*proporcion_global) && 
							event.getY() > (vista.getHeight() - hd.getHeight()*proporcion_global - 30*proporcion_global - music.getHeight()*proporcion_global - 30*proporcion_global) &&
							event.getY() < (vista.getHeight() - hd.getHeight()*proporcion_global - 30*proporcion_global - 30*proporcion_global)) {
						// pinta picks which icon to draw here from GameConfiguration.music, using
						// the values 1, 2 and 3.
						Utils.switchSounds();
						SoundManager.playSound(4);
						save_settings = true;
					}
					
					//Exit game
					Bitmap salir = getBotonSalir();
					// The exit button is in the bottom-right corner with a 10-pixel margin. Its
					// hit area runs out to the right and bottom edges and opens the QUIT_MENU
					// dialog.
					if(event.getX() > (vista.getWidth() - salir.getWidth()*proporcion_global - 10*proporcion_global) &&
							event.getY() > (vista.getHeight() - salir.getHeight()*proporcion_global - 10*proporcion_global)) {
						internal_status = QUIT_MENU;
						SoundManager.playSound(4);
					}
    			} else {
    				// Dialogs are drawn under c.scale(proporcion_global), so the scale is
    				// recomputed after the branch above set it to 1.
    				proporcion_global = Utils.getProporcionGlobal(vista);
    				Bitmap textArea = getTextareaSmall();
    				// proporcion fits the textarea bitmap to ancho_dialogo. Only the lower half of
    				// the scaled box, below the centre line, responds to taps.
    				float proporcion = ancho_dialogo/textArea.getWidth();
    				
    				//Quit menu (internal_status == QUIT_MENU)
    				if(internal_status == QUIT_MENU) {
	    				// Every dialog splits its lower half at the vertical centre line: the left
	    				// half cancels and the right half confirms. With ancho_dialogo 305 and
	    				// proporcion_global 1 on an 800-wide view, cancel covers x 247.5 to 400
	    				// and OK covers x 400 to 552.5.
	    				if(event.getX() < (vista.getWidth()/2) &&
	    						event.getX() > (vista.getWidth()/2 - (ancho_dialogo*proporcion_global)/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//Cancel -> Back to menu
	    					internal_status = NORMAL_MENU;
	    				}
	    				// Confirming sets STATUS_INIT directly, with no fade, and changes the
	    				// music. internal_status is left as it is until setNewStatus resets it.
	    				if(event.getX() < (vista.getWidth()/2 + (ancho_dialogo*proporcion_global)/2) &&
	    						event.getX() > (vista.getWidth()/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//OK -> Menu
	    					status = GameStatusEnum.STATUS_INIT;
	    					SoundManager.playMusic(R.raw.base_ambient_5_intro_chula);
	    				}
    				}
    				
    				//Destroy Ship
    				if(internal_status == DESTROY_MENU) {
    					if(event.getX() < (vista.getWidth()/2) &&
	    						event.getX() > (vista.getWidth()/2 - (ancho_dialogo*proporcion_global)/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//Cancel -> Back to menu
	    					internal_status = NORMAL_MENU;
	    				}
	    				if(event.getX() < (vista.getWidth()/2 + (ancho_dialogo*proporcion_global)/2) &&
	    						event.getX() > (vista.getWidth()/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//OK -> Destroy the ship
	    					PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
	    					// Confirming sets the player's ship health to 0, plays a sound and
	    					// returns to STATUS_PLAY directly, without a fade.
	    					play.getShip().setHealth(0);
	    					SoundManager.playSound(8);
	    					status = GameStatusEnum.STATUS_PLAY;
	    				}
    				}
    				
    				//Save menu
    				if(internal_status == SAVE_MENU) {
	    				if(event.getX() < (vista.getWidth()/2) &&
	    						event.getX() > (vista.getWidth()/2 - (ancho_dialogo*proporcion_global)/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					// Cancel closes the save dialog without raising the save flag.
	    					internal_status = NORMAL_MENU;
	    				}
	    				if(event.getX() < (vista.getWidth()/2 + (ancho_dialogo*proporcion_global)/2) &&
	    						event.getX() > (vista.getWidth()/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					// OK only raises the static flag, and the dialog closes at once.
	    					// SaveThread picks the flag up within about 200 ms, so the menu keeps
	    					// drawing while the file is written.
	    					save = true;
	    					internal_status = NORMAL_MENU;
	    				}
    				}
    				
    				//Lite Menu
    				if(internal_status == LITE_MENU) {
    					if(event.getX() < (vista.getWidth()/2) &&
	    						event.getX() > (vista.getWidth()/2 - (ancho_dialogo*proporcion_global)/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//Cancel -> Back to menu
	    					internal_status = NORMAL_MENU;
	    				}
	    				// Only one OK icon is drawn, centred, but both halves close the dialog, so
	    				// any tap in its lower half dismisses it.
	    				if(event.getX() < (vista.getWidth()/2 + (ancho_dialogo*proporcion_global)/2) &&
	    						event.getX() > (vista.getWidth()/2) &&
	    						event.getY() > (vista.getHeight()/2) &&
	    						event.getY() < (vista.getHeight()/2+ (textArea.getHeight()*proporcion*proporcion_global)/2)){
	    					//OK -> Menu
	    					internal_status = NORMAL_MENU;
	    				}
    				}
    			}
    		}
    	}
    	
    	return true;
	}
	
	/**
	 * Polls the shared save flag every 200 ms. As an inner class it calls salvarPartida on the
	 * enclosing menu, which reaches the file system through that menu's vista. Being a daemon, it
	 * does not keep the process alive.
	 */
	public class SaveThread extends Thread {
		
		public SaveThread() {
			this.setDaemon(true);
			start();
		}
		
		public void run() {
			// The loop never ends. Any Throwable from sleep or from saving sets "Not Saved" and
			// the loop carries on, so saving can be requested again.
			while(true) {
				try {
					sleep(200);
					if(save) {
						// The flag is cleared before the save starts, so a request raised while
						// writing is kept for the next pass.
						save = false;
						saveString = "Saving...";
						salvarPartida();
						// "Saved" appears only after salvarPartida returns without throwing.
						saveString = "Saved";
					}
				} catch(Throwable th) {
					saveString = "Not Saved";
					th.printStackTrace();
				}
				
			}
		}
	}
	
	/**
	 * savegameSlot 1, 2 or 3 selects one of three private files. MODE_PRIVATE replaces any earlier
	 * contents of that file.
	 */
	private void salvarPartida() throws IOException {
		FileOutputStream fos = null;
		try {
			if(GameConfiguration.savegameSlot == 1) {
				fos = vista.getContext().openFileOutput("savegameSlot1", Context.MODE_PRIVATE);
			}
			if(GameConfiguration.savegameSlot == 2) {
				fos = vista.getContext().openFileOutput("savegameSlot2", Context.MODE_PRIVATE);
			}
			if(GameConfiguration.savegameSlot == 3) {
				fos = vista.getContext().openFileOutput("savegameSlot3", Context.MODE_PRIVATE);
			}
			
			// The snapshot is built in memory by getGameProperties and written in one store call,
			// which writes the header text as a comment line before the key=value pairs.
			getGameProperties().store(fos, "GalactiConquer Savegame");
		} finally {
			// A failure reaches SaveThread, which shows "Not Saved"; the stream is closed either
			// way.
			if(fos != null)
				fos.close();
		}
	}
	
	/**
	 * Flattens the play state into string keys under one common prefix. Each list writes its count
	 * before its indexed entries, so a reader knows the loop bounds; for example enemies = 2 is
	 * followed by enemies.0.* and enemies.1.*. Every value becomes a string through "" +
	 * concatenation.
	 */
	private Properties getGameProperties() {
		Properties p = new Properties();
		
		//Dump player, AI, galaxies and planets
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		p.put("es.meltelin.galacticon.money", ""+play.getMoney());
		p.put("es.meltelin.galacticon.ticks", ""+play.getTicks());
		p.put("es.meltelin.galacticon.ship.health_upgrades", ""+play.getShip().getHealthUpgrades());
		p.put("es.meltelin.galacticon.ship.fuel_upgrades", ""+play.getShip().getFuelUpgrades());
		p.put("es.meltelin.galacticon.ship.health", ""+play.getShip().getHealth());
		p.put("es.meltelin.galacticon.ship.fuel", ""+play.getShip().getFuel());
		p.put("es.meltelin.galacticon.ship.storage_upgrades", ""+play.getShip().getStorage().getStorageUpgrades());
		p.put("es.meltelin.galacticon.ship.mineral", ""+play.getShip().getStorage().getMineral());
		p.put("es.meltelin.galacticon.ship.palladium", ""+play.getShip().getStorage().getPalladium());
		p.put("es.meltelin.galacticon.ship.iridium", ""+play.getShip().getStorage().getIridium());
		p.put("es.meltelin.galacticon.ship.uranium", ""+play.getShip().getStorage().getUranium());
		p.put("es.meltelin.galacticon.ship.mine", ""+play.getShip().getStorage().countFacility(2));
		p.put("es.meltelin.galacticon.ship.colony", ""+play.getShip().getStorage().countFacility(1));
		p.put("es.meltelin.galacticon.ship.cannon", ""+play.getShip().getStorage().getCannon());
		p.put("es.meltelin.galacticon.ship.x", ""+play.getShip().getX());
		p.put("es.meltelin.galacticon.ship.y", ""+play.getShip().getY());
		p.put("es.meltelin.galacticon.ship.course", ""+play.getShip().getRotation());
		p.put("es.meltelin.galacticon.ship.vel_x", ""+play.getShip().getVel_x());
		p.put("es.meltelin.galacticon.ship.vel_y", ""+play.getShip().getVel_y());
		p.put("es.meltelin.galacticon.last_ship_id", ""+GameConfiguration.lastShipId);
		
		//Dump enemies and their data
		p.put("es.meltelin.galacticon.enemies", ""+play.getEnemies().size());
		// Enemies are indexed by position e. Their ships are saved only as ship_ids, which match
		// the .id keys written for each ship in the sector data, and their home sector is saved as
		// a sector id.
		for(int e = 0; e < play.getEnemies().size(); e++) {
			p.put("es.meltelin.galacticon.enemies."+e+".name", ""+play.getEnemies().get(e).getName());
			p.put("es.meltelin.galacticon.enemies."+e+".id_enemy", ""+play.getEnemies().get(e).getId_enemy());
			p.put("es.meltelin.galacticon.enemies."+e+".ticks", ""+play.getEnemies().get(e).getTicks());
			p.put("es.meltelin.galacticon.enemies."+e+".home_sector_id", ""+play.getEnemies().get(e).getHomeSector().getSector_id());
			p.put("es.meltelin.galacticon.enemies."+e+".ships", ""+play.getEnemies().get(e).getShips().size());
			for(int es = 0; es < play.getEnemies().get(e).getShips().size(); es++) {
				p.put("es.meltelin.galacticon.enemies."+e+".ship."+es+".ship_id", ""+play.getEnemies().get(e).getShips().get(es).getShip_id());
			}
		}
		
		//Dump Galaxy data
		p.put("es.meltelin.galacticon.galaxy.width", ""+play.getGalaxy().getSectors().length);
		// The height is read from the first column, while the loops below use each column's own
		// length.
		p.put("es.meltelin.galacticon.galaxy.height", ""+play.getGalaxy().getSectors()[0].length);
		// Keys are laid out as sector.i.j, where i indexes the first array dimension (saved as
		// width) and j the second (saved as height); for example galaxy.sector.2.0.ships.
		for(int i = 0; i < play.getGalaxy().getSectors().length; i++) {
			for(int j = 0; j < play.getGalaxy().getSectors()[i].length; j++) {
				//Resources
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".resources", "0");

				//Shots
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shots", ""+play.getGalaxy().getSectors()[i][j].getShots().size());
				// Shots are indexed per sector from 0. The ship loop below reuses the name s with
				// its own index.
				for(int s = 0; s < play.getGalaxy().getSectors()[i][j].getShots().size(); s++) {
					Shot shot = play.getGalaxy().getSectors()[i][j].getShots().get(s);
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".impacted", ""+shot.isImpacted());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".damage", ""+shot.getDamage());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".lifeticks", ""+shot.getLifeTicks());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".vel_x", ""+shot.getVel_x());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".vel_y", ""+shot.getVel_y());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".x", ""+shot.getX());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".shot."+s+".y", ""+shot.getY());
				}
				
				//Ships
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ships", ""+play.getGalaxy().getSectors()[i][j].getShips().size());
				for(int s = 0; s < play.getGalaxy().getSectors()[i][j].getShips().size(); s++) {
					SpaceShip ship = play.getGalaxy().getSectors()[i][j].getShips().get(s);
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".vel_x", ""+ship.getVel_x());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".vel_y", ""+ship.getVel_y());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".x", ""+ship.getX());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".y", ""+ship.getY());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".health", ""+ship.getHealth());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".id", ""+ship.getShip_id());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".ticks_since_shot", ""+ship.getTicksSinceShot());
					// The target, planet target and landed keys are written only when set, so a
					// missing key stands for null. Planets are referred to by name, not by index.
					if(ship.getTarget() != null) {
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".target_x", ""+ship.getTarget().x);
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".target_y", ""+ship.getTarget().y);
					}
					if(ship.getPlanetTarget() != null) {
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".planet_target", ""+ship.getPlanetTarget().getName());
					}
					if(ship.getLanded() != null) {
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".landed", ""+ship.getLanded().getName());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".ship."+s+".landed_degrees", ""+ship.getLanded_degrees());
					}
				}
				
				//Current sector
				if(play.getGalaxy().getSectors()[i][j].getSector_id() == play.getCurrentSector().getSector_id()) {
					p.put("es.meltelin.galacticon.currentSector.x", ""+i);
					p.put("es.meltelin.galacticon.currentSector.y", ""+j);
				}
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".id", ""+play.getGalaxy().getSectors()[i][j].getSector_id());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".visited", ""+play.getGalaxy().getSectors()[i][j].isVisited());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".width", ""+play.getGalaxy().getSectors()[i][j].getWidth());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".height", ""+play.getGalaxy().getSectors()[i][j].getHeight());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".backgroundName", ""+play.getGalaxy().getSectors()[i][j].getBackgroundName());
				// Star mass and position are cast to int before saving, so fractions are dropped;
				// for example 12.9 is stored as "12".
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".star.mass", ""+(int)play.getGalaxy().getSectors()[i][j].getSystem().getStar().getMass());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".star.x", ""+(int)play.getGalaxy().getSectors()[i][j].getSystem().getStar().getX());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".star.y", ""+(int)play.getGalaxy().getSectors()[i][j].getSystem().getStar().getY());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".star.name", ""+play.getGalaxy().getSectors()[i][j].getSystem().getStar().getName());
				p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planets", ""+play.getGalaxy().getSectors()[i][j].getSystem().getPlanetas().size());
				for(int k = 0; k < play.getGalaxy().getSectors()[i][j].getSystem().getPlanetas().size(); k++) {
					Planet pl = play.getGalaxy().getSectors()[i][j].getSystem().getPlanetas().get(k);
					// The player's landed planet is saved as index k within the sector that holds
					// a planet of the same name. Matching is by name, so if a name appears in more
					// than one sector, the last one reached in loop order wins.
					if(play.getShip().getLanded() != null) {
						if(play.getShip().getLanded().getName().equals(pl.getName())) {
							p.put("es.meltelin.galacticon.ship.landed", ""+k);
						}
					}
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".habitable", ""+pl.isHabitable());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".has_palladium", ""+pl.isPalladium());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".has_iridium", ""+pl.isIridium());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".has_uranium", ""+pl.isUranium());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".mass", ""+pl.getMass());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".name", ""+pl.getName());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".pos_inicial", ""+pl.getPos_inicial());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".radius", ""+pl.getRadius());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".rotation", ""+pl.getRotation());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".speed_rotation", ""+pl.getSpeed_rotation());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".vel_lineal", ""+pl.getVel_lineal());
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".resources", ""+pl.getResources());
					// The facility count comes first, then the per-facility fields indexed by f.
					p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facilities", ""+pl.getFacs().size());
					for(int f = 0; f < pl.getFacs().size(); f++) {
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".type", ""+pl.getFacs().get(f).getFacType());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".owner", ""+pl.getFacs().get(f).getOwner());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".health", ""+pl.getFacs().get(f).getHealth());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".mineral", ""+pl.getFacs().get(f).getMineral());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".palladium", ""+pl.getFacs().get(f).getPalladium());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".iridium", ""+pl.getFacs().get(f).getIridium());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".uranium", ""+pl.getFacs().get(f).getUranium());
						p.put("es.meltelin.galacticon.galaxy.sector."+i+"."+j+".planet."+k+".facility."+f+".settlers", ""+pl.getFacs().get(f).getSettlers());
					}
				}
			}
		}
		
		return p;
	}
	
	/**
	 * The bitmap getters decode their resource on first use and cache it until recycle clears the
	 * field, after which they decode it again. They read vista, so setVista must run before the
	 * first call.
	 */
	public Bitmap getBotonSalvar() {
		if(botonSalvar == null) {
			botonSalvar = BitmapFactory.decodeResource(vista.getResources(), R.drawable.save_ico);
		}
		return botonSalvar;
	}
	
	public Bitmap getBotonZoom() {
		if(botonZoom == null) {
			botonZoom = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_zoom);
		}
		return botonZoom;
	}
	
	public Bitmap getBotonMap() {
		if(botonMap == null) {
			botonMap = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_galaxy_map);
		}
		return botonMap;
	}
	
	public Bitmap getBotonBackground() {
		if(botonBackground == null) {
			botonBackground = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_fondo_estrellas);
		}
		return botonBackground;
	}
	
	public Bitmap getBotonHD() {
		if(botonHD == null) {
			botonHD = BitmapFactory.decodeResource(vista.getResources(), R.drawable.hd_logo);
		}
		return botonHD;
	}
	
	public Bitmap getBotonMusic() {
		if(botonMusic == null) {
			botonMusic = BitmapFactory.decodeResource(vista.getResources(), R.drawable.music);
		}
		return botonMusic;
	}
	
	public Bitmap getBotonSounds() {
		if(botonSounds == null) {
			botonSounds = BitmapFactory.decodeResource(vista.getResources(), R.drawable.sounds);
		}
		return botonSounds;
	}
	
	public Bitmap getTachado() {
		if(tachado == null) {
			tachado = BitmapFactory.decodeResource(vista.getResources(), R.drawable.tachado);
		}
		return tachado;
	}
	
	public Bitmap getBotonDestroy() {
		if(botonDestroy == null) {
			botonDestroy = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_destroy);
		}
		return botonDestroy;
	}
	
	public Bitmap getBotonSalir() {
		if(botonSalir == null) {
			botonSalir = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_salir);
		}
		return botonSalir;
	}
	
	public Bitmap getTextareaSmall() {
		if(textareaSmall == null) {
			textareaSmall = BitmapFactory.decodeResource(vista.getResources(), R.drawable.textarea_small);
		}
		return textareaSmall;
	}
	
	public Bitmap getBotonOk() {
		if(botonOk == null) {
			botonOk = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_ok);
		}
		return botonOk;
	}
	
	/**
	 * Frees each cached bitmap's pixel memory and nulls its field. Nulling matters because a
	 * recycled bitmap can no longer be drawn, while a null field makes the getter decode a fresh
	 * one.
	 */
	public void recycle() {
		if(botonSalvar != null) {
			botonSalvar.recycle();
			botonSalvar = null;
		}
		if(botonZoom != null) {
			botonZoom.recycle();
			botonZoom = null;
		}
		if(botonMap != null) {
			botonMap.recycle();
			botonMap = null;
		}
		if(botonBackground != null) {
			botonBackground.recycle();
			botonBackground = null;
		}
		if(botonHD != null) {
			botonHD.recycle();
			botonHD = null;
		}
		if(botonMusic != null) {
			botonMusic.recycle();
			botonMusic = null;
		}
		if(botonSounds != null) {
			botonSounds.recycle();
			botonSounds = null;
		}
		if(tachado != null) {
			tachado.recycle();
			tachado = null;
		}
		if(botonDestroy != null) {
			botonDestroy.recycle();
			botonDestroy = null;
		}
		if(botonSalir != null) {
			botonSalir.recycle();
			botonSalir = null;
		}
		if(textareaSmall != null) {
			textareaSmall.recycle();
			textareaSmall = null;
		}
		if(botonOk != null) {
			botonOk.recycle();
			botonOk = null;
		}
	}
	
	/**
	 * Draws in layers, with later ones covering earlier ones: a black fill, the optional scrolling
	 * background, the play button, the scaled save icon and its status text, the unscaled centre
	 * and edge buttons, any scaled dialog, and the fade overlay on top.
	 */
	public void pinta(Canvas c) {
		float proporcion_global = Utils.getProporcionGlobal(vista);
		Paint paint = new Paint();
    	paint.setTypeface(GameConfiguration.tf);
    	paint.setAntiAlias(true);
    	
    	paint.setColor(Color.BLACK);
    	c.drawRect(0,0,vista.getWidth(), vista.getHeight(), paint);
    	
    	if(GameConfiguration.draw_background) {
	    	Bitmap bg = getBackground();
	    	// Wrapping once past one tile width keeps the scroll offset within a single tile.
	    	if(ticks > bg.getWidth()) {
	        	ticks = 0;
	        }
	    	// One extra column is drawn because the tiles are shifted left by ticks. For an
	    	// 800-wide view and 300-wide tiles, ceil(2.67) = 3 plus 1 gives 4 columns covering x
	    	// from -ticks to 1200 - ticks, which reaches 800 for any ticks up to 300.
	    	int ancho = (int)Math.ceil((double)vista.getWidth()/bg.getWidth());
	    	ancho += 1;
	    	int alto = (int)Math.ceil((double)vista.getHeight()/bg.getHeight());
	    	for(int i = 0; i < ancho; i++) {
    			for(int j = 0; j < alto; j++) {
    				c.drawBitmap(bg, (bg.getWidth()*i)-ticks, (bg.getHeight()*j), paint);
    			}
	    	}
    	}
    	
    	// onTouch treats the top-right area, 120 by 50 units scaled by proporcion_global, as this
    	// button's hit area.
    	Utils.pintaBotonPlay(c, vista, vista.getResources());
    	
    	//Save - upper right corner
    	c.save();
	    	// Inside this block, coordinates are in unscaled units, which is why the view width is
	    	// divided by proporcion_global.
	    	c.scale(proporcion_global, proporcion_global);
	    	
		   	Bitmap iconoSalvar = getBotonSalvar();
			if(iconoSalvar != null) {
				float proporcion = ancho_boton_salvar/iconoSalvar.getWidth();
				
				c.save();
				c.scale(proporcion, proporcion);
				
				//Button
				float x = ((vista.getWidth()/proporcion_global) - ancho_boton_salvar - 10) * (1/proporcion);
				float y = (101 * (1/proporcion));
				c.drawBitmap(iconoSalvar, x, y, null);
				
				c.restore();
				
				//Text
				paint.setColor(Color.YELLOW);
				paint.setTextSize(20);
				paint.setTextAlign(Paint.Align.RIGHT);
				// The inner scale has already been restored, so the text is scaled only by
				// proporcion_global. It is right-aligned 10 units from the right edge and 20 units
				// below the icon's bottom.
				c.drawText(saveString, (vista.getWidth()/proporcion_global - 10), (100+((iconoSalvar.getHeight()*proporcion)+20)), paint);
			}
    	c.restore();
    	
		//Centered buttons are drawn unscaled
		proporcion_global = 1;
    	
    	//Text settings
    	paint.setColor(Color.RED);
		paint.setTextSize(40);
		paint.setTextSkewX(-0.25f);
		paint.setTextAlign(Paint.Align.CENTER);
		
		//background settings
		Bitmap imagen;
		float x, y;

        //Instant Zoom - (centered buttons)
		imagen = getBotonZoom();
		// Dividing by proporcion_global, now 1, changes nothing. The four centre buttons form a
		// 2x2 grid with a 10-pixel gap: zoom top-left, background top-right, map bottom-left,
		// destroy bottom-right.
		x = vista.getWidth()/proporcion_global/2 - imagen.getWidth() - 5;
		y = vista.getHeight()/proporcion_global/2 - imagen.getHeight() - 5;
		c.drawBitmap(imagen, x, y, null);
		
		//HD Graphics
		imagen = getBotonHD();
		x = 0;
		y = vista.getHeight()/proporcion_global - imagen.getHeight() - 30;
		c.drawBitmap(imagen, x, y, null);
		// When graphics_resolution is 2, the strike bitmap is drawn over the HD icon, centred
		// vertically on it. The offset uses integer division of the height difference.
		if(GameConfiguration.graphics_resolution == 2) {
			Bitmap t = getTachado();
			y = vista.getHeight()/proporcion_global - imagen.getHeight() - 30 - ((t.getHeight()-imagen.getHeight())/2);
			c.drawBitmap(t, x, y, null);
		}
		
		//Music
		if(GameConfiguration.music == 1) {
			imagen = getBotonMusic();
			x = 0;
			y = vista.getHeight()/proporcion_global - getBotonHD().getHeight() - 30 - imagen.getHeight() - 30;
			c.drawBitmap(imagen, x, y, null);
		}
		
		//Sounds
		if(GameConfiguration.music == 2) {
			imagen = getBotonSounds();
			x = 0;
			y = vista.getHeight()/proporcion_global - getBotonHD().getHeight() - 30 - imagen.getHeight() - 30;
			c.drawBitmap(imagen, x, y, null);
		}
		
		//Everything Off
		if(GameConfiguration.music == 3) {
			imagen = getBotonMusic();
			x = 0;
			y = vista.getHeight()/proporcion_global - getBotonHD().getHeight() - 30 - imagen.getHeight() - 30;
			c.drawBitmap(imagen, x, y, null);
			Bitmap t = getTachado();
			y = vista.getHeight()/proporcion_global - getBotonHD().getHeight() - 30 - imagen.getHeight() - 30 - ((t.getHeight()-imagen.getHeight())/2);
			c.drawBitmap(t, x, y, null);
		}
		
		//Backgrounds
		imagen = getBotonBackground();
		x = vista.getWidth()/proporcion_global/2 + 5;
		y = vista.getHeight()/proporcion_global/2 - imagen.getHeight() - 5;
		c.drawBitmap(imagen, x, y, null);
		// With backgrounds off, the strike bitmap is centred over the background button.
		if(!GameConfiguration.draw_background) {
			imagen = getTachado();
			x = vista.getWidth()/proporcion_global/2 + (getBotonBackground().getWidth()/2) - (imagen.getWidth()/2) + 5;
			y = vista.getHeight()/2 - (getBotonBackground().getHeight()/2) - (imagen.getHeight()/2) - 5;
			c.drawBitmap(imagen, x, y, null);
		}
		
		//Map
		imagen = getBotonMap();
		x = vista.getWidth()/proporcion_global/2 - imagen.getWidth() - 5;
		y = vista.getHeight()/proporcion_global/2 + 5;
		c.drawBitmap(imagen, x, y, null);
		
		//Destroy
		imagen = getBotonDestroy();
		x = vista.getWidth()/proporcion_global/2 + 5;
		y = vista.getHeight()/proporcion_global/2 + 5;
		c.drawBitmap(imagen, x, y, null);
		
		//Quit
		imagen = getBotonSalir();
		x = vista.getWidth()/proporcion_global - imagen.getWidth() - 10;
		y = vista.getHeight()/proporcion_global - imagen.getHeight() - 10;
		c.drawBitmap(imagen, x, y, null);
    	
    	//Dialogs
		proporcion_global = Utils.getProporcionGlobal(vista);
    	c.save();
    	c.scale(proporcion_global, proporcion_global);
    	
			//Dialog text
			String dialogText = null;
			if(internal_status == QUIT_MENU) {
				dialogText = STR_QUIT;
				paint.setTextSize(25);
			}
			if(internal_status == DESTROY_MENU) {
				dialogText = STR_DESTROY;
				paint.setTextSize(20);
			}
			if(internal_status == SAVE_MENU) {
				dialogText = STR_SAVE;
				paint.setTextSize(25);
			}
			
			// QUIT, DESTROY and SAVE share one dialog layout and each sets dialogText above;
			// LITE_MENU has its own layout below.
			if(internal_status != NORMAL_MENU && internal_status != LITE_MENU) {
				
				Bitmap textarea = getTextareaSmall();
				float proporcion = ancho_dialogo/textarea.getWidth();
	    		
				//Textarea
				c.save();
				c.scale(proporcion, proporcion);
				x = (vista.getWidth()/proporcion_global/2 - ancho_dialogo/2) * (1/proporcion);
				// The box is centred on the view. With proporcion_global 1, an 800x480 view and a
				// 610x300 bitmap, proporcion is 0.5 and the box is 305x150 at (247.5, 165);
				// multiplying by 1/proporcion undoes c.scale.
				y = (vista.getHeight()/proporcion_global/2 - (textarea.getHeight()*proporcion)/2) * (1/proporcion);
				c.drawBitmap(textarea, x, y, null);
				c.restore();
				
				//Text
				paint.setTextAlign(Paint.Align.CENTER);
				c.drawText(dialogText, vista.getWidth()/proporcion_global/2, vista.getHeight()/proporcion_global/2 - 40, paint);
				
				//Tachado
				Bitmap tachado = getTachado();
				c.save();
				// The cancel and OK icons are each scaled to 30 units wide and sit just below the
				// centre line. Each is offset from the centre by a quarter of the textarea
				// bitmap's own width, minus 15 so the icon is centred on that point.
				proporcion = 30f/tachado.getWidth();
				c.scale(proporcion, proporcion);
				x = ((vista.getWidth()/proporcion_global/2) - (textarea.getWidth()/4) - 15) * (1/proporcion);
				y = (vista.getHeight()/proporcion_global/2) * (1/proporcion);
				c.drawBitmap(tachado, x, y, paint);
				c.restore();
				
				//Ok
				Bitmap ok = getBotonOk();
				proporcion = 30f/ok.getWidth();
				c.save();
				c.scale(proporcion, proporcion);
				x = ((vista.getWidth()/proporcion_global/2) + (textarea.getWidth()/4) - 15) * (1/proporcion);
				y = (vista.getHeight()/proporcion_global/2) * (1/proporcion);
				c.drawBitmap(ok, x, y, paint);
				c.restore();
			}
			
			if(internal_status == LITE_MENU) {
				
				paint.setTextSize(30);
				
				Bitmap textarea = getTextareaSmall();
				float proporcion = ancho_dialogo/textarea.getWidth();
	    		
				//Textarea
				c.save();
				c.scale(proporcion, proporcion);
				x = (vista.getWidth()/proporcion_global/2 - ancho_dialogo/2) * (1/proporcion);
				y = (vista.getHeight()/proporcion_global/2 - (textarea.getHeight()*proporcion)/2) * (1/proporcion);
				c.drawBitmap(textarea, x, y, null);
				c.restore();
				
				//Text
				paint.setTextAlign(Paint.Align.CENTER);
				c.drawText("AVAILABLE IN", vista.getWidth()/proporcion_global/2, vista.getHeight()/proporcion_global/2 - 40, paint);
				c.drawText("FULL VERSION", vista.getWidth()/proporcion_global/2, vista.getHeight()/proporcion_global/2 - 10, paint);
				
				Bitmap ok = getBotonOk();
				proporcion = 30f/ok.getWidth();
				c.save();
				c.scale(proporcion, proporcion);
				// Subtracting 15, half of the 30-unit icon width, centres the single OK icon on
				// the vertical centre line.
				x = ((vista.getWidth()/proporcion_global/2) - 15) * (1/proporcion);
				y = (vista.getHeight()/proporcion_global/2) * (1/proporcion);
				c.drawBitmap(ok, x, y, paint);
				c.restore();
			}
    	
		//Fading
	    if(fading) {
	    	// The fade is drawn last, so it covers the buttons and any dialog.
	    	Utils.pintaFading(c, vista);
	    }
    	c.restore();
	}
	
	/**
	 * The backdrop is the current sector's background taken from PlayController at scale 1.0, so
	 * the menu scrolls the same image as the sector being played.
	 */
	private Bitmap getBackground() {
    	PlayController play = (PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		return play.getCurrentSector().getBackground(1.0d);
	}
	
	public GalacticonView getVista() {
		return vista;
	}
	
	public void setVista(GalacticonView vista) {
		this.vista = vista;
	}
	
	/**
	 * Resets the menu: sets the status execute will return, closes any dialog, clears the save
	 * text, marks a fade as running and drops cached bitmaps so they are decoded again.
	 */
	public void setNewStatus(int status) {
		this.status = status;
		internal_status = NORMAL_MENU;
		saveString = "";
		fading = true;
		recycle();
	}

	@Override
	public void backPressed() {
		goToPlay();
	}
	
	/**
	 * Starts a fade toward STATUS_PLAY and arms the PlayController animation. status changes only
	 * when execute sees the fade end.
	 */
	private void goToPlay() {
		Utils.prepareFading(false, GameStatusEnum.STATUS_PLAY);
		fading = true;
		
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		play.setAnimation(true);
		Utils.prepareAnimation(true, GameStatusEnum.STATUS_PLAY);
    	
    	SoundManager.playSound(4);
	}
	
	/**
	 * Points the zoom view at the ship's position, then fades. When this fade ends, execute starts
	 * a second fade into the zoom screen.
	 */
	private void goToZoom() {
		PlayController play = (PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		ZoomController zoomc = (ZoomController)HandlerCollection.getHandler(GameStatusEnum.STATUS_ZOOM);
		zoomc.transx = play.getShip().getX();
		zoomc.transy = play.getShip().getY();
		
		SoundManager.playSound(4);
		Utils.prepareFading(false, GameStatusEnum.STATUS_ZOOM);
		fading = true;
	}
}
