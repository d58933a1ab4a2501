/*
 * Runs a paged tutorial screen. Each execute call advances a scroll tick and a character counter,
 * then draws several layers on the view's surface: a scrolling tiled background, a stretched text
 * box, the current page's text revealed one character at a time and wrapped into lines, and an
 * optional picture for that page. A single-finger release in onTouch first completes the page,
 * then turns to the next one, and after the last page switches the returned status to the exit
 * status; backPressed exits at once. Bitmaps are decoded lazily while drawing and freed by
 * setNewStatus, so setVista must come before execute.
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
import es.meltelin.galacticonquerlite.data.DataList;
import es.meltelin.galacticonquerlite.data.GameConfiguration;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class TutorialController extends GameHandler{

	/**
	 * Returned by execute on every frame, so changing it is how onTouch and backPressed leave the
	 * tutorial.
	 */
	private int status = GameStatusEnum.STATUS_TUTORIAL;
	private int exit_status = GameStatusEnum.STATUS_PLAY;
	
	/**
	 * ticks is the background's horizontal scroll offset in pixels, frame the number of characters
	 * of the current page already shown, and pagina the index into textos.
	 */
	private int ticks=0;
	private int frame=0;
	private int pagina=0;
	
	//Cada texto es una pagina
	private String[] textos = {
			"The game's objetive is to colonize all the habitable planets in the galaxy. There are two types of planets: habitable and miner. You can build colonies in the habitable ones and mining facilities in the other.",
			"It is needed to land in a planet in order to perform operations on it. "
			+ "Landing operation must be done properly. Collision with a planet will damage the ship.",
			"Colonized planets allows player to buy buildings such as " +
			"new colonies and mining facilities. It is possible to improve the space ship buying upgrades as well.",
			"Once your space ship is landed in a habitable planet, " +
			"it will be refueled and repaired automatically. You will be able to upgrade the fuel tank and the hull in the upgrades menu screen.",
			"Once a mining facility has been built on a planet, it will produce mineral along the time until the planet become exhausted. " +
			"Come back later to the planet to load the resources in your ship and sell them in a colonized planet.",
			"You can travel to other planetary systems in the galaxy just flying to " +
			"the edge of the sector. This will waste some fuel, so be sure you will be able to return to a habitable planet!",
			"You will find the following options in the main menu: " +
			"change zoom, enable/disable background, galaxy map, autodestroy ship and save game.",
			"You start the game with a mining facility loaded in your space ship. First thing you should do is fly to a mining planet and place it.",
			"There are enemies somewhere in the galaxy, and they are attacking planets and expanding. Prepare yourself and load your weapons!"
			};
	
	private GalacticonView vista;
	
	public Bitmap textareaSmall;
	
	private int id_imageld = R.drawable.ld_stars_background;
	private int id_imagehd = R.drawable.ld_stars_background;
	private int load_image;

	private Bitmap background;
	
	//Exclusivo de tutorial
	public Bitmap[] pantallas = new Bitmap[textos.length];
	
	/**
	 * Draws one frame and returns the status the caller should switch to.
	 */
	public int execute() {

		//Incrementamos los ticks
		this.ticks++;
		// frame may grow past the page length; pinta and onTouch both treat any value at or above
		// the length as a fully shown page.
		this.frame++;
		
		//Procesamos y pintamos según el estado
		Canvas c = null;
		// Exceptions while drawing are swallowed so a bad frame does not stop the loop.
		// unlockCanvasAndPost runs in finally so a locked surface is always released.
		try{
			
			//Bloqueamos el canvas para pintar
			c = this.vista.getHolder().lockCanvas(null);
			
			//Si hay algo que pintar
			if(c!=null){

				//Sincronizamos el canvas
				synchronized (this.vista.getHolder()) {
					this.pinta(c);
				}
			}
			
		}catch(Exception e){
			
		}finally{
			
			if(c!=null){
				this.vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		return this.status;
	}
	
	public GalacticonView getVista(){
		return this.vista;
	}
	
	/**
	 * Multi-touch events are ignored, and true is always returned so the view consumes every
	 * event.
	 */
	public boolean onTouch(View view, MotionEvent evt) {
		
		//Si se usa un pointer
		if(evt.getPointerCount()==1){

			//Obtenemos la acción sobre pantalla
			final int actionCode = evt.getAction() & MotionEvent.ACTION_MASK;
			
			//Si la acción es al levantar el pointer en pantalla
			if(actionCode == MotionEvent.ACTION_UP){
				
				//Mostrar todos los caracteres
				if(this.frame < this.textos[this.pagina].length()){
					// With a half-shown page, the first tap shows the whole text and only a second
					// tap turns the page, resetting frame so the typing restarts.
					this.frame=this.textos[this.pagina].length();
				}
				//Siguiente página
				else{
					
					if(this.pagina<this.textos.length-1){
						this.pagina++;
						this.frame=0;
					}
					//Salir del tutorial
					else{
						// Reached on a tap after the full last page (index 8 of 9) is shown;
						// execute returns the exit status on its next call.
						this.status = this.exit_status;
					}
				}
			}
		}
		
		return true;
		
	}
	
	public void pinta(Canvas c){
		
		Paint p = new Paint();
		p.setTypeface(GameConfiguration.tf);
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		c.drawRect(0,0,this.vista.getWidth(),this.vista.getHeight(),p);
		
		//Imagen de fondo
		Bitmap bg= this.getBackground();
		// Keeps the offset between 0 and the bitmap width, e.g. with a 512-pixel background tick
		// 513 wraps to 0.
		if(this.ticks>bg.getWidth())this.ticks=0;
		
		//Pintamos en función de los ticks
		int ancho = (int) Math.ceil((double)this.vista.getWidth()/bg.getWidth()); ancho++;
		int alto = (int) Math.ceil((double)this.vista.getHeight()/bg.getHeight());

		
		//Dibuja copias del fondo a lo ancho y alto de la pantalla
		for(int i=0; i<ancho;i++){
			for(int j=0; j<alto;j++){
				c.drawBitmap(bg, bg.getWidth()*i-this.ticks, bg.getHeight()*j, p);
			}
		}
		
		//Recuadro para mostrar texto
		Bitmap recuadro = this.getTextareaSmall();
		
		float ancho_recuadro = this.vista.getWidth()-20;
		float alto_recuadro = this.vista.getHeight()-60;

		// The canvas is scaled so the box bitmap fills width-20 by height-60, and its position is
		// divided by the scale so it lands 10 screen pixels from the left and top.
		c.save();
		float proporcion_x = ancho_recuadro/recuadro.getWidth();
		float proporcion_y = alto_recuadro/recuadro.getHeight();
		c.scale(proporcion_x,proporcion_y);
		c.drawBitmap(recuadro,  (this.vista.getWidth()/2-ancho_recuadro/2)*(1/proporcion_x), (10)*(1/proporcion_y), p);
		c.restore();
		
		//Proporción global de la pantalla
		float proporcion_global = Utils.getProporcionGlobal(this.vista);

		//Parte del texto
		p.setTextSize(20*proporcion_global);
		
		//Obtenemos la parte del texto
		String parte;
		// Cutting at frame gives the typewriter effect, one more character per execute call.
		if(this.frame < this.textos[this.pagina].length()){
			parte = this.textos[this.pagina].substring(0, this.frame);
		}
		else{
			parte = this.textos[this.pagina];
		}
		p.setTextAlign(Align.LEFT);
		
		String[] lineas = this.getLineas(parte);
		if(lineas!=null){
			for (int i=0; i<lineas.length; i++){
				// Lines start 50 scaled units inside the box, and their baselines step 20 scaled
				// units, the first at 80.
				c.drawText(lineas[i], this.vista.getWidth()/2-ancho_recuadro/2+50*proporcion_global, 60*proporcion_global+20*proporcion_global*(i+1), p);
			}
		}
		
		//Pantalla de apoyo a las explicaciones
		Bitmap pantalla = this.getPantalla(this.pagina);
		// Only pages 0 to 3 and 6 have a picture, so the other pages draw text alone.
		if(pantalla!=null){
			
			c.save();
			c.scale(proporcion_global, proporcion_global);
			
			// Inside the canvas scaled by proporcion_global, the picture is a 180-unit square
			// centered horizontally and 20 units below the vertical middle.
			float tamaño = 180;
			
			proporcion_x = tamaño/pantalla.getWidth();
			proporcion_y = tamaño/pantalla.getHeight();
			c.save();
			c.scale(proporcion_x,proporcion_y);
			c.drawBitmap(pantalla,  (this.vista.getWidth()/(proporcion_global)/2-tamaño/2)*(1/proporcion_x), (this.vista.getHeight()/(proporcion_global)/2-tamaño/2+20)*(1/proporcion_y), p);
			c.restore();
			c.restore();
		}
	}
	
	private String[] getLineas(String parte){
		
		String[] ret;
		
		float proporcion_global = Utils.getProporcionGlobal(this.vista);
		// Allows about 15 pixels per character after 40 pixels of margin. For width 800 and scale
		// 1, integer division gives 760/15=50 characters per line.
		int caracteres_linea = (int)(((this.vista.getWidth()-20-20)/15)* (1/proporcion_global));
		
		if(parte.length()>caracteres_linea){
			
			DataList<String> lineas = new DataList<String>();
			while(parte.length()>0){
			
				int corte = caracteres_linea;
				
				if(corte > parte.length()){
					corte = parte.length();
				}
				
				String linea = parte.substring(0, corte);
				parte = parte.substring(corte);
				
				//Si no era un espacio lo que se corta
				if(parte.length()>0 && linea.charAt(linea.length()-1)!=' ' && parte.charAt(0)!=' '){
				
					String trozo = linea.substring(linea.lastIndexOf(' ')+1); //Obtener la ultima palabra
					
					//Concatenar
					parte = trozo + parte;
					
					//Recortar trozo del mensaje hasta el ultimo espacio
					linea = linea.substring(0, linea.lastIndexOf(' ')+1);
				}
				
				//Quitar espacio
				if(linea.startsWith(" "))
					linea = linea.substring(1);
				
				lineas.add(linea);
			}
			
			ret = new String[lineas.size()];
			for(int i=0;i<ret.length;i++){
				ret[i]=lineas.get(i);
			}
			
		}else{
			ret = new String[]{parte};
		}
		
		return ret;
	}
	
	/**
	 * Decodes the background on first use. Later it reloads, recycling the old bitmap, only when
	 * graphics_resolution selects a different resource id than the loaded one.
	 */
	private Bitmap getBackground() {
		
		if(this.background == null){
			//Seleccionar resolución
			if(GameConfiguration.graphics_resolution==2){
				this.load_image = id_imageld;
			}
			if(GameConfiguration.graphics_resolution==1){
				this.load_image = id_imagehd;
			}
			
			this.background = BitmapFactory.decodeResource(this.vista.getResources(), this.load_image);
			
		}else{
			
			//Comprobamos si tenemos la imagen correcta en función de la resolución seleccionada
			int image_to_load = id_imagehd;
			
			//Seleccionar resolución
			if(GameConfiguration.graphics_resolution==2)image_to_load = id_imageld;
			if(GameConfiguration.graphics_resolution==1)image_to_load = id_imagehd;
			
			
			if(image_to_load != this.load_image){
				this.load_image=image_to_load;
				this.background.recycle();
				this.background = BitmapFactory.decodeResource(this.vista.getResources(), this.load_image);
			}
		
		}
		return this.background;
	}
	
	/**
	 * Decoded once and kept until recycle.
	 */
	public Bitmap getTextareaSmall(){
		
		if(this.textareaSmall==null){
			this.textareaSmall = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.textarea2);			
		}
		
		return this.textareaSmall;
	}
	
	/**
	 * index must be below textos.length. Pages without a picture keep a null entry, so the check
	 * runs again on every frame for them.
	 */
	public Bitmap getPantalla(int index){
		
		if(this.pantallas[index]==null){
			
			if(index==0){
				this.pantallas[index] = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tutorial1);			
			}
			
			if(index==1){
				this.pantallas[index] = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tutorial2);			
			}
			
			if(index==2){
				this.pantallas[index] = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tutorial3);			
			}
			
			if(index==3){
				this.pantallas[index] = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tutorial4);			
			}
			
			if(index==6){
				this.pantallas[index] = BitmapFactory.decodeResource(this.vista.getResources(), R.drawable.tutorial7);			
			}
		}
		
		return this.pantallas[index];
	}

	/**
	 * Restarts the tutorial at page 0 and frees all bitmaps; the next pinta decodes them again.
	 */
	public void setNewStatus(int status) {
		
		this.status = status;

		//Resetear contadores
		this.pagina=0;
		this.ticks=0;
		this.frame=0;
		
		//Liberar memoria
		this.recycle();
	}

	public void setVista(GalacticonView vista) {
		this.vista = vista;
		
	}
	
	/**
	 * Each bitmap is set to null after recycling, so the lazy getters decode a fresh copy instead
	 * of returning a recycled one.
	 */
	private void recycle(){
		
		if(this.background!=null){
			this.background.recycle();
			this.background=null;
		}
		
		if(this.textareaSmall!=null){
			this.textareaSmall.recycle();
			this.textareaSmall = null;
		}
		
		
		if(this.pantallas!=null){
			for(int i=0; i<pantallas.length; i++){
				if(this.pantallas[i]!=null){
					this.pantallas[i].recycle();
					this.pantallas[i] = null;
				}
			}
		}
	}

	/**
	 * Leaves the tutorial right away, whatever page is showing.
	 */
	public void backPressed() {
		//Salir
		this.status = this.exit_status;
	}
	
}
