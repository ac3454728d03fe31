/*
 * Business type of a document, exposing its raw code and patent-or-trademark checks.
 */
package m.q.common;

public interface DocumentBusiniessTypeState {
	public String getState();

	public boolean isPatent();
	public boolean isTrademark();
}
