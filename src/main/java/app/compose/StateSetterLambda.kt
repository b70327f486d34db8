package app.compose

import app.pdf.loader.FileListItems
import f0.f_2
import t1.E_2
import z0.W_2

/** One-argument lambda that writes its argument into a captured state, or adds an error item to a LazyColumn. */
class StateSetterLambda(val stateHolder: W_2, val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 0 and 1, and any kind outside 0 to 4, store p1 and throw ClassCastException if its
     * type differs. Kinds 2 to 4 add list items built from stateHolder to the scope p1.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> { stateHolder.setValue(p1 as String); return Unit }
            1 -> { stateHolder.setValue(p1 as E_2); return Unit }
            2 -> { f_2.S(p1 as f_2, H0.f_2(true, -1756699813, FileListItems(stateHolder, 0))); return Unit }
            3 -> { f_2.S(p1 as f_2, H0.f_2(true, -667999724, FileListItems(stateHolder, 2))); return Unit }
            4 -> { f_2.S(p1 as f_2, H0.f_2(true, 1703616625, FileListItems(stateHolder, 4))); return Unit }
        }
        stateHolder.setValue(p1 as String)
        return Unit
    }
}
