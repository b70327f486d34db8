package validation

/** The route dispatcher names the login screen's holder in this package. */
typealias AuthFormValidators = app.auth.ui.AuthFormValidators
