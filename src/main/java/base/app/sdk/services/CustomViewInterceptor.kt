package base.app.sdk.services

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * Lets layouts name the SDK's own views (package com.sellerex.id.view) without their package, as
 * <AvatarView/>: such a view is made here and reported under its full name. Every other name goes
 * on to the normal inflation.
 */
class CustomViewInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val request = chain.request()
        val name = request.name
        if ('.' !in name) {
            val view = try {
                Class.forName("$VIEW_PACKAGE.$name")
                    .getConstructor(Context::class.java, AttributeSet::class.java)
                    .newInstance(request.context, request.attrs) as? View
            } catch (e: ReflectiveOperationException) {
                null
            }
            if (view != null) {
                return InflateResult(view, view.javaClass.name, request.context, request.attrs)
            }
        }
        return chain.proceed(request)
    }

    private companion object {
        const val VIEW_PACKAGE = "com.sellerex.id.view"
    }
}
