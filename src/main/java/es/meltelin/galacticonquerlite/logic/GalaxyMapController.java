/*
 * Draws the galaxy map as a grid of square sectors, one per cell of the galaxy's sector matrix.
 * The player pans with one finger and zooms with a two-finger pinch. Each execute call advances a
 * pulsing alpha, locks the view's canvas, draws through pinta and returns status. Status stays at
 * the map status until the menu button or a back press sets it to menu. Visited sectors show their
 * star, their planets and pulsing circles for facilities or landed ships; the player's current
 * sector also shows the player's ship and red dots for ships. Unvisited sectors show a placeholder
 * image. setGalaxy must be called before drawing or touching, since normalizar and pinta read the
 * galaxy.
 */
package es.meltelin.galacticonquerlite.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.Galaxy;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class GalaxyMapController extends GameHandler {

	private GalacticonView vista;
	/**
	 * Value execute returns; the game loop switches to whatever this holds.
	 */
	private int status;
	/**
	 * Alpha of the pulsing circles, kept between 0 and 250.
	 */
	private int alpha;
	private boolean subiendo_alpha;
	/**
	 * Set while two fingers are down; one-finger moves are ignored until the finger lifts, so the
	 * end of a pinch does not pan.
	 */
	private boolean modo_zoom;
	private double previous_x;
	private double previous_y;
	/**
	 * Finger distance at the previous pinch event; 0 makes the next pinch start fresh.
	 */
	private double previous_r;
	/**
	 * Map scale, clamped to 0.25 to 1.25 by onTouch.
	 */
	private double zoom;
	/**
	 * Padding around the grid, in map units before zoom.
	 */
	private double margen;
	/**
	 * Side of each sector square, in map units before zoom.
	 */
	private double ancho_sector;
	/**
	 * Pan offset in map units, applied after scaling and kept within the map by normalizar.
	 */
	private double transx;
	private double transy;
	/**
	 * Placeholder for unvisited sectors, decoded on first use by getImage.
	 */
	private Bitmap image;

	private Galaxy galaxy;

	public GalaxyMapController() {
		status = GameStatusEnum.STATUS_GALAXY_MAP;
		alpha = 0;
		subiendo_alpha = true;
		previous_x = 0;
		previous_y = 0;
		previous_r = 0;
		modo_zoom = false;
		zoom = 0.7;
		margen=100;
		ancho_sector=350;
		image=null;
		galaxy=null;
	}

	@Override
	public int execute() {

		// Parpadeo de los círculos de estado: el alfa sube y baja entre 0 y 250
		if (subiendo_alpha) {
			// With steps of 10, one full pulse takes 50 frames: 25 up, 25 down.
			alpha = alpha + 10;
			if (alpha >= 250) {
				alpha = 250;
				subiendo_alpha = false;
			}
		} else {
			alpha = alpha - 10;
			if (alpha <= 0) {
				alpha = 0;
				subiendo_alpha = true;
			}
		}

		Canvas c = null;
		try {
			// lockCanvas can return null while the surface is not ready, in which case the frame
			// is skipped.
			c = vista.getHolder().lockCanvas(null);
			if (c != null) {
				synchronized (vista.getHolder()) {
					pinta(c);
				}
			}
		} catch (Exception e) {

		} finally {
			// Runs even when drawing threw, so a locked canvas is always released.
			if (c != null) {
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		return status;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		float fx;
		float fy;
		double r;
		double nuevo_zoom;
		double delta;
		// Scales the menu button's hit box; with a factor of 1 it is the top-right area 120 pixels
		// wide and 50 high.
		float proporcion_global=Utils.getProporcionGlobal(vista);

		if (ev.getPointerCount() == 1) {
			// Masking with 0xff strips the pointer index bits, leaving the plain action code.
			final int actionCode = ev.getAction() & 0xff;
			// Menú
			if (actionCode==MotionEvent.ACTION_UP) {
				if ((ev.getX() > vista.getWidth() - 120*proporcion_global) && (ev.getY() < 50*proporcion_global)) {
					goToMenu();
				}
			}
			// Any one-finger event resets the pinch distance, so the next pinch re-seeds it.
			previous_r = 0;
			if (modo_zoom) {
				if (actionCode==MotionEvent.ACTION_UP || actionCode==MotionEvent.ACTION_POINTER_UP) {
					modo_zoom = false;
				}
			} else {
				if (ev.getAction()==MotionEvent.ACTION_DOWN) {
					this.previous_x = ev.getX();
					this.previous_y = ev.getY();
				}
				if (ev.getAction()==MotionEvent.ACTION_MOVE) {
					fx = ev.getX();
					fy = ev.getY();

					// Dragging 30 px right adds 30 to transx; because the translation happens
					// after scaling, at zoom 0.5 the map moves 15 px on screen.
					this.transx = this.transx - (previous_x - fx);
					this.transy = this.transy - (previous_y - fy);
					normalizar();
					previous_x = fx;
					previous_y = fy;
				}
			}
		} else if (ev.getPointerCount() == 2) {
			modo_zoom = true;
			r = Math.sqrt(Math.pow(ev.getX(0) - ev.getX(1), 2) + Math.pow(ev.getY(0) - ev.getY(1), 2));
			// The first pinch event after a reset measures against itself, so its delta is 0.
			if (previous_r == 0) {
				previous_r = r;
			}
			// The step is proportional to the current zoom. Spreading the fingers 200 px further
			// apart at zoom 0.5 gives 0.2 * 0.5 = 0.1, so zoom becomes 0.6.
			delta = (r - previous_r) / 1000;
			delta=delta*zoom;
			nuevo_zoom = zoom + delta;

			if (nuevo_zoom < 0.25) {
				nuevo_zoom = 0.25;
			}
			if (nuevo_zoom > 1.25) {
				nuevo_zoom = 1.25;
			}

			this.zoom = nuevo_zoom;
			normalizar();
			previous_r = r;
		}
		return true;
	}

	/**
	 * Clamps the pan so the map edge never leaves the screen. With 10 sector columns the map is
	 * -(10*350+200) = -3700 wide. On an 800 px view at zoom 0.5, transx is then kept between
	 * -3700+1600 = -2100 and 0. It reads the first column's length, so the matrix must not be
	 * empty.
	 */
	public void normalizar() {
		int ancho;
		int alto;
		
		ancho = -(int) ((galaxy.getSectors().length*ancho_sector)+(margen*2));
		if (this.transx < ancho + (vista.getWidth() * (1 / zoom))) {
			this.transx = (float) (ancho + (vista.getWidth() * (1 / zoom)));
		}

		alto = -(int) ((galaxy.getSectors()[0].length*ancho_sector)+(margen*2));
		if (this.transy < alto + (vista.getHeight() * (1 / zoom))) {
			this.transy = (float) (alto + (vista.getHeight() * (1 / zoom)));
		}

		// Applied last, so when the map is smaller than the view this bound wins and the map sits
		// at the origin.
		if (this.transx > 0) {
			this.transx = 0;
		}

		if (this.transy > 0) {
			this.transy = 0;
		}
	}

	@Override
	public void pinta(Canvas c) {
		float ancho_vista=vista.getWidth();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		paint.setColor(Color.BLACK);

		c.save();

		// Scaling before translating keeps transx and transy in map units.
		c.scale((float) zoom, (float) zoom);

		// Black background four times the visible area, drawn before the translation so it starts
		// at the screen corner.
		c.drawRect(0, 0, 4 * (float) (ancho_vista * (1 / zoom)), 4 * (float) (vista.getHeight() * (1 / zoom)), paint);

		SpaceSector[][] matriz=galaxy.getSectors();
		
		c.translate((float) transx, (float) transy);
		
		// The first index is the column: sector (2, 1) has its corner at (800, 450).
		for (int i=0;i<matriz.length;i++) {
			for (int j=0;j<matriz[i].length;j++) {
				pintaSector(c,margen+(ancho_sector*i),margen+(ancho_sector*j),matriz[i][j]);
			}
		}
		
		// Restored first, so the menu button is drawn without the map's scale and pan.
		c.restore();

		Utils.pintaBotonMenu(c,vista, vista.getResources());
	}

	private void pintaSector(Canvas c, double x,double y,SpaceSector spaceSector) {
		// The play handler supplies the player's current sector and ship.
		PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		Paint p = new Paint();
		
		// Pinta el sector:
		p.setColor(Utils.getColorBotones());
		p.setStyle(Paint.Style.STROKE);
		c.drawRect((float)x, (float)y, (float)ancho_sector+(float)x, (float)ancho_sector+(float)y, p);
		
		boolean atacado;
		if (spaceSector.isVisited()) {
			Bitmap im=spaceSector.getSystem().getStar().getImageMap();
			int posx=(int) spaceSector.getSystem().getStar().getX();
			int posy=(int) spaceSector.getSystem().getStar().getY();
			// Pinta la estrella
			double proporcion=ancho_sector/spaceSector.getHeight();
			posx=(int) (posx*proporcion);
			posy=(int) (posy*proporcion);
			// Subtracting half the bitmap size centres it on the position.
			c.drawBitmap(im, (float) (x+posx) - (im.getWidth()/2), (float)(y+posy) - (im.getHeight()/2), null);
			
			// Pinta los planetas
			if (spaceSector.getSystem().getPlanetas()!=null) {
				for (int i = 0; i < spaceSector.getSystem().getPlanetas().size(); i++) {
					im=spaceSector.getSystem().getPlanetas().get(i).getImageMap();
					posx=(int) spaceSector.getSystem().getPlanetas().get(i).getX();
					posy=(int) spaceSector.getSystem().getPlanetas().get(i).getY();
					posx=(int) (posx*proporcion);
					posy=(int) (posy*proporcion);
					c.drawBitmap(im, (float) (x+posx) - (im.getWidth()/2), (float)(y+posy) - (im.getHeight()/2), null);
					
					// Círculo rojo si está atacado
					atacado=false;
					for (int si=0;si < spaceSector.getShips().size();si++) {
						if ((spaceSector.getShips().get(si).getLanded()!=null)&&(spaceSector.getShips().get(si).getLanded().getName().equals(spaceSector.getSystem().getPlanetas().get(i).getName()))) {
							if (spaceSector.getShips().get(si).getLanded().hasFacility(1) || spaceSector.getShips().get(si).getLanded().hasFacility(2)) {
								posx=(int) spaceSector.getShips().get(si).getLanded().getX();
								posy=(int) spaceSector.getShips().get(si).getLanded().getY();
								posx=(int) (posx*proporcion);
								posy=(int) (posy*proporcion);
								p.setColor(getRojoAlpha());
								p.setStyle(Paint.Style.FILL);
								// Radius is half the image width plus one, just covering the
								// image.
								c.drawCircle((float) (x+posx), (float) (y+posy), 1+(im.getWidth()/2), p);
								atacado=true;
							}
						}
					}
					
					// A planet with both facilities gets blue and then green drawn on top.
					if (!atacado) {
						// Círculo azul si tiene instalación de tipo 1
						if (spaceSector.getSystem().getPlanetas().get(i).hasFacility(1)) {
							posx=(int) spaceSector.getSystem().getPlanetas().get(i).getX();
							posy=(int) spaceSector.getSystem().getPlanetas().get(i).getY();
							posx=(int) (posx*proporcion);
							posy=(int) (posy*proporcion);
							p.setColor(getAzulAlpha());
							p.setStyle(Paint.Style.FILL);
							c.drawCircle((float) (x+posx), (float) (y+posy), 1+(im.getWidth()/2), p);
						}
						
						// Círculo verde si tiene instalación de tipo 2
						if (spaceSector.getSystem().getPlanetas().get(i).hasFacility(2)) {
							posx=(int) spaceSector.getSystem().getPlanetas().get(i).getX();
							posy=(int) spaceSector.getSystem().getPlanetas().get(i).getY();
							posx=(int) (posx*proporcion);
							posy=(int) (posy*proporcion);
							p.setColor(getVerdeAlpha());
							p.setStyle(Paint.Style.FILL);
							c.drawCircle((float) (x+posx), (float) (y+posy), 1+(im.getWidth()/2), p);
						}
					}
				}
			}			
		
			// Pinta la propia nave si está en ese sector
			if (play.getCurrentSector().getSector_id()==spaceSector.getSector_id()) {
				im=play.getShip().getImageMap();
				posx=(int) play.getShip().getX();
				posy=(int) play.getShip().getY();
				posx=(int) (posx*proporcion);
				posy=(int) (posy*proporcion);
				
				c.save();
				
				// Rotates about the ship's drawn position; save and restore keep the rotation off
				// later drawing.
				c.rotate((float) play.getShip().getRotation(), (float) x+posx, (float) y+posy);
				
				c.drawBitmap(im, (float) (x+posx) - (im.getWidth()/2), (float)(y+posy) - (im.getHeight()/2), null);
				
				c.restore();
				
				// Pinta el resto de naves se se encuentran en el sector
				// como un punto rojo
				for (int i=0;i<spaceSector.getShips().size();i++) {
					p.setColor(Color.RED);
					posx=(int) spaceSector.getShips().get(i).getX();
					posy=(int) spaceSector.getShips().get(i).getY();
					posx=(int) (posx*proporcion);
					posy=(int) (posy*proporcion);
					c.drawRect((float) (x+posx) - 1, (float) (y+posy) - 1, 1 + (float) (x+posx), 1 + (float) (y+posy), p);
					if (spaceSector.getShips().get(i).getLanded()!=null) {
						
					}
				}
			}
		} else {
			// Unvisited sectors show only the placeholder, centred in the square.
			Bitmap im=getImage();
			c.drawBitmap(im, (float) ((x+(ancho_sector/2)) - (im.getWidth()/2)), (float)((y+(ancho_sector/2)) - (im.getHeight()/2)), null);
		}
	}
	
	private int getRojoAlpha() {
		return Color.argb(alpha, 255, 0, 0);
	}

	private int getVerdeAlpha() {
		return Color.argb(alpha, 0, 255, 0);
	}

	private int getAzulAlpha() {
		return Color.argb(alpha, 0, 0, 255);
	}
	
	private Bitmap getImage(){
		if (image==null) {
			image= BitmapFactory.decodeResource(vista.getResources(), R.drawable.unknown_sector);
		}
		return image;
	}

	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista = vista;
	}

	@Override
	public void setNewStatus(int status) {
		// Overwrites the value execute returns next.
		this.status = status;
	}

	public Galaxy getGalaxy() {
		return galaxy;
	}

	public void setGalaxy(Galaxy galaxy) {
		this.galaxy = galaxy;
	}

	@Override
	public void backPressed() {
		goToMenu();
	}
	
	/**
	 * Only changes the returned status; the game loop switches when it next calls execute.
	 */
	private void goToMenu() {
		status = GameStatusEnum.STATUS_MENU;
	}

}
