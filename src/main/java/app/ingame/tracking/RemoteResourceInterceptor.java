/*
 * ViewPump interceptor that, after the rest of the chain inflates a view, reads custom key
 * attributes from its XML and applies localized text, hints or remote images through
 * LocalizedText. Each processed view is tagged so it is handled only once. The result is then
 * rebuilt with the same view, name, context and attributes after they are checked.
 */
package app.ingame.tracking;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteResourceInterceptor implements io.github.inflationx.viewpump.Interceptor {
    @Override
    public final io.github.inflationx.viewpump.InflateResult intercept(io.github.inflationx.viewpump.Interceptor.Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        io.github.inflationx.viewpump.InflateResult result = chain.proceed(chain.request());
        View view = result.view();
        Context context = result.context();
        AttributeSet attributeSet = result.attrs();
        if (view != null) {
            Object tag = view.getTag(R.id.remoteresources_tag_id);
            // Views that were already handled carry a Boolean tag and are skipped
            if (!Intrinsics.areEqual((!(tag instanceof Boolean) ? null : tag), Boolean.valueOf(true))) {
                if (view instanceof TextView) {
                    // Attributes are looked up by the entry name of the custom attr with a null
                    // namespace, rather than by resource id.
                    String resourceEntryName = context.getResources().getResourceEntryName(R.attr.textKey);
                    String textKey = attributeSet != null ? attributeSet.getAttributeValue(null, resourceEntryName) : null;
                    if (textKey != null) {
                        LocalizedText.setTextKey$default((TextView) view, textKey, null, 2);
                    }
                    // EditText is a TextView, so it gets both the text key above and a hint key.
                    if (view instanceof EditText) {
                        resourceEntryName = context.getResources().getResourceEntryName(R.attr.hintKey);
                        resourceEntryName = attributeSet != null ? attributeSet.getAttributeValue(null, resourceEntryName) : null;
                        if (resourceEntryName != null) {
                            LocalizedText.setHintKey((EditText) view, resourceEntryName);
                        }
                    }
                } else if (view instanceof ImageView) {
                    String srcKey;
                    String srcKeyAttribute = context.getResources().getResourceEntryName(R.attr.srcKey);
                    // srcKey is resolved in this order: a string resource reference, then the raw
                    // attribute text, then a value from the style or theme. An empty result counts
                    // as missing.
                    int srcKeyResId = attributeSet != null ? attributeSet.getAttributeResourceValue(null, srcKeyAttribute, -1) : -1;
                    if (srcKeyResId > 0) {
                        srcKey = context.getString(srcKeyResId);
                    } else {
                        srcKey = attributeSet != null ? attributeSet.getAttributeValue(null, srcKeyAttribute) : null;
                    }
                    if (srcKey == null || srcKey.length() == 0) {
                        // The TypedArray is recycled in finally, so it is released even if reading
                        // throws.
                        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.srcKey});
                        int i;
                        try {
                            srcKey = styledAttributes.getString(0);
                            if (srcKey == null || srcKey.length() == 0) {
                                i = 1;
                            } else {
                                i = 0;
                            }
                        } finally {
                            styledAttributes.recycle();
                        }
                        // i marks an empty or missing styled value, which becomes null so no image
                        // is loaded.
                        if (i != 0) {
                            srcKey = null;
                        }
                    }
                    String fadeInAttribute = context.getResources().getResourceEntryName(R.attr.fadeInExternalDrawable);
                    // Fade-in defaults to false when the attribute or the attribute set is
                    // missing.
                    boolean fadeIn = attributeSet != null ? attributeSet.getAttributeBooleanValue(null, fadeInAttribute, false) : false;
                    if (srcKey != null) {
                        LocalizedText.loadImage((ImageView) view, srcKey, fadeIn);
                    }
                }
                // The tag is set even when no key was found, so any view that passes here once is
                // skipped on later passes.
                view.setTag(R.id.remoteresources_tag_id, Boolean.valueOf(true));
            }
        }
        Intrinsics.checkParameterIsNotNull(result, "result");
        result.view();
        String name = result.name();
        Context resultContext = result.context();
        AttributeSet attrs = result.attrs();
        if (name == null) {
            throw new IllegalStateException("name == null");
        }
        // A non-null view must have the class the chain reported, otherwise IllegalStateException
        // is thrown; a null name or context throws the same way.
        if (view != null) {
            if (!Intrinsics.areEqual(name, view.getClass().getName())) {
                String message = "name (" + name + ") must be the view's fully qualified name (" + view.getClass().getName() + ")";
                throw new IllegalStateException(message);
            }
        }
        if (resultContext == null) {
            throw new IllegalStateException("context == null");
        }
        return new io.github.inflationx.viewpump.InflateResult(view, name, resultContext, attrs);
    }
}
