/*
 * Maps the OCSP error keys AC000001 to AC000004 to messages about null inputs, and getContents
 * returns this shared table.
 */
package com.norvolix.pki.ocsp;

import java.util.ListResourceBundle;

public class ExceptionMessageBundle extends ListResourceBundle {
    static final Object[][] contents = 
        {{"AC000001", "Serial Number is null."},
         {"AC000002", "Certificate is null."}, 
         {"AC000003", "Url is null."}, 
         {"AC000004", "Ocsp struct is null."}};
    public Object[][] getContents() {
        return contents;
    }
}
