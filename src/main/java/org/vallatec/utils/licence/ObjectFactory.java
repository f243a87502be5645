/*
 * Registers the package's types with JAXB: the no-argument methods let JAXB create each bound
 * class, and the annotated methods wrap a value as a named global element. Every tag uses the
 * empty namespace, and the licence, owner and workstation tags match the child element names used
 * by the fields of LicenceActivation and Licence.
 */
package org.vallatec.utils.licence;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified names with an empty namespace URI, one for each element declared below.
     */
    private final static QName _LicenceActivation_QNAME = new QName("", "LicenceActivation");
    private final static QName _Licence_QNAME = new QName("", "licence");
    private final static QName _Owner_QNAME = new QName("", "owner");
    private final static QName _Workstation_QNAME = new QName("", "workstation");
    private final static QName _Personne_QNAME = new QName("", "personne");

    
    public LicenceActivation createLicenceActivation() {
        return new LicenceActivation();
    }    
    public Licence createLicence() {
        return new Licence();
    }
    public User createUser() {
        return new User();
    }
    public Workstation createWorkstation() {
        return new Workstation();
    }
    public Personne createPersonne() {
        return new Personne();
    }

    /**
     * A null scope makes the element global, so the wrapped value can be marshalled as a document
     * root.
     */
    @XmlElementDecl(namespace = "", name = "LicenceActivation")
    public JAXBElement<LicenceActivation> createLicenceActivation(LicenceActivation value) {
        return new JAXBElement<LicenceActivation>(_LicenceActivation_QNAME, LicenceActivation.class, null, value);
    }
    @XmlElementDecl(namespace = "", name = "licence")
    public JAXBElement<Licence> createLicence(Licence value) {
        return new JAXBElement<Licence>(_Licence_QNAME, Licence.class, null, value);
    }
    /**
     * The owner tag carries a User, the type of the owner field in Licence.
     */
    @XmlElementDecl(namespace = "", name = "owner")
    public JAXBElement<User> createOwner(User value) {
        return new JAXBElement<User>(_Owner_QNAME, User.class, null, value);
    }
    @XmlElementDecl(namespace = "", name = "workstation")
    public JAXBElement<Workstation> createWorkstation(Workstation value) {
        return new JAXBElement<Workstation>(_Workstation_QNAME, Workstation.class, null, value);
    }
    @XmlElementDecl(namespace = "", name = "personne")
    public JAXBElement<Personne> createPersonne(Personne value) {
        return new JAXBElement<Personne>(_Personne_QNAME, Personne.class, null, value);
    }
}
