package m.q.common.util;

/**
 * Thrown by the common library when a database read fails; it carries the failure as its cause.
 */
public class CommonException extends Exception {

    public CommonException(String msg, Throwable e) {
        super(msg, e);
    }
}
