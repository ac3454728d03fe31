/*
 * Echoes the argument after a fixed prefix; null prints "null".
 */
package tipo.s050.ws;

public class HelloServiceImpl implements HelloService {
	@Override
	public String sayHello(String say) {
		return "from tipo.tbhg.ws.HelloService echo " + say;
	}
}
