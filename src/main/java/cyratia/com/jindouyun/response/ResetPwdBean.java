/*
 * Adds nothing to `ResponseBean`, so only the status is carried.
 */
package cyratia.com.jindouyun.response;

public class ResetPwdBean extends ResponseBean {
}
