package app.data.converter

import app.state2.ServiceState
import java.util.UUID

/**
 * Column conversions of the DAOs: UUIDs are stored as text, race states as their code.
 */
class Converters {
    fun uuidToString(uuid: UUID): String = uuid.toString()

    fun uuidFromString(value: String?): UUID? = value?.let { UUID.fromString(it) }

    fun stateToCode(state: ServiceState): Int = state.code

    fun stateFromCode(code: Int): ServiceState = ServiceState.BY_CODE.getValue(code)
}
