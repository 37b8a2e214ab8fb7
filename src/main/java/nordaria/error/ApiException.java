/*
 * Checked exception carrying a message and, optionally, the class name of the failure it wraps.
 */
package nordaria.error;

public class ApiException extends Exception {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 1L;

    /** 出现异常的类名 */
    private String errorClassName = "";

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String _errorMessage, String _errorClassName) {
        super(_errorMessage);
        errorClassName = _errorClassName;
    }
}
