// Stand-in for the EBG host (Kingdee EBG): the unchecked exception of a bank service.
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
