package app.notifications

import L0.o_2
import i1.H_2
import k1.n_2
import v0.X0_2
import v0.f0_2
import z0.h0_2
import z0.p_2

/**
 * One class serves three list slots picked by kind. Kinds 0 and 1 emit a box holding an f0_2
 * element; any other kind emits text from a string resource.
 */
class NotificationListItems(val kind: Int) : (Any?, Any?, Any?) -> Unit {

	override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
		when (kind)
		{
			0 ->
			{
				val itemScope = p1 as androidx.compose.foundation.lazy.a_2
				val composer = p2 as p_2
				val changed = (p3 as Number).toInt()
				// When the low bits of changed are unset, the scope's change state from g() is
				// folded in: 4 if it changed, 2 if not.
				val dirty = if ((changed and 0xe) == 0) changed or (if (composer.g(itemScope)) 4 else 2) else changed
				// Emission is skipped only when the masked flags equal 18 and z() allows skipping.
				// O() then keeps the previous output.
				if ((dirty and 0x5b) == 18 && composer.z())
				{
					composer.O()
				} else
				{
					val modifier = L0.l.b
					val itemModifier: o_2 = androidx.compose.foundation.lazy.a_2.b(itemScope)
					val measurePolicy: H_2 = e0.o_2.e(L0.b_2.e, false)
					val compoundKeyHash = composer.P
					val localMap: h0_2 = composer.n()
					val materialized: o_2 = L0.a_2.d(itemModifier, composer)
					val factory: n_2 = k1.i_2.b
					if (composer.a !is z0.e_2)
					{
						// Always throws: the applier cannot hold this layout node.
						z0.d_2.D()
					}
					composer.X()
					// When O is set, the node is created through factory. Otherwise g0() reuses
					// the existing node.
					if (composer.O)
					{
						composer.m(factory)
					} else
					{
						composer.g0()
					}
					z0.d_2.P(measurePolicy, k1.i_2.e, composer)
					z0.d_2.P(localMap, k1.i_2.d, composer)
					val setCompositeKeyHash: k1.h = k1.i_2.f
					// The key hash is written only on first insertion or when J() differs from it.
					if (composer.O || composer.J() != compoundKeyHash)
					{
						Tc.a_2.p(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
					}
					z0.d_2.P(materialized, k1.i_2.c, composer)
					f0_2.a(androidx.compose.foundation.layout.a_2.g(modifier, 16f), 0L, 0.0f, 0L, 0, composer, 6, 30)
					// q(true) closes the node opened at X(), so the two calls must stay paired.
					composer.q(true)
				}
			}
			1 ->
			{
				val composer = p2 as p_2
				val changed = (p3 as Number).toInt()
				// This uses the same skip rule as kind 0, but p1 is never read, so no scope is
				// folded into the flags.
				if ((changed and 0x51) == 16 && composer.z())
				{
					composer.O()
				} else
				{
					val modifier = L0.l.b
					val boxModifier: o_2 = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
					val measurePolicy: H_2 = e0.o_2.e(L0.b_2.e, false)
					val compoundKeyHash = composer.P
					val localMap: h0_2 = composer.n()
					val materialized: o_2 = L0.a_2.d(boxModifier, composer)
					val factory: n_2 = k1.i_2.b
					if (composer.a !is z0.e_2)
					{
						// Always throws: the applier cannot hold this layout node.
						z0.d_2.D()
					}
					composer.X()
					if (composer.O)
					{
						composer.m(factory)
					} else
					{
						composer.g0()
					}
					z0.d_2.P(measurePolicy, k1.i_2.e, composer)
					z0.d_2.P(localMap, k1.i_2.d, composer)
					val setCompositeKeyHash: k1.h = k1.i_2.f
					if (composer.O || composer.J() != compoundKeyHash)
					{
						Tc.a_2.p(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
					}
					z0.d_2.P(materialized, k1.i_2.c, composer)
					f0_2.a(androidx.compose.foundation.layout.a_2.g(modifier, 16f), 0L, 0.0f, 0L, 0, composer, 6, 30)
					composer.q(true)
				}
			}
			else ->
			{
				val composer = p2 as p_2
				val changed = (p3 as Number).toInt()
				if ((changed and 0x51) == 16 && composer.z())
				{
					composer.O()
				} else
				{
					X0_2.b(F.h.K(2131952121, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
				}
			}
		}
	}

	companion object
	{
		// These are shared instances. Every kind above 1 takes the text branch.
		@JvmField
		val headerItem = NotificationListItems(0)

		@JvmField
		val listItem = NotificationListItems(1)

		@JvmField
		val buttonItem = NotificationListItems(2)
	}
}
