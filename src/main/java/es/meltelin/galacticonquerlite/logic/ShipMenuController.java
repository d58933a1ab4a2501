/*
 * Draws the ship menu screen and handles its taps, returning from each execute call the status
 * code of the screen that should run next. execute locks the view's surface canvas, paints it
 * through pinta, posts it, and then checks whether a fade started by a button or a back press has
 * ended, in which case the fade's final status becomes the returned status. Ship, cargo, facility
 * and sector data all come from the play-status handler fetched from HandlerCollection, so the
 * menu shows that handler's current state. Button and ore bitmaps are decoded lazily on first draw
 * and recycled in setNewStatus.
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
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.data.Planet;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class ShipMenuController extends GameHandler {
	private GalacticonView vista;
	/**
	 * Frame counter that also serves as the background scroll offset in pixels; pinta resets it
	 * once it passes the background width.
	 */
	private int ticks=0;
	
	/**
	 * True while a fade to another screen is running; touches are ignored until execute sees the
	 * fade end.
	 */
	private boolean fading=false;
	private int status=GameStatusEnum.STATUS_SHIP_MENU;
	
	//Imagenes
	private Bitmap botonGenerico;
	private Bitmap mineralImage;
	private Bitmap palladiumImage;
	
	private Bitmap iridiumImage;
	private Bitmap uraniumImage;
	/**
	 * Target widths, in globally scaled units, that the ore icons and the generic button bitmap
	 * are scaled to, whatever their pixel size.
	 */
	private float ancho_icono=25;
	private float ancho_boton=80;

	@Override
	public int execute() {
		ticks++;
		Canvas c = null;
		try {
			c = vista.getHolder().lockCanvas(null);
			if(c!=null){
				// Painting happens under the holder's lock; the canvas is posted in finally so a
				// failed paint does not leave the surface locked.
				synchronized (vista.getHolder()) {		
					pinta(c);				
				}
			}
		} catch (Exception e){					
		} finally {
			if(c!=null){
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		//Comprobacion de Fading
		if(fading && Utils.isFadingEnd()){
			fading=false;
			// Replaces the menu's own status with the one the fade was heading for, so the caller
			// switches screens on this return.
			status=Utils.getFading_final_status();
			
			//Vista del planeta
			if(status==GameStatusEnum.STATUS_PLANET_MENU){
				// For the planet menu a further fade is prepared with the first argument true
				// before that status is returned.
				Utils.prepareFading(true, GameStatusEnum.STATUS_PLANET_MENU);
			}
		}
		
		return status;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		int actionCode;
		// Only single-finger gestures count, and none while a fade runs, so a second tap cannot
		// start another transition.
		if(!fading && ev.getPointerCount()==1){
			// Masking strips the pointer index bits so the bare action code can be compared with
			// ACTION_UP.
			actionCode=ev.getAction() & MotionEvent.ACTION_MASK;
			if(actionCode==MotionEvent.ACTION_UP){
				// A 120 by 50 pixel area in the top-right corner acts as the play button, in raw
				// screen pixels and not the scaled menu units.
				if(ev.getX()>vista.getWidth()-120 && ev.getY()<50){
					//Boton Play
					goToPlay();
				}
				// The matching top-left area leads to the planet menu, but only while the ship is
				// landed on a planet; otherwise the tap does nothing.
				if(ev.getX()<120 && ev.getY()<50){
					PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
					if(play.getShip().getLanded()!=null){
						goToPlanet();
					}
					
				}
			}
		}
		
		
		// Every event is reported as consumed, including ignored ones.
		return true;
	}

	@Override
	public void pinta(Canvas c) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		
		paint.setColor(Color.BLACK);
		// Clears the whole view to black first so nothing from the previous frame remains where
		// the background is not drawn.
		c.drawRect(0, 0, vista.getWidth(), vista.getHeight(), paint);
		
		//Fondo
		if(GameConfiguration.draw_background){
			Bitmap bg=getBackground();
			
			// Wraps the scroll offset after one full tile width, giving a seamless loop.
			if(ticks > bg.getWidth())
				ticks=0;
			
			int ancho = (int) Math.ceil(vista.getWidth() / (double) bg.getWidth());
			// One extra column is needed because tiles are shifted left by up to a full tile
			// width; e.g. an 800 pixel view with 256 pixel tiles gives ceil(3.125)=4, plus 1 = 5
			// columns, which still reach 1024 px at the maximum shift of 256.
			ancho++;
			int alto = (int) Math.ceil(vista.getHeight() / (double) bg.getHeight());
					
			for (int i=0; i<ancho; i++)
				for (int j=0; j<alto; j++)
					c.drawBitmap(bg, i*bg.getWidth() - ticks , j*bg.getHeight() , paint);
		}
		
		PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		//Pintamos el boton de play
		Utils.pintaBotonPlay(c, vista, vista.getResources());
		//Pintamos el boton de planeta de ser necerario
		Planet p=play.getShip().getLanded();
		if(p!=null){
			Bitmap planet_image=p.getImage();
			
			// The planet is drawn with five sevenths of its width off the left edge and centred
			// vertically, so only a sliver shows beside the planet button.
			c.drawBitmap(planet_image, 0-(planet_image.getWidth()*5f/7f),vista.getHeight()/2-planet_image.getHeight()/2, paint);
			
			Utils.pintaBotonPlanet(c, vista, vista.getResources());
		}
		
		//Pintamos la imagen de la nave
	    Bitmap ship_image = play.getShip().getImage();
		    
		// The ship is drawn half off the right edge, centred vertically.
		c.drawBitmap(ship_image, vista.getWidth() - (ship_image.getWidth()/2),vista.getHeight()/2 - ship_image.getHeight()/2, paint);
		
		//Pintamos el dinero
		play.pintaMoney(c);
		
		float proporcion_global=Utils.getProporcionGlobal(vista);
		c.save();
		// Everything from here to restore is drawn in scaled units; multiplying view sizes by
		// 1/proporcion_global converts them, e.g. a 1600 px wide view with scale 2 gives 800
		// units, so the centre is 400 units, landing at 800 px.
		c.scale(proporcion_global, proporcion_global);
		
		//Pintar Menu
			paint.setColor(Color.YELLOW);
			paint.setTextSize(20);
			paint.setTextSkewX(-0.25f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Cargo total over capacity, placed 180 units above the centre, just above the first
			// row of ore buttons that starts at 170.
			c.drawText("Storage: "+play.getShip().getStorage().getLoaded()+"/"+play.getShip().getStorage().getMaxStorage(), 
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 - 180, paint);
			// The four ore buttons form a two-by-two grid on either side of the horizontal centre,
			// rows at 170 and 120 units above the vertical centre.
			pintaBotonMineral(c);
			pintaBotonPalladium(c);
			pintaBotonIridium(c);
			pintaBotonUranium(c);
			
			
			//Pintamos las facilities
			paint.setColor(Color.YELLOW);
			paint.setTextSize(20);
			paint.setTextSkewX(-0.25f);
			paint.setTextAlign(Paint.Align.CENTER);
			c.drawText("Facilities", 
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 - 40, paint);
			//Facilities
			paint.setTextSize(18);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(Color.LTGRAY);
			// Facilities are counted by type code, 1 for colonies and 2 for mines; right and left
			// alignment around the centre, with a 30 unit gap on the right, puts the two counts
			// side by side.
			c.drawText("Colonies: "+play.getShip().getStorage().countFacility(1), 
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 - 20, paint);
			
			paint.setTextAlign(Paint.Align.LEFT);
			c.drawText("Mines: "+play.getShip().getStorage().countFacility(2), 
					(vista.getWidth()*(1/proporcion_global))/2 + 30, (vista.getHeight()*(1/proporcion_global))/2 - 20, paint);
			
			//Upgrades Ship
			paint.setColor(Color.YELLOW);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			c.drawText("Ship Upgrades", 
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 + 20, paint);
			
			paint.setTextSize(18);
			paint.setColor(Color.LTGRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			c.drawText("Storage: "+play.getShip().getStorage().getStorageUpgrades(),
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 + 40, paint);
			
			paint.setTextAlign(Paint.Align.LEFT);
			// Maximum fuel is truncated to an int for display.
			c.drawText("Fuel: "+((int)play.getShip().getMaxFuel()),
					(vista.getWidth()*(1/proporcion_global))/2 + 30, (vista.getHeight()*(1/proporcion_global))/2 + 40, paint);
			
			paint.setTextAlign(Paint.Align.RIGHT);
			c.drawText("Health: "+(play.getShip().getMaxHealth()),
					(vista.getWidth()*(1/proporcion_global))/2, (vista.getHeight()*(1/proporcion_global))/2 + 60, paint);
			
			paint.setTextAlign(Paint.Align.LEFT);
			c.drawText("Cannon: "+play.getShip().getStorage().getCannon(),
					(vista.getWidth()*(1/proporcion_global))/2 + 30, (vista.getHeight()*(1/proporcion_global))/2 + 60, paint);
			
		
		//FADING
		if(fading){
			// The fade overlay is painted last so it covers the whole menu.
			Utils.pintaFading(c, vista);
		}
		
		c.restore();
	}

	
	/**
	 * Decodes the bitmap on first use and caches it until recycle clears the field, after which
	 * the next call decodes it again; the four ore getters below work the same way.
	 */
	public Bitmap getBotonGenerico() {
		if (botonGenerico==null){
			
			botonGenerico = BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_generico);
		}
		
		return botonGenerico;
	}
	
	public Bitmap getMineralImage() {
		if(mineralImage==null){
			mineralImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.mineral);

		}
		
		return mineralImage;
	}

	public Bitmap getPalladiumImage() {
		if(palladiumImage==null){
			palladiumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.palladium);
		}
		return palladiumImage;
	}

	public Bitmap getIridiumImage() {
		if(iridiumImage==null){
			iridiumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.iridium);
		}
		return iridiumImage;
	}

	public Bitmap getUraniumImage() {
		if(uraniumImage==null){
			uraniumImage = BitmapFactory.decodeResource(vista.getResources(), R.drawable.uranium);

		}
		return uraniumImage;
	}

	/**
	 * Draws the top-left button of the ore grid with its icon and the stored amount rounded down;
	 * the three methods below differ only in ore, column and row.
	 */
	private void pintaBotonMineral(Canvas c){
		float proporcion_global=Utils.getProporcionGlobal(vista);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// A fresh Paint keeps this drawing independent of the text settings left on the Paint used
		// in pinta.
		paint.setTypeface(GameConfiguration.tf);
		paint.setTextAlign(Paint.Align.CENTER);
		//Pintamos el boton
			//El boton
			Bitmap boton=getBotonGenerico();
			PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			
			//Escalado del boton
			float proporcion=ancho_boton/boton.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			int mineral=(int) Math.floor(play.getShip().getStorage().getMineral());
			// Coordinates are multiplied by 1/proporcion to cancel the scale just applied, so the
			// button's left edge lands at centre minus 85 units and it spans to centre minus 5,
			// leaving a 10 unit gap to the right column.
			c.drawBitmap(boton,	(((vista.getWidth()*(1/proporcion_global))/2 - ancho_boton - 5))*(1/proporcion), (((vista.getHeight()*(1/proporcion_global))/2 - 170))*(1/proporcion), paint);
			// Restoring here matters because the icon and text must not inherit the button scale;
			// this scale stacks on the global one already set in pinta.
			c.restore();
			
			//Icono
			Bitmap mineral_image = getMineralImage();
			//Escalado del icono
			float proporcion_icono=ancho_icono/mineral_image.getWidth();
			c.save();
			c.scale(proporcion_icono, proporcion_icono);
			
			// The icon is centred on the button's middle, centre minus 45 units, by subtracting
			// half of its 25 unit width, and sits 20 units below the row top.
			c.drawBitmap(mineral_image,	((vista.getWidth()*(1/proporcion_global))/2 - 5 - ancho_boton/2 - ancho_icono/2)*(1/proporcion_icono)  , (((vista.getHeight()*(1/proporcion_global))/2 - 170)+ 20)*(1/proporcion_icono), paint);
			c.restore();
			
			//Texto
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			// With centre alignment the amount is drawn on the same button middle, its baseline 20
			// units below the row top.
			c.drawText(""+mineral, (vista.getWidth()*(1/proporcion_global))/2 - 5- ancho_boton/2, (vista.getHeight()*(1/proporcion_global))/2 -170 + 20, paint);
			
	}
	private void pintaBotonPalladium(Canvas c){
		float proporcion_global=Utils.getProporcionGlobal(vista);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		paint.setTextAlign(Paint.Align.CENTER);
		//Pintamos el boton
			//El boton
			Bitmap boton=getBotonGenerico();
			PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			
			//Escalado del boton
			float proporcion=ancho_boton/boton.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			int mineral=(int) Math.floor(play.getShip().getStorage().getPalladium());
			// Right column: the button starts 5 units right of the centre and its middle is at
			// centre plus 45.
			c.drawBitmap(boton,	(((vista.getWidth()*(1/proporcion_global))/2 + 5))*(1/proporcion), (((vista.getHeight()*(1/proporcion_global))/2 - 170))*(1/proporcion), paint);
			c.restore();
			
			//Icono
			Bitmap mineral_image = getPalladiumImage();
			//Escalado del icono
			float proporcion_icono=ancho_icono/mineral_image.getWidth();
			c.save();
			c.scale(proporcion_icono, proporcion_icono);
			
			c.drawBitmap(mineral_image,	((vista.getWidth()*(1/proporcion_global))/2 + 5 + ancho_boton/2 - ancho_icono/2)*(1/proporcion_icono)  ,
					(((vista.getHeight()*(1/proporcion_global))/2 - 170)+ 20)*(1/proporcion_icono), paint);
			c.restore();
			
			//Texto
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			c.drawText(""+mineral, (vista.getWidth()*(1/proporcion_global))/2 + 5+ ancho_boton/2, (vista.getHeight()*(1/proporcion_global))/2 -170 + 20, paint);
			
	}
	private void pintaBotonIridium(Canvas c){
		float proporcion_global=Utils.getProporcionGlobal(vista);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		paint.setTextAlign(Paint.Align.CENTER);
		//Pintamos el boton
			//El boton
			Bitmap boton=getBotonGenerico();
			PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			
			//Escalado del boton
			float proporcion=ancho_boton/boton.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			int mineral=(int) Math.floor(play.getShip().getStorage().getIridium());
			// Second row, 120 units above the centre, left column.
			c.drawBitmap(boton,	(((vista.getWidth()*(1/proporcion_global))/2 - ancho_boton - 5))*(1/proporcion), (((vista.getHeight()*(1/proporcion_global))/2 - 120))*(1/proporcion), paint);
			c.restore();
			
			//Icono
			Bitmap mineral_image = getIridiumImage();
			//Escalado del icono
			float proporcion_icono=ancho_icono/mineral_image.getWidth();
			c.save();
			c.scale(proporcion_icono, proporcion_icono);
			
			c.drawBitmap(mineral_image,	((vista.getWidth()*(1/proporcion_global))/2 - 5 - ancho_boton/2 - ancho_icono/2)*(1/proporcion_icono)  ,
					(((vista.getHeight()*(1/proporcion_global))/2 - 120)+ 20)*(1/proporcion_icono), paint);
			c.restore();
			
			//Texto
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			c.drawText(""+mineral, (vista.getWidth()*(1/proporcion_global))/2 - 5 - ancho_boton/2 , (vista.getHeight()*(1/proporcion_global))/2 -120 + 20, paint);
			
	}
	
	private void pintaBotonUranium(Canvas c){
		float proporcion_global=Utils.getProporcionGlobal(vista);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(GameConfiguration.tf);
		paint.setTextAlign(Paint.Align.CENTER);
		//Pintamos el boton
			//El boton
			Bitmap boton=getBotonGenerico();
			PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
			
			//Escalado del boton
			float proporcion=ancho_boton/boton.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			int mineral=(int) Math.floor(play.getShip().getStorage().getUranium());
			// Second row, right column, mirroring the palladium button below it.
			c.drawBitmap(boton,	(((vista.getWidth()*(1/proporcion_global))/2 + 5))*(1/proporcion), (((vista.getHeight()*(1/proporcion_global))/2 - 120))*(1/proporcion), paint);
			c.restore();
			
			//Icono
			Bitmap mineral_image = getUraniumImage();
			//Escalado del icono
			float proporcion_icono=ancho_icono/mineral_image.getWidth();
			c.save();
			c.scale(proporcion_icono, proporcion_icono);
			
			c.drawBitmap(mineral_image,	((vista.getWidth()*(1/proporcion_global))/2 + 5 + ancho_boton/2 - ancho_icono/2)*(1/proporcion_icono)  ,
					(((vista.getHeight()*(1/proporcion_global))/2 - 120)+ 20)*(1/proporcion_icono), paint);
			c.restore();
			
			//Texto
			paint.setColor(Color.YELLOW);
			paint.setTextSize(18);
			c.drawText(""+mineral, (vista.getWidth()*(1/proporcion_global))/2 + 5+ ancho_boton/2, (vista.getHeight()*(1/proporcion_global))/2 -120 + 20, paint);
	}
	
	private Bitmap getBackground() {
		PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		// The background comes from the current sector of the play handler, requested with a
		// factor of 1.0.
		return play.getCurrentSector().getBackground(1.0);
	}

	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista=vista;
	}
	
	@Override
	public void setNewStatus(int status){
		this.status=status;
		// Setting a new status also marks a fade as running, so touches are blocked and execute
		// will later take the fade's final status.
		this.fading=true;
		
		// Frees the cached bitmaps; the lazy getters decode them again if the menu is drawn later.
		recycle();
	}
	
	private void recycle(){
		if(botonGenerico!=null){
			botonGenerico.recycle();
			botonGenerico=null;
		}
		if (mineralImage!=null){
			mineralImage.recycle();
			mineralImage=null;
		}
		if(palladiumImage!=null){
			palladiumImage.recycle();
			palladiumImage=null;
		}
		if(iridiumImage!=null){
			iridiumImage.recycle();
			iridiumImage=null;
		}	
		if(uraniumImage!=null){
			uraniumImage.recycle();
			uraniumImage=null;
		}
	}

	@Override
	public void backPressed() {
		// Back behaves exactly like the play button.
		goToPlay();		
	}
	
	private void goToPlay(){
		// Leaving for play prepares an animation and a fade toward the play status, and also turns
		// on the play handler's animation flag.
		Utils.prepareAnimation( true,  GameStatusEnum.STATUS_PLAY);
		Utils.prepareFading(false, GameStatusEnum.STATUS_PLAY);
		this.fading=true;
		PlayController play=(PlayController) HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		play.setAnimation(true);
		
	}
	
	private void goToPlanet(){
		// Going to the planet only needs a fade; execute handles the rest when it ends.
		Utils.prepareFading(false, GameStatusEnum.STATUS_PLANET_MENU);
		this.fading=true;
	}
}
