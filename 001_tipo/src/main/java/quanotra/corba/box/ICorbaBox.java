/*
 * Common contract for sending a numbered task with a string parameter to a server.
 */
package quanotra.corba.box;

public interface ICorbaBox {
	String sendToServer(int taskId, String taskParam) throws Exception;
}
