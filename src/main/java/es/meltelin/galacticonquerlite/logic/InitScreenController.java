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
import es.meltelin.galacticonquerlite.view.GalacticonView;

/**
 * Start-menu screen. Each tick, execute() draws a frame and returns the status, which stays 4
 * until a touch or setNewStatus changes it. Bitmaps load lazily and are recycled when the status
 * is replaced.
 */
public class InitScreenController extends GameHandler {
	private GalacticonView vista;
	private int status = GameStatusEnum.STATUS_INIT;
	private boolean save_settings = false;
	private boolean dialogo = false;
	private boolean dialogo_lite= false;
	
	//Para dibuja un campo de texto "small" con el que advertir de la fun mejorada de la version completa
	public Bitmap textareaSmall;
	
	//Util para dibujar el dialogo
	public Bitmap botonOk;
	
	
	private int ticks=0;
	
	private float ancho_dialogo=305;
	
	private int id_imageld = R.drawable.ld_stars_background;
	private int id_imagehd = R.drawable.ld_stars_background;
	
	private int planet_id_imageld = R.drawable.ld_habitable2;
	private int planet_id_imagehd = R.drawable.ld_habitable2;
	
	private int ship_id_imageld = R.drawable.ld_spaceship;
	private int ship_id_imagehd = R.drawable.ld_spaceship;
	
	private int load_image;
	private int planet_load_image;
	private int ship_load_image;
	
	private Bitmap background;
	private Bitmap planet;
	private Bitmap ship;
	
	private Bitmap tachado;
	private Bitmap hdImage;
	private Bitmap botonMusic;
	private Bitmap botonSounds;
	
	@Override
	public int execute() {
		ticks++;
		
		// The settings are written on the next tick rather than inside the touch callback. The
		// flag is cleared before saving, so one toggle causes exactly one write.
		if(save_settings) {
			//Puesto que se ha cambiado en la configuración del juego se almacena de manera persistente
			//esta nueva configuración
			save_settings=false;
			Utils.saveSettings(vista.getContext());
		}
		
		//Renderiza la pantalla
		Canvas c = null;
		// Any exception while drawing is swallowed, and the finally block still posts a locked
		// canvas so the surface lock is released every tick.
		try {
			c = vista.getHolder().lockCanvas(null);
			if (c != null) {
				// Drawing holds the holder's monitor, so other code that also synchronizes on the
				// holder cannot change it mid-frame.
				synchronized (vista.getHolder()) {
					pinta(c);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		return status;
	}

	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		float proporcion_global = Utils.getProporcionGlobal(vista);
		if (ev.getPointerCount() == 1){
			int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (actionCode) {
				case MotionEvent.ACTION_UP:
					// Menu hits are tested only while no dialog is open. While one is open, every
					// touch goes to the close box below.
					if(dialogo==false && dialogo_lite==false) {
						//Campaign
						if (ev.getY()>(vista.getHeight()/2)-(75*proporcion_global) && ev.getY()<(vista.getHeight()/2)-(25*proporcion_global) ){
							status = GameStatusEnum.STATUS_LOAD_GAME;
							SoundManager.playSound(4);
						}
						//Survival
						if (ev.getY()>(vista.getHeight()/2)-(25*proporcion_global) && ev.getY()<(vista.getHeight()/2)+(25*proporcion_global) ){
							SoundManager.playSound(4);
							dialogo=true;
						}
						//Exit
						Bitmap hd = getHdImage();
						// Exit also needs x past twice the scaled HD logo width, so a tap over the
						// left-side icons at this height does not quit.
						if (ev.getY()>(vista.getHeight()/2)+(45*proporcion_global) && ev.getY()<(vista.getHeight()/2)+(95*proporcion_global) && ev.getX()>(hd.getWidth()*proporcion_global)*2){
							System.exit(0);
						}
						
						//Los iconos se dibujan sin escalar
						proporcion_global = 1;
						
						//Si se pulsa sobre el logo de HD en el menu principal. Se advierte de que es una version incompleta
						if (ev.getY()>(vista.getHeight()-hd.getHeight()-1*proporcion_global)-30*proporcion_global && ev.getY()<(vista.getHeight()-30*proporcion_global) && ev.getX()<hd.getWidth()*proporcion_global) {
							SoundManager.playSound(4);
							dialogo_lite= true;
						}
						
						//Boton de sonido y musica
						Bitmap music = getBotonMusic();
						// The sound button sits 30 px above the HD logo, which is itself 30 px
						// above the bottom. The band is the button height ending 60 px plus the
						// logo height above the bottom edge.
						if (ev.getX()<music.getWidth()*proporcion_global && ev.getY()>(vista.getHeight()-hd.getHeight()*proporcion_global-30*proporcion_global-music.getHeight()*proporcion_global-30*proporcion_global) && ev.getY()<(vista.getHeight()-hd.getHeight()*proporcion_global-30*proporcion_global-30*proporcion_global)) {
							Utils.switchSounds();
							SoundManager.playSound(4);
							save_settings=true;
						}
					}else {
						// A 200x200 scaled box around the screen centre closes both dialogs at
						// once. It covers the OK button drawn just below the centre.
						if (ev.getX()>(vista.getWidth()/2)-(100*proporcion_global) && ev.getX()<(vista.getWidth()/2)+(100*proporcion_global) && 
								ev.getY()>(vista.getHeight()/2)-(100*proporcion_global) && ev.getY()<(vista.getHeight()/2)+(100*proporcion_global)) {
							dialogo=false;
							dialogo_lite=false;
						}
					}
					break;
			}	
		}
		return true;
	}

	@Override
	public void pinta(Canvas c) {
		//Pinta en el canvas la pantalla de inicio del juego
		Paint p = new Paint();
		p.setTypeface(GameConfiguration.tf);
        p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, this.vista.getWidth(), this.vista.getHeight(), p);
		
		//Obtiene el background
		Bitmap bg = getBackground();

		// ticks is the horizontal scroll offset. It wraps once it passes one tile width, so the
		// shift stays within a single tile.
		if (ticks>bg.getWidth()) ticks=0;
		
		int ancho = (int)Math.ceil((double)this.vista.getWidth() / (double)bg.getWidth());
		// One extra column fills the gap on the right left by shifting tiles left by up to one
		// width. With view 800 and tile 256, ceil gives 4, so 5 columns are drawn.
		ancho= ancho+1;
		int alto = (int)Math.ceil((double)this.vista.getHeight() / (double)bg.getHeight());
		for (int i=0;i<ancho;i++){
			for (int j=0;j<alto;j++) {
				c.drawBitmap(bg, (bg.getWidth()*i)-ticks, bg.getHeight()*j, p);
			}
		}
		
		//Obtiene el planeta que se pintara en el centro de la pantalla
		Bitmap planet = getPlanet();
		//Obtiene la nave que se pintara rotada sobre el planeta
		Bitmap ship = getShip();
		
    	// Only the top 40 px of the planet show, and the rest falls below the bottom edge.
    	c.drawBitmap(planet, (this.vista.getWidth()/2)-(planet.getWidth()/2), (this.vista.getHeight()-40), p);
    	
    	float posx;
    	float posy;
    	float rotate=20;
    	
    	//Para las HD con mucha densidad de pixeles la posicion es diferente
    	if(GameConfiguration.graphics_resolution==1) {
    		posx = (this.vista.getWidth()/2)+45;
    		rotate=15;
    	}else
    		posx = (this.vista.getWidth()/2)+30;
    	
    	posy = (this.vista.getHeight()-ship.getHeight()-30);
    	
    	// The rotation is about the ship's top-left corner and is undone by restore, so later
    	// drawing is not rotated.
    	c.save();
    	c.rotate(rotate, posx, posy);
    	c.drawBitmap(ship, posx, posy, p);
    	c.restore();
    	
    	
		int proporcion_izquierda= 1;
		p.setTextSize(50*1);
		p.setColor(Color.YELLOW);
		p.setTextSkewX(0.025f);
		p.setTextAlign(Paint.Align.CENTER);
		
		//Pone el logotipo que indica que es version HD
		Bitmap hd = getHdImage();
		c.drawBitmap(hd, 0, (this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30, p);
		
		//Si está en modo baja definición pone una señal de stop sobre el icono de HD
		if(GameConfiguration.graphics_resolution==2) {
			Bitmap t = getTachado();
			// The cross is centred vertically on the logo. A 64 px cross over a 48 px logo moves
			// up by 8 px.
			float hd_y = ((this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30)-((t.getHeight()-hd.getHeight())/2);
			c.drawBitmap(t, 0, hd_y, p);
		}
		
		//Se pintan los botones para activar/desactivar sonido y musica
		if(GameConfiguration.music==1) {
			//Hay música y hay sonido
			Bitmap music = getBotonMusic();
			c.drawBitmap(music, 0, ((this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30)-music.getHeight()-30, null);
		}
		// Value 2 shows the sounds bitmap. Value 3 shows the music bitmap with a cross centred on
		// it.
		if(GameConfiguration.music==2) {
			//Hay silencio completo
			Bitmap music = getBotonSounds();
			c.drawBitmap(music, 0, ((this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30)-music.getHeight()-30, null);
		}
		if(GameConfiguration.music==3) {
			//Hay sonidos pero no hay musica
			Bitmap music = getBotonMusic();
			c.drawBitmap(music, 0, ((this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30)-music.getHeight()-30, null);
			Bitmap t = getTachado();
			float hd_y = ((this.vista.getHeight()/proporcion_izquierda)-hd.getHeight()-30)-music.getHeight()-30-((t.getHeight()-music.getHeight())/2);
			c.drawBitmap(t, 0, hd_y, null);
		}
		
		//Aqui escribe el texto.
		
		float proporcion_global = Utils.getProporcionGlobal(vista);
		//Escala el canvas según la proporción global
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawText("GalactiConquer", ((this.vista.getWidth()/proporcion_global)/2),70,p);
		
		p.setColor(Color.BLUE);
		p.setTextSize(45);
		p.setTextSkewX(0.025f);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText("Campaign", ((this.vista.getWidth()/proporcion_global)/2), (this.vista.getHeight()/proporcion_global)/2-50, p);
		c.drawText("Survival", ((this.vista.getWidth()/proporcion_global)/2), (this.vista.getHeight()/proporcion_global)/2, p);
		c.drawText("Exit", ((this.vista.getWidth()/proporcion_global)/2), (this.vista.getHeight()/proporcion_global)/2+70, p);
		
		//Si se ha pulsado sobre Survival se muestra un dialogo que indique que está disponible en la version completa.
		if(dialogo) {
			Bitmap textarea = getTextareaSmall();
			// The dialog bitmap is scaled to ancho_dialogo wide. Coordinates are multiplied by
			// 1/proporcion because they are applied under that extra scale. A 610 px bitmap gives
			// 0.5, so positions double.
			float proporcion = ancho_dialogo / textarea.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			c.drawBitmap(textarea, (((this.vista.getWidth()/proporcion_global)/2)-(ancho_dialogo/2))*((float)1/proporcion), (((this.vista.getHeight()/proporcion_global)/2) -( (textarea.getHeight()*proporcion)/2))*((float)1/proporcion), null);
			c.restore();
			
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(30);
			p.setColor(Color.RED);
			c.drawText("AVAILABLE IN", ((this.vista.getWidth()/proporcion_global)/2), ((this.vista.getHeight()/proporcion_global)/2)-40,p);
			c.drawText("FULL VERSION", ((this.vista.getWidth()/proporcion_global)/2), ((this.vista.getHeight()/proporcion_global)/2)-10,p);
			
			Bitmap ok = getBotonOk();
			// The OK bitmap is scaled to 30 units wide. Its x is centre-15 so it sits centred,
			// with its top edge at the screen centre.
			proporcion = 30f / ok.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			c.drawBitmap(ok,   ( ((this.vista.getWidth()/proporcion_global)/ 2) - 15) * ((float)1/proporcion), (((this.vista.getHeight()/proporcion_global)/2)*((float)1/proporcion)) , p);
			c.restore();
		}
		
		//Si se ha pulsado sobre el icono de HD se muestra un dialogo que indique que está disponible en la version completa.
		if(dialogo_lite) {
			Bitmap textarea = getTextareaSmall();
			float proporcion = ancho_dialogo / textarea.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			c.drawBitmap(textarea, (((this.vista.getWidth()/proporcion_global)/2)-(ancho_dialogo/2))*((float)1/proporcion), (((this.vista.getHeight()/proporcion_global)/2) -( (textarea.getHeight()*proporcion)/2))*((float)1/proporcion), null);
			c.restore();
			
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(30);
			p.setColor(Color.RED);
			c.drawText("AVAILABLE IN", ((this.vista.getWidth()/proporcion_global)/2), ((this.vista.getHeight()/proporcion_global)/2)-40,p);
			c.drawText("FULL VERSION", ((this.vista.getWidth()/proporcion_global)/2), ((this.vista.getHeight()/proporcion_global)/2)-10,p);
			
			Bitmap ok = getBotonOk();
			proporcion = 30f / ok.getWidth();
			c.save();
			c.scale(proporcion, proporcion);
			c.drawBitmap(ok,   ( ((this.vista.getWidth()/proporcion_global)/ 2) - 15) * ((float)1/proporcion), (((this.vista.getHeight()/proporcion_global)/2)*((float)1/proporcion)) , p);
			c.restore();
		}
		
		c.restore();
	}
	
	//Obtiene el background si no se ha cargado previamente
	private Bitmap getBackground(){
		// The first call picks the resource for the current resolution. Later calls reload and
		// recycle the old bitmap only when the chosen resource id differs from the one held in
		// load_image.
		if (background == null) {
			if(GameConfiguration.graphics_resolution==2) {
				load_image = id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				load_image = id_imagehd;
			}
			background = BitmapFactory.decodeResource(vista.getResources(), load_image);
		} else {
			int image_to_load = id_imagehd;
			if(GameConfiguration.graphics_resolution==2) {
				image_to_load = id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				image_to_load = id_imagehd;
			}
			
			if(image_to_load!=load_image) {
				 /* se ha cambiado la resolución gráfica */
				load_image=image_to_load;
				background.recycle();
				background = BitmapFactory.decodeResource(vista.getResources(), load_image);
			}
		}
		return background;
	}
	
	//Obtiene la imagen del planeta si no se ha cargado previamente
	private Bitmap getPlanet(){
		// Same caching scheme as getBackground, keyed on planet_load_image.
		if (planet == null) {
			if(GameConfiguration.graphics_resolution==2) {
				planet_load_image = planet_id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				planet_load_image = planet_id_imagehd;
			}
			
			planet = BitmapFactory.decodeResource(vista.getResources(), planet_load_image);
		} else {
			int image_to_load = planet_id_imagehd;
			if(GameConfiguration.graphics_resolution==2) {
				image_to_load = planet_id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				image_to_load = planet_id_imagehd;
			}
			
			if(image_to_load!=planet_load_image) {
				 /* se ha cambiado la resolución gráfica */
				planet_load_image=image_to_load;
				planet.recycle();
				planet = BitmapFactory.decodeResource(vista.getResources(), planet_load_image);
			}
		}
		
		return planet;
	}
	
	//Obtiene la imagen de la nave si no se ha cargado previamente
	private Bitmap getShip(){
		// Same caching scheme as getBackground, keyed on ship_load_image.
		if (ship == null) {
			if(GameConfiguration.graphics_resolution==2) {
				ship_load_image = ship_id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				ship_load_image = ship_id_imagehd;
			}
			
			ship = BitmapFactory.decodeResource(vista.getResources(), ship_load_image);
		} else {
			int image_to_load = ship_id_imagehd;

			if(GameConfiguration.graphics_resolution==2) {
				image_to_load = ship_id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1) {
				image_to_load = ship_id_imagehd;
			}
			
			if(image_to_load!=ship_load_image) {
				 /* se ha cambiado la resolución gráfica */
				ship_load_image=image_to_load;
				ship.recycle();
				ship = BitmapFactory.decodeResource(vista.getResources(), ship_load_image);
			}
		}
		
		return ship;
	}
	
	private Bitmap getHdImage() {
		if(hdImage==null)
			hdImage = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.hd_logo);
		return hdImage;
	}
	
	private Bitmap getTachado() {
		if(tachado==null)
			tachado = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tachado);
		return tachado;
	}
	
	public Bitmap getBotonMusic() {
		if(botonMusic==null)
			botonMusic = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.music);
		return botonMusic;
	}
	
	public Bitmap getBotonSounds() {
		if(botonSounds==null)
			botonSounds = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.sounds);
		return botonSounds;
	}

	@Override
	public void setNewStatus(int status) {
		this.status = status;
		recycleImages();
	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista = vista;
	}
	
	public Bitmap getTextareaSmall() {
		if(textareaSmall==null)
			textareaSmall = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.textarea_small);
		return textareaSmall;
	}
	
	public Bitmap getBotonOk() {
		if(botonOk==null)
			botonOk = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.boton_ok);
		return botonOk;
	}
	
	/**
	 * Each field is set to null after recycle so the getters decode a fresh bitmap instead of
	 * returning a recycled one.
	 */
	public void recycleImages() {
		if(tachado!=null) {
			tachado.recycle();
			tachado=null;
		}	
		if(ship!=null) {
			ship.recycle();
			ship=null;
		}	
		if(planet!=null) {
			planet.recycle();
			planet=null;
		}
		if(background!=null) {
			background.recycle();
			background=null;
		}
		if(hdImage!=null) {
			hdImage.recycle();
			hdImage=null;
		}
		if(botonMusic!=null) {
			botonMusic.recycle();
			botonMusic=null;
		}
		if(botonSounds!=null) {
			botonSounds.recycle();
			botonSounds=null;
		}
		if(textareaSmall!=null) {
			textareaSmall.recycle();
			textareaSmall=null;
		}
		if(botonOk!=null) {
			botonOk.recycle();
			botonOk=null;
		}
	}

	@Override
	public void backPressed() {
		System.exit(0);
	}
}
