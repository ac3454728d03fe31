/*
 * Remote contract with one call, sayHello, taking a name string and returning a string.
 */
package tw.gov.gardevia.HelloService;

public interface HelloServicePortType extends java.rmi.Remote {
    public java.lang.String sayHello(java.lang.String name) throws java.rmi.RemoteException;
}
