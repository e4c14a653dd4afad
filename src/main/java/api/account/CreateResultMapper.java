/*
 * Final step of AccountApi.createAccount: it discards the reply JSON and yields true.
 */
package api.account;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public final class CreateResultMapper
  extends Lambda<Boolean>
  implements Function1<JSONObject, Boolean>
{
  /**
   * Holds no state, so one shared instance is reused.
   */
  public static final CreateResultMapper INSTANCE = new CreateResultMapper();
  
  public CreateResultMapper()
  {
    super(1);
  }
  
  @Override
  public final Boolean invoke(JSONObject response)
  {
    return true;
  }
}
