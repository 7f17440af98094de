package pilotdata

import app.data.entity.Driver
import com.google.gson.reflect.TypeToken

/** The type of the imported "pilotes" array. */
class PilotListType : TypeToken<List<Driver>>()
