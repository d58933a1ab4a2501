package es.meltelin.galacticonquerlite.data;

/**
 * Cargo of the ship: counts of each mineral, stored facilities and cannon, limited by a capacity
 * that grows with upgrades.
 */
public class ShipStorage {
	//Storage status: Numeric values
	private int storageUpgrades=0;
	private DataList<Facility> facs=new DataList<Facility>();
	private int mineral=0;
	private int palladium=0;
	private int iridium=0;
	private int uranium=0;
	private int cannon=0;		 //1=Complete cannon
	
	/**
	 * Gets number of storage upgrades installed
	 */
	public int getStorageUpgrades() {
		return storageUpgrades;
	}

	/**
	 * Sets number of storage upgrades
	 */
	public void setStorageUpgrades(int storageUpgrades) {
		this.storageUpgrades = storageUpgrades;
	}
	
	/**
	 * Gets maximum ship storage based on installed upgrades
	 */
	public int getMaxStorage() {
		// Capacity grows linearly; with 3 upgrades it is INITIAL_STORAGE plus 3 times
		// UPGRADE_STORAGE_VALUE.
		return (GameConfiguration.INITIAL_STORAGE+(this.storageUpgrades*GameConfiguration.UPGRADE_STORAGE_VALUE));
	}
	
	/**
	 * Gets ship stored facilities
	 */
	public DataList<Facility> getFacilities() {
		return this.facs;
	}

	public int getMineral() {
		return mineral;
	}

	public void setMineral(int mineral) {
		this.mineral = mineral;
	}

	public int getPalladium() {
		return palladium;
	}

	public void setPalladium(int palladium) {
		this.palladium = palladium;
	}

	public int getIridium() {
		return iridium;
	}

	public void setIridium(int iridium) {
		this.iridium = iridium;
	}

	public int getUranium() {
		return uranium;
	}

	public void setUranium(int uranium) {
		this.uranium = uranium;
	}

	public int getCannon() {
		return cannon;
	}

	public void setCannon(int cannon) {
		this.cannon = cannon;
	}

	//Calculates available storage
	public int getAvailable() {
		// Nothing is clamped, so the result goes negative when the cargo exceeds capacity.
		int ret=this.getMaxStorage();
		//Discounts all resourcs stored
		ret=ret-this.mineral;
		ret=ret-this.palladium;
		ret=ret-this.iridium;
		ret=ret-this.uranium;
		
		//Discounts all facilities stored
		for(int i=0;i<this.facs.size();i++) {
			ret=ret-this.facs.get(i).getWeight();
		}
		
		//Discounts cannon
		ret=ret-(int)(this.cannon*100.0);
		
		return ret;
	}
	
	//Calculates loaded value
	public int getLoaded() {
		//Available storage
		int avail=this.getAvailable();
		//Maximum storage
		int max=this.getMaxStorage();
		
		//Loaded=Maximum-Available storage
		return (max-avail);
	}
	
	//Adds a facility to the storage
	public void addFacility(Facility fac) {
		// Only one facility per type is stored, so countFacility never returns more than 1 through
		// this path.
		if(!hasFacility(fac.getFacType())) {
			this.facs.add(fac);
		}
	}
	
	//Gets a facility contained in the storage
	public Facility getFacility(int facCode) {
		for(int i=0;i<this.facs.size();i++) {
			if(this.facs.get(i).getFacType()==facCode) {
				return (this.facs.get(i));
			}
		}
		
		return null;
	}
	
	//Removes a facility from the storage
	public void removeFacility(int facCode) {
		for(int i=0;i<this.facs.size();i++) {
			if(this.facs.get(i).getFacType()==facCode) {
				this.facs.remove(i);
				break;
			}
		}
	}
	
	//Ask for a facility in the storage
	public boolean hasFacility(int facCode) {
		for(int i=0;i<this.facs.size();i++) {
			if(this.facs.get(i).getFacType()==facCode) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counts stored facilities of the given type
	 */
	public int countFacility(int facCode) {
		int ret=0;
		
		for(int i=0;i<this.facs.size();i++) {
			if(this.facs.get(i).getFacType()==facCode) {
				ret++;
			}
		}
		return ret;
	}
	
	public void clearStorage() {
		facs.clear();
		mineral=0;
		palladium=0;
		iridium=0;
		uranium=0;
		cannon=0;
	}
}
