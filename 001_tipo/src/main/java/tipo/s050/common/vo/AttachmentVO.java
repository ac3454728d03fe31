/*
 * Plain data holder pairing an attachment's original path with a digest.
 */
package tipo.s050.common.vo;

public class AttachmentVO
{
    public String originalPath;

    public String digest;

    public AttachmentVO()
    {
    }
}
