package event

import app.event2.EventBase

/** A chat event for the one-to-one chat screen; it carries no data. */
class ChatEvent : EventBase()
