package app.ui.launcher

import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Authentication
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Login
import com.quanolin.selneza.ui.nav.Main
import com.quanolin.selneza.ui.nav.MyOrders
import com.quanolin.selneza.ui.nav.NotificationRoot
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.Register
import com.quanolin.selneza.ui.nav.ResetPassword
import com.quanolin.selneza.ui.nav.Splash
import com.quanolin.selneza.ui.nav.WishList
import kotlinx.serialization.KSerializer

/**
 * Builds, on first use, the serializer of the route without data that [kind] names; the routes take
 * the numbers 5 to 17 in the order of their names.
 */
class SerializerProvider(private val kind: Int) : () -> KSerializer<*> {
    override fun invoke(): KSerializer<*> = when (kind) {
        5 -> Application.createSerializer()
        6 -> Authentication.createSerializer()
        7 -> Home.createSerializer()
        8 -> Login.createSerializer()
        9 -> Main.createSerializer()
        10 -> MyOrders.createSerializer()
        11 -> NotificationRoot.createSerializer()
        12 -> Orders.createSerializer()
        13 -> ProfileRoot.createSerializer()
        14 -> Register.createSerializer()
        15 -> ResetPassword.createSerializer()
        16 -> Splash.createSerializer()
        17 -> WishList.createSerializer()
        else -> throw AssertionError(kind)
    }
}
