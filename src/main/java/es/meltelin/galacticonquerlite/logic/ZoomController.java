/*
 * Runs the zoom screen: each execute call locks the view's surface, draws the play controller's
 * scene, minimap, play button and a vertical zoom slider, then returns the status to switch to
 * once a fade ends. Single-finger touches either drag the slider or pan the view through
 * transx/transy, which normalizar keeps inside the current sector; two fingers pinch to zoom. The
 * zoom value itself is PlayController's static zoom, held between 0.15 and 1.15 here. Leaving
 * through the top-right button or back starts a fade and recentres on the ship, and setNewStatus
 * frees the slider bitmaps.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class ZoomController extends GameHandler{
	
	/**
	 * Value execute returns; it becomes the fade's final status only after the fade has finished.
	 */
	private int status;
	private GalacticonView vista;
	
	private boolean fading;
	private Bitmap slider_bar;
	private Bitmap slider_button;
	private double previous_x;
	private double previous_y;
	
	/**
	 * Finger distance from the previous two-pointer event; zero means no pinch is in progress, and
	 * any single-pointer event resets it.
	 */
	private double previous_r;
	/**
	 * Set while pinching so the leftover single finger of that gesture neither starts a slide nor
	 * pans until it is lifted.
	 */
	private boolean modo_zoom;
	private boolean modo_slide;
	
	/**
	 * Slider sizes in unscaled units; touch tests multiply them by the global proportion to get
	 * screen pixels.
	 */
	private float alto_barra;
	private float ancho_barra;
	private float ancho_boton;
	private float alto_boton;
	
	
	/**
	 * Top-left corner of the visible area in sector coordinates, passed to the play controller's
	 * encuadrar.
	 */
	public double  transx;
	public double  transy;
	
	public ZoomController(){
		fading=false;
		previous_r=0.0;
		modo_zoom=false;
		modo_slide=false;
		status=GameStatusEnum.STATUS_ZOOM;
		
		alto_barra=200;
		ancho_barra=20;
		ancho_boton=50;
		alto_boton=25;
		
	}
	
	@Override
	public int execute() {
		Canvas c = null;
        try {
            c = vista.getHolder().lockCanvas(null);
            if (c != null){
                synchronized (vista.getHolder()) {
                	pinta(c);
                }
            }
        } catch (Exception e) {
        }
        finally {
            // do this in a finally so that if an exception is thrown
            // during the above, we don't leave the Surface in an
            // inconsistent state
            if (c != null){
                vista.getHolder().unlockCanvasAndPost(c);
            }
        }
        
        // The status switch waits for the fade to end, so this screen keeps drawing during the
        // fade.
        if(fading && Utils.isFadingEnd()){
        	fading=false;
        	status=Utils.getFading_final_status();
        }
        return status;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		float proporcion_global= Utils.getProporcionGlobal(vista);
	
		if(event.getPointerCount()==1){
			final int ACTION_MASK = 0x000000ff;
			final int action = event.getAction();
	        final int actionCode = action & ACTION_MASK;
	        
	        // The play button hit area is the top-right corner, 120 by 50 scaled units.
	        if ((actionCode ==MotionEvent.ACTION_UP) && (event.getX()>vista.getWidth()-120*proporcion_global)&&(event.getY()<50*proporcion_global)){
	        		goToPlay();
	        }
	        	        
	        if(actionCode==MotionEvent.ACTION_UP||
	        		actionCode==MotionEvent.ACTION_POINTER_UP)
	        {
	        		modo_slide=false;
	        }
	        	
	        // Resetting here makes a later pinch measure from its own first sample instead of a
	        // stale distance.
	        previous_r=0;
	        if(modo_slide){
	        	//mantenemos las coordenadas
	        	float previous_y=event.getY();
	        	float y_max=vista.getHeight()/2+(alto_barra/2)*proporcion_global;
	        	float y_min=vista.getHeight()/2-alto_barra/2*proporcion_global;
	        	if(previous_y<y_min){
	        		previous_y=y_min;
	        	}
	        	if(previous_y>y_max){
	        		previous_y=y_max;
	        	}
	        	// The clamped y becomes an offset from the top of the bar; offset over bar height
	        	// gives 0..1, so the middle of the bar yields zoom 0.15 + 1.0 * 0.5 = 0.65.
	        	previous_y=previous_y-(vista.getHeight()/2)+(alto_barra/2)*proporcion_global;
	        	
	        	double zoomat_0=0.15;
	        	double range=1.15-0.15;
	        	double zoom=(range*(previous_y/(alto_barra*proporcion_global)));
	        	PlayController.setZoom(zoomat_0+zoom);
	        }
	        if(modo_zoom){
	        	if(actionCode==MotionEvent.ACTION_UP||
	        			actionCode==MotionEvent.ACTION_POINTER_UP)
	        	{
	        		modo_zoom=false;
	        	}
	        }else if((event.getX()>vista.getWidth() - 90*proporcion_global) && (event.getY()>vista.getHeight()/2-alto_barra/2*proporcion_global) && (event.getY()<vista.getHeight()/2+(alto_barra/2)*proporcion_global)){
	        	modo_slide=true;
	        	if(actionCode==MotionEvent.ACTION_UP||
	        			actionCode==MotionEvent.ACTION_POINTER_UP)
	        	{
	        		modo_slide=false;
	        	}
	        	double zoomat_0=0.15;
	        	double range=1.15-0.15;
	        	double zoom=range*((event.getY()-vista.getHeight()/2+(alto_barra/2)*proporcion_global)/(alto_barra*proporcion_global));
	        	PlayController.setZoom(zoomat_0+zoom);
	        }else if(!modo_slide){
	        	
	        	if(actionCode==MotionEvent.ACTION_DOWN){
	        		//controlamos las coordenadas
	        		previous_x=event.getX();
	        		previous_y=event.getY();
	        		//revisamos el movimiento
	        	}else if(actionCode==MotionEvent.ACTION_MOVE){
	        		double zoom=PlayController.getZoom();
	        		float current_x=event.getX();
	        		float current_y=event.getY();
	        		// This adds (previous - current) / zoom, so dragging 100 px right at zoom 0.5
	        		// moves the view origin 200 sector units left.
	        		transx-=-(previous_x-current_x)*(1/zoom);
	        		transy-=-(previous_y-current_y)*(1/zoom);
	        		normalizar();
	        		previous_x=current_x;
	        		previous_y=current_y;
	        		
	        	}
	        }
	        	
		}else if(event.getPointerCount()==2){
			PlayController controller=(PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
	        modo_zoom=true;//para evitar el modo slider
	        //obtenemos la distancia entre los dos punto
	        final double r= Math.sqrt(Math.pow(event.getX(0)-event.getX(1), 2)+Math.pow(event.getY(0)-event.getY(1), 2));
	        if(previous_r==0)
	        {
	        	previous_r=r;
	        }
			//normalizamos nuestro proporcio con el zoom actual
			double proporcion= ((r-previous_r)/1000);
			//ajustamos nuestro zoom al factor mas la diferencia de zoom que deseamos.
		    proporcion=proporcion*PlayController.getZoom();
		    // Spread change is taken per 1000 px and scaled by the current zoom: growing 100 px at
		    // zoom 0.5 gives 0.1 * 0.5 = 0.05, so zoom goes to 0.55.
		    final double new_zoom=PlayController.getZoom()+proporcion;
		    //cambiamos el factor de zoom
		    PlayController.setZoom(new_zoom);
		    // The unclamped value is set first and then overwritten when out of range.
		    if(new_zoom<0.15)
		    {
		    	PlayController.setZoom(0.15);
		    }
		    if(new_zoom>1.15)
		    {
		    	PlayController.setZoom(1.15);
		    }
		    controller.encuadrar(transx,transy);
			previous_r=r;
		} 
		return true;
	}
	
	/**
	 * The visible window is the view size divided by zoom; with sector width 2000, view width 800
	 * and zoom 0.5 it spans 1600, so transx is capped at 400. The upper cap is applied after the
	 * lower one, so a sector smaller than the window can leave transx negative.
	 */
	public void normalizar(){
		PlayController controller=(PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		
		if(transx<0)
		{
			transx=0;
		}
		if(transy<0)
		{
			transy=0;
		}
		/* Estamos pasandonos por la derecha */
		int ancho=controller.getCurrentSector().getWidth();
		int alto=controller.getCurrentSector().getHeight();
		/* Ahora realizamos la prueba */
		final double zoom_aplicable=PlayController.getZoom();
		if(transx>ancho-(vista.getWidth()*(1/zoom_aplicable)))
		{
			transx=(float)(ancho-(vista.getWidth()*(1/zoom_aplicable)));
		}
		/* Revisar vertical */
		if(transy>(alto-vista.getHeight()*(1/zoom_aplicable)))
		{
			transy=(float)(alto-vista.getHeight()*(1/zoom_aplicable));
		}
	}
	
	
	/**
	 * After the scene, drawing uses scaled units: the canvas is scaled by the global proportion,
	 * then each bitmap is scaled to its target size, so its position is divided by that bitmap
	 * scale.
	 */
	@Override
	public void pinta(Canvas c) {
		//pintamos la salida
		PlayController controller=(PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		controller.encuadrar(transx,transy);
		normalizar();
		controller.pintaSituacionJuego(c);	
		controller.pintaMiniMapa(c, true);
		Utils.pintaBotonPlay(c, vista, vista.getResources());
		
		float proporcion=Utils.getProporcionGlobal(vista);
		c.save();
		c.scale(proporcion, proporcion);
		
		Bitmap slider_activo=getSlider_bar();
		float proporcion_ancho_barra=ancho_barra/slider_activo.getWidth();
		float proporcion_alto_barra=alto_barra/slider_activo.getHeight();
		c.save();
		c.scale(proporcion_ancho_barra,proporcion_alto_barra);
		// The bar is centred 60 units from the right edge and centred vertically.
		float x=(vista.getWidth()/proporcion)-60-ancho_barra/2;
		float y=(vista.getHeight()/proporcion)/2-alto_barra/2;
		c.drawBitmap(slider_activo, x*(1/proporcion_ancho_barra), y*(1/proporcion_alto_barra), null);
		c.restore();
		
		final double range=1.15-0.15;
		final double zoom_percent=PlayController.getZoom()-0.15;
		final double current_percent=zoom_percent/range;
		// Inverse of the touch mapping: zoom 0.65 gives 0.5 of the range, so 100 of the 200-unit
		// bar.
		float slide_position=(float)(current_percent*alto_barra);
		
		Bitmap boton_slider=getSlider_button();
		float proporcion_ancho_boton=ancho_boton/boton_slider.getWidth();
		float proporcion_alto_boton=alto_boton/boton_slider.getHeight();
		c.save();
		c.scale(proporcion_ancho_boton,proporcion_alto_boton);
		float x_button=(vista.getWidth()/proporcion)-60-ancho_boton/2;
		// The button is centred vertically on the slide position.
		float y_button=((vista.getHeight()/proporcion)/2-alto_barra/2)+slide_position-alto_boton/2;
		c.drawBitmap(boton_slider, x_button*(1/proporcion_ancho_boton), y_button*(1/proporcion_alto_boton), null);
		c.restore();
		
		if(fading){
			Utils.pintaFading(c, vista);
		}
		// Matches the save before the global proportion scale.
		c.restore();
		
	}

	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public void setVista(GalacticonView vista) {
		this.vista=vista;
	}

	/**
	 * The freed bitmaps are reloaded lazily by the getters on the next draw.
	 */
	@Override
	public void setNewStatus(int new_status) {
		this.status=new_status;
		fading=true;
		recycle();
	}
	
	private Bitmap getSlider_bar(){
		if(slider_bar==null){
			Resources res = vista.getResources();
			slider_bar = BitmapFactory.decodeResource(res, R.drawable.slider_bar);
		}
		return slider_bar;
	}
	
	private Bitmap getSlider_button(){
		if(slider_button==null){
			Resources res = vista.getResources();
			slider_button = BitmapFactory.decodeResource(res, R.drawable.slider_button);
		}
		return slider_button;
	}
	
	private void recycle(){
		if(slider_bar!=null){
			slider_bar.recycle();
			slider_bar=null;
		}
		if(slider_button!=null){
			slider_button.recycle();
			slider_button=null;
		}
	}

	@Override
	public void backPressed() {
		goToPlay();
	}
	
	/**
	 * Status is not set here; execute reads the final status from Utils once the fade ends.
	 */
	private void goToPlay(){
		fading=true;
		Utils.prepareFading(false, GameStatusEnum.STATUS_PLAY);
		PlayController controller=(PlayController)HandlerCollection.getHandler(GameStatusEnum.STATUS_PLAY);
		controller.setAnimation(true);
		Utils.prepareAnimation(true,GameStatusEnum.STATUS_PLAY);
		// Recentres the play view on the ship's position.
		controller.encuadrar(controller.getShip().getX(), controller.getShip().getY());
	}

}
