package lib.fragment.app

import androidx.fragment.app.DialogFragment

/**
 * Base of the classroom's dialog fragments (the chat and question input dialog).
 */
open class BaseDialogFragment : DialogFragment()
