package es.meltelin.galacticonquerlite.data;

/**
 * Datos del sistema planetario (Contenedor de estrella y planetas)
 */
public class PlanetarySystem {
	private Star star;					//Estrella del sistema planetario
	private DataList<Planet> planetas;	//Planetas que conforman el sistema planetario
	
	public PlanetarySystem() {
		
	}

	public Star getStar() {
		return star;
	}

	public void setStar(Star star) {
		this.star = star;
	}

	public DataList<Planet> getPlanetas() {
		return planetas;
	}

	public void setPlanetas(DataList<Planet> planetas) {
		this.planetas = planetas;
	}
}
