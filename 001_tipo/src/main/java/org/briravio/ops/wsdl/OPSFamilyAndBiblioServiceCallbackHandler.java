package org.briravio.ops.wsdl;

import org.briravio.ops.WorldPatentDataDocument;

/**
 *  OPSFamilyAndBiblioServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class OPSFamilyAndBiblioServiceCallbackHandler {
    /**
     * Abstract, yet both receive methods are empty defaults, so a subclass overriding neither
     * silently ignores familyAndBiblioRetrieval results and errors.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be avilable at the time this callback is called.
     */
    public OPSFamilyAndBiblioServiceCallbackHandler(Object clientData){
        // Stored as given, with no null check.
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public OPSFamilyAndBiblioServiceCallbackHandler(){
        // Same state as passing null to the other constructor.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns the field as is; a subclass may have reassigned it.
        return clientData;
     }

    /**
     * auto generated Axis2 call back method for familyAndBiblioRetrieval method
     * override this method for handling normal response from familyAndBiblioRetrieval operation
     */
    public void receiveResultfamilyAndBiblioRetrieval(
             WorldPatentDataDocument result
                ) {
    }

    /**
     * auto generated Axis2 Error handler
     * override this method for handling error response from familyAndBiblioRetrieval operation
     */
    public void receiveErrorfamilyAndBiblioRetrieval(Exception e) {
    }

}
