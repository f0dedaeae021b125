/*
 * Declares no fields and no methods, so an instance carries no data.
 */
package cyratia.com.jindouyun.response;

public class Myseifbean_info {
}
