package fields

/** The route dispatcher names the register screen's holder in this package. */
typealias FieldValidators = app.util.FieldValidators
