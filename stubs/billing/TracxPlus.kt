package billing

/** Stand-in for TracxPlus billing: unpaid. */
object TracxPlus { var subscribed = false }
