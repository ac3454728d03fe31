/*
 * Phone kind of a member, exposing its raw code and telephone, fax or cell checks.
 */
package m.q.common;

public interface MemberPhoneTypeState {
	public String getState();

	public boolean isTel();
	public boolean isFax();
	public boolean isCell();
}
