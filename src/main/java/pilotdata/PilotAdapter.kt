package pilotdata

import app.data.entity.Driver
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads one imported pilot as a new Driver: name, tpId, selected and list as in the Driver table.
 */
class PilotAdapter : JsonDeserializer<Driver> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Driver {
        val pilot = json.asJsonObject
        return Driver(
            name = pilot.get("name").asString,
            tpId = pilot.get("tpId").asInt,
            selected = pilot.get("selected")?.asBoolean ?: false,
            list = pilot.get("list")?.asInt ?: 0
        )
    }
}
