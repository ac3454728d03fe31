/*
 * Kind of case document, exposing its raw code and new, append or change checks.
 */
package m.q.common;

public interface DocumentTypeState {
	public String getState();

	public boolean isNew();
	public boolean isAppend();
	public boolean isChange();
}
