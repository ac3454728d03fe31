/*
 * Contract for a member-type code: its raw string plus three type checks.
 */
package m.q.common;

public interface MemberTypeState{
    public boolean isApplicant();
    public boolean isAgent();
    public boolean isInventor();
    public String getState();
}
