/*
 * Source of a document, exposing its raw code and electronic-or-paper checks.
 */
package m.q.common;

public interface DocumentSourceTypeState {
	public String getState();

	public boolean isElectronic();
	public boolean isPaper();
}
