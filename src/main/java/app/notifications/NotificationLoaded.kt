package app.notifications

import app.selneza.base.UiEvent

/** The opened notification is marked read on the server. */
class NotificationLoaded : UiEvent()
