/*
 * Plain data holder for one applicant's id, email, customer and type.
 */
package tipo.s050.common.vo;

public class Applicant
{
    public String id;
    
    public String email;
    
    public String customer;
    
    public String type;
    
    public Applicant()
    {
    }
}
