/*
 * Turns any Throwable into a CustomError for display. Retrofit HTTP failures are routed to the
 * overload that branches on status code. Other throwables use their localized message. Each
 * message that goes through embedSupportContact gets support contact text appended after it. A 404
 * gets its own icon and color, and every other case shares one icon and one color.
 */
package com.tallanix.gpt.digitalassistant.network.error

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.tallanix.gpt.digitalassistant.R
import retrofit2.HttpException

@RequiresApi(Build.VERSION_CODES.S)
fun Throwable.customErrorMessage(context :Context) : CustomError {
    // A smart cast in the HttpException branch makes the call resolve to the HttpException
    // overload, not back to this function. When localizedMessage is null, the unknown-error string
    // is used as it is, without the support contact text.
    when(this) {
        is HttpException -> return this.customErrorMessage(context)
        else -> return CustomError(
            message = this.localizedMessage?.embedSupportContact(context) ?: AnnotatedString(context.getString(R.string.error_unknown)),
            icon = R.drawable.baseline_error_outline_24,
            color = Color(0.827451f, 0.20784314f, 0.26666668f)
        )
    }
}

fun HttpException.customErrorMessage(context: Context) : CustomError {
    // Only 400, 403 and 404 have exact matches. For example, 503 falls in 500..599 and gets
    // error_500, while 401 or 302 fall through to error_unknown.
    when(this.code()) {
        400 -> return CustomError(message =  context.getString(R.string.error_400).embedSupportContact(context), icon = R.drawable.baseline_error_outline_24, color =  Color(0.827451f, 0.20784314f, 0.26666668f))
        403 -> return CustomError(message =  context.getString(R.string.error_403).embedSupportContact(context), icon = R.drawable.baseline_error_outline_24, color =  Color(0.827451f, 0.20784314f, 0.26666668f))
        404 -> return CustomError(message =  context.getString(R.string.error_404).embedSupportContact(context), icon = R.drawable.baseline_thumb_up_off_alt_24, color =  Color(0.30980393f, 0.627451f, 0.18039216f))
        in 500..599 -> return CustomError(message =  context.getString(R.string.error_500).embedSupportContact(context), icon = R.drawable.baseline_error_outline_24, color =  Color(0.827451f, 0.20784314f, 0.26666668f))
        else -> return CustomError(message =  context.getString(R.string.error_unknown).embedSupportContact(context), icon = R.drawable.baseline_error_outline_24, color =  Color(0.827451f, 0.20784314f, 0.26666668f))
    }
}


fun String.embedSupportContact (context: Context) : AnnotatedString {
    // The order of appends sets the layout: the original text, then the headline, then the contact
    // details. Only the headline is inside withStyle, so only it is bold at 18sp.
    return buildAnnotatedString {
        append(this@embedSupportContact)
        withStyle(style = SpanStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )) {
            append(context.getString(R.string.error_support_contact_details_headline))
        }
        append(context.getString(R.string.error_support_contact_details))
    }
}
