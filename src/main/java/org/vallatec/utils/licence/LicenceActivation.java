package org.vallatec.utils.licence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The same propOrder rule applies here. savedOnline is XmlTransient and stays out of the XML, but
 * Java serialization still writes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenceActivation", propOrder = {
    "id",
    "licence",
    "workstation",
    "activationDate",
    "dateLastUpdate",
    "corrupted"
})
public class LicenceActivation implements Serializable{

	// Changing this value makes a previously saved licence file fail to deserialize.
	private static final long serialVersionUID = 2484027058857071432L;
	@XmlElement(required = true, nillable = true)
    protected String id;
    // licence and workstation start non-null, so isValid works on a freshly constructed instance.
    @XmlElement(required = true)
    protected Licence licence = new Licence();
    @XmlElement(required = true)
    protected Workstation workstation = new Workstation();
    
    @XmlElement(name = "activation_date", required = true)
    @XmlSchemaType(name = "date")
    protected GregorianCalendar activationDate;
    @XmlTransient
    protected boolean savedOnline = false;
    @XmlSchemaType(name = "date_last_update")    
    protected GregorianCalendar dateLastUpdate;
    @XmlElement(required = true)
    protected boolean corrupted = false;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the licence property.
     * 
     * @return
     *     possible object is
     *     {@link Licence }
     *     
     */
    public Licence getLicence() {
        return licence;
    }

    /**
     * Sets the value of the licence property.
     * 
     * @param value
     *     allowed object is
     *     {@link Licence }
     *     
     */
    public void setLicence(Licence value) {
        this.licence = value;
    }

    /**
     * Gets the value of the workstation property.
     * 
     * @return
     *     possible object is
     *     {@link Workstation }
     *     
     */
    public Workstation getWorkstation() {
        return workstation;
    }

    /**
     * Sets the value of the workstation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Workstation }
     *     
     */
    public void setWorkstation(Workstation value) {
        this.workstation = value;
    }

    /**
     * Gets the value of the activationDate property.
     * 
     * @return
     *     possible object is
     *     {@link GregorianCalendar }
     *     
     */
    public GregorianCalendar getActivationDate() {
        return activationDate;
    }
    
	public LicenceActivation() {
	}

    /**
     * Sets the value of the activationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link GregorianCalendar }
     *     
     */
    public void setActivationDate(GregorianCalendar value) {
        this.activationDate = value;
    }

    public boolean isSavedOnline() {
        return savedOnline;
    }
    public void setSavedOnline(boolean savedOnline) {
        this.savedOnline = savedOnline;
    }
	public GregorianCalendar getDateLastUpdate() {
		return dateLastUpdate;
	}
	public void setDateLastUpdate(GregorianCalendar dateLastUpdate) {
		this.dateLastUpdate = dateLastUpdate;
	}

	public boolean isCorrupted() {
		return corrupted;
	}
	public void setCorrupted(boolean corrupted) {
		this.corrupted = corrupted;
	}
	// Overwrites the licence file in the app data directory with a Java-serialized copy of this
	// object, including licence and workstation. An IOException is only printed, so callers get no
	// sign that the save failed.
	public void saveLicenceActivation(){

		try {
			File f = new File(LicenceUtils.getAppDataDir() + "/" + LicenceUtils.LICENCE_FILE_NAME);
			FileOutputStream fileOut = new FileOutputStream(f);
           ObjectOutputStream out = new ObjectOutputStream(fileOut);
           out.writeObject(this);
           out.close();
           fileOut.close();}
		 catch(IOException i) {
			 i.printStackTrace();
			}
	}
	// This has a side effect: every call recomputes corrupted from the workstation. A corrupted
	// activation is invalid whatever the licence says; otherwise validity follows
	// Licence.isActive.
	public boolean isValid(){
		// The licence is corrupted when the workstation is not valid.
		this.setCorrupted(!workstation.isValid());
		return !corrupted && licence.isActive();
		
		
	}
}
