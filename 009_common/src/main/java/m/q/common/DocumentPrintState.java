/*
 * Print state of a document, exposing its raw code and a printed check.
 */
package m.q.common;

public interface DocumentPrintState {
	public String getState();

	public boolean isPrinted();
}
