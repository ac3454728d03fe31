/*
 * Contract for a call that builds a reply string from input.
 */
package tipo.s050.ws;

public interface HelloService {
	public String sayHello(String say);
}
