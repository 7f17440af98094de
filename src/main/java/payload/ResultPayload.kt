package payload

/** The result type of ui.state.WorkingState. */
class ResultPayload
