/*
 * Exception that carries a numeric code next to its message, readable through the public code
 * field.
 */
package api.account;

public final class ApiCodeException
  extends Exception
{
  public final int code;
  
  public ApiCodeException(String message, int code)
  {
    super(message);
    this.code = code;
  }
}
