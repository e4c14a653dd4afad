package app.api

import app.model.Friend2
import org.json.JSONObject

/**
 * Reads the friends lists from a friends.list body with the model's parser.
 */
class ModelMapper(private val model: Friend2.Companion) : (JSONObject) -> Friend2 {
    override fun invoke(body: JSONObject): Friend2 = model.parse(body)
}
