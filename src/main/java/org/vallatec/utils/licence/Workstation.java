/*
 * Holds the workstation name and last use, mapped to the XML elements name and last_use. isValid
 * checks them against this machine's host name and the clock.
 */
package org.vallatec.utils.licence;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The machine a licence was activated for. It is saved inside the licence file, so it is
 * Serializable like Licence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Workstation", propOrder = {
    "name",
    "lastUse"
})
public class Workstation implements Serializable{

	private static final long serialVersionUID = 1L;
	@XmlElement(required = true)
    protected String name;
    // dateTime maps to GregorianCalendar, so a timestamp from the server keeps its time of day.
    @XmlElement(name = "last_use")
    @XmlSchemaType(name = "dateTime")
    protected GregorianCalendar lastUse;

    public void setLastUse(GregorianCalendar value) {
        this.lastUse = value;
    }

    // Valid only on the machine it names, and only when the last use is not in the future, which
    // would mean the clock was set back. A new Workstation has no name and is not valid.
    public boolean isValid(){
    	try {
			// The host name is on the left, so a null name just fails the check. For example,
			// lastUse one day ahead is after now, so the check fails. A null lastUse passes.
			return LicenceUtils.getHostName().equals(name) && (lastUse == null || !lastUse.after(new GregorianCalendar()));
		} catch (UnknownHostException e) {
			return false;
		}
    }
}
