package es.meltelin.galacticonquerlite.data;

/**
 * Datos de un enemigo controlado por la maquina
 */
public class EnemyData {
	private String name;
	private int id_enemy;
	private int ticks;										//Ticks hasta generar una nueva nave
	private DataList<SpaceShip> ships=new DataList<SpaceShip>();	//Naves del enemigo
	private SpaceSector homeSector;						//Sector donde genera sus naves

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId_enemy() {
		return id_enemy;
	}

	public void setId_enemy(int idEnemy) {
		id_enemy = idEnemy;
	}

	public int getTicks() {
		return ticks;
	}

	public void setTicks(int ticks) {
		this.ticks = ticks;
	}

	/**
	 * Returns the live list, not a copy. It is shared with the worker threads.
	 */
	public DataList<SpaceShip> getShips() {
		return ships;
	}

	/**
	 * Replaces the list. References taken from getShips earlier keep pointing to the old one.
	 */
	public void setShips(DataList<SpaceShip> ships) {
		this.ships = ships;
	}

	public SpaceSector getHomeSector() {
		return homeSector;
	}

	public void setHomeSector(SpaceSector homeSector) {
		this.homeSector = homeSector;
	}
}
