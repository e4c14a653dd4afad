/*
 * Handles a batch reply in which each key maps to its own response object. Every response runs
 * through the SocialApi handler's handleResponse, and the result records, per key, whether it
 * succeeded. A failure in one entry does not stop the others.
 */
package api.account;

import app.account.Result;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.json.JSONObject;

public final class ResponseMapper
  extends Lambda<Map<String, ? extends Result<Boolean, ? extends Exception>>>
  implements Function1<JSONObject, Map<String, ? extends Result<Boolean, ? extends Exception>>>
{
  /**
   * Handler whose inherited handleResponse checks each entry.
   */
  public final SocialApi handler;
  
  public ResponseMapper(SocialApi handler)
  {
    super(1);
    this.handler = handler;
  }
  
  // Maps every key of the batch data to the outcome of handling its own response.
  public final Map<String, Result<Boolean, Exception>> processResponses(JSONObject data)
  {
    Intrinsics.checkParameterIsNotNull(data, "data");
    Iterator<String> keyIterator = data.keys();
    Intrinsics.checkExpressionValueIsNotNull(keyIterator, "data.keys()");
    Sequence<String> keys = SequencesKt.asSequence(keyIterator);
    // LinkedHashMap keeps the order in which data.keys() returned the keys.
    Map<String, Result<Boolean, Exception>> results = new LinkedHashMap<>();
    Iterator<String> iterator = keys.iterator();
    while (iterator.hasNext())
    {
      String key = iterator.next();
      Result<Boolean, Exception> result;
      // Both a value that is not a JSONObject and an exception from handleResponse land in the
      // catch. For example, {"a":{…},"b":5} gives a → Success(true) if handleResponse returns
      // normally, and b → Failure(JSONException).
      try
      {
        JSONObject response = data.getJSONObject(key);
        BaseApi api = handler;
        api.handleResponse(response);
        result = new Result.Success<>(true);
      }
      catch (Exception e)
      {
        result = new Result.Failure<>(e);
      }
      // A JSONObject cannot hold duplicate keys, so each key is written once.
      results.put(key, result);
    }
    return results;
  }
  
  @Override
  public final Map<String, ? extends Result<Boolean, ? extends Exception>> invoke(JSONObject data)
  {
    return processResponses(data);
  }
}
