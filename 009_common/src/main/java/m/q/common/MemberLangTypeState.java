/*
 * Language of a member, exposing its raw code and Chinese, English or other checks.
 */
package m.q.common;

public interface MemberLangTypeState {
	public String getState();

	public boolean isChinese();
	public boolean isEnglish();
	public boolean isOther();
}
