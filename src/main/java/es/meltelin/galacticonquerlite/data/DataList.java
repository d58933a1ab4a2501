package es.meltelin.galacticonquerlite.data;

import java.util.Vector;

/**
 * Lista de datos del juego. Es compartida entre el bucle de juego y los hilos de trabajo
 * (vibracion, acciones enemigas, nueva partida, carga y salvado), asi que es sincronizada.
 */
public class DataList<T> extends Vector<T> {
	/**
	 * Each Vector call is locked on its own. Iterating while another thread edits still needs a
	 * lock on the list.
	 */
	private static final long serialVersionUID = 1L;
}
