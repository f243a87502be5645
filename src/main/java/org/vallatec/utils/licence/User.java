/*
 * Has no fields, so it carries only its presence in the licence file and in XML.
 */
package org.vallatec.utils.licence;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The owner of a licence, saved with it in the licence file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "User", propOrder = {})
public class User implements Serializable{

	private static final long serialVersionUID = 1L;
}
