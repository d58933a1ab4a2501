/*
 * Integer status codes shared by the loop and handlers; each value is also its handler's array
 * index, so NUMBER_OF_STATUS stays one above the highest.
 */
package es.meltelin.galacticonquerlite.logic;

public class GameStatusEnum {
	public static final int STATUS_PLAY = 0;
	public static final int STATUS_MENU = 1;
	public static final int STATUS_ZOOM = 2;
	public static final int STATUS_SPLASH_SCREEN = 3;
	public static final int STATUS_INIT = 4;
	public static final int STATUS_NEW_GAME = 5;
	public static final int STATUS_GALAXY_MAP = 6;
	public static final int STATUS_PLANET_MENU = 7;
	public static final int STATUS_SHIP_MENU = 8;
	public static final int STATUS_LOAD_GAME = 9;
	public static final int STATUS_TUTORIAL = 10;
	public static final int NUMBER_OF_STATUS=11;
}
