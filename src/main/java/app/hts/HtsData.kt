package app.hts

/** A health thermometer reading, the result type of app.state.WorkingState. */
class HtsData
