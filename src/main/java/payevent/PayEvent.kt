package payevent

/** A payment notice on the event bus; the pay dialog subscribes to it. */
class PayEvent
