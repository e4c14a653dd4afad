/*
 * Exception whose message is also kept in the public error field, such as the "generic" value used
 * by AccountApi.
 */
package api.account;

public final class ApiException
  extends Exception
{
  public final String error;
  
  public ApiException(String error)
  {
    super(error);
    this.error = error;
  }
}
