package org.vallatec.utils.licence;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB maps the fields directly, so XML names come from the field annotations. propOrder must name
 * every mapped field by its Java name, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Licence", propOrder = {
    "id",
    "code",
    "type",
    "creationDate",
    "expirationDate",
    "numberOfWorkstation",
    "numberWorkstationInUse",
    "owner",
    "blocked"
})

public class Licence implements Serializable{

	// A Licence is written inside the serialized LicenceActivation file, so changing this value
	// makes saved files unreadable.
	private static final long serialVersionUID = 1728135311394421132L;
	@XmlElement(required = true)
    protected BigInteger id;
    @XmlElement(required = true)
    protected String code;
    @XmlElement(required = true)
    protected LicenceUtils.LicenceType type;
    @XmlElement(name = "creation_date", required = true)
    @XmlSchemaType(name = "date")
    protected GregorianCalendar creationDate;
    @XmlElement(name = "expiration_date", required = true)
    @XmlSchemaType(name = "date")
    protected GregorianCalendar expirationDate;
    @XmlElement(name = "number_of_workstation", required = true)
    protected int numberOfWorkstation;
    @XmlElement(name = "number_workstation_in_use", required = true)
    protected int numberWorkstationInUse;
    @XmlElement(required = true)
    protected User owner;
    @XmlElement(name = "blocked")
    protected boolean blocked; 
    

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link LicenceUtils.LicenceType }
     *     
     */
    public LicenceUtils.LicenceType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link LicenceUtils.LicenceType }
     *     
     */
    public void setType(LicenceUtils.LicenceType value) {
        this.type = value;
    }

    /**
     * Gets the value of the creationDate property.
     * 
     * @return
     *     possible object is
     *     {@link GregorianCalendar }
     *     
     */
    public GregorianCalendar getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the value of the creationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link GregorianCalendar }
     *     
     */
    public void setCreationDate(GregorianCalendar value) {
        this.creationDate = value;
    }

    /**
     * Gets the value of the expirationDate property.
     * 
     * @return
     *     possible object is
     *     {@link GregorianCalendar }
     *     
     */
    public GregorianCalendar getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the value of the expirationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link GregorianCalendar }
     *     
     */
    public void setExpirationDate(GregorianCalendar value) {
        this.expirationDate = value;
    }

    /**
     * Gets the value of the numberOfWorkstation property.
     * 
     */
    public int getNumberOfWorkstation() {
        return numberOfWorkstation;
    }

    /**
     * Sets the value of the numberOfWorkstation property.
     * 
     */
    public void setNumberOfWorkstation(int value) {
        this.numberOfWorkstation = value;
    }

    /**
     * Gets the value of the numberWorkstationInUse property.
     * 
     */
    public int getNumberWorkstationInUse() {
        return numberWorkstationInUse;
    }

    /**
     * Sets the value of the numberWorkstationInUse property.
     * 
     */
    public void setNumberWorkstationInUse(int value) {
        this.numberWorkstationInUse = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link User }
     *     
     */
    public User getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link User }
     *     
     */
    public void setOwner(User value) {
        this.owner = value;
    }

    public boolean isBlocked() {
        return blocked;
    }
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
    // Returns whole days from today until the expiration date: zero on the expiration day itself
    // and negative once it has passed. Throws when there is no expiration date, which callers
    // treat as an unlimited licence.
    public long getDaysBeforeExpiration() throws Exception{
    	
		if(this.expirationDate == null) throw new Exception("The licence is unimited.");
		Date today = new Date();
		// Formatting to dd.MM.yyyy drops the time of day, so both ends are counted from midnight.
		long count = getDayCount(simpleDateFormat.format(today), simpleDateFormat.format(expirationDate.getTime()));
		return count;
	}

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");	
    
	// Returns -1 when either string fails to parse, which looks the same as a real one-day gap
	// backwards. Rounding absorbs daylight-saving days: 01.03 to 31.03 across a one-hour shift is
	// 719 hours, or 29.96 days, which rounds to 30.
	public static long getDayCount(String start, String end) {
		long diff = -1;
		try {
		    Date dateStart = simpleDateFormat.parse(start);
		    Date dateEnd = simpleDateFormat.parse(end);
		    //time is always 00:00:00 so rounding
		    diff = Math.round((dateEnd.getTime() - dateStart.getTime()) / (double) 86400000);
		    
		} catch (Exception e) {
		}
		return diff;
	}
    
    // The licence is active when it is not blocked and either has no expiration date or expires
    // after today's midnight. A licence expiring today at 00:00 is already inactive.
    public boolean isActive(){
    	
    	GregorianCalendar now = new GregorianCalendar();
    	// Truncating to midnight compares by day, so a licence expiring at any time later today
    	// still counts as active.
    	now.set(GregorianCalendar.HOUR_OF_DAY, 0);
    	now.set(GregorianCalendar.MINUTE, 0);
    	now.set(GregorianCalendar.SECOND, 0);
    	now.set(GregorianCalendar.MILLISECOND, 0);
    	return (!blocked && (expirationDate == null || expirationDate.after(now)));
    	
    }

}
