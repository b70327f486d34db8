package prompts

import android.content.DialogInterface

/** The feedback dialog's Discard button: closes the dialog without sending anything. */
class FeedbackDiscardListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
