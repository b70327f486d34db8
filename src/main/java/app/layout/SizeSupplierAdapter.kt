package app.layout

import kotlin.jvm.internal.FunctionAdapter

class SizeSupplierAdapter(private val provider: () -> PackedSize) : UrlSource, FunctionAdapter {
    override fun size(): Long {
        // The provider is called on every request, and nothing is cached.
        return provider().packedValue
    }

    override fun getFunctionDelegate(): Function<*> {
        return provider
    }

    // Equal to any adapter of this interface that wraps the same function
    override fun equals(other: Any?): Boolean {
        return other is UrlSource && other is FunctionAdapter && (provider == other.getFunctionDelegate())
    }

    override fun hashCode(): Int {
        // Hashes the wrapped function, so adapters that are equal also hash alike.
        return provider.hashCode()
    }
}
