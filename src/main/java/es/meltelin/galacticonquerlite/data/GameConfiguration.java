package es.meltelin.galacticonquerlite.data;

import android.graphics.Typeface;

/**
 * Configuracion del juego (estatica): ajustes del jugador y constantes de la partida.
 */
public class GameConfiguration {
	//Ajustes
	public static Typeface tf=null;
	//2 = baja resolucion, 1 = alta resolucion (HD solo en la version completa)
	public static int graphics_resolution=2;
	//1 = musica y efectos, 2 = solo efectos, 3 = sin sonido
	public static int music=1;
	public static boolean draw_background=true;
	public static boolean vibration=true;
	//Slot de la partida en curso (1 a 3)
	public static int savegameSlot=0;
	//Siguiente id de nave enemiga; la primera nave de una partida nueva conserva el id 0
	public static int lastShipId=1;

	//Valores de ajuste del juego (tuning)
	public static final int INITIAL_HEALTH=100;
	public static final int INITIAL_FUEL=100;
	//Cabe la mina inicial y la carga
	public static final int INITIAL_STORAGE=2000;
	//Esta edicion solo compra un cañon mientras no tenga ninguno
	public static final int INITIAL_CANNON=0;
	public static final int SETTLERS_NEEDED=1000;
	public static final int SHIP_PRICE=1000;
	/**
	 * CombatTest expects a new shot 40 above the ship's nose after one tick.
	 */
	public static final int SHOT_SPEED=40;
	/**
	 * After this many ticks a shot is gone. CombatTest waits 5 more and sees none left.
	 */
	public static final int SHOT_MAX_LIFE_TICKS=50;
	/**
	 * A press made during the wait is held back and fires when the wait ends.
	 */
	public static final int TICKS_BETWEEN_SHOTS=10;
	/**
	 * Health lost per hit. A ship or facility at 100 lasts 10 hits.
	 */
	public static final int CANNON_DAMAGE=10;

	public static final int UPGRADE_STORAGE_VALUE=500;
	public static final int UPGRADE_FUEL_VALUE=25;
	public static final int UPGRADE_HEALTH_VALUE=25;

	public static final int UPGRADE_STORAGE_PRICE=1000;
	public static final int UPGRADE_STORAGE_PALLADIUM=10;
	public static final int UPGRADE_STORAGE_IRIDIUM=10;
	public static final int UPGRADE_STORAGE_URANIUM=10;
	public static final int UPGRADE_FUEL_PRICE=1000;
	public static final int UPGRADE_FUEL_PALLADIUM=10;
	public static final int UPGRADE_FUEL_IRIDIUM=10;
	public static final int UPGRADE_FUEL_URANIUM=10;
	public static final int UPGRADE_HEALTH_PRICE=1000;
	public static final int UPGRADE_HEALTH_PALLADIUM=10;
	public static final int UPGRADE_HEALTH_IRIDIUM=10;
	public static final int UPGRADE_HEALTH_URANIUM=10;
	public static final int UPGRADE_CANNON_PRICE=500;
	public static final int UPGRADE_CANNON_PALLADIUM=10;
	public static final int UPGRADE_CANNON_IRIDIUM=10;
	public static final int UPGRADE_CANNON_URANIUM=10;
}
