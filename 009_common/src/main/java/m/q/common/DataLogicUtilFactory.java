/*
 * Builds the wrapper helpers around member, latest-member and application-form beans; each call
 * returns a new wrapper, with nothing cached or shared.
 */
package m.q.common;

import m.q.common.beans.AbstractAppForm;
import m.q.common.beans.LatestMember;
import m.q.common.beans.Member;

public class DataLogicUtilFactory {
	
	public static MemberUtil createMemberUtil(Member member){
		return new MemberUtil(member);
	}

	public static LatestMemberUtil createLatestMemberUtil(LatestMember latestMember){
		return new LatestMemberUtil(latestMember);
	}

	public static AppFormUtil createAppFormUtil(AbstractAppForm appForm){
		return new AppFormUtil(appForm);
	}
}
