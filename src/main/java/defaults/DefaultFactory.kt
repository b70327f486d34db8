package defaults

/** The Function0 that SwitchedCallback's no-argument constructor wraps (kind 15 invokes it). */
object DefaultFactory : () -> Unit {
    override fun invoke() = Unit
}
