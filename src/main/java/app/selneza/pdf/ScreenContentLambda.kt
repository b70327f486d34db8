/*
 * Recomposition callback that re-invokes one of three screen functions with the stored arguments
 * and the composer it receives. Variants 0 and 1 pass materialName, a String id and the stored
 * changed value; any other variant passes a nullable Int id and swaps the roles of the two stored
 * ints.
 */
package app.selneza.pdf

import app.video.VideoRepository
import auth.AuthFormValidators
import utils.CommonUtils
import j4.F_2
import question.QuestionScreens
import z0.d_2
import z0.p_2

// Recomposition lambda shared by several screens; variant selects which screen is restarted.
class ScreenContentLambda(

    val navController: F_2,

    val viewModel: Any,

    val materialName: String,

    val contentId: Any?,

    val changed: Int,

    val changedFlags: Int,

    val variant: Int

) : (p_2, Int) -> Unit {

    /**
     * The changedParam argument is never read; only the stored values reach the screen calls.
     */
    override fun invoke(composer: p_2, changedParam: Int) {

        when (variant) {

            0 -> CommonUtils.FilesListScreen(

                navController,

                viewModel as PdfViewModel,

                materialName,

                contentId as String,

                this.changed,

                composer,

                d_2.S(changedFlags or 1)

            )

            // Each cast throws at runtime if the stored view model or id does not have the type
            // this variant expects.
            1 -> AuthFormValidators.VideosListScreen(

                navController,

                viewModel as VideoRepository,

                materialName,

                contentId as String,

                this.changed,

                composer,

                d_2.S(changedFlags or 1)

            )

            else -> QuestionScreens.QuestionScreen(

                navController,

                viewModel as F_2,

                materialName,

                contentId as Int?,

                composer,

                d_2.S(this.changed or 1),

                changedFlags

            )

        }

    }

}
