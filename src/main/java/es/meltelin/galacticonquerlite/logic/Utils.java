/*
 * Static helpers for a canvas-drawn Android game. They convert angles between degrees and
 * bearings, and draw corner buttons and transition overlays in a 480-unit reference space scaled
 * to the view's shorter side. They map image names to drawable IDs, cache decoded widths, and move
 * GameConfiguration settings to and from the private file "gameConf" as Properties. All state is
 * static and shared by every caller. Each transition needs its prepare call first, then one paint
 * call per frame until its end check is true, after which the stored final status is read back.
 */
package es.meltelin.galacticonquerlite.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import es.meltelin.galacticonquerlite.R;
import es.meltelin.galacticonquerlite.data.GameConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

public class Utils {

	/**
	 * Number of steps in the rectangle transition: half the view is split into width/2/7 integer
	 * steps, and isAnimationEnd turns true once the counter reaches 6.
	 */
	private static final int ANIMATION_FRAMES = 7;
	/**
	 * Fade length: 255/5 gives an alpha step of 51 per frame, and isFadingEnd turns true once the
	 * counter reaches 4.
	 */
	private static final int FADING_FRAMES = 5;
	
	private static final String PLAY_STR = "Play";
	private static final String MENU_STR = "Menu";
	private static final String SHIP_STR = "Ship";
	private static final String PLANET_STR = "Planet";
	/**
	 * Decoded once by getBotonImage and then reused by every button drawn on either side.
	 */
	private static Bitmap botonImage;
	/**
	 * Target button width in reference units; the bitmap is scaled uniformly to it, so the drawn
	 * height follows the bitmap's own aspect ratio.
	 */
	private static float anchoBotonImage = 120.0f;
	/**
	 * Only returned by getAltoBoton; no drawing code here reads it.
	 */
	private static float altoBotonImage = 42.0f;

	/**
	 * Zero marks the color as not yet built; Color.rgb always sets alpha to 255, so a built color
	 * is never zero.
	 */
	private static int colorBotones = 0;
	
	/**
	 * Rectangle transition state: written by prepareAnimation, advanced by pintaAnimation, tested
	 * by isAnimationEnd.
	 */
	private static int animacion_frame = 0;
	private static boolean animacion_adentro = false;
	/**
	 * Opaque value stored by prepareAnimation and handed back unchanged by getFinal_status.
	 */
	private static int final_status = 0;
	
	/**
	 * Fade state, with the same roles as the animation fields but driven by prepareFading and
	 * pintaFading.
	 */
	private static int fading_frame = 0;
	private static boolean from_black = false;
	
	private static int fading_final_status = 0;
	
	/**
	 * Widths keyed by image name; entries are added by getImageWidth and never removed.
	 */
	private static HashMap<String,Integer> imageSizes = new HashMap<String,Integer>();
	
	/**
	 * Subtracts from 90 without wrapping: g = 180 gives -90, which rumbo2grados accepts because it
	 * adds 360 to negative input.
	 */
	public static double grados2rumbo(double g)
	{
		return 90 - g;
	}
	
	/**
	 * Inverse of grados2rumbo. Example: r = -90 becomes 270, then 450 - 270 = 180, recovering the
	 * angle passed to grados2rumbo.
	 */
	public static double rumbo2grados(double r)
	{
		// Wraps a negative bearing once, so -90 is handled as 270.
		if (r < 0) r = r + 360.0;
		
		double ret = 0.0;
		// Bearings up to 90 give 90 - r, the rest 450 - r, which keeps the result non-negative.
		if (r >= 0 && r <= 90) ret = 90 - r;
		// For example, r = 180 falls in the next branch and gives 270; all three branches share
		// the same formula.
		if (r >= 270 && r < 360) ret = 450 - r;
		if (r < 270 && r >= 180) ret = 450 - r;
		if (r < 180 && r > 90) ret = 450 - r;
		
		return ret;
	}
	
	/**
	 * The Resources argument is used only on the first call; later calls return the cached bitmap.
	 */
	public static Bitmap getBotonImage(Resources res) {
		if (botonImage == null) {
			botonImage = BitmapFactory.decodeResource(res, R.drawable.boton_menu);
		}
		
		return botonImage;
	}
	
	/**
	 * Draws the mirrored right-hand button, then "Menu" right-aligned 15 reference units from the
	 * right edge at baseline 30.
	 */
	public static void pintaBotonMenu(Canvas c, View vista, Resources res)
	{	
		Paint paint = new Paint();		
		paint.setAntiAlias(true);
				
		pintaBotonDerecha(c,vista,res);
		
		paint.setTypeface(GameConfiguration.tf);
		paint.setColor(getColorBotones());
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSkewX(-0.25f);
		
		float proporcion_global = 1.0f;
		// Scale is the shorter side over 480: a 720x1280 view gives 1.5, a 480x800 view gives 1.0.
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		// Width divided by the scale is the right edge in reference units: 720 / 1.5 = 480, so the
		// text ends at x = 465.
		c.drawText(MENU_STR, (vista.getWidth()*(1.0f/proporcion_global)) - 15.0f, 30.0f, paint);	
		c.restore();
		
	}
	
	/**
	 * Puts the button bitmap against the right edge, mirrored horizontally.
	 */
	public static void pintaBotonDerecha(Canvas c, View vista, Resources res)
	{
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		Paint paint = new Paint();		
		paint.setAntiAlias(true);
		
		Bitmap boton = Utils.getBotonImage(res);
		Matrix mMatrixflip = new Matrix();
		// preScale applies before the translate, so the bitmap is first flipped by the negative x
		// scale, which makes it extend leftward from the origin. It is then moved to the right
		// edge. proporcion sizes it to 120 units: a 240-pixel bitmap gives 0.5.
		mMatrixflip.setTranslate((vista.getWidth()*(1.0f/proporcion_global)), 0);
		float proporcion = Utils.anchoBotonImage/(float)boton.getWidth();
		mMatrixflip.preScale(-1.0f * proporcion, 1.0f * proporcion); 
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawBitmap(boton, mMatrixflip, paint);
		c.restore();
	}
	
	/**
	 * Same layout as pintaBotonMenu, with "Play" as the label.
	 */
	public static void pintaBotonPlay(Canvas c, View vista, Resources res)
	{
		Paint paint = new Paint();		
		paint.setAntiAlias(true);
				
		pintaBotonDerecha(c,vista,res);
		
		paint.setTypeface(GameConfiguration.tf);
		paint.setColor(getColorBotones());
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSkewX(-0.25f);
		
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawText(PLAY_STR, (vista.getWidth()*(1.0f/proporcion_global)) -15.0f, 30.0f, paint);
		c.restore();
	}
	
	/**
	 * Draws the bitmap unflipped at the top-left corner, scaled to 120 reference units wide.
	 */
	public static void pintaBotonIzquierda(Canvas c, View vista, Resources res)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Bitmap boton = Utils.getBotonImage(res);
		Matrix mMatrixflip = new Matrix();
		float proporcion = Utils.anchoBotonImage/(float)boton.getWidth();
		mMatrixflip.preScale(1.0f * proporcion, 1.0f * proporcion);
				
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float)vista.getWidth() / 480.0f;
		else proporcion_global = (float)vista.getHeight() / 480.0f;
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawBitmap(boton, mMatrixflip, paint);
		c.restore();
	}
	
	/**
	 * Left button with "Ship" left-aligned at (5, 30), in a smaller size (25) than the right-hand
	 * labels.
	 */
	public static void pintaBotonShip(Canvas c, View vista, Resources res)
	{	
		Paint paint = new Paint();		
		paint.setAntiAlias(true);
				
		pintaBotonIzquierda(c,vista,res);
		
		paint.setTypeface(GameConfiguration.tf);
		paint.setColor(getColorBotones());
		paint.setTextSize(25);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSkewX(-0.25f);
		
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawText(SHIP_STR, 5, 30, paint);	
		c.restore();
	}
	
	/**
	 * Same as pintaBotonShip but labelled "Planet".
	 */
	public static void pintaBotonPlanet(Canvas c, View vista, Resources res)
	{	
		Paint paint = new Paint();		
		paint.setAntiAlias(true);
				
		pintaBotonIzquierda(c,vista,res);
		
		paint.setTypeface(GameConfiguration.tf);
		paint.setColor(getColorBotones());
		paint.setTextSize(25);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSkewX(-0.25f);
		
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		c.save();
		c.scale(proporcion_global, proporcion_global);
		c.drawText(PLANET_STR, 5, 30, paint);	
		c.restore();
	}
	
	public static int getColorBotones()
	{
		if (colorBotones == 0) colorBotones = Color.rgb(21,252,255);
		return colorBotones;
	}
	
	
	/**
	 * Black at alpha 200 of 255, so the map backdrop stays partly see-through.
	 */
	public static int getColorFondoMapa()
	{
		return getColorNegro(200);
	}
	
	/**
	 * Names accepted by getIdByName and used as getImageWidth cache keys.
	 */
	public static final String habitable1 = "habitable1";
	public static final String habitable2 = "habitable2";
	public static final String planet1 = "planet1";
	public static final String planet2 = "planet2";
	public static final String planet3 = "planet3";
	public static final String planet4 = "planet4";
	public static final String planet5 = "planet5";
	public static final String planet6 = "planet6";
	public static final String planet7 = "planet7";
	public static final String star1 = "star1";
	public static final String star2 = "star2";
	public static final String stars_background = "stars_background";
	public static final String stars_background_zoomout = "stars_background_zoomout";
	public static final String ld_habitable1 = "ld_habitable1";
	public static final String ld_habitable2 = "ld_habitable2";
	public static final String ld_planet1 = "ld_planet1";
	public static final String ld_planet2 = "ld_planet2";
	public static final String ld_planet3 = "ld_planet3";
	public static final String ld_planet4 = "ld_planet4";
	public static final String ld_planet5 = "ld_planet5";
	public static final String ld_planet6 = "ld_planet6";
	public static final String ld_planet7 = "ld_planet7";
	public static final String ld_star1 = "ld_star1";
	public static final String ld_star2 = "ld_star2";
	public static final String ld_stars_background = "ld_stars_background";
	public static final String ld_stars_background_zoomout = "ld_stars_background_zoomout";
	public static final String map_habitable1 = "map_habitable1";
	public static final String map_habitable2 = "map_habitable2";
	public static final String map_planet1 = "map_planet1";
	public static final String map_planet2 = "map_planet2";
	public static final String map_planet3 = "map_planet3";
	public static final String map_planet4 = "map_planet4";
	public static final String map_planet5 = "map_planet5";
	public static final String map_planet6 = "map_planet6";
	public static final String map_planet7 = "map_planet7";
	public static final String map_star1 = "map_star1";
	public static final String map_star2 = "map_star2";
	/**
	 * Plain names resolve to the ld_ drawables whatever the graphics setting. ld_ names map to
	 * themselves, and map_ names map to their map drawables. Any other name, including null
	 * (equals returns false for it), yields 0.
	 */
	public static int getIdByName(String nombre) {
		int ret = 0;
		if (habitable1.equals(nombre)) ret = R.drawable.ld_habitable1;
		else if (habitable2.equals(nombre)) ret = R.drawable.ld_habitable2;
		else if (planet1.equals(nombre)) ret = R.drawable.ld_planet1;
		else if (planet2.equals(nombre)) ret = R.drawable.ld_planet2;
		else if (planet3.equals(nombre)) ret = R.drawable.ld_planet3;
		else if (planet4.equals(nombre)) ret = R.drawable.ld_planet4;
		else if (planet5.equals(nombre)) ret = R.drawable.ld_planet5;
		else if (planet6.equals(nombre)) ret = R.drawable.ld_planet6;
		else if (planet7.equals(nombre)) ret = R.drawable.ld_planet7;
		else if (star1.equals(nombre)) ret = R.drawable.ld_star1;
		else if (star2.equals(nombre)) ret = R.drawable.ld_star2;
		else if (stars_background.equals(nombre)) ret = R.drawable.ld_stars_background;
		else if (stars_background_zoomout.equals(nombre)) ret = R.drawable.ld_stars_background_zoomout;
		else {
			// En version low-density, no requieren cambio los planetas o estrellitas
			if (ld_habitable1.equals(nombre)) ret = R.drawable.ld_habitable1;
			else if (ld_habitable2.equals(nombre)) ret = R.drawable.ld_habitable2;
			else if (ld_planet1.equals(nombre)) ret = R.drawable.ld_planet1;
			else if (ld_planet2.equals(nombre)) ret = R.drawable.ld_planet2;
			else if (ld_planet3.equals(nombre)) ret = R.drawable.ld_planet3;
			else if (ld_planet4.equals(nombre)) ret = R.drawable.ld_planet4;
			else if (ld_planet5.equals(nombre)) ret = R.drawable.ld_planet5;
			else if (ld_planet6.equals(nombre)) ret = R.drawable.ld_planet6;
			else if (ld_planet7.equals(nombre)) ret = R.drawable.ld_planet7;
			else if (ld_star1.equals(nombre)) ret = R.drawable.ld_star1;
			else if (ld_star2.equals(nombre)) ret = R.drawable.ld_star2;
			else if (ld_stars_background.equals(nombre)) ret = R.drawable.ld_stars_background;
			else if (ld_stars_background_zoomout.equals(nombre)) ret = R.drawable.ld_stars_background_zoomout;
			else if (map_habitable1.equals(nombre)) ret = R.drawable.map_habitable1;
			else if (map_habitable2.equals(nombre)) ret = R.drawable.map_habitable2;
			else if (map_planet1.equals(nombre)) ret = R.drawable.map_planet1;
			else if (map_planet2.equals(nombre)) ret = R.drawable.map_planet2;
			else if (map_planet3.equals(nombre)) ret = R.drawable.map_planet3;
			else if (map_planet4.equals(nombre)) ret = R.drawable.map_planet4;
			else if (map_planet5.equals(nombre)) ret = R.drawable.map_planet5;
			else if (map_planet6.equals(nombre)) ret = R.drawable.map_planet6;
			else if (map_planet7.equals(nombre)) ret = R.drawable.map_planet7;
			else if (map_star1.equals(nombre)) ret = R.drawable.map_star1;
			else if (map_star2.equals(nombre)) ret = R.drawable.map_star2;
		}

		return ret;
	}
	
	// music: 1 = enabled, 2 = effects only, 3 = disabled
	public static void switchSounds() {
		// Cycles 1 to 2 to 3 and back to 1. Music stops on entering 2 or 3 and starts on returning
		// to 1. Any value other than 1 or 2 also lands on 1.
		if (GameConfiguration.music == 1){
			GameConfiguration.music = 2;
			SoundManager.stopMusic();
		} else if (GameConfiguration.music == 2){
			GameConfiguration.music = 3;
			SoundManager.stopMusic();
		} else {
			GameConfiguration.music = 1;
			SoundManager.playMusic();
		}
	}
	
	/**
	 * Without the file, GameConfiguration keeps its values. A missing or unknown graphics value
	 * gives 2, and anything but "false" for background gives true. An unrecognised music value
	 * leaves music unchanged. Exceptions are printed and swallowed.
	 */
	public static void loadSettings(Context ctx) {
		try {
			if (existsSettingsFile(ctx)) {
				FileInputStream fis = ctx.openFileInput("gameConf");
				Properties p = new Properties();	
		
				p.load(fis);		
				fis.close();
				String gr = p.getProperty("es.meltelin.galacticon.settings.graphics");
				if ("HD".equals(gr)) GameConfiguration.graphics_resolution = 1;
				else GameConfiguration.graphics_resolution = 2;
				
				String music = p.getProperty("es.meltelin.galacticon.settings.music");
				if ("enabled".equals(music)) GameConfiguration.music = 1;
				if ("effects".equals(music)) GameConfiguration.music = 2;
				if ("disabled".equals(music)) GameConfiguration.music = 3;
				
				String bg = p.getProperty("es.meltelin.galacticon.settings.background");
				if ("false".equals(bg)) GameConfiguration.draw_background = false;
				else GameConfiguration.draw_background = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Tests existence by opening and closing the file; any exception counts as absent.
	 */
	private static boolean existsSettingsFile(Context ctx) {
		boolean existe = false;
		try {
			FileInputStream fis = ctx.openFileInput("gameConf");
			fis.close();
			existe = true;
		} catch (Exception ex) {}
		return existe;
	}
	
	/**
	 * Replaces the whole file with the current settings in private mode; failures are printed and
	 * otherwise ignored.
	 */
	public static void saveSettings(Context ctx) {
		try{
			FileOutputStream fos = ctx.openFileOutput("gameConf", Context.MODE_PRIVATE);			
			getGameSettings().store(fos, "GalactiConquer Settings");
			fos.close();
	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Mirror of loadSettings. A music value outside 1 to 3 writes no music key, so a later load
	 * keeps whatever value is current.
	 */
	private static Properties getGameSettings() {
		Properties p = new Properties();
		if (GameConfiguration.graphics_resolution == 1) p.put("es.meltelin.galacticon.settings.graphics", "HD");
		else p.put("es.meltelin.galacticon.settings.graphics", "LD");
		
		if (GameConfiguration.music == 1) p.put("es.meltelin.galacticon.settings.music", "enabled");
		if (GameConfiguration.music == 2) p.put("es.meltelin.galacticon.settings.music", "effects");
		if (GameConfiguration.music == 3) p.put("es.meltelin.galacticon.settings.music", "disabled");
		
		if (GameConfiguration.draw_background) p.put("es.meltelin.galacticon.settings.background", "true");
		else p.put("es.meltelin.galacticon.settings.background", "false");
		
		return p;
	}
	
	/**
	 * hacia_adentro true makes the black rectangle shrink toward the centre; false makes it grow
	 * from the centre. The counter restarts at zero.
	 */
	public static void prepareAnimation(boolean hacia_adentro, int tipo_final)
	{
		animacion_adentro = hacia_adentro;
		animacion_frame = 0;
		final_status = tipo_final;
	}
	
	public static int getFinal_status()
	{
		return final_status;
	}
	
	public static boolean isAnimationEnd()
	{
		return animacion_frame >= (ANIMATION_FRAMES-1);
	}
	
	public static void pintaAnimation(Canvas c, View vista)
	{
		animacion_frame++;
		float posx, posy;
		if (animacion_adentro)
		{
			// Integer arithmetic: for width 480 the step is 240/7 = 34. Inward frame 1 gives posx
			// 206, a rectangle from 34 to 446; outward frame 6 gives posx 204, from 36 to 444.
			posx = (vista.getWidth()/2) - ((vista.getWidth()/2)/ANIMATION_FRAMES)*animacion_frame;
			posy = (vista.getHeight()/2) - ((vista.getHeight()/2)/ANIMATION_FRAMES)*animacion_frame;
		}
		else
		{
			posx = ((vista.getWidth()/2)/ANIMATION_FRAMES)*animacion_frame;
			posy = ((vista.getHeight()/2)/ANIMATION_FRAMES)*animacion_frame;
		}
		
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		// Coordinates are divided by the scale because the caller has scaled the canvas by it. The
		// black fill and the colored outline share one rectangle.
		c.drawRect(1.0f/proporcion_global*(vista.getWidth()/2 - posx), 1.0f/proporcion_global*(vista.getHeight()/2 - posy), 1.0f/proporcion_global*(vista.getWidth()/2 + posx), 1.0f/proporcion_global*(vista.getHeight()/2 + posy), p);
		// Second pass outlines the same rectangle in the button color over the black fill.
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Utils.getColorBotones());
		c.drawRect(1.0f/proporcion_global*(vista.getWidth()/2 - posx), 1.0f/proporcion_global*(vista.getHeight()/2 - posy), 1.0f/proporcion_global*(vista.getWidth()/2 + posx), 1.0f/proporcion_global*(vista.getHeight()/2 + posy), p);
	}
	
	/**
	 * de_negro true starts near opaque and clears; false starts clear and darkens.
	 */
	public static void prepareFading(boolean de_negro, int tipo_final)
	{
		from_black = de_negro;
		fading_frame = 0;
		fading_final_status = tipo_final;
	}
	
	public static int getFading_final_status()
	{
		return fading_final_status;
	}
	
	public static boolean isFadingEnd()
	{
		return fading_frame >= (FADING_FRAMES - 1);
	}
	
	public static void pintaFading(Canvas c, View vista)
	{
		fading_frame++;
		
		// aux is 51. Darkening gives alpha 51, 102, 153, 204 over frames 1 to 4; clearing gives
		// 204, 153, 102, 51.
		int transparencia = 0, aux = 255/FADING_FRAMES;
		if (!from_black) transparencia = aux * fading_frame;
		else transparencia = 255 - (fading_frame * aux);

		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		
		Paint p = new Paint();		
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(getColorNegro(transparencia));
		
		// Width and height are divided by the scale because the callers have scaled the canvas by
		// it, so the rectangle covers the whole view.
		c.drawRect(0, 0, vista.getWidth()*(1.0f/proporcion_global), vista.getHeight()*(1.0f/proporcion_global), p);
	}
	
	/**
	 * Black with the given alpha, 0 (clear) to 255 (opaque).
	 */
	private static int getColorNegro(int transparencia)
	{
		return Color.argb(transparencia, 0, 0, 0);
	}
	
	/**
	 * The first request decodes the full bitmap only to read its width, caches the width, and
	 * recycles the bitmap at once; later requests come from the cache.
	 */
	public static int getImageWidth(Resources res, String nombre)
	{
		Integer prev = imageSizes.get(nombre);
		if (prev != null) return prev;
		
		// The name must be one getIdByName knows; otherwise resource ID 0 is decoded.
		Bitmap image = BitmapFactory.decodeResource(res, Utils.getIdByName(nombre));
		prev = image.getWidth();
		Utils.imageSizes.put(nombre, prev);
		image.recycle();
		image = null;
		return prev; 
	}
	
	public static float getAnchoBoton()
	{
		return anchoBotonImage;
	}
	
	public static float getAltoBoton()
	{
		return altoBotonImage;
	}
	
	/**
	 * Same shorter-side / 480 formula written out in each drawing method; a change to the
	 * reference size must be made in all of them.
	 */
	public static float getProporcionGlobal(View vista)
	{
		float proporcion_global = 1.0f;
		if (vista.getWidth() < vista.getHeight()) proporcion_global = (float) vista.getWidth() / 480.0f;
		else proporcion_global = (float) vista.getHeight() / 480.0f;
		return proporcion_global;
	}
}
