package billing

/** Stand-in for TracxPlus billing: unpaid; only a test sets [subscribed]. */
object TracxPlus { var subscribed = false }
