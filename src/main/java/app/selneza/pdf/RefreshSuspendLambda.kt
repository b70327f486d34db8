package app.selneza.pdf

import androidx.lifecycle.viewModelScope
import kotlin.coroutines.internal.j_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import x9.u_2

// Coroutine body that reloads the content of the given department.
class RefreshSuspendLambda(
    val viewModel: PdfViewModel,
    val id: String,
    val department: Int,
    completion: ic.d_2<Any?>?
) : j_2(2, completion), (CoroutineScope, ic.d_2<Unit>) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: ic.d_2<*>): ic.d_2<Unit> {
        // Each start builds a fresh instance, so concurrent runs share no resume state.
        return RefreshSuspendLambda(viewModel, id, department, completion as ic.d_2<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: ic.d_2<Unit>): Any? {
        return (create(scope, completion) as RefreshSuspendLambda).invokeSuspend(Unit)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        u_2.M(result)
        // The department is passed as decimal text, for example 3 becomes "3".
        val departmentText = department.toString()
        // Starts a separate coroutine and returns without waiting; the load stops only when
        // viewModelScope is cancelled.
        viewModel.viewModelScope.launch(block = LoadPdfsLambda(viewModel, id, departmentText, null))
        return Unit
    }
}
