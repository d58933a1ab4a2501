/*
 * Runs the game loop on a daemon thread. About every 40 ms the loop asks the handler for the
 * current status to run one frame, then switches to whatever status number that handler returns.
 * The constructor builds one handler per status and registers them with HandlerCollection. It also
 * hooks itself up as surface callback and touch listener, then starts the thread. Frames only
 * execute while running is true, and the surface callbacks set and clear it. Touches and back
 * presses go to the current status's handler, and frames spent outside play are counted to decide
 * through AdManager when the ad is shown or hidden.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.Animation;
import es.meltelin.galacticonquerlite.data.Facility;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Shot;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class GalacticonController extends Thread implements SurfaceHolder.Callback, View.OnTouchListener {
	/**
	 * Number of frames outside play after which the ad is hidden.
	 */
	private static final int TICKS_ADS=500;

	private GalacticonView vista;
	// Shared between the loop thread and the UI thread (surface callbacks, touches, back)
	private volatile int current_status;
	private volatile boolean running;
	/**
	 * Start time of the previous frame; the loop sleeps so frames begin roughly 40 ms apart.
	 */
	private long millis;
	/**
	 * Frames executed outside STATUS_PLAY since the last switch into it, compared against
	 * TICKS_ADS.
	 */
	public int ticks;
	/**
	 * Consecutive play frames that had no time left to sleep.
	 */
	private int ticks_without_sleep;

	public GalacticonController(GalacticonView vista) {
		current_status = GameStatusEnum.STATUS_SPLASH_SCREEN;
		running = false;
		millis = 0;
		ticks=0;
		ticks_without_sleep=0;
		this.vista = vista;
		Shot.res=vista.getResources();
		// Daemon, so this loop, which never returns, does not keep the process alive.
		setDaemon(true);
		// Indexed by the GameStatusEnum constants, so each controller must sit in the slot whose
		// value it returns from execute.
		GameHandler[] handlers = new GameHandler[GameStatusEnum.NUMBER_OF_STATUS];
		// Play
		PlayController play = new PlayController();
		play.setVista(vista);
		SpaceShip ship = loadSpaceShip();
		play.setShip(ship);
		handlers[GameStatusEnum.STATUS_PLAY] = play;
		
		// Menu
		MenuController menu = new MenuController();
		menu.setVista(vista);
		handlers[GameStatusEnum.STATUS_MENU] = menu;
		
		// Zoom
		ZoomController zoom = new ZoomController();
		zoom.setVista(vista);
		handlers[GameStatusEnum.STATUS_ZOOM] = zoom;
		
		// SplashScreen
		SplashScreenController splash = new SplashScreenController();
		splash.setVista(vista);
		handlers[GameStatusEnum.STATUS_SPLASH_SCREEN] = splash;
		
		// Init
		InitScreenController init = new InitScreenController();
		init.setVista(vista);
		handlers[GameStatusEnum.STATUS_INIT] = init;
		
		// New Game
		NewGameController newgame = new NewGameController();
		newgame.setVista(vista);
		handlers[GameStatusEnum.STATUS_NEW_GAME] = newgame;
		
		// GalaxyMap
		GalaxyMapController map = new GalaxyMapController();
		map.setVista(vista);
		handlers[GameStatusEnum.STATUS_GALAXY_MAP] = map;
		
		// PlanetMenu
		PlanetMenuController planetMenu = new PlanetMenuController();
		planetMenu.setVista(vista);
		handlers[GameStatusEnum.STATUS_PLANET_MENU] = planetMenu;
		
		// ShipMenu
		ShipMenuController shipMenu = new ShipMenuController();
		shipMenu.setVista(vista);
		handlers[GameStatusEnum.STATUS_SHIP_MENU] = shipMenu;
		
		// Load Game
		LoadGameController load = new LoadGameController();
		load.setVista(vista);
		handlers[GameStatusEnum.STATUS_LOAD_GAME] = load;
				
		// TUTORIAL
		TutorialController tutorial = new TutorialController();
		tutorial.setVista(vista);
		handlers[GameStatusEnum.STATUS_TUTORIAL]=tutorial;
		
		// Registered before the thread starts, so the loop and onTouch can look handlers up.
		HandlerCollection.setHandlers(handlers);

		vista.getHolder().addCallback(this);
		vista.setOnTouchListener(this);

		// The thread starts now, but frames only execute once a surface callback sets running.
		start();
	}

	public GalacticonView getVista() {
		return vista;
	}

	/**
	 * Rebinds this controller and HandlerCollection to another view; the new view's holder gets
	 * this as its callback.
	 */
	public void setVista(GalacticonView vista) {
		this.vista = vista;
		vista.getHolder().addCallback(this);
		vista.setOnTouchListener(this);
		HandlerCollection.setVista(vista);
	}

	/**
	 * Builds the player's ship at (6000, 11000), with the same drawables for the hd and ld
	 * variants. Its explosion animation is also shared with Facility through a static field.
	 */
	private SpaceShip loadSpaceShip() {
		Resources res = vista.getContext().getResources();
		SpaceShip ret = new SpaceShip();
		ret.setX(6000);
		ret.setY(11000);
		ret.setRes(res);
		ret.setId_imagehd(R.drawable.ld_spaceship);
		ret.setId_imageld(R.drawable.ld_spaceship);
		ret.setId_imagethrottlehd(R.drawable.ld_spaceship_throttle);
		ret.setId_imagethrottleld(R.drawable.ld_spaceship_throttle);
		ret.setId_image_map(R.drawable.map_spaceship);
		
		int[] explosion = { R.drawable.ld_explosion1, R.drawable.ld_explosion2, R.drawable.ld_explosion3, R.drawable.ld_explosion4, R.drawable.ld_explosion5, R.drawable.ld_explosion6, R.drawable.ld_explosion7, R.drawable.ld_explosion8, R.drawable.ld_explosion9 };
		int[] ld_explosion = { R.drawable.ld_explosion1, R.drawable.ld_explosion2, R.drawable.ld_explosion3, R.drawable.ld_explosion4, R.drawable.ld_explosion5, R.drawable.ld_explosion6, R.drawable.ld_explosion7, R.drawable.ld_explosion8, R.drawable.ld_explosion9 };
		
		Animation ship_explosion = new Animation();
		ship_explosion.setExplosion_id(explosion);
		ship_explosion.setLd_explosion_id(ld_explosion);
		ship_explosion.setRes(res);	
		ship_explosion.getImages();
		
		ret.setExplosion(ship_explosion);
		Facility.explosion=ship_explosion;
		
		return ret;
	}

	@Override
	public void run() {

		while (true) {
			try {
				long now = System.currentTimeMillis();
				// lapso is what is left of the 40 ms budget. For example, 15 ms after the previous
				// start the loop sleeps 25 ms; after 50 ms lapso is -10 and no sleep happens.
				long lapso = 40 - (now - millis);
				if (lapso > 0) {
					sleep(lapso);
					ticks_without_sleep=0;
				} else if (current_status==GameStatusEnum.STATUS_PLAY) {
					if (GameConfiguration.draw_background){
						ticks_without_sleep++;
						if (ticks_without_sleep>125) {
							ticks_without_sleep=0;
							GameConfiguration.draw_background=false;
						}
					}
				}
			} catch (InterruptedException e) {
			}
			// Taken after sleeping, so the next budget is measured from this frame's start.
			millis = System.currentTimeMillis();
			if (running) {
				GameHandler handler = HandlerCollection.getHandler(current_status);
				int new_status;
				try {
					new_status=handler.execute();
					// On a status change, every handler's status is reset. Entering play hides the
					// ad and clears ticks; entering any other status shows it unless TICKS_ADS
					// frames outside play have already passed.
					if (new_status!=current_status) {
						HandlerCollection.resetHandlerStatus();
						if (new_status==GameStatusEnum.STATUS_PLAY) {
							AdManager.getInstance().disableAd();
							ticks=0;
						} else {
							if (ticks<TICKS_ADS) {
								AdManager.getInstance().enableAd();
							}
						}
					}
					current_status=new_status;
					// Outside play every frame counts, and the ad is hidden from the 501st such
					// frame onward.
					if (current_status!=GameStatusEnum.STATUS_PLAY) {
						ticks++;
						if (ticks>TICKS_ADS) {
							AdManager.getInstance().disableAd();
						}
					}
				} catch (Throwable ex) {
					if (ex instanceof OutOfMemoryError) {
						GameConfiguration.graphics_resolution=2;
					}
				}			
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		GameHandler handler;

		// Errors from a handler are dropped and the touch is reported as consumed.
		try {
			handler = HandlerCollection.getHandler(current_status);
			return handler.onTouch(view, ev);
		} catch (Throwable e) {
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs each time the surface changes, resuming frames and music.
		running = true;
		SoundManager.setContext(vista.getContext());
		SoundManager.playMusic();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The constructor normally has already started the thread, so this only calls start when
		// it is not alive.
		if (!isAlive()) {
			start();
		}
		running = true;

		SoundManager.playMusic();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops frames while there is no surface to draw on; the thread itself keeps looping and
		// sleeping.
		running = false;
		SoundManager.stopMusic();
	}

	/**
	 * Called outside the loop thread; the volatile current_status picks the handler.
	 */
	public void backPressed() {
		GameHandler handler = HandlerCollection.getHandler(current_status);
		handler.backPressed();
	}
}
