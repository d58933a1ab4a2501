package es.meltelin.galacticonquerlite.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import es.meltelin.galacticonquerlite.data.Point2D;
import es.meltelin.galacticonquerlite.data.Shot;
import es.meltelin.galacticonquerlite.data.SpaceSector;
import es.meltelin.galacticonquerlite.data.SpaceShip;
import es.meltelin.galacticonquerlite.data.Star;
import es.meltelin.galacticonquerlite.view.GalacticonView;

public class PlayController extends GameHandler {
	
	public Bitmap botonOk;
	
	public Bitmap textareaSmall;
	
	public static final int WAITING_DEAD_FRAMES=50;
	
	private int dead_ticks=0;
	
	private long ticks=0;
	
	private SpaceSector currentSector=null; 
	
	private Galaxy galaxy=null;
	
	private DataList<EnemyData> enemies=null;
	
	private boolean alarm=false;
	
	private boolean game_over=false;
	
	private int money=1000;

	/**
	 * Constante para crear la cadena de imprimir el espacio libre
	 */
	public static final String STR_STORAGE = " free";
	
	/**
	 * Constante para crear la cadena de imprimir la cash
	 */
	public static final String STR_DOLLAR = "$ ";
	
	private String str_money="1000";
	
	private SpaceShip ship=null;
	
	private static final double G = 0.00000000006674;  // Gravitational Constant
	
	/** Variable privada para almacenar el valor del zoom a la que se visualiza el juego. */
	private static double zoom=0.5;
	
    /** Variable privada para almacenar el valor de la translacion horizontal aplicada a la visualización. */
    private static double transx; 

    /** Variable privada para almacenar el valor de la translacion vertical aplicada a la visualización. */
    private static double transy; 
	
	private static GalacticonView vista;
	
	private boolean comenzando=false;
	
	private int ticks_comenzando=0;
	
	/**
	 * Número de ciclos que dura el estado "comenzando".
	 */
	private static final int MAX_TICKS_COMENZANDO=50;
	
	private int status=GameStatusEnum.STATUS_PLAY;
	
	private boolean animation=false;
	
	/**
	 * Variable que indica que la alarma está sonando
	 */
	private boolean alarm_sound=false;
	
	private static Bitmap d_pad;
	private static Bitmap throttle_button;
	private static Bitmap fire_button;
	
	boolean boton_throttle_pulsado=false;
	
	/**
	 * Pinta el mapa espacial
	 */
	private boolean pinta_mapa=true;
	
	private Bitmap single_star=null;
	
	private int id_SingleStarhd=R.drawable.single_star;
	
	private int id_SingleStarld=R.drawable.ld_single_star;
	
	private int load_SingleStar;
	
	private Bitmap compass_arrow_green=null;
	private int id_CompassArrowGreen=R.drawable.compass_arrow_green;
	
	private Bitmap compass_arrow_blue=null;
	private int id_CompassArrowBlue=R.drawable.compass_arrow_blue;
	
	private boolean pinta_controles=true;
	
	private EnemyActionsThread enemyActions=new EnemyActionsThread();
	
	public DataList<EnemyData> getEnemies() {
		return enemies;
	}

	public void setEnemies(DataList<EnemyData> enemies) {
		this.enemies = enemies;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
		this.str_money=""+money;
	}

	public Galaxy getGalaxy() {
		return galaxy;
	}

	public void setGalaxy(Galaxy galaxy) {
		this.galaxy = galaxy;
	}

	public SpaceShip getShip() {
		return ship;
	}

	public void setShip(SpaceShip ship) {
		this.ship = ship;
	}

	public SpaceSector getCurrentSector() {
		return currentSector;
	}

	public void setCurrentSector(SpaceSector currentSector) {
		this.currentSector = currentSector;
	}

	/** Devuelve el zoom aplicado a la visualizacion del mapa de juego. */
	public static double getZoom() {
		return zoom;
	}

	/** Cambia el zoom aplicado a la visualizacion del mapa de juego. */
	public static void setZoom(double zoom) {
		// Zoom has a floor of 0.15, and any smaller value is clamped to it.
		if (zoom>0.15) {
			PlayController.zoom = zoom;
		} else {
			PlayController.zoom = 0.15;
		}
	}

	public boolean isComenzando() {
		return comenzando;
	}

	public void setComenzando(boolean comenzando) {
		this.comenzando = comenzando;
		if (comenzando) {
			this.ticks_comenzando=0;
		}
	}

	public static double getTransx() {
		return transx;
	}

	public static void setTransx(double transx) {
		PlayController.transx = transx;
	}

	public static double getTransy() {
		return transy;
	}

	public static void setTransy(double transy) {
		PlayController.transy = transy;
	}

	@Override
	public GalacticonView getVista() {
		return vista;
	}

	@Override
	public void setVista(GalacticonView vista) {
		PlayController.vista = vista;
		
		if (d_pad==null) {
			d_pad=BitmapFactory.decodeResource(vista.getContext().getResources(), R.drawable.d_pad);
		}
		
		if (throttle_button==null) {
			throttle_button=BitmapFactory.decodeResource(vista.getContext().getResources(), R.drawable.throttle_button);
		}
		
		if (fire_button==null) {
			fire_button=BitmapFactory.decodeResource(vista.getContext().getResources(), R.drawable.fire_button);
		}
	}
	
	/**
	 * Actualiza el valor de zoom
	 * @param value Indica el valor de incremento. Positivo es acercar, negativo alejar
	 */
	public void updateZoom(double value) {
		
		// The step is halved for each threshold below which the zoom sits. For example, at zoom
		// 0.12 a step of 0.1 becomes 0.0125, making fine zoom levels adjust more slowly.
		if (PlayController.zoom<0.5) {
			value=value/2;
		}
		
		if (PlayController.zoom<0.25) {
			value=value/2;
		}
		
		if (PlayController.zoom<0.15) {
			value=value/2;
		}
		
		if (PlayController.zoom<0.1) {
			value=value/2;
		}

		// Below 0.015 the zoom no longer changes at all.
		if (zoom>0.015) {
			zoom+=value;
			
			//Comprobamos que el tamaño del sector en pantalla es superior
			//a la pantalla, sino revertimos el cambio. En este caso el
			//sector es demasiado pequeño
			
			int ancho=currentSector.getWidth();
			int alto=currentSector.getHeight();
			
			// The zoom change is undone if the visible window in world units would exceed the
			// sector size. This keeps the view from showing space outside the sector.
			if (ancho<this.vista.getWidth()*(1/zoom) || alto<this.vista.getHeight()*(1/zoom)) {
				PlayController.zoom-=value;
			}
			
		}
			
	}
	
	/**
	 * Método llamado al cambiar el zoom para recalcular la posición de translación
	 * @param old_zoom Zoom anterior
	 */
	public static void recalculaTranslation(double old_zoom) {
	
		//Obtenemos el tamaño de la ventana sobre el sector con el zoom anterior
		double tx=vista.getWidth()*(1/old_zoom);
		double ty=vista.getHeight()*(1/old_zoom);
		
		//Obtenemos el nuevo tamaño de la ventana con el nuevo zoom seleccionado
		double ntx=vista.getWidth()*(1/PlayController.zoom);
		double nty=vista.getHeight()*(1/PlayController.zoom);
		
		//Aplicamos la diferencia entre el nuevo y el viejo zoom para rehallar la translación
		//dividido entre dos para tener en cuenta también el zoom negativo
		PlayController.transx+=(ntx-tx)/2;
		PlayController.transy+=(nty-ty)/2;
		
		
	}
	
    /**
     * Mantiene la posición de translación dentro de los limites de la partida.
     */
    public void normalizar() {
        
    	//Normalización del movimiento
        if(transx>0) {
            transx = 0;
        }
        if(transy>0) {
            transy = 0;
        }
        
        // The translation is negative, and its lower bound is the screen size in world units minus
        // the sector size. That bound stops the view at the sector's far edge.
        double ancho = -(currentSector.getWidth());
        double alto = -(currentSector.getHeight());
        
        double zoom_aplicable=zoom;
        // At resolution 2 the canvas is scaled twice as much, so the sector size and zoom are
        // adjusted to match.
        if (GameConfiguration.graphics_resolution==2) {
        	ancho=ancho/2;
        	alto=alto/2;
        	zoom_aplicable=zoom_aplicable*2;
        }
        
        if (transx < (float)vista.getWidth()*(1/zoom_aplicable)+ancho) {
            transx = (float) ((float)vista.getWidth()*(1/zoom_aplicable)+ancho);
        }
        if (transy < (float)vista.getHeight()*(1/zoom_aplicable)+alto) {
            transy = (float) ((float)vista.getHeight()*(1/zoom_aplicable)+alto);
        }
    }
	
    /**
     * Activa la animación, de modo que no se realicen cambios mientras está sucediendo
     * @param valor Indica si arrancar o parar la animación
     */
	public void setAnimation(boolean valor) {
		animation=valor;
	}
	
	@Override
	public int execute() {
		
		if (comenzando) {
			ticks_comenzando++;
			if (ticks_comenzando>MAX_TICKS_COMENZANDO) {
				comenzando=false;
			}
			// During the opening sequence the zoom shrinks by about 0.003 per tick until it
			// reaches the 0.15 floor.
			setZoom(zoom-0.0030000000000000005);
		}

		if (!animation && !game_over) {
			ticks++;
			
			// The player's shot cooldown counts every simulated tick, including while landed.
			ship.setTicksSinceShot(ship.getTicksSinceShot()+1);
	
			// Throttle is read from the touch state on each event. Resetting it here means a held
			// button counts only while events keep arriving.
			boton_throttle_pulsado=false;
	
			// Planets are moved before shots and enemies, so collisions use this tick's planet
			// positions.
			updatePlanets();
	
			updateShots();
	
			updateEnemies();
	
			if (alarm) {
				// The alarm sound plays once when the alarm starts and is allowed again only after
				// the alarm clears.
				if (!alarm_sound) {
					alarm_sound=true;
					SoundManager.playSound(1);
				}
			} else {
				alarm_sound=false;
			}
			
			if (ship.getHealth()>0) {
				
				if (ship.getLanded()==null) {
					updateNave();
			
					checkCollision();
			
					checkCollisionStar();
			
					checkCollisionShots();
			
					checkCollisionSpaceship();
			
					shoot();
				} else {
					updateNaveLanded();
					
					checkCollisionShots();
				}
			} else {
				dead_ticks++;
				// After 50 frames dead, the ship respawns and the ship price is charged. Money is
				// floored at zero, and the display string is kept in step.
				if (dead_ticks>WAITING_DEAD_FRAMES) {
					resetShip();
					money=money-GameConfiguration.SHIP_PRICE;
					if (money<0) {
						money=0;
					}
					str_money=""+money;
					dead_ticks=0;
				}
			}
			
			// The camera follows the ship even while it is dead or landed.
			encuadrar(ship.getX(),ship.getY());
		}
	
		Canvas c=null;
	
		try {
			//Trying to get a non null canvas
			c = vista.getHolder().lockCanvas(null);
			if (c!=null) {
				synchronized(vista.getHolder()) {
					pinta(c);
				} 
			}
		} 
		catch (Exception ex) { } 
		finally{
			if (c!=null) {
				vista.getHolder().unlockCanvasAndPost(c);
			}
		}
		
		// When the transition animation ends, its final status becomes the one returned to the
		// game loop.
		if (animation && Utils.isAnimationEnd()) {
			animation=false;
			status=Utils.getFinal_status();
		}
		
		// Status 4 means returning to the start screen, so resources are released before that
		// status is returned.
		if (status==GameStatusEnum.STATUS_INIT) {
			recycle();
		}
		
		return status;
	}
	
	/**
	 * Elimina aquellas naves cuyo estado esté a finished
	 */
	private void limpiaNaves() {
		
		if (enemies!=null) {
		
			int enemies_size=enemies.size();
			for (int i=0;i<enemies_size;i++) {
				boolean terminado=false;
				// Each removal shortens the list and breaks out of the loop, so scanning restarts
				// until no finished ship remains. That avoids index shifts inside the loop.
				while (!terminado) {
					terminado=true;
					int ships_size=enemies.get(i).getShips().size();
					for (int j=0;j<ships_size;j++) {
						if (enemies.get(i).getShips().get(j).isFinished()) {
							terminado=false;
							enemies.get(i).getShips().remove(j);
							// Sectors keep their own ship lists, so they are cleaned too. Each
							// sector pass removes only one finished ship.
							limpiaSectores();
							break;
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Elimina las naves finished en todos los sectores por si acaso
	 */
	private void limpiaSectores() {
		
		
		int ancho=galaxy.getSectors().length;
		for (int x=0;x<ancho;x++) {
			int alto=galaxy.getSectors()[x].length;
			for (int y=0;y<alto;y++) {
			
				int ships_size=galaxy.getSectors()[x][y].getShips().size();
				for (int j=0;j<ships_size;j++) {
					if (galaxy.getSectors()[x][y].getShips().get(j).isFinished()) {
						galaxy.getSectors()[x][y].getShips().remove(j);
						break;
					}
				}
			}
		}
		
	}
	
	private void newEnemyShip(EnemyData enemyData) {
		
		Planet p=null;
		
		int planets_size=enemyData.getHomeSector().getSystem().getPlanetas().size();
		
		for (int pi=0;pi<planets_size;pi++) {
			
			// The last planet in the home system with a type 3 facility becomes the spawn planet.
			if (enemyData.getHomeSector().getSystem().getPlanetas().get(pi).hasFacility(3)) {
				p=enemyData.getHomeSector().getSystem().getPlanetas().get(pi);
			}
			
		}
		
		if (p==null) {
			//No hay planetas con ciudad, el enemigo debería estar muerto
		} else {
			
			Point2D target=searchTarget(enemyData.getHomeSector());
			
			if (target==null) {
				//No hay objetivo próximo 
			} else {
			
				SpaceShip eship1=new SpaceShip();

            	eship1.setEnemy(true,enemyData.getId_enemy());
            	
            	eship1.setExplosion(ship.getExplosion());
            	
            	eship1.setHealth(GameConfiguration.INITIAL_HEALTH);
            	
            	eship1.setHealthUpgrades(0);
            	
            	//Modifica las imágenes de las naves enemigas
            	if (enemyData.getId_enemy()==0) {
            		eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_1);
            		eship1.setId_imageld(R.drawable.ld_enemy_spaceship_1);
            	}
            	if (enemyData.getId_enemy()==1) {
            		eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_2);
            		eship1.setId_imageld(R.drawable.ld_enemy_spaceship_2);
            	}
            	if (enemyData.getId_enemy()==2) {
            		eship1.setId_imagehd(R.drawable.ld_enemy_spaceship_3);
            		eship1.setId_imageld(R.drawable.ld_enemy_spaceship_3);
            	}
            	
            	eship1.setRes(vista.getResources());
            	
            	// Ship ids come from a global counter. removeShipFromSector and other sector
            	// lookups match ships by this id.
            	eship1.setShip_id(GameConfiguration.lastShipId++);
            	
            	enemyData.getShips().add(eship1);
            	enemyData.getHomeSector().getShips().add(eship1);
            	eship1.setSector(enemyData.getHomeSector());
            	
            	eship1.setTarget(target);
            	
            	//Si las coordenadas están dentro del sector, comprobamos
            	if (target.x>0 && target.x<eship1.getSector().getWidth() && target.y>0 && target.y<eship1.getSector().getHeight()) {
                	//Seleccionamos un planeta como destino, si está cerca de esa posición
            		int p_size=eship1.getSector().getSystem().getPlanetas().size();
                	for (int pi=0;pi<p_size && eship1.getPlanetTarget()==null;pi++) {
                		if (Math.hypot(eship1.getSector().getSystem().getPlanetas().get(pi).getX()-target.x, eship1.getSector().getSystem().getPlanetas().get(pi).getY()-target.y)<300) {
                        	eship1.setPlanetTarget(eship1.getSector().getSystem().getPlanetas().get(pi));
                        	target.x=eship1.getSector().getSystem().getPlanetas().get(pi).getX();
                        	target.y=eship1.getSector().getSystem().getPlanetas().get(pi).getY();
                        	eship1.setTarget(target);
                    	}
                	}
            	}
            	
            	
            	
            	//La posición de la nave es relativa a la ciudad, en la dirección del objetivo
            	double grados;
    			// The spawn side faces the direction of an off-sector target. Targets inside the
    			// sector use 90 degrees, to the right of the planet.
    			if (target.x<0) {
    				if (target.y<0) {
        				grados=315.0;
    				} else if (target.y>eship1.getSector().getHeight()) {
    					grados=225.0;
    				} else {
    					grados=270.0;
    				}
    			} else if (target.x>eship1.getSector().getWidth()) {
    				if (target.y<0) {
        				grados=45.0;
    				} else if (target.y>eship1.getSector().getHeight()) {
    					grados=135.0;
    				} else {
    					grados=90.0;
    				}
    			} else {
    				if (target.y<0) {
        				grados=0.0;
    				} else if (target.y>eship1.getSector().getHeight()) {
    					grados=180.0;
    				} else {
    					grados=90.0;
    				}
    			}
            	double trans=90.0-grados;
            	
            	double ancho_planeta=p.getImageWidth();
            	if (GameConfiguration.graphics_resolution==2) {
            		ancho_planeta*=2;
            	}
            	
            	// The ship spawns 2.5 planet radii from the centre, outside the 2-radius landing
            	// range used by updateEnemies.
            	double r=(ancho_planeta/2)*2.5;
        		
        		double pos_x=Math.cos(Math.toRadians(trans))*r+p.getX();
        		double pos_y=-Math.sin(Math.toRadians(trans))*r+p.getY();
        		
        		eship1.setX(pos_x);
        		eship1.setY(pos_y);
			}
			
		}
		
	}
	
	private void updateEnemies() {
		
		limpiaNaves();
		
		//Siempre limpiamos o se activa la alarma
		alarm=false;
		
		if (enemies!=null) {
			int enemies_size=enemies.size();
			for (int i=0;i<enemies_size;i++) {
				
				enemies.get(i).setTicks(enemies.get(i).getTicks()+1);
				
				//Cada X ticks y mientras tenga ciudades, se genera una nueva nave
				if (enemies.get(i).getTicks()>15000) {
					enemies.get(i).setTicks(0);
					
					//Si existe un sector con una ciudad, genera una nueva nave
					//Xq si no quiere decir que este enemigo está del todo destrozado
					if (hasEnemyCities(enemies.get(i))) {
						enemyActions.addAction(enemies.get(i));
					}
				}
				
				int enemy_ships_size=enemies.get(i).getShips().size();
				for (int j=0;j<enemy_ships_size;j++) {
					SpaceShip enemy_ship=enemies.get(i).getShips().get(j);
					
					//Todas las naves giran 3 grados por frame
					enemy_ship.setRotation(enemy_ship.getRotation()+3.0);
					
					enemy_ship.setTicksSinceShot(enemy_ship.getTicksSinceShot()+1);

					//Si el objetivo es un planeta, se actualiza su posición porque se mueve con el tiempo
					if (enemy_ship.getPlanetTarget()!=null) {
						Point2D pt=new Point2D();
						pt.x=enemy_ship.getPlanetTarget().getX();
						pt.y=enemy_ship.getPlanetTarget().getY();
						enemy_ship.setTarget(pt);
					}
					
					//Movimiento directo hacia el objetivo, sin tener en cuenta la física
					if (enemy_ship.getTarget()!=null) {
						
						SpaceShip s=enemies.get(i).getShips().get(j);
				    	
						double r=Math.hypot(s.getTarget().x-s.getX(), s.getTarget().y-s.getY());
				    	
						// asin gives -π/2 to π/2. The branch below corrects the angle when the
						// target lies to the left, so that cos gives a negative x velocity.
						double radianes=Math.asin((s.getTarget().y-s.getY())/r);
				    	
				    	if (s.getTarget().x<s.getX()) {
		    				if (s.getTarget().y<s.getY()) {
		    					radianes=Math.PI-radianes;
		    				} else {
		    					radianes=-(Math.PI+radianes);
		    				}
		    			}
		    			
				    	// Enemies move straight at a fixed 15 units per tick and ignore gravity.
				    	// If a ship already sits exactly on its target, r is 0 and the angle
				    	// becomes NaN.
				    	double vel_x=15*Math.cos(radianes);
				    	double vel_y=15*Math.sin(radianes);
				    	
				    	s.setX(s.getX()+vel_x);
				    	s.setY(s.getY()+vel_y);
				    	
				    	boolean cambio_sector=false;
				    	
				    	// Enemies leave through an edge only where a neighbour sector exists.
				    	// Without one they may drift beyond the bounds, since nothing here clamps
				    	// them.
				    	if (s.getX()<0 && s.getSector().getLeft()!=null) {
				    		//Abandona el sector actual
							removeShipFromSector(s.getSector(),s);
							
							//Cambiamos de sector
				    		s.setSector(s.getSector().getLeft());
				    		//Entramos en el nuevo sector
							s.getSector().getShips().add(s);
							//Nos situamos a la derecha
				    		s.setX(s.getSector().getWidth()-1);
				    		cambio_sector=true;
				    	}
				    	
				    	if (s.getX()>s.getSector().getWidth() && s.getSector().getRight()!=null) {
				    		//Abandona el sector actual
							removeShipFromSector(s.getSector(),s);

							//Cambiamos de sector
				    		s.setSector(s.getSector().getRight());
				    		//Entramos en el nuevo sector
							s.getSector().getShips().add(s);
							//Nos situamos a la izquierda
				    		s.setX(1);
				    		cambio_sector=true;
				    	}
				    	
				    	if (s.getY()<0 && s.getSector().getUp()!=null) {
				    		//Abandona el sector actual
							removeShipFromSector(s.getSector(),s);
							
							//Cambiamos de sector
				    		s.setSector(s.getSector().getUp());
				    		//Entramos en el nuevo sector
							s.getSector().getShips().add(s);
				    		s.setY(s.getSector().getHeight()-1);
				    		cambio_sector=true;
				    	}
				    	
				    	if (s.getY()>s.getSector().getHeight() && s.getSector().getDown()!=null) {
				    		//Abandona el sector actual
							removeShipFromSector(s.getSector(),s);
							
							//Cambiamos de sector
				    		s.setSector(s.getSector().getDown());
				    		//Entramos en el nuevo sector
							s.getSector().getShips().add(s);
							s.setY(1);
				    		cambio_sector=true;
				    	}

				    	// The path is recomputed on the background thread, because searchTarget
				    	// walks the galaxy and would be too slow to run inside the frame loop.
				    	if (cambio_sector) {
				    		//Realizamos la nueva búsqueda del siguiente objetivo (puede estar en otro sector)
						    enemyActions.addShipAction(s);
				    	}

				    	//Si choca con un planeta, aterriza
				    	int planets_size=s.getSector().getSystem().getPlanetas().size();
				    	for (int pi=0;pi<planets_size;pi++) {
				    		Planet pl=s.getSector().getSystem().getPlanetas().get(pi);
				    		
				        	double r1=Math.hypot(pl.getX()-s.getX(), pl.getY()-s.getY());
							
				        	double r_planeta=pl.getImageWidth();
	    					// At resolution 1 the image width is halved, while other code doubles
	    					// it at resolution 2. Both normalise to the same world size, and the
	    					// landing range is two of those units.
	    					if (GameConfiguration.graphics_resolution==1) {
	    						r_planeta=r_planeta/2;
	    					}
	    					
				        	if (r1<(r_planeta*2)) {
				        		
				        		//Si es el destino y está chocando contra el, aterriza
				        		if (s.getPlanetTarget()!=null && s.getPlanetTarget().getX()==pl.getX() && s.getPlanetTarget().getY()==pl.getY()) {
				        			
				        			s.setLanded(pl);
					        		s.setTarget(null);
					        		s.setPlanetTarget(null);
					        		//Averiguamos por dónde toca a ese planeta, para saber dónde se sitúa
					        		double gr=Math.toDegrees(Math.asin((pl.getY()-s.getY())/r1));
					        		if (s.getX()<pl.getX()) {
					    				if (s.getY()<pl.getY()) {
					    					gr=180-gr;
					    				} else {
					    					gr=-(180+gr);
					    				}
					    			}
					        		// The contact angle is folded into 0..360 before being turned
					        		// into a landed heading of 90 minus the angle.
					        		while (gr<0) {
					        			gr+=360;
					        		}
					        		while (gr>360) {
					        			gr-=360;
					        		}
					        		
					        		s.setLanded_degrees(90.0-gr);
					        		
					        		//No seguimos comprobando, de momento
					        		break;
									
				        		} else {
				        			//Aterrizamos contra él
				        			
				        			s.setLanded(pl);
					        		//Averiguamos por dónde toca a ese planeta, para saber dónde se sitúa
					        		double gr=Math.toDegrees(Math.asin((pl.getY()-s.getY())/r1));
					        		if (s.getX()<pl.getX()) {
					    				if (s.getY()<pl.getY()) {
					    					gr=180-gr;
					    				} else {
					    					gr=-(180+gr);
					    				}
					    			}
					        		while (gr<0) {
					        			gr+=360;
					        		}
					        		while (gr>360) {
					        			gr-=360;
					        		}
					        		
					        		s.setLanded_degrees(90.0-gr);
					        		
				        		}
				        		
				        	}
				        	
				    	}
				    	
					}
					
					//Si está aterrizado y no hay objetivo, el planeta pasará a ser posible ciudad enemiga
					if (enemy_ship.getLanded()!=null) {

						boolean despegar=false;
						
						//Si tiene objetivo, despegará y seguirá su camino
						if (enemy_ship.getTarget()!=null) {
							// The ship takes off only once its position lies strictly between its
							// target and the planet on both axes. If it is aligned exactly on one
							// axis, it keeps orbiting.
							if (between(enemy_ship.getX(), enemy_ship.getTarget().x, enemy_ship.getLanded().getX()) &&
								between(enemy_ship.getY(), enemy_ship.getTarget().y, enemy_ship.getLanded().getY()) ) {
									despegar=true;
									enemy_ship.setLanded(null);
							}						
								
						} else {
							//Si no tiene objetivo y no es una ciudad, la va a convertir en ciudad
							if (!enemy_ship.getLanded().hasFacility(3) && enemy_ship.getLanded().getFacs().size()==0) {
								enemy_ship.getLanded().getFacs().add(new Facility(3,enemies.get(i).getName()));
							} else {
								
								//Si tiene facs y no es su ciudad, ataca a las facs
								if (enemy_ship.getLanded().getFacs().size()>0 && !enemy_ship.getLanded().hasFacility(3)) {
									SpaceShip s=enemy_ship;
									
									// The alarm is raised for every frame an enemy sits on a
									// foreign-facility planet. updateEnemies resets it to false at
									// the start of each frame.
									alarm=true;
									
									if (s.getTicksSinceShot()>50) {
										
										s.setTicksSinceShot(0);
										
										//Apuntamos al planeta en el que está aterrizada
										double target_x=enemies.get(i).getShips().get(j).getLanded().getX();
										double target_y=enemies.get(i).getShips().get(j).getLanded().getY();
										
										double vel=Math.hypot(target_x-s.getX(), target_y-s.getY());
										
										double radianes=Math.asin((s.getY()-target_y)/vel);
												
										// The quadrant correction compares the planet's
										// position, the point the shot is aimed at.
										if (target_x<s.getX()) {
											if (target_y<s.getY()) {
												radianes=Math.PI-radianes;
											} else {
												radianes=-(Math.PI+radianes);
											}
										}
										
										double grados=Math.toDegrees(radianes);

										/*
										 * Sacamos el cálculo de los disparos a nivel físico y calculo de ángulo para que salgan de la nave
										 */

										//Altura de la nave (en la imagen está apuntando hacia arriba)
										double alto_nave=s.getImage().getHeight();
										if (GameConfiguration.graphics_resolution==2) {
											alto_nave=alto_nave*2;
										}

										double px=s.getX()+Math.cos(Math.toRadians(grados))*(alto_nave/2);
										double py=s.getY()-Math.sin(Math.toRadians(grados))*(alto_nave/2);
										
										double velx=s.getVel_x()+Math.cos(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
										double vely=s.getVel_y()-Math.sin(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
										
										Shot shot=new Shot();
										shot.setDamage(GameConfiguration.CANNON_DAMAGE);
										shot.setX(px);
										shot.setY(py);
										shot.setVel_x(velx);
										shot.setVel_y(vely);
										s.getSector().getShots().add(shot);
										
										// The shot goes into the enemy's own sector, but the sound
										// plays only when that sector is the one shown on screen.
										if (s.getSector().getSector_id()==currentSector.getSector_id()) {
											SoundManager.playSound(7);
										}
									}	
								
							}
						}}

						//Si no despega, gira alrededor del planeta
						if (!despegar) {
							// While landed, the ship circles the planet at 0.6 degrees per tick.
							// Its radius is twice the sum of half the planet width and half the
							// ship height.
							enemy_ship.setLanded_degrees(enemy_ship.getLanded_degrees()+0.6);
						
							Planet p=enemy_ship.getLanded();
							
			        		double grados=enemy_ship.getLanded_degrees();
			        		double trans=90.0-grados;
			            	
			        		double alto_nave=enemy_ship.getImage().getHeight();
			        		double ancho_planeta=p.getImageWidth();
	            	
			        		if (GameConfiguration.graphics_resolution==2) {
			        			alto_nave=alto_nave*2;
		            			ancho_planeta=ancho_planeta*2;
			        		}
	            	
			        		double r=(ancho_planeta/2+alto_nave/2)*2;
			        		
			        		double pos_x=Math.cos(Math.toRadians(trans))*r+p.getX();
			        		double pos_y=-Math.sin(Math.toRadians(trans))*r+p.getY();
			        		
			        		enemy_ship.setX(pos_x);
			        		enemy_ship.setY(pos_y);
							
						}
			        	
					}
					
					//Si está en el sector actual, dispara contra nuestra nave cuando está cerca
					if (enemy_ship.getSector()!=null && enemy_ship.getSector().getSector_id()==currentSector.getSector_id()) {
						SpaceShip s=enemy_ship;
						double r=Math.hypot(ship.getX()-s.getX(), ship.getY()-s.getY());
						// Enemies fire only within 800 units and after more than 50 ticks since
						// their last shot. This keeps them to at most one shot every 51 ticks.
						if (r<800 && s.getTicksSinceShot()>50) { 
								// Ticks hasta impacto = distancia / velocidad bala
								double ticks_hasta_impacto=r/GameConfiguration.SHOT_SPEED;
								
								s.setTicksSinceShot(0);
								
								double proporcion_adelanto=ticks_hasta_impacto;
								
								//Se apunta a la posición prevista de nuestra nave según su velocidad
								double target_x=ship.getX()+(ship.getVel_x()*proporcion_adelanto);
								double target_y=ship.getY()+(ship.getVel_y()*proporcion_adelanto);
								
								double vel=Math.hypot(target_x-s.getX(), target_y-s.getY());
								
								double radianes=Math.asin((s.getY()-target_y)/vel);
										
								if (ship.getX()<s.getX()) {
									if (ship.getY()<s.getY()) {
										radianes=Math.PI-radianes;
									} else {
										radianes=-(Math.PI+radianes);
									}
								}
								
								double grados=Math.toDegrees(radianes);
								
								/*
								 * Sacamos el cálculo de los disparos a nivel físico y calculo de ángulo para que salgan de la nave
								 */

								//Altura de la nave (en la imagen está apuntando hacia arriba)
								double alto_nave=s.getImage().getHeight();
								if (GameConfiguration.graphics_resolution==2) {
									alto_nave=alto_nave*2;
								}

								double px=s.getX()+Math.cos(Math.toRadians(grados))*(alto_nave/2);
								double py=s.getY()-Math.sin(Math.toRadians(grados))*(alto_nave/2);
								
								double velx=s.getVel_x()+Math.cos(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
								double vely=s.getVel_y()-Math.sin(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
								
								Shot shot=new Shot();
								shot.setDamage(GameConfiguration.CANNON_DAMAGE);
								shot.setX(px);
								shot.setY(py);
								shot.setVel_x(velx);
								shot.setVel_y(vely);
								// The shot is added to the current sector, which is the enemy's
								// sector because of the check above.
								currentSector.getShots().add(shot);

								SoundManager.playSound(7);
							
							
						} //if r<800 
					}
					
				} //for (int j=0;j<enemy_ships_size;j++) {
			} //for (int i=0;i<enemies_size;i++) {
		} //if (enemies!=null) {
	}
	
	/**
	 * Devuelve SI un valor está entre otros dos
	 * @param x Valor
	 * @param x2 Valor 2
	 * @param x3 Valor 3
	 * @return Indica si x está entre x2 y x3
	 */
	private boolean between(double x, double x2, double x3) {
		// The bounds are strict, so a value equal to either end is not between them.
		return (x>x2 && x<x3) || (x<x2 && x>x3);
	}
	
	/**
	 * Busca si existe al menos una ciudad de ese enemigo
	 * @param enemyData Datos del enemigo
	 * @return SI existe una ciudad y es suyo  
	 */
	private boolean hasEnemyCities(EnemyData enemyData) {

		//Buscamos primero en su sector principal
		int planets_size=enemyData.getHomeSector().getSystem().getPlanetas().size();
		for (int i=0;i<planets_size;i++) {
			Planet pl=enemyData.getHomeSector().getSystem().getPlanetas().get(i);
			// A type 3 facility counts only if its owner matches this enemy's name.
			if (pl.hasFacility(3) && pl.getFacility(3).getOwner().equals(enemyData.getName())) {
				return true;
			}
		}
		
		//Si no, buscamos en toda la galaxia y ese sector pasa a ser su sector principal
		int ancho=galaxy.getSectors().length;
		for (int i=0;i<ancho;i++) {
			int alto=galaxy.getSectors()[i].length;
			for (int j=0;j<alto;j++) {
				
				planets_size=galaxy.getSectors()[i][j].getSystem().getPlanetas().size();
				for (int p=0;p<planets_size;p++) {
				
					Planet pl=galaxy.getSectors()[i][j].getSystem().getPlanetas().get(p);
					if (pl.hasFacility(3) && pl.getFacility(3).getOwner().equals(enemyData.getName())) {
						// A city found outside the home sector becomes the new home sector, so
						// newEnemyShip spawns there.
						enemyData.setHomeSector(galaxy.getSectors()[i][j]);
						return true;
					}
				
				}
				
			}
		}
		
		return false;
	}

	/**
	 * Elimina una nave de un sector
	 * @param sector El sector en cuestión
	 * @param s Nave a borrar
	 */
	private void removeShipFromSector(SpaceSector sector, SpaceShip s) {
		int ships_size=sector.getShips().size();
		for (int i=0;i<ships_size;i++) {
			if (sector.getShips().get(i).getShip_id()==s.getShip_id()) {
				sector.getShips().remove(i);
				break;
			}
		}
	}
	
	private void checkCollisionShots() {

		int shots_size=currentSector.getShots().size();
		for (int i=0;i<shots_size;i++) {

			Shot s=currentSector.getShots().get(i);

			if (!s.isImpacted()) {
				
				Matrix m=new Matrix();
    			float[] pshot=new float[2];
	    		pshot[0]=(float)s.getX();
	    		pshot[1]=(float)s.getY();
	    		// The shot is rotated into the ship's frame around the ship's centre. This lets a
	    		// plain axis-aligned box test stand in for a rotated rectangle.
	    		m.setRotate((float) -ship.getRotation(),(float) ship.getX(),(float) ship.getY());

	    		m.mapPoints(pshot);

	    		float ancho_nave= ship.getImage().getWidth();
	    		float alto_nave= ship.getImage().getHeight();
				if (GameConfiguration.graphics_resolution==2) {
					ancho_nave=ancho_nave*2;
					alto_nave=alto_nave*2;
				}
					
	    		// Only shots in the current sector are tested against the player. Shots already
	    		// marked as impacted are skipped, so each shot deals damage once.
	    		if (pshot[0]>ship.getX()-ancho_nave/2 && pshot[0]<ship.getX()+ancho_nave/2 
	    				&& pshot[1]>ship.getY()-alto_nave/2 && pshot[1]<ship.getY()+alto_nave/2) {
	    			s.setImpacted(true);
	    			SoundManager.playSound(9);
	    			ship.setHealth(ship.getHealth()-s.getDamage());
	    			VibratorThread.addVibracion(100);
					if (ship.getHealth()<=0) {
						SoundManager.playSound(8);
					}
	    		}
	    		
			}
			
		}
		
	}
	
	/**
	 * Actualiza la posición de todos los disparos y comprueba colisiones
	 */
	private void updateShots() {
		
		int ancho=galaxy.getSectors().length;
		for (int gi=0;gi<ancho;gi++) {
			int alto=galaxy.getSectors()[gi].length;
			for (int gj=0;gj<alto;gj++) {
			
				//Eliminamos disparos muertos
				galaxy.getSectors()[gi][gj].removeDeadShots();

				int shots_size=galaxy.getSectors()[gi][gj].getShots().size();
				for (int i=0;i<shots_size;i++) {

					Shot s=galaxy.getSectors()[gi][gj].getShots().get(i);
					
					// Shots are moved in every sector each tick, not just the visible one, so fire
					// between enemies continues off-screen.
					if (!s.isImpacted() && !s.isFinished()) {
					
						s.setLifeTicks(s.getLifeTicks()+1);
					
						// Actualiza la posición.
						s.setX(s.getX()+s.getVel_x());
						s.setY(s.getY()+s.getVel_y());
						
						if (!s.isImpacted()) {

							//Comprueba la colisión con cualquier planeta
							DataList<Planet> planetas=galaxy.getSectors()[gi][gj].getSystem().getPlanetas();
							int planets_size=galaxy.getSectors()[gi][gj].getSystem().getPlanetas().size();
							
							for (int pi=0;pi<planets_size;pi++) {
								Planet pl=planetas.get(pi);
								double r=Math.hypot(pl.getX()-s.getX(), pl.getY()-s.getY());
								double ancho_planeta=pl.getImageWidth();
								if (GameConfiguration.graphics_resolution==2) {
									ancho_planeta=ancho_planeta*2;
								}
								// A planet hit damages only the first facility in its list.
								// Planets without facilities just absorb the shot.
								if (r<ancho_planeta/2) {
									s.setImpacted(true);
									SoundManager.playSound(9);
									if (pl.getFacs().size()>0) {
										pl.getFacs().get(0).setHealth(pl.getFacs().get(0).getHealth()-s.getDamage());
										if (pl.getFacs().get(0).getHealth()<=0) {
											SoundManager.playSound(11);
										}
									}
								}
							}							
							
						}
						
						if (!s.isImpacted()) {
							/*
							 * Comprobamos la colisión con la estrella, mediante la fórmula del círculo
							 */
							Star star=galaxy.getSectors()[gi][gj].getSystem().getStar();
							double r=Math.hypot(star.getX()-s.getX(), star.getY()-s.getY());
							double ancho_estrella=star.getImageWidth();
							if (GameConfiguration.graphics_resolution==2) {
								ancho_estrella=ancho_estrella*2;
							}
							if (r<ancho_estrella/2) {
								s.setImpacted(true);
								SoundManager.playSound(9);
							}
						}
						
						if (!s.isImpacted()) {
							/*
							 * Comprobamos la colisión sólo con las naves del sector
							 */
							int ships_size=galaxy.getSectors()[gi][gj].getShips().size();
							// The loop does not stop at the first hit, so a shot overlapping two
							// ships damages both in the same tick.
							for (int si=0;si<ships_size;si++) {
								SpaceShip sh=galaxy.getSectors()[gi][gj].getShips().get(si);
								double r=Math.hypot(sh.getX()-s.getX(), sh.getY()-s.getY());
								double ancho_nave= sh.getImage().getWidth();
					    		if (GameConfiguration.graphics_resolution==2) {
									ancho_nave=ancho_nave*2;
					    		}
								if (r<ancho_nave/2) {
									s.setImpacted(true);
									SoundManager.playSound(9);
									sh.setHealth(sh.getHealth()-s.getDamage());
									if (sh.getHealth()<=0) {
										SoundManager.playSound(6);
									}
								}
							}							
							
						}
						
					
					} //end if s is impacted

				} //end for (int i=0;i<shots_size;i++)
			
			
			
			} //for (int gj=0;gj<alto;gj++) 

		} //for (int gi=0;gi<ancho;gi++)
		
		
	}

	private void shoot() {
		
		// Firing needs both a pending shot request and the cooldown to have elapsed. Clearing the
		// shooting flag means one press gives one shot.
		if (ship.isShooting() && ship.getTicksSinceShot()>=GameConfiguration.TICKS_BETWEEN_SHOTS) {
		
    		ship.setTicksSinceShot(0);
    		ship.setShooting(false);
			
			Shot shot=new Shot();
    		//El disparo se pondera por un factor dependiendo de la potencia del cañón
			shot.setDamage(GameConfiguration.CANNON_DAMAGE*ship.getStorage().getCannon());
    		
    		// Rotation is a compass heading with 0 pointing up and angles growing clockwise. 90
    		// minus it gives the maths angle used with cos and -sin.
    		double grados=90.0-ship.getRotation();

			//Altura de la nave (en la imagen está apuntando hacia arriba)
    		double alto_nave= ship.getImage().getHeight();
    		if (GameConfiguration.graphics_resolution==2) {
    			alto_nave=alto_nave*2;
    		}

			// The shot spawns at the ship's nose, half its height ahead, so it does not
			// immediately collide with the ship itself.
			double px=ship.getX()+Math.cos(Math.toRadians(grados))*(alto_nave/2);
			double py=ship.getY()-Math.sin(Math.toRadians(grados))*(alto_nave/2);
			// The shot inherits the ship's velocity plus SHOT_SPEED along the heading.
			double velx=ship.getVel_x()+Math.cos(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
			double vely=ship.getVel_y()-Math.sin(Math.toRadians(grados))*GameConfiguration.SHOT_SPEED;
			shot.setX(px);
			shot.setY(py);
			shot.setVel_x(velx);
			shot.setVel_y(vely);
			
			currentSector.getShots().add(shot);
			
    		SoundManager.playSound(0);
    		
		}
	}
	
	/**
	 * Called after the death delay. It restores health and fuel, then moves the ship to a planet
	 * with a type 1 facility.
	 */
	private void resetShip() {
		
		ship.setHealth(GameConfiguration.INITIAL_HEALTH);
		// The second call overrides INITIAL_HEALTH, so the ship always respawns at its maximum
		// health.
		ship.setHealth(ship.getMaxHealth());
		ship.setFuel(ship.getMaxFuel());
		
		//Volvemos al sector inicial
		currentSector.recycleSystem();
		ship.setVel_x(0);
		ship.setVel_y(0);
		currentSector=galaxy.getHomeSector();
		
		Planet landed=null;
		// The first two planets of the home sector are checked first. Accessing index 1 assumes
		// the home system has at least two planets.
		if (!currentSector.getSystem().getPlanetas().get(0).hasFacility(1)) {
			if (currentSector.getSystem().getPlanetas().get(1).hasFacility(1)) {
				landed=currentSector.getSystem().getPlanetas().get(1);
			} else {
				//Si no está ni en el primero ni en el segundo, buscamos dónde está
				int ancho=galaxy.getSectors().length;
				for (int i=0;i<ancho && landed==null;i++) {
					int alto=galaxy.getSectors()[i].length;
					for (int j=0;j<alto && landed==null;j++) {
					
						int planets_size=galaxy.getSectors()[i][j].getSystem().getPlanetas().size();
						for (int k=0;k<planets_size && landed==null;k++) {
							
							if (galaxy.getSectors()[i][j].getSystem().getPlanetas().get(k).hasFacility(1)) {
								landed=galaxy.getSectors()[i][j].getSystem().getPlanetas().get(k);
								
								currentSector=galaxy.getSectors()[i][j];
								
								//Como ha cambiado el sector inicial, es nuestro nuevo sector inicial 
								galaxy.setHomeSector(currentSector);
								
							}
							
						}
							
					}
				}				
			}
		} else {
			landed=currentSector.getSystem().getPlanetas().get(0);
		}
		
		if (landed!=null) {

			ship.setLanded(landed);
			ship.setLanded_degrees(90);
			ship.setRotation(90);
			ship.updateLandedData();
			// On respawn the cargo is emptied but the cannon level is kept.
			int cannon=ship.getStorage().getCannon();
			ship.getStorage().clearStorage();
			ship.getStorage().setCannon(cannon);
			ship.setShooting(false);

		} else {
			
			//Si no hay headquarter y has muerto, pues se ha acabado el juego!
			game_over=true;
			
		}    			

	}
	
	/**
	 * Actualiza el estado de la nave cuando está aterrizada.
	 * Despegue, reparación y recarga de combustible.
	 */
	private void updateNaveLanded() {

		if (ship.isThrottle()) {
			//Si se mueve, se debe actualizar todo
			ship.setShooting(false);
			double grados=ship.getRotation();

    		double trans_grados=Utils.rumbo2grados(grados);
        	
    		//Se resta a la rotación, porque el ángulo va en sentido contrario a como entiende las convenciones angularea SO
        	double accel_x=Math.cos(Math.toRadians(trans_grados))*ship.getLanded().getVel_lineal();
        	double accel_y=-Math.sin(Math.toRadians(trans_grados))*ship.getLanded().getVel_lineal();
        	ship.setVel_x(ship.getVel_x()+accel_x);
        	ship.setVel_y(ship.getVel_y()+accel_y);

        	//Despegue
        	ship.setX(ship.getX()+ship.getVel_x()*5);
        	ship.setY(ship.getY()+ship.getVel_y()*5);
        	
        	ship.setLanded(null);

		} else {
				if (ship.getLanded().hasFacility(1)) {
					
					//Solo repone si no hay ninguna otra nave aterrizada en el planeta
					boolean reponer=true;
					int ships_size=currentSector.getShips().size();
					for (int i=0;i<ships_size;i++) {
						if (currentSector.getShips().get(i).getLanded()!=null && currentSector.getShips().get(i).getLanded().getName().equals(ship.getLanded().getName())) {
							reponer=false;
						}
					}
					
					if (reponer) {
						if (ship.getHealth()<ship.getMaxHealth()) {
							ship.setHealth(ship.getHealth()+0.5);
							if (ship.getHealth()>ship.getMaxHealth()) {
								ship.setHealth(ship.getMaxHealth());
							}
						}
						if (ship.getFuel()<ship.getMaxFuel()) {
							ship.setFuel(ship.getFuel()+0.5);
							if (ship.getFuel()>ship.getMaxFuel()) {
								ship.setFuel(ship.getMaxFuel());
							}
						}
					}
			    	
				}				
			
			//Siempre nos movemos con el planeta
			Planet p=ship.getLanded();
			// A landed ship's position is the planet centre plus a stored offset, so it follows
			// the planet's orbit.
			ship.setX(p.getX()+ship.getLanded_x());
			ship.setY(p.getY()+ship.getLanded_y());
			
		}
		
		
	}
	
	private void checkCollisionSpaceship() {
		
		/*
		 * Comprobamos la colisión sólo con las naves del sector
		 */
		int ships_size=currentSector.getShips().size();
		for (int si=0;si<ships_size;si++) {
			SpaceShip s=currentSector.getShips().get(si);
			double r=Math.hypot(ship.getX()-s.getX(), ship.getY()-s.getY());
			
			double alto_nave= ship.getImage().getHeight();
			double alto_nave2= s.getImage().getHeight();
    		if (GameConfiguration.graphics_resolution==2) {
    			alto_nave2=alto_nave2*2;
    			alto_nave=alto_nave*2;
    		}
			// The two ships are treated as circles of half their heights.
			if (r<(alto_nave+alto_nave2)/2) {

				double radianes=Math.asin((s.getY()-ship.getY())/r);
		    	
		    	if (ship.getX()<s.getX()) {
    				if (ship.getY()<s.getY()) {
    					radianes=Math.PI-radianes;
    				} else {
    					radianes=-(Math.PI+radianes);
    				}
    			}

		    	//Calculamos el valor de los nuevos vectores
		    	double vel=Math.hypot(ship.getVel_x(),ship.getVel_y());
		    	
		    	// On contact the player keeps its speed but is pushed along the line from the
		    	// other ship. Both ships lose half that speed in health.
		    	double velx=vel*Math.cos(radianes);
		    	double vely=vel*Math.sin(radianes);

		    	ship.setX(+ship.getX()+velx);
		    	ship.setY(+ship.getY()-vely);
		    	ship.setVel_x(velx);
		    	ship.setVel_y(-vely);

				ship.setHealth(ship.getHealth()-(vel/2));
				s.setHealth(s.getHealth()-(vel/2));
	    		VibratorThread.addVibracion(100);

				if (ship.getHealth()<=0) {
					SoundManager.playSound(8);
				}

				if (s.getHealth()<=0) {
					SoundManager.playSound(6);
				}

			}
			
		}							
		
	}
	
	private void checkCollision(){
		

		/*
		 * Comprobamos la colisión con todos los planetas del sector
		 */
		int planets_size=currentSector.getSystem().getPlanetas().size();
		
		for (int i=0;i<planets_size;i++) {
			Planet p=currentSector.getSystem().getPlanetas().get(i);
			
			/*
			 * Primer cálculo, ángulo hacia delante.
			 */

			boolean colision=false;
			
			//Variable que indicará si tenemos que pasar al modo aterrizado
			boolean aterrizaje=false;
			
			Point2D pcol=null;

			//Angulo físico
    		double grados=90.0-ship.getRotation();
    		
	    	double ancho_nave=ship.getImage().getWidth();
    		//Altura de la nave (en la imagen está apuntando hacia arriba)
			double alto_nave=ship.getImage().getHeight();
			
			double ancho_planeta=p.getImageWidth();
    		if (GameConfiguration.graphics_resolution==2) {
    			ancho_nave=ancho_nave*2;
    			alto_nave=alto_nave*2;
    			ancho_planeta=ancho_planeta*2;
    		}
			
			//Comprobamos la punta de la nave, teniendo en cuenta su rotación
			double px=ship.getX()+Math.cos(Math.toRadians(grados))*(alto_nave/2);
			double py=ship.getY()-Math.sin(Math.toRadians(grados))*(alto_nave/2);
			
			double r=Math.hypot(px-p.getX(), py-p.getY());
			
			if (r<(ancho_planeta)/2) {
				colision=true;
				pcol=new Point2D();
				pcol.x=px;
				pcol.y=py;
			}
	    	
			if (!colision) {
	        	
				/*
				 * Segundo cálculo, ángulo +90 grados
				 */
				
				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a 90 grados
				//de la altura de la nave SOLO si no ha habido colisión previa
				px=ship.getX()+Math.cos(Math.toRadians(90+grados))*(ancho_nave/2);
				py=ship.getY()-Math.sin(Math.toRadians(90+grados))*(ancho_nave/2);
	        	
				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					colision=true;
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
				}
	        	
			}
			    	
			if (!colision) {
				
				/*
				 * Tercer cálculo, ángulo -90 grados
				 */

				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a -90 grados
				//de la altura de la nave SOLO si no ha habido colisión previa
				px=ship.getX()+Math.cos(Math.toRadians(grados-90))*(ancho_nave/2);
				py=ship.getY()-Math.sin(Math.toRadians(grados-90))*(ancho_nave/2);
	        	
				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					colision=true;
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
				}
	        	
			}
			    	
			if (!colision) {
				/*
				 * Cuarto cálculo, ángulo hacia detrás
				 */
				
				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a 180 grados
				px=ship.getX()+Math.cos(Math.toRadians(180+grados))*(alto_nave/2);
				py=ship.getY()-Math.sin(Math.toRadians(180+grados))*(alto_nave/2);

				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
					
					// Only the tail point can trigger a landing, and only on a planet without a
					// type 3 facility. The ship must also be aligned within 30 degrees of the
					// surface normal.
					if (!p.hasFacility(3)) {
						//Aterrizaje si no hay ciudad
						double gr=Math.toDegrees(Math.asin((p.getY()-pcol.y)/r));
		        		if (pcol.x<p.getX()) {
		    				if (pcol.y<p.getY()) {
		    					gr=180-gr;
		    				} else {
		    					gr=-(180+gr);
		    				}
		    			}
		        		while (gr<0) {
		        			gr+=360;
		        		}
		        		while (gr>360) {
		        			gr-=360;
		        		}
		        		//Normalizamos el ángulo de la nave
		        		while (grados<0) {
		        			grados+=360;
		        		}
		        		while (grados>360) {
		        			grados-=360;
		        		}
		        		//Colisión si el ángulo de aterrizaje y el físico difieren mucho
		        		if (Math.abs(grados-gr)<=30 || Math.abs(grados-gr)>345) {
		        			//Aterrizaje
		        			aterrizaje=true;
		        			ship.setLanded(p);
		        			ship.setLanded_degrees(90.0-gr);
		        		} else {
		        			colision=true;
		        		}
	
					} else {
						//Un choque si hay ciudad
						colision=true;
					}
					
				}
	        	
			}
			    	
        		
		    	if (colision && pcol!=null) {

		    		double radianes=Math.asin((p.getY()-pcol.y)/r);
		    		if (pcol.x<p.getX()) {
	    				if (pcol.y<p.getY()) {
	    					radianes=Math.PI-radianes;
	    				} else {
	    					radianes=-(Math.PI+radianes);
	    				}
	    			}
	        		
			    	double vel=Math.hypot(ship.getVel_x(),ship.getVel_y());
			    	
			    	//Si la velocidad relativa es muy baja, incremento la velocidad
			    	//de choque para tener más velocidad
			    	if (vel<p.getVel_lineal()*2) {
			    		vel=p.getVel_lineal()*2;
			    	}
			    	
			    	double velx=vel*Math.cos(radianes);
			    	double vely=vel*Math.sin(radianes);
			    	
			    	ship.setX(+ship.getX()+velx);
			    	ship.setY(ship.getY()-vely);
			    	ship.setVel_x(velx);
			    	ship.setVel_y(-vely);
	
					ship.setHealth(ship.getHealth()-(vel/2));
		    		VibratorThread.addVibracion(100);

					if (ship.getHealth()<=0) {
						SoundManager.playSound(8);
					}

	        	
		    	}
		    	
				if (aterrizaje) {
					//Velocidades a 0, puesto que toca y aterriza
					ship.setVel_x(0);
					ship.setVel_y(0);
					// When landed, the rotation is set to the landed heading so the ship's sprite
					// stands on the surface.
					ship.setRotation(ship.getLanded_degrees());
					
					//Si el planeta es habitable y tiene cuartel general, se vende el mineral
					if (ship.getLanded().isHabitable()) {

						if (ship.getLanded().hasFacility(1)) {
							if (ship.getStorage().getMineral()>0) {
								// Landing on a habitable planet with a type 1 facility sells all
								// mineral at one unit of money each.
								money+=ship.getStorage().getMineral();
								str_money=""+money;
								ship.getStorage().setMineral(0);
							}
						}
						
					}
					
					ship.updateLandedData();
					VibratorThread.addVibracion(50);
					
				}
			
		}//for i<planets.length
	
	}

	private void checkCollisionStar() {
		
		Star p=currentSector.getSystem().getStar();
		
		/*
		 * Primer cálculo, ángulo hacia delante.
		 */

		boolean colision=false;
		
		Point2D pcol=null;

			//Angulo físico
    		double grados=90.0-ship.getRotation();
    		
	    	double ancho_nave=ship.getImage().getWidth();
    		//Altura de la nave (en la imagen está apuntando hacia arriba)
			double alto_nave=ship.getImage().getHeight();
			
			double ancho_planeta=p.getImageWidth();
    		if (GameConfiguration.graphics_resolution==2) {
    			ancho_nave=ancho_nave*2;
    			alto_nave=alto_nave*2;
    			ancho_planeta=ancho_planeta*2;
    		}
			
    		//Comprobamos la punta de la nave, teniendo en cuenta su rotación
	    	double px=ship.getX()+Math.cos(Math.toRadians(grados))*(alto_nave/2);
	    	double py=ship.getY()-Math.sin(Math.toRadians(grados))*(alto_nave/2);
	    	
	    	double r=Math.hypot(px-p.getX(), py-p.getY());
	    	
	    	if (r<(ancho_planeta)/2) {
	    		colision=true;
	    		pcol=new Point2D();
				pcol.x=px;
				pcol.y=py;
	    	}
	    	
	    	if (!colision) {
	        	
				/*
				 * Segundo cálculo, ángulo +90 grados
				 */
				
				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a 90 grados
				//de la altura de la nave SOLO si no ha habido colisión previa
	    		px=ship.getX()+Math.cos(Math.toRadians(90+grados))*(ancho_nave/2);
	    		py=ship.getY()-Math.sin(Math.toRadians(90+grados))*(ancho_nave/2);
	        	
				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					colision=true;
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
				}
	        	
			}
			    	
			if (!colision) {
				
				/*
				 * Tercer cálculo, ángulo -90 grados
				 */

				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a -90 grados
				//de la altura de la nave SOLO si no ha habido colisión previa
				px=ship.getX()+Math.cos(Math.toRadians(grados-90))*(ancho_nave/2);
				py=ship.getY()-Math.sin(Math.toRadians(grados-90))*(ancho_nave/2);
	        	
				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					colision=true;
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
				}
	        	
			}
			    	
			if (!colision) {
				/*
				 * Cuarto cálculo, ángulo hacia detrás
				 */
				
				//Ahora calculamos el punto en función del grado, de modo que se calcula un nuevo punto a 180 grados
				px=ship.getX()+Math.cos(Math.toRadians(180+grados))*(alto_nave/2);
				py=ship.getY()-Math.sin(Math.toRadians(180+grados))*(alto_nave/2);

				r=Math.hypot(px-p.getX(), py-p.getY());
	        	
				if (r<ancho_planeta/2) {
					pcol=new Point2D();
					pcol.x=px;
					pcol.y=py;
					colision=true;
				}
	        	
			}
			    	
	    	if (colision && pcol!=null) {

	    		double radianes=Math.asin((p.getY()-pcol.y)/r);
	    		if (pcol.x<p.getX()) {
    				if (pcol.y<p.getY()) {
    					radianes=Math.PI-radianes;
    				} else {
    					radianes=-(Math.PI+radianes);
    				}
    			}

		    	double vel=Math.hypot(ship.getVel_x(),ship.getVel_y());
		    			    	
		    	double velx=vel*Math.cos(radianes);
		    	double vely=vel*Math.sin(radianes);
		    	
		    	ship.setX(+ship.getX()+velx);
		    	ship.setY(ship.getY()-vely);
		    	ship.setVel_x(velx);
		    	ship.setVel_y(-vely);

				// A star collision costs the full speed in health, twice what a planet collision
				// costs, and has no minimum bounce speed.
				ship.setHealth(ship.getHealth()-vel);
	    		VibratorThread.addVibracion(100);

				if (ship.getHealth()<=0) {
					SoundManager.playSound(8);
				}
    	}
		
	}

	private void updatePlanets() {
		
		int ancho=galaxy.getSectors().length;
		for (int x=0;x<ancho;x++) {
			int alto=galaxy.getSectors()[x].length;
			for (int y=0;y<alto;y++) {
				
				int planets_size=galaxy.getSectors()[x][y].getSystem().getPlanetas().size();
				for (int i=0;i<planets_size;i++) {
					
					Star s=galaxy.getSectors()[x][y].getSystem().getStar();
					Planet p=galaxy.getSectors()[x][y].getSystem().getPlanetas().get(i);
	
					//Ángulo recorrido a partir de la velocidad lineal y el radio de la órbita
			    	double circunferencia=2*Math.PI*p.getRadius();
			    	// Angular step per tick is the linear speed divided by the orbit radius,
			    	// because 2π·v divided by the circumference 2πr reduces to v/r. For example, a
			    	// speed of 2 on a radius of 400 gives 0.005 rad per tick.
			    	double arco=p.getVel_lineal()*2*Math.PI/circunferencia;
			    	// The angle is recomputed from the global tick count rather than added to each
			    	// frame. Planets therefore land at the same place for a given tick, and
			    	// resetting ticks moves every planet back to its initial angle.
			    	arco=arco*ticks;
			    	double vuelta=2*Math.PI;
			    	// This folds the angle into a single turn so the value passed to sin and cos
			    	// stays small. The position itself would be the same without it.
			    	if (arco>vuelta) {
			    		arco=arco % vuelta;
			    	}
			    	
					p.setPos_angular(p.getPos_inicial()+arco);
					
					//y=-sin
					p.setY(-(Math.sin(p.getPos_angular())*p.getRadius())+s.getY());
					p.setX(Math.cos(p.getPos_angular())*p.getRadius()+s.getX());
					
					//Actualizamos también las facs del planeta si tuviera
					p.updateFacilities();
				}
	
			}
		}
		

		
	}

	/**
	 * Actualiza la posición y datos de la nave
	 */
	private void updateNave() {
	//Rumbo y velocidad 
		
    	if (ship.isThrottle() && ship.getFuel()>0) {
    		double grados=ship.getRotation();

    		double trans_grados=Utils.rumbo2grados(grados);
        	
    		//Se resta a la rotación, porque el ángulo va en sentido contrario a como entiende las convenciones angularea SO
        	double accel_x=Math.cos(Math.toRadians(trans_grados))*ship.getAccel();
        	double accel_y=-Math.sin(Math.toRadians(trans_grados))*ship.getAccel();
        	ship.setVel_x(ship.getVel_x()+accel_x);
        	ship.setVel_y(ship.getVel_y()+accel_y);
        	
  			//Si se acelera, se consume combustible
  			ship.setFuel(ship.getFuel()-ship.getFuel_waste());
        	
    	}
    	
    	/*
    	 * Calcula la fuerza de la gravedad y su dirección sobre la nave
    	 * F = ( G * Mplaneta * Mnave ) / R
    	 */

    	Point2D vector_fuerza=new Point2D();
    	
    	//Primero averiguamos la atracción con los planetas
    	int planets_size=currentSector.getSystem().getPlanetas().size();
    	for (int i=0;i<planets_size;i++) {
    		
        	Planet p=currentSector.getSystem().getPlanetas().get(i);
        	
			//Con pitágoras averiguamos R, distancia entre planeta y nave
			double r=Math.sqrt(Math.pow(p.getX()-ship.getX(),2)+Math.pow(p.getY()-ship.getY(),2));
			//F en Newtons
			double f=-1*((G*(p.getMass()*ship.getMass()))/r);
        	
    		//Calculamos el ángulo de la fuerza
			//Conocemos la hipotenusa y la altura
			double lado_opuesto=p.getY()-ship.getY();
			// asin only yields -90 to 90 degrees. The quadrant branches below map the angle to the
			// full circle using the signs of the ship's offset from the planet.
			double angulo=Math.toDegrees(Math.asin(lado_opuesto/r));
			
			if ((ship.getX()-p.getX())>=0 && (ship.getY()-p.getY())>=0) {
				//Primer cuadrante, no cambiamos ángulo
			} else if ((ship.getX()-p.getX())<0 && (-(ship.getY()-p.getY()))>=0) {
				//Segundo cuadrante
				angulo=180-angulo;
			} else if ((ship.getX()-p.getX())<0 && (-(ship.getY()-p.getY()))<0) {
				//Tercer cuadrante
				angulo=-180-angulo;
			} else if ((ship.getX()-p.getX())>=0 && (ship.getY()-p.getY())<0) {
				//Cuarto cuadrante
			}
			
			// This keeps the angle in the range -180 to 180, which is the domain extrapola
			// expects.
			if (angulo<-180) {
				angulo+=360;
			}
			if (angulo>180) {
				angulo-=360;
			}
			
			//En función del ángulo calculamos la fuerza en X e Y, que actúa en sentido contrario
    		Point2D f_aplicada=extrapola(angulo, Math.abs(f));
    		
    		vector_fuerza.x-=f_aplicada.x;
			vector_fuerza.y-=f_aplicada.y;

    	}
    	
    	//Comprobamos la fuerza con la estrella
    	Star s=currentSector.getSystem().getStar();
    	
		//Con pitágoras averiguamos R, distancia entre estrella y nave
		double r=Math.sqrt(Math.pow(s.getX()-ship.getX(),2)+Math.pow(s.getY()-ship.getY(),2));
		//F en Newtons
		double f=-1*((G*(s.getMass()*ship.getMass()))/r);
		
		//Conocemos la hipotenusa y la altura
		double lado_opuesto=s.getY()-ship.getY();
		double angulo=Math.toDegrees(Math.asin(lado_opuesto/r));
		
		if ((ship.getX()-s.getX())>=0 && (ship.getY()-s.getY())>=0) {
			//Primer cuadrante, no cambiamos ángulo
		} else if ((ship.getX()-s.getX())<0 && (-(ship.getY()-s.getY()))>=0) {
			//Segundo cuadrante
			angulo=180-angulo;
		} else if ((ship.getX()-s.getX())<0 && (-(ship.getY()-s.getY()))<0) {
			//Tercer cuadrante
			angulo=-180-angulo;
		} else if ((ship.getX()-s.getX())>=0 && (ship.getY()-s.getY())<0) {
			//Cuarto cuadrante
		}
		
		if (angulo<-180) {
			angulo+=360;
		}
		if (angulo>180) {
			angulo-=360;
		}
		
		//En función del ángulo calculamos la fuerza en X e Y, que actúa en sentido contrario
		Point2D f_aplicada=extrapola(angulo, Math.abs(f));
		
		vector_fuerza.x-=f_aplicada.x;
		vector_fuerza.y-=f_aplicada.y;

		//Vectores aceleración: fuerza*100000 / masa nave
		double a_x=(vector_fuerza.x*100000)/ship.getMass();
		double a_y=(vector_fuerza.y*100000)/ship.getMass();
		
		
		ship.setVel_x(ship.getVel_x()+a_x);
		ship.setVel_y(ship.getVel_y()+a_y);
		
    	// Position is advanced after velocity, so thrust and gravity from this tick already affect
    	// this tick's movement.
    	ship.setX(ship.getX()+ship.getVel_x());
    	ship.setY(ship.getY()+ship.getVel_y());
		
    	if (ship.getX()<0) {
    		if (currentSector.getLeft()!=null) {
    			// Crossing into a neighbouring sector costs 25 fuel. Without enough fuel the ship
    			// is stopped at the edge, the same as when there is no neighbour.
    			if (ship.getFuel()>=25) {
	    			ship.setFuel(ship.getFuel()-25);
	    			
					// The old sector's system resources and shots are dropped before switching.
					// Shots left there would never be collided against the player again.
					currentSector.recycleSystem();
					currentSector.getShots().clear();
	    			
	    			currentSector=currentSector.getLeft();
	    			
	    			currentSector.setVisited(true);
	    			// The ship enters on the opposite edge of the new sector, which keeps its
	    			// travel direction continuous.
	    			ship.setX(currentSector.getWidth());
    			} else {
    				ship.setX(0);
    				ship.setVel_x(0);
    			}
    			
    		} else {
    			ship.setX(0);
    			ship.setVel_x(0);
    		}
    	}
    	
    	if (ship.getX()>currentSector.getWidth()) {
    		if (currentSector.getRight()!=null) {
    			if (ship.getFuel()>=25) {
	    			ship.setFuel(ship.getFuel()-25);

					currentSector.recycleSystem();
					currentSector.getShots().clear();
	    			
	    			currentSector=currentSector.getRight();
	    			
	    			currentSector.setVisited(true);
	    			ship.setX(0);
    			} else {
    				ship.setX(currentSector.getWidth());
    				ship.setVel_x(0);
    			}
    			
    		} else {
    			ship.setX(currentSector.getWidth());
    			ship.setVel_x(0);
    		}
    	}
    	
    	if (ship.getY()<0) {
    		if (currentSector.getUp()!=null) {
    			if (ship.getFuel()>=25) {
	    			ship.setFuel(ship.getFuel()-25);

					currentSector.recycleSystem();
					currentSector.getShots().clear();
	    			
	    			currentSector=currentSector.getUp();
	    			
	    			currentSector.setVisited(true);
	    			ship.setY(currentSector.getHeight());
    			} else {
    				ship.setY(0);
    				ship.setVel_y(0);
    			}
    			
    		} else {
    			ship.setY(0);
    			ship.setVel_y(0);
    		}
    	}
    	
    	if (ship.getY()>currentSector.getHeight()) {
    		if (currentSector.getDown()!=null) {
    			if (ship.getFuel()>=25) {
	    			ship.setFuel(ship.getFuel()-25);

					currentSector.recycleSystem();
					currentSector.getShots().clear();
	    			
	    			currentSector=currentSector.getDown();
	    			
	    			currentSector.setVisited(true);
	    			ship.setY(0);
    			} else {
    				ship.setY(currentSector.getHeight());
    				ship.setVel_y(0);
    			}
    			
    		} else {
    			ship.setY(currentSector.getHeight());
    			ship.setVel_y(0);
    		}
    	}
		
    	
		
	}
	
	/**
	 * Splits a magnitude into x and y components for a direction in degrees in the range -180 to
	 * 180. Signs are chosen per quadrant, with y negated for screen coordinates. For -180 or 180
	 * only x is set, to the positive magnitude, and for ±90 only y is set.
	 */
	private Point2D extrapola(double direccion,double ladoFijo) {
		
		Point2D ret=new Point2D();
		
		// These are exact axis directions handled separately so the quadrant tests below, which
		// use strict bounds on ±90 and ±180, never leave both components at zero.
		if (direccion==-180 || direccion==180) {
			ret.x=ladoFijo;
			//y ya venía a 0
		} else if (direccion==-90 || direccion==90) {
			//x ya venía a 0
			ret.y=ladoFijo;
		} else {

			if (direccion<90 && direccion>=0) {
				ret.x=Math.abs(Math.cos(Math.toRadians(direccion)))*ladoFijo;
				ret.y=-(Math.abs(Math.sin(Math.toRadians(direccion)))*ladoFijo);
			}

			if (direccion<180 && direccion>=90) {
				ret.x=-(Math.abs(Math.cos(Math.toRadians(direccion)))*ladoFijo);
				ret.y=-(Math.abs(Math.sin(Math.toRadians(direccion)))*ladoFijo);
			}

			if (direccion>-180 && direccion<-90) {
				ret.x=-(Math.abs(Math.cos(Math.toRadians(direccion)))*ladoFijo);
				ret.y=Math.abs(Math.sin(Math.toRadians(direccion)))*ladoFijo;
			}

			if (direccion>-90 && direccion<0) {
				ret.x=Math.abs(Math.cos(Math.toRadians(direccion)))*ladoFijo;
				ret.y=Math.abs(Math.sin(Math.toRadians(direccion)))*ladoFijo;
			}
		}			
		
		return ret;
		
	}
	
	public void encuadrar(double px, double py) {

		//Esto posiciona en el x, y actual
		double posx = px;
		double posy = py;
		
		// Desplazamos el mapa al centro de la ventana en función del zoom actual.
		double zoom_aplicable=zoom;
		// This centres the view on the point: the translation moves the point to half the screen
		// width in world units.
		transx = -(posx - (float)vista.getWidth() / (2.0 * zoom_aplicable));
		transy = -(posy - (float)vista.getHeight() / (2.0 * zoom_aplicable));
		
        if (GameConfiguration.graphics_resolution==2) {
        	transx=transx/2;
        	transy=transy/2;
        }

		//Normalización
		normalizar();
		
	}

	/**
	 * @return pinta_mapa the pinta_mapa to get
	 */
	public boolean isPinta_mapa() {
		return pinta_mapa;
	}

	/**
	 * @param pinta_mapa the pinta_mapa to set
	 */
	public void setPinta_mapa(boolean pinta_mapa) {
		this.pinta_mapa = pinta_mapa;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		
		float proporcion_global;
			if (this.vista.getWidth()<this.vista.getHeight()){
				proporcion_global=this.vista.getWidth()/480f;
			} else {
				proporcion_global=this.vista.getHeight()/480f;
			}
		
			if (!animation && !game_over) {
				
				//Menú y selección del planeta
				
				int pointers=ev.getPointerCount();
				if (pointers==1) {
					// Menu and planet buttons react only to a single finger being lifted.
					int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
					if (actionCode==MotionEvent.ACTION_UP) {
						if (ev.getX()>(this.vista.getWidth()-130*proporcion_global) && ev.getY()<60*proporcion_global) {
							goToMenu();
						}
						
						if (actionCode==MotionEvent.ACTION_UP) {
							if (ev.getX()<130*proporcion_global && ev.getY()<60*proporcion_global) {
								if (ship.getLanded()==null) {
									Utils.prepareAnimation(false, GameStatusEnum.STATUS_SHIP_MENU);
									Utils.prepareFading(true, GameStatusEnum.STATUS_SHIP_MENU);
								} else {
									Utils.prepareAnimation(false, GameStatusEnum.STATUS_PLANET_MENU);
									Utils.prepareFading(true, GameStatusEnum.STATUS_PLANET_MENU);
								}
								animation=true;
								SoundManager.playSound(4);
							}
						}
						
					}
				}
				
				double proporcion=1;
		    	// The controls need room for two d-pad widths, the throttle, fire and a 10-pixel
		    	// margin. Narrower screens scale them by width over that total.
		    	int ancho_necesario=d_pad.getWidth()+d_pad.getWidth()+throttle_button.getWidth()+fire_button.getWidth()+10;
		    	if (vista.getWidth()<ancho_necesario) {
	    			proporcion=((double)vista.getWidth()/(double)ancho_necesario);
	    		}
				
				for (int i=0;i<ev.getPointerCount();i++) {
					float push_x=ev.getX(i);
					float push_y=ev.getY(i);
				
					// The whole d-pad area steers the ship by the touch angle from its centre.
					// Touches on it are ignored while landed.
					if (push_x<10+d_pad.getWidth()*proporcion*2 && push_y>(vista.getHeight()-d_pad.getHeight()*proporcion*2)-10) {
						
						if (ev.getPointerCount()<2) {
							boton_throttle_pulsado = false;
						}
						
						if (ship.getLanded()==null) {
							
							//Seleccionamos un ángulo a partir de la posición central del botón direccional
							
							//Centro del botón direccional
							int centro_x=(int)(10+(float)d_pad.getWidth()*proporcion/2);
							int centro_y=vista.getHeight()-(int)((float)(d_pad.getHeight()*proporcion)/2)-10;
							
							//Distancia hasta el punto actual
							double hipotenusa=Math.hypot(push_x-centro_x, push_y-centro_y);
							double lado_opuesto=(centro_y-push_y)/hipotenusa;
							double lado_contiguo=(push_x-centro_x)/hipotenusa;
							
							// The heading is a compass angle with 0 pointing up and angles growing
							// clockwise. A touch at the exact centre gives NaN, which is mapped to
							// 0.
							double grados=Math.toDegrees(Math.asin(lado_opuesto));
							
							if (lado_opuesto>=0 && lado_contiguo>=0) {
								//Primer cuadrante
								grados=90-grados;
							}
							
							if (lado_opuesto>=0 && lado_contiguo<0) {
								//Segundo cuadrante
								grados=270+grados;
							}
							
							if (lado_opuesto<0 && lado_contiguo<0) {
								//Tercer cuadrante
								grados=grados-90;
							}
							
							if (lado_opuesto<0 && lado_contiguo>=0) {
								//Cuarto cuadrante
								grados=90-grados;
							}
							
							if (Double.isNaN(grados)) {
								grados=0;
							}
							
							//Nos posicionamos en ese grado, con rumbo y cruza sobre ese eje
							ship.setRotation(grados);
							
						}
					}
					
					if (push_x>vista.getWidth()-10-throttle_button.getWidth()*proporcion && push_y>vista.getHeight()-10-throttle_button.getHeight()*proporcion) {
						int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
						// The throttle holds while a finger stays on it, and lifting releases it.
						if (actionCode!=MotionEvent.ACTION_UP && actionCode!=MotionEvent.ACTION_POINTER_UP) {
							boton_throttle_pulsado = true;
							
						} else {
							//Al levantar el dedo se suelta el acelerador
							boton_throttle_pulsado = false;
						}
					}
					
					if (push_x>vista.getWidth()-10-(throttle_button.getWidth()+fire_button.getWidth())*proporcion && 
							push_x<vista.getWidth()-10-throttle_button.getWidth()*proporcion && 
							push_y>vista.getHeight()-10-throttle_button.getHeight()*proporcion) {
						int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
						// Fire triggers only on a press, not on a move, so holding the button does
						// not repeat shots.
						if (actionCode==MotionEvent.ACTION_DOWN || actionCode==MotionEvent.ACTION_POINTER_DOWN) {
							if (ship.getLanded()==null && ship.getStorage().getCannon()>0) {
								ship.setShooting(true);
							}
						}
					}
				}

				ship.setThrottle(boton_throttle_pulsado);
			}

			//Pantalla de inicio, game over
			if (game_over) {
				
				if (ev.getPointerCount()==1) {
					int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
					if (actionCode==MotionEvent.ACTION_UP) {
						// On game over, lifting a finger in the 200-pixel central square returns
						// to the start screen.
						if (ev.getX()>(this.vista.getWidth()/2-100) && ev.getX()<(this.vista.getWidth()/2+100) &&
							ev.getY()>(this.vista.getHeight()/2-100) && ev.getY()<(this.vista.getHeight()/2+100)) {
							goToInit();
						}
					}
				}
				
			}

		return true;
			
	}
	
	/**
	 * Pinta el fondo estrellado del sector
	 * @param c Objeto Canvas de la ventana
	 */
	private void pintaFondoEstrellas(Canvas c) {
    	// The number of background tiles is the sector size divided by the tile size, plus one to
    	// cover the remainder.
    	double ancho=currentSector.getWidth()/currentSector.getBackground(zoom).getWidth();
    	if (GameConfiguration.graphics_resolution==2) {
    		ancho=ancho/2;
    	}
    	
        int ancho_cuadricula = (int) Math.ceil(ancho+1);
        double alto=currentSector.getHeight()/currentSector.getBackground(zoom).getWidth();
    	if (GameConfiguration.graphics_resolution==2) {
    		alto=alto/2;
    	}
        int alto_cuadricula = (int) Math.ceil(alto+1);

        //Solo se pintan las celdas visibles en pantalla
    	double tx = Math.abs(transx);
        double ty = Math.abs(transy);
        
        double minx=tx;
        double maxx=tx+vista.getWidth()*(1/zoom);
        double miny=ty;
        double maxy=ty+vista.getHeight()*(1/zoom);
        
        for (int i=0; i < ancho_cuadricula; i++) {
        	for (int j=0; j < alto_cuadricula; j++) {
        		// Only tiles overlapping the visible window are drawn.
        		if (i*currentSector.getBackground(zoom).getWidth()<maxx && j*currentSector.getBackground(zoom).getHeight() <maxy && (i+1)*currentSector.getBackground(zoom).getWidth()>minx &&
        			(j+1)*currentSector.getBackground(zoom).getHeight() > miny ) {

        			// Tiles cycle by (i+j) mod 3 through normal, horizontally mirrored and
        			// vertically mirrored copies of one bitmap, so the repetition is less obvious.
        			if ((i+j)%3==0) {
        				c.drawBitmap(currentSector.getBackground(zoom), i*currentSector.getBackground(zoom).getWidth(), j*currentSector.getBackground(zoom).getHeight(), null);
        			}

        			if ((i+j)%3==1) {
	            		Matrix mMatrixflip = new Matrix();
	                    mMatrixflip.setTranslate((i+1) * currentSector.getBackground(zoom).getWidth(), j * currentSector.getBackground(zoom).getHeight()); 
	                    mMatrixflip.preScale(-1, 1);
        				c.drawBitmap(currentSector.getBackground(zoom), mMatrixflip, null);
        			}
        			if ((i+j)%3==2) {
	            		Matrix mMatrixflip = new Matrix();
	                    mMatrixflip.setTranslate(i * currentSector.getBackground(zoom).getWidth(), (j+1) * currentSector.getBackground(zoom).getHeight()); 
	                    mMatrixflip.preScale(1, -1);
        				c.drawBitmap(currentSector.getBackground(zoom), mMatrixflip, null);
        			}
        			
        		}
            }
        }
	}

	public Bitmap getSingleStar() {
	
		// The star bitmap is loaded lazily. If the resolution setting changes, the old bitmap is
		// recycled and the other resource is loaded.
		if (single_star==null) {
			if (GameConfiguration.graphics_resolution==2) {
				load_SingleStar=id_SingleStarld;
			}
			if (GameConfiguration.graphics_resolution==1) {
				load_SingleStar=id_SingleStarhd;
			}
			single_star=BitmapFactory.decodeResource(vista.getResources(), load_SingleStar);
		} else {
			int image_to_load=id_SingleStarhd;
			if (GameConfiguration.graphics_resolution==2) { 
				 image_to_load=id_SingleStarld;
			}
			if (GameConfiguration.graphics_resolution==1) { 
				image_to_load=id_SingleStarhd;
			}

			//Si tiene diferente imagen, la habilita
			if (image_to_load!=load_SingleStar) {
				load_SingleStar=image_to_load;
				single_star.recycle();
				single_star=BitmapFactory.decodeResource(vista.getResources(), load_SingleStar);
			}
		}
		
		return single_star;
		
	}
	
	/**
	 * Pinta el fondo en negro con estrella del sector
	 * @param c Objeto Canvas de la ventana
	 */
	private void pintaFondoSinEstrellas(Canvas c) {
		
		Paint p=new Paint();
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, currentSector.getWidth(), currentSector.getHeight(), p);
		
    	double ancho=currentSector.getWidth()/currentSector.getBackground(zoom).getWidth();
    	if (GameConfiguration.graphics_resolution==2) {
    		ancho=ancho/2;
    	}
    	
        int ancho_cuadricula = (int) Math.ceil(ancho+1);
        double alto=currentSector.getHeight()/currentSector.getBackground(zoom).getWidth();
    	if (GameConfiguration.graphics_resolution==2) {
    		alto=alto/2;
    	}
        int alto_cuadricula = (int) Math.ceil(alto+1);

        //Solo se pintan las celdas visibles en pantalla
    	double tx = Math.abs(transx);
        double ty = Math.abs(transy);
        
        double minx=tx;
        double maxx=tx+vista.getWidth()*(1/zoom);
        double miny=ty;
        double maxy=ty+vista.getHeight()*(1/zoom);
        
        float cellWidth=currentSector.getBackground(zoom).getWidth();
        float cellHeight=currentSector.getBackground(zoom).getWidth();
        
        Bitmap single_star_bitmat=getSingleStar();
        
        for (int i=0; i < ancho_cuadricula; i++) {
        	for (int j=0; j < alto_cuadricula; j++) {
        		if (i*cellWidth<maxx && j*currentSector.getBackground(zoom).getHeight() <maxy && (i+1)*cellWidth>minx &&
        			(j+1)*cellHeight > miny ) {

        			if ((i+j)%3==0) {
        				c.drawBitmap(single_star_bitmat, i*cellWidth+50, j*cellHeight+50, null);
        			}

        			if ((i+j)%3==1) {
        				c.drawBitmap(single_star_bitmat, i*cellWidth+cellWidth/2, j*cellHeight+50, null);
        			}
        			if ((i+j)%3==2) {
        				c.drawBitmap(single_star_bitmat, i*cellWidth+50, j*cellHeight+cellHeight/2, null);
        			}
        			
        		}
            }
        }
		
	}

	public void pintaSituacionJuego(Canvas c) {

        c.save();

        // At resolution 2 the world is drawn at twice the zoom, which matches the halved
        // translation and image sizes elsewhere.
        if (GameConfiguration.graphics_resolution==2) {
        	c.scale((float) getZoom()*2, (float) getZoom()*2);
        } else {
        	c.scale((float) getZoom(), (float) getZoom());
        }

        c.translate((float) transx, (float) transy);
        
        if (GameConfiguration.draw_background) {
        	pintaFondoEstrellas(c);
        } else {
        	pintaFondoSinEstrellas(c);
        }
                
        //Planetas
		if (currentSector.getSystem().getPlanetas()!=null) {
			for (int i=0;i<currentSector.getSystem().getPlanetas().size();i++) {
				currentSector.getSystem().getPlanetas().get(i).paint(c);
			}
		}
		
		//Estrella
        if (currentSector.getSystem().getStar()!=null) {
        	currentSector.getSystem().getStar().paint(c);
        }
        
		//Disparos
		int shots_size=currentSector.getShots().size();
		for (int i=0;i<shots_size;i++) {
			Shot s=currentSector.getShots().get(i);
			s.paint(c);
		}

		//Nuestra nave
        ship.paint(c);
        
		//Naves enemigas
		int ships_size=currentSector.getShips().size();
		for (int i=0;i<ships_size;i++) {
			currentSector.getShips().get(i).paint(c);
		}
		
		c.restore();
		
	}

    /**
     * Dibuja en la interfaz de usuario el valor actual del dinero
     * @param c El espacio dibujable
     */
    public void pintaMoney(Canvas c) {
    	
		float proporcion_global;
		// UI scale uses the shorter screen side against a 480-pixel reference.
		if (this.vista.getWidth()<this.vista.getHeight()){
			proporcion_global=this.vista.getWidth()/480f;
		} else {
			proporcion_global=this.vista.getHeight()/480f;
		}
    	

    	Paint paint=new Paint();
    	
    	paint.setColor(Color.YELLOW);
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setTextSize(18);
        paint.setTextSkewX(-0.2f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(GameConfiguration.tf);
        
        
        c.save();
        c.scale(proporcion_global, proporcion_global);
        
        float y=Utils.getAltoBoton();
        
        c.drawText(STR_DOLLAR, 10, y+20, paint);
        c.drawText(""+str_money, 10+10, y+20, paint);

        c.restore();
        
    }
    
    /**
     * Dibuja en la interfaz de usuario el valor de espacio libre en la nave
     * @param c El espacio dibujable
     */
    public void pintaStorage(Canvas c) {
    	
		float proporcion_global;
		if (this.vista.getWidth()<this.vista.getHeight()){
			proporcion_global=this.vista.getWidth()/480f;
		} else {
			proporcion_global=this.vista.getHeight()/480f;
		}
    	

    	Paint paint=new Paint();
    	
    	paint.setColor(Color.YELLOW);
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setTextSize(18);
        paint.setTextSkewX(-0.2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTypeface(GameConfiguration.tf);
        
        
        c.save();
        c.scale(proporcion_global, proporcion_global);

        c.drawText(STR_STORAGE, vista.getWidth()*(1/proporcion_global)-5, 60+8, paint);
        c.drawText(""+ship.getStorage().getAvailable(), vista.getWidth()*(1/proporcion_global)-5-50, 60+8, paint);

        c.restore();
        
    }  
    
	@Override
	public void pinta(Canvas c) {
		
		try {
			
			pintaSituacionJuego(c);
			
			Utils.pintaBotonMenu(c, vista, vista.getResources());
			
	        Paint paint=new Paint();
	        paint.setAntiAlias(true);
	        paint.setTextAlign(Paint.Align.CENTER);
	        paint.setTypeface(GameConfiguration.tf);
	
	        if (pinta_controles) {
		        if (ship.getLanded()!=null) {
		        	//Si está aterrizado, se abre la interfaz de usuario de planeta
		        	Utils.pintaBotonPlanet(c,vista, vista.getResources());
		        } else {
		        	//Si no se pinta el desplazamiento de la nave
		        	Utils.pintaBotonShip(c,vista, vista.getResources());
		        }
	        }

			float proporcion_global;
			if (this.vista.getWidth()<this.vista.getHeight()){
				proporcion_global=this.vista.getWidth()/480f;
			} else {
				proporcion_global=this.vista.getHeight()/480f;
			}
	
	        if (pinta_controles) {
				float ancho_boton=Utils.getAnchoBoton()*proporcion_global;
				double ancho_barra_vida=vista.getWidth()-2*ancho_boton-10;
				
	        	//Barra de vida de la nave
	        	paint.setColor(Color.LTGRAY);
	            paint.setStyle(Paint.Style.STROKE);
	            c.drawRect((float) (vista.getWidth()/2-ancho_barra_vida/2), 2, (float) (vista.getWidth()/2+ancho_barra_vida/2), 8, paint);
	            // The bars draw only when the ratio is positive, so an empty bar shows just its
	            // outline.
	            double porcentaje_vida=ship.getHealth()/ship.getMaxHealth();
	        	if (porcentaje_vida>0) { 
	    			paint.setColor(Color.RED);
		            paint.setStyle(Paint.Style.FILL);
		            double barra_vida=ancho_barra_vida*porcentaje_vida;
		            c.drawRect(1+(float) (vista.getWidth()/2-ancho_barra_vida/2), 3, (float) (vista.getWidth()/2-ancho_barra_vida/2+barra_vida)-1, 7, paint);
	        	}

	        	//Barra de combustible de la nave
	        	paint.setColor(Color.LTGRAY);
	            paint.setStyle(Paint.Style.STROKE);
	            c.drawRect((float) (vista.getWidth()/2-ancho_barra_vida/2), 12, (float) (vista.getWidth()/2+ancho_barra_vida/2), 18, paint);
	            double porcentaje_fuel=ship.getFuel()/ship.getMaxFuel();
	        	if (porcentaje_fuel>0) { 
	    			paint.setColor(Color.BLUE);
		            paint.setStyle(Paint.Style.FILL);
		            double barra_fuel=ancho_barra_vida*porcentaje_fuel;
		            c.drawRect(1+(float) (vista.getWidth()/2-ancho_barra_vida/2), 13, (float) (vista.getWidth()/2-ancho_barra_vida/2+barra_fuel)-1, 17, paint);
	        	}
	            
	        	
	        	//Dibuja en la interfaz de la nave (no planeta) la liquidez
	        	pintaMoney(c);
	
	        	//Brújula de orientación hacia planetas
	        	pintaBrujula(c);
	        	
	        }
	            
	
	    	//Si tamaño ventana es menor que el necesario, se escala
	    	int ancho_necesario=d_pad.getWidth()+d_pad.getWidth()+throttle_button.getWidth()+fire_button.getWidth()+10;
	    	// The control scale is applied here and undone by the matching restore when the same
	    	// width condition holds.
	    	if (vista.getWidth()<ancho_necesario) {
	    		c.save();
	    		c.scale((float) ((double)vista.getWidth()/(double)ancho_necesario), (float) ((double)vista.getWidth()/(double)ancho_necesario));
	    	}

	        //Botón izquierda derecha
	        if (pinta_controles) {
		        c.drawBitmap(d_pad, 10, vista.getHeight()-d_pad.getHeight()-10, null);
		        
		        //Booster de la nave
		        c.drawBitmap(throttle_button, (vista.getWidth()-throttle_button.getWidth()), vista.getHeight()-throttle_button.getHeight()-10, null);
		        
		        //Botón fuego, si tiene cañón
		        if (ship.getStorage().getCannon()>0) {
		        	c.drawBitmap(fire_button, (vista.getWidth()-throttle_button.getWidth()-fire_button.getWidth()), vista.getHeight()-throttle_button.getHeight()-10, null);
		        }
	        }
	        
	    	if (vista.getWidth()<ancho_necesario) {
	    		c.restore();
	    	}
	        
	        if (pinta_mapa) {
	        	pintaMiniMapa(c,false);	        	
	        }
	
	    	float ancho_vista=vista.getWidth()*proporcion_global;
	    	float alto_vista=vista.getHeight()*proporcion_global;

	    	c.save();
	    	c.scale(proporcion_global, proporcion_global);
	    	
			if (animation) {
				Utils.pintaAnimation(c,vista);
			}
	
			/*
			 * INDICADOR DE ALARMA
			 */
			
			if (alarm) {
				
				//Parpadeo del texto
				if (ticks%25>=12) {
		    		paint.setColor(Color.RED);
				} else {
		    		paint.setColor(Color.WHITE);
				}

				paint.setTextSize(15);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface(GameConfiguration.tf);
	
				c.drawText("Facility",ancho_vista/2*(1/proporcion_global),35*(1/proporcion_global),paint);
				c.drawText("under attack",ancho_vista/2*(1/proporcion_global),52*(1/proporcion_global),paint);
				
			}
			
			/*
			 * INDICADOR DE GAME OVER
			 */
			
			if (game_over) {
				
				Bitmap textarea=getTextareaSmall();

				float proporcion=305f/(float)textarea.getWidth();

				c.save();
				c.scale(proporcion,proporcion);

				c.drawBitmap(textarea,(ancho_vista/2f-textarea.getWidth()*proporcion/2)*(1/proporcion)*(1/proporcion_global),(alto_vista/2f-textarea.getHeight()*proporcion/2)*(1/proporcion)*(1/proporcion_global),null);
				
				c.restore();
				
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(30);
				paint.setColor(Color.RED);
				c.drawText("GAME OVER",ancho_vista/2f*(1/proporcion_global),(alto_vista/2f-40)*(1/proporcion_global),paint);

				Bitmap ok=getBotonOk();

				proporcion=30f/(float)ok.getWidth();

				c.save();
				c.scale(proporcion,proporcion);
				c.drawBitmap(ok,(ancho_vista/2f-15)*(1/proporcion)*(1/proporcion_global),(alto_vista/2f)*(1/proporcion)*(1/proporcion_global),paint);
				c.restore();
				
			}
			
			c.restore();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	public Bitmap getCompassArrowGreen() {
		if (compass_arrow_green==null) {
			compass_arrow_green=BitmapFactory.decodeResource(vista.getResources(), id_CompassArrowGreen);
		}
		return compass_arrow_green;
	}

	public Bitmap getCompassArrowBlue() {
		if (compass_arrow_blue==null) {
			compass_arrow_blue=BitmapFactory.decodeResource(vista.getResources(), id_CompassArrowBlue);
		}
		return compass_arrow_blue;
	}

	/**
	 * Brújula de orientación, con el control de otros planetas fuera de la pantalla
	 * @param c Canvas de la vista
	 */
	private void pintaBrujula(Canvas c) {
		
		//Indica todos los planetas a indicar
		DataList<Planet> planetas=currentSector.getSystem().getPlanetas();
		
		int num_planetas=planetas.size();
		
		//Lado menor de la pantalla
		double ancho_pantalla=Math.min(vista.getWidth(), vista.getHeight());
		
		//El diámetro de la brújula equivale al 80%
		double diametro_brujula=ancho_pantalla*0.8;
		
		//Imagen de la flecha verde
		Bitmap flecha_verde=getCompassArrowGreen();

		//Imagen de la flecha azul
		Bitmap flecha_azul=getCompassArrowBlue();
	
		for (int i=0;i<num_planetas;i++) {
			
			double X=ship.getX()-planetas.get(i).getX();
			double Y=ship.getY()-planetas.get(i).getY();
			
			double distancia=Math.hypot(X, Y);
			
			//Indicamos flecha porque el planeta está fuera de la pantalla
			if (distancia>ancho_pantalla/zoom*0.9) {
				
				double radianes=Math.asin(Y/distancia);
				if (ship.getX()>planetas.get(i).getX()) {
					if (ship.getY()>planetas.get(i).getY()) {
						radianes=Math.PI-radianes;
					} else {
						radianes=-(Math.PI+radianes);
					}
				}
				
				double grados=Math.toDegrees(radianes);
				
				//Punto de pintado de la flecha
				double px=(vista.getWidth()/2.0)+Math.cos(Math.toRadians(grados))*(diametro_brujula/2);
				double py=((vista.getHeight()/2.0))-Math.sin(Math.toRadians(grados))*(diametro_brujula/2);
				
				//Escala a 0,5 y rotación pintada sobre el punto calculado
				c.save();
				
				float grados_flecha=90.0f-(float) grados;
				c.rotate(grados_flecha, (float) px, (float) py);
				// The 0.5 scale is applied after rotating around the point, so the draw
				// coordinates are doubled to land back on that point.
				c.scale(0.5f, 0.5f);
				
				//Por defecto la flecha es verde
				Bitmap flecha=flecha_verde;
				
				if (planetas.get(i).isHabitable()) {
					//Si es habitable es azul
					flecha=flecha_azul;
				}
				
				c.drawBitmap(flecha, (((float) px)-(float)(flecha.getWidth()/2.0))*2, (((float) py)-(float)(flecha.getHeight()/2.0))*2, null);
				
				c.restore();
				
			}
			
		}
		
	}

    /**
     * Dibuja en la ventana el minimapa.
     * @param c Canvas
     * @param recuadro Pinta o no la zona mostrada en la pantalla actual
     */
    public void pintaMiniMapa(Canvas c, boolean recuadro) {
    	
    	float proporcion_global=1f;
    	int ancho_necesario=d_pad.getWidth()+d_pad.getWidth()+throttle_button.getWidth()+fire_button.getWidth()+10;
    	if (vista.getWidth()<ancho_necesario) {
    		proporcion_global=(float)vista.getWidth()/(float)ancho_necesario;
    	}

    	Paint paint=new Paint();
    	paint.setAntiAlias(true);
    	
    	double ancho_mapa=d_pad.getWidth();
    	
    	//Fondo del mapa
    	paint.setColor(Utils.getColorFondoMapa());
        paint.setStyle(Paint.Style.FILL);
        
        c.drawRect(1/proporcion_global*(d_pad.getWidth()+10),
        		(vista.getHeight()-d_pad.getWidth())*(1/proporcion_global)-10,
        		(d_pad.getWidth()+10+(float)ancho_mapa)*(1/proporcion_global),
        		(vista.getHeight())*(1/proporcion_global)-10, paint);

    	//Aspecto de los bordes
    	paint.setColor(Utils.getColorBotones());
        paint.setStyle(Paint.Style.STROKE);
        
        c.drawRect(1/proporcion_global*(d_pad.getWidth()+10),
        		(vista.getHeight()-d_pad.getWidth())*(1/proporcion_global)-10,
        		(d_pad.getWidth()+10+(float)ancho_mapa)*(1/proporcion_global),
        		(vista.getHeight())*(1/proporcion_global)-10, paint);
    	
        //Estrella
		
		Bitmap im=currentSector.getSystem().getStar().getImageMap();
		
		//Coordenadas en el sector
		int posx=(int) currentSector.getSystem().getStar().getX();
		int posy=(int) currentSector.getSystem().getStar().getY();
	
		//Proporción entre el mapa y el sector
    	double proporcion=ancho_mapa/currentSector.getHeight();
    	posx=(int) (posx*proporcion);
    	posy=(int) (posy*proporcion);
    	
		c.drawBitmap(im, (d_pad.getWidth()+posx+10-im.getWidth()/2)*(1/proporcion_global), (vista.getHeight()-d_pad.getWidth()+posy-im.getHeight()/2)*(1/proporcion_global)-10, null);
		
		//Planetas
		if (currentSector.getSystem().getPlanetas()!=null) {
			for (int i=0;i<currentSector.getSystem().getPlanetas().size();i++) {
				
				im=currentSector.getSystem().getPlanetas().get(i).getImageMap();
			
				//Coordenadas en el sector
				posx=(int) currentSector.getSystem().getPlanetas().get(i).getX();
				posy=(int) currentSector.getSystem().getPlanetas().get(i).getY();
			
				posx=(int) (posx*proporcion);
				posy=(int) (posy*proporcion);
				
				c.drawBitmap(im, (d_pad.getWidth()+10+posx-im.getWidth()/2)*(1/proporcion_global), (vista.getHeight()-d_pad.getWidth()+posy-im.getHeight()/2)*(1/proporcion_global)-10, null);
				
			}
		}
		
		//Nuestra nave y rotación
		im=ship.getImageMap();
	
		//Coordenadas en el sector
		posx=(int) ship.getX();
		posy=(int) ship.getY();

		posx=(int) (posx*proporcion);
		posy=(int) (posy*proporcion);

		c.save();
		c.rotate((float) ship.getRotation(), d_pad.getWidth()+10+posx, vista.getHeight()-d_pad.getWidth()-10+posy);
		c.drawBitmap(im, (d_pad.getWidth()+10+posx-im.getWidth()/2)*(1/proporcion_global), (vista.getHeight()-d_pad.getWidth()+posy-im.getHeight()/2)*(1/proporcion_global)-10, null);
    	c.restore();
		
		//Naves enemigas
		if (currentSector.getShips()!=null) {
			int ships_size=currentSector.getShips().size();
			for (int i=0;i<ships_size;i++) {
				paint.setColor(Color.RED);
				
				//Coordenadas en el sector
				posx=(int) currentSector.getShips().get(i).getX();
				posy=(int) currentSector.getShips().get(i).getY();
		
				posx=(int) (posx*proporcion);
				posy=(int) (posy*proporcion);
				
				c.drawRect(1/proporcion_global*(d_pad.getWidth()+10+posx-1), (vista.getHeight()-d_pad.getWidth()+posy-1)*(1/proporcion_global)-10, 1/proporcion_global*(d_pad.getWidth()+10+posx+1), (vista.getHeight()-d_pad.getWidth()+posy+1)*(1/proporcion_global)-10,paint);
			}
		}

		if (recuadro) {
			
	    	//Dependerá del zoom y de las transformaciones realizadas
	    	double tx=Math.abs(transx);
	        double ty=Math.abs(transy);
	        
	        //Si es baja resolución, se corrige
	        if (GameConfiguration.graphics_resolution==2) {
	        	tx*=2;
	        	ty*=2;
	        }

	        double minx=tx;
	        double maxx=tx+vista.getWidth()*(1/zoom);
	        double miny=ty;
	        double maxy=ty+vista.getHeight()*(1/zoom);
			
	        paint.setColor(Color.argb(128, 160, 160, 160));
	        
			c.drawRect((1/proporcion_global*(float)(d_pad.getWidth()+10+minx*proporcion)), 
					(float)(vista.getHeight()-d_pad.getWidth()+miny*proporcion)*(1/proporcion_global)-10, 
					(1/proporcion_global*(float)(d_pad.getWidth()+10+maxx*proporcion)), 
					(float)(vista.getHeight()-d_pad.getWidth()+maxy*proporcion)*(1/proporcion_global)-10,paint);
			
		}
		
		
    }

	public Bitmap getTextareaSmall() {
		if (textareaSmall==null) {
			textareaSmall=BitmapFactory.decodeResource(vista.getResources(), R.drawable.textarea_small);
		}
		return textareaSmall;
	}

	public Bitmap getBotonOk() {
		if (botonOk==null) {
			botonOk=BitmapFactory.decodeResource(vista.getResources(), R.drawable.boton_ok);
		}
		return botonOk;
	}

	@Override
	public void setNewStatus(int status) {
		this.status=status;
	}

	/**
	 * @return pinta_controles the pinta_controles to get
	 */
	public boolean isPinta_controles() {
		return pinta_controles;
	}

	/**
	 * @param pinta_controles the pinta_controles to set
	 */
	public void setPinta_controles(boolean pinta_controles) {
		this.pinta_controles = pinta_controles;
	}

	public void startTicks() {
		this.ticks=0;
	}

	public long getTicks() {
		return ticks;
	}

	public void setTicks(long ticks) {
		this.ticks = ticks;
	}

	/**
	 * Busca el planeta habitable y libre más cercano
	 * @param sector Sector donde se inicia la búsqueda del objetivo
	 * @return La posición del planeta si está en el mismo sector, el punto de salida hacia su sector si no, o null si no hay ninguno
	 */
	private Point2D searchTarget(SpaceSector sector) {
		
		//Planetas habitables y libres sin ciudad
		
		//Lista ordenada de sectores candidatos
		DataList<SpaceSector> posibles=new DataList<SpaceSector>();

		//Lista ordenada de sectores ya visitados
		DataList<SpaceSector> vistos=new DataList<SpaceSector>();

		posibles.add(sector);
		
		boolean terminado=false;
		
		Point2D ret=null;
		
		//Mientras haya candidatos o se termine
		while (posibles.size()>0 && !terminado) {
			
			SpaceSector actual=posibles.remove(0);
			vistos.add(actual);
			
			//Recorremos todos los planetas hasta encontrar uno sin ciudad y habitable
			int planets_size=actual.getSystem().getPlanetas().size();
			for (int i=0;i<planets_size && !terminado;i++) {

				if (actual.getSystem().getPlanetas().get(i).isHabitable()) {

					if (!actual.getSystem().getPlanetas().get(i).hasFacility(3)) {
						terminado=true;
						ret=new Point2D();
						//Si encontramos el planeta libre en el sector inicial, cogemos su posición
						//Si no, el punto de salida hacia su sector
						if (actual.getSector_id()==sector.getSector_id()) {
							ret.x=actual.getSystem().getPlanetas().get(i).getX();
							ret.y=actual.getSystem().getPlanetas().get(i).getY();
						} else {

                    		int x_o=0,x_f=0,y_o=0,y_f=0;
                    		
                    		int ancho=galaxy.getSectors().length;
                    		for (int xi=0;xi<ancho;xi++) {
                    			int alto=galaxy.getSectors()[xi].length;
                    			for (int j=0;j<alto;j++) {
                    				
                    				if (galaxy.getSectors()[xi][j].getSector_id()==sector.getSector_id()) {
                    					x_o=xi;
                    					y_o=j;
                    				}
                    				
                    				if (galaxy.getSectors()[xi][j].getSector_id()==actual.getSector_id()) {
                    					x_f=xi;
                    					y_f=j;
                    				}
                    				
                    			} //for y
                    		}//for x
                    		
                    		if (x_o>x_f) {
                    			ret.x=-1;
                    		}
                    		
                    		if (x_o==x_f) {
                    			ret.x=actual.getWidth()/2;
                    		}
                    		
                    		if (x_o<x_f) {
                    			ret.x=actual.getWidth()+1;
                    		}
                    		
                    		if (y_o>y_f) {
                    			ret.y=-1;
                    		}
                    		
                    		if (y_o==y_f) {
                    			ret.y=actual.getHeight()/2;
                    		}
                    		
                    		if (y_o<y_f) {
                    			ret.y=actual.getHeight()+1;
                    		}
                    		
                    	}
						
						
					}
					
				}
				
			}
			
			//Si no ha encontrado todavía nada, sigue buscando
			if (!terminado) {
				// Neighbours are checked against visited sectors but not against queued ones, so a
				// sector can be queued twice and scanned again.
				if (actual.getLeft()!=null && !isVisto(actual.getLeft(),vistos)) {
					posibles.add(actual.getLeft());
				}
				if (actual.getRight()!=null && !isVisto(actual.getRight(),vistos)) {
					posibles.add(actual.getRight());
				}
				if (actual.getUp()!=null && !isVisto(actual.getUp(),vistos)) {
					posibles.add(actual.getUp());
				}
				if (actual.getDown()!=null && !isVisto(actual.getDown(),vistos)) {
					posibles.add(actual.getDown());
				}
			}
			
		}
		
		posibles.clear();
		vistos.clear();
		
		return ret;
		
	}

	/**
	 * Comprueba si un sector ya está en la lista de ya visitados
	 */
	private boolean isVisto(SpaceSector sector, DataList<SpaceSector> vistos) {
		int cuantos=vistos.size();
		for (int i=0;i<cuantos;i++) {
			if (vistos.get(i).getSector_id()==sector.getSector_id()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void backPressed() {
		if (!game_over && !animation){
			goToMenu();
		}
	}

	private void goToMenu() {
		Utils.prepareAnimation(false, GameStatusEnum.STATUS_MENU);
		Utils.prepareFading(true, GameStatusEnum.STATUS_MENU);
		animation=true;
		SoundManager.playSound(4);
	}

	private void goToInit() {
		// Setting status to 4 makes the next execute call release resources and report the return
		// to the start screen.
		status=GameStatusEnum.STATUS_INIT;
		SoundManager.playMusic(R.raw.base_ambient_5_intro_chula);
	}

	public void setGame_over(boolean value) {
		this.game_over=value;
	}
	
	public boolean getGame_over() {
		return game_over;
	}

	public void recycle() {
		
		currentSector.recycleSystem();
		
		if (textareaSmall!=null) {
			textareaSmall.recycle();
			textareaSmall=null;
		}

		if (botonOk!=null) {
			botonOk.recycle();
			botonOk=null;
		}

	}
	
	/**
	 * Clase para realizar acciones de forma paralela al juego con las naves enemigas
	 */
	public class EnemyActionsThread extends Thread {
		
		private DataList<EnemyData> nuevas_naves=new DataList<EnemyData>();
		private DataList<SpaceShip> ship_targets=new DataList<SpaceShip>();
		
		/**
		 * The daemon thread starts in the constructor, so it runs as soon as the controller is
		 * created and never blocks the app from exiting.
		 */
		public EnemyActionsThread() {
			setDaemon(true);
			start();
		}

		public void addAction(EnemyData e) {
			nuevas_naves.add(e);
		}

		public void addShipAction(SpaceShip s) {
			ship_targets.add(s);
		}
		
		@Override
		public void run() {
			
			while (true) {
				try {
					// At most one new ship and one retarget are handled every 200 ms, so queued
					// requests are spread over time.
					sleep(200);
					
					if (nuevas_naves.size()>0) {
						EnemyData e=nuevas_naves.remove(0);
						newEnemyShip(e);
					}
					
					if (ship_targets.size()>0) {
						SpaceShip s=ship_targets.remove(0);
						// A null result from searchTarget makes the next line throw. The catch
						// below swallows that, leaving the ship with no target.
						Point2D target=searchTarget(s.getSector());
						s.setTarget(target);

						if (target.x>0 && target.x<s.getSector().getWidth() && target.y>0 && target.y<s.getSector().getHeight()) {
							//Pueden ser las coordenadas de un planeta en ese sector
							int planets_size=s.getSector().getSystem().getPlanetas().size();
							for (int pi=0;pi<planets_size;pi++) {
								Planet pl=s.getSector().getSystem().getPlanetas().get(pi);
								// Planets are matched by exact coordinates, because searchTarget
								// returns a copy of the position rather than the planet itself.
								if (pl.getX()==target.x && pl.getY()==target.y) {
									s.setPlanetTarget(pl);
								}
							}
						} //if target in range
						
					} //if ship_targets.size() 
					
				} catch (Throwable e) {
				}
			} //while true
			
		} //run
		
	}
	
}
