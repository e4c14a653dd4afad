/*
 * Makes Android text views handle Arabic text. Before API 17, START and END gravity are replaced
 * with LEFT and RIGHT. A text watcher is then attached: when the text contains Arabic runs, it
 * marks each run with an ArabicTextSpan and replaces an all-caps transformation with uppercased
 * text. The watcher tags a processed Editable with an Annotation, so later passes over that same
 * Editable return early.
 */
package app.account

import com.sellerex.id.SupercellId

internal object ArabicTextFixes {
    /**
     * Matches runs of Arabic-block characters in which words joined by a single space or
     * zero-width non-joiner form one match, so two Arabic words separated by a space give one
     * match.
     */
    private val arabicPattern = "[\u0600-\u06FF]+([\u0020\u200C][\u0600-\u06FF]+)*".toRegex(RegexOption.IGNORE_CASE)
    private val hasRtlGravity: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1

    fun applyArabicFixes(view: android.view.View?): android.view.View? {
        if (view is android.widget.TextView) {
            if (!hasRtlGravity) {
                // Without RTL support, relative gravities are replaced by absolute ones
                if (view.gravity and android.view.Gravity.START == android.view.Gravity.START) {
                    // The check proved every START bit is set, so xor clears exactly those bits
                    // before LEFT is or-ed in.
                    view.gravity = (view.gravity xor android.view.Gravity.START) or android.view.Gravity.LEFT
                }
                if (view.gravity and android.view.Gravity.END == android.view.Gravity.END) {
                    view.gravity = (view.gravity xor android.view.Gravity.END) or android.view.Gravity.RIGHT
                }
            }

            // Each call adds one more watcher, so calling this twice on the same view runs the
            // fixes twice per edit.
            view.addTextChangedListener(ArabicTextWatcher(view))
        }
        return view
    }

    fun applyFont(textView: android.widget.TextView, fontRes: Int) {
        textView.typeface = androidx.core.content.res.ResourcesCompat.getFont(textView.context, fontRes);
        applyArabicFixes(textView)
    }

    private class ArabicTextWatcher(private val textView: android.widget.TextView) : android.text.TextWatcher {
        /**
         * Set once an all-caps view is seen with Arabic text and never cleared, so from then on
         * this watcher uppercases all later text itself.
         */
        private var fixingCaps = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s == null) {
                return
            }
            if (arabicPattern.containsMatchIn(s)) {
                val isAllCaps = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    textView.isAllCaps
                } else {
                    // Before API 28 there is no isAllCaps getter, so the transformation method's
                    // class name is compared instead.
                    textView.transformationMethod?.javaClass?.canonicalName ==
                            "android.text.method.AllCapsTransformationMethod"
                }

                if (isAllCaps) {
                    textView.isAllCaps = false
                    fixingCaps = true
                }
            }
        }

        override fun afterTextChanged(s: android.text.Editable?) {
            if (s == null) {
                return
            }
            if (s.getSpans(0, s.length, android.text.Annotation::class.java).any { it.key == "SupercellIdApplyFixes" }) {
                return
            }

            if (fixingCaps) {
                val str = s.toString().uppercase(SupercellId.sharedServices.config.locale)
                if (s.toString() != str) {
                    s.replace(0, s.length, str)
                }
            }

            // IntRange is inclusive and setSpan's end is exclusive, hence last + 1: a match over
            // 4..8 gives a span from 4 to 9.
            arabicPattern.findAll(s).forEach {
                s.setSpan(
                    ArabicTextSpan(),
                    it.range.first,
                    it.range.last + 1,
                    android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }
            s.setSpan(
                android.text.Annotation("SupercellIdApplyFixes", "true"),
                0,
                s.length,
                android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
    }
}
