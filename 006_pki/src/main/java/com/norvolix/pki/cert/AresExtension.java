package com.norvolix.pki.cert;

import java.util.Set;

/**
 * 证书扩展定义.
 * Interface for Ares PKI Extensions
 */

public interface AresExtension {
    /**
     * Return the set of the OIDs for the CRITICAL extensions.
     * Again, interface defined here, implemented in sub-class
     * @return Set of critical OIDs
     */
    public Set getCriticalExtensionOIDs() ;

    /**
     * Return the set of the OIDs for the NON CRITICAL extensions.
     * Again, interface defined here, implemented in sub-class
     * @return Set of non critical OIDs
     */
    public Set getNonCriticalExtensionOIDs() ;

    /**
     * getExtensionValue
     *
     * @param s String
     * @return byte[]
     */
    public byte[] getExtensionValue(String s) ;

    /**
     * hasUnsupportedCriticalExtension
     *
     * @return boolean
     */
    public boolean hasUnsupportedCriticalExtension() ;
}
