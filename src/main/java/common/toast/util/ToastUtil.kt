package common.toast.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /** A short toast of the text, for the caller to show. */
    fun makeText(context: Context, text: CharSequence): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
