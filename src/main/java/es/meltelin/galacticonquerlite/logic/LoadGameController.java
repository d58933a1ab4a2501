/*
 * Runs the save-slot screen: it draws three slot buttons over a scrolling star field, turns taps
 * into a new game, a load or a confirmed delete, and rebuilds a saved game from a properties file.
 * onTouch records what the player chose in the fields load, pregunta, pregunta_delete and delete.
 * execute, called repeatedly by the game loop, carries out pending deletes, repaints through pinta
 * and returns status so the caller can switch screens. A daemon LoadThread polls the static load
 * field and, when it is non-zero, parses the slot file through loadGame, createGalaxy, loadMap,
 * createSystem and createPlanets, then pushes the rebuilt galaxy, ship and enemies into the play
 * and galaxy-map handlers and sets status to STATUS_PLAY.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import es.meltelin.galacticonquerlite.data.Point2D;
import es.meltelin.galacticonquerlite.data.Shot;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.view.GalacticonView;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * A GameHandler whose execute result names the screen that should run next; while it returns
 * STATUS_LOAD_GAME this screen stays active.
 */
public class LoadGameController extends GameHandler {

	/**
	 * Written by the touch handler (back, new game), by backPressed, by setNewStatus and by the
	 * load thread (STATUS_PLAY after a good load), and returned by every execute call.
	 */
	private int status = GameStatusEnum.STATUS_LOAD_GAME;
	/** 
	 * 0 = no se carga nada
	 * 1 = se carga slot1
	 * 2 = se carga slot2
	 * 3 = se carga slot3
	 */
	public static int load = 0;
	/**
	 * Controla si se tiene que borrar algun fichero
	 * 0 = nada
	 * 1 = borra slot1
	 * 2 = borra slot2
	 * 3 = borra slot3
	 */
	private int delete = 0;

	/** Slot cuyo borrado se esta preguntando */
	private int pregunta_delete = 0;

	/**
	 * True while the "Remove Save Game" dialog is shown; while it is set, onTouch only checks the
	 * dialog's two buttons and ignores the slot buttons and back.
	 */
	private boolean pregunta = false;

	/**
	 * Every enemy ship built by loadMap across all sectors, in build order; createGalaxy clears it
	 * first and then searches it by ship_id to hand ships to their owners.
	 */
	private DataList<SpaceShip> enemy_ships = new DataList<SpaceShip>();

	private GalacticonView vista;

	/**
	 * Frame counter advanced once per execute; pinta uses it as the star field's horizontal scroll
	 * offset and as the phase of the ship's bobbing, and resets it once it passes the background
	 * width.
	 */
	private int ticks = 0;

	/**
	 * Button sizes in layout units, where 480 units span the shorter side of the view; drawing and
	 * hit tests multiply them by the global scale to get pixels.
	 */
	private float ancho_boton = 100;
	private float alto_boton = 130;
	private float alto_boton_delete = 50;
	private float ancho_dialogo = 305;

	/**
	 * The low and high resolution ids are the same drawable, so getBackground picks between them
	 * by graphics_resolution but always decodes the same image.
	 */
	private int id_imageld = R.drawable.ld_stars_background;
	private int id_imagehd = R.drawable.ld_stars_background;

	private int ship_id_imageld = R.drawable.ld_spaceship_throttle;
	private int ship_id_imagehd = R.drawable.ld_spaceship_throttle;

	/**
	 * Each instance starts its own polling thread, which runs for the life of the process.
	 */
	public LoadGameController() {
		// thread de carga
		new LoadThread();
	}

	/**
	 * Background worker that performs the slot load off the drawing thread, so the screen can keep
	 * painting "Loading..." while the file is parsed.
	 */
	public class LoadThread extends Thread {
		public LoadThread() {
			// Daemon, so this endless loop never keeps the process alive by itself.
			this.setDaemon(true);
			this.start();
		}

		/**
		 * Polls load every 200 ms; the loop has no exit, and the Throwable catch keeps a failed
		 * load from ending the thread.
		 */
		public void run() {
			while (true) {
				try {
					sleep(200);
					// load is set by onTouch on another thread; on success loadGame leaves it
					// non-zero, so it stays set until setNewStatus clears it.
					if (load != 0) {
						// recicla las imagenes
						InitScreenController init = (InitScreenController) HandlerCollection.getHandler(GameStatusEnum.STATUS_INIT);
						// Releases the init screen's bitmaps before the save is parsed and the
						// galaxy objects are built.
						init.recycleImages();
						if (load == 1) {
							loadGame("savegameSlot1");
							// savegameSlot is set after loadGame returns, whether or not the load
							// succeeded.
							GameConfiguration.savegameSlot = 1;
						}
						if (load == 2) {
							loadGame("savegameSlot2");
							GameConfiguration.savegameSlot = 2;
						}
						if (load == 3) {
							loadGame("savegameSlot3");
							GameConfiguration.savegameSlot = 3;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	@Override
	public int execute() {
		// Advanced before drawing, so the first painted frame already has ticks = 1.
		ticks++;
		// en cada ejecucion comprueba si hay que borrar algun fichero
		if (delete != 0) {
			// Deletes run here on the game loop thread rather than in onTouch; onTouch only puts
			// the confirmed slot number into delete.
			if (delete == 1) {
				vista.getContext().deleteFile("savegameSlot1");
			}
			if (delete == 2) {
				vista.getContext().deleteFile("savegameSlot2");
			}
			if (delete == 3) {
				vista.getContext().deleteFile("savegameSlot3");
			}
			// Cleared right away so each confirmed delete removes its file only once.
			delete = 0;
		}
		// Once status changes (back, new game or a finished load) this screen stops painting, and
		// the caller acts on the returned value.
		if (status == GameStatusEnum.STATUS_LOAD_GAME) {
			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not ready; that frame is then
				// skipped without drawing.
				c = vista.getHolder().lockCanvas(null);
				if (c != null) {
					// Holding the holder's lock keeps other code that locks the same holder out
					// while pinta draws.
					synchronized (vista.getHolder()) {
						pinta(c);
					}
				}
			} catch (Exception e) {
			} finally {
				// Posted in finally so a drawing exception still releases the canvas; the
				// exception itself is swallowed and the frame is lost.
				if (c != null) {
					vista.getHolder().unlockCanvasAndPost(c);
				}
			}
		}
		return status;
	}

	/**
	 * Only single-pointer ACTION_UP events act; every event is reported as consumed by returning
	 * true.
	 */
	public boolean onTouch(View view, MotionEvent ev) {
		// Masking strips the pointer index bits so multi-touch action codes compare correctly.
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		float proporcion_global;
		// Scale maps 480 layout units onto the shorter side: a 1280x720 view gives 720 / 480 =
		// 1.5, and the 100x130 slot button becomes 150x195 pixels.
		if (vista.getWidth() < vista.getHeight()) {
			proporcion_global = vista.getWidth() / 480f;
		} else {
			proporcion_global = vista.getHeight() / 480f;
		}
		if (!pregunta) {
			if (ev.getPointerCount() == 1 && actionCode == MotionEvent.ACTION_UP) {
				// volver atras abajo
				if (ev.getY() > vista.getHeight() - 40) {
					// Any release in the bottom 40 pixels (y > 680 on a 720-high view) goes back
					// to the init screen, even while a load is running.
					status = GameStatusEnum.STATUS_INIT;
					SoundManager.playSound(4);
				}
				// While a load is pending or running the slot and delete buttons do not react, so
				// a second load cannot be queued.
				if (load == 0) {

					// cargar primer slot
					// new partida
					if (ev.getY() > (vista.getHeight() / 2) - ((alto_boton * proporcion_global) / 2) && ev.getY() < (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getX() > (vista.getWidth() / 2) - (10 * proporcion_global) - (ancho_boton * proporcion_global) - ((ancho_boton * proporcion_global) / 2)
							&& ev.getX() < (vista.getWidth() / 2) - (10 * proporcion_global) - ((ancho_boton * proporcion_global) / 2)) {
						// Slot 1 box on a 1280x720 view (scale 1.5): x from 640 - 15 - 150 - 75 =
						// 400 to 640 - 15 - 75 = 550, y from 360 - 97.5 = 262.5 to 457.5.
						SoundManager.playSound(4);
						// An existing file means load, which the load thread picks up; no file
						// means this slot becomes the target of a new game.
						if (existeSavegame("savegameSlot1")) {
							load = 1;

						} else {
							GameConfiguration.savegameSlot = 1;
							status = GameStatusEnum.STATUS_NEW_GAME;
						}
					}
					// delete
					if (ev.getY() > (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getY() < (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2) + ((20 * proporcion_global)) + (alto_boton_delete * proporcion_global)
							&& ev.getX() > (vista.getWidth() / 2) - (10 * proporcion_global) - (ancho_boton * proporcion_global) - ((ancho_boton * proporcion_global) / 2)
							&& ev.getX() < (vista.getWidth() / 2) - (10 * proporcion_global) - ((ancho_boton * proporcion_global) / 2)) {
						// Delete box sits under the slot button: on the 1280x720 example, y from
						// 457.5 to 457.5 + 30 + 75 = 562.5; it only opens the dialog when the file
						// exists, matching pinta, which only draws the button then.
						SoundManager.playSound(4);
						if (existeSavegame("savegameSlot1")) {
							pregunta_delete = 1;
							pregunta = true;
						}
					}
					// cargar segundo slot
					if (ev.getY() > (vista.getHeight() / 2) - ((alto_boton * proporcion_global) / 2) && ev.getY() < (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getX() > (vista.getWidth() / 2) - ((ancho_boton * proporcion_global) / 2) && ev.getX() < (vista.getWidth() / 2 + ((ancho_boton * proporcion_global) / 2))) {
						// Middle button centred on the view: on the 1280x720 example x runs from
						// 565 to 715.
						SoundManager.playSound(4);
						if (existeSavegame("savegameSlot2")) {
							load = 2;
						} else {
							GameConfiguration.savegameSlot = 2;
							status = GameStatusEnum.STATUS_NEW_GAME;
						}

					}
					// delete
					if (ev.getY() > (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getY() < (vista.getHeight() / 2 + ((((alto_boton) / 2) + 20 + alto_boton_delete) * proporcion_global))
							&& ev.getX() > (vista.getWidth() / 2) - ((ancho_boton * proporcion_global) / 2) && ev.getX() < (vista.getWidth() / 2 + ((ancho_boton * proporcion_global) / 2))) {
						// Same layout as slot 1's delete, centred under the middle button.
						SoundManager.playSound(4);
						if (existeSavegame("savegameSlot2")) {
							pregunta_delete = 2;
							pregunta = true;
						}
					}
					// cargar tercer slot
					// new partida
					if (ev.getY() > (vista.getHeight() / 2) - ((alto_boton * proporcion_global) / 2) && ev.getY() < (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getX() > (vista.getWidth() / 2) + (10 * proporcion_global) + ((ancho_boton * proporcion_global) / 2)
							&& ev.getX() < (vista.getWidth() / 2) + (10 * proporcion_global) + ((ancho_boton * proporcion_global) / 2) + (ancho_boton * proporcion_global)) {
						// Right-hand button mirrors slot 1 about the centre: on the 1280x720
						// example x runs from 730 to 880.
						SoundManager.playSound(4);
						if (existeSavegame("savegameSlot3")) {
							load = 3;
						} else {
							GameConfiguration.savegameSlot = 3;
							status = GameStatusEnum.STATUS_NEW_GAME;
						}
					}
					// delete
					if (ev.getY() > (vista.getHeight() / 2) + ((alto_boton * proporcion_global) / 2)
							&& ev.getY() < (vista.getHeight() / 2) + (((alto_boton * proporcion_global) / 2)) + (20 + alto_boton_delete) * proporcion_global
							&& ev.getX() > (vista.getWidth() / 2) + (10 * proporcion_global) + ((ancho_boton * proporcion_global) / 2)
							&& ev.getX() < (vista.getWidth() / 2) + (10 * proporcion_global) + ((ancho_boton * proporcion_global) / 2) + (ancho_boton * proporcion_global)) {
						// Remembers which slot to remove; nothing is deleted until OK is pressed.
						SoundManager.playSound(4);
						if (existeSavegame("savegameSlot3")) {
							pregunta_delete = 3;
							pregunta = true;
						}

					}

				}

			}

		} else {
			// se esta preguntando si realmente se quiere borrar el slot
			if (ev.getPointerCount() == 1 && actionCode == MotionEvent.ACTION_UP) {
				// Dialog hit areas use the raw textarea bitmap size times the scale: its lower
				// half, split at the view's centre line into cancel (left) and OK (right).
				Bitmap b = getTextareaSmall();
				// se pulsa el tachado
				if (ev.getX() < (vista.getWidth() / 2) && ev.getX() > (vista.getWidth() / 2) - ((b.getWidth() * proporcion_global) / 2) && ev.getY() > (vista.getHeight() / 2)
						&& ev.getY() < (vista.getHeight() / 2) + ((b.getHeight() * proporcion_global) / 2)) {
					// Cancel closes the dialog and leaves pregunta_delete set; the next delete tap
					// overwrites it.
					pregunta = false;
					SoundManager.playSound(4);
				}
				// se pulsa el ok
				if (ev.getX() < (vista.getWidth() / 2) + ((b.getWidth() * proporcion_global) / 2) && ev.getX() > (vista.getWidth() / 2) && ev.getY() > (vista.getHeight() / 2)
						&& ev.getY() < (vista.getHeight() / 2) + ((b.getHeight() * proporcion_global) / 2)) {
					pregunta = false;
					// Handing the slot to delete lets the next execute remove the file on the game
					// loop thread.
					delete = pregunta_delete;
					pregunta_delete = 0;
					SoundManager.playSound(4);
				}
			}
		}

		return true;
	}

	/**
	 * Runs on the LoadThread. status becomes 0 only if the whole file was parsed; on any failure
	 * the status stays as it was, the error is printed and the load is dropped, so the slots
	 * answer again. The stream is closed either way.
	 */
	private void loadGame(String filename) {
		// The try-with-resources closes the stream whether parsing succeeds or throws.
		try (FileInputStream fis = vista.getContext().openFileInput(filename)) {
			Properties p = new Properties();
			// Properties reads key=value text; every later lookup uses the
			// es.meltelin.galacticon.* keys written into this file.
			p.load(fis);
			createGalaxy(p);
			// Returned by the next execute, which ends this screen and lets the play handler run.
			status = GameStatusEnum.STATUS_PLAY;
			SoundManager.playMusic(R.raw.rocket1);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including a missing required key (parseInt(null) throws
			// NumberFormatException, parseDouble(null) throws NullPointerException) or an index
			// out of range, lands here.
			load = 0;
		}
	}

	/**
	 * Rebuilds a running game from the parsed properties and pushes it into the play and
	 * galaxy-map handlers. Order matters: the map must exist before the current sector, landed
	 * planet and enemy home sectors can be looked up in it, and enemy_ships must be filled by
	 * loadMap before enemies claim their ships. If a step throws, the handler setters that already
	 * ran keep their changes.
	 */
	private void createGalaxy(Properties p) {
		int m;

		// Static Facility image ids and resources are set before loadMap builds any planet
		// facilities; high and low resolution share the same drawables here.
		Facility.city_image = R.drawable.ld_colony;
		Facility.ld_city_image = R.drawable.ld_colony;
		Facility.mine_image = R.drawable.ld_mine;
		Facility.ld_mine_image = R.drawable.ld_mine;
		Facility.enemy_city_image = R.drawable.ld_enemy_colony;
		Facility.ld_enemy_city_image = R.drawable.ld_enemy_colony;
		Facility.res = vista.getContext().getResources();

		// reseteo el array de barcos enemigos cargados
		enemy_ships.clear();

		// Also fills enemy_ships as a side effect, which the enemy loop below depends on.
		Galaxy g = loadMap(p);

		PlayController play = (PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);

		// The saved x and y index straight into the sectors array; values outside its bounds throw
		// and abort the load.
		int currentx = Integer.parseInt(p.getProperty("es.meltelin.galacticon.currentSector.x"));
		int currenty = Integer.parseInt(p.getProperty("es.meltelin.galacticon.currentSector.y"));

		play.setCurrentSector(g.getSectors()[currentx][currenty]);
		play.setGalaxy(g);

		// dinero
		play.setMoney(Integer.parseInt(p.getProperty("es.meltelin.galacticon.money")));

		// cargo el homesector
		g.setHomeSector(g.getSectors()[0][0]);

		// cargo la nave
		SpaceShip ship = play.getShip();
		int fuel_upgrades = Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.fuel_upgrades"));
		ship.setFuelUpgrades(fuel_upgrades);

		double fuel = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.fuel"));
		ship.setFuel(fuel);

		double rotation = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.course"));
		ship.setRotation(rotation);

		double vel_x = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.vel_x"));
		ship.setVel_x(vel_x);

		double vel_y = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.vel_y"));
		ship.setVel_y(vel_y);

		double x = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.x"));
		ship.setX(x);

		double y = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.y"));
		ship.setY(y);

		// Cleared before the saved amounts are applied, so cargo from an earlier game in this
		// PlayController does not carry over.
		ship.getStorage().clearStorage();
		ship.getStorage().setMineral(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.mineral")));
		ship.getStorage().setPalladium(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.palladium")));
		ship.getStorage().setIridium(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.iridium")));
		ship.getStorage().setUranium(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.uranium")));

		ship.getStorage().setStorageUpgrades(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.storage_upgrades")));
		ship.getStorage().setCannon(Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.cannon")));

		int minas = Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.mine"));
		for (m = 0; m < minas; m++) {
			// Carried mines are rebuilt as type 2 and carried colonies as type 1 facilities, each
			// owned by "Player"; for example mine=2 and colony=1 give three entries, two type 2
			// and then one type 1.
			ship.getStorage().getFacilities().add(new Facility(2, "Player"));
		}
		int colonias = Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.colony"));
		for (m = 0; m < colonias; m++) {
			ship.getStorage().getFacilities().add(new Facility(1, "Player"));
		}

		int health_upgrades = Integer.parseInt(p.getProperty("es.meltelin.galacticon.ship.health_upgrades"));
		ship.setHealthUpgrades(health_upgrades);

		double health = Double.parseDouble(p.getProperty("es.meltelin.galacticon.ship.health"));
		ship.setHealth(health);

		// ship landed
		String landed = p.getProperty("es.meltelin.galacticon.ship.landed");
		// The key is present only for a landed ship; its value is an index into the current
		// sector's planet list, not a planet name.
		if (landed != null) {
			ship.setLanded(play.getCurrentSector().getSystem().getPlanetas().get(Integer.parseInt(landed)));
			// The landed angle is taken from the saved course rather than stored separately;
			// updateLandedData then uses it with the landed planet.
			ship.setLanded_degrees(ship.getRotation());
			ship.updateLandedData();
		} else {
			ship.setLanded(null);
		}

		// The galaxy-map handler receives the same Galaxy instance as the play handler.
		GalaxyMapController map = (GalaxyMapController) HandlerCollection.getHandler(GameStatusEnum.STATUS_GALAXY_MAP);
		map.setGalaxy(g);

		// ticks
		play.setTicks(Long.parseLong(p.getProperty("es.meltelin.galacticon.ticks")));

		// ultimo barco del juego
		if (p.getProperty("es.meltelin.galacticon.last_ship_id") != null) {
			// Optional key: older saves without it keep the current lastShipId.
			GameConfiguration.lastShipId = Integer.parseInt(p.getProperty("es.meltelin.galacticon.last_ship_id"));
		}

		// cargo enemigos
		DataList<EnemyData> enemies = new DataList<EnemyData>();
		// Enemy entries are numbered 0..enemies-1, and each has a ships count and a ships list of
		// ship_id values.
		int enemy_nr = Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies"));
		EnemyData enemy = null;
		DataList<SpaceShip> eships = null;
		int home_sector_id = 0;
		for (int e = 0; e < enemy_nr; e++) {
			enemy = new EnemyData();
			enemy.setName(p.getProperty("es.meltelin.galacticon.enemies." + e + ".name"));
			enemy.setId_enemy(Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies." + e + ".id_enemy")));
			enemy.setTicks(Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies." + e + ".ticks")));
			// ships
			eships = new DataList<SpaceShip>();
			int ships_nr = Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies." + e + ".ships"));
			for (int es = 0; es < ships_nr; es++) {
				int ship_id = Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies." + e + ".ship." + es + ".ship_id"));
				// Linear search of all loaded enemy ships; every ship with a matching id is
				// claimed, so duplicate ids all go to this enemy, and an id with no match adds
				// nothing.
				for (int j = 0; j < enemy_ships.size(); j++) {
					if (enemy_ships.get(j).getShip_id() == ship_id) {
						enemy_ships.get(j).setId_enemy(enemy.getId_enemy());
						// Enemy ids 0, 1 and 2 get their own sprite; any other id leaves the ship
						// with the images it was built with.
						if (enemy.getId_enemy() == 0) {
							enemy_ships.get(j).setId_imagehd(R.drawable.ld_enemy_spaceship_1);
							enemy_ships.get(j).setId_imageld(R.drawable.ld_enemy_spaceship_1);

						}
						if (enemy.getId_enemy() == 1) {
							enemy_ships.get(j).setId_imagehd(R.drawable.ld_enemy_spaceship_2);
							enemy_ships.get(j).setId_imageld(R.drawable.ld_enemy_spaceship_2);
						}

						if (enemy.getId_enemy() == 2) {
							enemy_ships.get(j).setId_imagehd(R.drawable.ld_enemy_spaceship_3);
							enemy_ships.get(j).setId_imageld(R.drawable.ld_enemy_spaceship_3);
						}
						// A ship no enemy lists still sits in its sector, with only what
						// setEnemy(true, 0) gave it.
						eships.add(enemy_ships.get(j));
					}
				}
			}

			enemy.setShips(eships);
			// The home sector is stored as a sector id, so the whole grid is scanned; the last
			// matching sector wins and no match leaves the home sector unset.
			home_sector_id = Integer.parseInt(p.getProperty("es.meltelin.galacticon.enemies." + e + ".home_sector_id"));
			// recorro los sectores buscandolo

			for (int i = 0; i < g.getSectors().length; i++) {
				for (int j = 0; j < g.getSectors()[i].length; j++) {
					if (g.getSectors()[i][j].getSector_id() == home_sector_id) {
						enemy.setHomeSector(g.getSectors()[i][j]);
					}
				}
			}
			enemies.add(enemy);
		}
		// Game over is cleared, the zoom set to 0.5 and the play handler flagged as starting, so
		// the restored game opens from these defaults.
		play.setEnemies(enemies);
		play.setGame_over(false);
		PlayController.setZoom(0.5);
		play.setComenzando(true);

	}

	/**
	 * Builds the sector grid from galaxy.width by galaxy.height, each sector with its background,
	 * planetary system, shots and enemy ships, and then lets the Galaxy link the sectors.
	 */
	private Galaxy loadMap(Properties p) {
		Galaxy ret = new Galaxy();
		Resources res = vista.getContext().getResources();
		// The first index runs over width and the second over height, and sector keys use that
		// order: sector.i.j.
		SpaceSector[][] map = new SpaceSector[Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.width"))][Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.height"))];
		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				map[i][j] = new SpaceSector();
				// Only the exact text "true" counts; a missing or different value gives false.
				map[i][j].setVisited("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".visited")));
				map[i][j].setSector_id(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".id")));

				int width = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".width"));
				map[i][j].setWidth(width);

				int height = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".width"));
				map[i][j].setHeight(height);

				map[i][j].setRes(res);
				// background
				String backgroundName = p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".backgroundName");
				map[i][j].setBackgroundName(backgroundName);
				// Background ids come from naming rules: the saved name for high resolution, "ld_"
				// plus the name for low, and a "_zoomout" suffix for the zoomed-out images.
				map[i][j].setId_imagehd(Utils.getIdByName(backgroundName));
				map[i][j].setId_imageld(Utils.getIdByName("ld_" + backgroundName));
				map[i][j].setId_imagehd_zoomout(Utils.getIdByName(backgroundName + "_zoomout"));
				map[i][j].setId_imageld_zoomout(Utils.getIdByName("ld_" + backgroundName + "_zoomout"));
				// system
				map[i][j].setSystem(createSystem(p, vista.getContext(), i, j));
				// shots
				int shots_nr = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shots"));
				// Shot entries are numbered shot.0..shot.(shots-1) within each sector.
				DataList<Shot> shots = new DataList<Shot>();
				Shot shot = null;
				for (int s = 0; s < shots_nr; s++) {
					shot = new Shot();
					if ("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".impacted"))) {
						shot.setImpacted(true);
					} else {
						shot.setImpacted(false);
					}
					shot.setDamage(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".damage")));
					shot.setLifeTicks(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".lifeticks")));
					shot.setVel_x(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".vel_x")));
					shot.setVel_y(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".vel_y")));
					shot.setX(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".x")));
					shot.setY(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".shot." + s + ".y")));
					shots.add(shot);
				}
				map[i][j].setShots(shots);
				// ships (solo enemigos)
				int ships_nr = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ships"));
				// Only enemy ships are stored per sector; the player ship is restored separately
				// in createGalaxy.
				DataList<SpaceShip> ships = new DataList<SpaceShip>();
				for (int s = 0; s < ships_nr; s++) {
					SpaceShip ship = new SpaceShip();
					ship.setSector(map[i][j]);
					// Every sector ship starts as enemy 0; createGalaxy later sets its real id and
					// sprite by ship_id.
					ship.setEnemy(true, 0);
					ship.setVel_x(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".vel_x")));
					ship.setVel_y(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".vel_y")));
					ship.setX(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".x")));
					ship.setY(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".y")));
					ship.setHealth(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".health")));
					ship.setShip_id(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".id")));
					ship.setTicksSinceShot(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".ticks_since_shot")));

					// The target point is optional; when target_x is present, target_y must also
					// be present or the load fails.
					if (p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".target_x") != null) {
						Point2D target = new Point2D();
						target.x = Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".target_x"));
						target.y = Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".target_y"));
						ship.setTarget(target);
					}

					String planet_target = p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".planet_target");
					if (planet_target != null) {
						// Planets are matched by name within this sector's own system, which is
						// why createSystem runs before the ships; with duplicate names the last
						// match wins, and with no match no target is set.
						for (int pi = 0; pi < map[i][j].getSystem().getPlanetas().size(); pi++) {
							if (planet_target.equals(map[i][j].getSystem().getPlanetas().get(pi).getName())) {
								ship.setPlanetTarget(map[i][j].getSystem().getPlanetas().get(pi));
							}
						}
					}

					String landed = p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".landed");
					if (landed != null) {
						for (int pi = 0; pi < map[i][j].getSystem().getPlanetas().size(); pi++) {
							if (landed.equals(map[i][j].getSystem().getPlanetas().get(pi).getName())) {
								ship.setLanded(map[i][j].getSystem().getPlanetas().get(pi));
							}
						}
						// landed_degrees is read whenever landed is present, even if no planet
						// name matched.
						ship.setLanded_degrees(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".ship." + s + ".landed_degrees")));
					}
					ship.setRes(vista.getResources());
					// Every loaded enemy shares the explosion object of the player's ship.
					ship.setExplosion(((PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY)).getShip().getExplosion());
					ships.add(ship);
					// Also recorded in the class-wide list so createGalaxy can hand it to its
					// owner by ship_id.
					enemy_ships.add(ship);
				}
				map[i][j].setShips(ships);
			}
		}
		ret.setSectors(map);
		// Sectors are linked only after the whole grid has been assigned to the galaxy.
		ret.linkSectors();
		return ret;
	}

	/**
	 * Rebuilds sector i,j's star from its saved name, position and mass, and attaches the planets
	 * from createPlanets.
	 */
	private PlanetarySystem createSystem(Properties p, Context context, int i, int j) {
		PlanetarySystem sys = new PlanetarySystem();
		Resources res = context.getResources();
		Star star = new Star();
		// name
		star.setName(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".star.name"));
		// x
		star.setX(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".star.x")));
		// y
		star.setY(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".star.y")));
		// mass
		star.setMass(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".star.mass")));

		star.setRes(res);
		// Image ids follow naming rules: the star name, "ld_" plus the name and "map_" plus the
		// name.
		star.setId_imagehd(Utils.getIdByName(star.getName()));
		star.setId_imageld(Utils.getIdByName("ld_" + star.getName()));
		star.setId_image_map(Utils.getIdByName("map_" + star.getName()));
		// Resolution 1 measures the high-resolution image; any other value measures the "ld_"
		// image.
		if (GameConfiguration.graphics_resolution == 1) {
			star.setImageWidth(Utils.getImageWidth(vista.getResources(), star.getName()));
		} else {
			star.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_" + star.getName()));
		}

		sys.setStar(star);
		sys.setPlanetas(createPlanets(p, context, i, j));
		return sys;
	}

	/**
	 * Builds planets planet.0..planet.(planets-1) for sector i,j, each with its flags, orbital
	 * values and facilities; a count of 0 gives an empty list.
	 */
	private DataList<Planet> createPlanets(Properties p, Context context, int i, int j) {
		Planet pl = null;
		DataList<Planet> planetas = new DataList<Planet>();
		Resources res = context.getResources();
		// cuantos planetas?
		int cuantos = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planets"));
		for (int k = 0; k < cuantos; k++) {
			String name = p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".name");
			double mass = Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".mass"));
			double radius = Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".radius"));
			// Image ids follow the same naming rules as the star: plain name, "ld_" plus the name
			// and "map_" plus the name.
			int id_image = Utils.getIdByName(name);
			int id_imageld = Utils.getIdByName("ld_" + name);
			pl = new Planet(name, mass, radius, res, id_image, id_imageld);
			int id_imagemap = Utils.getIdByName("map_" + name);
			if (GameConfiguration.graphics_resolution == 1) {
				pl.setImageWidth(Utils.getImageWidth(vista.getResources(), name));
			} else {
				pl.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_" + name));
			}
			pl.setId_image_map(id_imagemap);

			if (GameConfiguration.graphics_resolution == 1) {
				pl.setImageWidth(Utils.getImageWidth(vista.getResources(), name));
			} else {
				pl.setImageWidth(Utils.getImageWidth(vista.getResources(), "ld_" + name));
			}

			// ¿es habitable?
			pl.setHabitable("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".habitable")));
			// ¿tiene palladium?
			pl.setPalladium("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".has_palladium")));
			// ¿tiene iridium?
			pl.setIridium("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".has_iridium")));
			// ¿tiene uranium?
			pl.setUranium("true".equals(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".has_uranium")));
			// posicion inicial
			pl.setPos_inicial(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".pos_inicial")));
			pl.setRotation(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".rotation")));
			pl.setSpeed_rotation(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".speed_rotation")));
			pl.setVel_lineal(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".vel_lineal")));
			pl.setResources(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".resources")));

			// facilities
			DataList<Facility> facs = new DataList<Facility>();
			// Facilities are numbered facility.0..facility.(facilities-1) under each planet.
			int nfacs = Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facilities"));
			Facility f = null;
			for (int nf = 0; nf < nfacs; nf++) {
				// A save without owners rebuilds every facility as owned by "Player".
				f = new Facility(Integer.parseInt(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".type")), p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".owner", "Player"));
				// All resource, health and settler values are required; a missing one aborts the
				// whole load.
				f.setMineral(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".mineral")));
				f.setPalladium(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".palladium")));
				f.setIridium(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".iridium")));
				f.setUranium(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".uranium")));
				f.setHealth(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".health")));
				f.setSettlers(Double.parseDouble(p.getProperty("es.meltelin.galacticon.galaxy.sector." + i + "." + j + ".planet." + k + ".facility." + nf + ".settlers")));
				facs.add(f);
			}
			pl.setFacs(facs);

			planetas.add(pl);
		}
		return planetas;
	}

	/**
	 * A slot counts as existing when its private file can be opened; any exception, including a
	 * missing file, gives false, and the stream is closed right away.
	 */
	private boolean existeSavegame(String filename) {
		boolean ret = false;
		try {
			FileInputStream fis = vista.getContext().openFileInput(filename);
			fis.close();
			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Draws the whole screen on an unscaled canvas. Most elements are drawn in layout units by
	 * scaling the canvas by the global factor, so width / scale is the view's width in units. Each
	 * save, scale and restore pair must stay balanced, because later elements assume the earlier
	 * scales were undone.
	 */
	public void pinta(Canvas c) {
		float proporcion_global = Utils.getProporcionGlobal(vista);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, vista.getWidth(), vista.getHeight(), p);
		Bitmap bg = getBackground();
		// Keeps the scroll offset within one background tile, so the tiles shift left by at most
		// their own width and then wrap.
		if (ticks > bg.getWidth()) {
			ticks = 0;
		}

		int ancho = (int) Math.ceil(vista.getWidth() / (double) bg.getWidth());
		// One extra column fills the gap on the right while the tiles are shifted: a 1280-wide
		// view and a 512-wide tile give ceil(2.5) + 1 = 4 columns, still 1536 or more pixels wide
		// at the maximum shift.
		ancho++;
		int alto = (int) Math.ceil(vista.getHeight() / (double) bg.getHeight());
		for (int i = 0; i < ancho; i++) {
			for (int j = 0; j < alto; j++) {
				// Rows are not shifted; only the horizontal offset scrolls.
				c.drawBitmap(bg, (i * bg.getWidth()) - ticks, (j * bg.getHeight()), p);
			}
		}

		p.setTypeface(GameConfiguration.tf);
		p.setTextAlign(Paint.Align.CENTER);

		p.setColor(Color.WHITE);
		p.setTextSize(30);
		// While a load is pending only "Loading..." is drawn, which matches onTouch ignoring the
		// slot buttons then.
		if (load == 0) {
			c.save();
			// From here until the matching restore, coordinates are in layout units.
			c.scale(proporcion_global, proporcion_global);
			c.drawText("back", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) - 30, p);

			Bitmap boton = getBotonGenerico();

			c.save();
			// A second scale stretches the button bitmap to 100x130 units, so positions are
			// multiplied by 1 / proporcion_x to undo it: a 200-pixel-wide bitmap gives 0.5, and a
			// 300-unit x is passed as 600.
			float proporcion_x = (ancho_boton / boton.getWidth());
			float proporcion_y = (alto_boton / boton.getHeight());
			c.scale(proporcion_x, proporcion_y);
			// boton 1
			c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) - (ancho_boton / 2) - (10) - (ancho_boton)) * (1 / proporcion_x),
					(((vista.getHeight() / proporcion_global) / 2) - (alto_boton / 2)) * (1 / proporcion_y), p);
			// boton 2
			c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) - (ancho_boton / 2)) * (1 / proporcion_x),
					(((vista.getHeight() / proporcion_global) / 2) - (alto_boton / 2)) * (1 / proporcion_y), p);
			// boton 3
			c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) + (ancho_boton / 2) + (10)) * (1 / proporcion_x),
					(((vista.getHeight() / proporcion_global) / 2) - (alto_boton / 2)) * (1 / proporcion_y), p);
			// Undoes only the button scale and returns to layout units.
			c.restore();

			// botones de delete
			proporcion_y = (alto_boton_delete / boton.getHeight());
			// Delete buttons use the same width scale but a height scale for 50 units, placed 20
			// units under the slot buttons, which are the areas onTouch tests.
			c.save();
			c.scale(proporcion_x, proporcion_y);
			// boton 1
			if (existeSavegame("savegameSlot1")) {
				c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) - (ancho_boton / 2) - (10) - (ancho_boton)) * (1 / proporcion_x),
						(((vista.getHeight() / proporcion_global) / 2) + (alto_boton / 2) + (20)) * (1 / proporcion_y), p);
			}
			// boton 2
			if (existeSavegame("savegameSlot2")) {
				c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) - (ancho_boton / 2)) * (1 / proporcion_x), (((vista.getHeight() / proporcion_global) / 2) + (alto_boton / 2) + (20))
						* (1 / proporcion_y), p);
			}

			// boton 3
			if (existeSavegame("savegameSlot3")) {
				c.drawBitmap(boton, (((vista.getWidth() / proporcion_global) / 2) + (ancho_boton / 2) + (10)) * (1 / proporcion_x),
						(((vista.getHeight() / proporcion_global) / 2) + (alto_boton / 2) + (20)) * (1 / proporcion_y), p);
			}
			c.restore();

			// Labels are drawn in layout units centred on each button's middle, 30 units below the
			// button's top.
			p.setTextSize(20);
			// slot 1
			c.drawText("Slot 1", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2 - (alto_boton / 2) + 30, p);
			// slot 2
			c.drawText("Slot 2", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2 - (alto_boton / 2) + 30, p);
			// slot 3
			c.drawText("Slot 3", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / proporcion_global) / 2 - (alto_boton / 2) + 30, p);

			// Red "delete" labels appear only for slots whose file exists, the same condition as
			// their buttons.
			p.setColor(Color.RED);
			// delete slot 1
			if (existeSavegame("savegameSlot1")) {
				c.drawText("delete", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2 + (alto_boton / 2) + 30 + (20), p);
			}
			// delete slot 2
			if (existeSavegame("savegameSlot2")) {
				c.drawText("delete", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2 + (alto_boton / 2) + 30 + (20), p);
			}
			// delete slot 3
			if (existeSavegame("savegameSlot3")) {
				c.drawText("delete", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / 2) / proporcion_global + (alto_boton / 2) + 30 + (20), p);
			}

			// new game slot 1
			if (existeSavegame("savegameSlot1")) {
				// Yellow "load game" marks a slot that has a save.
				p.setColor(Color.YELLOW);
				c.drawText("load", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2 + 20, p);
			} else {
				// An empty slot gets "new game" in the shared button colour.
				p.setColor(Utils.getColorBotones());
				c.drawText("new", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2 - 10 - (ancho_boton), (vista.getHeight() / proporcion_global) / 2 + 20, p);
			}
			// new game slot 2
			if (existeSavegame("savegameSlot2")) {
				p.setColor(Color.YELLOW);
				c.drawText("load", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2 + 20, p);
			} else {
				p.setColor(Utils.getColorBotones());
				c.drawText("new", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2 + 20, p);
			}
			// new game slot 3
			if (existeSavegame("savegameSlot3")) {
				p.setColor(Color.YELLOW);
				c.drawText("load", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / proporcion_global) / 2 + 20, p);
			} else {
				p.setColor(Utils.getColorBotones());
				c.drawText("new", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / proporcion_global) / 2, p);
				c.drawText("game", (vista.getWidth() / proporcion_global) / 2 + 10 + (ancho_boton), (vista.getHeight() / proporcion_global) / 2 + 20, p);
			}

			// Undoes the global scale from the start of this branch, back to raw pixels.
			c.restore();

			// Set to 1 so the ship below is placed and sized in raw pixels.
			proporcion_global = 1f;

			Bitmap ship = getShip();
			c.save();
			int delta_y = ticks % 100;
			// Gives a 0..12 pixel bob repeating every 100 ticks in integer math: ticks%100 = 0
			// gives |0 - 25| / 2 = 12, 50 gives 0 and 99 gives |49 - 25| / 2 = 12.
			delta_y = (Math.abs((delta_y / 2) - 25)) / 2;
			// Rotates 90 degrees about the ship's own centre, a quarter of the way down less the
			// bob and 30 pixels, so it turns in place.
			c.rotate(90, (vista.getWidth() / proporcion_global) / 2, ((vista.getHeight() / proporcion_global) / 4) - delta_y - 30);
			c.drawBitmap(ship, ((vista.getWidth() / proporcion_global) / 2) - (ship.getWidth() / 2f), ((vista.getHeight() / proporcion_global) / 4) - (ship.getHeight() / 2f) - delta_y - 30, null);
			c.restore();

			// pregunta
			if (pregunta) {
				// The dialog goes back to layout units, so the scale is recomputed after being
				// forced to 1 for the ship.
				proporcion_global = Utils.getProporcionGlobal(vista);
				c.save();
				c.scale(proporcion_global, proporcion_global);
				Bitmap textarea = getTextareaSmall();
				// Stretches the dialog bitmap to 305 units wide and keeps its aspect ratio;
				// positions are divided by the same factor.
				float proporcion = (ancho_dialogo / textarea.getWidth());
				c.save();
				c.scale(proporcion, proporcion);
				c.drawBitmap(textarea, (((vista.getWidth() / proporcion_global) / 2) - ancho_dialogo / 2) * (1 / proporcion), (((vista.getHeight() / proporcion_global) / 2) - ((textarea.getHeight() * proporcion) / 2))
						* (1 / proporcion), null);
				c.restore();
				// pregunta borrar
				p.setTextAlign(Paint.Align.CENTER);
				c.drawText("Remove Save Game", ((vista.getWidth() / proporcion_global) / 2), (vista.getHeight() / proporcion_global) / 2 - 40, p);

				// tachado
				Bitmap tachado = getTachado();
				c.save();
				// Cancel and OK icons are scaled to 30 units wide and centred a quarter of the
				// dialog width left and right of centre (the 15 is half their width), starting at
				// the vertical middle.
				proporcion = (30f / tachado.getWidth());
				c.scale(proporcion, proporcion);
				c.drawBitmap(tachado, (((vista.getWidth() / proporcion_global) / 2) - (ancho_dialogo / 4) - 15) * (1 / proporcion), (vista.getHeight() / proporcion_global) / 2 * (1 / proporcion), p);
				c.restore();
				// ok
				Bitmap ok = getBotonOk();
				proporcion = (30f / ok.getWidth());
				c.save();
				c.scale(proporcion, proporcion);
				c.drawBitmap(ok, (((vista.getWidth() / proporcion_global) / 2) + (ancho_dialogo / 4) - 15) * (1 / proporcion), (vista.getHeight() / proporcion_global) / 2 * (1 / proporcion), p);
				c.restore();
				// Closes the global-scale save from the start of the dialog branch.
				c.restore();
			}
		} else {
			// se esta cargando
			p.setColor(Color.RED);
			// The loading text is drawn in layout units at the view's centre.
			c.save();
			c.scale(proporcion_global, proporcion_global);
			c.drawText("Loading...", (vista.getWidth() / proporcion_global) / 2, (vista.getHeight() / proporcion_global) / 2, p);
			c.restore();
		}
	}

	public GalacticonView getVista() {
		return vista;
	}

	public void setVista(GalacticonView vista) {
		this.vista = vista;
	}

	/**
	 * Called when this screen is entered with a status: it clears any pending load and drops
	 * cached bitmaps, so the getters decode them again on the next frame.
	 */
	public void setNewStatus(int status) {
		this.status = status;
		load = 0;
		this.recycleImages();
	}

	/**
	 * Takes effect on the next execute, which returns STATUS_INIT.
	 */
	public void backPressed() {
		status = GameStatusEnum.STATUS_INIT;
	}

	/**
	 * Resource id of the decoded background, compared with the wanted id to decide whether to
	 * decode again.
	 */
	private int load_image;
	private Bitmap background;
	private Bitmap botonGenerico;
	public Bitmap textareaSmall;
	private Bitmap tachado;
	public Bitmap botonOk;
	private Bitmap ship;
	private int ship_load_image;

	/**
	 * Decodes the background once and caches it; when graphics_resolution later needs a different
	 * id, the old bitmap is recycled and replaced.
	 */
	private Bitmap getBackground() {
		if (background == null) {
			// inicial
			if (GameConfiguration.graphics_resolution == 2) {
				load_image = id_imageld;
			}
			if (GameConfiguration.graphics_resolution == 1) {
				load_image = id_imagehd;
			}
			// A graphics_resolution other than 1 or 2 leaves load_image at its current value.
			background = BitmapFactory.decodeResource(vista.getResources(), load_image);
		} else {
			// comprobar si hay que cargar otra
			int image_to_load = id_imagehd;
			if (GameConfiguration.graphics_resolution == 2) {
				image_to_load = id_imageld;
			}
			if (GameConfiguration.graphics_resolution == 1) {
				image_to_load = id_imagehd;
			}
			if (image_to_load != load_image) {
				// borro el bitmap actual
				load_image = image_to_load;
				// The old bitmap is recycled before the new one is decoded, so it is not used
				// after this point.
				background.recycle();
				background = BitmapFactory.decodeResource(vista.getResources(), load_image);
			}
		}
		return background;
	}

	/**
	 * Decoded on first use and cached until recycleImages clears it.
	 */
	public Bitmap getBotonGenerico() {
		if (botonGenerico == null) {
			botonGenerico = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_generico);
		}
		return botonGenerico;
	}

	public Bitmap getTextareaSmall() {
		if (textareaSmall == null) {
			textareaSmall = BitmapFactory.decodeResource(vista.getResources(), R.drawable.textarea_small);
		}
		return textareaSmall;
	}

	public Bitmap getBotonOk() {
		if (botonOk == null) {
			botonOk = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_ok);
		}
		return botonOk;
	}

	public Bitmap getTachado() {
		if (tachado == null) {
			tachado = BitmapFactory.decodeResource(vista.getResources(), R.drawable.tachado);
		}
		return tachado;
	}

	/**
	 * Same caching and resolution-switch rule as getBackground, for the ship sprite drawn above
	 * the buttons.
	 */
	private Bitmap getShip() {
		if (ship == null) {
			// inicial
			if (GameConfiguration.graphics_resolution == 2) {
				ship_load_image = ship_id_imageld;
			}
			if (GameConfiguration.graphics_resolution == 1) {
				ship_load_image = ship_id_imagehd;
			}
			ship = BitmapFactory.decodeResource(vista.getResources(), ship_load_image);
		} else {
			// comprobar si hay que cargar otra
			int image_to_load = ship_id_imagehd;
			if (GameConfiguration.graphics_resolution == 2) {
				image_to_load = ship_id_imageld;
			}
			if (GameConfiguration.graphics_resolution == 1) {
				image_to_load = ship_id_imagehd;
			}
			if (image_to_load != ship_load_image) {
				// borro el bitmap actual
				ship_load_image = image_to_load;
				ship.recycle();
				ship = BitmapFactory.decodeResource(vista.getResources(), ship_load_image);
			}
		}
		return ship;
	}

	/**
	 * Recycles every cached bitmap and nulls it so the getters decode fresh ones; the resource ids
	 * are kept.
	 */
	public void recycleImages() {
		if (background != null) {
			background.recycle();
			background = null;
		}
		if (botonGenerico != null) {
			botonGenerico.recycle();
			botonGenerico = null;
		}
		if (botonOk != null) {
			botonOk.recycle();
			botonOk = null;
		}
		if (textareaSmall != null) {
			textareaSmall.recycle();
			textareaSmall = null;
		}
		if (tachado != null) {
			tachado.recycle();
			tachado = null;
		}
		if (ship != null) {
			ship.recycle();
			ship = null;
		}
	}

}
