package es.meltelin.galacticonquerlite.data;

/**
 * La galaxia: rejilla de sectores. sectors[i][j] tiene i como columna (x) y j como fila (y).
 */
public class Galaxy {
	private SpaceSector[][] sectors;
	private SpaceSector homeSector;		//Sector de inicio del jugador

	public SpaceSector[][] getSectors() {
		return sectors;
	}

	public void setSectors(SpaceSector[][] sectors) {
		this.sectors = sectors;
	}

	public SpaceSector getHomeSector() {
		return homeSector;
	}

	public void setHomeSector(SpaceSector homeSector) {
		this.homeSector = homeSector;
	}

	/**
	 * Enlaza cada sector con sus vecinos; en los bordes el enlace queda a null.
	 */
	public void linkSectors() {
		for(int i=0;i<sectors.length;i++) {
			for(int j=0;j<sectors[i].length;j++) {
				sectors[i][j].setLeft(i>0 ? sectors[i-1][j] : null);
				sectors[i][j].setRight(i<sectors.length-1 ? sectors[i+1][j] : null);
				sectors[i][j].setUp(j>0 ? sectors[i][j-1] : null);
				sectors[i][j].setDown(j<sectors[i].length-1 ? sectors[i][j+1] : null);
			}
		}
	}
}
